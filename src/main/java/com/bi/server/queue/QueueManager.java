/*
 * Passes messages to a background worker thread through a blocking deque. getInstance builds the
 * singleton with double-checked locking, and building it starts the first worker. enqueue adds a
 * message and, under the manager's lock, starts a new worker if running was cleared. The worker
 * takes messages and sends them while running is true and it is still the thread in workerThread.
 * send only acts when the config's checkedTestServer flag is set: a QueueCountTask is run on the
 * message, and on success its computed result goes to an AppenderTask whose response status is
 * logged.
 */
package com.bi.server.queue;

import android.util.Log;

import com.bi.server.BIManager;
import com.bi.server.task.AppenderTask;
import com.bi.server.task.queue.QueueCountTask;

import java.util.concurrent.LinkedBlockingDeque;

import response.SendResponse;

public class QueueManager
{
    static final String TAG = "BIQueueManager";

    private static QueueManager instance;

    /**
     * Created without a capacity, so put waits for space only once Integer.MAX_VALUE entries are
     * queued.
     */
    LinkedBlockingDeque<Message> queue = new LinkedBlockingDeque<>();

    volatile boolean running = true;

    /**
     * Volatile so every worker sees when it has been replaced; a worker whose thread no longer
     * matches this field leaves its loop.
     */
    private volatile Thread workerThread;

    QueueWorker worker = new QueueWorker();

    private QueueManager()
    {
        startWorker();
    }

    public static QueueManager getInstance()
    {
        if(instance == null)
        {
            synchronized(QueueManager.class)
            {
                if(instance == null)
                {
                    instance = new QueueManager();
                }
            }
        }
        return instance;
    }

    public void enqueue(Message msg)
    {
        try
        {
            queue.put(msg);
        }
        catch(InterruptedException e)
        {
            e.printStackTrace();
        }

        // Restart the worker if it has stopped
        synchronized(this)
        {
            if(!running)
            {
                running = true;
                // startWorker overwrites workerThread, so any older worker still blocked in take
                // becomes stale and exits once it wakes.
                startWorker();
            }
        }
    }

    private void startWorker()
    {
        workerThread = new Thread(worker);
        workerThread.start();
    }

    public void stop()
    {
        running = false;
    }

    class QueueWorker implements Runnable
    {
        @Override
        public void run()
        {
            // stop only clears the flag; a worker blocked in take keeps waiting until a message
            // arrives and then exits at this check.
            while(running && Thread.currentThread() == workerThread)
            {
                try
                {
                    Message msg = queue.take();
                    if(Thread.currentThread() != workerThread)
                    {
                        // A stale worker that took a message puts it back at the head, so the
                        // current worker handles it next and in order.
                        queue.offerFirst(msg);
                        break;
                    }
                    if(msg != null)
                    {
                        Log.v(TAG, "do sending........");
                        send(msg);
                        Log.v(TAG, "has sent........");
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                    synchronized(QueueManager.this)
                    {
                        // Only the current worker clears running, so an exception in a stale
                        // thread cannot stop its replacement; the next enqueue then starts a fresh
                        // worker.
                        if(Thread.currentThread() == workerThread)
                        {
                            running = false;
                        }
                    }
                    Log.e(TAG, "de queue..." + e.getMessage());
                }
            }
        }
    }

    private void send(Message msg)
    {
        // When the flag is false the message has already been taken from the queue and is dropped
        // here.
        if(BIManager.getInstance().getConfig().checkedTestServer)
        {
            QueueCountTask task = new QueueCountTask();
            task.prepare(msg);
            boolean success = task.execute();
            Object json = task.compute();

            if(success)
            {
                Log.v(TAG, "do sending msg......");

                AppenderTask sendDog = new AppenderTask();
                sendDog.prepare(json);
                sendDog.execute();

                SendResponse res = (SendResponse) sendDog.compute();
                if(res != null)
                {
                    Log.v(TAG, " do sent message type: " + msg.type + " : " + res.status);
                }
            }
        }
    }
}

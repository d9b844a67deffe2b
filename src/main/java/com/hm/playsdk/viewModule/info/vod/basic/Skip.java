/*
 * Produces growing seek steps on a repeating task. The constructor derives a base step from the
 * duration and posts SeekTask to PlayMsgCenter. schedule clears stopped and reposts the task. Each
 * run reports nextDelta and forwardType to IPerform, then reposts itself after 100 ms until stop
 * or cancel. restore and consumePosition carry tick and position across separate presses.
 */
package com.hm.playsdk.viewModule.info.vod.basic;

import com.hm.playsdk.event.PlayMsgCenter;

public class Skip
{
    private static final long DELAY_MS = 100;        // 步进间隔时间
    private static final long MIN_DURATION_MS = 100; // 最小时长
    private static final long TICK_INTERVAL_MS = 100;
    private static final long WINDOW_MS = 500;
    private static final double DECAY_FACTOR = 0.8;

    private IPerform performer;
    private boolean stopped;
    private long step;
    private long offset = 0;
    private long tick;
    private long lastPosition;
    private SeekTask task;
    private boolean active;
    private double decay;
    private volatile int forwardType;

    public Skip(IPerform perform, long duration)
    {
        // Base step is one hundredth of the duration, e.g. 100000 gives 1000; durations under 100
        // use 1.
        this.step = duration / TICK_INTERVAL_MS;
        if (duration < MIN_DURATION_MS)
        {
            this.step = 1;
        }
        this.decay = 0.04000000000000001;
        this.tick = 0;
        this.lastPosition = 0;
        this.performer = perform;
        this.task = new SeekTask();
        this.active = true;
        this.stopped = true;
        PlayMsgCenter.getInstance().postTask(this.task);
    }

    public void setForwardType(int forwardType)
    {
        this.forwardType = forwardType;
    }

    public boolean isStopped()
    {
        return this.stopped;
    }

    public void stop()
    {
        this.stopped = true;
    }

    public void schedule()
    {
        this.stopped = false;
        PlayMsgCenter.getInstance().postTask(this.task);
    }

    public void cancel()
    {
        this.active = false;
        PlayMsgCenter.getInstance().removeTask(this.task);
    }

    // 多次快进/快退 步长累加
    private long nextDelta()
    {
        // position(t) = step*t - ln(decay*t+1)*(step-offset)/decay, whose per-tick growth
        // approaches step; with step 1000, decay 0.04 and offset 0, tick 1 gives 19 and tick 2
        // gives 75, so the deltas are 19 then 56. A negative delta, such as one after restoring a
        // larger position, is reported as 0.
        this.tick++;
        long position = (long) ((step) * tick - Math
                .log(decay * tick + 1) * (step - offset) / decay);
        long delta = (position - lastPosition);
        lastPosition = position;
        if (delta >= 0)
        {
            return delta;
        }
        return 0;
    }

    // 恢复数据
    public void restore(int tick, long position)
    {
        // The next nextDelta runs at tick+1 and measures its delta from this position.
        this.tick = tick;
        this.lastPosition = position;
    }

    // 消耗数据
    public long consumePosition()
    {
        // Returns the position reached and zeroes tick and position, so the curve restarts unless
        // restore is called.
        long result = lastPosition;
        tick = 0;
        lastPosition = 0;
        return result;
    }

    private class SeekTask implements Runnable
    {

        @Override
        public void run()
        {
            PlayMsgCenter.getInstance().removeTask(task);
            performer.perform(nextDelta(), forwardType);
            // Reposts only while not cancelled and not stopped, so stop takes effect after the
            // current step.
            if (active && (!stopped))
            {
                PlayMsgCenter.getInstance().postTaskDelayed(task, DELAY_MS);
            }
        }

    }

    public interface IPerform
    {
        // forwardType 快进快退类型
        public void perform(long sc, int forwardType);
    }
}

/*
 * Runs a playback test: it plays a server-supplied list of video tasks one after another and,
 * after each, asks the user whether it played correctly. setData fetches the tasks asynchronously
 * into a sorted TreeSet, then shows either the start button or a no-data message. Pressing start
 * opens a named log upload and plays the first task. Each task ends in the confirm buttons,
 * whether by normal completion or by a player error; the answer is reported and the next task
 * plays, until the queue is empty and the completion page appears. Back exits directly from the
 * start or completion page. Elsewhere it first asks through a reusable dialog that pauses and
 * resumes playback.
 */
package com.app.newsetting.module.play;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.app.newsetting.helper.SettingStatistics;
import com.app.newsetting.request.SettingHttpRequests;
import com.app.newsetting.view.RingProgressBar;
import com.app.newsetting.view.SettingCommonButton;
import com.app.settings.R;
import com.telvino.lib.uisdk.util.KeyEventUtil;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.hm.playsdk.PlayerView;
import com.hm.playsdk.base.AbstractPlayerEventListener;
import com.hm.playsdk.base.IPlayerEventListener;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.define.VideoItem;
import com.hm.playsdk.define.msg.MsgPlayEvent;
import com.lib.baseView.widget.ProgressBar;
import com.lib.control.PageManager;
import com.lib.logservice.LogcatHelper;
import com.lib.ota.OtaUpdateManager;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.trans.page.bus.BaseViewManager;
import com.lib.util.CommonUtil;
import com.lib.util.DateTimeUtil;
import com.lib.view.widget.dialog.DialogWindow;
import com.lib.view.widget.toast.ToastWidget;
import com.plugin.res.ResManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;
import com.hm.playsdk.define.PlayDefine;

public class PlayTestViewManager extends BaseViewManager {

    private static final String LOG_TAG = "PlayTest";

    private FocusManagerLayout rootLayout;
    private FocusRelativeLayout startTestLayout;
    private TextView startTestTitle;
    private TextView startTestSubtitle;
    private TextView noDataText;
    private ProgressBar loadingBar;
    private SettingCommonButton startButton;
    private FocusRelativeLayout taskLayout;
    private PlayerView player;
    private FocusRelativeLayout taskInfoLayout;
    private RingProgressBar taskProgress;
    private TextView taskTitle;
    private TextView taskCount;
    private FocusRelativeLayout confirmLayout;
    private SettingCommonButton noIssueButton;
    private FocusRelativeLayout completionLayout;
    private TextView completionSubtitle;
    private SettingCommonButton exitButton;

    private Context context;
    /**
     * Holds the tasks not yet played, ordered by PlayTestTask.compareTo. Each task is removed with
     * pollFirst just before it plays, so the queue never holds the current task.
     */
    private TreeSet<PlayTestTask> taskQueue;
    /**
     * Holds the task now playing or awaiting an answer. The confirm buttons read its name for the
     * result report, and the log lines print it.
     */
    private PlayTestTask currentTask;
    private DialogWindow dialog;

    /**
     * The task count from the request, set once the feedback arrives. Together with the remaining
     * queue size, it drives the "n of total" counter.
     */
    private int taskTotal;
    /**
     * Set to true when showExitDialog pauses playback and back to false when the dialog's
     * dismissal resumes it.
     */
    private boolean pausedForDialog;
    /**
     * The base name of the uploaded log file. It is built when start is pressed and filled into
     * the completion page text.
     */
    private String reportName;

    @Override
    public void bindView(View contentView) {
        // super.bindView runs first, then every view is looked up. The player listener is attached
        // here because its end and error callbacks drive the move from task to confirm page.
        super.bindView(contentView);
        rootLayout = (FocusManagerLayout) contentView;
        context = contentView.getContext();

        taskLayout = (FocusRelativeLayout) contentView.findViewById(R.id.play_test_task_layout);
        player = (PlayerView) contentView.findViewById(R.id.play_test_player);
        player.setPlayEventListener(playerListener);
        taskInfoLayout = (FocusRelativeLayout) contentView.findViewById(R.id.play_test_task_info_layout);
        taskProgress = (RingProgressBar) contentView.findViewById(R.id.play_test_task_progress);
        taskTitle = (TextView) contentView.findViewById(R.id.play_test_task_title);
        taskCount = (TextView) contentView.findViewById(R.id.play_test_task_count);

        startTestLayout = (FocusRelativeLayout) contentView.findViewById(R.id.play_test_start_test_layout);
        startTestTitle = (TextView) contentView.findViewById(R.id.play_test_start_test_title);
        startTestSubtitle = (TextView) contentView.findViewById(R.id.play_test_start_test_subtitle);
        noDataText = (TextView) contentView.findViewById(R.id.play_test_start_test_no_data);
        loadingBar = (ProgressBar) contentView.findViewById(R.id.play_test_loading);
        startButton = (SettingCommonButton) contentView.findViewById(R.id.play_test_btn_start);
        startButton.setShadowDrawable(ResManager.getInstance().getDrawable(R.drawable.def_btn_normal_bg));
        // All four buttons share clickListener, which tells them apart by view id. Each gets the
        // same shadow drawable and a 1.1 scale when focused.
        startButton.setOnClickListener(clickListener);
        startButton.setData(ResManager.getInstance().getString(R.string.setting_play_test_button_start));
        startButton.getFocusParams().setScaleX(1.1f);
        startButton.getFocusParams().setScaleY(1.1f);

        confirmLayout = (FocusRelativeLayout) contentView.findViewById(R.id.play_test_confirm_layout);
        noIssueButton = (SettingCommonButton) contentView.findViewById(R.id.play_test_btn_no_issue);
        noIssueButton.setShadowDrawable(ResManager.getInstance().getDrawable(R.drawable.def_btn_normal_bg));
        // The has-issue button is kept only as a local. After setup it is reached only by its id
        // inside clickListener.
        SettingCommonButton hasIssueButton = (SettingCommonButton) contentView.findViewById(R.id.play_test_btn_has_issue);
        hasIssueButton.setShadowDrawable(ResManager.getInstance().getDrawable(R.drawable.def_btn_normal_bg));
        noIssueButton.setOnClickListener(clickListener);
        noIssueButton.setData(ResManager.getInstance().getString(R.string.setting_play_test_button_no_issue));
        noIssueButton.getFocusParams().setScaleX(1.1f);
        noIssueButton.getFocusParams().setScaleY(1.1f);
        hasIssueButton.setOnClickListener(clickListener);
        hasIssueButton.setData(ResManager.getInstance().getString(R.string.setting_play_test_button_has_issue));
        hasIssueButton.getFocusParams().setScaleX(1.1f);
        hasIssueButton.getFocusParams().setScaleY(1.1f);

        completionLayout = (FocusRelativeLayout) contentView.findViewById(R.id.play_test_completion_layout);
        // The completion page background is a top-to-bottom two-color gradient built in code, not
        // loaded from resources.
        GradientDrawable gdLauncherBg = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{
                        Color.parseColor("#051433"),
                        Color.parseColor("#05438c")
                });
        completionLayout.setBackgroundDrawable(gdLauncherBg);
        exitButton = (SettingCommonButton) contentView.findViewById(R.id.play_test_btn_exit);
        exitButton.setShadowDrawable(ResManager.getInstance().getDrawable(R.drawable.def_btn_normal_bg));
        completionSubtitle = (TextView) contentView.findViewById(R.id.play_test_completion_subtitle);
        exitButton.setOnClickListener(clickListener);
        exitButton.setData(ResManager.getInstance().getString(R.string.setting_play_test_button_exit));
        exitButton.getFocusParams().setScaleX(1.1f);
        exitButton.getFocusParams().setScaleY(1.1f);
    }

    /**
     * Called after each confirm answer. With tasks left, it takes the first and plays it. With the
     * queue empty, it stops the log upload opened by the start button, shows the completion page
     * with reportName in its text, focuses the exit button and reports the end of the detection.
     */
    private void advanceTask() {
        if (taskQueue != null && !taskQueue.isEmpty()) {
            PlayTestTask nextTask = taskQueue.pollFirst();
            playTask(nextTask);
        } else {
            LogcatHelper.getInstance().stopUploadLog();
            completionLayout.setVisibility(View.VISIBLE);
            completionSubtitle.setText(
                    String.format(
                            ResManager.getInstance().getString(R.string.setting_play_test_completion_page_subtitle),
                            reportName));
            rootLayout.setFocusedView(exitButton, 0);
            SettingStatistics.reportPlayDetectEnd();
        }
    }

    /**
     * Plays one task as a single-URL play list with play history turned off, shows the task
     * layout, and updates the title and counter. A null task changes nothing on screen.
     */
    private void playTask(PlayTestTask task) {
        PlayData.Builder builder = new PlayData.Builder();
        if (null != task) {
            currentTask = task;
            VideoItem videoItem = new VideoItem();
            videoItem.playUrl = currentTask.url;
            videoItem.source = "youkuzb";
            videoItem.extra = "";
            List<VideoItem> playUrlList = new ArrayList<>();
            playUrlList.add(videoItem);
            builder.playUrlList(playUrlList);
            builder.isSavePlayRecord(false);//不保存播放记录
            builder.jumpType(5);
            player.startPlay(builder.create());
            taskLayout.setVisibility(View.VISIBLE);

            ServiceManager.getLogService().publish(LOG_TAG, "task start: " + currentTask);
            taskTitle.setText(String.format(ResManager.getInstance().getString(
                    R.string.setting_play_test_checking), currentTask.name));
            // The task was already polled before this call, so with 5 tasks the first shows 1 of 5
            // (5 - 4) and the last shows 5 of 5 (5 - 0).
            taskCount.setText(String.format(ResManager.getInstance().getString(
                    R.string.setting_play_test_task_count), taskTotal - taskQueue.size(), taskTotal));
        }
    }

    @Override
    public <T> void setData(T data) {
        // The queue is reset to empty before the request, so until the feedback arrives there are
        // no tasks and the total is zero.
        taskQueue = new TreeSet<>();
        taskTotal = taskQueue.size();

        SettingHttpRequests.requestPlayTestTasks(new EventParams.IFeedback() {
            @Override
            public <T> void processFeedback(int action, String message, boolean success, T obj) {
                boolean isOk = false;
                // Queue and total are replaced only when the request succeeds and returns a
                // TreeSet. A failure, another type or an empty set leads to the no-data text
                // instead of the start button.
                if (success && obj instanceof TreeSet) {
                    taskQueue = (TreeSet<PlayTestTask>) obj;
                    taskTotal = taskQueue.size();
                    isOk = taskTotal > 0;
                }
                showStartState(isOk);
            }
        });
    }

    private void showStartState(boolean hasData) {
        // The loading indicator is hidden whatever the outcome.
        loadingBar.setVisibility(View.INVISIBLE);
        if (hasData) {
            startTestTitle.setVisibility(View.VISIBLE);
            startTestSubtitle.setVisibility(View.VISIBLE);
            startButton.setVisibility(View.VISIBLE);
            rootLayout.setFocusedView(startButton, 0);

            // OTA update dialogs are switched off once a test can start. They are switched back on
            // only by exitTest.
            OtaUpdateManager.getInstance().setShowDialog(false);
        } else {
            noDataText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (KeyEventUtil.getKeyCode(event)) {
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_MENU:
                    // While a task is playing, with the task layout visible, direction, enter and
                    // menu presses only show a "checking" toast and are consumed here.
                    if (taskLayout.getVisibility() == View.VISIBLE) {
                        ToastWidget.makeText(PageManager.getInstance().getTopActivity(), R.string.setting_play_test_toast_checking, ToastWidget.LENGTH_SHORT).show();
                        return true;
                    }
                    break;
            }
        } else if (KeyEvent.ACTION_UP == event.getAction()) {
            switch (KeyEventUtil.getKeyCode(event)) {
                // Back is handled on release and is always consumed. From the start or completion
                // page the test exits at once. During playback or on the confirm page, the exit
                // dialog asks first.
                case KeyEvent.KEYCODE_BACK:
                    if (startTestLayout.getVisibility() == View.VISIBLE
                            || completionLayout.getVisibility() == View.VISIBLE) {
                        exitTest();
                    } else {
                        showExitDialog();
                    }
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private void showExitDialog() {
        // The dialog is built on first use and reused afterwards. Its listeners check the task
        // layout when they fire, not when the dialog is built.
        if (dialog == null) {
            dialog = new DialogWindow.DialogBuilder(PageManager.getInstance().getTopActivity())
                    .setMessage(R.string.setting_play_test_exit_dialog_title)
                    .setPositiveButton(R.string.setting_play_test_button_exit,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    exitTest();
                                }
                            })
                    .setNegativeButton(R.string.setting_play_test_button_continue,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    PlayTestViewManager.this.dialog.dismiss();
                                }
                            })
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            //resume play.
                            if (taskLayout != null && taskLayout.getVisibility() == View.VISIBLE) {
                                // This matches the pause condition below: playback resumes only
                                // while the task layout is visible. Dismissing the dialog over the
                                // start, confirm or completion page leaves the player alone.
                                player.setPlayStatus(PlayDefine.PLAY_STATUS.SET_PLAYPAUSE, true);
                                pausedForDialog = false;
                            }
                        }
                    }).create();
        }

        //pause play.
        if (taskLayout != null && taskLayout.getVisibility() == View.VISIBLE) {
            // A pause happens only while a task is on screen. On the confirm page the player has
            // already been cleared by the end or error handler.
            player.setPlayStatus(PlayDefine.PLAY_STATUS.SET_PLAYPAUSE, false);
            pausedForDialog = true;
        }
        dialog.show();
    }

    /**
     * Leaves the test. The event listener gets the play test title as payload, then playback is
     * cleared, the log upload stops and OTA dialogs are allowed again. It is reached from the exit
     * button, from the dialog's exit button and from Back on the start or completion page.
     */
    private void exitTest() {
        eventListener.handleViewManager(getViewManagerId(), 768, ResManager.getInstance().getString(R.string.setting_title_play_test));
        player.clearPlay();
        LogcatHelper.getInstance().stopUploadLog();

        OtaUpdateManager.getInstance().setShowDialog(true);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            long id = v.getId();
            if (id == R.id.play_test_btn_start) {
                // The report name is built before the upload starts because it names the log file
                // (name plus ".txt"). The completion page shows it later.
                reportName = createReportName();
                LogcatHelper.getInstance().startUploadLog(reportName + ".txt", "", 0);

                SettingStatistics.reportPlayDetectStart();
                // The first task is taken off the queue here. Each later one is taken by
                // advanceTask after an answer.
                PlayTestTask nextTask = taskQueue.pollFirst();
                startTestLayout.setVisibility(View.INVISIBLE);
                playTask(nextTask);
            } else if (id == R.id.play_test_btn_exit) {
                exitTest();
            } else if (id == R.id.play_test_btn_no_issue) {
                // Both answers log and report currentTask's result, false for no issue and true
                // for has issue. Each then hides the confirm page and moves on to the next task.
                ServiceManager.getLogService().publish(LOG_TAG, "confirm no issue: " + currentTask);
                SettingStatistics.reportPlayDetectResult(currentTask.name, false);
                confirmLayout.setVisibility(View.INVISIBLE);
                advanceTask();
            } else if (id == R.id.play_test_btn_has_issue) {
                ServiceManager.getLogService().publish(LOG_TAG, "confirm has issue: " + currentTask);
                SettingStatistics.reportPlayDetectResult(currentTask.name, true);
                confirmLayout.setVisibility(View.INVISIBLE);
                advanceTask();
            }
        }
    };

    /**
     * Both a normal end and a player error clear the player and open the confirm page, so every
     * task that starts receives an answer before the next one plays.
     */
    private IPlayerEventListener playerListener = new AbstractPlayerEventListener() {
        @Override
        public void onPlayTimeChanged(long curTime, long curRintTime, long totleTime) {
            // The ring's maximum is set on the first tick of each task, found by the info layout
            // still being hidden. The end and error handlers hide it again, so the next task sets
            // its own maximum.
            if (taskInfoLayout.getVisibility() == View.INVISIBLE) {
                taskProgress.setMax((int) totleTime);
                taskInfoLayout.setVisibility(View.VISIBLE);
            }
            // The shown progress is totleTime minus curRintTime. With a total of 60000 and
            // curRintTime 15000, the ring reads 45000 of 60000.
            taskProgress.setProgress((int) (totleTime - curRintTime));
        }

        @Override
        public void exit(String from) {
            super.exit(from);
            // Only an exit reported as "playendexit" ends the task. Other exit sources go only
            // through the base handler.
            if ("playendexit".equals(from)) {
                ServiceManager.getLogService().publish(LOG_TAG, "task done: " + currentTask);
                player.clearPlay();
                taskLayout.setVisibility(View.INVISIBLE);
                taskInfoLayout.setVisibility(View.INVISIBLE);
                confirmLayout.setVisibility(View.VISIBLE);
                rootLayout.setFocusedView(noIssueButton, 0);
            }

        }

        @Override
        public boolean handPlayerError(int retCode) {
            // An error is handled like the end of the task: the player is cleared and the user is
            // still asked to confirm. true is returned to the player.
            ServiceManager.getLogService().publish(LOG_TAG, "task error(" + retCode + "): " + currentTask);
            player.clearPlay();
            taskLayout.setVisibility(View.INVISIBLE);
            taskInfoLayout.setVisibility(View.INVISIBLE);
            confirmLayout.setVisibility(View.VISIBLE);
            rootLayout.setFocusedView(noIssueButton, 0);
            return true;
        }

        @Override
        public Object onPlayEvent(MsgPlayEvent msg) {
            if (msg != null) {
                // Message ids 31 and 32 get false instead of the base handler's answer. Other ids,
                // and a null message, go to the base class.
                switch (msg.getMsgId()) {
                    case 31:
                        return false;
                    case 32:
                        return false;
                }
            }
            return super.onPlayEvent(msg);
        }
    };

    private String createReportName() {
        // Joins the Bluetooth MAC from CommonUtil and a timestamp with an underscore, giving each
        // run its own report and log file name.
        return CommonUtil.getBluetoothMac() + "_" + buildTimestamp();
    }

    private String buildTimestamp() {
        // The time comes from the app's time service, not the system clock. It is formatted to the
        // second as yyyyMMddHHmmss in the default locale.
        Date now = DateTimeUtil.toDate(ServiceManager.getTimeService().getMillis());
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(now);
    }

    /**
     * Describes one test video: name for the title and reports, url to play, and order and
     * priority for queue sorting.
     */
    public static class PlayTestTask implements Comparable {
        public int priority;
        public int order;
        public String name;
        public String url;
        public int position;

        @Override
        public int compareTo(@NonNull Object o) {
            return compareWith((PlayTestTask) o);
        }

        // sorted by order first, then by priority
        public int compareWith(@NonNull PlayTestTask o) {
            // Example: order 1 with priority 5 sorts before order 2 with priority 0, and with
            // equal order, priority 2 comes before 3. Tasks with the same order and priority
            // compare as 0, so a TreeSet keeps only one of them.
            return order == o.order ? priority - o.priority : order - o.order;
        }

        @Override
        public String toString() {
            // The task log lines print this text, showing the name and URL.
            return String.format("PlayTestTask(%s, %s)", name, url);
        }
    }

}

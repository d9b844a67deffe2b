/*
 * Turns stored messages into the list the message center shows. Messages are sorted newest first,
 * and a date section header (today, within three days, earlier) is inserted when the first message
 * of each bucket is met. inputs takes the message list, doTask builds the items and stores them in
 * the channel under KEY_MESSAGEDATA, and outputs returns the same list. The header fields and
 * needDateHeaders live on the instance, so each header is added at most once per task object.
 */
package com.app.ucenter.task;

import android.text.TextUtils;

import com.app.ucenter.R;
import com.app.ucenter.messageCenter.MessageCenterItem;
import com.lib.data.model.GlobalModel;
import com.lib.https.ControlledTask;
import com.lib.service.ServiceManager;
import com.lib.util.DataStore;
import com.plugin.res.ResManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * 消息分组
 */
public class MessageCenterTask extends ControlledTask {
    public static final String KEY_MESSAGEDATA = "KEY_MESSAGEDATA";
    private static final String TAG = "MessageCenterTask";
    private static final long ONE_DAY_SECONDS = 24 * 60 * 60;
    /**
     * Raw messages from inputs; doTask sorts this list in place.
     */
    private ArrayList<GlobalModel.InfoMessage> dbMessages;

    private ArrayList<MessageCenterItem> messages;

    /**
     * Each header is created the first time a message falls in its bucket, so a non-null header
     * means it is already in messages.
     */
    private MessageCenterItem todayHeader;
    private MessageCenterItem threeDaysHeader;
    private MessageCenterItem earlierHeader;
    /**
     * Cleared once the earlier header is added, since in descending order every later message is
     * also earlier.
     */
    private boolean needDateHeaders = true;

    private Comparator<GlobalModel.InfoMessage> messageComparator = new Comparator<GlobalModel.InfoMessage>() {
        @Override
        public int compare(GlobalModel.InfoMessage first, GlobalModel.InfoMessage second) {
            // Compares createTime as strings. In the fixed-width yyyy-MM-dd HH:mm:ss form that
            // addDateHeader parses, string order matches time order, and the sign is flipped so
            // the newest comes first.
            int timeResult = first.createTime.compareTo(second.createTime);
            if(timeResult > 0) {
                return -1;
            } else if(timeResult < 0) {
                return 1;
            } else {
                return 0;
            }
        }
    };

    @Override
    public <Params> void inputs(Params param) {
        dbMessages = (ArrayList<GlobalModel.InfoMessage>) param;
    }

    @Override
    public <TResult> TResult outputs() {
        return (TResult) messages;
    }

    @Override
    public boolean doTask() {
        boolean isSucceed = false;

        // When resolveChannel fails, nothing is stored, messages stays unset and the task reports
        // failure.
        if(resolveChannel()) {
            messages = new ArrayList<>();

            // An empty or null input still stores an empty list and succeeds.
            if (dbMessages != null && dbMessages.size() > 0) {
                ServiceManager.getLogService().develop(TAG, "Message sql size = " + dbMessages.size());
                Collections.sort(dbMessages, messageComparator);

                // Computed once so every message is measured against the same boundary, the start
                // of tomorrow.
                long midnightOfToday = getNextMidnightMillis();
                SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

                for(GlobalModel.InfoMessage infoMessage : dbMessages) {
                    if(needDateHeaders) {
                        addDateHeader(infoMessage.createTime, midnightOfToday, timeFormat);
                    }

                    MessageCenterItem item = toMessageItem(infoMessage);
                    if(item != null) {
                        messages.add(item);
                    }
                }
                ServiceManager.getLogService().develop(TAG, "Message sort size = " + messages.size());
            }
            DataStore.putAttr(channel, KEY_MESSAGEDATA, messages);
            isSucceed = true;
        }

        return isSucceed;
    }

    private void addDateHeader(String timeStamp, long midnight, SimpleDateFormat timeFormat) {
        try {
            Date today = timeFormat.parse(timeStamp);
            long timeMillis = today.getTime();
            // Seconds from the message to the next midnight. Under one day means today, including
            // future times whose span is negative. Beyond that, whole days are span /
            // ONE_DAY_SECONDS: a message 1.5 days before midnight gives 129600 s, which is 1 day
            // and falls in the three-days bucket, while 4 or more days falls in earlier.
            long spanSeconds = (midnight - timeMillis) / 1000;
            if (spanSeconds < ONE_DAY_SECONDS) {
                if (todayHeader == null) {
                    todayHeader = new MessageCenterItem();
                    todayHeader.isTitle = true;
                    todayHeader.text = ResManager.getInstance().getString(R.string.messagecenter_today);
                    messages.add(todayHeader);
                    ServiceManager.getLogService().develop(TAG, "add Item that Title is Today");
                }
            } else if ((int) (spanSeconds / ONE_DAY_SECONDS) > 3) {
                if (earlierHeader == null) {
                    earlierHeader = new MessageCenterItem();
                    earlierHeader.isTitle = true;
                    earlierHeader.text = ResManager.getInstance().getString(R.string.messagecenter_earlier);
                    messages.add(earlierHeader);
                    needDateHeaders = false;
                    ServiceManager.getLogService().develop(TAG, "add Item that Title is Earlier");
                }
            } else {
                if (threeDaysHeader == null) {
                    threeDaysHeader = new MessageCenterItem();
                    threeDaysHeader.isTitle = true;
                    threeDaysHeader.text = ResManager.getInstance().getString(R.string.messagecenter_within_three_days);
                    messages.add(threeDaysHeader);
                    ServiceManager.getLogService().develop(TAG, "add Item that Title is ThreeDays");
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null only for a null message, which doTask then skips.
     */
    private MessageCenterItem toMessageItem(GlobalModel.InfoMessage msg) {
        if(msg == null) {
            return null;
        }

        MessageCenterItem item = new MessageCenterItem();

        item.msgId = msg.msgID;
        item.type = msg.msgType;

        item.text = msg.title;
        item.linkType = msg.msgType;
        item.linkValue = msg.linkValue;
        item.sid = msg.sid;
        item.linkName = msg.content;
        item.memberCode = msg.memberCode;
        item.updateUrl = msg.jumpUrl;
        item.personSid = msg.personSid;

        // The arrow is shown by default. Types 3 and 37 always hide it, and type 36 hides it when
        // jumpUrl is empty.
        item.showArrow = true;
        item.arrowIcon = R.drawable.common_icon_arrow_right_highlighted;

        switch (msg.msgType) {
            case 1:
                item.normalIcon = R.drawable.message_icon_follow_normal;
                item.focusedIcon = R.drawable.message_icon_follow_focused;
                break;

            case 3:
                item.normalIcon = R.drawable.message_icon_notice_normal;
                item.focusedIcon = R.drawable.message_icon_notice_focused;
                item.showArrow = false;
                break;

            case 5:
                item.normalIcon = R.drawable.message_icon_order_normal;
                item.focusedIcon = R.drawable.message_icon_order_focused;
                break;

            case 6:
                item.normalIcon = R.drawable.message_icon_amusement_normal;
                item.focusedIcon = R.drawable.message_icon_amusement_focused;
                break;

            case 8:
                item.normalIcon = R.drawable.message_icon_star_normal;
                item.focusedIcon = R.drawable.message_icon_star_focused;
                break;

            case 36:
                item.normalIcon = R.drawable.message_icon_member_normal;
                item.focusedIcon = R.drawable.message_icon_member_focused;
                if(TextUtils.isEmpty(msg.jumpUrl)) {
                    item.showArrow = false;
                }
                break;

            case 37:
                item.normalIcon = R.drawable.message_icon_notice_normal;
                item.focusedIcon = R.drawable.message_icon_notice_focused;
                item.showArrow = false;
                break;

            default:
                item.normalIcon = R.drawable.message_icon_notice_normal;
                item.focusedIcon = R.drawable.message_icon_notice_focused;
                break;
        }

        return item;
    }

    private long getNextMidnightMillis() {
        Calendar calendarMidnight = Calendar.getInstance();
        // Setting HOUR_OF_DAY to 24 on the lenient default Calendar rolls over to 00:00 of the
        // next day, giving the start of tomorrow in the device time zone.
        calendarMidnight.set(Calendar.HOUR_OF_DAY, 24);
        calendarMidnight.set(Calendar.SECOND, 0);
        calendarMidnight.set(Calendar.MINUTE, 0);
        calendarMidnight.set(Calendar.MILLISECOND, 0);
        long midnightOfToday = calendarMidnight.getTimeInMillis();
        return midnightOfToday;
    }

}

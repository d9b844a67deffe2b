/*
 * Defines the notification item used by the notification service and view, plus integer keys that
 * choose its background and icon. An item is built either from explicit resource ids or from a
 * key, and in the key case the two resolve methods map the key to drawables.
 */
package com.lib.baseView.notification;

import com.lib.common.R;

public class Notifications {
    /**
     * Keys missing from both resolve switches, such as KEY_SYSTEMINFO, fall to the default
     * branches and get the blue background and the message icon.
     */
    public static class NotificationKeys {
        public static final int KEY_PROGUPDATE = 1;
        public static final int KEY_SYSTEMINFO = 3;
        public static final int KEY_ORDER = 5;
        public static final int KEY_ZONGYIUPDATE = 6;
        public static final int KEY_STARUPDATE = 8;
        public static final int KEY_VIP = 36;
        public static final int KEY_VIP_ACTIVITY = 37;
    }

    public static class NotificationItem {
        /**
         * These fields are protected so that NotificationView, in the same package, can read them
         * directly.
         */
        protected int bgResId;
        protected int iconResId;
        protected String timeText;
        protected String titleText;

        /**
         * These two constructors use the resource ids exactly as given; the key-based constructors
         * below derive them.
         */
        public NotificationItem(int backgroundResId, int iconResId, String titleText) {
            bgResId = backgroundResId;
            this.iconResId = iconResId;
            timeText = null;
            this.titleText = titleText;
        }

        public NotificationItem(int backgroundResId, int iconResId, String timeText, String titleText) {
            bgResId = backgroundResId;
            this.iconResId = iconResId;
            this.timeText = timeText;
            this.titleText = titleText;
        }

        public NotificationItem(int key, String titleText) {
            bgResId = resolveBgRes(key);
            iconResId = resolveIconRes(key);
            timeText = null;
            this.titleText = titleText;
        }

        public NotificationItem(int key, String timeText, String titleText) {
            bgResId = resolveBgRes(key);
            iconResId = resolveIconRes(key);
            this.timeText = timeText;
            this.titleText = titleText;
        }

        /**
         * Update and order keys get the orange background and every other key gets blue, so the
         * VIP cases give the same result as the default.
         */
        private int resolveBgRes(int key) {
            int bgResId;
            switch (key) {
            case NotificationKeys.KEY_PROGUPDATE:
            case NotificationKeys.KEY_ORDER:
            case NotificationKeys.KEY_ZONGYIUPDATE:
            case NotificationKeys.KEY_STARUPDATE:
                bgResId = R.drawable.notify_bg_orange;
                break;
            case NotificationKeys.KEY_VIP:
            case NotificationKeys.KEY_VIP_ACTIVITY:
                bgResId = R.drawable.notify_bg_blue;
                break;
            default:
                bgResId = R.drawable.notify_bg_blue;
                break;
            }
            return bgResId;
        }

        /**
         * Returning 0 for the update and order keys makes NotificationView hide the icon. For
         * example, new NotificationItem(KEY_ORDER, "title") has an orange background, no icon and
         * no time.
         */
        private int resolveIconRes(int key) {
            int iconResId;
            switch (key) {
            case NotificationKeys.KEY_PROGUPDATE:
            case NotificationKeys.KEY_ORDER:
            case NotificationKeys.KEY_ZONGYIUPDATE:
            case NotificationKeys.KEY_STARUPDATE:
                iconResId = 0;
                break;
            default:
                iconResId = R.drawable.ic_notify_message;
                break;
            }
            return iconResId;
        }
    }
}

/*
 * Builds ModelCallbackFeedback objects that turn a task's outcome into calls on a ModelCallback.
 * getInstance lazily creates one shared factory using double-checked locking. createFeedback
 * returns consumption feedback for action type 0, success feedback for 1, and null for any other
 * value. Both feedback kinds treat data that is null or not a JsonResult as a failure and build a
 * SlotInfo from it through TaskFactory.createEntity. Otherwise they read the payload of the
 * TaskData.
 */
package com.app.launcher.dao.dataManage;

import com.app.launcher.entity.MemberTryEntity;
import com.app.launcher.viewpresenter.base.ModelCallback;
import com.lib.trans.event.task.JsonResult;

public class FeedbackFactory {
    private static final String TAG = "LauncherAbsFeedbackFactory";

    private static FeedbackFactory instance = null;

    private FeedbackFactory() {
    }

    public static FeedbackFactory getInstance() {
        if (instance == null) {
            synchronized (LauncherInitHelp.class) {
                if (instance == null) {
                    instance = new FeedbackFactory();
                }
            }
        }
        return instance;
    }

    /**
     * The dataType given here is stored in the feedback and passed on to the callback; the
     * overload without it leaves dataType at 0.
     */
    public ModelCallbackFeedback createFeedback(ModelCallback arg, int actionType, int dataType, boolean isRefresh) {
        ModelCallbackFeedback feedback = null;
        switch (actionType) {
            case 0:
                feedback = new ConsumptionFeedback(arg, dataType);
                break;
            case 1:
                feedback = new SuccessFeedback(arg, dataType, isRefresh);
                break;
        }
        return feedback;
    }

    public ModelCallbackFeedback createFeedback(ModelCallback arg, int actionType, boolean isRefresh) {
        ModelCallbackFeedback feedback = null;
        switch (actionType) {
            case 0:
                feedback = new ConsumptionFeedback(arg);
                break;
            case 1:
                feedback = new SuccessFeedback(arg, isRefresh);
                break;
        }
        return feedback;
    }

    private class ConsumptionFeedback extends ModelCallbackFeedback {
        int dataType;

        public ConsumptionFeedback(ModelCallback callback) {
            super(callback);
        }

        public ConsumptionFeedback(ModelCallback callback, int dataType) {
            super(callback);
            this.dataType = dataType;
        }

        @Override
        public <T> void processFeedback(int code, String desp, boolean isLocal, T data) {
            super.processFeedback(code, desp, isLocal, data);
            // Past this check, data is cast to TaskData and its payload to MemberTryEntity, so
            // callers must hand in TaskData results whose data holds that entity.
            if (data == null || !(data instanceof JsonResult)) {
                callback.onFailure(TaskFactory.getInstance().createEntity((TaskData) data));
                return;
            }
            MemberTryEntity memberTryEntity = (MemberTryEntity) ((TaskData) data).data;
            // onConsumption fires only when the resource holds at least one table. An empty or
            // null table list ends with no callback at all, neither success nor failure.
            if (memberTryEntity.getResource().tables != null && memberTryEntity.getResource().tables.size() > 0) {
                callback.onConsumption(memberTryEntity, dataType);
            }
        }
    }

    private class SuccessFeedback extends ModelCallbackFeedback {
        boolean isRefresh = false;
        int dataType;

        public SuccessFeedback(ModelCallback callback, boolean isRefresh) {
            super(callback);
            this.isRefresh = isRefresh;
        }

        public SuccessFeedback(ModelCallback callback, int dataType, boolean isRefresh) {
            super(callback);
            this.dataType = dataType;
            this.isRefresh = isRefresh;
        }

        @Override
        public <T> void processFeedback(int code, String desp, boolean isLocal, T data) {
            super.processFeedback(code, desp, isLocal, data);
            if (data == null || !(data instanceof JsonResult)) {
                callback.onFailure(TaskFactory.getInstance().createEntity((TaskData) data));
                return;
            }
            // The TaskData payload goes to onSuccess unchanged, together with the stored dataType
            // and isRefresh flag.
            callback.onSuccess(((TaskData) data).data, dataType, isRefresh);
        }
    }

}

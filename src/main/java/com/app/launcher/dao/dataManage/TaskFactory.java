/*
 * Creates the launcher data tasks and the small status objects they exchange. createTask wraps a
 * MemberTryEntity in a TaskData with code 200 and picks a task class from the entity's type,
 * running from 0 for fault tolerance through 5 for removal. The caller then runs doTask and reads
 * outputs. Each task mutates the shared entity (its sort order, its resource's big data, its ids)
 * and reports through result: code 200 on success, and -1 with a message on several failure paths.
 * createEntity and createTaskData build SlotInfo and TaskData values from a code, a data type and
 * a message.
 */
package com.app.launcher.dao.dataManage;

import com.app.launcher.entity.LauncherDefine;
import com.app.launcher.entity.MemberTryEntity;
import com.app.launcher.entity.SlotInfo;
import com.lib.data.table.RecommendContentInfo;
import com.lib.data.table.TableDataHelp;
import com.lib.service.ServiceManager;
import com.lib.trans.event.task.InputOutputTask;
import com.lib.util.CollectionUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class TaskFactory {
    private static final String TAG = "LauncherTaskFactory";

    private static TaskFactory instance = null;

    private TaskFactory() {
    }

    /**
     * Lazily creates the single factory; the second null check inside the lock keeps two racing
     * threads from each constructing one.
     */
    public static TaskFactory getInstance() {
        if (instance == null) {
            synchronized (TaskFactory.class) {
                if (instance == null) {
                    instance = new TaskFactory();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null when taskInfo is null or its type falls outside 0 to 5. Otherwise the new task
     * already holds its input, so doTask can run directly.
     */
    public InputOutputTask createTask(MemberTryEntity taskInfo) {
        BaseDataTask dataTask = null;
        if (taskInfo != null) {
            TaskData entity = new TaskData();
            entity.data = taskInfo;
            // Code 200 marks the input as good; ToHeavyDataTask checks for it before doing any
            // work.
            entity.code = 200;
            ServiceManager.getLogService().publish(TAG, "taskInfo taskType" + taskInfo.getType());
            switch (taskInfo.getType()) {
                case 0:  //数据容错
                    dataTask = new FaultToleranceTask();
                    dataTask.inputs(entity);
                    break;
                case 1:            //初次加入
                    dataTask = new JoinDataTask();
                    dataTask.inputs(entity);
                    break;
                case 2:         //过度处理
                    dataTask = new ToHeavyDataTask();
                    dataTask.inputs(entity);
                    break;
                case 3:     //数据消费
                    dataTask = new ConsumptionDataTask();
                    dataTask.inputs(entity);
                    break;
                case 4:             //智能更新
                    dataTask = new ScenarioAllDataTask();
                    dataTask.inputs(entity);
                    break;
                case 5:          //数据移除
                    dataTask = new RemoveDataTask();
                    dataTask.inputs(entity);
                    break;
            }
        }
        return dataTask;
    }

    /**
     * Covers only types 0 to 3 and sets no input. The caller must pass a TaskData through inputs
     * before doTask, because the base check reads the input whenever no entity is set.
     */
    public InputOutputTask createTask(int taskType) {
        BaseDataTask dataTask = null;
        switch (taskType) {
            case 0:
                dataTask = new FaultToleranceTask();
                break;
            case 1:
                dataTask = new JoinDataTask();
                break;
            case 2:
                dataTask = new ToHeavyDataTask();
                break;
            case 3:
                dataTask = new ConsumptionDataTask();
                break;
        }
        return dataTask;
    }

    /**
     * Packs a status into a SlotInfo by reusing its fields: code goes to rowIndex, data type to
     * columnIndex and the message to label. For example, (-1, 3, "error") gives rowIndex -1,
     * columnIndex 3 and label "error".
     */
    public SlotInfo createEntity(int code, int dataType, String desp) {
        SlotInfo entity = new SlotInfo();
        entity.rowIndex = code;
        entity.columnIndex = dataType;
        entity.label = desp;
        return entity;
    }

    /**
     * Uses the same mapping as the overload above, read from a task result; FeedbackFactory uses
     * it to build the value it hands to onFailure.
     */
    public SlotInfo createEntity(TaskData taskData) {
        SlotInfo entity = new SlotInfo();
        entity.rowIndex = taskData.code;
        entity.columnIndex = taskData.dataType;
        entity.label = taskData.message;
        return entity;
    }

    /**
     * Builds a fresh status with no data. Tasks assign it over result on failure, so any data set
     * earlier in the run is dropped.
     */
    public TaskData createTaskData(int code, int dataType, String desp) {
        TaskData entity = new TaskData();
        entity.code = code;
        entity.dataType = dataType;
        entity.message = desp;
        return entity;
    }

    /**
     * Handles type 4. It first hides the recommendation kinds that are switched off and runs fault
     * tolerance on the resource if that has not been done yet. It then consumes interest data and
     * aggregation data when the entity carries the matching info.
     */
    private class ScenarioAllDataTask extends BaseDataTask {
        @Override
        public boolean doTask() {
            if (!super.doTask()) {
                return false;
            }
            try {
                // A missing resource ends the task with -1, using the entity's current sort order
                // as the data type.
                if (entity.getResource() == null) {
                    result = createTaskData(-1, entity.getSortOrder(), "ScenarioAllDataTask tableinfo is null");
                    return false;
                }

                // The removals come before fault tolerance, so the tolerance step works on a
                // resource that no longer holds the disabled kinds.
                if (!entity.getResource().interestEnabled) { //隐形移除兴趣推荐
                    ServiceManager.getLogService().publish(TAG, "ScenarioAllDataTask artificial remove interestrecommend");
                    entity.getResource().removeBigDataByType(2);
                }

                if (!entity.getResource().templateEnabled) {   //隐形移除模板推荐
                    ServiceManager.getLogService().publish(TAG, "ScenarioAllDataTask artificial remove bigdatatemplate");
                    entity.getResource().removeBigDataByType(1);
                }

                if (!entity.getResource().isFaulttoleranced) {   //人工处理容错
                    ServiceManager.getLogService().publish(TAG, "ScenarioAllDataTask artificial recommendDataFaulttolerance doaction");
                    // The last argument is false here, whereas FaultToleranceTask passes true. On
                    // failure only result.code becomes -1, so result carries no data.
                    if (!TableDataHelp.getInstance().recommendDataFaulttolerance(entity.getResource(), LauncherDefine.launcherCode, false)) {
                        result.code = -1;
                        ServiceManager.getLogService().publish(TAG, "ScenarioAllDataTask artificial recommendDataFaulttolerance error");
                        return false;
                    }
                }

                // The type 2 codes come from the resource. The entity's sort order and urls are
                // overwritten before consumeData, so after this step the entity reports sort order
                // 2 with those codes as its urls.
                if (entity.getBasicInfo() != null) {    //使用兴趣消费数据处理
                    ServiceManager.getLogService().publish(TAG, "ScenarioAllDataTask getInterestBigData");
                    ArrayList<String> idAll = entity.getResource().getBigDataCodes(2);
                    if (!CollectionUtil.isEmpty(idAll)) {  //为空就代表非正常数据不处理
                        ServiceManager.getLogService().publish(TAG, "ScenarioAllDataTask getInterestBigData enter");
                        LauncherDataHelper.getInstance().restoreInterestData(entity.getBasicInfo());
                        entity.setSortOrder(2);
                        entity.setUrls(idAll);
                        LauncherDataHelper.getInstance().consumeData(entity);
                    }
                }

                // Runs after the interest step and overwrites the sort order and urls again, so
                // when both steps run the entity ends with sort order 3 and the aggregation codes.
                if (entity.getAggregationInfo() != null) {  //使用聚合消费数据处理
                    ServiceManager.getLogService().publish(TAG, "ScenarioAllDataTask getAggregationBigData");
                    ArrayList<String> idAll = entity.getResource().getBigDataCodes(3);
                    if (!CollectionUtil.isEmpty(idAll)) {  //为空就代表非正常数据不处理
                        ServiceManager.getLogService().publish(TAG, "ScenarioAllDataTask getAggregationBigData enter");
                        LauncherDataHelper.getInstance().restoreAggregationData(entity.getAggregationInfo());
                        entity.setSortOrder(3);
                        entity.setUrls(idAll);
                        LauncherDataHelper.getInstance().consumeData(entity);
                    }
                }

                ServiceManager.getLogService().publish(TAG, "SerialAllDataTask finish");
                result.data = entity;
                result.code = 200;
            } catch (Exception e) {
                e.printStackTrace();
                // The data type reported is the sort order at the moment of failure, which may
                // already be 2 or 3 from the steps above.
                result = createTaskData(-1, entity.getSortOrder(), "ScenarioAllDataTask error");
                return false;
            }
            return true;
        }
    }

    /**
     * Handles type 3. It works out which data types the entity touches, calls consumeData once per
     * type, and records through addId each type whose consumption succeeded.
     */
    private class ConsumptionDataTask extends BaseDataTask {
        @Override
        public boolean doTask() {
            try {
                ServiceManager.getLogService().publish(TAG, "ConsumptionDataTask befor");
                if (!super.doTask()) {
                    return false;
                }
                ServiceManager.getLogService().publish(TAG, "ConsumptionDataTask enter");
                // A set keeps each data type only once, so several urls of the same type lead to a
                // single consumeData call; the order in which the set is walked is not fixed.
                Set<Integer> dataTypes = new HashSet<>();
                // Sort order 0 with urls takes its types from the content each url resolves to.
                // For example, urls resolving to types 1, 1 and 0 give the set {1, 3}, and a url
                // with no matching content adds nothing.
                if (entity.getSortOrder() == 0 && !CollectionUtil.isEmpty(entity.getUrls())) {
                    ServiceManager.getLogService().publish(TAG, "ConsumptionDataTask 000");
                    for (String url : entity.getUrls()) {
                        ServiceManager.getLogService().publish(TAG, "ConsumptionDataTask 111");
                        RecommendContentInfo contentInfo = entity.getResource().findRecommendContent(url);
                        if (contentInfo != null) {
                            ServiceManager.getLogService().publish(TAG, "ConsumptionDataTask 222 type is " + contentInfo.dataType);
                            if (contentInfo.dataType != 0) {
                                dataTypes.add(contentInfo.dataType);
                            } else {
                                // untyped content is treated as aggregation data
                                dataTypes.add(3);
                            }
                        }
                    }
                } else {
                    ServiceManager.getLogService().publish(TAG, "ConsumptionDataTask 333");
                    // Every other case uses the sort order as the single type, including 0 when
                    // the url list is empty.
                    dataTypes.add(entity.getSortOrder());
                }

                for (int dataType : dataTypes) {
                    ServiceManager.getLogService().publish(TAG, "ConsumptionDataTask 444 " + dataType);
                    // The type reaches consumeData only through the entity's sort order, so that
                    // order is overwritten on each pass and afterwards holds whichever type came
                    // last.
                    entity.setSortOrder(dataType);
                    if (LauncherDataHelper.getInstance().consumeData(entity)) {
                        ServiceManager.getLogService().publish(TAG, "ConsumptionDataTask 555 " + dataType);
                        // Only types whose consumption returned true are recorded on the entity.
                        entity.addId(dataType);
                    }
                }

                ServiceManager.getLogService().publish(TAG, "ConsumptionDataTask finish");
                result.data = entity;
                result.code = 200;
            } catch (Exception e) {
                e.printStackTrace();
                // The data type reported is the sort order at the moment of failure, possibly one
                // already set inside the loop.
                result = createTaskData(-1, entity.getSortOrder(), "ConsumptionDataTask error");
                return false;
            }
            return true;
        }
    }

    /**
     * Handles type 2. For each data type the entity touches, it restores template cards or
     * aggregation data from the entity's own info objects; type 2 with basic info does nothing.
     */
    private class ToHeavyDataTask extends BaseDataTask {
        @Override
        public boolean doTask() {
            ServiceManager.getLogService().publish(TAG, "ToHeavyDataTask befor");
            if (!super.doTask()) {
                return false;
            }
            try {
                ServiceManager.getLogService().publish(TAG, "ToHeavyDataTask enter");
                // Inputs built by createTask always pass this check. Inputs given another way with
                // a code other than 200 skip all work yet still end with a 200 result.
                if (input != null && input.code == 200 && input.data instanceof MemberTryEntity) {
                    // A resource without data also skips straight to the 200 result and leaves the
                    // entity unchanged.
                    if (entity.getResource().hasData()) {
                        ServiceManager.getLogService().publish(TAG, "ToHeavyDataTask dataType:" + entity.getSortOrder());
                        Set<Integer> dataTypes = new HashSet<>();

                        // Types are detected the same way as in ConsumptionDataTask: content of
                        // type 0 counts as 3, and duplicates collapse in the set.
                        if (entity.getSortOrder() == 0 && !CollectionUtil.isEmpty(entity.getUrls())) {
                            for (String url : entity.getUrls()) {
                                RecommendContentInfo contentInfo = entity.getResource().findRecommendContent(url);
                                if (contentInfo != null) {
                                    if (contentInfo.dataType != 0) {
                                        dataTypes.add(contentInfo.dataType);
                                        ServiceManager.getLogService().publish(TAG, "ToHeavyDataTask add dataType：" + contentInfo.dataType);
                                    } else {
                                        ServiceManager.getLogService().publish(TAG, "ToHeavyDataTask add dataType AGGREGATION");

                                        dataTypes.add(3);
                                    }
                                }
                            }
                        } else {
                            ServiceManager.getLogService().publish(TAG, "ToHeavyDataTask dataType1:" + entity.getSortOrder());
                            dataTypes.add(entity.getSortOrder());
                        }

                        for (int dataType : dataTypes) {
                            entity.setSortOrder(dataType);
                            ServiceManager.getLogService().publish(TAG, "ToHeavyDataTask dataType:" + dataType);
                            // Each branch also needs the matching info object; a type without it,
                            // or any other type, is passed over.
                            if (entity.getSortOrder() == 1 && entity.getMouldInfo() != null) {
                                LauncherDataHelper.getInstance().restoreCodeCards(entity.getMouldInfo());
                            } else if (entity.getSortOrder() == 2 && entity.getBasicInfo() != null) {
                                // interest data is left untouched here
                            } else if (entity.getSortOrder() == 3 && entity.getAggregationInfo() != null) {
                                LauncherDataHelper.getInstance().restoreAggregationData(entity.getAggregationInfo());
                            }
                        }
                    }
                }
                ServiceManager.getLogService().publish(TAG, "ToHeavyDataTask finish");
                result.data = entity;
                result.code = 200;
            } catch (Exception e) {
                // Exceptions are only printed and the task still returns true. result keeps
                // whatever was set before the failure, which is an empty result if the failure
                // came before the final assignments.
                e.printStackTrace();
            }
            return true;
        }
    }

    /**
     * Handles type 1 by passing the entity through unchanged as a 200 result once the base check
     * has found it.
     */
    private class JoinDataTask extends BaseDataTask {
        @Override
        public boolean doTask() {
            ServiceManager.getLogService().publish(TAG, "JoinDataTask befor");
            if (!super.doTask()) {
                return false;
            }
            ServiceManager.getLogService().publish(TAG, "JoinDataTask finish");
            result.data = entity;
            result.code = 200;
            return true;
        }
    }

    /**
     * Handles type 5 by removing from the resource the big data whose type equals the entity's
     * sort order.
     */
    private class RemoveDataTask extends BaseDataTask {
        @Override
        public boolean doTask() {
            ServiceManager.getLogService().publish(TAG, "RemoveDataTask befor");
            if (!super.doTask()) {
                return false;
            }

            ServiceManager.getLogService().publish(TAG, "RemoveDataTask enter");
            // A missing resource yields -1 and a false return, and the entity is left as it is.
            if (entity.getResource() == null) {
                result = createTaskData(-1, entity.getSortOrder(), "RemoveDataTask tableinfo is null");
            } else {
                ServiceManager.getLogService().publish(TAG, "RemoveDataTask DataType:" + entity.getSortOrder());
                entity.getResource().removeBigDataByType(entity.getSortOrder());

                ServiceManager.getLogService().publish(TAG, "RemoveDataTask finish");
                result.data = entity;
                result.code = 200;
                return true;
            }
            return false;
        }
    }

    /**
     * Handles type 0 and chooses its work by sort order: 0 cleans the whole resource and 1 checks
     * the mould info. Any other sort order sets nothing and returns true with an empty result.
     */
    private class FaultToleranceTask extends BaseDataTask {
        @Override
        public boolean doTask() {
            ServiceManager.getLogService().publish(TAG, "datafaulttolerance artificial doTask befor");
            if (!super.doTask()) {
                return false;
            }
            try {
                switch (entity.getSortOrder()) {
                    case 0:
                        ServiceManager.getLogService().publish(TAG, "datafaulttolerance artificial doTask enter");
                        if (entity.getMouldInfo() != null) {
                            // Moving the sort order to 1 only changes the data type reported by
                            // this run and seen by later readers. The switch has already picked
                            // case 0, so case 1 does not run now.
                            entity.setSortOrder(1);
                        }

                        if (entity.getResource() == null) {
                            result = createTaskData(-1, entity.getSortOrder(), "datafaulttolerance artificial tableinfo is null");
                            return false;
                        }

                        if (!entity.getResource().interestEnabled) { //隐形移除兴趣推荐
                            entity.getResource().removeBigDataByType(2);
                        }

                        if (!entity.getResource().templateEnabled) {   //隐形移除模板推荐
                            entity.getResource().removeBigDataByType(1);
                        }

                        if (!entity.getResource().isFaulttoleranced) {   //人工处理容错
                            ServiceManager.getLogService().publish(TAG, "datafaulttolerance artificial do action");
                            // Passes true where ScenarioAllDataTask passes false. A failure ends
                            // the task with -1 and the sort order as it stands, possibly already
                            // moved to 1.
                            if (!TableDataHelp.getInstance().recommendDataFaulttolerance(entity.getResource(), LauncherDefine.launcherCode, true)) {
                                ServiceManager.getLogService().publish(TAG, "datafaulttolerance artificial error");
                                result = createTaskData(-1, entity.getSortOrder(), "datafaulttolerance artificial error");
                                return false;
                            }
                            ServiceManager.getLogService().publish(TAG, "datafaulttolerance artificial finish");
                        }
                        result.data = entity;
                        result.code = 200;
                        break;
                    case 1:
                        ServiceManager.getLogService().publish(TAG, "datafaulttolerance bigDataTemplate doTask enter");
                        // Without mould info there is nothing to check, so the entity passes
                        // through as a success.
                        if (entity.getMouldInfo() == null) {
                            result.data = entity;
                            result.code = 200;
                            return true;
                        }

                        // Mould info that fails its check does not fail the task. Instead, the
                        // type 1 data is removed from the resource and the result still reports
                        // 200.
                        if (entity.getMouldInfo() != null && !entity.getMouldInfo().isFaulttoleranced) {   //人工处理容错
                            ServiceManager.getLogService().publish(TAG, "datafaulttolerance bigDataTemplate do action");
                            if (!LauncherDataHelper.getInstance().faultToleranceMouldInfo(entity.getMouldInfo())) {
                                ServiceManager.getLogService().publish(TAG, "datafaulttolerance bigDataTemplate error and remove bigDataTemplate");
                                entity.getResource().removeBigDataByType(1);
                            }
                        }
                        ServiceManager.getLogService().publish(TAG, "datafaulttolerance bigDataTemplate finish");
                        result.data = entity;
                        result.code = 200;
                        break;
                }
            } catch (Exception ex) {
                // Exceptions are only printed and the task returns true, leaving result as it was
                // set before the failure.
                ex.printStackTrace();
            }
            return true;
        }
    }
}

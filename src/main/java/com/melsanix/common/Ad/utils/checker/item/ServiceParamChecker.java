/*
 * Validates a media model: its video info list must be non-empty, each track's language type must
 * parse to 0 or 1, and each play entry needs a bite id from 0 to 5 plus a non-empty bite name, URL
 * and video id.
 */
package com.melsanix.common.Ad.utils.checker.item;

import com.melsanix.common.Ad.Model.SDKMediaModel;
import com.melsanix.common.Ad.Model.SdkInitModel;
import com.melsanix.common.Ad.Model.TrackVideoModel;
import com.melsanix.common.Ad.Model.VideoModel;
import com.melsanix.common.Ad.control.VideoInfoHandler;
import com.melsanix.common.Ad.utils.NumberUtil;
import com.melsanix.common.Ad.utils.StringUtils;
import com.melsanix.common.Ad.utils.checker.BaseChecker;
import com.melsanix.common.Ad.utils.checker.CheckManager;

/**
 * Every failed rule is reported with code 20005. Checks keep going after a failure, so one pass
 * can report several errors; when every rule passes, the chain moves on with callNext.
 * sdkInitModel must be non-null when sdkMediaModel is set, because every message reads its video id.
 */
public class ServiceParamChecker extends BaseChecker {

    private SDKMediaModel sdkMediaModel;
    private VideoInfoHandler videoInfoHandler;
    private SdkInitModel sdkInitModel;

    public ServiceParamChecker(SDKMediaModel sdkMediaModel, SdkInitModel sdkInitModel, VideoInfoHandler videoInfoHandler) {
        this.sdkMediaModel = sdkMediaModel;
        this.sdkInitModel = sdkInitModel;
        this.videoInfoHandler = videoInfoHandler;
    }

    @Override
    public void onHandleCheck(CheckManager manager) {
        if (sdkMediaModel !=null){
            if (sdkMediaModel.getVideoInfoList()==null||sdkMediaModel.getVideoInfoList().size()==0){
                // An empty list ends the check at once, and with no callNext the chain stops after
                // this error.
                callError(manager, 20005, "getVideoInfoList is null or size is 0,videoId:"+sdkInitModel.getVideo_id()+",os:6    ");
                return;
            }
            for (TrackVideoModel trackVideoModel:sdkMediaModel.getVideoInfoList()){
                checkLanguageType(manager,trackVideoModel);

                // The play info list is iterated without a null check, so each track must supply a
                // list, possibly empty.
                for (VideoModel videoModel:trackVideoModel.getPlayInfoList()){
                    checkVideoBiteId(manager,videoModel);

                    if (StringUtils.isEmpty(videoModel.getVoideBiteName())){
                        callError(manager, 20005, "voideBiteName is null!!!  videoId:"+sdkInitModel.getVideo_id()+",os:6  ");
                    }

                    if (StringUtils.isEmpty(videoModel.getVideoUrl())){
                        callError(manager, 20005, "videoUrl is null!!!  videoId:"+sdkInitModel.getVideo_id()+",os:6  ");
                    }

                    if (StringUtils.isEmpty(videoModel.getVideoId())){
                        callError(manager, 20005, "videoId is null!!!  videoId:"+sdkInitModel.getVideo_id()+",os:6  ");
                    }


                }


            }
            // mErrorCalled is set by any callError during the loops, including calls from the two
            // helper methods, so one failed rule anywhere stops the chain.
            if (!mErrorCalled) {
                callNext(manager);
            }

        }else {
            // A null model reports an error and stops the chain; sdkInitModel is not read on this
            // path.
            callError(manager, 20005, "sdkMediaModel is null videoId:");
        }


    }

    /**
     * Accepts only text parsing to 0 or 1. For example, "2" fails the > 1 check, while "x" becomes
     * -1 through toInt and is reported by both the -1 and the < 0 checks.
     */
    private void checkLanguageType(CheckManager manager, TrackVideoModel trackVideoModel) {
        String videoBiteId = trackVideoModel.getLanguageType();
        // Empty text returns early, so it gives one error and does not also fail the numeric
        // checks.
        if (StringUtils.isEmpty(videoBiteId)){
            callError(manager, 20005, "languageType is null!! videoId:"+sdkInitModel.getVideo_id()+",os:6  ");
            return;
        }

        if (NumberUtil.toInt(videoBiteId)==-1){
            callError(manager, 20005, "languageType is -1,not exist  videoId:"+sdkInitModel.getVideo_id()+",os:6  ");
        }
        if (NumberUtil.toInt(videoBiteId)>1){
            callError(manager, 20005, "languageType > 1,not exist  videoId:"+sdkInitModel.getVideo_id()+",os:6  ");
        }

        if (NumberUtil.toInt(videoBiteId)<0){
            callError(manager, 20005, "languageType < 0,not exist  videoId:"+sdkInitModel.getVideo_id()+",os:6  ");
        }
    }

    /**
     * Accepts text parsing to 0 through 5. With no early return, empty text is reported twice:
     * once as empty and once as < 0 through toInt's -1. "abc" is reported once as < 0, and "6"
     * fails the > 5 check.
     */
    private void checkVideoBiteId(CheckManager manager, VideoModel videoModel) {
        String videoBiteId = videoModel.getVideoBiteId();
        if (StringUtils.isEmpty(videoBiteId)){
            callError(manager, 20005, "videoBiteId is null!!!  videoId:"+sdkInitModel.getVideo_id()+",os:6  ");
        }
        if (NumberUtil.toInt(videoBiteId)<0){
            callError(manager, 20005, "videoBiteId is < 0!!!  videoId:"+sdkInitModel.getVideo_id()+",os:6  ");
        }
        if (NumberUtil.toInt(videoBiteId)>5){
            callError(manager, 20005, "videoBiteId is >5!!!  videoId:"+sdkInitModel.getVideo_id()+",os:6  ");
        }
    }
}

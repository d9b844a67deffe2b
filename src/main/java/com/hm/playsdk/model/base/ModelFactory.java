/*
 * Maps an integer action id from PlayModelDefine.ID to a new model instance. createModel builds
 * one object per call and keeps no state, so any reuse of instances happens in ModelManager, which
 * caches what this returns under the same id. An id that matches no case falls through the switch
 * and gives null.
 */
package com.hm.playsdk.model.base;

import com.hm.playsdk.model.playaction.PlayAction;
import com.hm.playsdk.model.complete.CompleteModel;
import com.hm.playsdk.model.definition.DefinitionModel;
import com.hm.playsdk.model.action.finish.FinishPlayAction;
import com.hm.playsdk.model.action.fullscreen.FullScreenAction;
import com.hm.playsdk.model.action.key.KeyActionDispatcher;
import com.hm.playsdk.model.playad.PlayAdAction;
import com.hm.playsdk.model.memberauth.PlayAuthAction;
import com.hm.playsdk.model.retry.PlayRetryModel;
import com.hm.playsdk.model.pause.PlayPauseModel;
import com.hm.playsdk.model.status.PlayStatusModel;
import com.hm.playsdk.model.recommend.RecommendModel;
import com.hm.playsdk.model.refresh.RefreshTimeModel;
import com.hm.playsdk.model.scale.ScaleModel;
import com.hm.playsdk.model.seek.SeekModel;
import com.hm.playsdk.model.source.SourceModel;
import com.hm.playsdk.model.startplay.StartPlayModel;
import com.hm.playsdk.model.impl.stopplay.StopPlayModel;
import com.hm.playsdk.model.tencentad.TencentAdStatusModel;
import com.hm.playsdk.model.timerefresh.PlayTimeRefreshModel;
import com.hm.playsdk.model.wakelock.WakeLockModel;
import com.hm.playsdk.model.watermask.WaterMaskModel;

public class ModelFactory {

    /**
     * Returns a fresh model for the id, or null when the id has no case, for example 9 or 18,
     * which fall between the numbers used in ID.
     */
    public static IModel createModel(int id) {
        IModel model = null;
        // Switching on PlayModelDefine.ID works because interface fields are implicitly static
        // final compile-time constants; each of the twenty-two constants in ID has exactly one
        // case here, so a new id added there needs a matching case or it yields null.
        switch (id) {
            case PlayModelDefine.ID.ACTION_STARTPLAY:
                model = new  StartPlayModel();
                break;

            case PlayModelDefine.ID.ACTION_SOURCE:
                model = new SourceModel();
                break;
            case PlayModelDefine.ID.ACTION_DIFITION:
                model = new DefinitionModel();
                break;
            case PlayModelDefine.ID.ACTION_STOPPLAY:
                model = new StopPlayModel();
                break;
            case PlayModelDefine.ID.ACTION_FINISHPLAY:
                model = new FinishPlayAction();
                break;
            case PlayModelDefine.ID.ACTION_FULLSCREEN:
                model = new FullScreenAction();
                break;
            case PlayModelDefine.ID.ACTION_PLAYPAUSE:
                model = new PlayPauseModel();
                break;
            case PlayModelDefine.ID.ACTION_SCALE:
                model = new ScaleModel();
                break;
            case PlayModelDefine.ID.ACTION_SEEK:
                model = new SeekModel();
                break;
            // ACTION_TIMEREFRESH (8) and ACTION_REFRESH (16) are separate ids with different model
            // classes, so picking the wrong one reaches a different instance.
            case PlayModelDefine.ID.ACTION_TIMEREFRESH:
                model = new PlayTimeRefreshModel();
                break;
            case PlayModelDefine.ID.ACTION_REFRESH:
                model = new RefreshTimeModel();
                break;
            case PlayModelDefine.ID.ACTION_KEYEVENT:
                model = new KeyActionDispatcher();
                break;
            case PlayModelDefine.ID.ACTION_RECOMMEND:
                model = new RecommendModel();
                break;
            case PlayModelDefine.ID.ACTION_CHANGEPLAY:
                model = new PlayAction();
                break;

            // ACTION_PLAYEVENT (14) is served by PlayRetryModel, not by a class named after the
            // event.
            case PlayModelDefine.ID.ACTION_PLAYEVENT:
                model = new PlayRetryModel();
                break;
            case PlayModelDefine.ID.ACTION_WATERMASK:
                model = new WaterMaskModel();
                break;
            case PlayModelDefine.ID.ACTION_COMPLETE:
                model = new CompleteModel();
                break;
            case PlayModelDefine.ID.ACTION_PLAYAD:
                model = new PlayAdAction();
                break;
            case PlayModelDefine.ID.ACTION_PLAYAUTH:
                model = new PlayAuthAction();
                break;
            case PlayModelDefine.ID.ACTION_PLAYSTATUS:
                model = new PlayStatusModel();
                break;
            case PlayModelDefine.ID.ACTION_PLAYWAKELOCK:
                model = new WakeLockModel();
                break;
            case PlayModelDefine.ID.ACTION_TENCENTAD:
                model = new TencentAdStatusModel();
                break;
        }
        // Callers must handle null; ModelManager turns a null model into a false result.
        return model;
    }
}

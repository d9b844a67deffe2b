/*
 * Entry point for play-status requests: it picks the status handler for the current play info,
 * then routes setPlayStatus and getPlayStatus to it, unpacking a key and a param from a map for
 * sets.
 */
package com.hm.playsdk.model.status;

import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.impl.defaults.VodPlayInfo;
import com.hm.playsdk.mid.moretv.TvbPlayer;
import com.hm.playsdk.model.base.AbstractModel;

import java.util.HashMap;

/*
 *  播放状态model
 */
@SuppressWarnings("unchecked")
public class PlayStatusModel extends AbstractModel {

    private PlayStatusImpl statusImpl  = null;

    @Override
    public Object doAction(TvbPlayer player, String model, Object object) {
        // The handler is recreated only when the play info kind changes, for example from VOD to
        // another type, so one handler instance persists across calls of the same kind.
        if (PlayInfoCenter.getPlayInfo() instanceof VodPlayInfo) {
            // 兼容点播特殊逻辑
            if (!(statusImpl instanceof PlayStatusExtImpl)) {
                statusImpl = new PlayStatusExtImpl();
            }
        } else {
            if (statusImpl == null || statusImpl.getClass() != PlayStatusImpl.class) {
                statusImpl = new PlayStatusImpl();
            }
        }

        if ("setPlayStatus".equals(model)) {
            if (object instanceof HashMap<?, ?>) {
                Object playStatusKey = ((HashMap<String, Object>) object).get("playStatusKey");
                Object playStatusParam = ((HashMap<String, Object>) object).get("playStatusParam");
                if (playStatusKey instanceof Integer && statusImpl != null) {
                    statusImpl.setPlayStatus((Integer) playStatusKey, playStatusParam, player);
                }
            }
        } else if ("getPlayStatus".equals(model)) {
            if (object instanceof Integer && statusImpl != null) {
                return statusImpl.getPlayStatus((Integer) object, player);
            }
        }
        // Sets, unknown models and malformed arguments all return null.
        return null;
    }

}

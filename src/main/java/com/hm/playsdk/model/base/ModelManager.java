/*
 * Keeps one lazily created model per action id and routes each dispatch call to it. Models live
 * until releaseAll, which releases and drops them so the next dispatch builds new ones.
 */
package com.hm.playsdk.model.base;

import com.hm.playsdk.mid.moretv.TvbPlayer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ModelManager {

    private Map<Integer, IModel> models = new HashMap<Integer, IModel>();

    public ModelManager() {
        models.clear();
    }

    public Object dispatch(TvbPlayer mPlayer, int id, String type, Object argument) {
        IModel model = getModel(id);
        // With no model for the id the call returns Boolean false instead of null.
        return model != null ? model.doAction(mPlayer, type, argument) : false;
    }

    // 按id懒加载并缓存model
    private IModel getModel(int id) {
        IModel model = null;
        if (models != null) {
            model = models.get(id);
            if (model == null) {
                model = ModelFactory.createModel(id);
                // A null from the factory is stored too, so an unknown id asks the factory again
                // on every call.
                models.put(id, model);
            }
        }
        return model;
    }

    public void releaseAll() {
        if (models != null) {
            Iterator<Map.Entry<Integer, IModel>> it = models.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Integer, IModel> entry = it.next();
                IModel model = entry.getValue();
                if (model != null) {
                    model.release();
                }
            }
            models.clear();
        }
    }

}

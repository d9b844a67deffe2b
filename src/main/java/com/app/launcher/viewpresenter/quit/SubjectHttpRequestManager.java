/*
 * Builds the subject-detail URL from the vod host and a resource action path, then issues a GET
 * with a SubjectParser attached as its processing task so the callback receives the parsed result.
 */
package com.app.launcher.viewpresenter.quit;

import com.lib.entry.R;
import com.lib.external.AppShareManager;
import com.lib.https.HttpRequest;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.trans.event.task.InputOutputTask;
import com.lib.util.CommonUtil;
import com.lib.util.DomainUtil;
import com.lib.util.UrlBuilder;
import com.plugin.res.ResManager;

public class SubjectHttpRequestManager extends HttpRequest {
    private static final String TAG = "SubjectHttpRequestManager";

    /**
     * 请求专题详情数据
     */
    public static void requestSubjectData(String code, String uuid, int index,
                                          EventParams.IFeedback callback) {
        String action = ResManager.getInstance().getString(R.string.vod_subject);
        // The query carries the subject code, the risk area code from the shared manager and the
        // app version.
        String requestUrl = UrlBuilder.joinUrl(DomainUtil.httpHost("vod"),
                action,
                new UrlBuilder()
                        .addParam("code", code)
                        .addParam("desc", AppShareManager.getInstance().getRiskAreaCode())
                        .addParam("appVersion", CommonUtil.getAppVersion(CommonUtil.getAppContext()))
        );

        ServiceManager.getLogService().develop(TAG, "requestSubjectDataFromCMS: url is =>" + requestUrl);
        SubjectParser parser = new SubjectParser();
        // The parser needs code and uuid before the request starts, because uuid becomes the
        // prefix of its cache key.
        parser.setRequestParams(code, uuid);
        // index is passed straight through; QuitPersuadeManager always uses -1.
        HttpRequest.getRequest(requestUrl, callback, index, new InputOutputTask[]{parser});
    }
}

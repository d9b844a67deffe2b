/*
 * Builds the sports live page and loads its match. initViews styles the match layout, then creates
 * the play view manager and wires it to that layout by hand. It then reads the match sid from the
 * current route URI and requests the live info. The request callback fetches the parsed MatchInfo
 * from DataStore by page token and passes it to the play manager. Otherwise it shows an error
 * dialog, and either button or cancel on that dialog triggers a back press. bindActivity must come
 * before initViews, and onDestroy tears down the play manager after the base class.
 */
package com.app.basic.sport.live.manager;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;

import com.app.basic.R;
import com.app.basic.sport.live.parser.SportLiveInfoParserTask;
import com.app.basic.sport.model.MatchListModel;
import com.app.basic.sport.request.SportRequest;
import com.telvino.lib.uisdk.focus.AnimationSetter;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.baseView.BasicTokenPageManager;
import com.lib.router.AppRouterUtil;
import com.lib.router.BackPressHandler;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.trans.page.bus.BaseViewManager;
import com.lib.util.DataStore;
import com.lib.view.widget.dialog.DialogWindow;
import com.plugin.res.ResManager;

public class SportLivePageManager extends BasicTokenPageManager {

    private static final String TAG = "SportLivePageManager";

    private Activity activity;
    private FocusManagerLayout layout;
    private SportLiveMatchPlayViewManager matchPlayViewManager;

    @Override public void bindActivity(Activity activity) {
        this.activity = activity;
    }

    @Override public void addViewManager(BaseViewManager[] managers) {
        super.addViewManager(managers);
    }

    @Override public void initViews() {
        layout = (FocusManagerLayout) activity
                .findViewById(R.id.sport_live_match_manager_layout);
        layout.setAnimationMode(16);
        layout.setAnimationSetter(new AnimationSetter(15, 200, 1f, 1f, 0, 1f));
        layout.setBackgroundColor(
                ResManager.getInstance().getColor(com.app.basic.R.color.sports_page_home_main_bg));
        // The play manager is created and bound directly here, with page id, token, activity and
        // view. bindView runs before the request starts, so playerView is ready when the callback
        // calls setData.
        matchPlayViewManager=new SportLiveMatchPlayViewManager();
        matchPlayViewManager.bindPageId(pageId);
        matchPlayViewManager.bindPageToken(pageToken);
        matchPlayViewManager.setActivity(activity);
        matchPlayViewManager.bindView(layout);
        // With no route URI, no request is made and no dialog appears, so the page stays without a
        // match.
        Uri uri = AppRouterUtil.getCurrPageRouteUri();
        if(uri != null){
            String linkValue = uri.getQueryParameter("linkValue");
            // linkValue wins when it is non-empty. For "?linkValue=A&sid=B" the request uses A;
            // for "?sid=B" or an empty linkValue it uses B. With neither present, a null sid is
            // passed on.
            String sportLiveSid = TextUtils.isEmpty(linkValue)?uri.getQueryParameter("sid"):linkValue;
            requestLiveInfo(sportLiveSid);
        }
    }

    private void requestLiveInfo(String sportLiveSid){
        SportRequest.requestSportLiveInfo(activity, sportLiveSid, new EventParams.IFeedback() {
            @Override
            public <T> void processFeedback(int role, String requestToken, boolean success, T model) {
                // A successful response with a null pageToken still falls to the error branch. The
                // parser task stores the info under SPORT_LIVE_INFO_DATA, and this lookup reads
                // that key under the page token.
                if(success && pageToken != null){
                    MatchListModel.MatchInfo info = DataStore.getAttr(pageToken, SportLiveInfoParserTask.SPORT_LIVE_INFO_DATA,
                            MatchListModel.MatchInfo.class);
                    if(info == null){
                        ServiceManager.getLogService().develop(TAG, "requestSportLiveInfo successed, but data is null.");
                        showRequestErrorDialog();
                    } else {
                        // An empty sid is treated as an error even when the rest of the info
                        // parsed. A missing sid parses as "", so it lands here.
                        if(TextUtils.isEmpty(info.sid)){
                            showRequestErrorDialog();
                        } else {
                            // setData can still decline to play when either player is missing, and
                            // no dialog is shown in that case.
                            matchPlayViewManager.setData(info);
                        }
                    }
                } else {
                    ServiceManager.getLogService().develop(TAG, "requestSportLiveInfo request data occur error.");
                    showRequestErrorDialog();
                }
            }
        });
    }

    /**
     * Both the neutral OK button and cancelling the dialog call BackPressHandler.handleBackPress,
     * so any failure ends with leaving the page.
     */
    private void showRequestErrorDialog(){
        String okStr = ResManager.getInstance().getString(R.string.rank_dialog_button_ok);
        String title = ResManager.getInstance().getString(R.string.rank_dialog_request_error);
        DialogWindow.DialogBuilder builder = new DialogWindow.DialogBuilder(activity);
        builder.setTitle(title)
                .setNeutralButton(okStr, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        BackPressHandler.handleBackPress();
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override public void onCancel(DialogInterface dialog) {
                        BackPressHandler.handleBackPress();
                    }
                }).show();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards against onDestroy running before initViews has created the play manager.
        if(matchPlayViewManager != null){
            matchPlayViewManager.onDestroy();
        }
    }
}

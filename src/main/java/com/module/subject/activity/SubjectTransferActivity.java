/*
 * Routes to a subject page. It reads the subject code and pass-through values from the router URI,
 * requests subject data, checks the template and program list, and then routes on with a link
 * built from the source page uuid and the code. subjectFeedback handles the data response and
 * shows an error or unsupported dialog on failure. bgAdCallback and seqAdCallback merge background
 * and sequence ads into the model through checkAdsReady, which tracks progress with paired loaded
 * and ready flags. activityClosed is set when the page stops and keeps late responses from routing
 * or showing the load-error dialog.
 */
package com.module.subject.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.lib.ad.subject.BgAdItemStruct;
import com.lib.ad.subject.SequenceAdItemStruct;
import com.lib.ad.subject.SequenceAdStruct;
import com.lib.ad.util.RequestCallback;
import com.lib.baseView.LoadingOverlay;
import com.lib.baseView.MedusaActivity;
import com.lib.control.PageManager;
import com.lib.control.PageRecord;
import com.lib.data.model.GlobalModel;
import com.lib.hostbusiness.R;
import com.lib.router.AppRouterUtil;
import com.lib.router.BackPressHandler;
import com.lib.router.BasicRouterInfo;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.util.CollectionUtil;
import com.lib.util.CommonUtil;
import com.lib.util.UiHelper;
import com.lib.view.widget.dialog.DialogWindow;
import com.module.subject.cache.SubjectInfoCache;
import com.module.subject.cache.SubjectUtils;
import com.module.subject.loader.SubjectHttpRequestManager;
import com.plugin.res.ResManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主要用于专题页路由，请求数据对参数校验，并传递进去页面。
 */
public class SubjectTransferActivity extends MedusaActivity {
    private static final String TAG = "SubjectTransferActivity";

    private static final int DEFAULT_PAGE_SIZE = 72;
                            //专题页道具入口  0:服务端数据 1:大数据
    private static final int DATA_SOURCE_BIG_DATA  = 1;

    private FocusImageView backgroundView;

    /**
     * 0 requests server data. Any other value takes the unsupported path in loadSubject.
     */
    private int dataSource = 0;
    private Context context;

    private String subjectCode;
    private GlobalModel.VideoDetail subjectModel;
    private boolean subjectLoaded;

    private BgAdItemStruct bgAd;
    private boolean bgAdLoaded;
    private boolean seqAdLoaded;
    private List<SequenceAdItemStruct> videoAds;
    private SequenceAdItemStruct guidePicAd;

    private boolean bgReady = false;
    private boolean seqReady = false;

    private boolean activityClosed = false;

    private String selectSid = "";
    private String alg = "";
    private String biz = "";

    private String sourcePage = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activityClosed = false;
        // Everything, including the request, happens only on a fresh creation. A recreated
        // instance sets nothing up.
        if (savedInstanceState == null) {
            View view = ResManager.getInstance().inflate(R.layout.activity_transfer, null, false);
            context = view.getContext();
            setContentView(view);
            backgroundView = (FocusImageView) findViewById(R.id.subject_transfer_bg);
            backgroundView.setImageDrawable(UiHelper.createBackgroundDrawable());

            // The loading overlay stays until subjectFeedback hides it.
            LoadingOverlay.showLoading(this.getSingleActivity());
            Uri uri = getRouterUri();
            subjectCode = uri.getQueryParameter("linkValue");
            selectSid = uri.getQueryParameter("selectSid");
            alg = uri.getQueryParameter("alg");
            biz = uri.getQueryParameter("biz");
            String dataFlag = uri.getQueryParameter("dataSource");
            //专题页道具入口  0:服务端数据 1:大数据
            if (!TextUtils.isEmpty(dataFlag)) {
                try {
                    dataSource = Integer.parseInt(dataFlag);
                } catch (Exception e) {
                    ServiceManager.getLogService().develop(TAG, "parse dataSource(String) to int error:" + e);
                }
            }

            // An empty code is only reported, and loading still goes ahead.
            if (TextUtils.isEmpty(subjectCode))
                SubjectUtils.publishError("005-001-0006, code is empty");
            PageRecord record = getPageRecord();
            if (record != null) {
                // The source page uuid becomes the prefix of both the onward link and the cache
                // keys.
                sourcePage = record.uuid;
            }
            loadSubject();
        }
    }

    @Override
    public void initPageManager() {
        // put router info into cache
        CommonUtil.putMemoryValue("com.app.main.router.params", getRouterUri());
    }

    @Override
    protected void onStopPage() {
        super.onStopPage();
        // From here on, responses skip routing and the load-error dialog.
        activityClosed = true;
        ServiceManager.getLogService().develop(TAG, "SubjectTransferActivity--onSop");
    }

    private void loadSubject() {
        if (dataSource == 0) {
            SubjectHttpRequestManager.requestSubjectData(subjectCode, sourcePage, subjectFeedback);
        } else {
            SubjectUtils.publishError("005-002-0008, not support big data, subjectCode=" + subjectCode);
            AppRouterUtil.showRouterNotSupportDialog(singleActivity, routerDialogListener);
        }
    }

    /**
     * Subject types that also wait for sequence ads in checkAdsReady. 101, which is set for
     * multi-sequence subjects, is not among them.
     */
    private boolean isTypeSupported(int subType) {
        switch (subType) {
            case 2:
            case 7:
            case 8:
                return true;
        }
        return false;
    }

    private void jumpToPage(GlobalModel.VideoDetail subModel) {
        if (subModel == null) {
            return;
        }
        ServiceManager.getLogService().develop(TAG, "jumpToPage -- code = " + subModel.channelName);
        // 100005 by default, or 100006 when the subject has more than one vodItems entry.
        int routerCode = 100005;
        if (hasMultipleSequences(subModel)) {
            routerCode = 100006;
        }

        BasicRouterInfo.BasicRouterInfoBuilder builder = new BasicRouterInfo.BasicRouterInfoBuilder();
        builder.setLinkType(routerCode);
        // Joined with a colon, so source 'p1' and code 's9' give 'p1:s9'.
        builder.setLinkValue(sourcePage + ":" + subjectCode);
        builder.setSelectSid(selectSid);
        builder.setAlg(alg);
        builder.setBiz(biz);
        builder.setOperateMode("keyFinishAndStart");
        AppRouterUtil.routerTo(context, builder.build());
    }

    private boolean hasMultipleSequences(GlobalModel.VideoDetail subModel) {
        if (subModel != null && subModel.vodItems != null && subModel.vodItems.size() > 1) {
            return true;
        }
        return false;
    }

    /**
     * Returns whether everything needed before routing has arrived. The background step runs once
     * both the subject and the background ad responses are in. It then clears both loaded flags so
     * that each pair of responses is used once.
     */
    private boolean checkAdsReady() {
        // subject bg ad check
        if (subjectLoaded && bgAdLoaded) {
            if (subjectModel != null && bgAd != null && !TextUtils.isEmpty(bgAd.backgroundImage)) {
                // The background image is kept in sid, and the model is cached under sourcePage
                // plus channelName.
                subjectModel.sid = bgAd.backgroundImage;
                Map<String, GlobalModel.VideoDetail> subjectMap = SubjectInfoCache.getSubjectInfoMap();
                if (subjectMap == null) {
                    subjectMap = new HashMap<>();
                }
                subjectMap.put(sourcePage + ":" + subjectModel.channelName, subjectModel);
                CommonUtil.putMemoryValue("com.app.sub.subjectinfo", subjectMap);
            }
            bgReady = true;
            subjectLoaded = false;
            bgAdLoaded = false;
        }
        // subject sequence ad check
        if (subjectModel != null && isTypeSupported(subjectModel.width) && seqAdLoaded) {
            // isSelected marks a model whose ads are already merged, so the merge happens at most
            // once. The first group's items must also be non-empty, and an ad must match the
            // channel.
            if (subjectModel != null && hasProgramList(subjectModel) && isSequenceAdMatched() && !subjectModel.isSelected) {
                subjectModel.extra = guidePicAd;
                ArrayList<GlobalModel.NavigationInfo> items = SubjectUtils.mergeAdItems(videoAds, subjectModel.iconCache.get(0).items);
                // The merged list replaces the first group's items; a null or empty result leaves it
                // untouched.
                if (items != null && items.size() > 0) {
                    subjectModel.iconCache.get(0).items.clear();
                    subjectModel.iconCache.get(0).items.addAll(items);
                    subjectModel.isSelected = true;
                }
            }
            seqReady = true;
            seqAdLoaded = false;
        }
        // Supported types need both bgReady and seqReady. For example, type 7 with only the
        // background ready returns false, while type 101 returns bgReady alone.
        return subjectModel != null && isTypeSupported(subjectModel.width) ? bgReady && seqReady : bgReady;
    }

    private boolean isSequenceAdMatched() {
        // Matches when the first video ad or the guide picture ad has the subject's channelName as
        // its sid.
        return (!CollectionUtil.isEmpty(videoAds) && videoAds.get(0).sid.equals(subjectModel.channelName))
                || (guidePicAd != null && guidePicAd.sid.equals(subjectModel.channelName));
    }

    private boolean hasProgramList(GlobalModel.VideoDetail subModel) {
        return subModel != null && subModel.iconCache != null && subModel.iconCache.size() > 0
                && subModel.iconCache.get(0).items != null && subModel.iconCache.get(0).items.size() > 0;
    }

    private void showLoadError() {
        final String title = ResManager.getInstance().getString(R.string.dialog_title_prompt);
        final String message = ResManager.getInstance().getString(R.string.dialog_failed_get_content_try_again);
        final String ok = ResManager.getInstance().getString(R.string.dialog_back_btn);

        // Built on the top activity rather than this one. Both the back button and cancelling run
        // the shared back handling.
        DialogWindow.DialogBuilder builder = new DialogWindow.DialogBuilder(PageManager.getInstance().getTopActivity());
        builder.setTitle(title).setMessage(message).setPositiveButton(ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BackPressHandler.handleBackPress();
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                BackPressHandler.handleBackPress();
            }
        }).show();
    }

    private EventParams.IFeedback subjectFeedback = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int type, String url, boolean result, T object) {
            ServiceManager.getLogService().develop(TAG, "subjectData request back-- result -- " + result);
            // Hides the overlay and marks the subject as loaded, whatever the result.
            LoadingOverlay.hideLoading(PageManager.getInstance().getTopActivity());
            subjectLoaded = true;
            if (result && object != null) {
                GlobalModel.VideoDetail subjectDatil = (GlobalModel.VideoDetail) object;
                // Multi-sequence subjects are forced to width 101 before the template check, so
                // that value decides whether the template is enabled.
                if (hasMultipleSequences(subjectDatil)) {
                    subjectDatil.width = 101;
                }
                if (SubjectUtils.isTemplateEnabled(subjectDatil.width, subjectDatil.height)) {
                    if (SubjectUtils.hasSubjectItems(subjectDatil)) {
                        subjectModel = (GlobalModel.VideoDetail) object;
                        // Routes only if the page has not stopped. The model is kept either way.
                        if (!activityClosed) {
                            jumpToPage(subjectModel);
                        }
                    } else {
                        SubjectUtils.publishError((dataSource == 1 ? "005-002-0004" : "005-002-0002") + ", program list is empty");
                        if (!activityClosed) {
                            showLoadError();
                        }
                    }
                } else {
                    // A width and height that fail the template check lead to the unsupported
                    // dialog.
                    SubjectUtils.publishError("005-001-0007, not support, subjectModel=" + subjectDatil.width + ", subModel=" + subjectDatil.height);
                    AppRouterUtil.showRouterNotSupportDialog(singleActivity, routerDialogListener);
                }
            } else {
                SubjectUtils.publishError((dataSource == 1 ? "005-002-0003" : "005-002-0001") + ", data request error");
                if (!activityClosed) {
                    showLoadError();
                }
            }
        }
    };

    /**
     * On success, caches the ad under sourcePage plus subjectCode. For any result, marks the ad as
     * loaded and routes once checkAdsReady passes and the model has items.
     */
    private RequestCallback<BgAdItemStruct> bgAdCallback = new RequestCallback<BgAdItemStruct>() {
        // Holds the shared map between calls and is reloaded from SubjectInfoCache on each
        // success.
        Map<String, Object> bgAdCache;
        @Override
        public void onFinish(boolean result, BgAdItemStruct object) {
            ServiceManager.getLogService().develop(TAG, "BgAd request back-- result -- " + result);
            bgAdLoaded = true;
            if (result && object != null) {
                bgAd = object;
                bgAdCache = SubjectInfoCache.getBgAdMap();
                if (bgAdCache == null) {
                    bgAdCache = new HashMap<>();
                }
                bgAdCache.put(sourcePage + ":" + subjectCode, bgAd);
                CommonUtil.putMemoryValue("com.app.sub.bg.ad", bgAdCache);
            }
            if (checkAdsReady() && SubjectUtils.hasSubjectItems(subjectModel) && !activityClosed) {
                jumpToPage(subjectModel);
            }
        }
    };

    private RequestCallback<SequenceAdStruct> seqAdCallback = new RequestCallback<SequenceAdStruct>() {
        @Override
        public void onFinish(boolean result, SequenceAdStruct object) {
            ServiceManager.getLogService().develop(TAG, "SequenceAd request back-- result -- " + result);
            seqAdLoaded = true;
            if (result && object != null) {
                // A failed response keeps the previous ads. A success with no guide picture clears
                // guidePicAd.
                videoAds = object.mVideoAdList;
                if (!CollectionUtil.isEmpty(object.mGuidePicAdList)) {
                    guidePicAd = object.mGuidePicAdList.get(0);
                } else {
                    guidePicAd = null;
                }
            }
            if (checkAdsReady() && SubjectUtils.hasSubjectItems(subjectModel) && !activityClosed) {
                jumpToPage(subjectModel);
            }
        }
    };

    /**
     * All three dialog outcomes lead to the same back handling.
     */
    private AppRouterUtil.DialogClickListener routerDialogListener = new AppRouterUtil.DialogClickListener() {
        @Override
        public void click() {
            BackPressHandler.handleBackPress();
        }

        @Override
        public void cancle() {
            BackPressHandler.handleBackPress();
        }

        @Override
        public void back() {
            BackPressHandler.handleBackPress();
        }
    };
}

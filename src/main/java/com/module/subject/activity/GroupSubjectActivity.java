/*
 * Multi-group subject page that reads the subject key and pass-through statistics values from the
 * router URI, builds a GroupSubjectPageManager from the cached subject model, and reports enter
 * and exit views. onCreate parses the URI before super.onCreate. initPageManager loads the model
 * and writes the selected level codes into PlaybackSession. onPageDestroy reports the exit and
 * drops the session and this subject's cached entries.
 */
package com.module.subject.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.telvino.lib.uisdk.focus.AnimationSetter;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.hm.playsdk.BasePlayActivity;
import com.lib.control.PageManager;
import com.lib.control.PageRecord;
import com.lib.data.model.GlobalModel;
import com.lib.hostbusiness.R;
import com.lib.router.AppRouterUtil;
import com.lib.util.CommonUtil;
import com.module.subject.cache.SubjectInfoCache;
import com.module.subject.cache.SubjectStats;
import com.module.subject.manager.GroupSubjectPageManager;
import com.module.subject.manager.PlaybackSession;
import com.plugin.res.ResManager;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: GroupSubjectActivity
 * @Description: 多分组专题页
 */
public class GroupSubjectActivity extends BasePlayActivity {

    private FocusManagerLayout focusLayout;

    private String linkValue;
    private String subjectCode;
    private String subjectId;

    protected Map<String, String> extraParams = new HashMap<>();
    private String selectSid;

    private String alg = "";    //上页穿透参数
    private String biz = "";    //上页穿透参数
    private GlobalModel.VideoDetail subjectModel;
    private boolean restored = false;   //页面是否恢复

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        View view = ResManager.getInstance().inflate(R.layout.activity_group_subject, null, false);
        setContentView(view);

        Uri uri = getRouterUri();
        if (uri != null) {
            linkValue = uri.getQueryParameter("linkValue");
            // A linkValue with a colon splits at the first colon only, so 'a:b:c' gives code 'a'
            // and id 'b:c'. Without a colon the whole value is the id and subjectCode stays null.
            if (!TextUtils.isEmpty(linkValue) && linkValue.contains(":")) {
                String[] array = linkValue.split(":", 2);
                subjectCode = array[0];
                subjectId = array[1];
            } else {
                subjectId = linkValue;
            }
            selectSid = uri.getQueryParameter("selectSid");
            alg = uri.getQueryParameter("alg");
            biz = uri.getQueryParameter("biz");
            // The old map is cleared and then replaced by the map parsed from selectSid, which
            // supplies the firstLevel and secondLevel codes.
            extraParams.clear();
            extraParams = AppRouterUtil.speAttributeConveToMap(selectSid);
        }
        if (savedInstanceState != null)
            restored = true;

        // Parsing runs first so that the fields initPageManager reads are already set if it is
        // called during super.onCreate.
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null && pageManager != null)
            pageManager.onRevertBundle(savedInstanceState);

        // subjectModel is set only by initPageManager, and only when the cache has the subject.
        // Without it, no layout is built and nothing is reported.
        if (subjectModel != null) {
            // The enter view is reported only on a fresh start, not when the page is restored from
            // saved state.
            if (!restored) {
                // When the router gave no alg, the model's coverUrl and posterUrl stand in for alg
                // and biz.
                if (TextUtils.isEmpty(alg)) {
                    alg = subjectModel.coverUrl;
                    biz = subjectModel.posterUrl;
                }
                SubjectStats.reportSubjectView(subjectId, "true", subjectModel.width, "enter", alg, biz);
            }

            initLayout();
        }
    }

    @Override
    protected void onSaveBundle(Bundle outState) {
        super.onSaveBundle(outState);
        if (this.pageManager != null) {
            pageManager.onSaveBundle(outState);
        }
    }

    @Override
    public void initPageManager() {
        // The cache is keyed by both parts of linkValue. On a miss, pageManager stays unset.
        GlobalModel.VideoDetail model = SubjectInfoCache.getSubject(subjectCode, subjectId);
        if (model != null) {
            subjectModel = model;
            String firstCode = extraParams.get("firstLevel");
            String secondCode = extraParams.get("secondLevel");
            // summary and director carry the first and second level codes into the model that
            // PlaybackSession shares.
            subjectModel.summary = firstCode;
            subjectModel.director = secondCode;
            PlaybackSession.getInstance().setCurrentModel(subjectModel);
            PlaybackSession.getInstance().putSecondCode(firstCode, secondCode);

            pageManager = new GroupSubjectPageManager(subjectCode, restored);
            pageManager.bindActivity(getSingleActivity());
            pageManager.addViewManager();
        }
    }

    @Override
    public void onBackPressed() {
        PageRecord top = PageManager.getInstance().getTopRecord();
        // Back is handled only when this page is the top record or there is no record, so a press
        // routed here while another page is on top does nothing.
        if (top == null || top.getActivity() == this) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStopPage() {
        super.onStopPage();
    }

    @Override
    protected void onPageDestroy() {
        super.onPageDestroy();
        if (subjectModel != null) {
            if (TextUtils.isEmpty(alg)) {
                alg = subjectModel.coverUrl;
                biz = subjectModel.posterUrl;
            }
            SubjectStats.reportSubjectView(subjectId, "true", subjectModel.width, "exit", alg, biz);
        }
        // Teardown clears the session, the router parameters stored under this key, and this
        // subject's cached model and background ad.
        PlaybackSession.release();
        CommonUtil.removeMemoryValue("com.app.main.router.params");
        SubjectInfoCache.removeSubject(subjectCode, subjectId);
        SubjectInfoCache.removeBgAd(subjectCode, subjectId);
    }

    private void initLayout() {
        //添加布局管理器
        focusLayout = (FocusManagerLayout) findViewById(R.id.group_subject_root_layout);
        //设置焦点框动画效果
        focusLayout.setAnimationSetter(new AnimationSetter(15, 200, 1.03f, 1.03f, 0.0f, 1.0f));

        // Needs pageManager, which initPageManager creates in the same step that sets
        // subjectModel; initLayout runs only when subjectModel is set.
        pageManager.initViews();
    }

}

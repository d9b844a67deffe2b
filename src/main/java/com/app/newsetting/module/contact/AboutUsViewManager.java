/*
 * Drives the about-us settings panel: it shows a banner image and two focusable entries, routes
 * Enter on those entries to web pages, and passes Back to the panel's event listener. bindView
 * must run first because every other method reads the context and views it caches. The entry focus
 * is saved to a Bundle as a single 0/1 index and restored from it. The agreement page comes from
 * an unzipped copy in the app cache when one exists and no download is running, otherwise from a
 * page bundled in the assets.
 */
package com.app.newsetting.module.contact;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.app.newsetting.entity.CommonItem;
import com.app.newsetting.helper.SettingTextUtils;
import com.app.newsetting.view.SettingSpecialButton;
import com.app.settings.R;
import com.bumptech.glide.Glide;
import com.telvino.lib.uisdk.util.KeyEventUtil;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.core.AppInitializer;
import com.lib.data.model.GlobalModel;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.service.ServiceManager;
import com.lib.trans.page.bus.BaseViewManager;
import com.lib.util.VersionUtils;
import com.lib.util.filedownload.FileDownLoadListener;
import com.lib.util.filedownload.FileDownLoadManager;
import com.lib.util.filedownload.FileDownLoadParams;
import com.plugin.res.ResManager;

import java.io.File;

/**
 * <code>{@link AboutUsViewManager}</code>
 * <desc>
 * the about us describe
 */
public class AboutUsViewManager extends BaseViewManager {

    private static final String TAG = "AboutUsViewManager";

    /**
     * Bundle key under which onSaveBundle stores 1 when the second (privacy) entry had focus and 0
     * otherwise.
     */
    private static final String KEY_FOCUS_INDEX = "key_about_focusIndex";

    private Context context;
    private FocusManagerLayout focusManager;
    private ImageView aboutImage;
    private SettingSpecialButton userAgreementButton;
    private SettingSpecialButton privacyButton;

    @Override
    public void bindView(View view) {
        super.bindView(view);
        context = view.getContext();
        // The root view itself is cast, so this manager only works when bound to a layout whose
        // root is a FocusManagerLayout; it is kept so focus can be moved during restore.
        focusManager = (FocusManagerLayout)view;
        aboutImage = (ImageView) view.findViewById(R.id.view_about_us_img_info);
        userAgreementButton = (SettingSpecialButton) view.findViewById(R.id.view_user_agreement_btn);
        privacyButton = (SettingSpecialButton) view.findViewById(R.id.view_user_privacy_btn);
    }

    /**
     * The data argument is ignored; the image URL comes from shared preferences, and both entries
     * get fixed titles and the same pair of arrow icons.
     */
    @Override
    public <T> void setData(T data) {
        String url = (String) AppInitializer.getStorageManager().getSharedPreferenceData("key_preference_about_us", "", 2);
        // An empty or missing preference falls back to the bundled drawable; with a URL, Glide
        // shows that same drawable until the remote image has loaded.
        if (!TextUtils.isEmpty(url)) {
            Glide.with(context).load(url).placeholder(R.drawable.settings_img_contactus).into(aboutImage);
        } else {
            aboutImage.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.settings_img_contactus));
        }
        CommonItem infoItem = new CommonItem(ResManager.getInstance().getString(R.string.setting_title_contact_us), "");
        infoItem.setIcons(R.drawable.common_icon_arrow_normal_right, R.drawable.common_icon_arrow_highlighted_right);
        userAgreementButton.setData(infoItem);

        CommonItem infoItem1 = new CommonItem(ResManager.getInstance().getString(R.string.setting_title_privacy), "");
        infoItem1.setIcons(R.drawable.common_icon_arrow_normal_right, R.drawable.common_icon_arrow_highlighted_right);
        privacyButton.setData(infoItem1);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing the drawable when the panel stops lets the loaded bitmap be released while the
        // panel is not shown.
        aboutImage.setImageDrawable(null);
    }

    @Override
    public <T> void onSaveBundle(T t) {
        super.onSaveBundle(t);
        if (t instanceof Bundle) {
            Bundle bundle = (Bundle) t;
            // Only two focus positions exist, so one flag is enough: 1 means the privacy entry, 0
            // means anything else.
            bundle.putInt(KEY_FOCUS_INDEX, privacyButton.hasFocus() ? 1 : 0);

        }
    }

    @Override
    public <T> void onRevertBundle(T t) {
        super.onRevertBundle(t);
        if (t instanceof Bundle) {
            Bundle bundle = (Bundle) t;
            // A bundle saved without the key yields 0, which leaves focus where the layout puts it
            // by default.
            int focusIndex = bundle.get(KEY_FOCUS_INDEX) != null ?
                    (int) bundle.get(KEY_FOCUS_INDEX) : 0;
            if (focusManager != null && focusIndex > 0) {
                // Focus is moved in a posted runnable so it runs from the view's message queue
                // after this restore call has returned.
                focusManager.post(new Runnable() {
                    @Override
                    public void run() {
                        focusManager.setFocusedView(privacyButton, 0);
                    }
                });
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The base class result is discarded; the return value below depends only on this panel's
        // own handling.
        super.dispatchKeyEvent(event);
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (KeyEventUtil.getKeyCode(event)) {
                // Enter is acted on at key-down; the entry holding focus picks the destination,
                // and returning true consumes the event.
                case KeyEvent.KEYCODE_ENTER: //点击跳转
                    if (userAgreementButton.hasFocus()) {
                        AppRouterUtil.routerTo(context, new BasicRouterInfo.BasicRouterInfoBuilder()
                                .setLinkType(12)
                                .setLinkValue(getAgreementUrl())
                                .build());
                        return true;
                    } else if (privacyButton.hasFocus()) {
                        // Unlike the first entry, the page address goes in the sid field while the
                        // link value is a fixed name.
                        AppRouterUtil.routerTo(context, new BasicRouterInfo.BasicRouterInfoBuilder()
                                .setLinkType(12)
                                .setLinkValue("userAgreement")
                                .setSid(getPrivacyUrl())
                                .build());
                        return true;
                    }
                    break;

                default:
                    break;
            }
        } else if (KeyEvent.ACTION_UP == event.getAction()) {
            switch (KeyEventUtil.getKeyCode(event)) {
                // Back is handled on key-up and passed to the panel's listener with this manager's
                // id and the about-us title instead of being handled here.
                case KeyEvent.KEYCODE_BACK: //返回键
                    eventListener.handleViewManager(getViewManagerId(),
                           768,
                           ResManager.getInstance().getString(R.string.setting_title_about_us));
                    return true;
                default:
                    break;
            }
        }
        // Any key not handled above is returned unconsumed so the caller can process it.
        return false;
    }

    /**
     * Uses the cached index.html URL from getCachedIndexUrl unless it is empty or a download is
     * running (the folder is emptied when a download starts), in which case the bundled asset page
     * is returned.
     */
    private String getAgreementUrl() {
        String path = getCachedIndexUrl();
        if (TextUtils.isEmpty(path) || downloading) {
            path = "file:///android_asset/tvapp_protocol/index.html";
        } else {
            ServiceManager.getLogService().develop(TAG, "use cache data: path=" + path);
        }
        return path;
    }

    private String getPrivacyUrl() {
        return "file:///android_asset/tvapp_privacy/index.html";
    }

    /**
     * 下载用户协议页面
     */
    private boolean downloading = false;
    /**
     * Fetches the agreement archive only when the in-memory model exists, its subtitle is a newer
     * version than the stored local one (or the version string resource when none is stored), and
     * a cache path can be built from its URL. It empties the target folder, sets downloading so
     * getAgreementUrl serves the asset page meanwhile, and records the new version only after a
     * successful download and unzip.
     */
    private void downloadUserAgreement() {
        String default_version = ResManager.getInstance().getString(R.string.user_protocol_version);
        String local_version = (String) AppInitializer.getStorageManager().getSharedPreferenceData("key_local_user_agreement_version", default_version, 2);
        final GlobalModel.TextInfo apiModel = (GlobalModel.TextInfo) AppInitializer.getStorageManager().getMemoryData("key_user_agreement");
        if (apiModel == null) {
            return;
        }
        if (!VersionUtils.isLowerVersion(local_version, apiModel.subtitle)) {
            return;
        }
        final String path = getLocalPath(apiModel);
        if (TextUtils.isEmpty(path)) {
            return;
        }
        downloading = true;
        SettingTextUtils.deleteDirContents(new File(path).getParentFile());
        ServiceManager.getLogService().publish(TAG, "begin to download user agreement file...");
        FileDownLoadManager.downloadAndUnzip(0, apiModel.imageUrl, path, apiModel.title, new FileDownLoadListener() {
            @Override
            public void onFileLoad(boolean b, FileDownLoadParams fileDownLoadParams) {

            }

            @Override
            public void onFileLoadEnd(boolean b, FileDownLoadParams fileDownLoadParams) {
                // The flag is cleared on failure too, so the agreement falls back to the asset
                // page; with no version saved, a later call will try again.
                downloading = false;
                if (b) {
                    AppInitializer.getStorageManager().saveSharedPreferenceData("key_local_user_agreement_version", apiModel.subtitle, 2);
                }
                ServiceManager.getLogService().publish(TAG, "onFileLoadEnd(), success=" + b);
            }
        });
    }

    /**
     * Builds the archive's cache location from the last path segment of imageUrl, e.g. a URL
     * ending in /proto_v3.zip gives <cacheDir>/user_protocol/proto_v3.zip; returns an empty string
     * when the model or URL is missing or the segment does not contain zip.
     */
    private String getLocalPath(GlobalModel.TextInfo apiModel) {
        String path = "";
        if (apiModel != null && !TextUtils.isEmpty(apiModel.imageUrl)) {
            try {
                int spxIndex = apiModel.imageUrl.lastIndexOf("/");
                String fileName = apiModel.imageUrl.substring(spxIndex + 1);
                if (fileName.contains("zip")) {
                    path = context.getCacheDir() + "/user_protocol/" + fileName;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return path;
    }

    /**
     * Derives the unzipped page by cutting the archive path at .zip, so
     * <cacheDir>/user_protocol/proto_v3.zip maps to <cacheDir>/user_protocol/proto_v3/index.html,
     * returned as a file URL only if that file exists. A name containing zip but not .zip makes
     * indexOf return -1, substring throws, and the catch leads to an empty result.
     */
    private String getCachedIndexUrl() {
        GlobalModel.TextInfo apiModel = (GlobalModel.TextInfo) AppInitializer.getStorageManager().getMemoryData("key_user_agreement");
        String path = getLocalPath(apiModel);
        try {
            if (!TextUtils.isEmpty(path)) {
                String unzipFilePath = path.substring(0, path.indexOf(".zip")) + "/index.html";
                File file = new File(unzipFilePath);
                if (file.exists()) {
                    return "file:///" + unzipFilePath;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}

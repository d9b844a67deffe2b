/*
 * Carries one screen-saver material from the content service: its URL, MD5, display time and jump
 * settings. The constructor derives a cache file name from the URL, and loadAsDrawable reads the
 * image from that name inside the given cache directory. expose and click send analytics events
 * tagged with creativeId, and click also routes to a target built from the link fields. The ready
 * flag starts false and is raised only through setReady.
 */
package com.quadarix.android.service.impl.screen.saver;

import android.graphics.drawable.Drawable;

import com.lib.ad.util.IMaterial;
import com.lib.bi.BiLogHelper;
import com.lib.data.model.GlobalModel;
import com.lib.file.Md5Utils;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.service.ServiceManager;
import com.lib.util.CommonUtil;

import java.io.File;
import java.util.Map;

/**
 * Screen-saver material from the content service. The cache file name is fixed at construction
 * from the URL.
 */
public class CmsMaterial implements IMaterial {
    protected String url;
    protected String md5;
    protected long duration;
    protected boolean jumpable;
    protected String jumpTip;
    protected String creativeId;

    // 跳转相关字段
    protected int linkType;
    protected String linkValue;
    protected String parentSid;
    protected String contentType;
    protected String packageName;
    protected String jumpParameter;
    public GlobalModel.ProgramInfo virtualProgram;

    protected String fileName;
    /**
     * Only setReady writes this, and only to true, so once set it stays true for the object's
     * life.
     */
    protected boolean ready;

    /**
     * Gates the view event in expose; clearExposeFlag is the only way to reset it.
     */
    private boolean exposed;

    /**
     * The name is "cms_" + the MD5 of the URL + the last path segment, e.g. ".../b/x.png" becomes
     * "cms_<md5>_x.png". The prefix is what CmsManager.cleanupCache matches.
     */
    public CmsMaterial(String url, long duration) {
        this.url = url;
        this.duration = duration;
        // Trailing empty strings are dropped by split, so "a/b/" gives ["a","b"] and the name ends
        // in "_b". A URL with no slash yields the whole URL as the last segment. A null url throws
        // here.
        String[] split = this.url.split("/");
        this.fileName = String.format("cms_%s_%s", Md5Utils.md5(url), split[split.length - 1]);
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void setReady() {
        ready = true;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getMd5() {
        return md5;
    }

    @Override
    public long getDuration() {
        // duration is in seconds; 10 gives 10000 ms.
        return duration * 1000;
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public boolean canJump() {
        return jumpable;
    }

    @Override
    public String getJumpTip() {
        return jumpTip;
    }

    @Override
    public Drawable loadAsDrawable(File cacheDir) {
        // Uses the same fileName as the constructor, so the drawable is read from the file the
        // download step writes under that name.
        return MaterialGroup.loadDrawable(new File(cacheDir, fileName).getAbsolutePath());
    }

    @Override
    public void clearExposeFlag() {
        exposed = false;
    }

    /**
     * A view is reported at most once until clearExposeFlag resets the flag, so repeated showings
     * in between count only once.
     */
    @Override
    public void expose() {
        if (!exposed) {
            exposed = true;
            Map<String, String> params = BiLogHelper.getInstance().newEventMap();
            // alg and biz are added with null values only while a page route is current; otherwise
            // the keys are absent from the event.
            if (null != AppRouterUtil.getCurrPageRouteUri()) {
                params.put("alg", null);
                params.put("biz", null);
            }
            params.put("creative_id", creativeId);
            BiLogHelper.getInstance().sendEventAsync("ad_screensaver_view", false, params);
        }
    }

    /**
     * The click event is sent even when no route can be built.
     */
    @Override
    public void click() {
        // Routing runs before the analytics event is built, so a route failure that returns null
        // still leaves the click reported.
        BasicRouterInfo routerInfo = buildRouterInfo();
        if (routerInfo != null) {
            AppRouterUtil.routerTo(CommonUtil.getAppContext(), routerInfo);
        }

        Map<String, String> params = BiLogHelper.getInstance().newEventMap();
        if (null != AppRouterUtil.getCurrPageRouteUri()) {
            params.put("alg", null);
            params.put("biz", null);
        }
        params.put("creative_id", creativeId);
        BiLogHelper.getInstance().sendEventAsync("ad_screensaver_click", false, params);
    }

    /**
     * Unknown link types are not rejected. The default branch fills every field from linkValue.
     * Only type 86 without a virtual program yields null.
     */
    private BasicRouterInfo buildRouterInfo() {
        BasicRouterInfo.BasicRouterInfoBuilder builder = new BasicRouterInfo.BasicRouterInfoBuilder();
        // Set before the switch so every case carries it; only case 86 overrides it.
        builder.setLinkType(linkType);
        switch (linkType) {
        case 1: {
            builder.setLinkValue(linkValue);
            builder.setSid(linkValue);
            builder.setContentType(contentType);
            break;
        }
        // Types 4, 35 and 58 pass only the link value, while 12 and 64 pass it only as the sid.
        case 4: {
            builder.setLinkValue(linkValue);
            break;
        }
        case 12: {
            builder.setSid(linkValue);
            break;
        }
        case 35: {
            builder.setLinkValue(linkValue);
            break;
        }
        case 58: {
            builder.setLinkValue(linkValue);
            break;
        }
        case 64: {
            builder.setSid(linkValue);
            break;
        }
        // Type 65 is the only case that sets jumpParameter, and it sets the sid rather than the
        // link value.
        case 65: {
            builder.setSid(linkValue);
            builder.setPackageName(packageName);
            builder.setJumpParameter(jumpParameter);
            break;
        }
        case 86: {
            // 虚拟节目在此处转换成 linkType 1 处理
            if (virtualProgram != null) {
                builder.setLinkType(1);
                builder.setSid(virtualProgram.sid);
                builder.setLinkValue(virtualProgram.sid);
                builder.setContentType(virtualProgram.contentType);
            } else {
                ServiceManager.getLogService().publish("CmsMaterial", "004-015-0005-parse virtual list failed");
                return null;
            }
            break;
        }
        // packageName and contentType are passed here as well, unlike most numbered cases.
        default:
            builder.setLinkValue(linkValue);
            builder.setTitle(linkValue);
            builder.setSid(linkValue);
            builder.setContentType(contentType);
            builder.setPackageName(packageName);
            break;
        }
        return builder.build();
    }
}

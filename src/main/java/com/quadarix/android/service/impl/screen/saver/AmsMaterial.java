/*
 * Wraps one ad returned by AdAccess and exposes its image URL, md5, display time and jump settings
 * through IMaterial. Its cache file name is built from the URL with the "ams_" prefix that
 * AmsManager's cleanup looks for. click opens the ad's target through the app router when the link
 * type is supported, then reports the click. expose reports a showing.
 */
package com.quadarix.android.service.impl.screen.saver;

import android.graphics.drawable.Drawable;

import com.lib.ad.util.AdAccess;
import com.lib.ad.util.AdItemStruct;
import com.lib.ad.util.IMaterial;
import com.lib.ad.util.NewAdStruct;
import com.lib.file.Md5Utils;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.service.ServiceManager;
import com.lib.util.CommonUtil;

import java.io.File;

public class AmsMaterial implements IMaterial {
    private static final String TAG = "AmsMaterial";

    private boolean ready;
    private String fileName;

    public AdItemStruct adItem;
    public NewAdStruct adStruct;
    public NewAdStruct.Seq seq;
    public NewAdStruct.Material material;

    /**
     * Must run after material is set and before getFileName, which otherwise returns null. The
     * name is "ams_", then the md5 of the full URL, "_", and the last path segment. A URL ending
     * in "/img/a.jpg" gives "ams_<md5>_a.jpg", so two URLs with the same last segment still map to
     * different files.
     */
    public void buildFileName() {
        String[] split = getUrl().split("/");
        fileName = String.format("ams_%s_%s", Md5Utils.md5(getUrl()), split[split.length - 1]);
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
        return material.adMaterialUrl;
    }

    @Override
    public String getMd5() {
        return material.md5;
    }

    @Override
    public long getDuration() {
        // The ad data gives seconds and callers get milliseconds, so 15 becomes 15000.
        return seq.adDuration * 1000;
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public boolean canJump() {
        return seq.jumpInfo.jumpStatus;
    }

    @Override
    public String getJumpTip() {
        return seq.jumpInfo.jumpWarn;
    }

    @Override
    public Drawable loadAsDrawable(File cacheDir) {
        return MaterialGroup.loadDrawable(new File(cacheDir, fileName).getAbsolutePath());
    }

    @Override
    public void clearExposeFlag() {}

    @Override
    public void expose() {
        AdAccess.ins().actionScreenSaverExpose(this);
    }

    @Override
    public void click() {
        // A null router info skips navigation, but the click is still reported below.
        BasicRouterInfo routerInfo = buildRouterInfo();
        if (null != routerInfo) {
            AppRouterUtil.routerTo(CommonUtil.getAppContext(), routerInfo);
        }

        AdAccess.ins().actionScreenSaverClick(this);
    }

    /**
     * Maps the ad's jump info onto a router request by link type, filling only the fields that
     * type uses. Returns null for link type 86 without a virtual program, and for any type not
     * listed.
     */
    private BasicRouterInfo buildRouterInfo() {
        BasicRouterInfo routerInfo = null;
        BasicRouterInfo.BasicRouterInfoBuilder builder = new BasicRouterInfo.BasicRouterInfoBuilder();
        builder.setLinkType(seq.jumpInfo.linkType);
        // Types 12 and 64 carry the target as sid only, 4 and 58 as link value only, and type 1
        // puts the same value in both.
        switch (seq.jumpInfo.linkType) {
        case 1: {
            builder.setSid(seq.jumpInfo.linkValue);
            builder.setLinkValue(seq.jumpInfo.linkValue);
            builder.setContentType(seq.jumpInfo.contentType);
            break;
        }
        case 4: {
            builder.setLinkValue(seq.jumpInfo.linkValue);
            break;
        }
        case 12: {
            builder.setSid(seq.jumpInfo.linkValue);
            break;
        }
        case 27: {
            builder.setSid(seq.jumpInfo.linkValue);
            builder.setLiveType(seq.jumpInfo.liveType);
            builder.setLiveType2(seq.jumpInfo.liveType2);
            break;
        }
        case 58: {
            builder.setLinkValue(seq.jumpInfo.linkValue);
            break;
        }
        case 64: {
            builder.setSid(seq.jumpInfo.linkValue);
            break;
        }
        case 65: {
            builder.setSid(seq.jumpInfo.linkValue);
            builder.setPackageName(seq.jumpInfo.packageName);
            builder.setJumpParameter(seq.jumpInfo.jumpParameter);
            break;
        }
        case 86: {
            // 虚拟节目在此处转换成 linkType 1 处理
            if (seq.jumpInfo.virtualProgram != null) {
                // The builder's link type was already set to 86 above, so it is overwritten here.
                builder.setLinkType(1);
                builder.setSid(seq.jumpInfo.virtualProgram.sid);
                builder.setLinkValue(seq.jumpInfo.virtualProgram.sid);
                builder.setContentType(seq.jumpInfo.virtualProgram.contentType);
            } else {
                ServiceManager.getLogService().publish(TAG, "004-015-0005-parse virtual list failed");
                return routerInfo;
            }
            break;
        }
        default: {
            ServiceManager.getLogService().publish(TAG, String.format("004-015-0005-does not support link type %d", seq.jumpInfo.linkType));
            return routerInfo;
        }
        }
        routerInfo = builder.build();
        return routerInfo;
    }
}

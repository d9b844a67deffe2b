/*
 * Turns watermark (logo) placement reports from the player into an on-screen box and passes it to
 * the view layer. Incoming bundles are parsed into one shared WaterMaskInfo in one of two forms.
 * Type 1 comes from a flagged logoInfo sub-bundle that gives sizes and margins as fractions of the
 * video. Type 0 gives pixel sizes and offsets in video coordinates. On a show request, the stored
 * info is mapped from video coordinates onto the screen, allowing for the player's aspect mode,
 * letterbox bars and an optional display rect; a null result hides the watermark instead. Parsing
 * also redraws right away whenever the shared play parameters have waterMaskVisible set.
 */
package com.hm.playsdk.model.watermask;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;

import com.telvino.lib.uisdk.util.ScaleUtil;
import com.hm.playsdk.define.PlayAdController;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.define.PlayDefine;
import com.hm.playsdk.define.msg.ControllerStrMsg;
import com.hm.playsdk.event.PlayMsgCenter;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.log.PlayUtil;
import com.hm.playsdk.mid.moretv.TvbPlayer;
import com.hm.playsdk.model.base.IModel;
import com.hm.playsdk.model.base.PlayModelDefine;
import com.hm.playsdk.viewModule.ViewMessages;

import java.util.HashMap;

public class WaterMaskModel implements IModel {
    /**
     * Shared between parsing and drawing: doAction fills it from each report and showWaterMask
     * reads it; it is null only after release, until the next report recreates it.
     */
    protected PlayDefine.WaterMaskInfo maskInfo;

    public WaterMaskModel() {
        if(maskInfo == null){
            maskInfo = new PlayDefine.WaterMaskInfo();
        }
    }

    /**
     * Any non-empty action returns true, including actions not handled here; only a null or empty
     * action returns false.
     */
    @Override
    public Object doAction(TvbPlayer player, String action, Object object) {
        boolean result;
        if (TextUtils.isEmpty(action)) {
            result = false;
        } else {
            result = true;
            if ("onGetWaterMaskPosition".equals(action)) {
                parseWaterMaskBundle(player, object);
            } else if ("makeWaterMaskView".equals(action)) {
                showWaterMask(player);
            } else if ("resetWaterMaskInfo".equals(action)) { //重置watermask数据
                // After release maskInfo is null, so this reset does nothing.
                if (maskInfo != null) {
                    maskInfo.reset();
                }
            }
        }
        return result;
    }

    private void parseWaterMaskBundle(TvbPlayer player, Object object) {
        if (object instanceof Bundle) {
            Bundle bundle = (Bundle) object;
            if (maskInfo == null) {
                maskInfo = new PlayDefine.WaterMaskInfo();
            }
            PlayUtil.logWarn("BaseWaterMaskImpl WaterMask onGetWaterMaskPosition param:" + bundle.toString());
            // Flagged bundles carry type 1 info, with sizes and margins as fractions of the video
            // size given by dimension as "width:height"; e.g. "1280:720" with a width fraction of
            // 0.1 gives a 128-pixel-wide logo.
            if(bundle.containsKey("flag") && "sohu".equals(bundle.getString("flag"))){
                Bundle sohuLogoBundle = bundle.getBundle("logoInfo");
                if(sohuLogoBundle != null) {
                    maskInfo.type = 1;
                    int logo = sohuLogoBundle.getInt("logo");
                    maskInfo.show = logo == 1;
                    maskInfo.extras = sohuLogoBundle;
                    String dimen = sohuLogoBundle.getString("dimension");
                    if(!TextUtils.isEmpty(dimen)){
                        String[] arrDimen = dimen.split(":");
                        // A dimension that does not split into two numbers leaves the earlier
                        // video size in place, and the fraction-based sizes below use whatever
                        // size was stored before.
                        if(arrDimen != null && arrDimen.length == 2){
                            try{
                                maskInfo.videoWidth = Integer.valueOf(arrDimen[0]);
                                maskInfo.videoHeight = Integer.valueOf(arrDimen[1]);
                            }catch (Exception e){
                                PlayUtil.logError("onGetWaterMaskPosition sohu logo dimension error! msg:" + e.getMessage());
                            }
                        }
                    }
                    float width = sohuLogoBundle.getFloat("width");
                    float height = sohuLogoBundle.getFloat("height");
                    maskInfo.width = (int) (maskInfo.videoWidth * width);
                    maskInfo.height = (int) (height * maskInfo.videoHeight);

                    int logoleft = sohuLogoBundle.getInt("logoleft");
                    float side_margin = sohuLogoBundle.getFloat("side_margin");
                    maskInfo.x = (int) (maskInfo.videoWidth * side_margin);
                    maskInfo.leftAligned = true;
                    // logoleft equal to 84 switches to right alignment, and x becomes the left
                    // offset of a logo whose right edge sits side_margin from the right; e.g. 1280
                    // wide, side_margin 0.05, width 0.1 gives x = 1280 * 0.85 = 1088.
                    if(logoleft == 84){
                        maskInfo.leftAligned = false;
                        maskInfo.x = (int) (maskInfo.videoWidth * (1 - side_margin - width));
                    }

                    float top_margin = sohuLogoBundle.getFloat("top_margin");
                    maskInfo.y = (int) (top_margin * maskInfo.videoHeight);
                }

            }else {
                // Plain bundles give pixel values in video coordinates; each group is copied only
                // when its first key is present, so a report without width keeps the previous logo
                // box.
                maskInfo.type = 0;
                if (bundle.containsKey("width")) {
                    maskInfo.width = bundle.getInt("width");
                    maskInfo.height = bundle.getInt("height");
                    maskInfo.x = bundle.getInt("Xaxis");
                    maskInfo.y = bundle.getInt("Yaxis");
                    maskInfo.show = bundle.getBoolean("isShow");
                }

                if(bundle.containsKey("videoHeight")) {
                    maskInfo.videoHeight = bundle.getInt("videoHeight");
                    maskInfo.videoWidth = bundle.getInt("videoWidth");
                    // The size is inferred from the logo box only when both video dimensions are
                    // non-positive; if just one is, the info is kept as it is and drawing later
                    // returns null.
                    if(maskInfo.videoHeight <= 0 && maskInfo.videoWidth <= 0) {
                        int[] videoSize = getVideoSizeForLogo(maskInfo.width, maskInfo.height, maskInfo.x, maskInfo.y);
                        if(videoSize != null && videoSize.length >= 2) {
                            maskInfo.videoWidth = videoSize[0];
                            maskInfo.videoHeight = videoSize[1];
                        }
                    }
                }
                PlayUtil.logWarn("BaseWaterMaskImpl WaterMask onGetWaterMaskPosition water mask:" + maskInfo);
            }
        }
        // This runs even for a non-Bundle object, which then redraws from the unchanged info.
        PlayAdController params = PlayInfoCenter.getPlayParams();
        if(params != null && params.waterMaskVisible){
            showWaterMask(player);
        }
    }

    /**
     * Maps four exact logo boxes (width, height, x, y) to a video size, e.g. 224x70 at (36, 36)
     * gives 1280x720; any other box gives null and leaves the video size unset.
     */
    private int[] getVideoSizeForLogo(int width, int height, int x, int y) {
        if(width == 112 && height == 36 && x == 18 && y == 18){
            return new int[]{640, 352};
        }else if(width == 148 && height == 48 && x == 24 && y == 24){
            return new int[]{640, 480};
        }else if(width == 224 && height == 70 && x == 36 && y == 36){
            return new int[]{1280, 720};
        }else if(width == 320 && height == 105 && x == 10 && y == 25){
            return new int[]{1280, 720};
        }else {
            return null;
        }
    }

    /**
     * A null map from the builder means nothing can be placed, so the view is told to hide the
     * watermark.
     */
    private void showWaterMask(TvbPlayer player) {
        HashMap<String,Integer> map = buildWaterMaskInfo(player, maskInfo);
        if(map != null) {
            ViewMessages.showWatermask(true, map);
        }else{
            ViewMessages.showWatermask(false, null);
        }
    }

    /**
     * Delegates type 1 info to the fraction-based builder and builds type 0 here. Returns null
     * when the mask is hidden, the player or the context activity is missing, or any size is
     * non-positive. The map keys are width, height, x, y, rect (1 when scaled into the display
     * rect) and logotype.
     */
    private HashMap<String,Integer> buildWaterMaskInfo(TvbPlayer player, PlayDefine.WaterMaskInfo mask) {
        HashMap<String,Integer> waterMarkMap = null;
        PlayUtil.logDebug("BaseWaterMaskImpl getWaterMaskInfo maskInfo:" + mask);
        if(mask != null && mask.show && player != null) {
            if(mask.type == 1) {
                waterMarkMap = buildSohuWaterMaskInfo(player, mask);
            }else {
                PlayAdController params = PlayInfoCenter.getPlayParams();
                Activity activity = null;
                if(params != null) {
                    activity = (Activity) params.context;
                }
                int mVideoWidth = mask.videoWidth;
                int mVideoHeight = mask.videoHeight;
                if (mVideoWidth <= 0 || mVideoHeight <= 0 || activity == null) {
                    return null;
                }
                if (mask.height <= 0 || mask.width <= 0) {
                    return null;
                }

                int videoViewWidth = ScaleUtil.screenWidth;
                int videoViewHeight = ScaleUtil.screenHeight;
                // e.g. a 1920x1088 screen is treated as 1920x1080, while a 1920x1080 screen is
                // kept.
                if(videoViewHeight % 10 != 0){ //高度不是10的倍数时按16:9计算
                    videoViewHeight = videoViewWidth * 9 / 16;
                }
                int logoPosX = mask.x;
                int logoPosY = mask.y;
                int mWidth = mask.width;
                int mHeight = mask.height;
                PlayUtil.logWarn("BaseWaterMaskImpl WaterMask getWaterMaskInfo mVideoHeight: " + mVideoHeight + " mVideoWidth: " + mVideoWidth);
                // Play type 3 stretches the video to 4:3 and type 2 to 16:9 at the source height,
                // and the logo width and x are rescaled with it; e.g. 640x480 under type 2 becomes
                // 853 wide, and a 148-pixel logo becomes 148 * 853 / 640 = 197.
                int scale = player.getPlayType();
                int realVideoWidth;
                if (scale == 3) {
                    realVideoWidth = mVideoHeight * 4 / 3;
                } else if (scale == 2) {
                    realVideoWidth = mVideoHeight * 16 / 9;
                } else {
                    realVideoWidth = mVideoWidth;
                }
                mWidth = mWidth * realVideoWidth / mVideoWidth;
                logoPosX = logoPosX * realVideoWidth / mVideoWidth;
                mVideoWidth = realVideoWidth;

                int logoPosXForVideoView = -1;
                int logoPosYForVideoView = -1;
                int logoWidthForVideoView = -1;
                int logoHeightForVideoView = -1;
                int logoMarginLeft = 0;
                int logoMarginTop = 0;
                if (mVideoHeight > 0 && mVideoWidth > 0) {
                    // Aspect ratios are compared by cross-multiplying. A wider video fills the
                    // width with bars above and below, a narrower one fills the height with bars
                    // left and right, and every logo value is scaled by the same screen-to-video
                    // factor. E.g. 640x480 on 1920x1080 gives 691200 < 921600, so the left margin
                    // is (1920 - 1440) / 2 = 240, and a 148x48 logo at x 24 becomes 333x108 at x
                    // 54.
                    if (mVideoWidth * videoViewHeight > videoViewWidth * mVideoHeight) {
                        // video on the top and bottom
                        logoMarginTop = (videoViewHeight - videoViewWidth * mVideoHeight / mVideoWidth) / 2;
                        logoHeightForVideoView = mHeight * videoViewWidth / mVideoWidth;
                        logoWidthForVideoView = mWidth * videoViewWidth / mVideoWidth;
                        logoPosXForVideoView = logoPosX * videoViewWidth / mVideoWidth;
                        logoPosYForVideoView = logoPosY * videoViewWidth / mVideoWidth;
                    } else if (mVideoWidth * videoViewHeight < videoViewWidth * mVideoHeight) {
                        // video on the left and right
                        logoMarginLeft = (videoViewWidth - mVideoWidth * videoViewHeight / mVideoHeight) / 2;
                        logoHeightForVideoView = mHeight * videoViewHeight / mVideoHeight;
                        logoWidthForVideoView = mWidth * videoViewHeight / mVideoHeight;
                        logoPosXForVideoView = logoPosX * videoViewHeight / mVideoHeight;
                        logoPosYForVideoView = logoPosY * videoViewHeight / mVideoHeight;
                    } else {
                        logoHeightForVideoView = mHeight * videoViewWidth / mVideoWidth;
                        logoWidthForVideoView = mWidth * videoViewHeight / mVideoHeight;
                        logoPosXForVideoView = logoPosX * videoViewHeight / mVideoHeight;
                        logoPosYForVideoView = logoPosY * videoViewWidth / mVideoWidth;
                    }
                }
                // x is measured from the right: it is the gap between the logo's right edge and
                // the screen's right edge, e.g. 1920 - (54 + 240 + 333) = 1293. y is measured from
                // the top and includes the top margin.
                int videoViewPositionXEnd = videoViewWidth - (logoPosXForVideoView + logoMarginLeft + logoWidthForVideoView);
                int videoViewPositionYEnd = logoPosYForVideoView + logoMarginTop;

                int logoPosX_surface_relative;
                int logoPosY_surface_relative;
                // Moving both edges out by 22 and adding 44 to each size below grows the box by 22
                // pixels on every side, with the position clamped at zero; e.g. x 1293 becomes
                // 1271 and width 333 becomes 377.
                if (videoViewPositionXEnd - 22 > 0) {
                    logoPosX_surface_relative = videoViewPositionXEnd - 22;
                } else {
                    logoPosX_surface_relative = 0;
                }
                if (videoViewPositionYEnd - 22 > 0) {
                    logoPosY_surface_relative = videoViewPositionYEnd - 22;
                } else {
                    logoPosY_surface_relative = 0;
                }
                // A logo larger than a third of the screen in either dimension, or one that scaled
                // down to zero, is not shown.
                if (videoViewHeight / 3 < logoHeightForVideoView || videoViewWidth / 3 < logoWidthForVideoView
                        || logoHeightForVideoView <= 0 || logoWidthForVideoView <= 0) {
                    return null;
                }
                int finalWidth = (int) (1.0f * logoWidthForVideoView) + 44;
                int finalHeight = (int) (logoHeightForVideoView * 1.0f) + 44;
                boolean rectForDx = false;
                PlayData playData = PlayInfoCenter.getPlayData();
                Rect rect = null;
                if(playData != null){
                    rect = playData.getRect();
                }
                // When a display rect exists and the scale-mode status comes back as Boolean
                // false, the box is scaled from full screen into the rect and offset by its
                // corner. Any other status skips this step. E.g. a 960x540 rect at (100, 50) turns
                // width 377 into 188 and x 1271 into 100 + 635 = 735.
                Object backupIsFull = PlayMsgCenter.getInstance().sendMsgForResult(new ControllerStrMsg(PlayModelDefine.ID.ACTION_PLAYSTATUS, "getPlayStatus", PlayDefine.PLAY_STATUS.GET_SCALEMODE));
                if (rect != null && backupIsFull instanceof Boolean && !(boolean)backupIsFull) {
                    int showWidth = rect.right - rect.left;
                    int showHeight = rect.bottom - rect.top;
                    finalWidth = finalWidth * showWidth / videoViewWidth;
                    finalHeight = finalHeight * showHeight / videoViewHeight;
                    logoPosX_surface_relative = rect.left + showWidth * logoPosX_surface_relative / videoViewWidth;
                    logoPosY_surface_relative = rect.top + logoPosY_surface_relative * showHeight / videoViewHeight;
                    rectForDx = true;
                }
                PlayUtil.logWarn("BaseWaterMaskImpl WaterMask getWaterMaskInfo videoViewHeight:" + videoViewHeight + " videoViewWidth:" + videoViewWidth + " logoHeight:" + logoHeightForVideoView + " logoWidth:" + logoWidthForVideoView);
                PlayUtil.logWarn("BaseWaterMaskImpl WaterMask getWaterMaskInfo finalWidth:" + finalWidth + " finalHeight:" + finalHeight
                        + " logoPosX: " + logoPosX_surface_relative + ", logoPosY: " + logoPosY_surface_relative);

                waterMarkMap = new HashMap<>();
                waterMarkMap.put("width", finalWidth);
                waterMarkMap.put("height", finalHeight);
                waterMarkMap.put("x", logoPosX_surface_relative);
                waterMarkMap.put("y", logoPosY_surface_relative);
                waterMarkMap.put("rect", rectForDx ? 1 : 0);
                waterMarkMap.put("logotype", 0);

            }
        }
        return waterMarkMap;
    }

    //按logo信息中的比例计算搜狐水印的位置与大小
    private HashMap<String,Integer> buildSohuWaterMaskInfo(TvbPlayer player, PlayDefine.WaterMaskInfo mask) {
        // Recomputes the type 1 box from the stored fractions against the area the video fills on
        // screen, not against the source size used while parsing; the parsed width and height only
        // decide whether anything is shown.
        HashMap<String,Integer> waterMarkMap = null;
        PlayUtil.logDebug("BaseWaterMaskImpl getSohuWaterMaskInfo maskInfo:" + mask);
        if(mask != null && mask.extras != null && mask.show){
            if(player == null){
                return null;
            }
            int mVideoWidth = mask.videoWidth;
            int mVideoHeight = mask.videoHeight;

            if (mVideoWidth <= 0 || mVideoHeight <= 0) {
                return null;
            }
            if(mask.height <= 0 || mask.width <= 0){ //若查询到的logo信息没有尺寸信息，则不显示
                return null;
            }
            int videoViewWidth = ScaleUtil.screenWidth;
            int videoViewHeight = ScaleUtil.screenHeight;
            if(videoViewHeight % 10 != 0){ //高度不是10的倍数时按16:9计算
                videoViewHeight = videoViewWidth * 9 / 16;
            }
            int logoPosX = -1;
            int logoPosY = -1;

            int logoPosXDir = 0;
            int logoPosYDir = 0;

            int logoHeightForVideoView = -1;
            int logoWidthForVideoView = -1;
            // For play types 3 and 2 the source aspect ratio is replaced by 4:3 or 16:9, then
            // compared with the screen ratio to fit the video by width or by height and centre it.
            double ratio = (double) videoViewWidth /videoViewHeight;
            double mVideoScale = 1.0d * mVideoWidth / mVideoHeight;

            PlayUtil.logDebug("BaseWaterMaskImpl getSohuWaterMaskInfo water mask mVideoHeight: " + mVideoHeight + ", mVideoWidth: " + mVideoWidth);
            int scale = player.getPlayType();
            PlayUtil.logDebug("BaseWaterMaskImpl getSohuWaterMaskInfo water mask scale:" + scale);
            if (scale == 3) {
                mVideoScale = 4 * 1.0d / 3;
            } else if (scale == 2) {
                mVideoScale = 16 * 1.0d / 9;
            }
            // e.g. a 1920x1080 screen with play type 3 has ratio 1.78 > 1.33, so the height branch
            // gives a 1440x1080 area with a 240-pixel left offset.
            if(ratio < mVideoScale) { //views  为 16:9, videos为4:3时，就出现这种情况
                //此时按宽适配
                mVideoWidth = videoViewWidth;
                mVideoHeight = (int)(mVideoWidth/mVideoScale);
                logoPosYDir =  (videoViewHeight - mVideoHeight) /2;
            }else if(ratio > mVideoScale) { //views 为 4:3, videos为16:9时，就出现这种情况
                //此时按高来适配
                mVideoHeight = videoViewHeight;
                mVideoWidth = (int) (mVideoHeight*mVideoScale);
                logoPosXDir =  (videoViewWidth - mVideoWidth)/2;
            }else {
                mVideoWidth = videoViewWidth;
                mVideoHeight = videoViewHeight;
            }

            if(mVideoHeight > 0 && mVideoWidth > 0) {
                PlayUtil.logDebug("BaseWaterMaskImpl getSohuWaterMaskInfo water mask mVideoWidth: " + mVideoWidth
                        + " videoViewHeight: " + videoViewHeight
                        + " videoViewWidth: " + videoViewWidth
                        + " mVideoHeight: " + mVideoHeight);
                PlayUtil.logDebug("BaseWaterMaskImpl getSohuWaterMaskInfo water mask mVideoWidth * videoViewHeight: " + mVideoWidth * videoViewHeight
                        + " videoViewWidth * mVideoHeight: " + videoViewWidth * mVideoHeight);

                float width = mask.extras.getFloat("width");
                float height = mask.extras.getFloat("height");
                // With that 1440x1080 area, a width fraction of 0.1 gives 144, and a side_margin
                // of 0.05 gives x 72, shifted to 312 by the offset below.
                logoWidthForVideoView = (int) (mVideoWidth * width);
                logoHeightForVideoView = (int) (height * mVideoHeight);

                int logoleft = mask.extras.getInt("logoleft");
                float side_margin = mask.extras.getFloat("side_margin");
                logoPosX = (int) (mVideoWidth * side_margin);
                if(logoleft == 84){
                    // Only logoleft 84 changes alignment here; otherwise leftAligned keeps the
                    // value set while parsing.
                    mask.leftAligned = false;
                    logoPosX = (int) (mVideoWidth * (1 - side_margin - width));
                }

                logoPosY =(int) (mask.extras.getFloat("top_margin") * mVideoHeight);
            }
            logoPosX += logoPosXDir;
            logoPosY += logoPosYDir;

            // Left-aligned logos are nudged 5 pixels up and left, right-aligned ones 10 up and
            // right; in the example x 312 becomes 307.
            if(mask.leftAligned) {
                logoPosX -= 5;
                logoPosY -= 5;
            }else {
                logoPosX += 10;
                logoPosY -= 10;
            }// +10 -10

            PlayUtil.logDebug("BaseWaterMaskImpl getSohuWaterMaskInfo water mask videoViewHeight: " + videoViewHeight
                    + ", videoViewWidth: " + videoViewWidth + ", logHeight: " + logoHeightForVideoView
                    + ", logWidth: " + logoWidthForVideoView);
            if( logoHeightForVideoView <= 0 || logoWidthForVideoView <= 0) {
                return null;
            }
            PlayUtil.logDebug("BaseWaterMaskImpl getSohuWaterMaskInfo water mask makeWaterMaskView, logPosX: " + logoPosX + ", logPosY: " + logoPosY);
            PlayAdController params = PlayInfoCenter.getPlayParams();
            if(params == null) {
                return null;
            }
            boolean rectForDx = false;
            PlayData playData = PlayInfoCenter.getPlayData();
            Rect rect = null;
            if(playData != null){
                rect = playData.getRect();
            }
            // Unlike the type 0 path, scaling into the display rect depends only on disableRect,
            // not on the scale-mode status.
            if (rect != null && !params.disableRect) { //按显示区域的比例调整宽高与位置
                int showWidth = rect.right - rect.left;
                int showHeight = rect.bottom - rect.top;
                logoWidthForVideoView = logoWidthForVideoView * showWidth / videoViewWidth;
                logoHeightForVideoView = logoHeightForVideoView * showHeight / videoViewHeight;
                logoPosX = rect.left + logoPosX * showWidth / videoViewWidth;
                logoPosY = rect.top + logoPosY * showHeight / videoViewHeight;
                rectForDx = true;

            }
            waterMarkMap = new HashMap<>();
            waterMarkMap.put("width",logoWidthForVideoView);
            waterMarkMap.put("height",logoHeightForVideoView);
            waterMarkMap.put("x",logoPosX);
            waterMarkMap.put("y",logoPosY);
            waterMarkMap.put("rect", rectForDx ? 1 : 0);
            waterMarkMap.put("logotype", 1);
        }
        return waterMarkMap;
    }

    /**
     * Resets and drops the shared info; a later report recreates it, and a show request before
     * then hides the watermark.
     */
    @Override
    public void release() {
        if(maskInfo != null){
            maskInfo.reset();
            maskInfo = null;
        }
    }

}

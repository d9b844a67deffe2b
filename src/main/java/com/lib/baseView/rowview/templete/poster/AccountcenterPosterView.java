/*
 * Shows an account poster whose avatar, name, background and text colours follow a login status
 * from the item's accountPosterInfo. setData calls changeStatus, which cancels pending loads and
 * sets the text style, then loads the avatar. For a plain login, the loaded bitmap goes to
 * ColorExtractTask through HttpRequest.execute, and the extracted colour is posted back as a
 * gradient background. The listener and runnable check mStatus and the current data, so late
 * results for an older item or status are dropped.
 */
package com.lib.baseView.rowview.templete.poster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.rowview.drawable.GradientBackgroundDrawable;
import com.lib.baseView.rowview.imageloader.PosterImageLoader;
import com.lib.baseView.rowview.templete.poster.base.PosterView;
import com.lib.baseView.widget.NetShadowFocusImageView;
import com.lib.common.R;
import com.lib.data.table.CardInfo;
import com.lib.data.table.ElementInfo;
import com.lib.https.HttpRequest;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lib.service.ServiceManager;
import com.lib.trans.event.task.InputOutputTask;
import com.lib.view.widget.NetFocusImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.plugin.res.ResManager;

public class AccountcenterPosterView extends PosterView {

    /**
     * These constants are compared against accountPosterInfo.status. Any other value is stored by
     * changeStatus but loads no avatar.
     */
    private static final int STATUS_NO_LOGIN = 0;      //未登录
    private static final int STATUS_LOGIN = 1;         //登录
    private static final int STATUS_LOGIN_VIP = 2;       //VIP登录

    private NetShadowFocusImageView mLogoView; //用户头像
    private FocusTextView mTitleView; //用户名

    private RelativeLayout.LayoutParams mLogoParams;
    private RelativeLayout.LayoutParams mTitleParams;

    /**
     * Starts at -1, matching none of the statuses, so the first changeStatus call always runs;
     * recycleImg puts it back.
     */
    private int mStatus = -1;

    public AccountcenterPosterView(Context context) {
        super(context);
    }

    public AccountcenterPosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AccountcenterPosterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void addContentView(CardInfo info) {
        // The not-logged-in look is applied as soon as the views exist, which writes the default
        // background URL into the current data.
        super.addContentView(info);
        addLogoView();
        changeStatus(STATUS_NO_LOGIN);
    }

    private void addLogoView() {
        if (mLogoView == null) {
            mLogoView = new NetShadowFocusImageView(getContext());
            addLogoShadow(false);
            mLogoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            mLogoParams = new RelativeLayout.LayoutParams(ScaleUtil.scale(142),
                    ScaleUtil.scale(142));
            mLogoParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            mLogoParams.topMargin = ScaleUtil.scale(40);
            mLogoView.setLayoutParams(mLogoParams);
            addView(mLogoView, mLogoParams);

            mTitleView = new FocusTextView(getContext());
            mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    ScaleUtil.scale(30));
            mTitleView.setTextColor(Color.WHITE);
            mTitleView.setTypeface(Typeface.DEFAULT_BOLD);
            mTitleView.setShadowLayer(ScaleUtil.scale(2), 0, ScaleUtil.scale(2), Color.parseColor("#4C000000"));
            mTitleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mTitleParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            mTitleParams.topMargin = ScaleUtil.scale(192);
            addView(mTitleView, mTitleParams);
        }
    }

    /**
     * The shadow is shown only once an avatar is in place. Its padding rect is scaled, unlike
     * FocusShadowConverter's.
     */
    private void addLogoShadow(boolean isLogin) {
        if (mLogoView != null) {
            if (isLogin) {
                mLogoView.setShadowDrawable(ResManager.getInstance().getDrawable(R.drawable.user_avatar_shadow),
                        new Rect(ScaleUtil.scale(42), ScaleUtil.scale(7), ScaleUtil.scale(42), ScaleUtil.scale(78)));
            } else {
                mLogoView.setShadowDrawable(null);
            }
        }
    }

    private SimpleImageLoadingListener mListener = new SimpleImageLoadingListener() {
        @Override
        public void onLoadingFailed(String s, View view, FailReason failReason) {
            // A failed avatar for a plain login falls back to the default avatar and background.
            // loadDefaultImg passes no listener, so this cannot recurse.
            if (mStatus == STATUS_LOGIN) {
                loadDefaultImg();
            }
        }

        @Override
        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
            // Colour extraction runs only for a plain login. VIP loads pass no listener and keep
            // the fixed VIP background.
            if (mStatus == STATUS_LOGIN) {
                HttpRequest.execute(null, new InputOutputTask[]{
                        new ColorExtractTask(bitmap)
                });
            }
            addLogoShadow(true);
        }
    };

    private void changeStatus(int status) {
        // The same status returns early, so repeated setData calls with an unchanged status do not
        // cancel or reload anything.
        if (mStatus == status) {
            return;
        }
        mStatus = status;
        // Pending avatar and background loads are dropped so a result for the previous status
        // cannot overwrite the new one.
        ImageLoader.getInstance().cancelDisplayTask(mLogoView);
        ImageLoader.getInstance().cancelDisplayTask(mImgView);

        // VIP uses dark text without a shadow. Every other status, including unknown values, uses
        // white text with a shadow.
        if (status != STATUS_LOGIN_VIP) {
            mTitleView.setShadowLayer(ScaleUtil.scale(2), 0, ScaleUtil.scale(2), Color.parseColor("#4C000000"));
            mTitleView.setTextColor(Color.WHITE);
        } else {
            mTitleView.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
            mTitleView.setTextColor(Color.parseColor("#532B1E"));
        }

        //未登录情况下需要强制背景
        if (mStatus == STATUS_NO_LOGIN) {
            // The item's data is changed in place, so its background URL stays the default for
            // this item.
            getData().getData().imgUrl = "medusa_default:launcher_user_bg_default.png";
            mTitleView.setText("登录");
            loadDefaultImg();
        }
    }

    //加载默认用户图片
    private void loadDefaultImg() {
        PosterImageLoader.display(getConverter(), (NetFocusImageView) mLogoView,
                "medusa_default:launcer_login_user_avatar_default.png", getImgRecyleTag(), (ImageLoadingListener) null);
        loadDefaultbg();
    }

    @Override
    public void setData(ElementInfo itemBean) {
        super.setData(itemBean);
        // With no accountPosterInfo, the poster falls back to the not-logged-in state.
        if (itemBean.getData().accountPosterInfo != null) {
            ServiceManager.getLogService().publish("AccountcenterPosterView", "accountPosterInfo:" +
                    itemBean.getData().accountPosterInfo);
            String url = itemBean.getData().accountPosterInfo.avatar;
            String title = itemBean.getData().accountPosterInfo.name;

            // changeStatus runs before the loads, so it cancels only earlier tasks, not the ones
            // started next.
            changeStatus(itemBean.getData().accountPosterInfo.status);
            if (mStatus == STATUS_LOGIN) {
                //登录
                PosterImageLoader.display(getConverter(), mLogoView, url, getImgRecyleTag(), mListener);
                mTitleView.setText(title);
            } else if (mStatus == STATUS_LOGIN_VIP) {
                //VIP登录
                PosterImageLoader.display(getConverter(), (NetFocusImageView) mLogoView, url, getImgRecyleTag(), (ImageLoadingListener) null);
                mTitleView.setText(title);
                // VIP writes a fixed background URL into the item data and loads it directly
                // instead of extracting a colour.
                getData().getData().imgUrl = "medusa_default:launcher_user_bg_vip.png";
                loadImgUrl(getData().getData().imgUrl);
            }
        } else {
            changeStatus(STATUS_NO_LOGIN);
        }
    }

    /**
     * Left empty so the base class does not load the card image; setData chooses it by status.
     */
    @Override
    protected void loadImg(ElementInfo itemBean) {
        //图片由setData按登录状态加载
    }

    private void loadDefaultbg() {
        loadImgUrl("medusa_default:launcher_user_bg_default.png");
        addLogoShadow(true);
    }

    @Override
    public void recycleImg() {
        super.recycleImg();
        if (mLogoView != null) {
            recycleView(mLogoView, false);
            mLogoView.setShadowDrawable(null, null);
        }
        // Reset to -1 so the next setData reapplies its status even if it equals the last one.
        mStatus = -1;
    }

    private class ColorExtractTask extends InputOutputTask {

        private Bitmap bitmap;
        /**
         * Captured when the task is built, so the runnable can tell whether the view has since
         * been bound to another item.
         */
        private Object data = getData();

        public ColorExtractTask(Bitmap bitmap){
            this.bitmap = bitmap;
        }

        @Override
        public <Params> void inputs(Params params) {

        }

        @Override
        public boolean doTask() {
            org.michaelevans.colorart.library.ColorArt colorPalette = new org.michaelevans.colorart.library.ColorArt(bitmap);
            int color = colorPalette.getBackgroundColor();
            ApplyBackgroundRunnable runnable = new ApplyBackgroundRunnable(color);
            runnable.data = data;
            post(runnable);
            return false;
        }

        @Override
        public <TResult> TResult outputs() {
            return null;
        }
    }

    private class ApplyBackgroundRunnable implements Runnable {

        private int color;
        private Object data;

        public ApplyBackgroundRunnable(int color) {
            this.color = color;
        }

        @Override
        public void run() {
            // Drops the result if the status changed or the view now shows other data.
            if (mStatus != STATUS_LOGIN || data != getData()) {
                return;
            }
            float hsv[] = new float[3];
            Color.colorToHSV(color, hsv);
            float h = hsv[0];
            float s = hsv[1];
            float v = hsv[2];
            // A colour with saturation above 0.2, or brightness between 0.2 and 0.8, gets a
            // gradient. For example, s 0.1 and v 0.9 (near white) falls to the default background.
            if (s > 0.2f || (v > 0.2f && v < 0.8f)) {
                // Hue is kept and saturation and value are fixed, giving a lighter end at
                // 0.30/0.72 and a darker one at 0.62/0.48 for every accepted colour.
                int toColor = android.graphics.Color.HSVToColor(new float[]{h, 0.30f, 0.72f});
                int fromColor = android.graphics.Color.HSVToColor(new float[]{h, 0.62f, 0.48f});
                Drawable[] drawables = new Drawable[]{
                        new GradientBackgroundDrawable(toColor, fromColor,
                                getConverter().getRound(getData())),
                        ResManager.getInstance().getDrawable(R.drawable.common_user_avatar_login)
                };
                LayerDrawable layerDrawable = new LayerDrawable(drawables);
                try {
                    mImgView.setImageDrawable(layerDrawable);
                } catch (Throwable e) {
                    ServiceManager.getLogService().publish("accountPoster", "set account poster backgroud error");
                }
                addLogoShadow(true);
            } else {
                //图片饱和度低且过深或过浅,采用默认背景
                loadDefaultbg();
            }
        }
    }
}

/*
 * Actor cell showing a head image with a shadow and a scrolling name beneath it. Gaining focus
 * starts the name scrolling and brightens it to white. Losing focus stops the scroll and dims the
 * name back. When the image is recycled, a placeholder drawable replaces the head image. The cell
 * reports ActorStarView as its module, which the base class uses to look up the parent row for
 * focus positioning.
 */
package com.app.basic.detail.module.actorStar;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.util.TypedValue;

import com.app.basic.R;
import com.app.basic.detail.DetailDefine;
import com.app.basic.detail.module.BaseDetailModuleItemView;
import com.app.basic.detail.module.BaseDetailModuleView;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.AbsListView;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.lib.baseView.rowview.drawable.PlaceholderDrawable;
import com.lib.baseView.widget.NetShadowFocusImageView;
import com.lib.util.UiHelper;
import com.plugin.res.ResManager;

/**
 * TD: 明星
 */

public class ActorStarItemView extends BaseDetailModuleItemView {
    public NetShadowFocusImageView ivHeadimg;
    public ScrollingTextView tvName;

    public ActorStarItemView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(final Context context) {
        // The cell uses the fixed actor item size from DetailDefine, which matches the row height
        // that ActorStarView sets.
        setLayoutParams(new AbsListView.LayoutParams(DetailDefine.ACTOR_ITEM_WIDTH, DetailDefine.ACTOR_ITEM_HEIGHT));
        setClipChildren(false);
        setFocusable(true);
        // Draws the focus drawable behind the content rather than over the head image.
        setDrawFocusAboveContent(false);
        setGravity(Gravity.CENTER_HORIZONTAL);

        //图片
        ivHeadimg = new NetShadowFocusImageView(context);
        // The id must be set before the name is laid out, because the name's BELOW rule refers to
        // it.
        ivHeadimg.setId(R.id.detail_actor_item_image);
        // The shadow is drawn with scaled insets of 10, 4, 10 and 16 around the image.
        ivHeadimg.setShadowDrawable(ResManager.getInstance().getDrawable(R.drawable.common_actors_shadow),
                new Rect(ScaleUtil.scale(10), ScaleUtil.scale(4), ScaleUtil.scale(10), ScaleUtil.scale(16)));
        RelativeLayout.LayoutParams mlp = new RelativeLayout.LayoutParams(ScaleUtil.scale(186 + 6), ScaleUtil.scale(186 + 6));
        addView(ivHeadimg, mlp);
        ivHeadimg.setScaleType(ImageView.ScaleType.FIT_XY);

        // Sets the focus drawable and its padding around the cell.
        UiHelper.FocusParamsBuilder.create().padding(39, 14, 39, 29).focusedDrawable(R.drawable.common_actors_focused)
                .applyTo(this);
        // 名字
        tvName = new ScrollingTextView(context);
        tvName.setGravity(Gravity.CENTER_HORIZONTAL);
        // The name area reuses the mlp variable, which now holds new params placed below the image
        // with a scaled 16 top margin.
        mlp = new RelativeLayout.LayoutParams(ScaleUtil.scale(185), ScaleUtil.scale(185));
        mlp.addRule(RelativeLayout.BELOW, R.id.detail_actor_item_image);
        mlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mlp.setMargins(0, ScaleUtil.scale(16), 0, 0);
        addView(tvName, mlp);
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleUtil.scale(28));
        tvName.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
        tvName.setIncludeFontPadding(false);

        setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Scrolling runs only while the cell is focused, and the colour switches between
                // white and white_60 in step with it.
                if (hasFocus) {
                    tvName.start();
                    tvName.setTextColor(ResManager.getInstance().getColor(R.color.white));
                } else {
                    tvName.finish();
                    tvName.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
                }
            }
        });
    }

    @Override
    public void recycleImg() {
        super.recycleImg();
        // Putting a placeholder in after the parent's recycle stops a reused cell from showing the
        // previous actor's image.
        final PlaceholderDrawable placeholderDrawable = new PlaceholderDrawable(new int[]{Integer.MAX_VALUE});
        ivHeadimg.setImageDrawable(placeholderDrawable);
    }

    @Override
    protected Class<? extends BaseDetailModuleView> getModuleViewClass() {
        // Used by getParentView to find the enclosing row when working out preview lengths.
        return ActorStarView.class;
    }

}

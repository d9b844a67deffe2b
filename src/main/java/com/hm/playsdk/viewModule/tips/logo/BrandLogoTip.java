/*
 * Controls a brand logo overlay whose visibility depends on screen mode, cycle play mode and an
 * allow flag. onCreate captures whether play data is in cycle mode and builds the view with it.
 * onUpdate sets the allow flag from a Boolean, and onShow2 does nothing until that flag is true.
 * On each screen-mode change the logo is first moved and scaled, then shown or hidden.
 */
package com.hm.playsdk.viewModule.tips.logo;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.define.PlayDefine;
import com.hm.playsdk.define.msg.MsgPlayEvent;
import com.hm.playsdk.event.PlayMsgCenter;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.viewModule.tips.PlayTipView;

public class BrandLogoTip extends PlayTipView<BrandLogoTipView> {
	private boolean mAllowShow = false;
	private boolean mCycleMode = false;

	public BrandLogoTip() {
		super("brandlogotip");
		animated = true;
	}

	@Override
	public void onCreate(Context context, RelativeLayout mainLayout, int id) {
		PlayData playData = PlayInfoCenter.getPlayData();
		if(null != playData && (playData.getPlayMode() == PlayDefine.PlayMode.MODE_CYCLE)){
			mCycleMode = true;
		}
		
		view = new BrandLogoTipView(context, mCycleMode);
		super.onCreate(context, mainLayout, id);
	}
	
	@Override
	protected void onShow2(){
		if (mAllowShow) {
			super.onShow2();
		} 
	}

	@Override
	public void onUpdate(Object obj) {

		// Non-Boolean updates leave mAllowShow unchanged but still reset the view's pptv flag to
		// false.
		if (obj instanceof Boolean)
			mAllowShow = ((Boolean) obj).booleanValue();

		view.setPptvFlag(false);
		super.onUpdate(obj);
	};

	@Override
	protected View getFocusView() {
		return null;
	};

	@Override
	public int getWeight() {

		PlayData playData = PlayInfoCenter.getPlayData();
		// Cycle mode is read from the current play data on each call, so the weight of 59 versus
		// 81 can differ from the mode captured in onCreate.
		if(null != playData && (playData.getPlayMode() == PlayDefine.PlayMode.MODE_CYCLE)){
			return 59;
		}
		
		return 81;
	};
	
	@Override
	public void onFullScreen(boolean isFullScreen, Rect rect) {
		animateLogo(isFullScreen, rect);

		// A true Boolean reply while not in full screen shows the logo and skips the mode rules
		// below; any other reply falls through to them.
		Object result = PlayMsgCenter.getInstance().sendMsgForResult(new MsgPlayEvent(28));
		if (result instanceof Boolean){
			boolean onPptv = (Boolean) result;
			if(onPptv && !isFullScreen){
				this.onShow2();
				return;
			}
		}

		if(isFullScreen){
			//全屏就隐藏，除非是循环播放
			if(mCycleMode){
				this.onShow2();
			}else{
				this.onHide2();
			}
		}else{
			//非全屏时隐藏
			this.onHide2();
		}
	}

	private void animateLogo(boolean isFullScreen, Rect rect){

		FocusImageView logoView = null;
		if(null != view){
			logoView = view.getLeftLogoView();
		}

		if(null != logoView){
			if(isFullScreen){
				//视频的Logo还原为原始状态
				logoView.animate()
						.scaleX(1.0f)
						.scaleY(1.0f)
						.translationX(0)
						.translationY(0)
						.setDuration(0).start();

			}else{
				// 计算缩到最小时，缩放比例， X轴偏移，Y轴偏移
				float scale = 0.7f;
				// In windowed mode the logo scales to 0.7 and shifts right by rect.left minus 105
				// scaled units. The vertical shift takes screenWidth * 9 / 16 as a 16:9 screen
				// height (1920 gives 1080), subtracts rect.bottom and 66 scaled units, and is
				// applied upward by negation.
				float translationX = rect.left - ScaleUtil.scale(106 - 1);
				float translationY = ScaleUtil.screenWidth * 9 / 16 - rect.bottom - ScaleUtil.scale(67 - 1);

				logoView.animate()
						.scaleX(scale)
						.scaleY(scale)
						.translationX(translationX)
						.translationY(-translationY)
						.setDuration(0).start();
			}
		}

	}
}

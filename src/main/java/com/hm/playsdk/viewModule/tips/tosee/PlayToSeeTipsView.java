/*
 * Trial-viewing tip: a full-width strip holding one text line with an OK-key icon, telling the
 * viewer they are watching a trial and can press OK to pay for the full title. Key-downs are
 * swallowed while an ad plays. On key-up, OK or Enter posts two controller messages and shows the
 * waiting loader. Other keys go to the base handler unless an ad is playing.
 */
package com.hm.playsdk.viewModule.tips.tosee;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.focus.FocusDrawable;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.hm.playsdk.R;
import com.hm.playsdk.define.PlayAdController;
import com.hm.playsdk.define.msg.ControllerStrMsg;
import com.hm.playsdk.event.PlayMsgCenter;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.resource.PlayResColor;
import com.hm.playsdk.resource.PlayViewHelper;
import com.hm.playsdk.viewModule.base.IPlayView;
import com.hm.playsdk.viewModule.baseview.AbstractPlayRelativeLayout;
import com.hm.playsdk.viewModule.ViewMessages;
import com.plugin.res.ResManager;

import java.util.HashMap;

public class PlayToSeeTipsView extends AbstractPlayRelativeLayout implements IPlayView {

	public PlayToSeeTipsView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		setFocusable(true);
		clearFocusDrable();

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Margins are in design units converted by ScaleUtil.scale, so the offset follows screen
		// size.
		params.setMargins(ScaleUtil.scale(67),ScaleUtil.scale(25), 0, 0);//主动支付提示：67,25
		setLayoutParams(params);

		FocusTextView toSeeTipstxt = PlayViewHelper.createTextView(context,
				PlayResColor.white_60, "", ScaleUtil.scale(30));
		toSeeTipstxt.setGravity(Gravity.CENTER_VERTICAL);
		toSeeTipstxt.setShadowLayer(ScaleUtil.scale(5), 0, ScaleUtil.scale(3),
				Color.BLACK);
		toSeeTipstxt.setCompoundDrawablePadding(ScaleUtil.scale(14));
		toSeeTipstxt.setText("正在试看，按[OK]键付费看全片");
		Drawable drawable = ResManager.getInstance().getDrawable(
				R.drawable.tip_icon_okkey);
		// setCompoundDrawables draws with the drawable's existing bounds, so they must be set
		// first; without them the icon would have zero size.
		drawable.setBounds(0, 0, ScaleUtil.scale(38), ScaleUtil.scale(44));
		toSeeTipstxt.setCompoundDrawables(drawable, null, null, null);

		FocusDrawable focusDrawable = new FocusDrawable(new ColorDrawable(
				Color.TRANSPARENT));
		FocusParams focus = new FocusParams(1, 1, 0, 0);
		focus.setFocusDrawable(focusDrawable);
		toSeeTipstxt.setFocusPadding(0, 0, 0, 0);

		addView(toSeeTipstxt);
	}

	@Override
	public void release() {

	}

	@Override
	public void onShow() {
		setVisibility(VISIBLE);

	}

	@Override
	public void onHide() {
		setVisibility(GONE);
	}

	@Override
	public boolean onGetKeyDown(int keyCode, KeyEvent event) {
		PlayAdController playParams = PlayInfoCenter.getPlayParams();
		if (playParams != null && playParams.isAdPlaying()) { // 播放广告，屏蔽按键
			return true;
		}
		// With no ad playing, the base class decides whether the key-down is consumed.
		return handActionDownByBase(keyCode, event);
	}

	@Override
	public boolean onGetKeyUp(int keyCode, KeyEvent event) {
		boolean isConsume = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			// OK or Enter is always consumed, even during an ad, unlike the default branch. It
			// sends controller message 5, shows the waiting loader, then sends message 22 named
			// "memberAuth" with memberAuthType 4.
			PlayMsgCenter.getInstance().sendMsg(
					new ControllerStrMsg(5, "1", false));
				//添加等待动画
				ViewMessages.showWaitingLoading(true);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("memberAuthType", 4);
				ControllerStrMsg controllerStrMsg = new ControllerStrMsg(
						22, "memberAuth", map);
				PlayMsgCenter.getInstance().sendMsg(controllerStrMsg);
			break;
		default:
			PlayAdController playParams = PlayInfoCenter.getPlayParams();
			// During an ad other keys are consumed with no action, because isConsume stays true.
			if (playParams != null && playParams.isAdPlaying()) { // 播放广告，屏蔽按键
				break;
			}
			isConsume = handActionUpByBase(keyCode, event);
			break;
		}

		return isConsume;
	}

	@Override
	public View getDefaultFocueView() {
		// The strip itself is the focus target, since init makes it focusable.
		return this;
	}

}

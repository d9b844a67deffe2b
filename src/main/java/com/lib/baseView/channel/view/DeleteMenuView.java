/*
 * Inflates a two-item delete menu ("delete one" above "delete all") inside a
 * DeleteMenuScrollLayout, with a rounded outline view and a shared focus drawable. Clicks on
 * either item reach the MenuClickListener as a boolean, and a menu or back key press asks the
 * listener to close the menu. A focus listener on the first item swaps the text colours of both
 * items. resetView puts focus and scroll back on the first item.
 */
package com.lib.baseView.channel.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.telvino.lib.uisdk.focus.AnimationSetter;
import com.telvino.lib.uisdk.focus.FocusDrawable;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.common.R;

public class DeleteMenuView extends FocusManagerLayout {

	private FocusTextView mDeleteOneView;
	private FocusTextView mDeleteAllView;
	private DeleteMenuScrollLayout mScrollView;

	private MenuClickListener mMenuClickListener;

	/**
	 * Maps the item id to a boolean: true for delete one, false for delete all. Clicks are dropped
	 * while no listener is set.
	 */
	private OnClickListener mClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mMenuClickListener != null) {
				if (v.getId() == R.id.delete_one_view) {
					mMenuClickListener.onClickListener(true);
				} else if (v.getId() == R.id.delete_all_view) {
					mMenuClickListener.onClickListener(false);
				}
			}
		}
	};

	public DeleteMenuView(Context context) {
		super(context);
		init(context);
	}

	public DeleteMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DeleteMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		setAnimationSetter(new AnimationSetter(15, 200, 1.0f, 1.0f, 0.0f, 1.0f));
		setFocusDrawable(new FocusDrawable(context.getResources().getDrawable(R.drawable.common_focus)));
		// Attaching to this layout means the findViewById calls below search the inflated
		// children.
		LayoutInflater.from(context).inflate(R.layout.channel_right_menu_view, this, true);
		ImageView focusView = (ImageView) findViewById(R.id.delete_menu_focus_view);
		// Gives the outline view a white 3-pixel stroke with rounded corners and a transparent
		// fill.
		focusView.setBackgroundDrawable(new CornerStrokeDrawable(context));
		mScrollView = (DeleteMenuScrollLayout) findViewById(R.id.delete_menu_content_layout);
		mDeleteOneView = (FocusTextView) findViewById(R.id.delete_one_view);
		mDeleteOneView.setFocusParams(new FocusParams(1.0f, 1.0f, 0.0f, 0.0f, 15, 200));
		mDeleteOneView.setOnClickListener(mClickListener);
		mDeleteAllView = (FocusTextView) findViewById(R.id.delete_all_view);
		mDeleteAllView.setFocusParams(new FocusParams(1.0f, 1.0f, 0.0f, 0.0f, 15, 200));
		mDeleteAllView.setOnClickListener(mClickListener);
		
		// Only this item's focus state drives both colours. When it loses focus, delete-all gets
		// the highlight colour wherever focus actually went.
		mDeleteOneView.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					mDeleteAllView.setTextColor(getContext().getResources().getColor(R.color.white_40));
					mDeleteOneView.setTextColor(getContext().getResources().getColor(R.color.notif_color));
				}else{
					mDeleteOneView.setTextColor(getContext().getResources().getColor(
							R.color.white_40));
					mDeleteAllView.setTextColor(getContext().getResources().getColor(
							R.color.notif_color));
				}
			}
		});
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			int keyCode = event.getKeyCode();
			if (keyCode == KeyEvent.KEYCODE_MENU
			        || keyCode == KeyEvent.KEYCODE_BACK) {
				// Without a listener, menu and back are not consumed and fall through to normal
				// dispatch.
				if (mMenuClickListener != null) {
					mMenuClickListener.disableMenuView();
					return true;
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}

	public void setMenuClickListener(MenuClickListener listener) {
		mMenuClickListener = listener;
	}

	/**
	 * Acts only when delete-all is focused, meaning the content is scrolled down. The scroll
	 * layout's reset always shifts up by its full step, so calling it in the top position would
	 * overshoot.
	 */
	public void resetView() {
		if (mDeleteAllView.isFocused()) {
			setFocusedView(mDeleteOneView, View.FOCUS_DOWN);
			mScrollView.resetView();
		}
	}

	/**
	 * Receives menu actions: disableMenuView on a menu or back key press, and onClickListener with
	 * true for delete one or false for delete all.
	 */
	public interface MenuClickListener {
		public void disableMenuView();

		public void onClickListener(boolean deleteOne);
	}

	private static class CornerStrokeDrawable extends GradientDrawable {

		public CornerStrokeDrawable(Context context) {
			setStroke(3, context.getResources().getColor(R.color.white));
			setColor(context.getResources().getColor(R.color.transparent));
			setStroke(3, context.getResources().getColor(R.color.white));
			setColor(context.getResources().getColor(R.color.transparent));
			// The eight values are x/y radius pairs for the four corners, giving every corner a
			// 6-pixel radius.
			setCornerRadii(new float[] { 6.0f, 6.0f, 6.0f, 6.0f, 6.0f, 6.0f,
			        6.0f, 6.0f });
		}
	}
}

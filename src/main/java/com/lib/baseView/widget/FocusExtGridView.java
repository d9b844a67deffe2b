/*
 * Grid that consumes the right key when its last item is selected, so focus does not move past the
 * end. Both the pre-key hook and onKeyDown apply this check. A helper walks up the view tree to
 * find the nearest focus manager ancestor.
 */
package com.lib.baseView.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;

import com.telvino.lib.uisdk.widget.FocusGridView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;

/**
 * 扩展FocusGridView，选中最后一项时拦截右键
 *
 */
public class FocusExtGridView extends FocusGridView {

	public FocusExtGridView(Context context) {
		super(context);
	}

	public FocusExtGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FocusExtGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public View getFocusView(View parent) {
		return getSelectedViewFocusChild(parent);
	}

	@Override
	public boolean preOnKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
			// With 10 items, position 9 is the last, so a right key there returns true and is
			// consumed.
			if(getCount() - 1 == getSelectedItemPosition()){
				return true;
			}
		}
		return super.preOnKeyDown(keyCode, event);
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With fewer items than columns the grid is a single partial row, and onKeyDown leaves
		// every key to super.
		if(getCount() < getNumColumns()){
			return super.onKeyDown(keyCode, event);
		}
		if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT  ){
			if(getCount() - 1 == getSelectedItemPosition()){
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public FocusManagerLayout peekFocusManagerLayout() {
		FocusManagerLayout parent = null;
		ViewParent vp = getParent();
		// Walks up the parent chain until it finds a FocusManagerLayout; reaching the top of the
		// tree returns null.
		while (true) {
			if(vp instanceof FocusManagerLayout){
				parent = (FocusManagerLayout) vp;
				break;
			}else{
				if(vp == null){
					return parent;
				}
				vp = vp.getParent();
			}
		}
		return parent;
	}



}

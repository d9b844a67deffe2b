/*
 * Shows a five-slot pop-up (left, up, right, down, center) so the user can pick one of several
 * characters with the D-pad, then reports the pick through the key-selected callback and returns
 * focus. showFiveKey fills the slots, sets explicit focus links, animates the view in and focuses
 * the center slot through the nearest FocusManagerLayout ancestor. A pick is committed in one of
 * two ways: clicking a slot, or a delayed Handler message. That message is scheduled 300 ms after
 * focus lands on a slot or after pressing outward past an edge slot. Back closes without a pick.
 * Every exit goes through hideFiveKey, which animates out, gives focus back to the followView from
 * showFiveKey and clears the per-show state.
 */
package com.app.basic.search.keyboard;

import android.animation.Animator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.app.basic.R;
import com.telvino.lib.uisdk.focus.FocusDrawable;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.util.KeyEventUtil;
import com.telvino.lib.uisdk.widget.AbsListView;
import com.telvino.lib.uisdk.widget.FocusFrameLayout;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import android.animation.AnimatorListenerAdapter;
import com.plugin.res.ResManager;

import java.util.ArrayList;
import java.util.List;

/**
 * setKeyBoardRoot and setKeySelectedCallback must be called before the view is shown, and it must
 * sit under a FocusManagerLayout, because showing, hiding and committing use all three without
 * null checks.
 */
public class FiveKeyView extends FocusFrameLayout implements 
        View.OnClickListener {

    /**
     * Slot order is fixed as left, up, right, down, center; mFiveRelativeLayout and
     * mFiveKeyItemBgs share these indices, and onClick, dispatchKeyEvent and generateNextFocusView
     * depend on that order.
     */
    private List<FocusTextView> mFiveKeyItems;
    private List<FocusRelativeLayout> mFiveRelativeLayout;
    /**
     * 确定时的方块背景图片
     */
    private int[] mFiveKeyItemBgs;

    /**
     * 按键键值
     */
    private String[] mKeys;
    /**
     * 接口对象
     */
    private KeyBoardView.OnKeyItemSelectedCallback mKeySelectedCallback;
    /**
     * 选中的字母
     */
    private String mSelectedKeyword = "";
    
    private static final int KEYSELECTED_MODE_NORMANL = 1001;//普通按键设置
    
    // 以下为动画需要的常量字段
    private static final int DURATION_TIME = 200;
    private static final float TRANSPARENT_ALPHA = 0.0f;
    private static final float OPAQUE_ALPHA = 1.00f;
    private static final float REDUCTION_RATIO = 0.5f;
    private static final float MAGNIFICATION_RATIO = 1.00f;
    
    private static final int MSG_INPUT_KEY = 111;//延迟输入消息
    /**
     * Milliseconds, passed straight to sendEmptyMessageDelayed; each new focus or outward press
     * restarts this wait.
     */
    private int mInputKeyTime = 300;//延时消息间隔时间
    /**
     * 是否刚开始显示五键视图
     */
    private boolean mStartShowFiveKeyView = false;
    /**
     * 所在的键盘根视图
     */
    private KeyBoardView mKeyBoardRoot;
    /**
     * 返回后该获得焦点的view
     */
    private DigitKeyBoardItemView mBackItemView;
    public FiveKeyView(Context context) {
        super(context);
        init(context);
    }

    public FiveKeyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        ResManager.getInstance().inflate(R.layout.search_keyboard_fivekey_view, this, true);
        setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.search_fivekey_normal_bg));
        setClipChildren(false);
        setFocusable(false);
        setLayoutParams(new AbsListView.LayoutParams(234, 234));

        mFiveKeyItems = new ArrayList<FocusTextView>();
        mFiveKeyItems.add((FocusTextView) findViewById(R.id.key_left));
        mFiveKeyItems.add((FocusTextView) findViewById(R.id.key_up));
        mFiveKeyItems.add((FocusTextView) findViewById(R.id.key_right));
        mFiveKeyItems.add((FocusTextView) findViewById(R.id.key_down));
        mFiveKeyItems.add((FocusTextView) findViewById(R.id.key_center));

        mFiveRelativeLayout = new ArrayList<FocusRelativeLayout>();
        mFiveRelativeLayout.add((FocusRelativeLayout) findViewById(R.id.search_fivekey_keyleft_layout));
        mFiveRelativeLayout.add((FocusRelativeLayout) findViewById(R.id.search_fivekey_keyup_layout));
        mFiveRelativeLayout.add((FocusRelativeLayout) findViewById(R.id.search_fivekey_keyright_layout));
        mFiveRelativeLayout.add((FocusRelativeLayout) findViewById(R.id.search_fivekey_keydown_layout));
        mFiveRelativeLayout.add((FocusRelativeLayout) findViewById(R.id.search_fivekey_keycenter_layout));

        mFiveKeyItemBgs = new int[] { 
                R.drawable.search_fivekey_left_focused,
                R.drawable.search_fivekey_top_focused, 
                R.drawable.search_fivekey_right_focused,
                R.drawable.search_fivekey_bottom_focused,
                R.drawable.search_fivekey_middle_focused };

        // Index i pairs each slot layout with the focused background at the same position in
        // mFiveKeyItemBgs, so the two arrays must stay the same length and order.
        for (int i = 0; i < mFiveRelativeLayout.size();i++) {
            FocusDrawable focusDrawable = new FocusDrawable(ResManager.getInstance().getDrawable(mFiveKeyItemBgs[i]));
            
            FocusParams focusParams = new FocusParams(1.0f, 1.0f, 0.0f, 1);
            focusParams.setFocusDrawable(focusDrawable);
            mFiveRelativeLayout.get(i).setFocusParams(focusParams);
            mFiveRelativeLayout.get(i).setFocusPadding(0, 0, 0, 0);
            mFiveRelativeLayout.get(i).setDrawFocusAboveContent(false);
            mFiveRelativeLayout.get(i).setOnClickListener(this);
            // Only reacts when the layout's first child is a FocusTextView; a gaining slot becomes
            // the pending keyword and, unless the view has just been shown, schedules the delayed
            // commit.
            mFiveRelativeLayout.get(i).setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    //判断是否是焦点
                    if (v instanceof ViewGroup) {
                        if (((ViewGroup) v).getChildAt(0) instanceof FocusTextView) {
                            if (hasFocus) {
                                FocusTextView focus = (FocusTextView) ((ViewGroup) v).getChildAt(0);
                                mSelectedKeyword = focus.getText().toString();
                                focus.setTextColor(ResManager.getInstance().getColor(R.color.notif_color));
                                // While the flag is still true, the automatic focus on the center
                                // slot at show time does not start a commit; the first key-down
                                // clears it.
                                if (!mStartShowFiveKeyView) {
                                    controlFiveKey();
                                }
                            } else {
                                FocusTextView focus = (FocusTextView) ((ViewGroup) v).getChildAt(0);
                                focus.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
                            }
                        }
                    }
                }
            });
        }

        setHasChildOverlappingRendering(true);
    }

    public void setKeySelectedCallback(KeyBoardView.OnKeyItemSelectedCallback callback) {
        mKeySelectedCallback = callback;
    }

    /**
     * Order matters: slot texts and focus links are set before the view becomes focusable and the
     * center slot takes focus.
     */
    public void showFiveKey(String[] keys, DigitKeyBoardItemView followView) {
        mStartShowFiveKeyView = true;
        setDataKeyValue(keys,followView);
        setFocusable(true);
        setFocusView();
        peekManagerLayout(this).setFocusSearchPreFocusFirst(false);
    }

    /**
     * Expects four or five keys, and keys[3] is always read. With five keys, a through e map to
     * left=a, center=b, right=c, up=d, down=e. With four keys a, b, c, d, the result is left=a,
     * center=b, right=c, down=d, and the up slot is blanked and made unfocusable.
     */
    private void setDataKeyValue(String[] keys, DigitKeyBoardItemView followView) {
        int len = keys.length;
        mKeys = keys;
        mBackItemView = followView;
        for (int i = 0; i < len - 1; i++) {
            if(i != 1){
                mFiveKeyItems.get(i).setText(keys[i]);
                mFiveRelativeLayout.get(i).setFocusable(true);
            }
        }
        // keys[1] always goes to the center slot, the one focused first by setFocusView.
        mFiveKeyItems.get(mFiveKeyItems.size() - 1).setText(keys[1]);
        mFiveRelativeLayout.get(mFiveKeyItems.size() - 1).setFocusable(true);
        // The loop above may have written keys[3] into the down slot; both branches overwrite that
        // slot, so only the mapping decided here counts.
        if(keys.length == mFiveKeyItems.size()){
            mFiveKeyItems.get(1).setText(keys[3]);
            mFiveRelativeLayout.get(1).setFocusable(true);
            mFiveKeyItems.get(mFiveKeyItems.size() - 2).setText(keys[4]);
            mFiveRelativeLayout.get(mFiveRelativeLayout.size() - 2).setFocusable(true);
        }else{
            mFiveKeyItems.get(1).setText("");
            mFiveRelativeLayout.get(1).setFocusable(false);
            mFiveKeyItems.get(mFiveKeyItems.size() - 2).setText(keys[3]);
            mFiveRelativeLayout.get(mFiveRelativeLayout.size() - 2).setFocusable(true);
        }
        generateNextFocusView();
    }
    
    /**
     * Explicit next-focus ids keep D-pad moves inside the cross shape; the links into and out of
     * the up slot are added only when it holds a key.
     */
    private void generateNextFocusView(){
        mFiveRelativeLayout.get(0).setNextFocusRightId(R.id.search_fivekey_keycenter_layout);
        mFiveRelativeLayout.get(0).setNextFocusDownId(R.id.search_fivekey_keydown_layout);
        
        mFiveRelativeLayout.get(2).setNextFocusLeftId(R.id.search_fivekey_keycenter_layout);
        mFiveRelativeLayout.get(2).setNextFocusDownId(R.id.search_fivekey_keydown_layout);
        
        mFiveRelativeLayout.get(3).setNextFocusUpId(R.id.search_fivekey_keycenter_layout);
        mFiveRelativeLayout.get(3).setNextFocusRightId(R.id.search_fivekey_keyright_layout);
        mFiveRelativeLayout.get(3).setNextFocusLeftId(R.id.search_fivekey_keyleft_layout);
        
        mFiveRelativeLayout.get(4).setNextFocusRightId(R.id.search_fivekey_keyright_layout);
        mFiveRelativeLayout.get(4).setNextFocusLeftId(R.id.search_fivekey_keyleft_layout);
        mFiveRelativeLayout.get(4).setNextFocusDownId(R.id.search_fivekey_keydown_layout);
        if(mKeys.length == mFiveKeyItems.size()){
            mFiveRelativeLayout.get(0).setNextFocusUpId(R.id.search_fivekey_keyup_layout);
            mFiveRelativeLayout.get(2).setNextFocusUpId(R.id.search_fivekey_keyup_layout);
            mFiveRelativeLayout.get(4).setNextFocusUpId(R.id.search_fivekey_keyup_layout);
            
            mFiveRelativeLayout.get(1).setNextFocusLeftId(R.id.search_fivekey_keyleft_layout);
            mFiveRelativeLayout.get(1).setNextFocusRightId(R.id.search_fivekey_keyright_layout);
            mFiveRelativeLayout.get(1).setNextFocusDownId(R.id.search_fivekey_keycenter_layout);
        }
    }
    private void setFocusView() {
        //获得焦点的view
        doAnimation(true);
        // Focuses the center slot (index 4) after starting the show animation.
        peekManagerLayout(this).setFocusedView(mFiveRelativeLayout.get(4), 0);
    }
    /**
     * 处理五键视图上的按键
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Any key press ends the just-shown state, so later focus moves schedule commits.
        if (event.getAction()==KeyEvent.ACTION_DOWN) {
            mStartShowFiveKeyView = false;
            final int keyCode = KeyEventUtil.getKeyCode(event);
            // Back cancels any pending commit before hiding, so no keyword is reported.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                mKeyProtect.removeMessages(MSG_INPUT_KEY);
                hideFiveKey();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && mFiveRelativeLayout.get(0).hasFocus()) {
                controlFiveKey();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                if (mFiveRelativeLayout.get(1).hasFocus()) {
                    controlFiveKey();
                    return true;
                } else if(mFiveKeyItems == null){
                    return true;
                }
                // With only four keys the up slot is empty, so Up is swallowed on the left, right
                // and center slots; an exception here is printed and the event falls through to
                // normal dispatch.
                try {
                    if(mKeys.length !=  mFiveKeyItems.size()){
                        if((mFiveRelativeLayout.get(0).isFocused())||
                               (mFiveRelativeLayout.get(2).isFocused())||
                               (mFiveRelativeLayout.get(4).isFocused())){
                            return true;
                        }
                    }
                    
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && mFiveRelativeLayout.get(2).hasFocus()) {
                controlFiveKey();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && mFiveRelativeLayout.get(3).hasFocus()) {
                controlFiveKey();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }
    public void setKeyBoardRoot(KeyBoardView keyBoardRoot) {
        mKeyBoardRoot = keyBoardRoot;
    }
    /**
     * Walks up the parent chain recursively and returns the first FocusManagerLayout found.
     */
    private FocusManagerLayout peekManagerLayout(View view) {
        View father = (View) view.getParent();
        if (father instanceof FocusManagerLayout) {
            return (FocusManagerLayout) father;
        }
        return peekManagerLayout(father);
    }
    /**
     * 点击对应的按键
     * @param view
     */
    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.search_fivekey_keyleft_layout){
            fiveKeyClick(0);
        }else if(view.getId() == R.id.search_fivekey_keyup_layout){
            fiveKeyClick(1);
        }else if(view.getId() == R.id.search_fivekey_keyright_layout){
            fiveKeyClick(2);
        }else if(view.getId() == R.id.search_fivekey_keydown_layout){
            fiveKeyClick(3);
        }else if(view.getId() == R.id.search_fivekey_keycenter_layout){
            fiveKeyClick(4);
        }
    }
    /**
     * 五个键盘的点击事件
     */
    private void fiveKeyClick(int id){
        // Cancels a pending delayed commit so the clicked slot is reported only once.
        mKeyProtect.removeMessages(MSG_INPUT_KEY);
        mKeySelectedCallback.keySelected(KEYSELECTED_MODE_NORMANL ,mFiveKeyItems.get(id).getText().toString());
        hideFiveKey();
    }
    
    private void hideFiveKey() {
        setFocusable(false);
        doAnimation(false);
        // Focus is restored before release clears mBackItemView.
        peekManagerLayout(this).setFocusedView(mBackItemView, 0);
        peekManagerLayout(this).setFocusSearchPreFocusFirst(true);
        release();
    }

    /**
     * Showing fades to full alpha at scale 1.0 and sets VISIBLE when the animation starts. Hiding
     * fades to alpha 0 at scale 0.5 and sets GONE only when it ends, so the exit animation stays
     * visible.
     */
    private void doAnimation(final boolean focused) {
        float alphaValue = focused ? OPAQUE_ALPHA : TRANSPARENT_ALPHA;
        float ratio = focused ? MAGNIFICATION_RATIO : REDUCTION_RATIO;
        AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (focused) {
                    setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!focused) {
                    setVisibility(View.GONE);
                }
            }
        };
        //五个按键的动画
        animate()
            .alpha(alphaValue)
            .scaleX(ratio)
            .scaleY(ratio)
            .setDuration(DURATION_TIME)
            .setListener(listener)
            .start();

        //五个按键之下的背景动画
        View bgView = mKeyBoardRoot.findViewById(R.id.keyboard_digitkey_fuzzy_bg);
        // The blurred background lives in the keyboard root, so mKeyBoardRoot must be set before
        // any show or hide.
        bgView.animate().
            alpha(alphaValue).
            setDuration(DURATION_TIME).
            start();
    }

    private void release() {
        mBackItemView = null;
        mKeys = null;
    }
    /**
     * 延迟提交当前选中的按键
     */
    private void controlFiveKey() {
        // Removing first keeps only one pending message, so only the last focused slot is
        // committed once focus rests for the full delay.
        mKeyProtect.removeMessages(MSG_INPUT_KEY);
        mKeyProtect.sendEmptyMessageDelayed(MSG_INPUT_KEY, mInputKeyTime);
    }
    
    /**
     * The no-argument Handler posts to the looper of the thread that builds the view.
     */
    private Handler mKeyProtect = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_INPUT_KEY:
                // Reports the text recorded by the last slot that gained focus, then closes the
                // pop-up.
                mKeySelectedCallback.keySelected(KEYSELECTED_MODE_NORMANL, mSelectedKeyword);
                hideFiveKey();
                break;
            default:
                break;
            }
        }
    };
}

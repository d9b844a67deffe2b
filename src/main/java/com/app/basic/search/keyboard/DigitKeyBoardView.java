/*
 * Builds a phone-style keypad of twelve DigitKeyBoardItemView keys in a three-column grid and
 * turns their clicks into input events. initData first fills the value arrays, then computes each
 * key's size and position into a KeyInfo, then creates the key views and places them with margins.
 * A click on index 0 or 9 reports normal input, index 10 reports clear and index 11 reports
 * delete, each through the OnKeyItemSelectedCallback. Any other key moves the FiveKeyView popup,
 * found under the KeyBoardView root, next to that key and shows its letters in it. Clicking a
 * letter key and calling setMFocus both use the root, so setKeyBoardRoot must be called first.
 */
package com.app.basic.search.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.app.basic.R;
import com.app.basic.search.BiOnLeaveLeftKeyBoardListener;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.plugin.res.ResManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DigitKeyBoardView extends FocusRelativeLayout {

    /**
     * Every key has the same scaled size of 128 by 128 with a gap of 8 between keys, and
     * initKeyInfo derives every position from these values.
     */
    private int mItemWidth = ScaleUtil.scale(128);
    private int mItemHeight = ScaleUtil.scale(128);
    private int mSpacing = ScaleUtil.scale(8);

    private List<KeyInfo> mKeyInfos;
    private List<String[]> mDigitKeys;
    private List<DigitKeyBoardItemView> mItemViewList;

    /**
     * These are indexes into mDigitKeys and mItemViewList, which follow the order in which
     * initKeyData adds the rows.
     */
    private static final int DIGIT_KEYBOARD_ITEM_TYPE_FIRST = 0;
    private static final int DIGIT_KEYBOARD_ITEM_TYPE_SECOND = 1;
    private static final int DIGIT_KEYBOARD_ITEM_TYPE_THIRD = 2;
    private static final int DIGIT_KEYBOARD_ITEM_TYPE_ZERO = 9;
    private static final int DIGIT_KEYBOARD_ITEM_TYPE_DELE = 11;
    private static final int DIGIT_KEYBOARD_ITEM_TYPE_CLEAR = 10;


    /**
     * The popup's position is worked out again on every letter-key click.
     */
    private int mFiveKeyViewPoint_X = 0;
    private int mFiveKeyViewPoint_Y = 0;


    private FiveKeyView mFiveKeyView;

    private KeyBoardView.OnKeyItemSelectedCallback mKeySelectedCallback;

    private DigitKeyBoardItemView.OnKeyDigitItemClickCallback mOnKeyT9ItemClickCallback;

    //普通输入
    private static final int KEYSELECTED_MODE_NORMANL = 1001;
    //删除
    private static final int KEYSELECTED_MODE_DELETE = 1002;
    //清空
    private static final int KEYSELECTED_MODE_CLEAR = 1003;

    public DigitKeyBoardView(Context context) {
        super(context);
        initData();
    }

    public DigitKeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData();
    }

    /**
     * This root is used to find the popup view and is the starting point of the walk up to the
     * FocusManagerLayout.
     */
    private KeyBoardView mKeyBoardRoot;

    public void setKeySelectedCallback(KeyBoardView.OnKeyItemSelectedCallback callback) {
        mKeySelectedCallback = callback;
    }

    public void setKeyBoardRoot(KeyBoardView view) {
        mKeyBoardRoot = view;
    }

    private void initData() {
        mItemViewList = new ArrayList<DigitKeyBoardItemView>();
        mKeyInfos = new ArrayList<KeyInfo>();
        mDigitKeys = new ArrayList<String[]>();

        // initKeyInfo reads mDigitKeys, so initKeyData must run first; the loop below then reads
        // the finished mKeyInfos.
        initKeyData();
        initKeyInfo();
        mOnKeyT9ItemClickCallback = new DigitKeyBoardItemView.OnKeyDigitItemClickCallback() {
            @Override
            public void clickKeyDigitItem(String[] values, int index) {
                keyDigitItemClick(index, values);
            }
        };
        RelativeLayout.LayoutParams layoutParams;
        for (int i = 0; i < mKeyInfos.size(); i++) {
            layoutParams = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            // The left and top margins inside this RelativeLayout place each key at the position
            // stored in its KeyInfo.
            layoutParams.width = mKeyInfos.get(i).getWidth();
            layoutParams.height = mKeyInfos.get(i).getHeight();
            layoutParams.leftMargin = mKeyInfos.get(i).getX();
            layoutParams.topMargin = mKeyInfos.get(i).getY();

            // The index i is what the item view uses to choose its drawing style and what it
            // passes back on click.
            DigitKeyBoardItemView digitKeyBoardItemView = new DigitKeyBoardItemView(getContext(), i, mKeyInfos.get(i));
            digitKeyBoardItemView.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.search_digitkey_normal));
            digitKeyBoardItemView.setFocusable(true);
            digitKeyBoardItemView.setOnKeyItemClickListener(mOnKeyT9ItemClickCallback);
            // Each top-row key points its up focus at itself, so pressing up on the top row leaves
            // focus where it is.
            switch (i) {
                case DIGIT_KEYBOARD_ITEM_TYPE_FIRST:
                    digitKeyBoardItemView.setId(R.id.keyboard_digitkey_firstkey);
                    digitKeyBoardItemView.setNextFocusUpId(R.id.keyboard_digitkey_firstkey);
                    break;
                case DIGIT_KEYBOARD_ITEM_TYPE_SECOND:
                    digitKeyBoardItemView.setId(R.id.keyboard_digitkey_secondkey);
                    digitKeyBoardItemView.setNextFocusUpId(R.id.keyboard_digitkey_secondkey);
                    break;
                case DIGIT_KEYBOARD_ITEM_TYPE_THIRD:
                    digitKeyBoardItemView.setId(R.id.keyboard_digitkey_thirdkey);
                    digitKeyBoardItemView.setNextFocusUpId(R.id.keyboard_digitkey_thirdkey);
                    break;
            }

            mItemViewList.add(digitKeyBoardItemView);
            addView(digitKeyBoardItemView, layoutParams);
            // The loop variable is copied into a final local so the listener below can capture it.
            final int itemIndex = i;
            // The listener fires on both focus gain and focus loss and reports the key index each
            // time, ignoring the focus flag.
            digitKeyBoardItemView.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                   if(mBiOnLeaveLeftKeyBoardListener !=  null){
                       mBiOnLeaveLeftKeyBoardListener.onLeaveLeftKeyBoard(itemIndex,"digitKeyBoardView");
                   }
                }
            });
        }
    }

    private void keyDigitItemClick(int index, String[] values) {
        switch (index) {
            case DIGIT_KEYBOARD_ITEM_TYPE_FIRST:
            case DIGIT_KEYBOARD_ITEM_TYPE_ZERO:
                if (mKeySelectedCallback != null) {
                    // Sends the key's first value, "1" for index 0 or "0" for index 9.
                    mKeySelectedCallback.keySelected(KEYSELECTED_MODE_NORMANL, mDigitKeys.get(index)[0]);
                }
                break;
            case DIGIT_KEYBOARD_ITEM_TYPE_CLEAR:
                if (mKeySelectedCallback != null) {
                    // The value passed here is the key's label; the mode code tells the callback
                    // what to do.
                    mKeySelectedCallback.keySelected(KEYSELECTED_MODE_CLEAR, mDigitKeys.get(index)[0]);
                }
                break;
            case DIGIT_KEYBOARD_ITEM_TYPE_DELE:
                if (mKeySelectedCallback != null) {
                    mKeySelectedCallback.keySelected(KEYSELECTED_MODE_DELETE, mDigitKeys.get(index)[0]);
                }
                break;
            default:
                mFiveKeyView = (FiveKeyView)mKeyBoardRoot.findViewById(R.id.pop_fivekey_view);
                // Popup X is the key's left plus 1, and popup Y is the fixed offset plus the key's
                // top plus 10. At scale 1, index 4 has left 136 and top 136, which gives X 137 and
                // Y 217+136+10 = 363.
                mFiveKeyViewPoint_X = mItemViewList.get(index).getLeft() + 1;
                mFiveKeyViewPoint_Y = (mFiveKeyViewOfTop) + mItemViewList.get(index).getTop() + 10;
                setFiveKeyViewLayout(mFiveKeyView, mFiveKeyViewPoint_X, mFiveKeyViewPoint_Y);
                mFiveKeyView.showFiveKey(values,mItemViewList.get(index));
                break;
        }
    }

    /**
     * The offset is 80+56+81 = 217 before scaling.
     */
    private int mFiveKeyViewOfTop = ScaleUtil.scale(80 + 56 + 81);

    public void setFiveKeyViewLayout(View view, int pointX, int pointY) {
        // The width, height and margins are copied into new RelativeLayout params, so any layout
        // rules held by the old params are not carried over.
        ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(view.getLayoutParams());
        marginParams.setMargins(pointX, pointY, 0, 0);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(marginParams);
        view.setLayoutParams(layoutParams);
    }

    /**
     * For letter keys the digit is always the last value; DigitKeyBoardItemView draws that last
     * value as the big digit and joins the others into the letter line.
     */
    private void initKeyData() {
        String[] line1 = {"1"};
        String[] line2 = {"A", "B", "C", "2"};
        String[] line3 = {"D", "E", "F", "3"};
        String[] line4 = {"G", "H", "I", "4"};
        String[] line5 = {"J", "K", "L", "5"};
        String[] line6 = {"M", "N", "O", "6"};
        String[] line7 = {"P", "Q", "R", "S", "7"};
        String[] line8 = {"T", "U", "V", "8"};
        String[] line9 = {"W", "X", "Y", "Z", "9"};
        String[] line10 = {"0"};
        String[] line11 = {"清空"};
        String[] line12 = {"删除"};

        mDigitKeys.add(line1);
        mDigitKeys.add(line2);
        mDigitKeys.add(line3);
        mDigitKeys.add(line4);
        mDigitKeys.add(line5);
        mDigitKeys.add(line6);
        mDigitKeys.add(line7);
        mDigitKeys.add(line8);
        mDigitKeys.add(line9);
        mDigitKeys.add(line10);
        mDigitKeys.add(line11);
        mDigitKeys.add(line12);
    }

    private void initKeyInfo() {
        mKeyInfos.clear();
        KeyInfo keyInfo;
        for (int i = 0; i < mDigitKeys.size(); i++) {
            keyInfo = new KeyInfo();
            keyInfo.setValues(mDigitKeys.get(i));
            keyInfo.setWidth(mItemWidth);
            keyInfo.setHeight(mItemHeight);

            // i % 3 gives the column and i / 3 gives the row. For example, i = 7 is column 1, row
            // 2, so at scale 1 it sits at x = 136 and y = 272.
            switch (i % 3) {
                case 0:
                    keyInfo.setX(0);
                    break;
                case 1:
                    keyInfo.setX(mItemWidth + mSpacing);
                    break;
                case 2:
                    keyInfo.setX((mItemWidth + mSpacing) * 2);
                    break;
            }

            switch (i / 3) {
                case 0:
                    keyInfo.setY(0);
                    break;
                case 1:
                    keyInfo.setY(mItemHeight + mSpacing);
                    break;
                case 2:
                    keyInfo.setY((mItemHeight + mSpacing) * 2);
                    break;
                case 3:
                    keyInfo.setY((mItemHeight + mSpacing) * 3);
                    break;
            }
            mKeyInfos.add(keyInfo);
        }
    }

    /**
     * Records whether the last key event that passed through this view was DPAD right.
     */
    boolean isRight;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            isRight = true;
        } else {
            isRight = false;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * True when any of the key views currently holds focus.
     */
    public boolean hasMFocus() {
        if (mItemViewList != null && mItemViewList.size() > 0) {
            Iterator<DigitKeyBoardItemView> it = mItemViewList.iterator();
            while (it.hasNext()) {
                if (it.next().hasFocus()) {
                    return true;
                }
            }
        }
        return false;
    }

    private BiOnLeaveLeftKeyBoardListener mBiOnLeaveLeftKeyBoardListener;

    public void setBiOnLeaveLeftKeyBoardListener(BiOnLeaveLeftKeyBoardListener biOnLeaveLeftKeyBoardListener) {
        mBiOnLeaveLeftKeyBoardListener = biOnLeaveLeftKeyBoardListener;
    }

    /**
     * Moves focus to the first key, index 0. This fails if no FocusManagerLayout is found above
     * the root.
     */
    public void setMFocus() {
        FocusManagerLayout focusManagerLayout = peekFocusManagerLayout();
        focusManagerLayout.setFocusedView(mItemViewList.get(0),0);
    }

    /**
     * Walks up the parent chain from the root and returns the first FocusManagerLayout it finds,
     * or null if the chain ends first.
     */
    public FocusManagerLayout peekFocusManagerLayout() {
        ViewParent viewParent = mKeyBoardRoot;
        while (!(viewParent instanceof FocusManagerLayout)) {
            if (viewParent == null) {
                return null;
            }
            viewParent = viewParent.getParent();
        }
        return viewParent instanceof FocusManagerLayout ? (FocusManagerLayout) viewParent : null;
    }

}

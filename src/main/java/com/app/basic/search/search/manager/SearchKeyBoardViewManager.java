/*
 * Drives the on-screen keyboard. Each user edit to the result field restarts a 500 ms wait on the
 * main handler, after which an associate request is sent for the typed keyword and its result goes
 * to eventListener. Text set in code (a hot word or a restore) raises ignoreNextChange, so the
 * watcher updates keyword without scheduling a search. The leave listener records the last key
 * position and keyboard layout, and dispatchKeyEvent uses them to decide when DPAD_RIGHT leaves
 * the keyboard with event -2/256. The keyword is saved to a Bundle, and restoring it is deferred
 * to the next setData through pendingRestore.
 */
package com.app.basic.search.search.manager;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;

import com.app.basic.R;
import com.app.basic.search.BiOnLeaveLeftKeyBoardListener;
import com.app.basic.search.keyboard.KeyBoardView;
import com.app.basic.search.search.parser.SearchRequests;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.BasicTokenViewManager;
import com.lib.core.AppInitializer;
import com.lib.trans.event.EventParams;
import com.lib.util.CommonUtil;

//键盘ViewManager
public class SearchKeyBoardViewManager extends BasicTokenViewManager {
    public static final String SEARCH_KEY_BOARD_WORDS = "search_key_board_words";
    public static final String SEARCH_KEY_BOARD_VIEW_TYPE = "viewType";
    /**
     * Set by onRevertBundle and consumed by the next setData, which writes keyword back into the
     * field.
     */
    private boolean pendingRestore;
    /**
     * Read from shared preferences; 0 gives isFullMode false, and any other value gives true.
     */
    private int viewType;
    private KeyBoardView keyBoardView;
    private boolean isFullMode;
    private FocusTextView resultTextView;
    public String keyword;
    public boolean hasFocusChange;
    private String contentType;
    private int keyPosition = 0;
    /**
     * Holds one of the three names compared in dispatchKeyEvent; leaveListener updates it.
     */
    public String keyBoardStatus = "digitKeyBoardView";//digitKeyBoardView fullKeyBoardView fullKeyButton
    private boolean isRightMove = false;
    /**
     * One-shot flag: only the next onTextChanged skips scheduling a search.
     */
    private boolean ignoreNextChange;
    private Handler handler;
    /**
     * Unlike setHotTextInfo, this does not raise ignoreNextChange, so a resulting text change goes
     * through the normal delayed search.
     */
    public void setRouteSearchKeyword(String keyword){
        if(!TextUtils.isEmpty(keyword)){
            keyBoardView.setResultViewStatus(keyword.toUpperCase());
        }
    }
    public void setViewVisibility(boolean isVisible){
        if(isVisible){
            keyBoardView.setVisibility(View.VISIBLE);
        }else{
            keyBoardView.setVisibility(View.INVISIBLE);
        }
    }
    @Override
    public void bindView(View view) {
        keyBoardView = (KeyBoardView) view;
        resultTextView = (FocusTextView) keyBoardView.findViewById(R.id.search_keyboard_searchresult);
        resultTextView.addTextChangedListener(textWatcher);
        keyBoardView.setBiOnLeaveLeftKeyBoardListener(leaveListener);
        viewType = ((Integer) AppInitializer.getStorageManager().getSharedPreferenceData(SEARCH_KEY_BOARD_VIEW_TYPE, 0, 2)).intValue();
        // The watcher posts to this handler, so bindView must run before any text changes.
        handler = CommonUtil.getMainHandler();
    }

    @Override
    public <T> void setData(T params) {
        // params must be a String or null; any other type throws ClassCastException.
        contentType = (String) params;
        if(pendingRestore){
            this.pendingRestore = false;
            ignoreNextChange  = true;
            // The restored keyword goes back into the field without starting a search.
            keyBoardView.setResultViewStatus(keyword);
        }
        if (viewType == 0) {
            isFullMode = false;
        } else {
            isFullMode = true;
        }
        keyBoardView.setKeyBoardStatus(true);
    }


    public void setHotTextInfo(String text) {
        if(!TextUtils.isEmpty(text)){
            ignoreNextChange  = true;
            keyBoardView.setResultViewStatus(text);
        }
    }
    public boolean hasMFocus(){
        return keyBoardView.hasMFocus();
    }
    public void setMFocus(){
        keyBoardView.setMFocus();
    }
    @Override
    public <E> void onSaveBundle(E params) {
        super.onSaveBundle(params);
        ((Bundle)params).putString(SEARCH_KEY_BOARD_WORDS,keyword);
    }

    @Override
    public <E> void onRevertBundle(E params) {
        super.onRevertBundle(params);
        this.pendingRestore = true;
        Bundle bundle = (Bundle)params;
        viewType = ((Integer) AppInitializer.getStorageManager().getSharedPreferenceData(SEARCH_KEY_BOARD_VIEW_TYPE, 0, 2)).intValue();
        keyword = bundle.getString(SEARCH_KEY_BOARD_WORDS);
    }
    public void setIsKeyBoardRightMove(boolean move){
        isRightMove = move;
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean isPass = false;
        // Only DPAD_RIGHT key-down events are intercepted; all other events go straight to
        // keyBoardView.
        if(event.getAction() == KeyEvent.ACTION_DOWN&& event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            // A pending focus change consumes one right press: it returns false without forwarding
            // to keyBoardView, and reports fullKeyButton only when that is the current status.
            if(hasFocusChange){
                hasFocusChange = false;
                //前提是全键盘的按钮
                if(keyBoardStatus.equals("fullKeyButton"))
                eventListener.handleViewManager(-2,256,"fullKeyButton");
            return false;
            }
            if(isRightMove){
                if(keyBoardStatus.equals("digitKeyBoardView")){
                    // Three keys per row, so positions 2, 5, 8 and so on are the right column; (2
                    // + 1) % 3 == 0 sends the leave event.
                    if(((keyPosition+1)%3== 0)) {
                        eventListener.handleViewManager(-2,256,null);
                        return true;
                    }
                }else if(keyBoardStatus.equals("fullKeyBoardView")){
                    //前提是除开retern所在行外，其他行最后一个按钮
                    if(keyPosition<35&&((keyPosition+1)%5== 0)) {
                        eventListener.handleViewManager(-2,256,null);
                        return true;
                    }else if(keyPosition==37){
                        eventListener.handleViewManager(-2,256,null);
                        return true;
                    }
                }else if(keyBoardStatus.equals("fullKeyButton")){
                    //前提是全键盘的按钮
                        eventListener.handleViewManager(-2,256,"fullKeyButton");
                    return true;
                }
            }
        }
        isPass = keyBoardView.dispatchKeyEvent(event);
        return isPass;
    }

    BiOnLeaveLeftKeyBoardListener leaveListener = new BiOnLeaveLeftKeyBoardListener() {

        @Override
        public void onLeaveLeftKeyBoard(int position, String key) {
            keyPosition = position;
            keyBoardStatus = key;
        }

    };

    private EventParams.IFeedback feedback = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int requestId, String msg, boolean success,
                                        T obj) {
            // A result that arrives after the field was cleared is dropped.
            if (success&& !TextUtils.isEmpty(keyword))
            eventListener.handleViewManager(getViewManagerId(),512, obj);
        }
    };

    private final TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            // keyword is updated even for ignored changes, so onSaveBundle always saves the
            // current text.
            keyword = s.toString();
            if(ignoreNextChange){
                ignoreNextChange = false;
            }else{
                // Each user edit clears isRightMove and restarts the 500 ms wait, so typing three
                // letters within that time sends one request for the full string.
                setIsKeyBoardRightMove(false);
                handler.removeCallbacks(searchRunnable);
                handler.postDelayed(searchRunnable, 500);
            }
        }

        @Override
        public void afterTextChanged(final Editable s) {
        }
    };

    private Runnable searchRunnable= new Runnable() {
        @Override
        public void run() {
            // Event 768 with the keyword is sent on every run; an empty keyword then sends 256
            // instead of a request.
            eventListener.handleViewManager(getViewManagerId(),768,keyword);
            if(keyword.length() > 0){
                SearchRequests.requestAssociate(keyword,contentType,viewToken,feedback);
            }else{
                eventListener.handleViewManager(getViewManagerId(),256,null);
            }
        }
    };


}

/*
 * Runs the list of associated words beside the search results: a header row at position 0 showing
 * the typed keyword, then one row per returned word. When a new row is selected, a 200 ms delay is
 * restarted in delayHandler. When it fires, it saves the position to memory storage, sets
 * currentWord and sends one of two requests: a pinyin request for the header, or an associate
 * request for row N using words[N-1]. The shared feedback reports results to eventListener.
 * setData refills the list from a SearchWordInfo, and after onRevertBundle it restores the saved
 * index and scroll offset. currentIndex and focusedView are shared by the selection, focus and key
 * handlers, which reapply focus and select state through the nearest FocusManagerLayout ancestor.
 */
package com.app.basic.search.search.manager;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;

import com.app.basic.R;
import com.app.basic.search.search.adapter.SearchAssociateAdapter;
import com.app.basic.search.search.model.SearchDataModel;
import com.app.basic.search.search.parser.SearchRequests;
import com.app.basic.search.search.view.SearchAssociateWordView;
import com.app.basic.search.search.view.item.SearchAssociateHeaderView;
import com.app.basic.search.search.view.item.SearchAssociateItemView;
import com.telvino.lib.uisdk.util.KeyEventUtil;
import com.telvino.lib.uisdk.widget.AdapterView;
import com.telvino.lib.uisdk.widget.FocusListView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.baseView.BasicTokenViewManager;
import com.lib.core.AppInitializer;
import com.lib.trans.event.EventParams;

import java.util.ArrayList;
import java.util.List;

//联想词ViewManager
public class SearchAssociateWordViewManager extends BasicTokenViewManager {
    /**
     * Bundle keys written by onSaveBundle and read back by onRevertBundle; each value must use the
     * same key in both places.
     */
    public static final String SEARCH_ASSOCIATE_KEY_WORDS = "search_associate_key_words";
    public static final String SEARCH_ASSOCIATE_WORDS = "search_associate_words";
    public static final String SEARCH_ASSOCIATE_CURRENT_INDEX = "search_associate_current_index";
    public static final String SEARCH_ASSOCIATE_CURRENT_VIEW_TO_TOP = "search_associate_current_view_to_top";
    public static final String SEARCH_ASSOCIATE_CONTNT_TYPE_KEY = "search_associate_content_type_key";
    public static final String SEARCH_ASSOCIATE_CURRENT_SEARCH_REQUEST_STATUS = "search_associate_search_request_status";
    private Context context;
    private SearchAssociateWordView associateView;
    private FocusListView listView;
    private SearchAssociateAdapter adapter;
    private SearchAssociateHeaderView headerView;
    /**
     * Shown in the header row and used as currentWord whenever the header (index 0) is chosen.
     */
    private String keyWords;//key值
    /**
     * Backs the adapter; list position N (N >= 1) maps to words.get(N - 1) because the header
     * takes position 0.
     */
    private List<SearchDataModel.SearchWordInfo.SearchWordDetail> words = new ArrayList<SearchDataModel.SearchWordInfo.SearchWordDetail>();
    private String contentType;
    public String currentWord;//当前的关键字
    private SearchDataModel.SearchWordInfo resultData;
    public String contentTag = null;
    public String resultKeyword = null;
    /**
     * Set through setIsRequestAllData; while true, every setData call resets to the header and
     * requests pinyin results for keyWords.
     */
    private boolean needRequestAll;//是否需要重新请求所有词条数据
    /**
     * Set by onRevertBundle and consumed once by the next setData that receives a non-empty word
     * list.
     */
    private boolean isRevertState = false;//是否是恢复场景
    /**
     * List view position of the chosen row; 0 is the header, so the valid range is 0 to itemCount
     * - 1.
     */
    private int currentIndex = 0;
    /**
     * Guards onItemSelected so that selection changes before any row has had focus, such as after
     * a list refill, send no request.
     */
    private boolean hasFocusedItem;//是否有获取过焦点，用于重滚场景
    private View focusedView = null;
    public boolean isAssociateSelected;
    /**
     * Header plus word rows, so it is 1 when the list is empty; dispatchKeyEvent uses it to find
     * the last row.
     */
    private int itemCount = 1;
    /**
     * Y offset of the selected row when it was chosen; saved to the bundle and used to put the row
     * back at the same place on restore.
     */
    private int scrollTop = 0;
    public boolean hasFocus;
    /**
     * When true, DPAD_RIGHT sends event 1280; every new selection clears it.
     */
    private boolean isRightMove = false;
    /**
     * A successful result with a null object is reported as 256 and one with data as 512; failed
     * requests produce no event.
     */
    private final EventParams.IFeedback feedback = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int requestId, String msg, boolean success,
                                        T obj) {
            if (success) {
                if (obj == null) {
                    eventListener.handleViewManager(getViewManagerId(), 256, null);
                } else {
                    eventListener.handleViewManager(getViewManagerId(), 512, obj);
                }
            }
        }
    };
    private Handler delayHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Sends event -1/0 before each new request, as setData and the restore path also do.
            eventListener.handleViewManager(-1,0,null);
            if (currentIndex == 0) {
                AppInitializer.getStorageManager().saveMemoryData(SearchDataModel.associateWordPositionKey, "0");
                isAssociateSelected = false;
                currentWord = keyWords;
                SearchRequests.requestPinyinResult(keyWords, contentType, viewToken, feedback);
            } else {
                AppInitializer.getStorageManager().saveMemoryData(SearchDataModel.associateWordPositionKey, "" + currentIndex);
                isAssociateSelected = true;
                // Row N reads words[N - 1]; for example, index 3 sends words.get(2).key.
                currentWord = words.get(currentIndex - 1).key;
                SearchRequests.requestSearchAssociateResult(currentWord, contentType, viewToken,
                        feedback);
            }
        }

        ;
    };
    @Override
    public void bindView(View view) {
        super.bindView(view);
        associateView = (SearchAssociateWordView) view;
        context = associateView.getContext();
        // The header is added to the list below, so it occupies position 0 and the adapter's rows
        // start at position 1.
        headerView = new SearchAssociateHeaderView(context);
        // Header focus records the header as focusedView and marks that focus has reached the
        // list.
        headerView.setAssociateHeaderViewFocusChangeListener(new OnItemAssociateHeaderViewFocusChangeListener() {
            @Override
            public void onFocusChangeListener(boolean isHasFocus) {
                hasFocus = isHasFocus;
                if(hasFocus){
                    focusedView = headerView;
                    hasFocusedItem = true;
                }
            }
        });
        listView = (FocusListView) associateView.findViewById(R.id.search_associate_listview);
        listView.setTag(R.id.find_focus_view, 1);
        listView.addHeaderView(headerView);
        listView.setHasChildOverlappingRendering(true);
        listView.setClipChildren(false);
        listView.setPreviewTopLength(371);
        listView.setPreviewBottomLength(310);
        adapter = new SearchAssociateAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //联想词修改情况下，滚动导致重复请求的问题,且只能用于即点即触发请求,否则边滚边请求的体验差
                if(currentIndex!=position&&hasFocusedItem){
                    if (view != null) {
                        // A null view leaves scrollTop at 0, so a restore puts the row at the top
                        // offset.
                        scrollTop = (int) view.getY();
                    } else {
                        scrollTop = 0;
                    }
                    focusedView = view;
                    currentIndex = position;
                    isRightMove = false;
                    delayHandler.removeMessages(0);
                    delayHandler.sendEmptyMessageDelayed(0, 200);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

        // If a row gains focus while currentIndex is still 0, focus is pushed back to the header's
        // focus view, and 5 ms later the row's colors are reset through setDataColor(false,
        // false); the cast assumes adapter rows are SearchAssociateItemView.
        adapter.setAssociateListViewFocusChangeListener(new OnItemAssociateListViewFocusChangeListener() {
            @Override
            public void onFocusChangeListener(View v, boolean isHasFocus, int position) {
                hasFocus = isHasFocus;
                if(isHasFocus){
                    focusedView =v;
                    hasFocusedItem = true;
                    if(currentIndex == 0) {
                        findFocusManager().setFocusedView(headerView.getFocusView(),0);
                        listView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ((SearchAssociateItemView)v).setDataColor(false, false);
                            }
                        },5);
                    }
                }
            }
        });
    }

    @Override
    public <T> void setData(T data) {
        // The header is refreshed with keyWords on every call, whatever the data.
        headerView.setData(keyWords, false);
        // needRequestAll is not cleared here; it changes only through setIsRequestAllData.
        if(needRequestAll){
            hasFocusedItem = false;
            currentIndex = 0;
            isAssociateSelected = false;
            currentWord =keyWords;
            eventListener.handleViewManager(-1,0,null);
            SearchRequests.requestPinyinResult(keyWords, contentType, viewToken, feedback);
            AppInitializer.getStorageManager().saveMemoryData(SearchDataModel.associateWordPositionKey, "0");
        }
        if (data instanceof SearchDataModel.SearchWordInfo) {
            resultData = (SearchDataModel.SearchWordInfo) data;
            if (resultData != null) {
                contentTag = resultData.imageUrl;
                resultKeyword = resultData.subTitle;
            }
            // With results, event 1024 is sent and itemCount counts the header; for example, 5
            // details give itemCount 6 and positions 0 to 5.
            if (resultData.details != null && resultData.details.size() > 0) {
                eventListener.handleViewManager(getViewManagerId(),1024,null);
                itemCount = resultData.details.size()+1;
                words.clear();
                words.addAll(resultData.details);
                adapter.setData(words);
                adapter.notifyDataSetChanged();
                listView.setVisibility(View.VISIBLE);
                // The restore runs only once per onRevertBundle, and only when the saved index is
                // not the header; the row is placed scrollTop minus 48 from the top.
                if(isRevertState){
                    isRevertState = false;
                    if(currentIndex!=0){
                            listView.setSelectionFromTop(currentIndex,scrollTop-48);
                            // getChildAt takes an index among the visible children; currentIndex 7
                            // with first visible position 4 reads child 3. If that child is not
                            // laid out yet, focusedView is null and updateSelectStatus falls back
                            // to the selected view.
                            focusedView = listView.getChildAt(currentIndex - listView.getFirstVisiblePosition());
                            eventListener.handleViewManager(-1, 0, null);
                            isAssociateSelected = true;
                        try{
                            // If the new list is shorter than the saved index (saved 6 but only 4
                            // words), currentWord keeps the value restored from the bundle.
                            if(itemCount>1&&currentIndex-1<words.size()){
                                currentWord = words.get(currentIndex - 1).key;
                            }
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                }else{
                    // Outside a restore, a refill always jumps back to the top row.
                    listView.setSelectionFromTop(0, 0);
                }
            }else{
                // An empty or missing details list sends 768 and shrinks the list to the header
                // alone.
                eventListener.handleViewManager(getViewManagerId(),768,null);
                itemCount = 1;
                words.clear();
                adapter.notifyDataSetChanged();
                listView.setSelectionFromTop(0, 0);
            }
        } else {
            // Any non-SearchWordInfo data, including null, is treated the same as an empty result.
            eventListener.handleViewManager(getViewManagerId(),768,null);
            itemCount = 1;
            words.clear();
            adapter.notifyDataSetChanged();
            listView.setSelectionFromTop(0, 0);
        }
        // The select state is applied 100 ms later, after the list changes above have been laid
        // out.
        updateSelectStatus();
    }

    /**
     * Shows a hot word in the header instead of an associated word list. It cancels any pending
     * debounced request, empties the list and resets to the header, and sets isAssociateSelected
     * from isHotData.
     */
    public void setRequestHotData(String hotWord, boolean isHotData) {
        delayHandler.removeMessages(0);
        isAssociateSelected = isHotData;
        currentIndex = 0;
        isRevertState = false;
        hasFocusedItem = false;
        currentWord = hotWord;
        headerView.setData(hotWord, true);
        itemCount = 1;
        words.clear();
        adapter.notifyDataSetChanged();
        listView.setSelectionFromTop(0, 0);
        updateSelectStatus();
    }

    /**
     * isCleanResume drops a pending restore first; while a restore is pending, needRequestAll is
     * forced false so that setData restores the position instead of requesting again.
     */
    public void setIsRequestAllData(boolean isRequestAllData, boolean isCleanResume) {
        if(isCleanResume)isRevertState = false;
        if (!isRevertState) {
            needRequestAll = isRequestAllData;
        }else{
            needRequestAll = false;
        }
    }

    public void setKeyWords(String keyWords) {
        this.keyWords = keyWords;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setViewVisibility(boolean isVisible) {
        if(isVisible) {
            associateView.setVisibility(View.VISIBLE);
        } else {
            associateView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Focuses the header for index 0; otherwise focuses the last focused row, falling back to the
     * list's selected view. Nothing is focused if neither is an item or header view.
     */
    public void setMFocus(){
        if(currentIndex == 0){
            findFocusManager().setFocusedView(headerView.getFocusView(),0);
        }else{
            if(focusedView != null){
                if(focusedView instanceof SearchAssociateItemView){
                    findFocusManager().setFocusedView(((SearchAssociateItemView)focusedView).getFocusView(),0);
                }else if(focusedView instanceof SearchAssociateHeaderView){
                    findFocusManager().setFocusedView(((SearchAssociateHeaderView)focusedView).getFocusView(),0);
                }
            }else{
                if(listView.getSelectedView() instanceof SearchAssociateItemView){
                    findFocusManager().setFocusedView(((SearchAssociateItemView)listView.getSelectedView()).getFocusView(),0);
                }else if(listView.getSelectedView() instanceof SearchAssociateHeaderView){
                    findFocusManager().setFocusedView(((SearchAssociateHeaderView)listView.getSelectedView()).getFocusView(),0);
                }
            }
        }
    }

    @Override
    public <T> void onSaveBundle(T params) {
        super.onSaveBundle(params);
        // Stores the fields that onRevertBundle reads back, so a restore brings back the word, the
        // index, the offset and the request kind.
        if (null != params && params instanceof Bundle) {
            Bundle bundle = (Bundle) params;
            bundle.putString(SEARCH_ASSOCIATE_CONTNT_TYPE_KEY, contentType);
            bundle.putString(SEARCH_ASSOCIATE_WORDS, currentWord);
            bundle.putString(SEARCH_ASSOCIATE_KEY_WORDS,keyWords);
            bundle.putInt(SEARCH_ASSOCIATE_CURRENT_INDEX,currentIndex);
            bundle.putInt(SEARCH_ASSOCIATE_CURRENT_VIEW_TO_TOP,scrollTop);
            bundle.putBoolean(SEARCH_ASSOCIATE_CURRENT_SEARCH_REQUEST_STATUS,isAssociateSelected);
        }
    }

    @Override
    public <T> void onRevertBundle(T params) {
        super.onRevertBundle(params);
        if (null != params && params instanceof Bundle) {
            // This flag makes a later setIsRequestAllData call without isCleanResume keep
            // needRequestAll false, and the next setData with results restores the position.
            isRevertState = true;
            Bundle bundle = (Bundle) params;
            contentType = bundle.getString(SEARCH_ASSOCIATE_CONTNT_TYPE_KEY);
            currentWord = bundle.getString(SEARCH_ASSOCIATE_WORDS);
            keyWords = bundle.getString(SEARCH_ASSOCIATE_KEY_WORDS);
            currentIndex = bundle.getInt(SEARCH_ASSOCIATE_CURRENT_INDEX);
            scrollTop = bundle.getInt(SEARCH_ASSOCIATE_CURRENT_VIEW_TO_TOP);
            isAssociateSelected = bundle.getBoolean(SEARCH_ASSOCIATE_CURRENT_SEARCH_REQUEST_STATUS);
        }
    }

    public void setIsRightMove(boolean isRightMove){
        this.isRightMove = isRightMove;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // isPass starts true, so UP on the header and DOWN on the last row are consumed without
        // moving; with itemCount 6, DOWN at index 5 returns true.
        boolean isPass = true;
        if(event.getAction() == KeyEvent.ACTION_DOWN&&associateView.isShown()) {
            if ((currentIndex == 0&& KeyEventUtil.getKeyCode(event) == KeyEvent.KEYCODE_DPAD_UP)
                    ||(currentIndex == itemCount-1&&KeyEventUtil.getKeyCode(event) == KeyEvent.KEYCODE_DPAD_DOWN)) {
                //首个item还按上和末个item按下事件不处理
            } else if(KeyEventUtil.getKeyCode(event) == KeyEvent.KEYCODE_DPAD_LEFT
                    || KeyEventUtil.getKeyCode(event) == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // DPAD_RIGHT is always consumed here and never reaches the list; it sends 1280
                // only while isRightMove is set.
                if(KeyEventUtil.getKeyCode(event) == KeyEvent.KEYCODE_DPAD_RIGHT){
                    if(isRightMove){
                        eventListener.handleViewManager(getViewManagerId(), 1280, null);
                        updateSelectStatus();
                    }
                    return true;
                }
                    // LEFT refreshes the select state and is then passed to the list.
                    updateSelectStatus();
                isPass = listView.dispatchKeyEvent(event);
            }else{
                isPass = listView.dispatchKeyEvent(event);
            }
        } else {
            // Key-up events, and all keys while the view is hidden, go to the base class.
            isPass = super.dispatchKeyEvent(event);
        }
        return isPass;
    }

    /**
     * Reads currentIndex and focusedView when the runnable runs 100 ms later, not when it is
     * posted, so the state at that moment decides which row is marked.
     */
    private void updateSelectStatus(){
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (currentIndex == 0) {
                    headerView.setSelectStatus();
                } else {
                    if (focusedView != null) {
                        if(focusedView instanceof SearchAssociateItemView){
                            ((SearchAssociateItemView)focusedView).setSelectStatus();
                        }else if(focusedView instanceof SearchAssociateHeaderView){
                            ((SearchAssociateHeaderView)focusedView).setSelectStatus();
                        }
                    } else if(listView.getSelectedView() != null) {
                        if(listView.getSelectedView() instanceof SearchAssociateItemView){
                            ((SearchAssociateItemView)listView.getSelectedView()).setSelectStatus();
                        }else if(listView.getSelectedView() instanceof SearchAssociateHeaderView){
                            ((SearchAssociateHeaderView)listView.getSelectedView()).setSelectStatus();
                        }
                    }
                }
            }
        },100);
    }
    /**
     * Walks up the parents of listView and returns null if the root is reached without finding a
     * FocusManagerLayout.
     */
    private FocusManagerLayout findFocusManager() {
        ViewParent viewParent = listView.getParent();
        while (!(viewParent instanceof FocusManagerLayout)) {
            if (viewParent == null) {
                return null;
            }
            viewParent = viewParent.getParent();
        }
        return viewParent instanceof FocusManagerLayout ? (FocusManagerLayout) viewParent : null;
    }
    /**
     * Implemented here and handed to the adapter for row focus changes; position is the row's
     * position.
     */
    public interface OnItemAssociateListViewFocusChangeListener{
        public void onFocusChangeListener(View view, boolean isHasFocus, int position);
    }
    /**
     * Implemented here and handed to the header view for its focus changes.
     */
    public interface OnItemAssociateHeaderViewFocusChangeListener{
        public void onFocusChangeListener(boolean isHasFocus);
    }
}

/*
 * Runs a search screen built from four child view managers (keyboard, hot words, associate words,
 * results) plus a loading layout and an empty-result layout. addViewManager takes the children in
 * a fixed order, gives each an id and sends all of their events to one eventListener. initViews
 * reads the route's query parameters, or saved fields after a restore, and starts the first
 * requests, whose answers come back through feedbackListener. Both listeners share fields such as
 * contentType, keyWords, showResult and currentState, and switch panel visibility through
 * switchState. Those fields are written to the Bundle on save, read back on revert, and key
 * presses are routed to whichever child holds focus.
 */
package com.app.basic.search.search.manager;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.app.basic.R;
import com.app.basic.search.search.model.SearchDataModel;
import com.app.basic.search.search.model.SearchLogReporter;
import com.app.basic.search.search.parser.SearchRequests;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.lib.baseView.BasicTokenPageManager;
import com.lib.baseView.widget.CommonErrorView;
import com.lib.bi.BiLogHelper;
import com.lib.core.AppInitializer;
import com.lib.router.AppRouterUtil;
import com.lib.trans.event.EventParams;
import com.lib.trans.page.bus.BasePageManager;
import com.lib.trans.page.bus.BaseViewManager;
import com.plugin.res.ResManager;

public class SearchPageManager extends BasicTokenPageManager<BaseViewManager> {

    /**
     * Child ids, set in addViewManager. eventListener switches on them to tell which child raised
     * an event.
     */
    private static final int KEYBOARD_VIEWMANAGER_ID = 1;
    public static final int SEARCH_ALL_HOT_VIEWMANAGER_ID = 2;
    public static final int SEARCH_ASSOCIATEWORD_VIEWMANAGER_ID = 3;
    public static final int SEARCH_RESULT_VIEWMANAGER_ID = 4;

    /**
     * Negative ids that addViewManager never gives to a child; eventListener still handles them as
     * their own cases.
     */
    private static final int PROGRESS_VIEWMANAGER_ID = -1;
    private static final int GLOBAL_VIEWMANAGER_ID = -2;

    /**
     * Page states kept in currentState. dispatchKeyEvent and the global case of eventListener both
     * test for the result and associate states.
     */
    private static final int STATE_HOT_ALL = 7;
    private static final int STATE_ASSOCIATE = 8;
    private static final int STATE_RESULT = 9;

    private FocusRelativeLayout loadingLayout, emptyLayout;
    private CommonErrorView emptyErrorView;
    private FocusManagerLayout focusManagerLayout;

    private SearchKeyBoardViewManager keyBoardViewManager;
    private SearchAllHotViewManager allHotViewManager;
    private SearchAssociateWordViewManager associateWordViewManager;
    private SearchResultViewManager resultViewManager;
    /**
     * Static, so one value is shared by every instance. It holds the raw contentType query value
     * before any mapping, and may be null when the route has no such parameter.
     */
    public static String currentChannelType = "";
    private int currentState;
    /**
     * Set only by onRevertBundle; it makes initViews rebuild from saved fields instead of from the
     * route.
     */
    private boolean isRestored = false;

    /**
     * Bundle keys. The four children save into the same Bundle in onSaveBundle, so their keys must
     * not match these.
     */
    public static final String SEARCH_PAGE_CONTNT_TYPE_KEY = "search_page_content_type_key";
    public static final String SEARCH_PAGE_ALL_HOT_OF_RESULT = "search_page_all_hot_of_result";
    public static final String SEARCH_PAGE_SHOW_RESULT = "search_page_show_result";
    public static final String SEARCH_PAGE_KEY_WORDS = "search_page_key_words";
    public static final String SEARCH_PAGE_SEARCH_HOT_KEY_WORD = "search_page_search_hot_key_word";
    public static final String SEARCH_PAGE_ASSOCIATE_WORDS = "search_page_associate_words";
    public static final String SEARCH_PAGE_IS_ASSOCIATE_RESULT = "search_page_is_associate_result";
    public static final String SEARCH_PAGE_ROUNTER_CHANNEL_TYPE = "search_page_rounter_channel_type";
    public static final String SEARCH_PAGE_TEMPLATE_CODE_KEY = "search_page_template_code_key";

    private String contentType;
    private String templateCode;
    private boolean allHotOfResult, showResult;
    private String keyWords, hotKeyWord, associateWords;
    private boolean isAssociateResult;
    /**
     * Channel values that pass through unchanged in initViews; any other value except "interest"
     * becomes "launcher".
     */
    private String[] CONTENT_TYPES = new String[]{"launcher", "movie", "tv", "comic", "kids", "jilu", "zongyi", "hot", "mv", "xiqu", "sports", "game"};
    /**
     * Set by keyboard and associate events; read when the result child raises event 256, to decide
     * whether to show the empty layout.
     */
    private boolean showEmptyLayout;
    private String treeSite;
    /**
     * Passed to the associate and result children on hot-word events. The hot-word child's event
     * 1024 turns it off or on.
     */
    private boolean keyWordsRequestEnabled = true;

    /**
     * keyWords and treeSite start as empty strings, not null, so they are safe to pass before any
     * route or keyboard input sets them.
     */
    public SearchPageManager() {
        this.keyWords = "";
        this.treeSite = "";
        this.showResult = false;
    }


    @Override
    public void addViewManager(BaseViewManager... viewManagers) {
        // Calls the parent with the full array first; the casts below then require exactly
        // keyboard, hot, associate and result, in that order. A shorter array throws an index
        // error and a wrong order throws a cast error.
        super.addViewManager(viewManagers);

        keyBoardViewManager = (SearchKeyBoardViewManager) viewManagers[0];
        allHotViewManager = (SearchAllHotViewManager) viewManagers[1];
        associateWordViewManager = (SearchAssociateWordViewManager) viewManagers[2];
        resultViewManager = (SearchResultViewManager) viewManagers[3];

        keyBoardViewManager.setViewManagerId(KEYBOARD_VIEWMANAGER_ID);
        allHotViewManager.setViewManagerId(SEARCH_ALL_HOT_VIEWMANAGER_ID);
        associateWordViewManager.setViewManagerId(SEARCH_ASSOCIATEWORD_VIEWMANAGER_ID);
        resultViewManager.setViewManagerId(SEARCH_RESULT_VIEWMANAGER_ID);

        // The same listener serves all four children; it tells them apart by the id set just
        // above.
        keyBoardViewManager.registerEventListener(eventListener);
        allHotViewManager.registerEventListener(eventListener);
        associateWordViewManager.registerEventListener(eventListener);
        resultViewManager.registerEventListener(eventListener);

    }


    @Override
    public void bindActivity(Activity rootView) {

        // Must run before any feedback or state change, since feedbackListener and switchState use
        // loadingLayout and emptyLayout directly.
        focusManagerLayout = (FocusManagerLayout) rootView.findViewById(R.id.search_manager_layout);

        loadingLayout = (FocusRelativeLayout) focusManagerLayout.findViewById(R.id.search_pagemanager_loading);

        //无结果页面
        emptyLayout = (FocusRelativeLayout) focusManagerLayout.findViewById(R.id.search_pagemanager_empty_layoutview);
        emptyErrorView = (CommonErrorView) focusManagerLayout.findViewById(R.id.search_pagemanager_empty_commonerror_view);
        // Fills the empty-result view once with the two text resources; later code only toggles
        // the visibility of emptyLayout.
        emptyErrorView.setData(3, ResManager.getInstance().getString(R.string.search_result_normal_keyword_content)
                , ResManager.getInstance().getString(R.string.search_result_normal_keyword_tip));

    }

    @Override
    public void initViews() {
        // The first-launch path. onRevertBundle must have run before initViews for the restore
        // branch to be taken.
        if (!isRestored) {
            Uri currPageRouteUri = AppRouterUtil.getCurrPageRouteUri();
            if (currPageRouteUri != null) {
                contentType = currPageRouteUri.getQueryParameter("contentType");
                currentChannelType = contentType;
                // Maps the channel: empty becomes "launcher" and "interest" becomes "hot". Any
                // other value must match CONTENT_TYPES. For "tv" the loop sets "launcher" at index
                // 0 and 1, then matches "tv" at index 2 and breaks; for "abc" it ends as
                // "launcher".
                if (TextUtils.isEmpty(contentType)) {
                    contentType = "launcher";
                } else {
                    if (!contentType.equals("interest")) {
                        for (int m = 0; m < CONTENT_TYPES.length; m++) {
                            if (CONTENT_TYPES[m].equals(currentChannelType)) {
                                contentType = currentChannelType;
                                break;
                            } else {
                                contentType = "launcher";
                            }
                        }
                    } else {
                        contentType = "hot";
                    }

                }

                // An empty or missing templateCode falls back to "template_long". It is passed
                // with contentType to the hot child.
                templateCode = currPageRouteUri.getQueryParameter("templateCode");

                if (TextUtils.isEmpty(templateCode)) {
                    templateCode = "template_long";
                }

                treeSite = currPageRouteUri.getQueryParameter("treeSite");
                // A keyword carried in the route is handed to the keyboard child as its starting
                // search.
                keyBoardViewManager.setRouteSearchKeyword(currPageRouteUri.getQueryParameter("keyword"));
            }
            keyBoardViewManager.setViewVisibility(true);

            //上报点位
            SearchLogReporter.reportEntranceView(BiLogHelper.getInstance().getCurrentPageName(), currentChannelType, treeSite);

            // The hot child needs its content type and template before the hot-search answer
            // arrives (subevent 2 in feedbackListener).
            allHotViewManager.setContentType(contentType, templateCode);
            SearchRequests.requestHotSearch(contentType, pageToken, feedbackListener);
        } else {

            //内存恢复的情况
            keyBoardViewManager.setViewVisibility(false);

            // showResult was saved from switchState. When true, the result screen is rebuilt: a
            // hot-word search repeats with hotKeyWord; otherwise the associate list for keyWords
            // is fetched again and the saved associate word is searched.
            if (showResult) {
                if (allHotOfResult) {
                    requestSearchData(hotKeyWord);
                    associateWordViewManager.setRequestHotData(hotKeyWord, isAssociateResult);
                } else {
                    SearchRequests.requestAssociate(keyWords, contentType, pageToken, feedbackListener);
                    requestSearchData(associateWords);
                }
            } else {
                // Restored while the hot-word page showed, so the same hot request as a first
                // launch is sent again.
                keyBoardViewManager.setViewVisibility(true);
                allHotViewManager.setContentType(contentType, templateCode);
                associateWordViewManager.setIsRequestAllData(false, true);
                SearchRequests.requestHotSearch(contentType, pageToken, feedbackListener);
            }
        }
        // Runs on both paths, so the keyboard always gets the final mapped contentType, not the
        // raw route value.
        keyBoardViewManager.setData(contentType);
    }


    /**
     * isAssociateResult is set only by onRevertBundle, so outside a restore it stays false and the
     * pinyin request is used.
     */
    private void requestSearchData(String keyword) {
        if (this.isAssociateResult) {
            SearchRequests.requestSearchAssociateResult(keyword, contentType, pageToken, feedbackListener);
        } else {
            SearchRequests.requestPinyinResult(keyword, contentType, pageToken, feedbackListener);
        }
    }


    /**
     * Gets answers to SearchRequests calls. A failed answer is ignored, so the loading layout
     * stays as it was.
     */
    private EventParams.IFeedback feedbackListener = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int subevent, String message, boolean success, T data) {
            if (success) {
                loadingLayout.setVisibility(View.INVISIBLE);

                // Subevent 2 carries hot-search data and shows the hot page. Subevents 3 and 4 are
                // fed back into eventListener as event 512 from the keyboard or associate child.
                if (subevent == 2) {
                    switchState(STATE_HOT_ALL);
                    currentState = STATE_HOT_ALL;
                    allHotViewManager.setData(data);
                } else if (subevent == 3) {
                    eventListener.handleViewManager(KEYBOARD_VIEWMANAGER_ID, 512, data);
                } else if (subevent == 4) {
                    eventListener.handleViewManager(SEARCH_ASSOCIATEWORD_VIEWMANAGER_ID, 512, data);
                }
            }

        }

    };


    /**
     * Main event router. pageid is the sender's child id and what is the event code; each child
     * uses its own meaning for the codes 256 to 1280.
     */
    private BasePageManager.EventListener eventListener = new BasePageManager.EventListener() {

        @Override
        public <T> void handleViewManager(int pageid, int what, T data) {
            switch (pageid) {
                case KEYBOARD_VIEWMANAGER_ID:
                    switch (what) {
                        // Asks for the hot-word data again with the current contentType and
                        // template.
                        case 256:
                            allHotViewManager.setContentType(contentType, templateCode);
                            SearchRequests.requestHotSearch(contentType, pageToken, feedbackListener);
                            break;
                        case 512:
                            // A null result only sets the flag for a later empty page. The data,
                            // null or not, is still passed to the associate child.
                            if (data == null) {
                                showEmptyLayout = true;
                            } else {
                                showEmptyLayout = false;
                            }
                            associateWordViewManager.setContentType(contentType);
                            associateWordViewManager.setKeyWords(keyWords);
                            associateWordViewManager.setIsRequestAllData(true, false);
                            associateWordViewManager.setData(data);
                            break;
                        case 768://键盘keyword改变
                            // Typing means the next result no longer comes from a hot word, so a
                            // restore will take the associate branch. A non-empty keyword also
                            // resets the hot child.
                            allHotOfResult = false;
                            keyWords = (String) data;
                            if (!TextUtils.isEmpty(keyWords)) {
                                allHotViewManager.setDataInit();
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case SEARCH_ALL_HOT_VIEWMANAGER_ID://热词
                    // Cleared before every hot-word event. After the inner switch, the state moves
                    // to the result state for every what, including unknown codes.
                    showEmptyLayout = false;
                    switch (what) {
                        case 256:
                            if (data != null) {
                                associateWordViewManager.setRequestHotData((String) data, keyWordsRequestEnabled);
                            }
                            keyBoardViewManager.setMFocus();
                            associateWordViewManager.setIsRequestAllData(false, false);
                            resultViewManager.setData(null);
                            break;
                        case 512:
                            // The data must be a SearchResultData. Its title is kept as hotKeyWord
                            // so onSaveBundle can save it and a restore can repeat the search.
                            SearchDataModel.SearchResultData resultData = (SearchDataModel.SearchResultData) data;
                            allHotOfResult = true;
                            hotKeyWord = resultData.title;
                            associateWordViewManager.setRequestHotData(hotKeyWord, keyWordsRequestEnabled);
                            resultViewManager.setResultShowFocused(true);
                            resultViewManager.setIsAssociateResult(keyWordsRequestEnabled, allHotViewManager.keyword);
                            resultViewManager.setResultType(contentType);
                            resultViewManager.setData(data);
                            break;
                        case 768:
                            // Initials picked in the hot child are copied to the result, keyboard
                            // and associate children so all three show the same text.
                            String initials = (String) data;
                            resultViewManager.setAssociateInitials(initials, false);
                            keyBoardViewManager.setHotTextInfo(initials);
                            associateWordViewManager.setKeyWords(initials);
                            break;
                        case 1024:
                            // The data must be a non-null String. Only the exact text "false"
                            // turns off keyWordsRequestEnabled; any other text turns it on.
                            if (((String) data).equals("false")) {
                                keyWordsRequestEnabled = false;
                            } else {
                                keyWordsRequestEnabled = true;
                            }
                            break;
                        default:
                            break;
                    }
                    switchState(STATE_RESULT);
                    break;
                case SEARCH_ASSOCIATEWORD_VIEWMANAGER_ID://联想词
                    // Runs before every associate event, so the result child always gets the
                    // current typed keyWords.
                    resultViewManager.setAssociateInitials(keyWords, true);
                    switch (what) {
                        case 256:
                            resultViewManager.setData(null);
                            break;
                        case 512:
                            resultViewManager.setResultShowFocused(false);
                            // The result child is told whether the shown search came from a picked
                            // associate word and which word it was.
                            resultViewManager.setIsAssociateResult(associateWordViewManager.isAssociateSelected, associateWordViewManager.currentWord);
                            resultViewManager.setResultType(contentType);
                            resultViewManager.setData(data);
                            break;
                        case 768:
                            // Only sets the flag; the empty layout appears later, when the result
                            // child raises event 256.
                            showEmptyLayout = true;
                            break;
                        case 1024:
                            switchState(STATE_ASSOCIATE);
                            keyBoardViewManager.setIsKeyBoardRightMove(true);
                            break;
                        case 1280:
                            resultViewManager.setResetFocusedView();
                            // Reports the move from the associate list to the results, with page
                            // ids read from the result child.
                            SearchLogReporter.reportRightSearch("match_to_result", keyWords, associateWordViewManager.currentWord, resultViewManager.reportPageId, resultViewManager.reportPageName);
                            break;
                        default:
                            break;
                    }
                    break;
                case SEARCH_RESULT_VIEWMANAGER_ID://结果页
                    switch (what) {
                        case 256:
                            // With showEmptyLayout set, every panel except the keyboard is hidden
                            // and the empty layout is shown. The next switchState hides it again.
                            if (showEmptyLayout) {
                                keyBoardViewManager.setIsKeyBoardRightMove(false);
                                associateWordViewManager.setIsRightMove(false);
                                emptyLayout.setVisibility(View.VISIBLE);
                                allHotViewManager.setViewVisibility(false);
                                associateWordViewManager.setViewVisibility(false);
                                resultViewManager.setViewVisibility(false);
                            } else {
                                // Both branches free the keyboard for rightward moves and stop the
                                // associate list from moving right. Only a hot-word result also
                                // moves to the result state and focuses the keyboard.
                                if (allHotOfResult) {
                                    keyBoardViewManager.setIsKeyBoardRightMove(true);
                                    associateWordViewManager.setIsRightMove(false);
                                    switchState(STATE_RESULT);
                                    keyBoardViewManager.setMFocus();
                                } else {
                                    keyBoardViewManager.setIsKeyBoardRightMove(true);
                                    associateWordViewManager.setIsRightMove(false);
                                }
                            }
                            break;
                        case 512:
                            keyBoardViewManager.setIsKeyBoardRightMove(true);
                            switchState(STATE_RESULT);
                            associateWordViewManager.setIsRightMove(true);
                            break;
                        default:
                            break;
                    }
                    break;
                case PROGRESS_VIEWMANAGER_ID:
                    resultViewManager.setProgressShow();
                    break;
                case GLOBAL_VIEWMANAGER_ID:
                    // The data's text is used as a tag; with null data the tag is null and the
                    // "fullKeyButton" check fails.
                    String contentTag = data == null ? null : data.toString();
                    // On the result or associate page, focus goes to the associate list, and event
                    // 256 also logs that move.
                    if (currentState == STATE_RESULT || currentState == STATE_ASSOCIATE) {
                        associateWordViewManager.setMFocus();
                        if (what == 256) {
                            SearchLogReporter.reportRightSearch("input_to_match", "", "", associateWordViewManager.contentTag, associateWordViewManager.resultKeyword);
                        }
                    } else if (what == 256 && !TextUtils.isEmpty(contentTag) && contentTag.equals("fullKeyButton")) {
                        allHotViewManager.setIsButtonFocused(true);
                    }
                    break;
            }
        }
    };


    /**
     * Hides the empty layout first, so it never stays above a newly chosen panel. showResult, set
     * here, is saved and later read by initViews on restore. Result and associate set the same
     * visibilities; an unknown state only hides the empty layout but still updates currentState.
     */
    private void switchState(int stateType) {
        emptyLayout.setVisibility(View.INVISIBLE);

        switch (stateType) {
            case STATE_HOT_ALL:
                showResult = false;
                keyBoardViewManager.setViewVisibility(true);
                allHotViewManager.setViewVisibility(true);
                resultViewManager.setViewVisibility(false);
                associateWordViewManager.setViewVisibility(false);
                break;
            case STATE_ASSOCIATE:
                showResult = true;
                allHotViewManager.setViewVisibility(false);
                associateWordViewManager.setViewVisibility(true);
                resultViewManager.setViewVisibility(true);
                keyBoardViewManager.setViewVisibility(true);
                break;
            case STATE_RESULT:
                showResult = true;
                allHotViewManager.setViewVisibility(false);
                associateWordViewManager.setViewVisibility(true);
                resultViewManager.setViewVisibility(true);
                keyBoardViewManager.setViewVisibility(true);
                break;
            default:
                break;
        }
        currentState = stateType;
    }


    @Override
    public <E> void onSaveBundle(E param) {
        super.onSaveBundle(param);
        // The param must be a Bundle. The associate word and the typed keyword are read from the
        // children at save time, not from this class's own fields.
        Bundle bundle = (Bundle) param;
        bundle.putString(SEARCH_PAGE_CONTNT_TYPE_KEY, contentType);
        bundle.putString(SEARCH_PAGE_TEMPLATE_CODE_KEY, templateCode);
        bundle.putBoolean(SEARCH_PAGE_ALL_HOT_OF_RESULT, allHotOfResult);
        bundle.putBoolean(SEARCH_PAGE_SHOW_RESULT, showResult);
        bundle.putString(SEARCH_PAGE_SEARCH_HOT_KEY_WORD, hotKeyWord);
        bundle.putString(SEARCH_PAGE_ASSOCIATE_WORDS, associateWordViewManager.currentWord);
        bundle.putBoolean(SEARCH_PAGE_IS_ASSOCIATE_RESULT, associateWordViewManager.isAssociateSelected);
        bundle.putString(SEARCH_PAGE_KEY_WORDS, keyBoardViewManager.keyword);
        bundle.putString(SEARCH_PAGE_ROUNTER_CHANNEL_TYPE, currentChannelType);

        // Each child saves into the same Bundle after this class's keys are written.
        keyBoardViewManager.onSaveBundle(param);
        allHotViewManager.onSaveBundle(param);
        associateWordViewManager.onSaveBundle(param);
        resultViewManager.onSaveBundle(param);
    }

    @Override
    public <E> void onRevertBundle(E param) {
        super.onRevertBundle(param);
        // Set before anything else so the next initViews takes the restore branch.
        isRestored = true;

        Bundle bundle = (Bundle) param;
        contentType = bundle.getString(SEARCH_PAGE_CONTNT_TYPE_KEY);
        templateCode = bundle.getString(SEARCH_PAGE_TEMPLATE_CODE_KEY);
        allHotOfResult = bundle.getBoolean(SEARCH_PAGE_ALL_HOT_OF_RESULT);
        showResult = bundle.getBoolean(SEARCH_PAGE_SHOW_RESULT);
        hotKeyWord = bundle.getString(SEARCH_PAGE_SEARCH_HOT_KEY_WORD);
        // The saved current associate word comes back as associateWords. initViews searches it
        // when the result did not come from a hot word.
        associateWords = bundle.getString(SEARCH_PAGE_ASSOCIATE_WORDS);
        isAssociateResult = bundle.getBoolean(SEARCH_PAGE_IS_ASSOCIATE_RESULT);
        keyWords = bundle.getString(SEARCH_PAGE_KEY_WORDS);
        // Writes the shared static field, so the restored channel is seen by every instance.
        currentChannelType = bundle.getString(SEARCH_PAGE_ROUNTER_CHANNEL_TYPE);

        keyBoardViewManager.onRevertBundle(param);
        allHotViewManager.onRevertBundle(param);
        associateWordViewManager.onRevertBundle(param);
        resultViewManager.onRevertBundle(param);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are routed to a child; all other actions go to the parent.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // The null checks allow keys that arrive before addViewManager has stored the
            // children.
            if (keyBoardViewManager != null && keyBoardViewManager.hasMFocus()) {
                if (currentState == SearchPageManager.STATE_RESULT || currentState == SearchPageManager.STATE_ASSOCIATE) {
                    return keyBoardViewManager.dispatchKeyEvent(event);
                } else if (keyBoardViewManager.keyBoardStatus.equals("fullKeyButton") && allHotViewManager.getAllHotViewIsHistoryRecord()) {
                    keyBoardViewManager.hasFocusChange = true;
                    return keyBoardViewManager.dispatchKeyEvent(event);
                }
            } else if (associateWordViewManager != null && associateWordViewManager.hasFocus) {
                return associateWordViewManager.dispatchKeyEvent(event);
            } else if (resultViewManager != null && resultViewManager.cateListFocused) {
                return resultViewManager.dispatchKeyEvent(event);
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the "key_play_index" entry from the app's in-memory storage when the page is
        // destroyed.
        AppInitializer.getStorageManager().deleteMemoryData("key_play_index");
    }
}

package com.app.basic.search;

/**
 * Told which key of the search keyboards holds focus: the key index (-1 for the keyboard switch
 * buttons) and the part of the keyboard it belongs to, e.g. "fullKeyBoardView",
 * "digitKeyBoardView", "fullKeyButton" or "digitKeyButton".
 */
public interface BiOnLeaveLeftKeyBoardListener {
    void onLeaveLeftKeyBoard(int position, String key);
}

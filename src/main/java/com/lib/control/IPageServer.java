package com.lib.control;

/**
 * Optional companion of a page, kept in its PageCache, that follows the page's life cycle.
 */
public interface IPageServer {
    void onCreate();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}

/*
 * Four page stack operations, each naming its target page by a Uri and, except finishPage, by its
 * PageActivity class.
 */
package com.lib.control;

import android.net.Uri;

import com.lib.control.page.PageActivity;

/**
 * Page stack operations of the single host activity.
 */
public interface IPageControl {
    void startPage(Uri uri, Class<? extends PageActivity> pageClassName);

    void finishAndStartPage(Uri uri, Class<? extends PageActivity> pageClassName);

    void finishPage(Uri uri);

    void backToPage(Uri uri, Class<? extends PageActivity> pageClassName);
}

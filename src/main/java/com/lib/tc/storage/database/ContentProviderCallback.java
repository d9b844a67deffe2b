package com.lib.tc.storage.database;

import android.content.ContentResolver;
import android.net.Uri;

/**
 * Does the work on one table behind a content provider; the storage hands in the resolver and the
 * table's URI.
 */
public interface ContentProviderCallback {
    boolean onAdd(ContentResolver resolver, Uri uri, Object condition);

    boolean onUpdate(ContentResolver resolver, Uri uri, Object condition);

    boolean onDelete(ContentResolver resolver, Uri uri, Object condition);

    Object onQuery(ContentResolver resolver, Uri uri, Object condition);
}

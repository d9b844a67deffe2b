/*
 * Immutable settings built through Builder, which takes the application context where there is one
 * and places file data in a "storage" folder of the app's private files directory.
 */
package com.lib.cache.storage;

import android.content.Context;

import java.io.File;

/**
 * Where StorageManager keeps its data: the context and the folder of the file data (records).
 */
public class StorageConfig {
    private final Context context;
    private final File fileDir;

    private StorageConfig(Builder builder) {
        this.context = builder.context;
        this.fileDir = builder.fileDir;
    }

    public Context getContext() {
        return context;
    }

    public File getFileDir() {
        return fileDir;
    }

    public static class Builder {
        private final Context context;
        private final File fileDir;

        public Builder(Context context) {
            // Falls back to the given context when it has no application context.
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            // The folder is only named here; StorageManager creates it on the first save.
            this.fileDir = new File(this.context.getFilesDir(), "storage");
        }

        public StorageConfig build() {
            return new StorageConfig(this);
        }
    }
}

/*
 * Stand-in for a class of a modified Universal Image Loader that 1.9.5 lacks: told when an image
 * task has finished and been shown, with where the image came from. Written from its callers;
 * com.lib.tc.image.DisplayOptionsFactory calls it for every display made with its options.
 */
package com.nostra13.universalimageloader.core;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;

public interface ExecutorTaskQueueListener {
    void tasksFinish(LoadedFrom loadedFrom);
}

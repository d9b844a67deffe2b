package com.app.launcher.entity;

/**
 * Receives the result of a launcher data task that was given a callback instead of a feedback,
 * e.g. HomeRecommendDataTask with the task's JsonResult (its data the parsed LauncherTableInfos).
 */
public interface ILauncherDataCallback {
    <T> void feedback(boolean status, T t);
}

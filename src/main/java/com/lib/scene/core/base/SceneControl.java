/*
 * Start and stop hooks for scene tracking, whose bodies are both empty.
 */
package com.lib.scene.core.base;

public class SceneControl extends BaseScene {
    public static void start() {

    }

    public static void stop() {
    }
}

package com.lib.scene.core;

/**
 * Marks the BI scene classes, which post their events through BIAgent.
 */
public interface IScene {
}

/*
 * Subclass of ControlledTask that adds nothing and keeps every inherited behavior.
 */
package com.app.basic.vod.site;

import com.lib.https.ControlledTask;

public class NoOpTask extends ControlledTask {
}

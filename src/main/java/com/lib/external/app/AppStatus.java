/*
 * Declares five constants naming app states, from not installed to unknown.
 */
package com.lib.external.app;

public enum AppStatus {
    NOT_INSTALL,
    TO_UPDATE,
    LATEST,
    DOWNLOADING,
    UNKNOWN
}

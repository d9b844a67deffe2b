/*
 * Stand-in for org.acra.ReportData, a member of a later ACRA than the served ch.acra:acra:4.5.0:
 * extra data taken at the moment a crash is reported. With 4.5.0 the app attaches it itself as
 * custom data (see AppInitHelper.initCrashReporter).
 */
package org.acra;

public abstract class ReportData {
    public abstract String getData();
}

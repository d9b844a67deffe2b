/*
 * Holds one string key and its string value as public fields.
 */
package com.app.launcher.entity;

public class NamedPair {
    public String key;
    public String value;
}

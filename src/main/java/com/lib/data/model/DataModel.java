package com.lib.data.model;

/**
 * The type of AppShareManager's dataModel slot, which nothing reads or writes yet.
 */
public class DataModel {
}

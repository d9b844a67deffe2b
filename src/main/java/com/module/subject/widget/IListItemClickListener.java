/*
 * Declares only one callback, and what a click does is left to implementers.
 */
package com.module.subject.widget;

/**
 * 节目列表点击的回调：被点的播放位置，以及列表里是否已选中
 */
public interface IListItemClickListener {

    void onItemClick(int playIndex, boolean listSelected);
}

/*
 * Records one user action on a launcher element: its position, the view, a timestamp, and either
 * an element with its card or a table item, depending on the constructor. Fields the chosen
 * constructor does not set stay null or zero. Kind is changed only through setKind. Both
 * constructors without a timestamp argument read it from the time service when the event is built.
 */
package com.app.launcher.behavior.event;

import android.view.View;

import com.app.launcher.entity.LauncherTableItemInfo;
import com.lib.data.table.CardInfo;
import com.lib.data.table.ElementInfo;
import com.lib.data.table.TableItemInfo;
import com.lib.service.ServiceManager;

/**
 * 用户行为事件对象
 */

public class BehaviorEvent {
    protected int position = 0;
    protected ElementInfo element;
    protected CardInfo card;
    protected LauncherTableItemInfo item;
    protected View view;
    protected long timestamp = 0;
    /**
     * Starts at 0; no constructor sets it.
     */
    protected int kind = 0;

    /**
     * 常用构造方法
     *
     * @param timestamp
     * @param position
     * @param element
     * @param card
     * @param view
     */
    public BehaviorEvent(long timestamp, int position, ElementInfo element, CardInfo card, View view) {
        // The caller's timestamp is kept as given and is not checked against the time service.
        this.timestamp = timestamp;
        this.position = position;
        this.element = element;
        this.card = card;
        this.view = view;
    }

    /**
     * 时间戳取自系统时间服务
     *
     * @param position
     * @param element
     * @param card
     * @param view
     */
    public BehaviorEvent(int position, ElementInfo element, CardInfo card, View view) {
        this.position = position;
        this.element = element;
        this.card = card;
        this.view = view;
        timestamp = ServiceManager.getTimeService().getMillis();
    }

    /**
     * 在上述基础之上把Element的数据结构也替换成TableItemInfo,消除差异
     *
     * @param position
     * @param view
     * @param item
     */
    public BehaviorEvent(int position, View view, TableItemInfo item) {
        this.position = position;
        this.view = view;
        // Narrows the general item: any other TableItemInfo subtype throws ClassCastException,
        // while null passes through. Element and card stay null here.
        this.item = (LauncherTableItemInfo) item;
        timestamp = ServiceManager.getTimeService().getMillis();
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public ElementInfo getElement() {
        return element;
    }

    public void setElement(ElementInfo element) {
        this.element = element;
    }

    public CardInfo getCard() {
        return card;
    }

    public void setCard(CardInfo card) {
        this.card = card;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public LauncherTableItemInfo getItem() {
        return item;
    }

    public void setItem(LauncherTableItemInfo item) {
        this.item = item;
    }
}

/*
 * Binds one CardInfo to its CardLayoutInfo so a row-based focus and layout system can place the
 * card. Instances are built either from parsed layout and card objects through the constructor, or
 * from EX holder objects through converte. The rect comes from the layout, while the title, badge
 * and red-point checks read fields of the card together with the shape type. Row, navigation and
 * preview-length values are set afterwards by callers and carried over by clone.
 */
package com.lib.data.table;

import android.graphics.Rect;
import android.text.TextUtils;

import com.telvino.lib.uisdk.focus.IItemFocusPositionListener;
import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;
import com.quadarix.rowreuse.data.IRowItemData;

/**
 * @description Card 与 其位置信息的类
 */
public class ElementInfo implements IItemFocusPositionListener, IRowItemData, Cloneable {

    public CardLayoutInfo mCardLayoutInfo;
    public CardInfo data;
    /** 卡片显示位置*/
    public int mIndex;
    /** 卡片所属的navi row Position*/
    private int mRowPosition = -1;
    /**
     * Preview lengths stay at Integer.MAX_VALUE until their setters are called.
     */
    private int mPreviewTopLength = Integer.MAX_VALUE;
    private int mPreviewBottomLength = Integer.MAX_VALUE;
    private int mPreviewLeftLength = Integer.MAX_VALUE;
    private int mPreviewRightLength = Integer.MAX_VALUE;
    /** 卡片的形状类型*/
    private int mShapeType;
    /** 卡片 导航位置*/
    private int naviPosition;
    private boolean naviLinked;
    private String viewType;

    public ElementInfo(){

    }

    /**
     * data must not be null, since its locationIndex is written here; locationIndex is the
     * one-based form of mIndex, so index -1 gives 0 and index 2 gives 3.
     */
    public ElementInfo(CardLayoutInfo cardLayoutInfo, CardInfo data, int shapeType, int mIndex) {
        this.mShapeType = shapeType;
        this.mCardLayoutInfo = cardLayoutInfo;
        this.data = data;
        this.data.locationIndex = mIndex+1;
        this.mIndex = mIndex;
    }

    @Override
    public String toString() {
        return "ElementInfo{" +
                "mIndex=" + mIndex +
                ", data=" + data +
                '}';
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // The layout and card are replaced by their own clones so the copy does not share them;
        // shape, index and view type come across from super.clone.
        ElementInfo info = (ElementInfo) super.clone();
        if (this.mCardLayoutInfo != null) {
            info.mCardLayoutInfo = (CardLayoutInfo) this.mCardLayoutInfo.clone();
        }

        if (this.data != null) {
            info.data = (CardInfo) this.data.clone();
        }

        info.mRowPosition = mRowPosition;
        info.naviPosition = naviPosition;
        info.naviLinked = naviLinked;
        info.mPreviewTopLength = mPreviewTopLength;
        info.mPreviewBottomLength = mPreviewBottomLength;
        info.mPreviewLeftLength = mPreviewLeftLength;
        info.mPreviewRightLength = mPreviewRightLength;
        return info;
    }

    public CardInfo getData() {
        return data;
    }

    public void setNaviPosition(int position) {
        naviPosition = position;
    }

    public int getNaviPosition() {
        return naviPosition;
    }

    public void setNaviLinked(boolean linked) {
        naviLinked = linked;
    }

    public boolean getNaviLinked() {
        return naviLinked;
    }

    @Override
    public String getViewType() {
        return viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    @Override
    public Rect getRect() {
        // Rect takes left, top, right and bottom, so right and bottom are x + w and y + h: x 10, y
        // 20, w 300, h 200 gives (10, 20, 310, 220). Without a layout the rect is empty, all zero.
        if (mCardLayoutInfo != null) {
            return new Rect(mCardLayoutInfo.x, mCardLayoutInfo.y, mCardLayoutInfo.w + mCardLayoutInfo.x, mCardLayoutInfo.h + mCardLayoutInfo.y);
        } else {
            return new Rect();
        }
    }

    /**
     * Shapes 6, 3 and 5 and the three small-video or player-list style types need titleType 1 and
     * a title; shape 4 always shows a title; any other shape also needs recommandInfo. Example:
     * shape 0 with titleType 1, a title and empty recommandInfo returns false.
     */
    public  boolean needShowTitle() {
        if (data == null) {
            return false;
        } else if (mShapeType == 6 || mShapeType == 3 ||
                mShapeType == 5 ||"smallVideoNoList".equals(data.styleType) || "smallVideoList".equals(data.styleType) || "playerListLayout".equals(data.styleType)) {
            if (data.titleType != 1 || TextUtils.isEmpty(data.title)) {
                return false;
            }
        } else if (mShapeType != 4) {
            if (data.titleType != 1|| TextUtils.isEmpty(data.title) || TextUtils.isEmpty(data.recommandInfo)) {
                return false;
            }
        }
        return true;
    }

    public boolean needShowScore(){
        return false;
    }

    /**
     * 展示消息信息
     */
    public boolean needShowRedPointMessage(){
        // Only message cards can return true, and only while unreadMessageSize is above zero; each
        // true result is logged.
        boolean flag = false;
        if (data != null && "accountMessagelayout".equals(data.styleType)){
            flag = data.unreadMessageSize > 0;
            if(flag){
                ServiceManager.getLogService().publish("converDataToStyleType","needShowRedPointMessage");
            }
        }
        return flag;
    }

    /**
     * 展示更新信息
     */
    public boolean needShowRedPointUpdate(){
        // Only the settings-layout card reports hasNewVersion, logging it on each call; every
        // other card returns false.
        if (data != null && "settinglayout".equals(data.styleType)){
            ServiceManager.getLogService().publish("needShowRedPointUpdate","hasNewVersion :" + data.hasNewVersion);
            return data.hasNewVersion;
        }
        return false;
    }

    /**
     * 是不是消息卡片
     */
    public boolean isRedPointMessageCard(){
        return (data != null && "accountMessagelayout".equals(data.styleType));
    }

    /**
     * 是不是更新卡片
     */
    public boolean isRedPointUpdateCard(){
        return (data != null && "settinglayout".equals(data.styleType));
    }

    /**
     * 展示运营信息
     */
    public boolean needShowOperating(){
        return data != null && !TextUtils.isEmpty(data.tagIconCode);
    }

    /**
     * 是不是需要显示vip标示
     */
    public boolean needShowVIPMark(){
        return data != null && !TextUtils.isEmpty(data.markCode);
    }

    /**
     * 是不是需要显示更新标示
     */
    public boolean needShowUpdateMark(){
        // True only when updateInfoType is 1 and programInfo is non-empty; a null card gives
        // false.
        return data != null ? data.updateInfoType == 1 && !TextUtils.isEmpty(data.programInfo) : false;
    }

    /**
     * 是否是虚拟卡片(包含子卡片的卡片)
     */
    public boolean isVirtualCard(){
        return data != null && !CollectionUtil.isEmpty(data.virtualList);
    }

    /**
     * 卡片对应row所在的位置
     */
    public void setRowPosition(int position) {
        mRowPosition = position;
    }

    public int getRowPosition() {
        return mRowPosition;
    }

    /**
     * 卡片上边的预览长度
     */
    @Override
    public int getPreviewTopLength() {
        return mPreviewTopLength;
    }

    /**
     * 卡片下边的预览长度
     */
    @Override
    public int getPreviewBottomLength() {
        return mPreviewBottomLength;
    }

    /**
     * 卡片左边的预览长度
     */
    @Override
    public int getPreviewLeftLength() {
        return mPreviewLeftLength;
    }

    /**
     * 卡片右边的预览长度
     */
    @Override
    public int getPreviewRightLength() {
        return mPreviewRightLength;
    }

    public void setPreviewTopLength(int length) {
        mPreviewTopLength = length;
    }

    public void setPreviewBottomLength(int length) {
        mPreviewBottomLength = length;
    }

    public void setPreviewLeftLength(int length) {
        mPreviewLeftLength = length;
    }

    public void setPreviewRightLength(int length) {
        mPreviewRightLength = length;
    }

    /**
     * mShapeType is not set here; shapeType goes only to the card, so needShowTitle sees the shape
     * left from before, 0 for a new instance. The card again gets the one-based index mIndex + 1.
     */
    public void converte(ExCardLayoutInfo layoutInfo, EXCardInfo cardInfo, EXSignGroupsInfo signGroupsInfo, int shapeType, int mIndex, String elementCode, String tableCode) {
        // A position list with fewer than four entries throws before any field changes; a failure
        // inside CardInfo.converte leaves data as a new, partly filled card with mIndex already
        // set. Either failure is only printed.
        try {
            // position 顺序为 宽、高、x、y
            mCardLayoutInfo = new CardLayoutInfo(layoutInfo.position.get(0).intValue(), layoutInfo.position.get(1).intValue(),
                    layoutInfo.position.get(2).intValue(), layoutInfo.position.get(3).intValue());
            this.data = new CardInfo();
            this.mIndex = mIndex;
            this.data.converte(cardInfo, signGroupsInfo, mIndex+1, shapeType, true, elementCode, tableCode);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}

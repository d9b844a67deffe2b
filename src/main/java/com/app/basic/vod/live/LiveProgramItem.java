/*
 * Turns a NavigationInfo into a program row of the live list by copying its fields into a new
 * instance of the subclass. The instance reports CONTENT_TYPE and carries a list position. The
 * copy is shallow: reference fields such as actorList and programInfo stay shared with the source
 * object. Only the fields assigned in the constructor are copied, and any other NavigationInfo
 * field keeps its default value in the new row. The isFree field matters here because the time row
 * holder reads and writes it as the reservation flag.
 */
package com.app.basic.vod.live;

import com.lib.data.model.GlobalModel;

public class LiveProgramItem extends GlobalModel.NavigationInfo implements LiveItem{
    /**
     * info must be non-null, or the first field read throws NullPointerException.
     */
    public LiveProgramItem(GlobalModel.NavigationInfo info) {
        this.sid=info.sid;
        this.linkType=info.linkType;
        this.linkValue=info.linkValue;
        this.contentType=info.contentType;
        this.imgUrl=info.imgUrl;
        this.index=info.index;
        this.itemCode=info.itemCode;
        this.sortIndex=info.sortIndex;
        this.name=info.name;
        this.title=info.title;
        this.alias=info.alias;
        this.subtitle=info.subtitle;
        this.imageUrl=info.imageUrl;
        this.posterUrl=info.posterUrl;
        this.linkUrl=info.linkUrl;
        this.linkParam=info.linkParam;
        this.programInfo=info.programInfo;
        this.linkTarget=info.linkTarget;
        this.jumpParam=info.jumpParam;
        this.appPackage=info.appPackage;
        this.isVip=info.isVip;
        this.channelName=info.channelName;
        this.flags=info.flags;
        this.channelCode=info.channelCode;
        this.programName=info.programName;
        this.programCode=info.programCode;
        this.programType=info.programType;
        this.startTime=info.startTime;
        this.endTime=info.endTime;
        this.area=info.area;
        this.actorList=info.actorList;
        this.director=info.director;
        this.pageSize=info.pageSize;
        this.language=info.language;
        this.year=info.year;
        this.episodeCount=info.episodeCount;
        this.rating=info.rating;
        this.score=info.score;
        this.status=info.status;
        this.description=info.description;
        this.updateTime=info.updateTime;
        this.publishTime=info.publishTime;
        this.width=info.width;
        this.markCode=info.markCode;
        this.summary=info.summary;
        this.tag=info.tag;
        this.category=info.category;
        this.genre=info.genre;
        this.region=info.region;
        this.supplyType=info.supplyType;
        this.productCode=info.productCode;
        this.copyright=info.copyright;
        this.rank=info.rank;
        this.packageName=info.packageName;
        this.createTime=info.createTime;
        this.height=info.height;
        this.duration=info.duration;
        this.extra1=info.extra1;
        this.extra2=info.extra2;
        this.extra3=info.extra3;
        this.isFree = info.isFree;

    }

    /**
     * Leaves every field at its default, so the row has position 0 and isFree false until they are
     * set.
     */
    public LiveProgramItem() {
    }
    @Override
    public int getType() {
        return LiveItemAdapter.CONTENT_TYPE;
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public void setPosition(int position) {
        this.position = position;
    }
    /**
     * Changed only through setPosition, and nothing in buildItems sets it.
     */
    public int position;
}

/*
 * Holds the data for one launcher entry: its type, sort order, resource, description, display
 * flag, URL list and three big-data info objects. A nested Builder collects these values, and the
 * constructor copies them into the entity. The ids set is filled separately through addId after
 * the entity is built. The mould, basic and aggregation info have no setters, so they stay as the
 * builder supplied them.
 */
package com.app.launcher.entity;

import com.lib.data.table.BigDataAggregationInfo;
import com.lib.data.table.BigDataBasicInfo;
import com.lib.data.table.BigDataMouldInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class MemberTryEntity {
    private int type;
    private int sortOrder;
    private LauncherTableInfos resource;
    /**
     * A HashSet, so adding the same id twice keeps one entry; the builder never fills it, so a new
     * entity starts with an empty set.
     */
    private Set<Integer> ids = new HashSet<Integer>();
    private BigDataMouldInfo mouldInfo;
    private BigDataBasicInfo basicInfo;
    private BigDataAggregationInfo aggregationInfo;
    private String description;
    private int displayFlag;
    private ArrayList<String > urls;

    /**
     * Copies each builder field by plain assignment, so the entity and the builder refer to the
     * same resource, info objects and list.
     */
    public MemberTryEntity(Builder builder) {

        this.type = builder.type;
        this.sortOrder = builder.sortOrder;
        this.resource = builder.resource;
        this.basicInfo = builder.basicInfo;
        this.mouldInfo = builder.mouldInfo;
        this.aggregationInfo = builder.aggregationInfo;
        this.description = builder.description;
        this.displayFlag = builder.displayFlag;
        // Only the list reference is stored, so changes made later to the list passed to
        // Builder.setUrls also appear through getUrls.
        this.urls = builder.urls;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public LauncherTableInfos getResource() {
        return resource;
    }

    public void setResource(LauncherTableInfos resource) {
        this.resource = resource;
    }

    /**
     * The int is boxed into the set; for example, addId(5) called twice leaves getIds().size() at
     * 1.
     */
    public void addId(int id) {
        ids.add(id);
    }

    /**
     * Returns the entity's own set rather than a copy, so callers that add or remove ids change
     * this entity.
     */
    public Set<Integer> getIds() {
        return ids;
    }

    public BigDataMouldInfo getMouldInfo() {
        return mouldInfo;
    }

    public BigDataBasicInfo getBasicInfo() {
        return basicInfo;
    }

    public BigDataAggregationInfo getAggregationInfo() {
        return aggregationInfo;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getDisplayFlag() {
        return displayFlag;
    }

    public void setDisplayFlag(int displayFlag) {
        this.displayFlag = displayFlag;
    }

    public ArrayList<String> getUrls() {
        return urls;
    }

    public void setUrls(ArrayList<String> urls) {
        this.urls = urls;
    }

    /**
     * Each setter stores its value and returns this, so calls can be chained before build(). Ints
     * left unset default to 0 and references to null.
     */
    public static class Builder{
        private int type;
        private int sortOrder;
        private boolean enabled;
        private LauncherTableInfos resource;
        private BigDataMouldInfo mouldInfo;
        private BigDataBasicInfo basicInfo;
        private BigDataAggregationInfo aggregationInfo;
        private String description;
        private int displayFlag;
        private ArrayList<String > urls;

        /**
         * Can be called more than once; each call makes a new entity that shares the builder's
         * current references.
         */
        public MemberTryEntity build()
        {
            return new MemberTryEntity(this);
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setSortOrder(int sortOrder) {
            this.sortOrder = sortOrder;
            return this;
        }

        public Builder setResource(LauncherTableInfos resource) {
            this.resource = resource;
            return this;
        }

        public Builder setMouldInfo(BigDataMouldInfo mouldInfo) {
            this.mouldInfo = mouldInfo;
            return this;
        }

        public Builder setBasicInfo(BigDataBasicInfo basicInfo) {
            this.basicInfo = basicInfo;
            return this;
        }

        public Builder setAggregationInfo(BigDataAggregationInfo aggregationInfo){
            this.aggregationInfo = aggregationInfo;
            return this;
        }
        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setDisplayFlag(int displayFlag) {
            this.displayFlag = displayFlag;
            return this;
        }

        public Builder setUrls(ArrayList<String> urls) {
            this.urls = urls;
            return this;
        }
    }

}

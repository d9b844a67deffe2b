/*
 * Plain data holder with public fields and no behavior: a NewAdStruct carries a count, a total
 * duration and a list of Seq entries. Each Seq has its own timing fields, a skip flag, a list of
 * Material creatives, a list of monitors and one JumpInfo. JumpInfo collects link, package,
 * program and live fields plus its own begin and end timestamps.
 */
package com.lib.ad.util;

import com.lib.data.model.GlobalModel;

import java.util.List;

public class NewAdStruct {

    public int count;
    public int totalDuration;
    public List<Seq> adSeq;

    public static class Seq {

        public int adProjectId;
        public String adPlaceId;
        public int adPuttingId;
        public int monitorTime;
        public int minDuration;
        public int adDuration;
        public long startTime;
        public long endTime;
        public boolean supportSkip;
        public List<Material> materialList;
        /**
         * Monitor entries reuse the AdMonitor type nested in AdItemStruct.
         */
        public List<AdItemStruct.AdMonitor> monitorList;
        public JumpInfo jumpInfo;

    }

    public static class Material {

        public int creativeId;
        public String adType;
        public String creativeType;
        public String adMaterialUrl;
        public String md5;
        public int size;
        public String format;
    }

    public static class JumpInfo {

        public int linkType;
        public String linkValue;
        public String title;
        public String packageName;
        public String jumpParameter;
        public String jumpWarn;
        public int dataSource;
        public GlobalModel.ProgramInfo virtualProgram;
        public String parentSid;
        public String programCompere;
        public int subType;
        public String liveType;
        public String liveType2;
        public String liveType2Name;
        public String contentType;
        public boolean jumpStatus;
        public long beginTimestamp;
        public long endTimestamp;
    }
}

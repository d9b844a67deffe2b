/*
 * A plain holder of six approval and record texts. Each field is null until its setter is called,
 * and the class has no logic of its own.
 */
package com.melsanix.common.Ad.Model;

/**
 * A video's filing record (JSON keys as the property names); one text is shown when there is
 * no tvApproval.
 */
public class RecorderRspModel {
    private String tvApproval;
    /**
     * The approval texts and record texts are independent strings, and none is derived from
     * another.
     */
    private String networkApproval;
    private String audioVideoApproval;
    /**
     * The three record fields are kept as separate strings, one per source, and are never merged
     * here.
     */
    private String youkuRecord;
    private String tudouRecord;
    private String otherRecord;

    public String getTvApproval() {
        return tvApproval;
    }

    public void setTvApproval(String tvApproval) {
        this.tvApproval = tvApproval;
    }

    public String getNetworkApproval() {
        return networkApproval;
    }

    public void setNetworkApproval(String networkApproval) {
        this.networkApproval = networkApproval;
    }

    public String getAudioVideoApproval() {
        return audioVideoApproval;
    }

    public void setAudioVideoApproval(String audioVideoApproval) {
        this.audioVideoApproval = audioVideoApproval;
    }

    public String getYoukuRecord() {
        return youkuRecord;
    }

    public void setYoukuRecord(String youkuRecord) {
        this.youkuRecord = youkuRecord;
    }

    public String getTudouRecord() {
        return tudouRecord;
    }

    public void setTudouRecord(String tudouRecord) {
        this.tudouRecord = tudouRecord;
    }

    public String getOtherRecord() {
        return otherRecord;
    }

    public void setOtherRecord(String otherRecord) {
        this.otherRecord = otherRecord;
    }
}

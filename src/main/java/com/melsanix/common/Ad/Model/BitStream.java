/*
 * Mutable holder that pairs a bit-stream id with its name; toString prints both fields under the
 * label BitStreamType.
 */
package com.melsanix.common.Ad.Model;

public class BitStream {
    /**
     * Starts as the string "-1" rather than null, so getBitStreamId returns "-1" until a caller
     * sets another value.
     */
    private String bitStreamId = "-1";
    private String bitStreamName;

    public String getBitStreamId() {
        return bitStreamId;
    }

    public void setBitStreamId(String bitStreamId) {
        this.bitStreamId = bitStreamId;
    }

    public String getBitStreamName() {
        return bitStreamName;
    }

    public void setBitStreamName(String bitStreamName) {
        this.bitStreamName = bitStreamName;
    }

    @Override
    public String toString() {
        return "BitStreamType{" +
                "bitStreamId='" + bitStreamId + '\'' +
                ", bitStreamName='" + bitStreamName + '\'' +
                '}';
    }
}

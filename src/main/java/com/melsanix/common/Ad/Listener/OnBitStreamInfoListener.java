package com.melsanix.common.Ad.Listener;

import com.melsanix.common.Ad.Model.BitStream;

import java.util.List;

/**
 * The bit streams of the current language, and the id of the one selected.
 */
public interface OnBitStreamInfoListener {
    void onBitStreamListUpdate(List<BitStream> bitStreamList);

    void onBitStreamSelected(int bitStreamId);
}

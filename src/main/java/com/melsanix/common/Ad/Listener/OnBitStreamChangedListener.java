package com.melsanix.common.Ad.Listener;

import com.melsanix.common.Ad.Model.BitStream;

/**
 * A switch of bit stream: OnBitStreamChanging when it starts, OnBitStreamChanged with the new one.
 */
public interface OnBitStreamChangedListener {
    void OnBitStreamChanging(BitStream fromBitStream, BitStream toBitStream);

    void OnBitStreamChanged(BitStream bitStream);
}

/*
 * Receives a player event code with its Bundle of parameters, returning nothing.
 */
package com.hm.playsdk.mid.base;

import android.os.Bundle;

public interface TVBMediaEventCallback {
    public void onPlayEvent(int event, Bundle param);
}

package com.hm.playsdk.define;

public class PlayParams {
}

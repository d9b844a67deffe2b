/*
 * Live-status poll result; the observer reads only status, values 1 to 4.
 */
package com.hm.playsdk.info.impl.webcast;

public class LiveStatusResponse {
    public int status;
    public String message = "";
    public String detail = "";
}

package com.app.ucenter.messageCenter;

/**
 * One row of the message center: a date title row (isTitle) or a message row built from a stored
 * message.
 */
public class MessageCenterItem {

    public boolean isTitle;

    /**
     * Title row: the date label. Message row: the message title.
     */
    public String text;

    public String msgId;

    /**
     * Message type (1 follow, 3 notice, 5 order, 6 amusement, 8 star, 36 member, 37 member notice).
     */
    public int type;

    /**
     * Where opening the message leads; the message type.
     */
    public int linkType;

    public String linkValue;

    public String sid;

    public String linkName;

    /**
     * The stored message's member code and person sid, copied with the rest.
     */
    public String memberCode;

    public String personSid;

    /**
     * Target of a member message (type 36).
     */
    public String updateUrl;

    public int normalIcon;

    public int focusedIcon;

    public int arrowIcon;

    public boolean showArrow;
}

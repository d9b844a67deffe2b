package com.app.basic.detail.data;

/**
 * A person of the program (roleType: DetailDefine.ROLE_TYPE_DIRECTOR or ROLE_TYPE_ACTOR).
 */
public class DetailActorBean {
    public String personSid;
    public String personName;
    public String roleName;
    public String headImg;
    public String roleImg;
    public int roleType;
    public String squareImg;
    /** The code of the module showing the person, for click reports. */
    public String moduleCode;
}

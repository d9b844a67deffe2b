package com.lib.ota;

/**
 * The result of the upgrade check, as CheckNewVersionParserTask reads it from the "data" object
 * of the server's answer.
 */
public class UpgradeInfo {
    /** 1 when the answer names a new version and its file. */
    public int state;
    public String versionNumber;
    public String filePath;
    public String fileHash;
    public String description;
    /** 1 forces the upgrade, 0 lets the user ignore it. */
    public int updateType;
    public String bootUpgrade;
    public String upgradeImage;
    public String upgradeImageMd5;
    public String backgroundImage;
    public String backgroundImageMd5;
    public int baseVersionId;
}

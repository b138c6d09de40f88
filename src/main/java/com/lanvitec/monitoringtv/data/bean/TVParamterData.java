/*
 * Carries the screen settings payload: a heartbeat value, the local time, the project and
 * enterprise names, a left image and text, a right image and text, and two screen time strings.
 * Gson fills it through the serialized names, so JSON "leftimg" and "lefttext" land in the logo
 * fields and "rightimg" and "righttext" land in the QR code fields. read parses a JSON string into
 * a temporary instance and copies part of it into this one, so callers can keep one shared object
 * and refresh it in place.
 */
package com.lanvitec.monitoringtv.data.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanvitec.util.GsonUtil;

import java.io.Serializable;

public class TVParamterData implements Serializable {

    @Expose
    @SerializedName("heartbeat")
    private Long heartbeat;
    @Expose
    @SerializedName("localdatetime")
    private String localDateTime;

    @Expose
    @SerializedName("projectname")
    private String projectName;
    @Expose
    @SerializedName("enterprisename")
    private String enterpriseName;

    @Expose
    @SerializedName("leftimg")
    private String logoImage;
    @Expose
    @SerializedName("lefttext")
    private String logoDescription;

    @Expose
    @SerializedName("rightimg")
    private String qrcodeImage;
    @Expose
    @SerializedName("righttext")
    private String qrcodeDescription;

    @Expose
    @SerializedName("busitime")
    private String busiScreenTime;
    @Expose
    @SerializedName("advertime")
    private String adverScreenTime;

    public TVParamterData() {
    }

    public TVParamterData(Long heartbeat, String localDateTime, String projectName, String enterpriseName, String logoImage, String logoDescription, String qrcodeImage, String qrcodeDescription, String busiScreenTime, String adverScreenTime) {
        this.heartbeat = heartbeat;
        this.localDateTime = localDateTime;
        this.projectName = projectName;
        this.enterpriseName = enterpriseName;
        this.logoImage = logoImage;
        this.logoDescription = logoDescription;
        this.qrcodeImage = qrcodeImage;
        this.qrcodeDescription = qrcodeDescription;
        this.busiScreenTime = busiScreenTime;
        this.adverScreenTime = adverScreenTime;
    }

    public Long getHeartbeat() {
        return heartbeat;
    }

    public void setHeartbeat(Long heartbeat) {
        this.heartbeat = heartbeat;
    }

    public String getLocalDateTime() {
        return localDateTime;
    }

    public void setLocalDateTime(String localDateTime) {
        this.localDateTime = localDateTime;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

    public String getLogoImage() {
        return logoImage;
    }

    public void setLogoImage(String logoImage) {
        this.logoImage = logoImage;
    }

    public String getLogoDescription() {
        return logoDescription;
    }

    public void setLogoDescription(String logoDescription) {
        this.logoDescription = logoDescription;
    }

    public String getQrcodeImage() {
        return qrcodeImage;
    }

    public void setQrcodeImage(String qrcodeImage) {
        this.qrcodeImage = qrcodeImage;
    }

    public String getQrcodeDescription() {
        return qrcodeDescription;
    }

    public void setQrcodeDescription(String qrcodeDescription) {
        this.qrcodeDescription = qrcodeDescription;
    }

    public String getBusiScreenTime() {
        return busiScreenTime;
    }

    public void setBusiScreenTime(String busiScreenTime) {
        this.busiScreenTime = busiScreenTime;
    }

    public String getAdverScreenTime() {
        return adverScreenTime;
    }

    public void setAdverScreenTime(String adverScreenTime) {
        this.adverScreenTime = adverScreenTime;
    }

    /**
     * Copies only heartbeat, localDateTime, projectName and enterpriseName from the parsed JSON,
     * and the six image, text and time fields keep their earlier values. Example: reading
     * {"projectname":"A","leftimg":"x.png"} sets projectName to "A", sets the other three copied
     * fields to null because their keys are absent, and leaves logoImage as it was.
     */
    public void read(String Json) {
        TVParamterData tmp = GsonUtil.getGson().fromJson(Json, TVParamterData.class);

        this.heartbeat = tmp.heartbeat;
        this.localDateTime = tmp.localDateTime;

        this.projectName = tmp.projectName;
        this.enterpriseName = tmp.enterpriseName;

    }
}

/*
 * Carries one business update: three headcount totals, the details of the latest user record
 * (name, group, duty, status, io, photo, time and image), and the duty and group lists. Gson maps
 * it through the serialized names, reading duties from "lanvitec" and groups from "grouplist" into
 * Duty and Group objects. read parses a JSON string into a temporary object and copies every field
 * into this one, so a single instance can be refreshed in place and then handed to a view such as
 * AdvertsFragment.onBusiness.
 */
package com.lanvitec.monitoringtv.data.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanvitec.util.GsonUtil;

import java.io.Serializable;
import java.util.List;

public class TVPublishData implements Serializable {

    @Expose
    @SerializedName("total_employees")
    private Integer totalEmployees;
    @Expose
    @SerializedName("total_groups")
    private Integer totalGroups;
    @Expose
    @SerializedName("total_dutys")
    private Integer totalDutys;

    @Expose
    @SerializedName("user_name")
    private String userName;
    @Expose
    @SerializedName("user_groupname")
    private String userGroupname;
    @Expose
    @SerializedName("user_dutyname")
    private String userDutyname;
    @Expose
    @SerializedName("user_status")
    private String userStatus;
    @Expose
    @SerializedName("user_io")
    private String userIo;

    @Expose
    @SerializedName("user_photo")
    private String userPhoto;
    @Expose
    @SerializedName("user_datetime")
    private String userDatetime;
    @Expose
    @SerializedName("user_img")
    private String userImg;

    /**
     * The duty list is read from the JSON key "lanvitec", not from "dutys".
     */
    @Expose
    @SerializedName("lanvitec")
    private List<Duty> dutys;
    /**
     * Gson builds each list as an ArrayList, and Duty and Group are Serializable, so a parsed
     * instance can go through Java serialization whole.
     */
    @Expose
    @SerializedName("grouplist")
    private List<Group> groups;

    public TVPublishData() {
    }

    public TVPublishData(Integer totalEmployees, Integer totalGroups, Integer totalDutys, String userName, String userGroupname, String userDutyname, String userStatus, String userIo, String userPhoto, String userDatetime, String userImg, List<Duty> dutys, List<Group> groups) {
        this.totalEmployees = totalEmployees;
        this.totalGroups = totalGroups;
        this.totalDutys = totalDutys;
        this.userName = userName;
        this.userGroupname = userGroupname;
        this.userDutyname = userDutyname;
        this.userStatus = userStatus;
        this.userIo = userIo;
        this.userPhoto = userPhoto;
        this.userDatetime = userDatetime;
        this.userImg = userImg;
        // The constructor stores the given lists as they are, so later changes to those lists show
        // through getDutys and getGroups.
        this.dutys = dutys;
        this.groups = groups;
    }

    public Integer getTotalEmployees() {
        return totalEmployees;
    }

    public void setTotalEmployees(Integer total_employees) {
        this.totalEmployees = total_employees;
    }

    public Integer getTotalGroups() {
        return totalGroups;
    }

    public void setTotalGroups(Integer total_groups) {
        this.totalGroups = total_groups;
    }

    public Integer getTotalDutys() {
        return totalDutys;
    }

    public void setTotalDutys(Integer total_dutys) {
        this.totalDutys = total_dutys;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String user_name) {
        this.userName = user_name;
    }

    public String getUserGroupname() {
        return userGroupname;
    }

    public void setUserGroupname(String user_groupname) {
        this.userGroupname = user_groupname;
    }

    public String getUserDutyname() {
        return userDutyname;
    }

    public void setUserDutyname(String user_dutyname) {
        this.userDutyname = user_dutyname;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(String user_status) {
        this.userStatus = user_status;
    }

    public String getUserIo() {
        return userIo;
    }

    public void setUserIo(String user_io) {
        this.userIo = user_io;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String user_photo) {
        this.userPhoto = user_photo;
    }

    public String getUserDatetime() {
        return userDatetime;
    }

    public void setUserDatetime(String user_datetime) {
        this.userDatetime = user_datetime;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String user_img) {
        this.userImg = user_img;
    }

    public List<Duty> getDutys() {
        return dutys;
    }

    public void setDutys(List<Duty> lanvitec) {
        this.dutys = lanvitec;
    }

    public List<Group> getGroups() {
        return groups;
    }

    public void setGroups(List<Group> grouplist) {
        this.groups = grouplist;
    }

    /**
     * Every field is overwritten, including with null, so a key missing from the JSON clears the
     * value held before. The lists are taken by reference from the parsed temporary, not copied
     * element by element. Example: reading
     * {"total_employees":12,"grouplist":[{"groupname":"A","groupamount":"3"}]} gives
     * totalEmployees 12, groups with one Group named "A", and null for every other field, dutys
     * included.
     */
    public void read(String Json) {
        TVPublishData tmp = GsonUtil.getGson().fromJson(Json, TVPublishData.class);

        this.totalEmployees = tmp.totalEmployees;
        this.totalGroups = tmp.totalGroups;
        this.totalDutys = tmp.totalDutys;

        this.userName = tmp.userName;
        this.userGroupname = tmp.userGroupname;
        this.userDutyname = tmp.userDutyname;
        this.userStatus = tmp.userStatus;
        this.userIo = tmp.userIo;

        this.userPhoto = tmp.userPhoto;
        this.userDatetime = tmp.userDatetime;
        this.userImg = tmp.userImg;

        this.dutys = tmp.dutys;
        this.groups = tmp.groups;
    }

    @Override
    public String toString() {
        // The log text is labelled BusinessDataResponse instead of the class name, so search logs
        // by that label. Duty and Group entries print through their own toString.
        return "BusinessDataResponse{" +
                "totalEmployees=" + totalEmployees +
                ", totalGroups=" + totalGroups +
                ", totalDutys=" + totalDutys +
                ", userName='" + userName + '\'' +
                ", userGroupname='" + userGroupname + '\'' +
                ", userDutyname='" + userDutyname + '\'' +
                ", userStatus='" + userStatus + '\'' +
                ", userIo='" + userIo + '\'' +
                ", userPhoto='" + userPhoto + '\'' +
                ", userDatetime='" + userDatetime + '\'' +
                ", userImg='" + userImg + '\'' +
                ", dutys=" + dutys +
                ", groups=" + groups +
                '}';
    }
}

/*
 * Holds one group entry from the "grouplist" array of the publish payload, which Gson maps through
 * the serialized names below. Both values stay strings exactly as sent, so the amount is never
 * parsed as a number.
 */
package com.lanvitec.monitoringtv.data.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable, so a TVPublishData holding a list of groups can itself be serialized.
 */
public class Group implements Serializable {
    @Expose
    @SerializedName("groupname")
    private String groupname;
    @Expose
    @SerializedName("groupamount")
    private String groupamount;

    public Group() {

    }

    public Group(String groupname, String groupamount) {
        this.groupname = groupname;
        this.groupamount = groupamount;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public String getGroupamount() {
        return groupamount;
    }

    public void setGroupamount(String groupamount) {
        this.groupamount = groupamount;
    }

    @Override
    public String toString() {
        return "Group{" +
                "groupname='" + groupname + '\'' +
                ", groupamount='" + groupamount + '\'' +
                '}';
    }
}

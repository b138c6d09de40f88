package com.lanvitec.monitoringtv.data.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One duty entry from the "lanvitec" list in the publish payload. The amount stays a string exactly
 * as sent, with no numeric parsing.
 */
public class Duty implements Serializable {
    @Expose
    @SerializedName("dutyname")
    private String dutyname;
    @Expose
    @SerializedName("dutyamount")
    private String dutyamount;

    /**
     * Gson and Serializable restoration use this no-argument constructor.
     */
    public Duty() {
    }

    public Duty(String dutyname, String dutyamount) {
        this.dutyname = dutyname;
        this.dutyamount = dutyamount;
    }

    public String getDutyname() {
        return dutyname;
    }

    public void setDutyname(String dutyname) {
        this.dutyname = dutyname;
    }

    public String getDutyamount() {
        return dutyamount;
    }

    public void setDutyamount(String dutyamount) {
        this.dutyamount = dutyamount;
    }

    @Override
    public String toString() {
        return "Dutys{" +
                "dutyname='" + dutyname + '\'' +
                ", dutyamount='" + dutyamount + '\'' +
                '}';
    }
}

/*
 * Holds one record of lottery numbers as plain String fields: a period, a date, digit positions
 * named unit, decade, hundred and thousand, three fields named ball5 to ball7, an update time and
 * an int view type. No field is parsed or checked here, so each stays exactly as set.
 */
package com.brasaren.newfiveseven.integration.model;

public class LotteryNumberModel {

    /**
     * Stored as text like every other number in this record, so callers convert it themselves if
     * they need a number.
     */
    private String ball5;
    private String ball6;
    private String ball7;
    private String date;
    private String decade;
    private String hundred;
    private String period;
    private String thousand;
    private String unit;
    /**
     * Text like the date field; no time format is applied here.
     */
    private String updateTime;
    /**
     * The only int field; it is 0 until setViewType is called.
     */
    private int viewType;

    public String getBall5() {
        return ball5;
    }

    public String getBall6() {
        return ball6;
    }

    public String getBall7() {
        return ball7;
    }

    public String getDate() {
        return date;
    }

    public String getDecade() {
        return decade;
    }

    public String getHundred() {
        return hundred;
    }

    public String getPeriod() {
        return period;
    }

    public String getThousand() {
        return thousand;
    }

    public String getUnit() {
        return unit;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public int getViewType() {
        return viewType;
    }

    public void setBall5(String ball5) {
        this.ball5 = ball5;
    }

    public void setBall6(String ball6) {
        this.ball6 = ball6;
    }

    public void setBall7(String ball7) {
        this.ball7 = ball7;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDecade(String decade) {
        this.decade = decade;
    }

    public void setHundred(String hundred) {
        this.hundred = hundred;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public void setThousand(String thousand) {
        this.thousand = thousand;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}

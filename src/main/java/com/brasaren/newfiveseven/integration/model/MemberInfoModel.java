/*
 * Holds a member's name, credit figures, period data and a seconds value, and is Serializable so
 * it can be written out through Java serialization. A copy constructor builds a second object with
 * the same field values.
 */
package com.brasaren.newfiveseven.integration.model;

import java.io.Serializable;

public class MemberInfoModel implements Serializable  {


    private String memberName;
    /**
     * Kept as a String here, while remainCredit is a double.
     */
    private String creditAssigned;
    /**
     * Kept as a String, so no time arithmetic is done on it here.
     */
    private String seconds;
    private String periodNumber;
    private int lotteryTypeValue;
    private int periodStatus;
    /**
     * Only double field of the member data.
     */
    private double remainCredit;

    /**
     * Leaves the Strings null, the ints at 0 and remainCredit at 0.0.
     */
    public MemberInfoModel(){}

    /**
     * Copies all seven fields one by one. Because every field is a String, int or double, setting
     * a field on the copy afterwards does not change the source object. A null argument throws
     * NullPointerException on the first read.
     */
    public MemberInfoModel(MemberInfoModel memberInfoModel){
        memberName = memberInfoModel.getMemberName();
        creditAssigned = memberInfoModel.getCreditAssigned();
        seconds = memberInfoModel.getSeconds();
        periodNumber = memberInfoModel.getPeriodNumber();
        lotteryTypeValue = memberInfoModel.getLotteryTypeValue();
        periodStatus = memberInfoModel.getPeriodStatus();
        remainCredit = memberInfoModel.getRemainCredit();
    }

    public String getCreditAssigned() {
        return creditAssigned;
    }

    public int getLotteryTypeValue() {
        return lotteryTypeValue;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getPeriodNumber() {
        return periodNumber;
    }

    public int getPeriodStatus() {
        return periodStatus;
    }

    public double getRemainCredit() {
        return remainCredit;
    }

    public String getSeconds() {
        return seconds;
    }

    public void setCreditAssigned(String creditAssigned) {
        this.creditAssigned = creditAssigned;
    }

    public void setLotteryTypeValue(int lotteryTypeValue) {
        this.lotteryTypeValue = lotteryTypeValue;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public void setPeriodNumber(String periodNumber) {
        this.periodNumber = periodNumber;
    }

    public void setPeriodStatus(int periodStatus) {
        this.periodStatus = periodStatus;
    }

    public void setRemainCredit(double remainCredit) {
        this.remainCredit = remainCredit;
    }

    public void setSeconds(String seconds) {
        this.seconds = seconds;
    }
}

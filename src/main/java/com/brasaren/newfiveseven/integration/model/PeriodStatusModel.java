/*
 * Serializable snapshot of a draw period for one account: current and next period numbers,
 * remaining seconds as text, an integer status and the owning NetAccountModel. The copy
 * constructor copies through the getters and is shallow, so both copies share one NetAccountModel
 * instance.
 */
package com.brasaren.newfiveseven.integration.model;

import java.io.Serializable;

public class PeriodStatusModel implements Serializable {
    /**
     * Kept as a String, so any arithmetic on it needs parsing by the caller.
     */
    private String seconds;
    private String periodNumber;
    private String nextPeriodNumber;
    private int periodStatus;
    private NetAccountModel netAccountModel;

    public PeriodStatusModel() {
    }

    /**
     * The source must be non-null. The account model reference is shared rather than copied, so
     * changes to it show through both objects.
     */
    public PeriodStatusModel(PeriodStatusModel periodStatusModel) {
        seconds = periodStatusModel.getSeconds();
        periodNumber = periodStatusModel.getPeriodNumber();
        nextPeriodNumber =periodStatusModel.getNextPeriodNumber();
        periodStatus = periodStatusModel.getPeriodStatus();
        netAccountModel = periodStatusModel.getNetAccountModel();
    }

    public NetAccountModel getNetAccountModel() {
        return netAccountModel;
    }

    public String getNextPeriodNumber() {
        return nextPeriodNumber;
    }

    public String getPeriodNumber() {
        return periodNumber;
    }

    public int getPeriodStatus() {
        return periodStatus;
    }

    public String getSeconds() {
        return seconds;
    }

    public void setNetAccountModel(NetAccountModel netAccountModel) {
        this.netAccountModel = netAccountModel;
    }

    public void setNextPeriodNumber(String nextPeriodNumber) {
        this.nextPeriodNumber = nextPeriodNumber;
    }

    public void setPeriodNumber(String periodNumber) {
        this.periodNumber = periodNumber;
    }

    public void setPeriodStatus(int periodStatus) {
        this.periodStatus = periodStatus;
    }

    public void setSeconds(String seconds) {
        this.seconds = seconds;
    }
}

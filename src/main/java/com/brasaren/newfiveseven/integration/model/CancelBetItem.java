/*
 * Describes a bet to cancel: its account, count, id and number, and an `isXian` flag. Two public
 * fields, `serialNo` and `cancelBySerialNo`, are written directly instead of through setters.
 */
package com.brasaren.newfiveseven.integration.model;

public class CancelBetItem {
    private NetAccountModel accountModel;
    private String betCount;
    private String betId;
    private String betNumber;
    private boolean isXian;

    /**
     * No accessors; these default to null and false until a caller assigns them.
     */
    public String serialNo;
    public boolean cancelBySerialNo;

    public NetAccountModel getAccountModel() {
        return accountModel;
    }

    public String getBetCount() {
        return betCount;
    }

    public String getBetId() {
        return betId;
    }

    public String getBetNumber() {
        return betNumber;
    }

    public boolean isXian() {
        return isXian;
    }

    public void setAccountModel(NetAccountModel accountModel) {
        this.accountModel = accountModel;
    }

    public void setBetCount(String betCount) {
        this.betCount = betCount;
    }

    public void setBetId(String betId) {
        this.betId = betId;
    }

    public void setBetNumber(String betNumber) {
        this.betNumber = betNumber;
    }

    public void setXian(boolean xian) {
        isXian = xian;
    }
}

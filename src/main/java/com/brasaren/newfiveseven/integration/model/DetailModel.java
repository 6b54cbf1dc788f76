/*
 * One bet record in a detail list: amounts and identifiers as strings, flags, int codes and a
 * numeric timestamp. Cancel state is kept as a string, written by `cancel` and read back by
 * `isCanceled`.
 */
package com.brasaren.newfiveseven.integration.model;

public class DetailModel {

    private NetAccountModel accountModel;

    private String amount;
    private String betCount;
    /**
     * Kept apart from `betTimestamp`; neither setter updates the other, so the two can disagree.
     */
    private String betDateTime;

    private String betId;
    /**
     * Stored as a string, not a boolean. Only the exact value "1" counts as cancelled, so null,
     * "0" or any other text all read as not cancelled.
     */
    private String isCancel;
    private String number;
    private String packageId;
    private String rate;
    private String win;
    /**
     * Public and written directly, with no accessor; null until assigned.
     */
    public String serialNo;

    private boolean isCheck;
    private boolean isCount;
    private boolean isPeriodOpen;

    private int dictNoTypeId;
    /**
     * Int codes default to 0 when the source never sets them.
     */
    private int noCancel;
    private int oddsStatus;
    private int pageIndex;
    private int showFrontend;

    private long betTimestamp;

    /**
     * Only writes "1", so a later `setIsCancel` with another value undoes it.
     */
    public void cancel() {
        this.isCancel = "1";
    }

    public NetAccountModel getAccountModel() {
        return accountModel;
    }

    public String getAmount() {
        return amount;
    }

    public String getBetCount() {
        return betCount;
    }

    public String getBetDateTime() {
        return betDateTime;
    }

    public String getBetId() {
        return betId;
    }

    public long getBetTimestamp() {
        return betTimestamp;
    }

    public int getDictNoTypeId() {
        return dictNoTypeId;
    }

    /**
     * Returns the raw stored string, which may be null; use `isCanceled` for a yes/no answer.
     */
    public String getIsCancel() {
        return isCancel;
    }

    /**
     * The getter for the boolean `isCount` is named `getIsCount`, not `isCount`.
     */
    public boolean getIsCount() {
        return isCount;
    }

    public int getNoCancel() {
        return noCancel;
    }

    public String getNumber() {
        return number;
    }

    public int getOddsStatus() {
        return oddsStatus;
    }

    public String getPackageId() {
        return packageId;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public String getRate() {
        return rate;
    }

    public int getShowFrontend() {
        return showFrontend;
    }

    public String getWin() {
        return win;
    }

    /**
     * Calling `equals` on the literal avoids a NullPointerException when `isCancel` is null. For
     * example, after `setIsCancel(null)` this returns false, and after `cancel()` it returns true.
     */
    public boolean isCanceled() {
        return "1".equals(isCancel);
    }

    public boolean isCheck() {
        return isCheck;
    }

    public boolean isPeriodOpen() {
        return isPeriodOpen;
    }

    public void setAccountModel(NetAccountModel accountModel) {
        this.accountModel = accountModel;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBetCount(String betCount) {
        this.betCount = betCount;
    }

    public void setBetDateTime(String betDateTime) {
        this.betDateTime = betDateTime;
    }

    public void setBetId(String betId) {
        this.betId = betId;
    }

    public void setBetTimestamp(long betTimestamp) {
        this.betTimestamp = betTimestamp;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setDictNoTypeId(int dictNoTypeId) {
        this.dictNoTypeId = dictNoTypeId;
    }

    public void setIsCancel(String isCancel) {
        this.isCancel = isCancel;
    }

    public void setIsCount(boolean count) {
        isCount = count;
    }

    public void setNoCancel(int noCancel) {
        this.noCancel = noCancel;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setOddsStatus(int oddsStatus) {
        this.oddsStatus = oddsStatus;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPeriodOpen(boolean periodOpen) {
        isPeriodOpen = periodOpen;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setShowFrontend(int showFrontend) {
        this.showFrontend = showFrontend;
    }

    public void setWin(String win) {
        this.win = win;
    }

}

/*
 * Holds one bet entry as plain fields. It can be built empty or copied from a DetailModel, and it
 * keeps a NetAccountModel reference alongside the bet data.
 */
package com.brasaren.newfiveseven.integration.model;

public class KuaidaItemModel {

    private String betNo;
    private String odds;
    private String betMoney;
    private String betCount;
    private String betId;
    /**
     * Kept as a String, unlike noCancel, which is an int.
     */
    private String isCancel;
    private String packageId;
    private int dictNoTypeId;
    private int oddsStatus;
    private int noCancel;
    private int showFrontend;
    /**
     * Object reference shared with whatever supplied it, not a value field like the others.
     */
    private NetAccountModel netAccountModel;

    /**
     * Leaves every String field null, every int at 0 and the account reference null until setters
     * fill them.
     */
    public KuaidaItemModel(){}
    /**
     * Copies each DetailModel value into the field of matching meaning, where the names differ:
     * getNumber feeds betNo, getRate feeds odds and getAmount feeds betMoney. A null detailModel
     * throws NullPointerException on the first read. The account model is stored as the reference
     * getAccountModel returns, so this constructor makes no copy of it.
     */
    public KuaidaItemModel(DetailModel detailModel){
        betNo = detailModel.getNumber();
        odds = detailModel.getRate();
        betMoney = detailModel.getAmount();
        betCount = detailModel.getBetCount();
        betId = detailModel.getBetId();
        isCancel = detailModel.getIsCancel();
        packageId = detailModel.getPackageId();
        dictNoTypeId = detailModel.getDictNoTypeId();
        oddsStatus = detailModel.getOddsStatus();
        noCancel = detailModel.getNoCancel();
        showFrontend = detailModel.getShowFrontend();
        netAccountModel = detailModel.getAccountModel();
    }

    public String getBetCount() {
        return betCount;
    }

    public String getBetId() {
        return betId;
    }

    public String getBetMoney() {
        return betMoney;
    }

    public String getBetNo() {
        return betNo;
    }

    public int getDictNoTypeId() {
        return dictNoTypeId;
    }

    public String getIsCancel() {
        return isCancel;
    }

    public NetAccountModel getNetAccountModel() {
        return netAccountModel;
    }

    public int getNoCancel() {
        return noCancel;
    }

    public String getOdds() {
        return odds;
    }

    public int getOddsStatus() {
        return oddsStatus;
    }

    public String getPackageId() {
        return packageId;
    }

    public int getShowFrontend() {
        return showFrontend;
    }

    public void setBetCount(String betCount) {
        this.betCount = betCount;
    }

    public void setBetId(String betId) {
        this.betId = betId;
    }

    public void setBetMoney(String betMoney) {
        this.betMoney = betMoney;
    }

    public void setBetNo(String betNo) {
        this.betNo = betNo;
    }

    public void setDictNoTypeId(int dictNoTypeId) {
        this.dictNoTypeId = dictNoTypeId;
    }

    public void setIsCancel(String isCancel) {
        this.isCancel = isCancel;
    }

    public void setNetAccountModel(NetAccountModel netAccountModel) {
        this.netAccountModel = netAccountModel;
    }

    public void setNoCancel(int noCancel) {
        this.noCancel = noCancel;
    }

    public void setOdds(String odds) {
        this.odds = odds;
    }

    public void setOddsStatus(int oddsStatus) {
        this.oddsStatus = oddsStatus;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setShowFrontend(int showFrontend) {
        this.showFrontend = showFrontend;
    }
}

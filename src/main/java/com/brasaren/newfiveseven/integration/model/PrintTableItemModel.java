/*
 * One printed bet row: number, odds, bet amount, bet id, owning account, and two integer keys for
 * number type and sort order. A row can be filled through setters or built from a DetailModel,
 * whose rate and amount become odds and betmoney.
 */
package com.brasaren.newfiveseven.integration.model;

public class PrintTableItemModel {
    private String number;
    private String odds;
    private String betmoney;
    private String betId;

    public PrintTableItemModel() {
    }

    /**
     * Copies references from a non-null DetailModel, including its account model, so the row
     * shares that account object. dictNoTypeId and sortId stay 0 until set.
     */
    public PrintTableItemModel(DetailModel detailModel) {
        number = detailModel.getNumber();
        odds = detailModel.getRate();
        betmoney = detailModel.getAmount();
        betId = detailModel.getBetId();
        netAccountModel = detailModel.getAccountModel();
    }

    /**
     * Defaults to 0, as does sortId, when the row is built from a DetailModel.
     */
    private int dictNoTypeId;
    public String getBetId() {
        return betId;
    }

    public String getBetmoney() {
        return betmoney;
    }

    public int getDictNoTypeId() {
        return dictNoTypeId;
    }

    public NetAccountModel getNetAccountModel() {
        return netAccountModel;
    }

    public String getNumber() {
        return number;
    }

    public String getOdds() {
        return odds;
    }

    public int getSortId() {
        return sortId;
    }

    public void setBetId(String betId) {
        this.betId = betId;
    }

    public void setBetmoney(String betmoney) {
        this.betmoney = betmoney;
    }

    public void setDictNoTypeId(int dictNoTypeId) {
        this.dictNoTypeId = dictNoTypeId;
    }

    public void setNetAccountModel(NetAccountModel netAccountModel) {
        this.netAccountModel = netAccountModel;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setOdds(String odds) {
        this.odds = odds;
    }

    public void setSortId(int sortId) {
        this.sortId = sortId;
    }

    private NetAccountModel netAccountModel;
    private int sortId;
}

/*
 * Describes one row of the lack table: an id, an amount and a number kept as strings, two int
 * codes, a selection flag and the account the row belongs to. It has no behaviour beyond reading
 * and writing fields, so a selection toggle only flips `isSelected`.
 */
package com.brasaren.newfiveseven.integration.model;

public class BetLackTableItemModel {

    private String betLackId;
    private String betLackMoney;
    private String betLackNumber;

    /**
     * Int fields default to 0 until set, so a row that is never filled in reads as type id 0 and
     * odds status 0.
     */
    private int dictNoTypeId;
    /**
     * Mutable selection state, false by default; the class does nothing else when it changes.
     */
    private boolean isSelected;
    /**
     * Null until set; the getter returns the same object that was stored.
     */
    private NetAccountModel netAccountModel;
    private int oddsStatus;

    public String getBetLackId() {
        return betLackId;
    }

    public String getBetLackMoney() {
        return betLackMoney;
    }

    public String getBetLackNumber() {
        return betLackNumber;
    }

    public int getDictNoTypeId() {
        return dictNoTypeId;
    }

    public NetAccountModel getNetAccountModel() {
        return netAccountModel;
    }

    public int getOddsStatus() {
        return oddsStatus;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setBetLackId(String betLackId) {
        this.betLackId = betLackId;
    }

    public void setBetLackMoney(String betLackMoney) {
        this.betLackMoney = betLackMoney;
    }

    public void setBetLackNumber(String betLackNumber) {
        this.betLackNumber = betLackNumber;
    }

    public void setDictNoTypeId(int dictNoTypeId) {
        this.dictNoTypeId = dictNoTypeId;
    }

    public void setNetAccountModel(NetAccountModel netAccountModel) {
        this.netAccountModel = netAccountModel;
    }

    public void setOddsStatus(int oddsStatus) {
        this.oddsStatus = oddsStatus;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}

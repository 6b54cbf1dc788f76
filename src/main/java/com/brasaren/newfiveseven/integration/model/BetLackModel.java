/*
 * Describes lacking bets in two parallel groups: a count, total and detail list, plus a matching
 * `del`-prefixed count, total and list. It also holds one period number and a separate list of
 * period numbers. Nothing links each count to the size of its list.
 */
package com.brasaren.newfiveseven.integration.model;

import java.util.ArrayList;

public class BetLackModel {

    private int count;
    private int delCount;
    /**
     * Money is kept as text and passed through unchanged; any arithmetic has to parse it first.
     */
    private String totalLackMoney;
    private String  delTotalLackMoney;
    private String periodNo;
    /**
     * Set on its own, apart from `periodNo`; the class does not check that one appears in the
     * other.
     */
    private ArrayList<String> periodNos;
    /**
     * Both detail lists stay null until set, and each getter returns the stored list itself, not a
     * copy.
     */
    private ArrayList<BetLackTableItemModel> details;
    private ArrayList<BetLackTableItemModel> delDetails;

    public int getCount() {
        return count;
    }

    public int getDelCount() {
        return delCount;
    }

    public ArrayList<BetLackTableItemModel> getDelDetails() {
        return delDetails;
    }

    public String getDelTotalLackMoney() {
        return delTotalLackMoney;
    }

    public ArrayList<BetLackTableItemModel> getDetails() {
        return details;
    }

    public String getPeriodNo() {
        return periodNo;
    }

    public ArrayList<String> getPeriodNos() {
        return periodNos;
    }

    public String getTotalLackMoney() {
        return totalLackMoney;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDelCount(int delCount) {
        this.delCount = delCount;
    }

    public void setDelDetails(ArrayList<BetLackTableItemModel> delDetails) {
        this.delDetails = delDetails;
    }

    public void setDelTotalLackMoney(String delTotalLackMoney) {
        this.delTotalLackMoney = delTotalLackMoney;
    }

    public void setDetails(ArrayList<BetLackTableItemModel> details) {
        this.details = details;
    }

    public void setPeriodNo(String periodNo) {
        this.periodNo = periodNo;
    }

    public void setPeriodNos(ArrayList<String> periodNos) {
        this.periodNos = periodNos;
    }

    public void setTotalLackMoney(String totalLackMoney) {
        this.totalLackMoney = totalLackMoney;
    }
}

/*
 * Carries odds, an extra `centOdds` value and a balance, each as text, along with flags for
 * whether to show the balance and the cent odds, and the linked account. The setters store values
 * exactly as given.
 */
package com.brasaren.newfiveseven.integration.model;

public class BetOddsAndBalanceModel {
    private String balance;
    private String odds;
    /**
     * Starts as an empty string, not null, so `getCentOdds` returns a non-null value until a
     * caller sets it to null.
     */
    private String centOdds = "";
    /**
     * Defaults to false, like `isShowCentOdds`, so neither value is marked for display until a
     * setter turns it on.
     */
    private boolean isShowBalance;
    private NetAccountModel netAccountModel;
    private boolean isShowCentOdds = false;

    public String getBalance() {
        return balance;
    }

    public String getCentOdds() {
        return centOdds;
    }

    public NetAccountModel getNetAccountModel() {
        return netAccountModel;
    }

    public String getOdds() {
        return odds;
    }

    public boolean isShowBalance() {
        return isShowBalance;
    }

    public boolean isShowCentOdds() {
        return isShowCentOdds;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setCentOdds(String centOdds) {
        this.centOdds = centOdds;
    }

    public void setNetAccountModel(NetAccountModel netAccountModel) {
        this.netAccountModel = netAccountModel;
    }

    public void setOdds(String odds) {
        this.odds = odds;
    }

    public void setShowBalance(boolean showBalance) {
        isShowBalance = showBalance;
    }

    public void setShowCentOdds(boolean showCentOdds) {
        isShowCentOdds = showCentOdds;
    }
}

/*
 * Holds one bill line: amount, period, profit-or-loss, rate and win, all as strings, plus the
 * account it belongs to. No figure is derived from another, so `profitloss` is whatever the caller
 * stores.
 */
package com.brasaren.newfiveseven.integration.model;

public class BillModel {
    /**
     * Null until `setAccountModel` is called.
     */
    private NetAccountModel accountModel;
    private String amount;
    private String period;
    private String profitloss;
    private String rate;
    private String win;

    public NetAccountModel getAccountModel() {
        return accountModel;
    }

    public String getAmount() {
        return amount;
    }

    public String getPeriod() {
        return period;
    }

    public String getProfitloss() {
        return profitloss;
    }

    public String getRate() {
        return rate;
    }

    public String getWin() {
        return win;
    }

    public void setAccountModel(NetAccountModel accountModel) {
        this.accountModel = accountModel;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public void setProfitloss(String profitloss) {
        this.profitloss = profitloss;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setWin(String win) {
        this.win = win;
    }
}

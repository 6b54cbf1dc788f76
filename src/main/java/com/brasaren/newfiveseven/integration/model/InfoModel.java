/*
 * Groups account-level figures (credit, assigned credit, store name, odds type) with the
 * InfoItemModel entries that belong to them, as plain getter and setter fields.
 */
package com.brasaren.newfiveseven.integration.model;

import java.util.ArrayList;

public class InfoModel {

    private double credit;
    private double creditAssigned;
    private String storeName;
    private int oddsType;
    /**
     * Stays null until set; the getter returns this same list, so a caller's changes to it are
     * seen here.
     */
    private ArrayList<InfoItemModel> itemModels;

    public double getCredit() {
        return credit;
    }

    public double getCreditAssigned() {
        return creditAssigned;
    }

    public ArrayList<InfoItemModel> getItemModels() {
        return itemModels;
    }

    public int getOddsType() {
        return oddsType;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setCredit(double credit) {
        this.credit = credit;
    }

    public void setCreditAssigned(double creditAssigned) {
        this.creditAssigned = creditAssigned;
    }

    public void setItemModels(ArrayList<InfoItemModel> itemModels) {
        this.itemModels = itemModels;
    }

    public void setOddsType(int oddsType) {
        this.oddsType = oddsType;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }
}

/*
 * Holds a URL type and lottery type with a list of IntegrationUrlItemModel entries, each a line
 * number with its URL.
 */
package com.brasaren.newfiveseven.integration.model;

import java.util.ArrayList;

public class IntegrationUrlModel {

    private int urlType;
    private int lotteryType;
    /**
     * Null until setIntegrationUrlList is called; the getter returns this same list, not a copy.
     */
    private ArrayList<IntegrationUrlItemModel> integrationUrlList;

    public ArrayList<IntegrationUrlItemModel> getIntegrationUrlList() {
        return integrationUrlList;
    }

    public int getLotteryType() {
        return lotteryType;
    }

    public int getUrlType() {
        return urlType;
    }

    public void setIntegrationUrlList(ArrayList<IntegrationUrlItemModel> integrationUrlList) {
        this.integrationUrlList = integrationUrlList;
    }

    public void setLotteryType(int lotteryType) {
        this.lotteryType = lotteryType;
    }

    public void setUrlType(int urlType) {
        this.urlType = urlType;
    }
}

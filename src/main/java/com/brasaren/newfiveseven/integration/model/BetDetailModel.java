/*
 * Holds one page of bet detail rows, along with the page count, the current page index and a
 * period-open flag. The fields are filled through plain setters, with no checks that the index is
 * within the page count.
 */
package com.brasaren.newfiveseven.integration.model;

import java.util.ArrayList;

public class BetDetailModel {

    private int pageCount;
    private int pageIndex;
    private boolean isPeriodOpen;
    /**
     * Null until `setRows` is called; the getter returns the same list, so changes a caller makes
     * to it change this model.
     */
    private ArrayList<DetailModel> rows;

    public int getPageCount() {
        return pageCount;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public ArrayList<DetailModel> getRows() {
        return rows;
    }

    public boolean isPeriodOpen() {
        return isPeriodOpen;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPeriodOpen(boolean periodOpen) {
        isPeriodOpen = periodOpen;
    }

    public void setRows(ArrayList<DetailModel> rows) {
        this.rows = rows;
    }
}

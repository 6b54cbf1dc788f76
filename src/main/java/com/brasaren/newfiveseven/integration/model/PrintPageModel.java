/*
 * Serializable page reference holding a number string, one page index and a list of page indexes.
 * setPageIndexs stores the caller's list and getPageIndexs returns it directly, so edits through
 * either side are shared; the list is null until set.
 */
package com.brasaren.newfiveseven.integration.model;

import java.io.Serializable;
import java.util.ArrayList;

public class PrintPageModel implements Serializable {
    private String number;
    private int pageIndex;
    private ArrayList<Integer> pageIndexs;

    public String getNumber() {
        return number;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public ArrayList<Integer> getPageIndexs() {
        return pageIndexs;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageIndexs(ArrayList<Integer> pageIndexs) {
        this.pageIndexs = pageIndexs;
    }
}

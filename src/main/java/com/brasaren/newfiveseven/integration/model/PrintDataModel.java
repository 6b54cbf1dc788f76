/*
 * Non-serializable holder for one printable bet record, tied to a NetAccountModel. It carries
 * header text, table rows, bet and money totals, paging and credit figures. The copy constructor
 * gives the copy its own row list and its own NetAccountModel. clearAll resets the per-print
 * fields and keeps the title, name, period and account. getAllBetMoneyDouble turns the text total
 * into a number.
 */
package com.brasaren.newfiveseven.integration.model;

import android.util.Log;

import java.util.ArrayList;

public class PrintDataModel {
    private static final String TAG = "PrintDataModel";
    private NetAccountModel netAccountModel;
    private String title;
    private String time;
    private String name;
    private String number;
    private ArrayList<PrintTableItemModel> itemModels;
    private String countBet;
    private String countMoney;
    private String periodNo;
    private String storeName;
    private int pageCount;
    private int pageIndex;
    private String allRecordsCount;
    private String allBetMoney;

    public PrintDataModel(){

    }

    /**
     * Copies the text fields and pageCount, but not pageIndex, the all-records and all-money
     * totals or the credit values, which keep their defaults. The row list is a new ArrayList over
     * the same row objects: reordering the copy leaves the source alone, but editing a row changes
     * both. The source must have a non-null account model, because it is handed to
     * NetAccountModel's copy constructor, which reads its fields.
     */
    public PrintDataModel(PrintDataModel printDataModel) {
        title = printDataModel.title;
        time = printDataModel.time;
        name = printDataModel.name;
        number = printDataModel.number;
        // A null source list leaves itemModels null rather than empty.
        if (printDataModel.getItemModels() != null)
            itemModels = new ArrayList<>(printDataModel.getItemModels());
        countBet = printDataModel.countBet;
        countMoney = printDataModel.countMoney;
        periodNo = printDataModel.periodNo;
        storeName = printDataModel.storeName;
        pageCount = printDataModel.pageCount;
        netAccountModel = new NetAccountModel(printDataModel.getNetAccountModel());
    }

    /**
     * Requires itemModels to be non-null, since clear is called on it. Cleared strings become ""
     * rather than null; title, name, periodNo, netAccountModel and both credit values keep their
     * values.
     */
    public void clearAll() {
        time = "";
        number = "";
        // Empties the list in place, so if it came from setItemModels the caller's list is emptied
        // too.
        itemModels.clear();
        countBet = "";
        countMoney = "";
        storeName = "";
        pageCount = 0;
        pageIndex = 0;
        allRecordsCount = "";
        allBetMoney = "";
    }


    public String getAllBetMoney() {
        return allBetMoney;
    }

    /**
     * Parses allBetMoney, so "12.5" gives 12.5. Null, empty or non-numeric text throws inside
     * parseDouble; the Throwable is logged and 0 is returned, so a failed parse and a true zero
     * look the same to the caller.
     */
    public double getAllBetMoneyDouble() {
        try{
            return Double.parseDouble(allBetMoney);
        }
        catch (Throwable e){
            Log.e(TAG, "getAllBetMoneyDouble parse failed", e);
        }
        return 0;
    }

    public String getAllRecordsCount() {
        return allRecordsCount;
    }

    public String getCountBet() {
        return countBet;
    }

    public String getCountMoney() {
        return countMoney;
    }

    public double getCreditRemain() {
        return creditRemain;
    }

    public double getCreditUsed() {
        return creditUsed;
    }

    public ArrayList<PrintTableItemModel> getItemModels() {
        return itemModels;
    }

    public String getName() {
        return name;
    }

    public NetAccountModel getNetAccountModel() {
        return netAccountModel;
    }

    public String getNumber() {
        return number;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public String getPeriodNo() {
        return periodNo;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public void setAllBetMoney(String allBetMoney) {
        this.allBetMoney = allBetMoney;
    }

    public void setAllRecordsCount(String allRecordsCount) {
        this.allRecordsCount = allRecordsCount;
    }

    public void setCountBet(String countBet) {
        this.countBet = countBet;
    }

    public void setCountMoney(String countMoney) {
        this.countMoney = countMoney;
    }

    public void setCreditRemain(double creditRemain) {
        this.creditRemain = creditRemain;
    }

    public void setCreditUsed(double creditUsed) {
        this.creditUsed = creditUsed;
    }

    /**
     * Stores the caller's list itself, not a copy.
     */
    public void setItemModels(ArrayList<PrintTableItemModel> itemModels) {
        this.itemModels = itemModels;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNetAccountModel(NetAccountModel netAccountModel) {
        this.netAccountModel = netAccountModel;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPeriodNo(String periodNo) {
        this.periodNo = periodNo;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Declared after the methods; both start at 0.0 and are reset neither by clearAll nor by the
     * copy constructor.
     */
    private double creditUsed;
    private double creditRemain;
}

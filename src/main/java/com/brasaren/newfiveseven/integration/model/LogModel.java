/*
 * Holds one page of log entries: the current page number, the total page count and the list of
 * LogItem rows for that page.
 */
package com.brasaren.newfiveseven.integration.model;

import java.util.ArrayList;

public class LogModel {

    private int currentPage;
    private int pageCount;
    /**
     * Null until setLogItems is called; the getter hands back this same list.
     */
    private ArrayList<LogItem> logItems;

    public int getCurrentPage() {
        return currentPage;
    }

    public ArrayList<LogItem> getLogItems() {
        return logItems;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setLogItems(ArrayList<LogItem> logItems) {
        this.logItems = logItems;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }



    /**
     * Static, so a LogItem can be created and used without a LogModel instance. All text values,
     * including the counts and amount, are kept as Strings.
     */
    public static class LogItem{

        private String operationContent;
        private String operationDate;
        private String betCount;
        private String betAmount;
        /**
         * The only int field of a row; it is 0 until set.
         */
        private int viewType;

        public String getBetAmount() {
            return betAmount;
        }

        public String getBetCount() {
            return betCount;
        }

        public String getOperationContent() {
            return operationContent;
        }

        public String getOperationDate() {
            return operationDate;
        }

        public int getViewType() {
            return viewType;
        }

        public void setBetAmount(String betAmount) {
            this.betAmount = betAmount;
        }

        public void setBetCount(String betCount) {
            this.betCount = betCount;
        }

        public void setOperationContent(String operationContent) {
            this.operationContent = operationContent;
        }

        public void setOperationDate(String operationDate) {
            this.operationDate = operationDate;
        }

        public void setViewType(int viewType) {
            this.viewType = viewType;
        }
    }
}

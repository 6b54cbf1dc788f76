/*
 * Pairs a line number with a URL string as plain fields.
 */
package com.brasaren.newfiveseven.integration.model;

public class IntegrationUrlItemModel {

    private int lineNo;
    private String url;

    public int getLineNo() {
        return lineNo;
    }

    public String getUrl() {
        return url;
    }

    public void setLineNo(int lineNo) {
        this.lineNo = lineNo;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

/*
 * Times one request to a URL. The caller records a start time, then passes the response text to
 * setResponse, which either stores the end time and elapsed delay or marks failure by resetting
 * both to -1. getDelTime returns the delay only after passing it, with the index, through
 * CompanyOffset.applyCompanyOffset.
 */
package com.brasaren.newfiveseven.integration.model;

import app.media.CompanyOffset;

public class UrlSpeedModel {
    public String domain;
    /**
     * -1 means not yet measured or failed; fail sets it back to -1.
     */
    private long delTime = -1L;
    private long endTimne = -1L;
    private int index;
    private long startTime = -1L;
    private String url;

    public UrlSpeedModel(){

    }

    public void fail(){
        setEndTimne(-1);
        setDelTime(-1);
    }

    /**
     * Does not return the stored delay as is: the result is whatever applyCompanyOffset yields for
     * this delay and index, including when the delay is -1.
     */
    public long getDelTime() {
        return CompanyOffset.applyCompanyOffset(delTime, getIndex());
    }

    public long getEndTimne() {
        return endTimne;
    }

    public int getIndex() {
        return index;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getUrl() {
        return url;
    }

    public void setDelTime(long delTime) {
        this.delTime = delTime;
    }

    public void setEndTimne(long endTimne) {
        this.endTimne = endTimne;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Requires setStartTime to have been called and a non-null result. Any text containing captcha
     * fails, as does text lacking the exact "site":"net_test" marker. For example, a start of 1000
     * and a valid reply at 1250 ms gives endTimne 1250 and delTime 250.
     */
    public void setResponse(String result){
        boolean fail = false;
        if(result.contains("captcha")) fail = true;
        if(!result.contains("\"site\":\"net_test\"")) fail = true;
        if(fail) {
            fail();
        }else{
            long endTime = System.currentTimeMillis();
            long delTime = endTime - getStartTime();
            setEndTimne(endTime);
            setDelTime(delTime);
        }
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

/*
 * Mutable, serializable record of one account at a betting company. It holds the company's
 * identity and type, the credentials in plain and hex form, the RSA key parts, the lottery
 * selection, and session state such as cookie, user agent and login time. companyType drives the
 * three is-predicates and getCompanySign, and its -1 default matches none of them. setupStoreName
 * ties the model to the UI by asking BetRepository for this account's serial and showing it in a
 * TextView.
 */
package com.brasaren.newfiveseven.integration.model;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brasaren.newfiveseven.integration.ui.activity.MainActivity;

import app.bet.BetRepository;

import java.io.Serializable;

public class NetAccountModel implements Serializable {
    /**
     * Stays -1 until setCompanyId is called, so 0 is not the unset value.
     */
    private int companyId = -1;
    /**
     * True only for type 1; the other two predicates test 0 and 2, so at most one of the three
     * holds and none holds for the default -1.
     */
    public boolean isShen() {
        return getCompanyType() == 1;
    }
    public boolean isWang() {
        return getCompanyType() == 0;
    }
    public boolean isChong() {
        return getCompanyType() == 2;
    }
    private String companyName;
    private String companyAdress;
    private int lotteryType;
    private boolean isSetting;
    private String accout;
    private String pwd;
    private String accoutHex;
    private String pwdHex;
    private String lotteryName;
    /**
     * Starts as "" so getTimeSpent returns empty text rather than null before any set.
     */
    private String timeSpent = "";
    private String verifyCode;
    private boolean isEnable;
    /**
     * Defaults to -1, which matches no case in getCompanySign or the is-predicates, so an unset
     * type yields null and false.
     */
    private int companyType = -1;
    private String cookie;
    private String userAgent;
    private long loginTime;
    private int lotterySubType;
    private String RsaPublickKeyHex;
    private String RsaExponentHex;
    private boolean isIntegrationCompany;

    public NetAccountModel(){

    }

    /**
     * Copies the company, lottery, plain credential, verify code, enable, cookie and user agent
     * fields from a non-null source. The hex credentials, RSA parts, login time, lotterySubType
     * and integration flag keep their defaults. Strings are shared references, which is harmless
     * because they are immutable.
     */
    public NetAccountModel(NetAccountModel netAccountModel) {
        companyName = netAccountModel.companyName;
        companyAdress = netAccountModel.companyAdress;
        lotteryType = netAccountModel.lotteryType;
        isSetting = netAccountModel.isSetting;
        companyId = netAccountModel.companyId;
        accout = netAccountModel.accout;
        pwd = netAccountModel.pwd;
        lotteryName = netAccountModel.lotteryName;
        timeSpent = netAccountModel.timeSpent;
        verifyCode = netAccountModel.verifyCode;
        companyType = netAccountModel.companyType;
        isEnable = netAccountModel.isEnable;
        cookie = netAccountModel.cookie;
        userAgent = netAccountModel.userAgent;
    }

    public String getAccout() {
        return accout;
    }

    public String getAccoutHex() {
        return accoutHex;
    }

    public String getCompanyAdress() {
        return companyAdress;
    }

    public int getCompanyId() {
        return companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    /**
     * Maps type 0, 1 and 2 to a one-letter sign; any other value, including the default -1, falls
     * out of the switch and returns null, so callers must handle null.
     */
    public String getCompanySign() {
        switch (companyType){
            case 0:
                return "w";
            case 1:
                return "s";
            case 2:
                return "c";
        }
        return null;
    }

    public int getCompanyType() {
        return companyType;
    }

    public String getCookie() {
        return cookie;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public String getLotteryName() {
        return lotteryName;
    }

    public int getLotterySubType() {
        return lotterySubType;
    }

    public int getLotteryType() {
        return lotteryType;
    }

    public String getPwd() {
        return pwd;
    }

    public String getPwdHex() {
        return pwdHex;
    }

    public String getRsaExponentHex() {
        return RsaExponentHex;
    }

    public String getRsaPublickKeyHex() {
        return RsaPublickKeyHex;
    }

    public String getTimeSpent() {
        return timeSpent;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public boolean isEnable() {
        return isEnable;
    }

    /**
     * Reads the isIntegrationCompany field despite the shorter method name; setIntgrationCompany
     * writes the same field.
     */
    public boolean isIntgrationCompany() {
        return isIntegrationCompany;
    }

    public boolean isSetting() {
        return isSetting;
    }

    public void setAccout(String accout) {
        this.accout = accout;
    }

    public void setAccoutHex(String accoutHex) {
        this.accoutHex = accoutHex;
    }

    public void setCompanyAdress(String companyAdress) {
        this.companyAdress = companyAdress;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setCompanyType(int companyType) {
        this.companyType = companyType;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public void setIntgrationCompany(boolean intgrationCompany) {
        isIntegrationCompany = intgrationCompany;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public void setLotteryName(String lotteryName) {
        this.lotteryName = lotteryName;
    }

    public void setLotterySubType(int lotterySubType) {
        this.lotterySubType = lotterySubType;
    }

    public void setLotteryType(int lotteryType) {
        this.lotteryType = lotteryType;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setPwdHex(String pwdHex) {
        this.pwdHex = pwdHex;
    }

    public void setRsaExponentHex(String rsaExponentHex) {
        RsaExponentHex = rsaExponentHex;
    }

    public void setRsaPublickKeyHex(String rsaPublickKeyHex) {
        RsaPublickKeyHex = rsaPublickKeyHex;
    }

    public void setSetting(boolean setting) {
        isSetting = setting;
    }

    public void setTimeSpent(String timeSpent) {
        this.timeSpent = timeSpent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    /**
     * Shows this account's company serial in the given view, or leaves the view gone when in
     * overview mode or when no serial is found.
     */
    public void setupStoreName(TextView storeName) {
        // Hides the view first, so both the overview-mode early return and an empty serial leave
        // it hidden instead of showing stale text.
        storeName.setVisibility(View.GONE);
        if(MainActivity.overviewMode) return;
        String serial = BetRepository.getInstance().getCompanySerial(this);
        storeName.setText(serial);
        // TextUtils.isEmpty treats null and "" alike, so a missing serial keeps the view gone even
        // though its text was still set.
        if(!TextUtils.isEmpty(serial)) storeName.setVisibility(View.VISIBLE);
    }
}

/*
 * Holds one payment's account, mode, date and amount as four Strings, so the amount is never
 * parsed or rounded here.
 */
package com.evrelia.itaxi.dto;

public class PayInfo {

    private String    IEAccount;            // 支付宝/微信 第三方帐号
    private String    IEMode;               // 支付方式
    private String    IEDate;               // 支付时间
    private String    IEMoney;              // 支付金额

    public String getIEAccount() {
        return IEAccount;
    }

    /**
     * The parameter shares the field's name, so this. is required; without it, the assignment
     * would only set the parameter to itself.
     */
    public void setIEAccount(String IEAccount) {
        this.IEAccount = IEAccount;
    }

    public String getIEDate() {
        return IEDate;
    }

    public void setIEDate(String IEDate) {
        this.IEDate = IEDate;
    }

    public String getIEMode() {
        return IEMode;
    }

    public void setIEMode(String IEMode) {
        this.IEMode = IEMode;
    }

    public String getIEMoney() {
        return IEMoney;
    }

    public void setIEMoney(String IEMoney) {
        this.IEMoney = IEMoney;
    }
}

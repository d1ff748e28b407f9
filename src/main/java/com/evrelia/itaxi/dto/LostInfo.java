/*
 * Plain holder for a lost-item record, combining the report's goods, route addresses, flags and
 * value with fields such as Lostid, State, Createdate, Money, Price and the three Pick entries.
 * Every field is a String with a bare getter and setter, so dates, amounts and states carry
 * whatever text the caller gives, null included. Unlike LostAddInfo, it does not implement
 * Serializable, keeps single Ondate and Offdate strings instead of time pairs, and holds no
 * coordinates.
 */
package com.evrelia.itaxi.dto;

public class LostInfo {
    /**
     * Nothing in the class generates or checks Lostid; it holds whatever the caller sets.
     */
    private String Lostid;
    private String Ondate;//开始时间
    private String Offdate;//结束时间
    private String Vname;
    private String OnAddress;
    private String OffAddress;
    private String Goodsname;
    /**
     * Money, Worth and Price are separate text fields with no arithmetic between them, and none of
     * them is derived from another here.
     */
    private String Money;//赔偿金额
    private String Remark;//物品详细描述
    private String Worth;//价值
    private String Price;//车费
    private String IsCert;//要不要发票
    private String IsCash;//要不要现金
    private String IsElec;//要不要电子发票
    private String IsExpe;//要否支付感谢费
    /**
     * State and Createdate have no enumeration or date type, so any value, including null or an
     * empty string, is accepted and returned as is.
     */
    private String State;
    private String Createdate;
    /**
     * PickAddress, PickPhone and PickRemark have no match in LostAddInfo, and neither class
     * converts to the other, so each shared field, such as Stop1Address, must be copied by hand.
     */
    private String Stop1Address;
    private String Stop2Address;
    private String PickAddress;
    private String PickPhone;
    private String PickRemark;

    public String getCreatedate() {
        return Createdate;
    }

    public void setCreatedate(String createdate) {
        Createdate = createdate;
    }

    public String getGoodsname() {
        return Goodsname;
    }

    public void setGoodsname(String goodsname) {
        Goodsname = goodsname;
    }

    public String getIsCert() {
        return IsCert;
    }

    public void setIsCert(String isCert) {
        IsCert = isCert;
    }

    public String getIsCash() {
        return IsCash;
    }

    public void setIsCash(String isCash) {
        IsCash = isCash;
    }

    public String getIsElec() {
        return IsElec;
    }

    public void setIsElec(String isElec) {
        IsElec = isElec;
    }

    public String getIsExpe() {
        return IsExpe;
    }

    public void setIsExpe(String isExpe) {
        IsExpe = isExpe;
    }

    public String getLostid() {
        return Lostid;
    }

    public void setLostid(String lostid) {
        Lostid = lostid;
    }

    public String getMoney() {
        return Money;
    }

    public void setMoney(String money) {
        Money = money;
    }

    public String getOffAddress() {
        return OffAddress;
    }

    public void setOffAddress(String offAddress) {
        OffAddress = offAddress;
    }

    public String getOffdate() {
        return Offdate;
    }

    public void setOffdate(String offdate) {
        Offdate = offdate;
    }

    public String getOnAddress() {
        return OnAddress;
    }

    public void setOnAddress(String onAddress) {
        OnAddress = onAddress;
    }

    public String getOndate() {
        return Ondate;
    }

    public void setOndate(String ondate) {
        Ondate = ondate;
    }

    public String getPickAddress() {
        return PickAddress;
    }

    public void setPickAddress(String pickAddress) {
        PickAddress = pickAddress;
    }

    public String getPickPhone() {
        return PickPhone;
    }

    public void setPickPhone(String pickPhone) {
        PickPhone = pickPhone;
    }

    public String getPickRemark() {
        return PickRemark;
    }

    public void setPickRemark(String pickRemark) {
        PickRemark = pickRemark;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public String getStop1Address() {
        return Stop1Address;
    }

    public void setStop1Address(String stop1Address) {
        Stop1Address = stop1Address;
    }

    public String getStop2Address() {
        return Stop2Address;
    }

    public void setStop2Address(String stop2Address) {
        Stop2Address = stop2Address;
    }

    public String getVname() {
        return Vname;
    }

    public void setVname(String vname) {
        Vname = vname;
    }

    public String getWorth() {
        return Worth;
    }

    public void setWorth(String worth) {
        Worth = worth;
    }
}

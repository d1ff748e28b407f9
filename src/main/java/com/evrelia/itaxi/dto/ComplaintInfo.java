/*
 * Mutable holder for one complaint work order, with a getter and a setter per field and no
 * conversion. All fields are Strings: times keep their yyyy-MM-dd HH:mm:ss text, and type, source
 * and status stay as short codes that callers must parse or compare.
 */
package com.evrelia.itaxi.dto;

/**
 * 投诉信息
 */
public class ComplaintInfo {
	
	private String SHEETID;  //问题单号
	private String SHEETTYPE;  //工单分类（故障：F / 服务：S）
	/**
	 * Because the pattern is fixed-width and starts with the year, comparing two well-formed
	 * values as strings orders them in time.
	 */
	private String ACCEPTTIME;  //受理时间yyyy-MM-dd HH:mm:ss"
	private String ACCEPTCONTENT;  //受理内容
	private String SHEETFROM;  //问题来源（12580:12580反应/ 88:88反应 / CIS：v1反应/ IMS:v1巡检/ 95:9518客服中心/ CUSER:v1用户意见反馈 / GEN4:v1生活服务 / CBS:v1 CBS接口反应 /CPAY:v1 CPAY接口反应 IVR=语音服务 APP=手机app）
	private String CARCODE;  //车牌
	private String ATTACHMENT; //附件ID
	private String AREAID; //地区ID 10
	/**
	 * Status is plain text, and per the note one code can cover two meanings, so the value alone
	 * may not tell those states apart.
	 */
	private String SHEETSTATUS; //4：关闭 / 3：处理中/流转 0：待定派/ 1：已制单 2：已定派/已撤单
	
	private String PROCESSOPINION; //处理意见
	private String PROCESSER;
	private String PROCESSDATE; //处理时间
	private String TRAVELTIME; //行驶时间yyyy-MM-dd HH:mm:ss
	/**
	 * USERID and PROCESSER carry no format note and pass through unchanged like the other fields.
	 */
	private String USERID;
	
	/**
	 * Setter parameters repeat the field names with a lowered first letter, and each setter simply
	 * replaces the stored reference.
	 */
	public String getSHEETID() {
		return SHEETID;
	}
	public void setSHEETID(String sHEETID) {
		SHEETID = sHEETID;
	}
	public String getSHEETTYPE() {
		return SHEETTYPE;
	}
	public void setSHEETTYPE(String sHEETTYPE) {
		SHEETTYPE = sHEETTYPE;
	}
	public String getACCEPTTIME() {
		return ACCEPTTIME;
	}
	public void setACCEPTTIME(String aCCEPTTIME) {
		ACCEPTTIME = aCCEPTTIME;
	}
	public String getACCEPTCONTENT() {
		return ACCEPTCONTENT;
	}
	public void setACCEPTCONTENT(String aCCEPTCONTENT) {
		ACCEPTCONTENT = aCCEPTCONTENT;
	}
	public String getSHEETFROM() {
		return SHEETFROM;
	}
	public void setSHEETFROM(String sHEETFROM) {
		SHEETFROM = sHEETFROM;
	}
	public String getCARCODE() {
		return CARCODE;
	}
	public void setCARCODE(String cARCODE) {
		CARCODE = cARCODE;
	}
	public String getTRAVELTIME() {
		return TRAVELTIME;
	}
	public void setTRAVELTIME(String tRAVELTIME) {
		TRAVELTIME = tRAVELTIME;
	}
	public String getAREAID() {
		return AREAID;
	}
	public void setAREAID(String aREAID) {
		AREAID = aREAID;
	}
	public String getSHEETSTATUS() {
		return SHEETSTATUS;
	}
	public void setSHEETSTATUS(String sHEETSTATUS) {
		SHEETSTATUS = sHEETSTATUS;
	}
	public String getPROCESSOPINION() {
		return PROCESSOPINION;
	}
	public void setPROCESSOPINION(String pROCESSOPINION) {
		PROCESSOPINION = pROCESSOPINION;
	}
	public String getPROCESSER() {
		return PROCESSER;
	}
	public void setPROCESSER(String pROCESSER) {
		PROCESSER = pROCESSER;
	}
	public String getPROCESSDATE() {
		return PROCESSDATE;
	}
	public void setPROCESSDATE(String pROCESSDATE) {
		PROCESSDATE = pROCESSDATE;
	}
	public String getUSERID() {
		return USERID;
	}
	public void setUSERID(String uSERID) {
		USERID = uSERID;
	}
	public String getATTACHMENT() {
		return ATTACHMENT;
	}
	public void setATTACHMENT(String aTTACHMENT) {
		ATTACHMENT = aTTACHMENT;
	}
	
	
}

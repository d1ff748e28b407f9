/*
 * Mutable holder for service-centre and account data, with one getter and one setter per field and
 * no checks or conversion. Every value except the GPS pair is kept as a String, so states,
 * balances and counts arrive as text that callers compare or parse; VersionActivity, for instance,
 * tests VerState against "0".
 */
package com.evrelia.itaxi.dto;

/**
 * 服务中心基础信息
 */
public class CenterInfo {
	
	/**
	 * City has no note of its own and is kept apart from UserCity and CityCode; nothing here keeps
	 * the three in step.
	 */
	private String City;
	private String Address;                //服务中心座机
	private String CoreState;              //服务中心状态
	private String YaoState; 			   //是否加入摇摇打车
	private String OneCallState; 		   //是否加入一键上车
	/**
	 * Read through getVerState by the version check, which treats only the exact text "0" as
	 * needing an upgrade.
	 */
	private String VerState; 		       //缓存版本状态('1'最新版本，'0'升级版本)
	private String UserState;              //账号状态 0:初始状态，1:注册并激活，2:注销
	private String PayState;               //账号余额状态 3:余额不足
	/**
	 * Both money fields hold text, so arithmetic needs parsing first, and a null means the value
	 * was never set.
	 */
	private String UnFreeMoney;            //未失效的免费金额
	private String FreeMoney;              //可用的免费金额
	private String AccontID;               //账户id
	private String Name;                   //EBUS账号
	private String Sex;                    //性别
	private String UserCity;               //V1账号城市 
	private String Phone;                  //手机号码
	private String Mail;                   //邮箱地址   
	/**
	 * Lon and Lat are text, while GpsLon and GpsLat below are doubles; the two pairs are set
	 * separately and can disagree.
	 */
	private String Lon;                    //乘客经度
	private String Lat;                    //乘客纬度
	/**
	 * As primitive doubles these start at 0.0 rather than null, so an unset position cannot be
	 * told apart from a real zero.
	 */
	private double GpsLon;                    //乘客经度GPS
	private double GpsLat;                    //乘客纬度GPS
	private String UserID;           	   //用户id
	private String MailState;              //是否同步  0:未同步,1:已同步...
	private String GoodAssess;             //好评
	private String BadAssess;              //差评
	private String ReservationNumber;      //预约数量
	private String Failure;                //失约
	private String OneCallTime;            //一键上车时间
	
	/**
	 * CityCode is text here, while the icall_ad table keys citycode as INTEGER, so values moved
	 * between them need conversion.
	 */
	private String CityCode;               //城市编码
	
	private String AdName;                 //计费标准
	
	private String AdAddress;              //计费规则描述
	
	private String ReportPhone;            //阿里报障汇报电话
	
	private String Timing;                 //是否可预约
	
	/**
	 * The getters and setters below store and return references exactly as given; no field is
	 * validated, trimmed or defaulted.
	 */
	public String getCity() {
		return City;
	}
	public void setCity(String city) {
		City = city;
	}
	public String getAddress() {
		return Address;
	}
	public void setAddress(String address) {
		Address = address;
	}
	public String getCoreState() {
		return CoreState;
	}
	public void setCoreState(String coreState) {
		CoreState = coreState;
	}
	public String getYaoState() {
		return YaoState;
	}
	public void setYaoState(String yaoState) {
		YaoState = yaoState;
	}
	public String getOneCallState() {
		return OneCallState;
	}
	public void setOneCallState(String oneCallState) {
		OneCallState = oneCallState;
	}
	public String getVerState() {
		return VerState;
	}
	public void setVerState(String verState) {
		// Overwrites the cached state with no format check; any text other than "0" reads as up to
		// date in the version check.
		VerState = verState;
	}
	public String getUserState() {
		return UserState;
	}
	public void setUserState(String userState) {
		UserState = userState;
	}
	public String getPayState() {
		return PayState;
	}
	public void setPayState(String payState) {
		PayState = payState;
	}
	public String getUnFreeMoney() {
		return UnFreeMoney;
	}
	public void setUnFreeMoney(String unfreeMoney) {
		UnFreeMoney = unfreeMoney;
	}
	public String getFreeMoney() {
		return FreeMoney;
	}
	public void setFreeMoney(String freeMoney) {
		FreeMoney = freeMoney;
	}
	public String getAccontID() {
		return AccontID;
	}
	public void setAccontID(String accontID) {
		AccontID = accontID;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getSex() {
		return Sex;
	}
	public void setSex(String sex) {
		Sex = sex;
	}
	public String getUserCity() {
		return UserCity;
	}
	public void setUserCity(String userCity) {
		UserCity = userCity;
	}
	public String getPhone() {
		return Phone;
	}
	public void setPhone(String phone) {
		Phone = phone;
	}
	public String getMail() {
		return Mail;
	}
	public void setMail(String mail) {
		Mail = mail;
	}
	public String getLon() {
		return Lon;
	}
	public void setLon(String lon) {
		Lon = lon;
	}
	public String getLat() {
		return Lat;
	}
	public void setLat(String lat) {
		Lat = lat;
	}
	public double getGpsLon() {
		return GpsLon;
	}
	/**
	 * Takes a primitive, so a caller cannot reset the value to unset; 0.0 is the nearest
	 * equivalent.
	 */
	public void setGpsLon(double gpsLon) {
		GpsLon = gpsLon;
	}
	public double getGpsLat() {
		return GpsLat;
	}
	public void setGpsLat(double gpsLat) {
		GpsLat = gpsLat;
	}
	public String getUserID() {
		return UserID;
	}
	public void setUserID(String userID) {
		UserID = userID;
	}
	public String getMailState() {
		return MailState;
	}
	public void setMailState(String mailState) {
		MailState = mailState;
	}
	public String getGoodAssess() {
		return GoodAssess;
	}
	public void setGoodAssess(String goodAssess) {
		GoodAssess = goodAssess;
	}
	public String getBadAssess() {
		return BadAssess;
	}
	public void setBadAssess(String badAssess) {
		BadAssess = badAssess;
	}
	public String getFailure() {
		return Failure;
	}
	public void setFailure(String failure) {
		Failure = failure;
	}
	public String getReservationNumber() {
		return ReservationNumber;
	}
	public void setReservationNumber(String reservationNumber) {
		ReservationNumber = reservationNumber;
	}
	public String getOneCallTime() {
		return OneCallTime;
	}
	public void setOneCallTime(String oneCallTime) {
		OneCallTime = oneCallTime;
	}
	public String getCityCode() {
		return CityCode;
	}
	public void setCityCode(String cityCode) {
		CityCode = cityCode;
	}
	public String getAdName() {
		return AdName;
	}
	public void setAdName(String adName) {
		AdName = adName;
	}
	public String getAdAddress() {
		return AdAddress;
	}
	public void setAdAddress(String adAddress) {
		AdAddress = adAddress;
	}
	public String getReportPhone() {
		return ReportPhone;
	}
	public void setReportPhone(String reportPhone) {
		ReportPhone = reportPhone;
	}
	public String getTiming() {
		return Timing;
	}
	/**
	 * Timing is plain text like the other flags; nothing here limits it to a yes or no value.
	 */
	public void setTiming(String timing) {
		Timing = timing;
	}

}

/*
 * Wraps the app's HTTP calls to a taxi service and to Baidu map web services. Each static method
 * builds a request path or query from segments that getBASE64 has Base64-encoded and URL-escaped.
 * It sends the request through getRequest (GET) or an inline POST, then parses the JSON-like reply
 * by hand into dto objects: it strips braces and quotes and splits on commas and colons. Login
 * stores the account the server returns in serviceCenterInfo, and most later calls read its user
 * ID, phone or service address from there, so Login must succeed first. getRequest signals failure
 * with the string "-999", which every caller tests before parsing, while the static lat, lon and
 * ver supply the position and version sent with several calls.
 */
package com.evrelia.itaxi.util;

import android.app.Activity;
import android.util.Log;

import com.baidu.mapapi.GeoPoint;
import com.lingtu.crypt.Base64;
import com.evrelia.itaxi.dto.CenterInfo;
import com.evrelia.itaxi.dto.CityInfo;
import com.evrelia.itaxi.dto.ComplaintCityInfo;
import com.evrelia.itaxi.dto.ComplaintInfo;
import com.evrelia.itaxi.dto.LostAddInfo;
import com.evrelia.itaxi.dto.LostInfo;
import com.evrelia.itaxi.dto.OneCallInfo;
import com.evrelia.itaxi.dto.OrderInfo;
import com.evrelia.itaxi.dto.PayInfo;
import com.evrelia.itaxi.dto.TaxiInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Every member is static and every network method blocks until its request finishes or fails, so
 * callers use the class without an instance and wait on each call.
 */
public class ServerUtil extends Activity {
	/**
	 * Account from the last Login; stays null until then, and Login sets it back to null when the
	 * reply is under 50 characters or parsing throws. Most methods dereference it without a check,
	 * and getVehicleList, getOneClickInfo, sendBussinessInfo and sendSuccessInfo use its Address
	 * as their base URL.
	 */
	public static CenterInfo serviceCenterInfo=null;
	/**
	 * Current position read by ReLogin and setreginfo and logged by Login; it starts at 0 until
	 * something assigns it.
	 */
	public static double lat=0 ;
	public static double lon=0;
	//软件版本号
	public static String ver=null;
	
	/**
	 * Formats coordinates to exactly five decimals before sending, e.g. 116.4 becomes "116.40000"
	 * and 39.123456 becomes "39.12346".
	 */
	private static DecimalFormat dflatlon=new DecimalFormat("0.00000");
	
	//经纬度转化
	public static GeoPoint getBaiduPoint(double mlat,double mlon){		
		// Fallback result: the input coordinates scaled to integer microdegrees, e.g. lat 39.9
		// gives 39900000. It is returned unchanged if the request fails, the status is not "0", or
		// anything throws.
		GeoPoint bdPoint=new GeoPoint((int) (mlat*1E6),(int)  (mlon*1E6));
		try{			
			// The convert service takes x as longitude and y as latitude, so the arguments appear
			// in the opposite order to this method's parameters.
			String bdurl="http://api.map.baidu.com/ag/coord/convert?x="+dflatlon.format(mlon)+"&y="+dflatlon.format(mlat)+"&from=0&to=4&mode=1";
    		String bads =getRequest(bdurl);			    
    		if(!"-999".equals(bads)){
    		   // Drops three leading and two trailing characters of the reply, removes quotes and
    		   // splits on commas into name:value items. Item 0 holds the status, item 1 the x
    		   // value and item 2 the y value, the last two as Base64 text.
    		   String[] adlist=bads.substring(3, bads.length()-2).replaceAll("\"", "").split(",");
    		   // Only a status value of exactly "0" replaces the fallback point.
    		   if("0".equals(adlist[0].split(":")[1])){
    			  // GeoPoint takes latitude first, so the decoded y (item 2) comes first and x
    			  // (item 1) second; each is scaled by 1,000,000 and truncated toward zero by the
    			  // int cast.
    			  bdPoint=new GeoPoint((int)(Double.parseDouble(decoderBASE64ForMqtt(adlist[2].split(":")[1]))*1000000), (int) (Double.parseDouble(decoderBASE64ForMqtt(adlist[1].split(":")[1]))*1000000));
    		   }
    		}      
		}catch(Exception e){
			e.printStackTrace();
		}	
		return bdPoint;
	}
	
	//获取百度地址
	public static String getGoogleAddress(double mlat,double mlon,int bdsrc) {		
		// Stays empty when the request fails, when the reply lacks formatted_address, or when
		// parsing throws.
		String adds="";			
		try{
	      String bdurl="http://api.map.baidu.com/geocoder/v2/?ak=YOUR_BAIDU_MAP_AK&callback=renderReverse&location="+dflatlon.format(mlat)+","+dflatlon.format(mlon)+"&output=json&pois=0";
	      // bdsrc 1 adds the coordtype parameter so the service reads the input as gcj02ll
	      // coordinates; any other value sends no coordtype.
	      if(bdsrc==1){ bdurl+="&coordtype=gcj02ll";}
	      String bads =getRequest(bdurl);
		  if(!"-999".equals(bads)){		
			if(bads.contains("formatted_address")){
			  //取district之后的省、街道、门牌号拼接地址
			  String[] adlist=bads.split("\"district\":")[1].split("\\}")[0].replaceAll("\"", "").replaceAll(" ", "").replaceAll("province:", "").replaceAll("street:", "").replaceAll("street_number:", "").split(",");
			  // Skips item 1 and joins items 0, 2 and 3 with no separator between them.
			  adds=adlist[0]+adlist[2]+adlist[3];  
			}
		  }
		}catch(Exception e){
			e.printStackTrace();
		}					
		return adds;
	}
	
	//标准坐标加密
	public static String getGooglePoint(String pt,int gpssrc){
		// Non-numeric pt throws NumberFormatException, and nothing here catches it.
		double dpt=Double.parseDouble(pt);
		// For gpssrc values other than 1 or 2 the original string comes back as is, so "30.10"
		// stays "30.10" rather than being reformatted.
		String bpt=pt;
		//标准坐标加密
		if(gpssrc==1){
		   // gpssrc 1 and 2 each subtract their own fixed offset and return the result as Double
		   // text, whose digits can differ in form from the input string.
		   bpt=String.valueOf(dpt-0.006579);
		}else if(gpssrc==2){
		   bpt=String.valueOf(dpt-0.005986);
		}
				
		return bpt;
	}
	
	//登陆中心
	public static boolean Login(String uname,String upwd,double mlat,double mlon,int gpssrc){		
		// Starts true: only a "-999" reply or an exception yields false. An empty or short reply
		// still returns true, so callers must also check serviceCenterInfo.
		boolean bResult=true;
		try{
			Log.i("Login",lat+"|"+lon);
			// A gpssrc of 800 or more sends type 25; anything lower sends 24.
			int itype=gpssrc>=800?25:24;
			// The path segments are user, password, type, latitude, longitude, version and a fixed
			// "-1", each passed through getBASE64.
			String eServerData="Center/"+getBASE64(uname)+"/"+getBASE64(upwd)+"/"+getBASE64(itype+"")+"/"+getBASE64(dflatlon.format(mlat))+"/"+getBASE64(dflatlon.format(mlon))+"/"+getBASE64(ver)+"/"+getBASE64("-1");
			String parseData=getRequest("http://203.0.113.10:82/iDataCenter/CenterService.svc/icall/v1/"+eServerData);	       
			if("-999".equals(parseData))
				bResult=false;
			else{
			   // An empty reply leaves serviceCenterInfo as it was, including any account from an
			   // earlier login.
			   if((parseData!=null)&&(parseData.length()!=0)){						   
				  // Replies under 50 characters are treated as a rejected login and clear the
				  // stored account.
				  if(parseData.length()<50){
					   serviceCenterInfo=null;
				   }else{
						// Removing the result name leaves a wrapper such as {"":{...}}. The
						// substring then drops the four leading characters {"": and the two
						// closing braces at the end.
						parseData=parseData.replaceAll("CenterResult", "");
            			// For {"CenterResult":{"City":"X","Phone":"1"}} this yields the items
            			// City:X and Phone:1. A comma inside a value would start a new item.
            			List<String> tmpList=Arrays.asList(parseData.substring(4, parseData.length()-2).replaceAll("\\{","").replaceAll("\"","").split(","));
     				   	serviceCenterInfo=new CenterInfo();
     				   	// The position that was sent with the request is recorded, not a position
     				   	// taken from the reply.
     				   	serviceCenterInfo.setLat(""+mlat);
     				   	serviceCenterInfo.setLon(""+mlon);
            			// Names that match no tag are ignored, and a repeated name overwrites the
            			// earlier value.
            			for(int i=0;i<tmpList.size();i++){
                     		// Only the text before the first colon is the name. The value is
                     		// everything else, so a time such as 08:30 keeps its colon.
                     		String tagName=tmpList.get(i).split(":")[0];
                    	    // replaceAll treats the name as a regex and removes every occurrence
                    	    // of the name plus a colon, not just the first.
                    	    String tagValue=tmpList.get(i).replaceAll(tagName+":", "");    
                     		if(tagName.equals("City"))
                     			serviceCenterInfo.setCity(tagValue);
                     		if(tagName.equals("Address"))
                     			serviceCenterInfo.setAddress(tagValue.replace("\\", ""));
                     		if(tagName.equals("CoreState"))
                     			serviceCenterInfo.setCoreState(tagValue);
                     		if(tagName.equals("YaoState"))
                     			serviceCenterInfo.setYaoState(tagValue);
                     		if(tagName.equals("OneCallState"))
                     			serviceCenterInfo.setOneCallState(tagValue);
                     		if(tagName.equals("VerState"))
                     			serviceCenterInfo.setVerState(tagValue);
                     		if(tagName.equals("UserState"))
                     			serviceCenterInfo.setUserState(tagValue);
                     		if(tagName.equals("PayState"))
                     			serviceCenterInfo.setPayState(tagValue);
                     		if(tagName.equals("UnFreeMoney"))
                     			serviceCenterInfo.setUnFreeMoney(tagValue);
                     		if(tagName.equals("FreeMoney"))
                     			serviceCenterInfo.setFreeMoney(tagValue);
                     		if(tagName.equals("AccontID"))
                     			serviceCenterInfo.setAccontID(tagValue);
                     		if(tagName.equals("Name"))
                     			serviceCenterInfo.setName(tagValue);
                     		if(tagName.equals("Sex"))
                     			serviceCenterInfo.setSex(tagValue);
                     		if(tagName.equals("UserCity"))
                     			serviceCenterInfo.setUserCity(tagValue);
                     		if(tagName.equals("Phone"))
                     			serviceCenterInfo.setPhone(tagValue);
                     		if(tagName.equals("Mail"))
                     			serviceCenterInfo.setMail(tagValue);
                     		if(tagName.equals("UserID"))
                     			serviceCenterInfo.setUserID(tagValue);
                     		if(tagName.equals("MailState"))
                     			serviceCenterInfo.setMailState(tagValue);
                     		if(tagName.equals("GoodAssess"))
                     			serviceCenterInfo.setGoodAssess(tagValue);
                     		if(tagName.equals("BadAssess"))
                     			serviceCenterInfo.setBadAssess(tagValue);
                     		if(tagName.equals("Failure"))
                     			serviceCenterInfo.setFailure(tagValue);
                     		if(tagName.equals("ReservationNumber"))
                     			serviceCenterInfo.setReservationNumber(tagValue);
                     		if(tagName.equals("OneCallTime"))
                     			serviceCenterInfo.setOneCallTime(tagValue);
                     		if(tagName.equals("CityCode"))
                     			serviceCenterInfo.setCityCode(tagValue);
                     		if(tagName.equals("AdName"))
                     			serviceCenterInfo.setAdName(tagValue);
                     		if(tagName.equals("AdAddress"))
                     			serviceCenterInfo.setAdAddress(tagValue.replace("\\", ""));
                     		if(tagName.equals("ReportPhone"))
                     			serviceCenterInfo.setReportPhone(tagValue);
                     		if(tagName.equals("Timing"))
                     			serviceCenterInfo.setTiming(tagValue);
            			}
            		}
			   }
			}
		}catch(Exception e){
			// Any exception, including substring throwing on a malformed reply, is reported as a
			// failed login and clears the account.
			e.printStackTrace();
			bResult=false;
			serviceCenterInfo=null;
		}					 						
		return bResult;
	}
	
	//有状态重新登陆
	public static CenterInfo ReLogin(String uname,String upwd,int gpssrc){		
		// Repeats Login's request and parsing but returns a new CenterInfo instead of replacing
		// serviceCenterInfo. It sends the static lat and lon rather than parameters.
		CenterInfo centerInfo=null;
		String parseData="";
		try{
			Log.i("Login",lat+"|"+lon);
			int itype=gpssrc>=800?25:24;
			// Same segment layout as Login: user, password, type, latitude, longitude, version and
			// "-1".
			String eServerData="Center/"+getBASE64(uname)+"/"+getBASE64(upwd)+"/"+getBASE64(itype+"")+"/"+getBASE64(dflatlon.format(lat))+"/"+getBASE64(dflatlon.format(lon))+"/"+getBASE64(ver)+"/"+getBASE64("-1");
			parseData=getRequest("http://203.0.113.10:82/iDataCenter/CenterService.svc/icall/v1/"+eServerData);	       
			if("-999".equals(parseData))
				centerInfo=null;
			else{
			   if((parseData!=null)&&(parseData.length()!=0)){						   
				  // The result is null for a "-999" reply, an empty reply, a reply under 50
				  // characters, or any exception.
				  if(parseData.length()<50){
					   centerInfo=null;
				   }else{
						parseData=parseData.replaceAll("CenterResult", "");
            			List<String> tmpList=Arrays.asList(parseData.substring(4, parseData.length()-2).replaceAll("\\{","").replaceAll("\"","").split(","));
     				   	centerInfo=new CenterInfo();
     				   	// Records the static position, matching what was sent.
     				   	centerInfo.setLat(""+lat);
     				   	centerInfo.setLon(""+lon);
            			for(int i=0;i<tmpList.size();i++){
                     		String tagName=tmpList.get(i).split(":")[0];
                    	    String tagValue=tmpList.get(i).replaceAll(tagName+":", "");    
                     		if(tagName.equals("City"))
                     			centerInfo.setCity(tagValue);
                     		if(tagName.equals("Address"))
                     			centerInfo.setAddress(tagValue.replace("\\", ""));
                     		if(tagName.equals("CoreState"))
                     			centerInfo.setCoreState(tagValue);
                     		if(tagName.equals("YaoState"))
                     			centerInfo.setYaoState(tagValue);
                     		if(tagName.equals("OneCallState"))
                     			centerInfo.setOneCallState(tagValue);
                     		if(tagName.equals("VerState"))
                     			centerInfo.setVerState(tagValue);
                     		if(tagName.equals("UserState"))
                     			centerInfo.setUserState(tagValue);
                     		if(tagName.equals("PayState"))
                     			centerInfo.setPayState(tagValue);
                     		if(tagName.equals("UnFreeMoney"))
                     			centerInfo.setUnFreeMoney(tagValue);
                     		if(tagName.equals("FreeMoney"))
                     			centerInfo.setFreeMoney(tagValue);
                     		if(tagName.equals("AccontID"))
                     			centerInfo.setAccontID(tagValue);
                     		if(tagName.equals("Name"))
                     			centerInfo.setName(tagValue);
                     		if(tagName.equals("Sex"))
                     			centerInfo.setSex(tagValue);
                     		if(tagName.equals("UserCity"))
                     			centerInfo.setUserCity(tagValue);
                     		if(tagName.equals("Phone"))
                     			centerInfo.setPhone(tagValue);
                     		if(tagName.equals("Mail"))
                     			centerInfo.setMail(tagValue);
                     		if(tagName.equals("UserID"))
                     			centerInfo.setUserID(tagValue);
                     		if(tagName.equals("MailState"))
                     			centerInfo.setMailState(tagValue);
                     		if(tagName.equals("GoodAssess"))
                     			centerInfo.setGoodAssess(tagValue);
                     		if(tagName.equals("BadAssess"))
                     			centerInfo.setBadAssess(tagValue);
                     		if(tagName.equals("Failure"))
                     			centerInfo.setFailure(tagValue);
                     		if(tagName.equals("ReservationNumber"))
                     			centerInfo.setReservationNumber(tagValue);
                     		if(tagName.equals("OneCallTime"))
                     			centerInfo.setOneCallTime(tagValue);
                     		if(tagName.equals("CityCode"))
                     			centerInfo.setCityCode(tagValue);
                     		if(tagName.equals("AdName"))
                     			centerInfo.setAdName(tagValue);
                     		if(tagName.equals("AdAddress"))
                     			centerInfo.setAdAddress(tagValue.replace("\\", ""));
                     		if(tagName.equals("ReportPhone"))
                     			centerInfo.setReportPhone(tagValue);
                     		if(tagName.equals("Timing"))
                     			centerInfo.setTiming(tagValue);
            			}
            		}
			   }else centerInfo=null;
			}
		}catch(Exception e){
			e.printStackTrace();
			centerInfo=null;
		}					 						
		return centerInfo;
	}
		
	//发送验证码
	public static String smscode(String uname,String mailState){		
		// Accumulates pipe-terminated values and stays empty on failure.
		String vercode="";
		try{	
			// MOBILETYPE goes into the path unencoded, while the user name and mailState are
			// Base64 segments.
			String eServerData="SMSApi/"+getBASE64(uname)+"/"+ServerConfig.MOBILETYPE+"/"+getBASE64(mailState);
			String parseData=getRequest("http://203.0.113.10:82/iDataCenter/CenterService.svc/icall/v1/"+eServerData);	          			
			if("-999".equals(parseData))
				vercode="";
			else{
			   if((parseData!=null)&&(parseData.length()!=0)){					   				  				  
				  // Replies under 30 characters give an empty result.
				  if(parseData.length()<30){
					   vercode="";
				   }else{
						parseData=parseData.replaceAll("SMSApiResult", "");
            			List<String> tmpList=Arrays.asList(parseData.substring(4, parseData.length()-2).replaceAll("\\{","").replaceAll("\"","").split(","));
            			for(int i=0;i<tmpList.size();i++){
                     		String tagName=tmpList.get(i).split(":")[0];
                    	    String tagValue=tmpList.get(i).replaceAll(tagName+":", "");    
                     		// Values are appended in the order the reply lists them, each followed
                     		// by "|". For example, Identifier abc, Type 1 and VerCode 1234 give
                     		// "abc|1|1234|". Missing tags simply leave fewer parts.
                     		if(tagName.equals("Identifier"))
                     			vercode+=tagValue+"|";
                     		if(tagName.equals("Type"))
                     			vercode+=tagValue+"|";
                     		if(tagName.equals("VerCode"))
                     			vercode+=tagValue+"|";
            			}
            		}
			   }else vercode="";
			}
		}catch(Exception e){
			// An exception keeps whatever had been accumulated before the failure.
			e.printStackTrace();
		}					 						
		return vercode;
	}	
		
	//校验验证码	
	public static String checksmscode(String uname,String identifier,String code){		
		// Ends as the last Type value in the reply, or empty when there is none or the request
		// fails.
		String vercode="";
		try{	
			// The identifier and code are sent back as separate Base64 segments after the user
			// name and MOBILETYPE.
			String eServerData="CheckSMSApi/"+getBASE64(uname)+"/"+ServerConfig.MOBILETYPE+"/"+getBASE64(identifier)+"/"+getBASE64(code);
			String parseData=getRequest("http://203.0.113.10:82/iDataCenter/CenterService.svc/icall/v1/"+eServerData);	          			
			if("-999".equals(parseData))
				vercode="";
			else{
			   if((parseData!=null)&&(parseData.length()!=0)){					   				  				  
				  if(parseData.length()<30){
					   vercode="";
				   }else{
						parseData=parseData.replaceAll("CheckSMSApiResult", "");
            			List<String> tmpList=Arrays.asList(parseData.substring(4, parseData.length()-2).replaceAll("\\{","").replaceAll("\"","").split(","));
            			for(int i=0;i<tmpList.size();i++){
                     		String tagName=tmpList.get(i).split(":")[0];
                    	    String tagValue=tmpList.get(i).replaceAll(tagName+":", "");    
                     		// A later Type item overwrites an earlier one.
                     		if(tagName.equals("Type"))
                     			vercode=tagValue;                     		
            			}
            		}
			   }else vercode="";
			}
		}catch(Exception e){
			e.printStackTrace();
		}					 						
		return vercode;
	}
	
	//注册信息审核
	public static boolean setreginfo(String spphone,String spwd,String sname,String sex){
		// Any reply other than "-999" counts as success; the body is never inspected.
		boolean bResult=false;
		try{				
			// Uses the static lat, lon and ver fields rather than parameters, so their current
			// values go into the registration.
			String eServerData="Register/"+getBASE64(spphone)+"/"+getBASE64(spwd)+"/"+ServerConfig.MOBILETYPE+"/"+ServerUtil.getBASE64(dflatlon.format(lat))+"/"+ServerUtil.getBASE64(dflatlon.format(lon))+"/"+ServerUtil.getBASE64(sname)+"/"+ServerUtil.getBASE64(sex)+"/"+ServerUtil.getBASE64(ver);
			String parseData=getRequest("http://203.0.113.10:82/iDataCenter/CenterService.svc/icall/v1/"+eServerData);	          			
			if("-999".equals(parseData))
				bResult=false;
			else bResult=true;
		}catch(Exception e){
			e.printStackTrace();
		}					 						
		return bResult;
	}

	//用户意见反馈
	public static boolean feedback(String feedbacktext){
		// Returns true only when the server answers 200 with the body exactly "true".
		boolean bResult=false;
        HttpURLConnection conn = null;
        try {
        	// All data rides in the query string and no body is written, even though the method is
        	// POST. Calling this before Login throws NullPointerException, which neither catch
        	// clause handles.
        	String urlApi = "http://203.0.113.10:82/TZAPI.Center/api/v2/User/FeedBack?userid="+ServerUtil.getBASE64(serviceCenterInfo.getUserID())+"&mobiletype="+ServerConfig.MOBILETYPE+"&remark="+ServerUtil.getBASE64(feedbacktext);
            URL url = new URL(urlApi);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            //打开连接
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset","UTF-8");       
            //设置通用的请求属性
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");            
            conn.setRequestProperty("User-Agent", "Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; WOW64; Trident/5.0)");            
			//建立实际的连接            	
            conn.connect();			            
            // Any status other than 200 returns false without reading the body.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {            
            	InputStream is = conn.getInputStream();  
            	BufferedReader in = new BufferedReader(new InputStreamReader(is,"UTF-8")); 
            	StringBuilder result = new StringBuilder(); 
            	String line; 
            	// readLine drops line breaks, so a body of true followed by a newline still
            	// compares equal.
            	while ((line = in.readLine()) != null) { 
            		result.append(line);
            	}           	            
            	is.close(); 	           	
            	String responseText =result.toString(); 
            	// Only the exact text true counts; any other body, including one with surrounding
            	// whitespace on the same line, returns false.
            	if("true".equals(responseText)){
            		bResult=true;
                }
            } 
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including after exceptions, so the connection is always
            // released.
            if (conn != null) conn.disconnect();
        }					 						
		return bResult;
	}
		
	//密码修改
	public static String changePwd(String ucenter,String upwd){		
		// Returns the VerCode from the reply, or empty.
		String vercode="";
		try{	
			String eServerData="Pwd/"+getBASE64(ucenter)+"/"+ServerConfig.MOBILETYPE+"/"+getBASE64(upwd);
			String parseData=getRequest("http://203.0.113.10:82/iDataCenter/CenterService.svc/icall/v1/"+eServerData);	          			
			if("-999".equals(parseData))
				vercode="";
			else{
			   if((parseData!=null)&&(parseData.length()!=0)){					   				  				  
				  // Replies under 20 characters give an empty result.
				  if(parseData.length()<20){
					   vercode="";
				   }else{
						parseData=parseData.replaceAll("PwdResult", "");
            			List<String> tmpList=Arrays.asList(parseData.substring(4, parseData.length()-2).replaceAll("\\{","").replaceAll("\"","").split(","));
            			for(int i=0;i<tmpList.size();i++){
                     		String tagName=tmpList.get(i).split(":")[0];
                    	    String tagValue=tmpList.get(i).replaceAll(tagName+":", "");    
                     		// If VerCode appears twice, the later value wins.
                     		if(tagName.equals("VerCode"))
                     			vercode=tagValue;                     		
            			}
            		}
			   }else vercode="";
			}
		}catch(Exception e){
			e.printStackTrace();
		}					 						
		return vercode;
	}
	
	//修改详细信息
	public static boolean updateInfo(String spphone,String sname,String sex){
		// True for any reply other than "-999". The cached serviceCenterInfo is not updated with
		// the new phone, name or sex.
		boolean bResult=false;
		try{				
			// Sends the stored user ID, so it relies on a prior Login.
			String eServerData="Update/"+getBASE64(serviceCenterInfo.getUserID())+"/"+ServerConfig.MOBILETYPE+"/"+getBASE64(spphone)+"/"+ServerUtil.getBASE64(sname)+"/"+ServerUtil.getBASE64(sex);
			String parseData=getRequest("http://203.0.113.10:82/iDataCenter/CenterService.svc/icall/v1/"+eServerData);	          			
			if("-999".equals(parseData))
				bResult=false;
			else bResult=true;
		}catch(Exception e){
			e.printStackTrace();
		}					 						
		return bResult;
	}		
	
	//邮箱非激活
	public static String mailState(){
		// Returns the VerCode from the reply and also writes it into the cached account's mail
		// state.
		String vercode="";
		try{					
			// Sends the stored user ID and mail address from serviceCenterInfo.
			String eServerData="Active/"+getBASE64(serviceCenterInfo.getUserID())+"/"+ServerConfig.MOBILETYPE+"/"+getBASE64(serviceCenterInfo.getMail());
			String parseData=getRequest("http://203.0.113.10:82/iDataCenter/CenterService.svc/icall/v1/"+eServerData);	          			
			if("-999".equals(parseData))
				vercode="";
			else{
			   if((parseData!=null)&&(parseData.length()!=0)){					   				  				  
				  if(parseData.length()<20){
					   vercode="";
				   }else{
						parseData=parseData.replaceAll("ActiveResult", "");
            			List<String> tmpList=Arrays.asList(parseData.substring(4, parseData.length()-2).replaceAll("\\{","").replaceAll("\"","").split(","));
            			for(int i=0;i<tmpList.size();i++){
                     		String tagName=tmpList.get(i).split(":")[0];
                    	    String tagValue=tmpList.get(i).replaceAll(tagName+":", "");    
                     		if(tagName.equals("VerCode")){
                     			vercode=tagValue;
                     			// Keeps the cached account in step with the reply, so later
                     			// getMailState reads see the new value.
                     			serviceCenterInfo.setMailState(vercode);
                     		}
            			}
            		}
			   }else vercode="";
			}
		}catch(Exception e){
			e.printStackTrace();
		}					 						
		return vercode;
	}	
	
	//邮箱校验
	public static String mailCheck(String mail,String sVerCode){
		String vercode="";
		try{					
			// The mail address and code come from the parameters, not from the cached account;
			// only the user ID is read from serviceCenterInfo.
			String eServerData="Mail/"+getBASE64(serviceCenterInfo.getUserID())+"/"+ServerConfig.MOBILETYPE+"/"+getBASE64(mail)+"/"+getBASE64(sVerCode);
			String parseData=getRequest("http://203.0.113.10:82/iDataCenter/CenterService.svc/icall/v1/"+eServerData);	          			
			if("-999".equals(parseData))
				vercode="";
			else{
			   if((parseData!=null)&&(parseData.length()!=0)){					   				  				  
				  if(parseData.length()<20){
					   vercode="";
				   }else{
						parseData=parseData.replaceAll("MailResult", "");
            			List<String> tmpList=Arrays.asList(parseData.substring(4, parseData.length()-2).replaceAll("\\{","").replaceAll("\"","").split(","));
            			for(int i=0;i<tmpList.size();i++){
                     		String tagName=tmpList.get(i).split(":")[0];
                    	    String tagValue=tmpList.get(i).replaceAll(tagName+":", "");    
                     		if(tagName.equals("VerCode")){
                     			vercode=tagValue;
                     		}
            			}
            		}
			   }else vercode="";
			}
		}catch(Exception e){
			e.printStackTrace();
		}					 						
		return vercode;
	}	
		
	//获取周边车辆列表
	public static List<TaxiInfo> getVehicleList(String centerlon,String centerlat){							
		// Null means failure or a short reply. A non-null list may still contain entries whose
		// fields were never set.
		List<TaxiInfo> taxils=null;		
		try{			
    		  // Latitude comes before longitude in the path, the reverse of the parameter order.
    		  // Both strings must parse as doubles or the catch returns null.
    		  String eServerData="VehicleInfo/"+getBASE64(serviceCenterInfo.getUserID())+"/"+ServerConfig.MOBILETYPE+"/"+getBASE64(dflatlon.format(Double.parseDouble(centerlat)))+"/"+getBASE64(dflatlon.format(Double.parseDouble(centerlon)));  		  		  		  
    		  // Goes to the service address delivered at login rather than the fixed center URL.
    		  String parseData=getRequest(serviceCenterInfo.getAddress()+eServerData);	         		  	            
    		  if("-999".equals(parseData))
    			  taxils=null;
    		  else{
    			   if((parseData!=null)&&(parseData.length()!=0)){        				   				    
    				    // Replies under 100 characters, such as an empty list, yield null rather
    				    // than an empty list.
    				    if(parseData.length()<100){
    					   taxils=null;
    				    }else{
    					   taxils=new ArrayList<TaxiInfo>();
    					   parseData=parseData.replaceAll("VehicleInfoResult", "");
    					   // After the result name is removed, the reply looks like
    					   // {"":[{...},{...}]}. The substring drops {"":[ (5 characters) and }]}
    					   // (3 characters), braces and quotes go, and splitting on } turns
    					   // {"Suid":"1"},{"Suid":"2"} into the records Suid:1 and ,Suid:2.
    					   List<String> tmpList=Arrays.asList(parseData.substring(5, parseData.length()-3).replaceAll("\\{","").replaceAll("\"","").split("\\}"));
    					   for(int i=0;i<tmpList.size();i++){
    						 String tmpStr=tmpList.get(i);
    						 // Each record after the first starts with a comma, which yields an
    						 // empty first item that matches no tag.
    						 String[] tmpItem=tmpStr.split(",");
    						 TaxiInfo taxiinfo=new TaxiInfo();
    						 for(int j=0;j<tmpItem.length;j++){
    	                   		 String tagName=tmpItem[j].split(":")[0];
    	                   	     String tagValue=tmpItem[j].replaceAll(tagName+":", "");    	                   	     
    	                   	     if(tagName.equals("Suid"))
    	                   	    	 taxiinfo.setSuid(tagValue);
    	                   	     if(tagName.equals("Vname"))
    	                   	    	 taxiinfo.setVname(tagValue);
    	                   	     if(tagName.equals("Phone"))
    	                   	    	 taxiinfo.setPhone(tagValue);
    	                   	     if(tagName.equals("Star"))
    	                   	    	 taxiinfo.setStar(tagValue);
    	                   	     if(tagName.equals("Model"))
    	                   	    	 taxiinfo.setModel(tagValue);
    	                   	     if(tagName.equals("Distance"))
    	                   	    	 taxiinfo.setDistanceFromString(tagValue);
    	                   	     if(tagName.equals("DriverName"))
    	                   	    	 taxiinfo.setDriverName(tagValue);
    	                   	     if(tagName.equals("DriverPic"))
    	                   	    	 taxiinfo.setDriverPic(tagValue);
    	                   	     if(tagName.equals("Company"))
    	                   	    	 taxiinfo.setCompany(tagValue);
    	                   	     if(tagName.equals("Lat"))
    	                   	    	 taxiinfo.setLat(tagValue);
    	                   	     if(tagName.equals("Lon"))
    	                   	    	 taxiinfo.setLon(tagValue);						 
    						 }
    						 taxils.add(taxiinfo);
    					   }	
    					}			  
    			    }
    		   }
		}catch(Exception e){
		 e.printStackTrace();
		 taxils=null;
		}					 					
		return taxils;	
	}
			
	//一键呼叫
	public static boolean getOneClickInfo(OneCallInfo oneinfo,String from,String to,String fromcost,String city){						
		try{		    
		  // Fills the passed oneinfo in place and reports whether a reply long enough to parse
		  // arrived.
		  boolean bresult=false;	
	  	  // Coordinates come from oneinfo's own Lat and Lon strings, reformatted to five decimals.
	  	  // from, to, fromcost and city are sent as given, after the user ID and MOBILETYPE.
	  	  String eServerData="FastVehicle/"+getBASE64(serviceCenterInfo.getUserID())+"/"+ServerConfig.MOBILETYPE+"/"+getBASE64(dflatlon.format(Double.parseDouble(oneinfo.getLat())))+"/"+getBASE64(dflatlon.format(Double.parseDouble(oneinfo.getLon())))+"/"+getBASE64(from)+"/"+getBASE64(to)+"/"+getBASE64(fromcost)+"/"+getBASE64(city);		  								
		  String parseData=getRequest(serviceCenterInfo.getAddress()+eServerData);	         					
		  if("-999".equals(parseData))
			  bresult=false;
		  else{
		     if((parseData!=null)&&(parseData.length()!=0)){	
		    	 // Replies under 50 characters return false and leave oneinfo untouched.
		    	 if(parseData.length()<50){
   				   bresult=false;
   				 }else{
   					  parseData=parseData.replaceAll("FastVehicleResult", "");   			  
   					  List<String> tmpList=Arrays.asList(parseData.substring(4, parseData.length()-2).replaceAll("\\{","").replaceAll("\"","").split(","));
		    		  for(int i=0;i<tmpList.size();i++){
                   		 String tagName=tmpList.get(i).split(":")[0];
                  	     String tagValue=tmpList.get(i).replaceAll(tagName+":", "");    
                  	     if(tagName.equals("State"))
        	       			oneinfo.setState(tagValue);
                  	     if(tagName.equals("Suid"))
		       			    oneinfo.setSuid(tagValue);
		       			 if(tagName.equals("Vname"))
		       			    oneinfo.setVname(tagValue);
		       			 if(tagName.equals("Phone"))
		       				oneinfo.setPhone(tagValue);
		       			 if(tagName.equals("BussNo"))
		       				oneinfo.setBussNo(tagValue);
		       			 if(tagName.equals("Model"))
		       				oneinfo.setModel(tagValue);
		       			 if(tagName.equals("DriverName"))
		       			    oneinfo.setDriverName(tagValue);
		       			 if(tagName.equals("Company"))
		       				oneinfo.setCompany(tagValue);
		       			 if(tagName.equals("DriverID"))
		       				oneinfo.setDriverID(tagValue);
		       			 if(tagName.equals("Opid"))
		       	  			oneinfo.setOpid(tagValue);
	      				if(tagName.equals("Trano"))
	      					oneinfo.setTrano(tagValue);
		       			 if(tagName.equals("OutTime"))
		       			    oneinfo.setOutTime(tagValue);  
		       			 // FromLon and FromLat are stored as the car's position, not the
		       			 // passenger's.
		       			 if(tagName.equals("FromLon"))
		    	   			oneinfo.setCarLon(tagValue);
		    	   		 if(tagName.equals("FromLat"))
		    	   			oneinfo.setCarLat(tagValue);
		    		  }
		    		  // Success is reported once parsing finishes, whatever State value arrived,
		    		  // so callers read oneinfo.getState for the actual outcome.
		    		  bresult=true;
   				 }
		     }
		  }		
		  return bresult;
		}catch(Exception e){
			// Besides the stack trace, the message is logged under the onemes tag. Any exception,
			// including a null serviceCenterInfo, returns false.
			Log.i("onemes", "" + e.getMessage());
			e.printStackTrace();
			return false;
		}	 					
	}
	
	//发送约车信息
	public static boolean sendBussinessInfo(String vname,String lon,String lat,String type){
		boolean bResult=false;		
		try{	
			// A null vehicle name is sent as "-1".
			if(vname==null)
				vname="-1";
			// Latitude comes before longitude in the path, despite the parameter order.
			String eServerData="Talk/"+getBASE64(serviceCenterInfo.getUserID())+"/"+ServerConfig.MOBILETYPE+"/"+getBASE64(vname)+"/"+getBASE64(dflatlon.format(Double.parseDouble(lat)))+"/"+getBASE64(dflatlon.format(Double.parseDouble(lon)))+"/"+getBASE64(type);
			String parseData=getRequest(serviceCenterInfo.getAddress()+eServerData);	          			
			// Only a transport or status failure gives false; the reply body is ignored.
			if("-999".equals(parseData))
				bResult=false;
			else bResult=true;
		}catch(Exception e){
			 e.printStackTrace();
		}					 						
		return bResult;	
	}
	
	//乘客端成功约车
	public static boolean sendSuccessInfo(String vname,String lon,String lat){
		boolean bResult=false;		
		try{	
			// Same layout as sendBussinessInfo minus the type segment, and vname gets no "-1"
			// substitution here.
			String eServerData="TalkTrue/"+getBASE64(serviceCenterInfo.getUserID())+"/"+ServerConfig.MOBILETYPE+"/"+getBASE64(vname)+"/"+getBASE64(dflatlon.format(Double.parseDouble(lat)))+"/"+getBASE64(dflatlon.format(Double.parseDouble(lon)));
			String parseData=getRequest(serviceCenterInfo.getAddress()+eServerData);	          			
			if("-999".equals(parseData))
				bResult=false;
			else bResult=true;
		}catch(Exception e){
			 e.printStackTrace();
		}					 						
		return bResult;	
	}
			
	//订单状态
	public static List<OrderInfo> getBussList(String callType){		
		  // Null means failure or a reply under 100 characters; otherwise there is one OrderInfo
		  // per record.
		  List<OrderInfo> tmpordlist=null;
		  try{		   
  		      String eServerData="BussList/"+getBASE64(serviceCenterInfo.getUserID())+"/"+ServerConfig.MOBILETYPE+"/"+getBASE64(callType);		  		  
  		      String parseData=getRequest("http://203.0.113.10:82/iDataCenter/CenterService.svc/icall/v1/"+eServerData);       				  			  			    		
            
		      if("-999".equals(parseData))
				   tmpordlist=null;
			  else{
				   if((parseData!=null)&&(parseData.length()!=0)){						   
					  // Replies under 100 characters, including an empty list, give null.
					  if(parseData.length()<100){
						   tmpordlist=null;
					   }else{
						   tmpordlist=new ArrayList<OrderInfo>();
						   parseData=parseData.replaceAll("BussListResult", "");
    					   // Same list layout as getVehicleList: strip {"":[ and }]}, remove
    					   // braces and quotes, split records on }.
    					   List<String> tmpList=Arrays.asList(parseData.substring(5, parseData.length()-3).replaceAll("\\{","").replaceAll("\"","").split("\\}"));
	    				   for(int i=0;i<tmpList.size();i++){
	    						 String tmpStr=tmpList.get(i);
	    						 String[] tmpItem=tmpStr.split(",");
	    						 OrderInfo bussinfo=new OrderInfo();
		    					 for(int j=0;j<tmpItem.length;j++){
		                       		 String tagName=tmpItem[j].split(":")[0];
		                       	     String tagValue=tmpItem[j].replaceAll(tagName+":", "");    
		                       	     
		                       	     if(tagName.equals("BusinessID"))
		    				   			bussinfo.setBusinessid(tagValue);
		    				   		 if(tagName.equals("UserID"))
		    				   			bussinfo.setUserid(tagValue);
		    				   		 if(tagName.equals("DriverID"))
		    				   			bussinfo.setDriverid(tagValue);
		    				   		 if(tagName.equals("Suid"))
		    				   			bussinfo.setSuid(tagValue);
		    				   		 if(tagName.equals("Vname"))
		    				   			bussinfo.setVname(tagValue);
		    				   		 if(tagName.equals("Phone"))
		    				   			bussinfo.setPhone(tagValue);
		    				   		 // The reply's tag is spelled Modle, and that spelling is what
		    				   		 // fills the model field.
		    				   		 if(tagName.equals("Modle"))
		    				   			bussinfo.setModel(tagValue);
		    				   		 if(tagName.equals("DriverName"))
		    				   			bussinfo.setDrivername(tagValue);
		    				   		 if(tagName.equals("Company"))
		    				   			bussinfo.setCompany(tagValue);		    				   		
		    				   		if(tagName.equals("FromAddress"))
		    				   			bussinfo.setFromaddress(tagValue);		    				   		
		    				   		 if(tagName.equals("ToAddress"))
		    				   			bussinfo.setToaddress(tagValue);
		    				   		 if(tagName.equals("CallTime"))
		    				   			bussinfo.setCalltime(tagValue);
		    				   		 if(tagName.equals("CallType"))
		    				   			bussinfo.setCalltype(tagValue);
		    				   		 if(tagName.equals("Price"))
		    				   			bussinfo.setPrice(tagValue);		    				   		
		    				   		 if(tagName.equals("City"))
		    				   			bussinfo.setCity(tagValue);		    				   		 
		    				   		 if(tagName.equals("DriverRemark"))
		    				   			bussinfo.setDriverremark(tagValue);		    				   	
		    				   		 if(tagName.equals("DriverAssess"))
		    				   			bussinfo.setDriverassess(tagValue);
		    				   		 if(tagName.equals("UserRemark"))
		    				   			bussinfo.setUserremark(tagValue);		    				   			
		    				   		 if(tagName.equals("UserAssess"))
		    				   			bussinfo.setUserassess(tagValue);		    				   		
		    				   		 if(tagName.equals("BusinessType"))
		    				   			bussinfo.setBusinessType(tagValue);		    				   		
		    				   		 if(tagName.equals("Lon"))
		    				   			bussinfo.setLon(tagValue);
		    				   		 if(tagName.equals("Lat"))
		    				   			bussinfo.setLat(tagValue);	
		    				   		 if(tagName.equals("BusinessPrice"))
		    				   			bussinfo.setBusinessPrice(tagValue);	
		    				   		 if(tagName.equals("FromLat"))
		    				   			bussinfo.setFromLat(tagValue);	
		    				   		 if(tagName.equals("FromLon"))
		    				   			bussinfo.setFromLon(tagValue);	
		    				   		if(tagName.equals("CarType"))
		   				   			   bussinfo.setCarType(tagValue);		    				   		 
		    				   		if(tagName.equals("Opid"))
			   				   			bussinfo.setOpid(tagValue);
			   				   		if(tagName.equals("Trano"))
		    				   			bussinfo.setTrano(tagValue);
		    					 }
		    					 // Every record is added, even one whose items matched no tag.
		    					 tmpordlist.add(bussinfo);
	    				   }	
					   }
				   }							
			  }
		  }catch(Exception e){
			 e.printStackTrace();
			 tmpordlist=null;
		  }				  
		  return tmpordlist;	
	}	
	
	//乘客同意或拒绝并评价	
	public static boolean bussAssess(String pkid,String reason,String status,String lon,String lat){
		// True for any reply other than "-999"; the body is not checked.
		boolean bResult=false;		
		try{					
			  // lon and lat are sent exactly as passed, without the five-decimal formatting other
			  // calls apply, and lon precedes lat here.
			  String eServerData="BussAssess/"+getBASE64(serviceCenterInfo.getUserID())+"/"+ServerConfig.MOBILETYPE+"/"+getBASE64(pkid)+"/"+getBASE64(reason)+"/"+getBASE64(status)+"/"+getBASE64(lon)+"/"+getBASE64(lat)+"/"+getBASE64(ver);
			  String parseData=getRequest("http://203.0.113.10:82/iDataCenter/CenterService.svc/icall/v1/"+eServerData);	          			
			  if("-999".equals(parseData))
			     bResult=false;
			  else bResult=true;
		}catch(Exception e){
		   e.printStackTrace();
		}					 						
		return bResult;	
	}			
	//获取城市列表
	public static List<CityInfo> getCityList(){		
		  // Null on failure or a reply under 20 characters; otherwise there is one CityInfo per
		  // record.
		  List<CityInfo> citylist=null;
		  try{		   
  		      String eServerData="City/"+getBASE64(serviceCenterInfo.getUserID())+"/"+ServerConfig.MOBILETYPE;		  		  
  		      String parseData=getRequest("http://203.0.113.10:82/iDataCenter/CenterService.svc/icall/v1/"+eServerData);       				  			  			    		
            
		      if("-999".equals(parseData))
				   citylist=null;
			  else{
				   if((parseData!=null)&&(parseData.length()!=0)){						   
					   // The threshold is lower than for the other lists, so even a short city
					   // list parses.
					   if(parseData.length()<20){
						   citylist=null;
					   }else{
						   citylist=new ArrayList<CityInfo>();
						   parseData=parseData.replaceAll("CityResult", "");
    					   // Same wrapper layout as the other list calls: five characters stripped
    					   // at the front and three at the end.
    					   List<String> tmpList=Arrays.asList(parseData.substring(5, parseData.length()-3).replaceAll("\\{","").replaceAll("\"","").split("\\}"));
	    				   for(int i=0;i<tmpList.size();i++){
	    						 String tmpStr=tmpList.get(i);
	    						 String[] tmpItem=tmpStr.split(",");
	    						 CityInfo cityinfo=new CityInfo();
		    					 for(int j=0;j<tmpItem.length;j++){
		                       		 String tagName=tmpItem[j].split(":")[0];
		                       	     String tagValue=tmpItem[j].replaceAll(tagName+":", "");   
		                       	     if(tagName.equals("CityCode"))
		                  	   			cityinfo.setCityCode(tagValue);
		                  	   		 if(tagName.equals("City"))
		                  	   			cityinfo.setCity(tagValue);		                       
		    					 }
		    					 citylist.add(cityinfo);
	    				   }	
					   }
				  }							
			}		
		  }catch(Exception e){
			 e.printStackTrace();
			 citylist=null;
		  }				  
		  return citylist;	
	}
	
	//提取充值账户
	public static String pay(String fee){		
		String vercode="";
		try{					
			  // Sends the cached phone number and the fee as given; the result is the VerCode
			  // value or empty.
			  String eServerData="Pay/"+getBASE64(serviceCenterInfo.getUserID())+"/"+ServerConfig.MOBILETYPE+"/"+getBASE64(serviceCenterInfo.getPhone())+"/"+getBASE64(fee);
			  String parseData=getRequest("http://203.0.113.10:82/iDataCenter/CenterService.svc/icall/v1/"+eServerData);	          			
		      if("-999".equals(parseData))
				   vercode="";
			  else{
				   if((parseData!=null)&&(parseData.length()!=0)){					   				  				  
					  if(parseData.length()<30){
						   vercode="";
					   }else{
							parseData=parseData.replaceAll("PayResult", "");
	            			List<String> tmpList=Arrays.asList(parseData.substring(4, parseData.length()-2).replaceAll("\\{","").replaceAll("\"","").split(","));
	            			for(int i=0;i<tmpList.size();i++){
	                     		String tagName=tmpList.get(i).split(":")[0];
	                    	    String tagValue=tmpList.get(i).replaceAll(tagName+":", "");    
	                     		if(tagName.equals("VerCode"))
	                     			vercode=tagValue;                     		
	            			}
	            		}
				   }else vercode="";
				}
			}catch(Exception e){
				e.printStackTrace();
			}					 						
			return vercode;
	}
	
	//充值明细
	public static List<PayInfo> getPayList(){				
		  // Null on failure or a reply under 100 characters; otherwise there is one PayInfo per
		  // record.
		  List<PayInfo> payList=null;
		  try{		   
  		      String eServerData="ConsumeList/"+getBASE64(serviceCenterInfo.getUserID())+"/"+ServerConfig.MOBILETYPE;		  		  
  		      String parseData=getRequest("http://203.0.113.10:82/iDataCenter/CenterService.svc/icall/v1/"+eServerData);       				  			  			    		
            
		      if("-999".equals(parseData))
				   payList=null;
			  else{
				   if((parseData!=null)&&(parseData.length()!=0)){						   
					  // Short replies, including an empty history, yield null rather than an empty
					  // list.
					  if(parseData.length()<100){
						   payList=null;
					   }else{
						   payList=new ArrayList<PayInfo>();
						   parseData=parseData.replaceAll("ConsumeListResult", "");
    					   List<String> tmpList=Arrays.asList(parseData.substring(5, parseData.length()-3).replaceAll("\\{","").replaceAll("\"","").split("\\}"));
	    				   for(int i=0;i<tmpList.size();i++){
	    						 String tmpStr=tmpList.get(i);
	    						 String[] tmpItem=tmpStr.split(",");
	    						 PayInfo payinfo=new PayInfo();
		    					 for(int j=0;j<tmpItem.length;j++){
		                       		 String tagName=tmpItem[j].split(":")[0];
		                       	     String tagValue=tmpItem[j].replaceAll(tagName+":", "");    		                       	     
		                       	     
		                       	     if(tagName.equals("IEAccount"))
		    				   			payinfo.setIEAccount(tagValue);
		    				   		 if(tagName.equals("IEDate"))
		    				   			payinfo.setIEDate(tagValue);
		    				   		 if(tagName.equals("IEMode"))
		    				   			payinfo.setIEMode(tagValue);
		    				   		 if(tagName.equals("IEMoney"))
		    				   			payinfo.setIEMoney(tagValue);
		    				   		
		    					 }
		    					 payList.add(payinfo);
	    				   }	
					   }
				  }							
			}		
		  }catch(Exception e){
			 e.printStackTrace();
			 payList=null;
		  }				  
		  return payList;	
	}
	
	//预定车辆
	public static String bookAdd(String lon,String lat,String from,String to,String time,String city,String price,String type){		
		// Returns "ReservationNumber|State" from the reply, or empty on failure.
		String vercode="";
		try{					
			  // Twelve segments follow the method name: user ID, MOBILETYPE (unencoded), latitude,
			  // longitude, from, to, time, city, price, type, version and a fixed "-1".
			  String eServerData="ReservationVehicle/"+getBASE64(serviceCenterInfo.getUserID())+"/"+ServerConfig.MOBILETYPE+"/"+getBASE64(dflatlon.format(Double.parseDouble(lat)))+"/"+getBASE64(dflatlon.format(Double.parseDouble(lon)))+"/"+getBASE64(from)+"/"+getBASE64(to)+"/"+getBASE64(time)+"/"+getBASE64(city)+"/"+getBASE64(price)+"/"+getBASE64(type)+"/"+ServerUtil.getBASE64(ver)+"/"+getBASE64("-1");
			  String parseData=getRequest("http://203.0.113.10:82/iDataCenter/CenterService.svc/icall/v1/"+eServerData);	          			
		      if("-999".equals(parseData))
				   vercode="";
			  else{
				   if((parseData!=null)&&(parseData.length()!=0)){					   				  				  
					  if(parseData.length()<30){
						   vercode="";
					   }else{
							parseData=parseData.replaceAll("ReservationVehicleResult", "");
	            			List<String> tmpList=Arrays.asList(parseData.substring(4, parseData.length()-2).replaceAll("\\{","").replaceAll("\"","").split(","));
	            			for(int i=0;i<tmpList.size();i++){
	                     		String tagName=tmpList.get(i).split(":")[0];
	                    	    String tagValue=tmpList.get(i).replaceAll(tagName+":", "");    
	                     		// Gives, for example, "R100|1" for ReservationNumber R100 then
	                     		// State 1. If State comes before the number, the later assignment
	                     		// drops it; with no State, the result is just the number.
	                     		if(tagName.equals("ReservationNumber"))
	                     			vercode=tagValue;                     		
	                     		if(tagName.equals("State"))
	                     			vercode+="|"+tagValue;
	            			}
	            		}
				   }else vercode="";
				}
			}catch(Exception e){
				e.printStackTrace();
			}					 						
			return vercode;
	}
	
	//取消订单
	public static String orderDel(String busid,String calltype,String opid,String trano,String lon,String lat){		
		// Returns the ReservationNumber echoed by the cancel reply, or empty.
		String vercode="";
		try{					
			  // lon and lat go out unformatted, in that order, after the order identifiers.
			  String eServerData="CancelBuss/"+getBASE64(serviceCenterInfo.getUserID())+"/"+ServerConfig.MOBILETYPE+"/"+getBASE64(busid)+"/"+getBASE64(calltype)+"/"+getBASE64(opid)+"/"+getBASE64(trano)+"/"+getBASE64(lon)+"/"+getBASE64(lat)+"/"+ServerUtil.getBASE64(ver);
			  String parseData=getRequest("http://203.0.113.10:82/iDataCenter/CenterService.svc/icall/v1/"+eServerData);	          			
		      if("-999".equals(parseData))
				   vercode="";
			  else{
				   if((parseData!=null)&&(parseData.length()!=0)){					   				  				  
					  if(parseData.length()<30){
						   vercode="";
					   }else{
							parseData=parseData.replaceAll("CancelBussResult", "");
	            			List<String> tmpList=Arrays.asList(parseData.substring(4, parseData.length()-2).replaceAll("\\{","").replaceAll("\"","").split(","));
	            			for(int i=0;i<tmpList.size();i++){
	                     		String tagName=tmpList.get(i).split(":")[0];
	                    	    String tagValue=tmpList.get(i).replaceAll(tagName+":", "");    
	                     		if(tagName.equals("ReservationNumber"))
	                     			vercode=tagValue;	                     	                     		
	            			}	            			
	            			
	            		}
				   }else vercode="";
				}
			}catch(Exception e){
				e.printStackTrace();
			}					 						
			return vercode;
	}
	
	//失物列表
	public static List<LostInfo> getLostList(){				
		  List<LostInfo> lostlist=null;
		  try{		   
  		      // This API takes the user ID as a query parameter and replies with a bare JSON
  		      // array, not a named result wrapper.
  		      String parseData=getRequest("http://203.0.113.10:82/TZAPI.Center/api/v2/"+"Lost/LostList?userid="+getBASE64(serviceCenterInfo.getUserID()));		  		  
  		      if("-999".equals(parseData))
				   lostlist=null;
			  else{
				   if((parseData!=null)&&(parseData.length()!=0)){						   
					  // Replies under 100 characters yield null.
					  if(parseData.length()<100){
						   lostlist=null;						   
					   }else{
						   lostlist=new ArrayList<LostInfo>();
						   // Every { is removed, the substring drops the outer [ and ], "},"
						   // becomes "}" and quotes go. So [{"Vname":"A"},{"Vname":"B"}] splits on
						   // } into Vname:A and Vname:B with no leading commas, and split discards
						   // the trailing empty piece.
						   parseData=parseData.replaceAll("\\{","");					   
						   List<String> tmpList=Arrays.asList(parseData.substring(1, parseData.length()-1).replaceAll("\\},","\\}").replaceAll("\"","").split("\\}"));
	    				   for(int i=0;i<tmpList.size();i++){
	    						 String tmpStr=tmpList.get(i);
	    						 String[] tmpItem=tmpStr.split(",");
	    						 LostInfo lostinfo=new LostInfo();
		    					 for(int j=0;j<tmpItem.length;j++){
		                       		 String tagName=tmpItem[j].split(":")[0];
		                       	     String tagValue=tmpItem[j].replaceAll(tagName+":", "");    	                       	     
		                       	     
		                       	     if(tagName.equals("Createdate"))
		                       	    	lostinfo.setCreatedate(tagValue);
		                       	     if(tagName.equals("Goodsname"))
		                       	    	lostinfo.setGoodsname(tagValue);
		                       	     if(tagName.equals("IsCash"))
		                       	    	lostinfo.setIsCash(tagValue);
		                       	     if(tagName.equals("IsCert"))
		                       	    	lostinfo.setIsCert(tagValue);
		                       	     if(tagName.equals("IsElec"))
		                       	    	lostinfo.setIsElec(tagValue);
		                       	     if(tagName.equals("IsExpe"))
		                       	    	lostinfo.setIsExpe(tagValue);
		                       	     if(tagName.equals("Lostid"))
		                       	    	lostinfo.setLostid(tagValue);
		                       	     if(tagName.equals("Money"))
		                       	    	lostinfo.setMoney(tagValue);
		                       	     if(tagName.equals("OffAddress"))
		                       	    	lostinfo.setOffAddress(tagValue);
		                       	     if(tagName.equals("Offdate"))
		                       	    	lostinfo.setOffdate(tagValue);
		                       	     if(tagName.equals("OnAddress"))
		                       	    	lostinfo.setOnAddress(tagValue);
		                       	     if(tagName.equals("Ondate"))
		                       	    	lostinfo.setOndate(tagValue);
		                       	     if(tagName.equals("PickAddress"))
		                       	    	lostinfo.setPickAddress(tagValue);
		                       	     if(tagName.equals("PickPhone"))
		                       	    	lostinfo.setPickPhone(tagValue);    
		                       	     if(tagName.equals("PickRemark"))
		                       	    	lostinfo.setPickRemark(tagValue);  
		                       	     
		                       	     if(tagName.equals("Price"))
		                       	    	lostinfo.setPrice(tagValue);  
		                       	     if(tagName.equals("Remark"))
		                       	    	lostinfo.setRemark(tagValue);  
		                       	     if(tagName.equals("State"))
		                       	    	lostinfo.setState(tagValue);   
		                       	     if(tagName.equals("Stop1Address"))
		                       	    	lostinfo.setStop1Address(tagValue); 
		                       	     if(tagName.equals("Stop2Address"))
		                       	    	lostinfo.setStop2Address(tagValue); 
		                       	     if(tagName.equals("Vname"))
		                       	    	lostinfo.setVname(tagValue); 
		                       	     if(tagName.equals("Worth"))
		                       	    	lostinfo.setWorth(tagValue);  		                       	     		                       	    				                       	    			   	     		  
		    					 }
		    					 lostlist.add(lostinfo);
	    				   }	
					   }
				  }							
			}		
		  }catch(Exception e){
			 e.printStackTrace();
			 lostlist=null;
		  }				  
		  return lostlist;	
	}
	
	//失物添加
	public static boolean addLost(LostAddInfo lost){
		boolean success=false;				
		// Builds the JSON body by string concatenation, with each value passed through getBASE64
		// and MobileType sent raw. This runs outside the try block, so a null serviceCenterInfo or
		// a null lost.getVname(), which is uppercased, throws to the caller.
		String content="{\"Userid\":\"" + getBASE64(serviceCenterInfo.getUserID())
				+ "\",\"Lostname\":\""  + getBASE64(serviceCenterInfo.getName())
				+ "\",\"Phone\":\""  + getBASE64(serviceCenterInfo.getPhone())
				+ "\",\"Goodsname\":\"" + getBASE64(lost.getGoodsname())
				+ "\",\"Worth\":\"" + getBASE64(lost.getWorth())
				+ "\",\"IsCert\":\"" + getBASE64(lost.getIsCert())
				+ "\",\"IsCash\":\"" + getBASE64(lost.getIsCash())
				+ "\",\"IsElec\":\"" + getBASE64(lost.getIsElec())
				+ "\",\"IsExpe\":\"" + getBASE64(lost.getIsExpe())
				+ "\",\"Vname\":\"" + getBASE64(lost.getVname().toUpperCase())
				+ "\",\"Sprice\":\"" + getBASE64(lost.getSprice())
				+ "\",\"Eprice\":\"" + getBASE64(lost.getEprice())
				+ "\",\"Onsutc\":\"" + getBASE64(lost.getOnsutc()) 
				+ "\",\"Oneutc\":\"" + getBASE64(lost.getOneutc())
				+ "\",\"OnAddress\":\"" + getBASE64(lost.getOnAddress())
				+ "\",\"OnLon\":\"" + getBASE64(lost.getOnLon())
				+ "\",\"OnLat\":\"" + getBASE64(lost.getOnLat())
				+ "\",\"Offsutc\":\"" + getBASE64(lost.getOffsutc())
				+ "\",\"Offeutc\":\"" + getBASE64(lost.getOffeutc())
				+ "\",\"OffAddress\":\"" + getBASE64(lost.getOffAddress())
				+ "\",\"OffLon\":\"" + getBASE64(lost.getOffLon()) 
				+ "\",\"OffLat\":\"" + getBASE64(lost.getOffLat()) 
				+ "\",\"Stop1Address\":\"" + getBASE64(lost.getStop1Address()) 
				+ "\",\"Stop1Lon\":\"" + getBASE64(lost.getStop1Lon()) 
				+ "\",\"Stop1Lat\":\"" + getBASE64(lost.getStop1Lat())
				+ "\",\"Stop2Address\":\"" + getBASE64(lost.getStop2Address()) 
				+ "\",\"Stop2Lon\":\"" + getBASE64(lost.getStop2Lon()) 
				+ "\",\"Stop2Lat\":\"" + getBASE64(lost.getStop2Lat())
				+ "\",\"Remark\":\"" + getBASE64(lost.getRemark()) 
				+ "\",\"Areaid\":\"" + getBASE64(lost.getAreaid())
				+ "\",\"MobileType\":\"" + ServerConfig.MOBILETYPE
			    +"\",\"DeviceToken\":\"" + getBASE64("-1") + "\"}";		
		
        HttpURLConnection conn = null;
        try {
        	String urlApi = "http://203.0.113.10:82/TZAPI.Center/api/v2/Lost/AddLost";
            URL url = new URL(urlApi);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            // setDoOutput must be set before getOutputStream can be used to send the body.
            conn.setDoOutput(true);           
            // getBytes uses the platform default charset, and Content-Length is taken from this
            // same array so header and body agree.
            byte[] bytes = content.getBytes();
            //打开连接
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset","UTF-8");          
            //设置通用的请求属性
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            conn.setRequestProperty("Content-Length", String.valueOf(bytes.length));
            conn.setRequestProperty("User-Agent", "Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; WOW64; Trident/5.0)");            
			//建立实际的连接            	
            conn.connect();
            // getOutputStream returns the same stream on each call, so write, flush and close all
            // act on one body.
            conn.getOutputStream().write(bytes);
            conn.getOutputStream().flush();  
            conn.getOutputStream().close();   
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {            
            	InputStream is = conn.getInputStream();  
            	BufferedReader in = new BufferedReader(new InputStreamReader(is,"UTF-8")); 
            	StringBuilder result = new StringBuilder(); 
            	String line; 
            	while ((line = in.readLine()) != null) { 
            		result.append(line);
            	}           	            
            	is.close(); 	           	
            	String responseText =result.toString(); 
            	// Only the exact body true counts as a successful add.
            	if("true".equals(responseText)){
            		success=true;
                }
            } 
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (conn != null) conn.disconnect();
        }					 						
		return success;
	}
		
	//投诉查询
	public static List<ComplaintInfo> getComplaintList(){				
		  List<ComplaintInfo> complist=null;
		  try{	
			  SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
			  Calendar calendar = Calendar.getInstance();
			  String edate=df.format(calendar.getTime());						
			  // Moves the calendar back three months after edate was taken, so sdate to edate
			  // spans the last three months. Calendar.add clamps the day when the earlier month is
			  // shorter.
			  calendar.add(Calendar.MONTH, -3);
			  String sdate=df.format(calendar.getTime());
			  
			  // Dates travel as Base64, URL-escaped query parameters like the user ID.
			  String eServerData="WorkSheet/WorkSheetListForMobile?userid="+getBASE64(serviceCenterInfo.getUserID())+"&sdate="+ServerUtil.getBASE64(sdate)+"&edate="+ServerUtil.getBASE64(edate);		  		  
  		      String parseData=getRequest("http://203.0.113.10:82/TZAPI.Center/api/v2/"+eServerData);
  		      if("-999".equals(parseData))
				   complist=null;
			  else{
				   if((parseData!=null)&&(parseData.length()!=0)){						   
					  // Replies under 100 characters yield null.
					  if(parseData.length()<100){
						   complist=null;
					   }else{
						   complist=new ArrayList<ComplaintInfo>();						   
						   // Same flattening as getLostList, done in separate steps: remove {,
						   // drop the outer brackets, turn "}," into "}", remove quotes, then
						   // split records on }.
						   parseData=parseData.replaceAll("\\{","");
						   parseData=parseData.substring(1, parseData.length()-1);
						   parseData=parseData.replaceAll("\\},", "\\}");
						   parseData=parseData.replaceAll("\"","");
						   List<String> tmpList=Arrays.asList(parseData.split("\\}"));						   						   						  
						   for(int i=0;i<tmpList.size();i++){							 
	    						 String compinfostr=tmpList.get(i);
	    						 String[] tmpItem=compinfostr.split(",");
	    						 ComplaintInfo compinfo=new ComplaintInfo();
		    					 for(int j=0;j<tmpItem.length;j++){
		                       		 String tagName=tmpItem[j].split(":")[0];
		                       	     String tagValue=tmpItem[j].replaceAll(tagName+":", "");    	                       	     
		                       	     
		                       	     if(tagName.equals("SHEETID"))
		                       	    	compinfo.setSHEETID(tagValue);
		                       	     if(tagName.equals("SHEETTYPE"))
		                       	    	compinfo.setSHEETTYPE(tagValue);
		                       	     if(tagName.equals("ACCEPTTIME"))
		                       	    	compinfo.setACCEPTTIME(tagValue);
		                       	     if(tagName.equals("ACCEPTCONTENT"))
		                       	    	compinfo.setACCEPTCONTENT(tagValue);
		                       	     if(tagName.equals("SHEETFROM"))
		                       	    	compinfo.setSHEETFROM(tagValue);
		                       	     if(tagName.equals("CARCODE"))
		                       	    	compinfo.setCARCODE(tagValue);
		                       	     if(tagName.equals("TRAVELTIME"))
		                       	    	compinfo.setTRAVELTIME(tagValue);
		                       	     if(tagName.equals("AREAID"))
		                       	    	compinfo.setAREAID(tagValue);
		                       	     if(tagName.equals("SHEETSTATUS"))
		                       	    	compinfo.setSHEETSTATUS(tagValue);		                       	     
		                       	     if(tagName.equals("PROCESSOPINION"))
		                       	    	compinfo.setPROCESSOPINION(tagValue);
		                       	     if(tagName.equals("PROCESSER"))
		                       	    	compinfo.setPROCESSER(tagValue);
		                       	     if(tagName.equals("PROCESSDATE"))
		                       	    	compinfo.setPROCESSDATE(tagValue);		                       	     
		                       	     if(tagName.equals("USERID"))
		                       	    	compinfo.setUSERID(tagValue);	
		                       	     if(tagName.equals("ATTACHMENT"))
		                       	    	compinfo.setATTACHMENT(tagValue);
		    					 }
		    					 complist.add(compinfo);
	    				   }
					  }
				  }
			}		
		  }catch(Exception e){			  
			 e.printStackTrace();
			 complist=null;
		  }				  
		  return complist;	
	}
	//投诉城市列表
	public static List<ComplaintCityInfo> getComplaintCityList(){				
		  List<ComplaintCityInfo> complist=null;
		  try{		    			  
			  // Sends no user ID, so this call does not depend on Login.
			  String eServerData="User/ComplaintCityList";		  		  
  		      String parseData=getRequest("http://203.0.113.10:82/TZAPI.Center/api/v2/"+eServerData);
  		      if("-999".equals(parseData))
				   complist=null;
			  else{
				   if((parseData!=null)&&(parseData.length()!=0)){						   
					  // Replies under 30 characters yield null.
					  if(parseData.length()<30){
						   complist=null;
					   }else{
						   complist=new ArrayList<ComplaintCityInfo>();						   
						   parseData=parseData.replaceAll("\\{","");
						   List<String> tmpList=Arrays.asList(parseData.substring(1, parseData.length()-1).replaceAll("\\},","\\}").replaceAll("\"","").split("\\}"));						   						   						  
						   for(int i=0;i<tmpList.size();i++){
	    						 String tmpStr=tmpList.get(i);
	    						 String[] tmpItem=tmpStr.split(",");
	    						 ComplaintCityInfo compinfo=new ComplaintCityInfo();
		    					 for(int j=0;j<tmpItem.length;j++){
		                       		 String tagName=tmpItem[j].split(":")[0];
		                       	     String tagValue=tmpItem[j].replaceAll(tagName+":", "");    	                       	     
		                       	     
		                       	     if(tagName.equals("CityID"))
		                       	    	compinfo.setCityID(tagValue);
		                       	     if(tagName.equals("CityName"))
		                       	    	compinfo.setCityName(tagValue);
		                       	     // VnameHead is stored as text, like the other fields.
		                       	     if(tagName.equals("VnameHead"))
		                       	    	compinfo.setVnameHead(tagValue);
		    					 }
		    					 complist.add(compinfo);
	    				   }	
					  }
				  }
			}		
		  }catch(Exception e){
			 e.printStackTrace();
			 complist=null;
		  }				  
		  return complist;	
	}
	//投诉添加
	public static boolean addComplaint(String sheettype,byte[] mrecord,String carcode,String traveltime,String areaid){
		// Holds the recording bytes as comma-separated hex text.
		StringBuffer content=new StringBuffer();		
		if(mrecord!=null){
			for(int i=0;i<mrecord.length;i++){
				// Bytes 0x0A and (byte)0xFF give "a" and "ff", joined as "a,ff"; values below 0x10
				// get no leading zero.
				content.append(Integer.toHexString(mrecord[i] & 0xFF));   // 注意此处，将一个byte类型数据与0xFF相与，并且这时的数据将是一个int类型数据      	   
				content.append(",");
			}	
			// Removes the trailing comma. A zero-length array leaves the buffer empty, so
			// deleteCharAt(-1) throws StringIndexOutOfBoundsException, while a null array leaves
			// ACCEPTCONTENT empty.
			content.deleteCharAt(content.length()-1); 
		}		
		// ACCEPTCONTENT is the hex text itself, not Base64, unlike every other field. carcode is
		// uppercased first, so it must not be null.
		String param="{\"USERID\":\"" + getBASE64(serviceCenterInfo.getUserID()) 
				+ "\",\"CALLNAME\":\""  + getBASE64(serviceCenterInfo.getName())
				+ "\",\"CALLPHONE\":\"" + getBASE64(serviceCenterInfo.getPhone())
				+ "\",\"CALLSEX\":\"" + getBASE64(serviceCenterInfo.getSex())
				+ "\",\"SHEETTYPE\":\"" + getBASE64(sheettype)
				+ "\",\"ACCEPTCONTENT\":\"" + content
				+ "\",\"CARCODE\":\"" + getBASE64(carcode.toUpperCase()) 
				+ "\",\"TRAVELTIME\":\"" + getBASE64(traveltime)
				+ "\",\"AREAID\":\"" + getBASE64(areaid) 
				+ "\",\"MobileType\":\"" + ServerConfig.MOBILETYPE						
			    +"\",\"DeviceToken\":\"" + getBASE64("-1") + "\"}";		
        HttpURLConnection conn = null;
        try {
        	String urlApi = "http://203.0.113.10:82/TZAPI.Center/api/v2/WorkSheet/AddWorkSheetForMobile";
            URL url = new URL(urlApi);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);           
            byte[] bytes = param.getBytes();
            //打开连接
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset","UTF-8");          
            //设置通用的请求属性
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            conn.setRequestProperty("Content-Length", String.valueOf(bytes.length));
            conn.setRequestProperty("User-Agent", "Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; WOW64; Trident/5.0)");            
			//建立实际的连接            	
            conn.connect();
            conn.getOutputStream().write(bytes);
            conn.getOutputStream().flush();  
            conn.getOutputStream().close();   
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {            
            	InputStream is = conn.getInputStream();  
            	BufferedReader in = new BufferedReader(new InputStreamReader(is,"UTF-8")); 
            	StringBuilder result = new StringBuilder(); 
            	String line; 
            	while ((line = in.readLine()) != null) { 
            		result.append(line);
            	}           	            
            	is.close(); 	           	
            	String responseText =result.toString(); 
            	if("true".equals(responseText)){
            		// Returning from inside try still runs the finally block, so the connection is
            		// disconnected.
            		return true;
                }
            } 
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (conn != null) conn.disconnect();
        }					 						
		return false;
	}
	//get请求
	private static String getRequest(String serverUrl){
		// Stays empty if the server returns 200 with no body, which callers treat differently from
		// "-999".
		String parseData="";
		HttpURLConnection conn = null;
		try{
			  URL url = new URL(serverUrl);
		      conn = (HttpURLConnection) url.openConnection();
		      conn.setRequestMethod("GET");
		      // Only a 5-second read timeout is set; connecting uses the default timeout.
		      conn.setReadTimeout(5000);
		      
		      // Any non-200 status becomes "-999", the sentinel every caller tests before parsing.
		      if(conn.getResponseCode()==HttpURLConnection.HTTP_OK){
		    	  InputStream inText = conn.getInputStream();
		    	  StringBuffer sb = new StringBuffer();
		    	  // With no charset given, InputStreamReader decodes with the platform default.
		    	  InputStreamReader   isr   =   new   InputStreamReader(inText);
		    	  char[]   buf   =   new   char[20];
		    	  // Reads 20 chars at a time until end of stream, appending only the count
		    	  // actually read.
		    	  for(int   nBufLen   =   isr.read(buf);   nBufLen != -1;   nBufLen   =   isr.read(buf))   {
		    	      sb.append(new   String(buf,   0,   nBufLen));
		    	 }
		    	 parseData= sb.toString();
		    	 isr.close();
		    	 inText.close();	
		      }else parseData="-999";
		}catch(IOException e){
			  // IOException, including timeouts and unknown hosts, also becomes "-999"; other
			  // exceptions propagate to the caller's catch.
			  parseData="-999";
		}finally{
			  // Disconnects on every path, including after a failed read.
			  if(conn!=null) conn.disconnect();
		}
		return parseData;
	}
	
	//base64加密函数 配合接口一起使用
	public static String getBASE64(String s) {
		// Null input gives null. Otherwise the UTF-8 bytes are Base64 encoded and passed through
		// encodeUrl so the text can sit in a URL path or query.
		String base64Out = null;
		if (s != null) {
			try {
				base64Out = encodeUrl(new String(Base64.encode(s.getBytes("UTF-8"))));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return base64Out;
	}
	
	/**
	 * Plain Base64 of the UTF-8 bytes, with no URL escaping; null gives null.
	 */
	public static String encoderBASE64ForMqtt(String s) {
		String base64Out = null;
		if (s != null) {
			try {
				base64Out = new String(Base64.encode(s.getBytes("UTF-8")));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return base64Out;
	}
	
	/**
	 * Decodes Base64 text and reads the bytes as UTF-8; getBaiduPoint uses it on the converted
	 * coordinates. Null gives null.
	 */
	public static String decoderBASE64ForMqtt(String s) {
		String base64Out = null;
		if (s != null) {
			try {				
				base64Out = new String(Base64.decode(s.toCharArray()), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return base64Out;
	}
	
	public static String encodeUrl(String postData) {
		String url = postData;
		// Newlines are removed first because Base64 encoders can wrap long output.
		url = url.replaceAll("\n", "");
		// % is escaped before the other replacements so the %xx sequences added later are not
		// escaped again.
		url = url.replaceAll("\\%", "%25");
		url = url.replaceAll("\\#", "%23");
		url = url.replaceAll(" ", "%20");
		// + becomes %2B so a query-string reader does not take it as a space.
		url = url.replaceAll("\\+", "%2B");
		// / becomes @ rather than a percent escape, so Base64 output never adds segments to the
		// slash-separated request paths.
		url = url.replaceAll("\\/", "@");
		url = url.replaceAll("\\?", "%3F");
		url = url.replaceAll("\\&", "%26");
		// = padding becomes %3D; for example "ab" encodes to YWI= and leaves here as YWI%3D.
		url = url.replaceAll("=", "%3D");
		return url;
	}
	
	//时间转换
	public static String getDateName(String caltime){	
		 // Cuts off seconds: "yyyy-MM-dd HH:mm:ss" splits into three parts on ':' and keeps the
		 // date with HH:mm. A value without seconds passes through unchanged.
		 String[] teList= caltime.split(":");
		 if(teList.length>2){
			 caltime= teList[0]+":"+teList[1];			 
		 }
		 //昨天、今天、明天、后天加入时间显示
		 String returnTime = caltime;
		 try {
			Calendar calendar=Calendar.getInstance();
		    String sToday=new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
		    // Today's midnight in seconds, obtained by reparsing the formatted date.
		    long todayUtc = new SimpleDateFormat("yyyy-MM-dd").parse(sToday).getTime()/1000;
		    String toDate = caltime.split(" ")[0];
		    // Input without a space throws ArrayIndexOutOfBoundsException, which the
		    // ParseException catch does not handle.
		    String toTime = caltime.split(" ")[1];
		    long toUtc = new SimpleDateFormat("yyyy-MM-dd").parse(toDate).getTime()/1000;
		    // Exact multiples of 86400 seconds pick the label: one day back is yesterday, equal is
		    // today, one day ahead is tomorrow, two ahead the day after. A time tomorrow at 08:30
		    // yields the tomorrow label plus 08:30.
		    if (todayUtc - toUtc == 24*60*60) {
		    	returnTime = "昨天 "+toTime;
		    }else if(toUtc == todayUtc){
		    	returnTime = "今天 "+toTime;
		    }else if(toUtc -todayUtc == 24*60*60){
		    	returnTime = "明天 "+toTime;
		    }else if(toUtc -todayUtc == 24*60*60*2){
		    	returnTime = "后天 "+toTime;
		    }			    
		} catch (ParseException e) {
			e.printStackTrace();
		}
		 // Only dates outside that window still contain '-', so only they are reformatted to the
		 // month-day HH:mm form.
		 if(returnTime.contains("-")){
			 try {	
				SimpleDateFormat sdf_analy=new SimpleDateFormat("MM月dd日 HH:mm");//设置日期格式
				// Parsing expects yyyy-MM-dd HH:mm; on failure the trimmed input is returned as
				// is.
				returnTime = sdf_analy.format(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(returnTime));
			} catch (ParseException e) {
				e.printStackTrace();
			}			 
		 }
		return returnTime;
	}
		
}

/*
 * Client for one SOAP web service. Each public static method builds a SoapObject for one remote
 * operation and passes it through addProperty, which wraps it in a SOAP 1.1 envelope whose header
 * carries an RSA-encrypted, time-stamped serial. The method then sends the envelope and turns the
 * reply's Success, Content and Count properties into model beans, strings or booleans. Most
 * methods share the static androidHttpTransport; the two install counters and uploadOnlineInfo
 * build their own. Film-list methods pass the reply's Content to processResponse and record the
 * server's Count in public static counters as a side effect. Transport and parse failures are
 * caught and become defaults (false, "", an empty list or null), so callers must check what comes
 * back.
 */
package cn.qualefen.data;

import android.os.SystemClock;
import android.text.format.DateFormat;
import android.util.Log;

import cn.qualefen.encrypt.RSAJEncrypt;
import cn.qualefen.model.AdBean;
import cn.qualefen.model.CaterBean;
import cn.qualefen.model.CommentBean;
import cn.qualefen.model.LatestBean;
import cn.qualefen.model.LinkInfo;
import cn.qualefen.model.LiveBean;
import cn.qualefen.model.PhoneInforationBean;
import cn.qualefen.model.PlayUrlBean;
import cn.qualefen.model.UpdateBean;
import cn.qualefen.model.UserBean;
import cn.qualefen.serialization.SoapObject;
import cn.qualefen.serialization.SoapSerializationEnvelope;
import cn.qualefen.soapan.AndroidHttpTransport;
import cn.qualefen.soaputil.Element;
import cn.qualefen.util.Utility;
import cn.qualefen.xmladdress.Episode;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * All members are static, so the counters, the ad flag and the shared transport are process-wide
 * state visible to every caller of this class.
 */
public class RequestData {
	
	/**
	 * XML declaration handed to transports through setXmlVersionTag, for the transports that set
	 * it before sending.
	 */
	private static final String XML_HEAD = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
	
	public static final int retValueNumEach = 15;
	public static int requestTimesNewest = 1;
	/**
	 * Totals copied from the Count property of the latest reply. newest_count is set by
	 * getLastest, film_count by both getFilmList overloads and getIndexFilmList, live_count by
	 * getLive, search_result_count by getSearchResult, order_list_count by getOrderList,
	 * cater_list_count by both getCaterList overloads, and collect_count by GetCollectFilmList.
	 * Each is overwritten, not added to. It keeps its previous value when the call fails before
	 * Count is read.
	 */
	public static int newest_count = 0;
	public static int film_count = 0;
	public static int live_count = 0;
	public static int search_result_count = 0;
	public static int order_list_count = 0;
	public static int cater_list_count = 0;
	public static int channel_count = 0;
	public static int collect_count = 0;
	public static int info_requestTimesNewest = 0;
	/**
	 * Set from the ShowAd property by both getAdInfo overloads. It stays unchanged when the call
	 * throws or the server answers Success false, because both paths leave before the assignment.
	 */
	public static boolean BOOL_SHOW_AD_LIST = false;

	/**
	 * Used as the namespace of every request element and of the Credentials/SN header. It is also
	 * the prefix of every SOAP action string, which has the form NAMESPACE + "/" + operation name.
	 */
	private static final String NAMESPACE = "http://phone.service.example";
	/**
	 * Fixed account id that getNewPassswd puts in front of its key request.
	 */
	private static final String UserID = "20100410";
	/**
	 * Concatenated in front of the UTC timestamp inside getSN before encryption, so it never
	 * travels in clear form on its own.
	 */
	private static final String PIN_PWD = "<PIN_PWD>";
	
	/**
	 * Builds the per-request serial placed in the SOAP header. It formats the current GMT time,
	 * prepends PIN_PWD and encrypts the result with RSAJEncrypt.rsa. Because the text changes
	 * every second, two calls in different seconds give different serials. It returns null when
	 * any of the five checked crypto or encoding exceptions is thrown, and that null then becomes
	 * the SN element's text in addProperty.
	 */
	private static String getSN(){
		String utc_time="";
		String SN="";
		// GMT is forced so the timestamp does not depend on the device's local time zone.
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		utc_time = DateFormat.format("yyyy-MM-dd ", calendar).toString();
		// The time part is built from raw Calendar ints, so it is not zero-padded. For hour 9,
		// minute 5 and second 3 the suffix is "9:5:3" rather than "09:05:03", appended after the
		// date and its trailing space.
		utc_time = utc_time + calendar.get(Calendar.HOUR_OF_DAY) +":"+calendar.get(Calendar.MINUTE)+":"+ calendar.get(Calendar.SECOND);
		try {
			SN = RSAJEncrypt.rsa(PIN_PWD+utc_time);
		} catch (InvalidKeyException e) {
			// Each failure is printed and mapped to null rather than rethrown, so callers of
			// addProperty never see a crypto exception.
			e.printStackTrace();
			return null;
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
			return null;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
			return null;
		} catch (BadPaddingException e) {
			e.printStackTrace();
			return null;
		}
		return SN;
	}
	/**
	 * The endpoint is read once, at class initialisation, from the system property named here,
	 * with the literal as fallback. Changing the property later has no effect on transports built
	 * from URL.
	 */
	private static final String URL = System.getProperty("phone.service.url", "http://phone.service.example/phone.asmx");
	
	/**
	 * Wraps a filled SoapObject in an envelope ready to send. It builds a header of one
	 * Credentials element in NAMESPACE that holds one SN child whose text is getSN(). It then sets
	 * the request as the outgoing body. A new serial is computed on every call, so an envelope
	 * should be built right before it is sent rather than reused later.
	 */
	public static SoapSerializationEnvelope addProperty(SoapObject request){
		Element[] header = new Element[1];
		header[0] = new Element().createElement(NAMESPACE, "Credentials");
		Element sn = new Element().createElement(NAMESPACE, "SN");
		sn.addChild (Element.TEXT, getSN());
		// The SN element is attached as a child of Credentials, giving the nesting Credentials >
		// SN > serial text.
		header[0].addChild(Element.ELEMENT, sn);
		// 110 = SOAP 1.1
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(  
			     110);
			   // Switches the serializer to the .NET-compatible encoding mode of this SOAP
			   // library.
			   envelope.dotNet = true;
			   // headerOut is the array of elements written into the SOAP Header; here it holds
			   // the single Credentials element.
			   envelope.headerOut = header;
			   envelope.setOutputSoapObject(request); 
			   AndroidHttpTransport httpTransport= new AndroidHttpTransport(URL);
			   
			   httpTransport.setXmlVersionTag(XML_HEAD);
			   
		// The same envelope object later receives the reply, which callers read through
		// envelope.getResponse().
		return envelope;
	}
	
	/**
	 * Every operation pairs a SOAP action string with a method name; the action must end in the
	 * same name used for the SoapObject.
	 */
	private static final String SOAP_ACTION_GetShareInfo = NAMESPACE+"/GetShareInfo";
	private static final String METHOD_GetShareInfo = "GetShareInfo";
	/**
	 * Shared by most methods in this class and created once at class load with the endpoint URL.
	 * Concurrent calls from several threads all go through this one instance.
	 */
	private static AndroidHttpTransport androidHttpTransport = new AndroidHttpTransport(URL);
	
	// 申请新密钥
	public static boolean getNewPassswd(){
		// Asks the server for a new key for the fixed UserID. It reuses the ChangeUserPass
		// operation and packs its command into the UserName field. It returns true only when the
		// reply's Content is the text "true", and false on a transport or XML parse failure.
		boolean isNewPassword = false;
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		// With a current time of 1000 ms since the epoch the field becomes UserID +
		// "|ApplyNewKey|1000". The server tells this request apart from a real password change by
		// the pipe-separated command.
		String parm = UserID + "|ApplyNewKey|" + String.valueOf(calendar.getTimeInMillis());
		
		// The ChangeUserPass constants are declared further down; being static final compile-time
		// strings, they are usable here regardless of declaration order.
		SoapObject request = new SoapObject(NAMESPACE,METHOD_ChangeUserPass);
		request.addProperty("UserName", parm);
		SoapSerializationEnvelope envelope = addProperty(request);
			
		try {
			androidHttpTransport.call(SOAP_ACTION_ChangeUserPass,envelope);
			SoapObject response = (SoapObject)envelope.getResponse();
			// String.valueOf turns a missing Content into the text "null", which simply compares
			// unequal to "true".
			isNewPassword =String.valueOf( response.getProperty("Content")).equals("true");
			
		}  catch (IOException e) {
			
			e.printStackTrace();
			// Both failure kinds return false, the same as a refused request, so callers cannot
			// tell a network error from a refusal.
			return false;
			
		} catch (XmlPullParserException e) {
			
			e.printStackTrace();
			return false;
		}
		
		return isNewPassword;
	}
	
	/**
	 * Fetches the share text for a film on a given platform. On Success "true" it returns the
	 * LinkText found inside Content. It returns "" when Success is anything else or when the call
	 * throws, so an empty result covers refusal and network failure alike.
	 */
	public static String getShareInfo(String sharePlatform,int filmID,String phoneNumOrUserName){
		String responseString = "";
		SoapObject request = new SoapObject(NAMESPACE,METHOD_GetShareInfo);
		request.addProperty("sharePlatform", sharePlatform);
		request.addProperty("filmID", filmID);
		request.addProperty("phoneNumOrUserName",phoneNumOrUserName);
		SoapSerializationEnvelope envelope = addProperty(request);
			
		try {
			androidHttpTransport.call(SOAP_ACTION_GetShareInfo,envelope);
			SoapObject response = (SoapObject)envelope.getResponse();
			boolean success = String.valueOf(response.getProperty("Success")).equals("true");
			if(success){
				SoapObject field = (SoapObject) response.getProperty("Content");
				// Utility.strCus converts the raw property object to the string stored in the
				// result.
				responseString = Utility.strCus(field.getProperty("LinkText"));
			}else{
				responseString = "";
			}
		}  catch (IOException e) {
			e.printStackTrace();
			return "";
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return "";
		}
		return responseString;
	}
	
	private static final String SOAP_ACTION_ChangeUserPass = NAMESPACE+"/ChangeUserPass";
	private static final String METHOD_ChangeUserPass = "ChangeUserPass";
	//用户密码更换
	public static boolean changeUserPass(String UserName,String OldPassWord,String NewPassWord){
		// Changes a user's password by sending the old and new passwords in clear request fields.
		// Success is judged by Content equal to "true", not by the Success flag the other calls
		// use. Transport and parse failures return false.
		boolean isNewPassword = false;
		
		SoapObject request = new SoapObject(NAMESPACE,METHOD_ChangeUserPass);
		request.addProperty("UserName", UserName);
		request.addProperty("OldPassWord", OldPassWord);
		request.addProperty("NewPassWord", NewPassWord);
		SoapSerializationEnvelope envelope = addProperty(request);
			
		try {
			androidHttpTransport.call(SOAP_ACTION_ChangeUserPass,envelope);
			SoapObject response = (SoapObject)envelope.getResponse();
			// Content is checked rather than Success, matching getNewPassswd, which uses the same
			// operation.
			isNewPassword =String.valueOf( response.getProperty("Content")).equals("true");
			
		}  catch (IOException e) {
			
			e.printStackTrace();
			return false;
			
		} catch (XmlPullParserException e) {
			
			e.printStackTrace();
			return false;
		}
		
		return isNewPassword;
	}
	
	private static final String SOAP_ACTION_GetNotice = NAMESPACE+"/GetNotice";
	private static final String METHOD_GetNotice = "GetNotice";
	/**
	 * Sends a GetNotice call that carries only the credential header and no parameters, then reads
	 * the Success flag of the reply.
	 */
	public static String getNotice(){
		SoapObject request = new SoapObject(NAMESPACE,METHOD_GetNotice);
		SoapSerializationEnvelope envelope = addProperty(request);
			
		try {
			androidHttpTransport.call(SOAP_ACTION_GetNotice,envelope);
			SoapObject response = (SoapObject)envelope.getResponse();
			boolean success = String.valueOf(response.getProperty("Success")).equals("true");
			if(success){
				SoapObject field = (SoapObject) response.getProperty("Content");
				
			}
			
		}  catch (IOException e) {
			
			e.printStackTrace();
			
		} catch (XmlPullParserException e) {
			
			e.printStackTrace();
		}
		
		return "";
	}
	
	private static final String SOAP_ACTION_UpdateFilmScore = NAMESPACE+"/UpdateFilmScore";
	private static final String METHOD_UpdateFilmScore = "UpdateFilmScore";
	/**
	 * 影片评分
	 */
	public static boolean updateFilmScore(int filmID,int score){
		// Sends a film score and returns the reply's Success flag. The result stays false when the
		// call throws, since the exception is only printed.
		boolean isSuccess = false;
		SoapObject request = new SoapObject(NAMESPACE,METHOD_UpdateFilmScore);
		request.addProperty("filmID",filmID);
		request.addProperty("score",score);
		SoapSerializationEnvelope envelope = addProperty(request);
			
		try {
			androidHttpTransport.call(SOAP_ACTION_UpdateFilmScore,envelope);
			SoapObject response = (SoapObject)envelope.getResponse();
			// Any Success text other than exactly "true", including a missing property, yields
			// false.
			isSuccess = String.valueOf(response.getProperty("Success")).equals("true");
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} 
		return isSuccess;
	}
	
	private static final String SOAP_ACTION_UpdateFilmPlay = NAMESPACE+"/UpdateFilmPlay";
	private static final String METHOD_UpdateFilmPlay = "UpdateFilmPlay";
	/**
	 * 影片播放次数
	 */
	public static boolean updateFilmPlay(int filmID,int userId){
		// Reports a play of a film by a user and returns the reply's Success flag, false on a
		// transport or parse failure.
		boolean isSuccess = false;
		
		SoapObject request = new SoapObject(NAMESPACE,METHOD_UpdateFilmPlay);
		request.addProperty("filmID",filmID);
		request.addProperty("userId",userId);
		SoapSerializationEnvelope envelope = addProperty(request);
			
		try {
			androidHttpTransport.call(SOAP_ACTION_UpdateFilmPlay,envelope);
			SoapObject response = (SoapObject)envelope.getResponse();
			isSuccess = String.valueOf(response.getProperty("Success")).equals("true");
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} 
		return isSuccess;
	}
	
	private static final String SOAP_ACTION_UpdateFilmClick = NAMESPACE+"/UpdateFilmClick";
	private static final String METHOD_UpdateFilmClick = "UpdateFilmClick";
	/**	
	 * 影片点击次数
	 */
	public static boolean updateFilmClick(int filmID,int userId){
		// Reports a click on a film by a user and returns the reply's Success flag, false on a
		// transport or parse failure.
		boolean isSuccess = false;
		
		SoapObject request = new SoapObject(NAMESPACE,METHOD_UpdateFilmClick);
		request.addProperty("filmID",filmID);
		request.addProperty("userId",userId);
		SoapSerializationEnvelope envelope = addProperty(request);
			
		try {
			androidHttpTransport.call(SOAP_ACTION_UpdateFilmClick,envelope);
			SoapObject response = (SoapObject)envelope.getResponse();
			isSuccess = String.valueOf(response.getProperty("Success")).equals("true");
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} 
		return isSuccess;
	}
	
	private static final String SOAP_ACTION_InstallCounter = NAMESPACE+"/InstallCounter";
	private static final String METHOD_InstallCounter = "InstallCounter";
	/**
	 * Registers an installation using the device details in cpi and returns the install GUID from
	 * the reply's Content. The result is "" when Success is not "true" or the call fails. It sends
	 * the same fields as collectInforToServer, but it builds the header inline and sets the XML
	 * declaration on its own transport.
	 */
	public static String collectInforToServera(PhoneInforationBean cpi){
		
		String guid = "";
		SoapObject request = new SoapObject(NAMESPACE,METHOD_InstallCounter);
		request.addProperty("modelNumber", cpi.model);
		request.addProperty("screenSize", cpi.screen);
		request.addProperty("netWorkType", cpi.networkMode);
		request.addProperty("softWareVersion",cpi.maxVersion);
		// platForm is always the literal "Android", whatever cpi holds.
		request.addProperty("platForm","Android");
		request.addProperty("MACAddress", cpi.mac);
		request.addProperty("phoneNumber", cpi.number);
		request.addProperty("camier", cpi.camier);
		request.addProperty("IMEI", cpi.imei);
		// sysVersion joins the release and build number with one space: versionRelease "R" and
		// builderNumber "B" give "R B". SDKVersion repeats only the release part.
		request.addProperty("sysVersion", cpi.versionRelease + " " + cpi.builderNumber);
		request.addProperty("SDKVersion",cpi.versionRelease);
		request.addProperty("builderNumber",cpi.builderNumber);
		
		// Builds the same Credentials/SN header that addProperty builds, with a fresh serial from
		// getSN.
		Element[] header = new Element[1];
		header[0] = new Element().createElement(NAMESPACE, "Credentials");
		Element sn = new Element().createElement(NAMESPACE, "SN");
		sn.addChild (Element.TEXT, getSN());
		header[0].addChild(Element.ELEMENT, sn);
		// 110 = SOAP 1.1
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(  
		     110);
		   envelope.dotNet = true;
		   envelope.headerOut = header;
		   envelope.setOutputSoapObject(request); 
		   // A transport private to this call, so setting its XML declaration does not touch the
		   // shared transport.
		   AndroidHttpTransport httpTransport= new AndroidHttpTransport(URL);
		   httpTransport.setXmlVersionTag(XML_HEAD);
			
		try {
			httpTransport.call(SOAP_ACTION_InstallCounter,envelope);
			SoapObject response = (SoapObject)envelope.getResponse();
			boolean success = String.valueOf(response.getProperty("Success")).equals("true");
			if(success){
				// The GUID is taken straight from Content, not from a nested field.
				guid=Utility.strCus(response.getProperty("Content"));
			}
		}  catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		return guid;
		
	}

	private static final String SOAP_ACTION_OnlineUserCounter = NAMESPACE+"/OnlineUserCounter";
	private static final String METHOD_OnlineUserCounter = "OnlineUserCounter";
	/**
	 * Reports an online session to the server and ignores any reply. Errors are only printed, so
	 * the caller gets no feedback on failure. It sends through a new transport built for this call
	 * instead of the shared one.
	 */
	public static void uploadOnlineInfo(int USERID,int areaId,boolean isUser,String operatorName,String number,String version,String imei,String GUID){
		
		AndroidHttpTransport httpTransport = new AndroidHttpTransport(URL);
		
		SoapObject request = new SoapObject(NAMESPACE,METHOD_OnlineUserCounter);
		request.addProperty("userId", USERID);
		request.addProperty("areaId", areaId);
		request.addProperty("isUser",isUser);
		// The operator name is sent under the netWorkType field.
		request.addProperty("netWorkType",operatorName);
		request.addProperty("phoneNumber",number);
		request.addProperty("softWareVersion",version);
		request.addProperty("IMEI", imei);
		request.addProperty("installGuid", GUID);
		SoapSerializationEnvelope envelope = addProperty(request);
			
		try {
			// The reply is never read from the envelope, so nothing returned by the server affects
			// the caller.
			httpTransport.call(SOAP_ACTION_OnlineUserCounter,envelope);
		}  catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		return ;
	}

	
	
	public static final String SOAP_ACTION_GetUpgradeInfo = NAMESPACE+"/GetUpgradeInfo";
	private static final String METHOD_GetUpgradeInfo = "GetUpgradeInfo";
	/**
	 * Asks whether a newer version than the given one exists and returns an UpdateBean describing
	 * it. The bean keeps its defaults when Success is not "true", when NeedUpdate is not "true",
	 * or when the call throws. Unlike the other methods, it trusts the reply only if the string
	 * returned by call matches the MD5 property of the reply.
	 */
	public static UpdateBean isUpdate(String version){
		SoapObject request = new SoapObject(NAMESPACE,METHOD_GetUpgradeInfo);
		request.addProperty("version", version);
		
		SoapSerializationEnvelope envelope = addProperty(request);
		// The XML declaration is set on the shared transport here before the call.
		androidHttpTransport.setXmlVersionTag(XML_HEAD);
		UpdateBean ub = new UpdateBean(); 
			
		try {
			// This transport's call returns a String, which is compared below with the MD5 the
			// server put in the reply.
			String md5 = androidHttpTransport.call(SOAP_ACTION_GetUpgradeInfo,envelope);
			SoapObject response = (SoapObject)envelope.getResponse();
			boolean success = String.valueOf(response.getProperty("Success")).equals("true");
			if(success){
				// On a mismatch the method returns at once with newest false and none of the
				// update fields set.
				if(!md5.equals(Utility.strCus(response.getProperty("MD5")))){
					ub.setNewest(false);
					return ub;
				}
				SoapObject field = (SoapObject) response.getProperty("Content");
				// NeedUpdate and IsForce sit directly in Content, while the version details sit
				// one level down in UpgradeInfo.
				boolean isNew = String.valueOf(field.getProperty("NeedUpdate")).equals("true");
				if(isNew){
					ub.setNewest(true);
					SoapObject obj = (SoapObject) field.getProperty("UpgradeInfo");
					// Force is only ever switched on here, never off, so a bean starts and stays
					// non-forced unless IsForce is "true".
					boolean force = String.valueOf(field.getProperty("IsForce")).equals("true");
					if(force){
						ub.setForce(true);
					}
					
					ub.setUpdateTimeString(Utility.strCus(obj.getProperty("UpdateTimeString")));
					ub.setUpdateUrl(Utility.strCus(obj.getProperty("UpdateUrl")));
					ub.setVersion(Utility.strCus(obj.getProperty("Version")));
					SoapObject updateList = (SoapObject) obj.getProperty("UpdateList");
					int noteCount = updateList.getPropertyCount();
					// Numbers the update notes from 1 by list position and appends them to
					// message. Notes "a" and "b" give "1: a\n2: b\n". A null note is skipped but
					// still uses its number, so "x", null, "y" gives "1: x\n3: y\n".
					for(int i=0;i<noteCount;i++){
						Object note = updateList.getProperty(i);
						if( note != null){
							ub.message = ub.message+(i+1)+": "+note+"\n";
						}
					}
				}
					
			}
		}  catch (IOException e) {
			
			e.printStackTrace();
			
		} catch (XmlPullParserException e) {
			
			e.printStackTrace();
		}
		return ub;
	}
	
	/**
	 * Registers an installation and returns the install GUID from Content, or "" when Success is
	 * not "true" or the call fails. It sends the same fields as collectInforToServera, but it
	 * builds the envelope through addProperty and sends on a transport created for this call.
	 */
	public static String collectInforToServer(PhoneInforationBean cpi){
		AndroidHttpTransport httpTransport = new AndroidHttpTransport(URL);
		String guid = "";
			
			SoapObject request = new SoapObject(NAMESPACE,METHOD_InstallCounter);
			request.addProperty("modelNumber", cpi.model);
			request.addProperty("screenSize", cpi.screen);
			request.addProperty("netWorkType", cpi.networkMode);
			request.addProperty("softWareVersion", cpi.maxVersion);
			request.addProperty("platForm","Android");
			request.addProperty("MACAddress", cpi.mac);
			request.addProperty("phoneNumber", cpi.number);
			request.addProperty("camier", cpi.camier);
			request.addProperty("IMEI", cpi.imei);
			request.addProperty("sysVersion", cpi.versionRelease + " " + cpi.builderNumber);
			request.addProperty("SDKVersion",cpi.versionRelease);
			request.addProperty("builderNumber",cpi.builderNumber);
			
			// addProperty supplies the Credentials header with a fresh serial.
			SoapSerializationEnvelope envelope = addProperty(request);
				
			try {
				httpTransport.call(SOAP_ACTION_InstallCounter,envelope);
				SoapObject response = (SoapObject)envelope.getResponse();
				boolean success = String.valueOf(response.getProperty("Success")).equals("true");
				if(success){
					guid = Utility.strCus(response.getProperty("Content"));
				}
			}  catch (IOException e) {
				
				e.printStackTrace();
				
			} catch (XmlPullParserException e) {
				
				e.printStackTrace();
			}
		
		return guid;
	}
	
	private static final String SOAP_ACTION_USER_REGIN = NAMESPACE+"/UserReg";
	private static final String METHOD_UserReg = "UserReg";
	
	/**
	 * Registers a new account and returns a UserBean. It returns null when the call throws an
	 * IOException or XmlPullParserException. On Success "true" the bean gets the message and the
	 * user info from the reply, plus the username and password passed in. Otherwise it gets result
	 * false and the server's top-level Message.
	 */
	public static UserBean userReg(String nick,String username,String email,String passwd){
		try {
			SoapObject request = new SoapObject(NAMESPACE,METHOD_UserReg);
			
			request.addProperty("UserName", username);
			request.addProperty("PassWord", passwd);
			request.addProperty("NickName", nick);
			request.addProperty("Email", email);
			
			SoapSerializationEnvelope envelope = addProperty(request);
			
			UserBean ub = new UserBean(); 
			
			
			androidHttpTransport.call(SOAP_ACTION_USER_REGIN,envelope);
			SoapObject response = (SoapObject)envelope.getResponse();
			
			boolean success = String.valueOf(response.getProperty("Success")).equals("true");
			if(success){
				ub.setResult(true);
				SoapObject field = (SoapObject) response.getProperty("Content");
				ub.setMessage(Utility.strCus(field.getProperty("Message")));
				SoapObject obj = (SoapObject) field.getProperty("UserInfo");
				// Integer.valueOf throws NumberFormatException if UserID is not a decimal integer;
				// that exception is not caught here and reaches the caller.
				ub.setUserId(Integer.valueOf(Utility.strCus(obj.getProperty("UserID"))));
				ub.setEmail(Utility.strCus(obj.getProperty("Email")));
				// The username and password stored in the bean are the caller's own arguments, not
				// values echoed by the server.
				ub.setUserName(username);
				ub.setPasswd(passwd);
			}else{
				ub.setResult(false);
				// On failure the message comes from the top level of the reply, while on success
				// it comes from inside Content.
				ub.setMessage(Utility.strCus(response.getProperty("Message")));
			}
			return ub;

			
			
		} catch (IOException e) {
			
			e.printStackTrace();
			// null here, unlike the bean with result false that a refusal gives, lets callers tell
			// a failed exchange from a refused registration.
			return null;
			
		} catch (XmlPullParserException e) {
			
			e.printStackTrace();
			return null;
			
		}
	}
	
	
	private static final String SOAP_ACTION_USER_LOGIN = NAMESPACE+"/UserLogin";
	private static final String METHOD_UserLogin = "UserLogin";
	
	/**
	 * Logs a user in and returns a UserBean that is never null. Result is true only on Success
	 * "true", in which case the bean also gets UserID and Email from Content plus the caller's
	 * username and password. Refusal and failure both leave result false.
	 */
	public static UserBean logIn(String username,String passwd){
			SoapObject request = new SoapObject(NAMESPACE,METHOD_UserLogin);
			
			request.addProperty("UserName", username);
			request.addProperty("PassWord", passwd);
			
			SoapSerializationEnvelope envelope = addProperty(request);
			
			UserBean ub = new UserBean(); 
			
			try {
				androidHttpTransport.call(SOAP_ACTION_USER_LOGIN,envelope);
				SoapObject response = (SoapObject)envelope.getResponse();
				
				boolean success = String.valueOf(response.getProperty("Success")).equals("true");
				if(success){
					ub.setResult(true);
					SoapObject field = (SoapObject) response.getProperty("Content");
					// UserID and Email sit directly in Content here, whereas userReg reads them
					// from a nested UserInfo object.
					ub.setUserId(Integer.valueOf(Utility.strCus(field.getProperty("UserID"))));
					ub.setEmail(Utility.strCus(field.getProperty("Email")));
					ub.setUserName(username);
					ub.setPasswd(passwd);
				}else{
					ub.setResult(false);
				}
			} catch (IOException e) {
				
				e.printStackTrace();
				// Exceptions are mapped to the same false result as a refused login.
				ub.setResult(false);
				
			} catch (XmlPullParserException e) {
				
				e.printStackTrace();
				ub.setResult(false);
				
			} 
			return ub;
	}
	
	private static final String SOAP_ACTION_GET_SEARCH_KEYS = NAMESPACE+"/GetSearchKeys";
	private static final String METHOD_GetSearchKeys = "GetSearchKeys";

	/**
	 * Returns the hot search keywords for a channel as the string form of each child of Content,
	 * in server order. The Success flag is not checked. A transport or parse failure returns the
	 * empty list.
	 */
	public static List<String> getHotKey(String channelType) {
		List<String> latest = new ArrayList<String>();
		SoapObject request = new SoapObject(NAMESPACE,METHOD_GetSearchKeys);
		request.addProperty("channel", channelType);
		
		SoapSerializationEnvelope envelope = addProperty(request);
		
		try {

			androidHttpTransport.call(SOAP_ACTION_GET_SEARCH_KEYS,envelope);
			SoapObject response = (SoapObject)envelope.getResponse();
			
			SoapObject field = (SoapObject) response.getProperty("Content");
			int listNum = field.getPropertyCount();
			for(int i=0;i<listNum;i++){
				// Each child is assumed non-null; toString is called on it directly.
				latest.add(field.getProperty(i).toString());
			}
			return latest;
			
		} catch (IOException e) {
			
			e.printStackTrace();
			
		} catch (XmlPullParserException e) {
			
			e.printStackTrace();
		}
		return latest;
	}
	
	
	private static final String SOAP_ACTION_GET_COLLECT_FILM_LIST = NAMESPACE+"/GetCollectFilmList";
	private static final String METHOD_GetCollectFilmList = "GetCollectFilmList";
	
	/**
	 * Returns one page of a user's collected films. It stores the server's total in collect_count
	 * and builds the beans through processResponse. It returns an empty list on a transport or
	 * parse failure, and null when the reply has no Content, because processResponse returns null
	 * for a null field.
	 */
	public static List<LatestBean> GetCollectFilmList(int ID,String currentPage) {
		List<LatestBean> latest = new ArrayList<LatestBean>();
		SoapObject request = new SoapObject(NAMESPACE,METHOD_GetCollectFilmList);
		request.addProperty("userId", ID);
		request.addProperty("currentPage", currentPage);
		
		SoapSerializationEnvelope envelope = addProperty(request);
		
		try {

			androidHttpTransport.call(SOAP_ACTION_GET_COLLECT_FILM_LIST,envelope);
			SoapObject response = (SoapObject)envelope.getResponse();
			// Count must be a decimal integer string; a NumberFormatException here is not caught.
			collect_count = Integer.valueOf(response.getProperty("Count").toString());
			SoapObject field = (SoapObject) response.getProperty("Content");
			return processResponse(field);
			
		} catch (IOException e) {
			
			e.printStackTrace();
			
		} catch (XmlPullParserException e) {
			
			e.printStackTrace();
		}
		return latest;
	}
	
	private static final String SOAP_ACTION_GET_TAG = NAMESPACE+"/GetTags";
	private static final String METHOD_GetTag = "GetTags";
	/**
	 * Returns the tag list for a channel, one string per child of Content. It has the same shape
	 * as getHotKey, including the empty list on failure.
	 */
	public static List<String> getTag(String channelType) {
		List<String> latest = new ArrayList<String>();
		SoapObject request = new SoapObject(NAMESPACE,METHOD_GetTag);
		request.addProperty("channel", channelType);
		
		SoapSerializationEnvelope envelope = addProperty(request);
		
		try {

			androidHttpTransport.call(SOAP_ACTION_GET_TAG,envelope);
			SoapObject response = (SoapObject)envelope.getResponse();
			
			SoapObject field = (SoapObject) response.getProperty("Content");
			int listNum = field.getPropertyCount();
			for(int i=0;i<listNum;i++){
				latest.add(field.getProperty(i).toString());
			}
			return latest;
			
		} catch (IOException e) {
			
			e.printStackTrace();
			
		} catch (XmlPullParserException e) {
			
			e.printStackTrace();
		}
		return latest;
	}
	
	private static final String SOAP_ACTION_INSERT_COMMENT = NAMESPACE+"/InsertComment";
	private static final String METHOD_InsertComment = "InsertComment";
	/**
	 * 评论
	 */
	 
	public static boolean insertComment(int ID,int fatherID,String name, String text){
		// Posts a comment on a film and returns the reply's Success flag, false when the call
		// throws.
		boolean isSuccess = false;
		SoapObject request = new SoapObject(NAMESPACE,METHOD_InsertComment);
		request.addProperty("filmID",ID);
		// fatherID identifies the comment being replied to, so a reply and a top-level comment
		// differ only in this value.
		request.addProperty("fatherID",fatherID);
		request.addProperty("userName",name);
		request.addProperty("reContent",text);
		SoapSerializationEnvelope envelope = addProperty(request);
		try {
			androidHttpTransport.call(SOAP_ACTION_INSERT_COMMENT,envelope);
			SoapObject response = (SoapObject)envelope.getResponse();
			isSuccess = String.valueOf(response.getProperty("Success")).equals("true");
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} 
		return isSuccess;
		
	}
	
	private static final String SOAP_ACTION_INSERT_COLLECT_FILM = NAMESPACE+"/InsertCollectFilm";
	private static final String METHOD_InsertCollectFilm = "InsertCollectFilm";
	/**
	 * Adds a film to a user's collection and returns the reply's Success flag, false on failure.
	 */
	public static boolean insertCollect(int userID,int ID){
		boolean isSuccess = false;
		
		SoapObject request = new SoapObject(NAMESPACE,METHOD_InsertCollectFilm);
		request.addProperty("userID",userID);
		request.addProperty("filmID",ID);
		// userAgent is fixed to the literal "Android" for every collection request.
		request.addProperty("userAgent","Android");
		SoapSerializationEnvelope envelope = addProperty(request);
		
		try {
			androidHttpTransport.call(SOAP_ACTION_INSERT_COLLECT_FILM,envelope);
			SoapObject response = (SoapObject)envelope.getResponse();
			isSuccess = String.valueOf(response.getProperty("Success")).equals("true");
		}  catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} 
		return isSuccess;
	}
	
	private static final String SOAP_ACTION_FILM_URL_LIST = NAMESPACE+"/GetFilmUrl";
	private static final String METHOD_GetFilmUrl= "GetFilmUrl";
	/**
	 * Returns the play URLs of a film. When the server answers Success "false", it returns a
	 * one-element list whose only entry has the uri "without url", so callers must check for that
	 * marker as well as for an empty list. An empty list means a transport or parse failure.
	 */
	public static List<PlayUrlBean> getPlayUrl(int ID) {
		List<PlayUrlBean> latest = new ArrayList<PlayUrlBean>();
		SoapObject request = new SoapObject(NAMESPACE,METHOD_GetFilmUrl);
		request.addProperty("filmID", ID);
		
		SoapSerializationEnvelope envelope = addProperty(request);
		
		try {

			androidHttpTransport.call(SOAP_ACTION_FILM_URL_LIST,envelope);
			
			SoapObject response = (SoapObject)envelope.getResponse();
			
			// Only the exact text "false" selects the marker path; any other Success value falls
			// through to reading Content.
			if(response.getProperty("Success").toString().equals("false")){
				//当前影片没有url时.
				PlayUrlBean lat = new PlayUrlBean();
				lat.setUri("without url");
				latest.add(lat);
				return latest;
			}else{
				SoapObject field = (SoapObject) response.getProperty("Content");
				int listNum = field.getPropertyCount();
				for(int i=0;i<listNum;i++){
					SoapObject obj = (SoapObject) field.getProperty(i);
					PlayUrlBean lat = new PlayUrlBean();
					lat.setName(obj.getProperty("Name").toString());
					lat.setUri(obj.getProperty("Uri").toString());
					// Id must parse as an integer; a NumberFormatException from a bad Id is not
					// caught and leaves the method.
					lat.setId(Integer.valueOf(obj.getProperty("Id").toString()));
					latest.add(lat);
				}
			}
			
		}  catch (IOException e) {
		} catch (XmlPullParserException e) {
		}
		// The two catch blocks above neither print nor rethrow, so a failure midway returns
		// whatever entries were added before it.
		return latest;
	}
	
	/**
	 * 获取电视剧的剧集
	 */
	public static List<Episode> getVolumeUrl(int ID) {
		// Returns the episodes of a series by calling the same GetFilmUrl operation as getPlayUrl
		// but mapping each child into an Episode. Success "false" gives one Episode whose xmlUrl
		// is "without url". Transport and parse failures are swallowed silently and return the
		// entries built so far.
		List<Episode> latest = new ArrayList<Episode>();
		SoapObject request = new SoapObject(NAMESPACE,METHOD_GetFilmUrl);
		request.addProperty("filmID", ID);
		
		SoapSerializationEnvelope envelope = addProperty(request);
		
		try {

			androidHttpTransport.call(SOAP_ACTION_FILM_URL_LIST,envelope);
			
			SoapObject response = (SoapObject)envelope.getResponse();
			
			if(response.getProperty("Success").toString().equals("false")){
				Episode lat = new Episode();
				lat.xmlUrl = "without url";
				latest.add(lat);
				return latest;
			}else{
				SoapObject field = (SoapObject) response.getProperty("Content");
				int listNum = field.getPropertyCount();
				for(int i=0;i<listNum;i++){
					SoapObject obj = (SoapObject) field.getProperty(i);
					Episode lat = new Episode();
					lat.id = obj.getProperty("Id").toString();
					// The reply key is read exactly as spelled, "Volmume"; a child without it
					// fails the toString call.
					lat.volume = obj.getProperty("Volmume").toString();
					lat.filmId = obj.getProperty("Film").toString();
					lat.xmlUrl = obj.getProperty("Uri").toString();
					latest.add(lat);
				}
			}
			
		}  catch (IOException e) {
		} catch (XmlPullParserException e) {
		}
		return latest;
	}
	
	private static final String SOAP_ACTION_AD_INFO = NAMESPACE+"/GetAdInfo";
	private static final String METHOD_GetAdInfo = "GetAdInfo";
	/**
	 * Loads the ad list and updates BOOL_SHOW_AD_LIST from the reply's ShowAd flag. It returns
	 * null when Success is "false" and an empty or partial list when the call throws. Only entries
	 * of link type "Image" get a source and target; other types keep only their link type. It also
	 * logs the elapsed time.
	 */
	public static List<LinkInfo> getAdInfo(String installGuid,String strPlatform,String strAdType) {
		
		// Start of a millisecond timer on the monotonic elapsed-time clock, read again before the
		// final return.
		long t1 = SystemClock.elapsedRealtime();
				
		List<LinkInfo> latest = new ArrayList<LinkInfo>();

		SoapObject request = new SoapObject(NAMESPACE,METHOD_GetAdInfo);
		
		// The request carries installGuid from the caller and two fixed literals for platform and
		// ad type.
		request.addProperty("installGuid", installGuid);
		request.addProperty("strPlatform","android");
		request.addProperty("strAdType", "BootSplash");
		
		SoapSerializationEnvelope envelope = addProperty(request);
		
		try {

			androidHttpTransport.call(SOAP_ACTION_AD_INFO,envelope);
			SoapObject response = (SoapObject)envelope.getResponse();
			
			if(response.getProperty("Success").toString().equals("false")){
				// This early null return also skips the timing log at the end.
				return null;
			}
			SoapObject field = (SoapObject) response.getProperty("Content");
			
			// Any ShowAd value other than exactly "true", including a missing one, clears the
			// flag.
			if(String.valueOf(field.getProperty("ShowAd")).equals("true")){
				BOOL_SHOW_AD_LIST = true;
			}else{
				BOOL_SHOW_AD_LIST = false;
			}
			SoapObject adList = (SoapObject) field.getProperty("RecommendAdList");
			int listNum = adList.getPropertyCount();
			for(int i=0;i<listNum;i++){
				SoapObject obj = (SoapObject) adList.getProperty(i);
				LinkInfo lat = new LinkInfo();
				String link_type = obj.getProperty("LinkType").toString();
				lat.setLinktype(link_type);
				if("Text".equals(link_type)){
					
				}
				if("Image".equals(link_type)){
					lat.setLinkSrc(Utility.strCus(obj.getProperty("LinkSrc")));
					lat.setTarget(Utility.strCus(obj.getProperty("Target")));
					SoapObject phoneFilmInfo = (SoapObject) obj.getProperty("PhoneFilmInfo");
				}
				if("Flash".equals(link_type)){
					
				}
				latest.add(lat);
			}
			
		}  catch (IOException e) {
			e.printStackTrace();
			
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		// Elapsed milliseconds are logged at error level under the tag "Time"; for a 250 ms round
		// trip the message is "250".
		Log.e("Time",String.valueOf(SystemClock.elapsedRealtime() - t1));
		return latest;
	}
	
	/**
	 * Loads the ad list with platform "Gphone" and no ad type and updates BOOL_SHOW_AD_LIST. It
	 * returns null on Success "false" and the list built so far on a transport or parse failure.
	 * For Image ads whose Target is "Internal", it also builds a LatestBean from the nested
	 * PhoneFilmInfo so the caller can open the film directly.
	 */
	public static List<AdBean> getAdInfo(String installGuid) {
		
		List<AdBean> latest = new ArrayList<AdBean>();

		SoapObject request = new SoapObject(NAMESPACE,METHOD_GetAdInfo);
		
		request.addProperty("installGuid", installGuid);
		request.addProperty("strPlatform","Gphone");
		
		SoapSerializationEnvelope envelope = addProperty(request);
		
		try {

			androidHttpTransport.call(SOAP_ACTION_AD_INFO,envelope);
			SoapObject response = (SoapObject)envelope.getResponse();
			
			if(response.getProperty("Success").toString().equals("false")){
				return null;
			}
			SoapObject field = (SoapObject) response.getProperty("Content");
			
			if(String.valueOf(field.getProperty("ShowAd")).equals("true")){
				BOOL_SHOW_AD_LIST = true;
			}else{
				BOOL_SHOW_AD_LIST = false;
			}
			
			SoapObject adList = (SoapObject) field.getProperty("RecommendAdList");
			int listNum = adList.getPropertyCount();
			for(int i=0;i<listNum;i++){
				SoapObject obj = (SoapObject) adList.getProperty(i);
				AdBean lat = new AdBean();
				String link_type = obj.getProperty("LinkType").toString();
				lat.setLinkType(link_type);
				if("Text".equals(link_type)){
					
				}
				if("Image".equals(link_type)){
					lat.setLinkSrc(Utility.strCus(obj.getProperty("LinkSrc")));
					lat.setTarget(Utility.strCus(obj.getProperty("Target")));
					lat.setLinkUrl(Utility.strCus(obj.getProperty("LinkUrl")));
					SoapObject phoneFilmInfo = (SoapObject) obj.getProperty("PhoneFilmInfo");
					// Film details are read only for internal targets; other Image ads get source,
					// target and link URL but no film bean.
					if("Internal".equals(Utility.strCus(obj.getProperty("Target")))){
						LatestBean lb = new LatestBean();
						lb.setTitle(Utility.strCus(phoneFilmInfo.getProperty("Name")));
						lb.setImage(Utility.strCus(phoneFilmInfo.getProperty("ListImage")));
						String time_long = Utility.strCus(phoneFilmInfo.getProperty("Alltime"));
						// A film length of "anyType{}", the text the SOAP library gives for an
						// element with no content, is shown as "未知".
						if(time_long.equals("anyType{}")||time_long==null||time_long==""){time_long="未知";}
						lb.setTimelong(time_long);
						lb.setPlayTotal(Utility.strCus(phoneFilmInfo.getProperty("PlayTotal")));
						lb.setCatergory(Utility.strCus(phoneFilmInfo.getProperty("ClassName")));
						lb.setContent(Utility.strCus(phoneFilmInfo.getProperty("Description")));
						lb.setDetailImage(Utility.strCus(phoneFilmInfo.getProperty("DetailImage")));
						lb.setID(Integer.valueOf(Utility.strCus(phoneFilmInfo.getProperty("Id"))));
						lb.setStar(Utility.strCus(phoneFilmInfo.getProperty("Star")));
						lb.setChannelName(Utility.strCus(phoneFilmInfo.getProperty("ChannelName")));
						lb.setDirector(Utility.strCus(phoneFilmInfo.getProperty("Director")));
						// The server score is halved: "7.0" becomes 3.5 and "10" becomes 5.0. A
						// null score string stays 0.0. A string that Double.parseDouble rejects,
						// such as "abc", gives 4.0.
						String aver_score = Utility.strCus(phoneFilmInfo.getProperty("AverageScore"));
						double dou_score = 0.0;
						if(aver_score != null && aver_score != "" ){
							try{
								dou_score = Double.parseDouble(aver_score)/2.0;
							}catch (Exception e) {
								dou_score = 4.0;
							}
						}
						
						lb.setAverageScore((float) dou_score);
						
						lat.setPhoneFilemInfo(lb);
					}
				}
				if("Flash".equals(link_type)){
					
				}
				latest.add(lat);
			}
			
		}  catch (IOException e) {
			e.printStackTrace();
			
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		return latest;
	}
	
	/**
	 * 读取轮播图
	 */
	
	private static final String SOAP_ACTION_AD_LIST = NAMESPACE+"/GetAdList";
	private static final String METHOD_GetAdList = "GetAdList";
	
	/**
	 * Loads the carousel ads, which are the children of Content, with no request parameters. It
	 * returns null on Success "false" and the entries built so far on failure. The entry handling
	 * repeats the single-argument getAdInfo, including the internal-film bean and the halved
	 * score. Unlike getAdInfo, it does not touch BOOL_SHOW_AD_LIST.
	 */
	public static List<AdBean> getAdList() {
		
		List<AdBean> latest = new ArrayList<AdBean>();

		SoapObject request = new SoapObject(NAMESPACE,METHOD_GetAdList);
		
		SoapSerializationEnvelope envelope = addProperty(request);
		
		try {

			androidHttpTransport.call(SOAP_ACTION_AD_LIST,envelope);
			SoapObject response = (SoapObject)envelope.getResponse();
			
			// Only the exact text "false" returns null; any other Success value continues into
			// Content.
			if(response.getProperty("Success").toString().equals("false")){
				return null;
			}
			SoapObject field = (SoapObject) response.getProperty("Content");
			
			// The ads are the direct children of Content here, not of a RecommendAdList element as
			// in getAdInfo.
			int listNum = field.getPropertyCount();
			for(int i=0;i<listNum;i++){
				SoapObject obj = (SoapObject) field.getProperty(i);
				AdBean lat = new AdBean();
				String link_type = obj.getProperty("LinkType").toString();
				lat.setLinkType(link_type);
				if("Text".equals(link_type)){
					
				}
				if("Image".equals(link_type)){
					lat.setLinkSrc(Utility.strCus(obj.getProperty("LinkSrc")));
					lat.setTarget(Utility.strCus(obj.getProperty("Target")));
					lat.setLinkUrl(Utility.strCus(obj.getProperty("LinkUrl")));
					SoapObject phoneFilmInfo = (SoapObject) obj.getProperty("PhoneFilmInfo");
					if("Internal".equals(Utility.strCus(obj.getProperty("Target")))){
						LatestBean lb = new LatestBean();
						lb.setTitle(Utility.strCus(phoneFilmInfo.getProperty("Name")));
						lb.setImage(Utility.strCus(phoneFilmInfo.getProperty("ListImage")));
						String time_long = Utility.strCus(phoneFilmInfo.getProperty("Alltime"));
						if(time_long.equals("anyType{}")||time_long==null||time_long==""){time_long="未知";}
						lb.setTimelong(time_long);
						lb.setPlayTotal(Utility.strCus(phoneFilmInfo.getProperty("PlayTotal")));
						lb.setCatergory(Utility.strCus(phoneFilmInfo.getProperty("ClassName")));
						lb.setContent(Utility.strCus(phoneFilmInfo.getProperty("Description")));
						lb.setDetailImage(Utility.strCus(phoneFilmInfo.getProperty("DetailImage")));
						lb.setID(Integer.valueOf(Utility.strCus(phoneFilmInfo.getProperty("Id"))));
						lb.setStar(Utility.strCus(phoneFilmInfo.getProperty("Star")));
						lb.setChannelName(Utility.strCus(phoneFilmInfo.getProperty("ChannelName")));
						lb.setDirector(Utility.strCus(phoneFilmInfo.getProperty("Director")));
						String aver_score = Utility.strCus(phoneFilmInfo.getProperty("AverageScore"));
						double dou_score = 0.0;
						if(aver_score != null && aver_score != ""){
							try{
								dou_score = Double.parseDouble(aver_score)/2.0;
							}catch (Exception e) {
								dou_score = 4.0;
							}
						}
						lb.setAverageScore((float) dou_score);
						
						lat.setPhoneFilemInfo(lb);
					}
				}
				if("Flash".equals(link_type)){
					
				}
				latest.add(lat);
			}
			
		}  catch (IOException e) {
			e.printStackTrace();
			
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		return latest;
	}
	
	private static final String SOAP_ACTION_GetSearchFilm = NAMESPACE+"/GetSearchFilm";
	private static final String METHOD_GetSearchFilm = "GetSearchFilm"; 
	
	/**
	 * Searches films by keyword, one page at a time. It stores the server's total in
	 * search_result_count and returns the beans built by processResponse, an empty list on
	 * failure, or null when the reply has no Content.
	 */
	public static List<LatestBean> getSearchResult(String keywords,String currentPage) {
		List<LatestBean> latest = new ArrayList<LatestBean>();
		SoapObject request = new SoapObject(NAMESPACE,METHOD_GetSearchFilm);
		request.addProperty("searchKey", keywords);
		request.addProperty("currentPage", currentPage);
		SoapSerializationEnvelope envelope = addProperty(request);
		
		try {
			androidHttpTransport.call(SOAP_ACTION_GetSearchFilm,envelope);
			SoapObject response = (SoapObject)envelope.getResponse();
			// Count is the total number of matches across all pages, so callers can derive the
			// page count from it.
			search_result_count = Integer.valueOf(response.getProperty("Count").toString());
			SoapObject field = (SoapObject) response.getProperty("Content");
			return processResponse(field);
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		
		return latest;
	}
	
	 /**
	  * Fetches one page of films filtered by channel, keys, director and star through GetFilmList
	  * and stores the total in film_count. It returns processResponse's list, an empty list on
	  * failure, or null when Content is absent.
	  */
	 public static List<LatestBean> getFilmList(String channel,
				String keys, String director, String star, String currentPage) {
		List<LatestBean> latest = new ArrayList<LatestBean>();
		SoapObject request = new SoapObject(NAMESPACE,METHOD_GetFilmList);
		request.addProperty("channel", channel);
		request.addProperty("keys", keys);
		request.addProperty("director", director);
		request.addProperty("star", star);
		request.addProperty("currentPage", currentPage);
		
		SoapSerializationEnvelope envelope = addProperty(request);
		
		try {
			androidHttpTransport.call(SOAP_ACTION_FILM_LIST,envelope);
			SoapObject response = (SoapObject)envelope.getResponse();
			// Shares film_count with the other getFilmList overload and getIndexFilmList, so the
			// last of them to succeed sets its value.
			film_count = Integer.valueOf(response.getProperty("Count").toString());
			SoapObject field = (SoapObject) response.getProperty("Content");
			return processResponse(field);
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		
		return latest;
	}
	
	/**
	 * The one GetFilmList operation serves getFilmList, getCaterList, getLastest, getOrderList and
	 * getLive; they differ only in the fields sent and in the counter they update.
	 */
	private static final String SOAP_ACTION_FILM_LIST = NAMESPACE+"/GetFilmList";
	private static final String METHOD_GetFilmList = "GetFilmList";
	
	/**
	 * 维护页面获取影片列表.
	 */
	public static List<LatestBean> getFilmList(String channel,String filmProperty,
			String keys, String director, String star, String currentPage) {
		// Same as the five-argument getFilmList but it also sends filmProperty. Both overloads
		// write film_count.
		List<LatestBean> latest = new ArrayList<LatestBean>();
		SoapObject request = new SoapObject(NAMESPACE,METHOD_GetFilmList);
		request.addProperty("channel", channel);
		request.addProperty("filmProperty", filmProperty);
		request.addProperty("keys", keys);
		request.addProperty("director", director);
		request.addProperty("star", star);
		request.addProperty("currentPage", currentPage);
		
		SoapSerializationEnvelope envelope = addProperty(request);
		
		try {

			androidHttpTransport.call(SOAP_ACTION_FILM_LIST,envelope);
			SoapObject response = (SoapObject)envelope.getResponse();
			film_count = Integer.valueOf(response.getProperty("Count").toString());
			SoapObject field = (SoapObject) response.getProperty("Content");
			return processResponse(field);
			
		}  catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		
		return latest;
	}
	
	private static final String SOAP_ACTION_GetIndexFilmList = NAMESPACE+"/GetIndexFilmList";
	private static final String METHOD_GetIndexFilmList = "GetIndexFilmList";
	
	 /**
	  * Fetches the home-page films, asking for numberOfEachChannel items per channel, and stores
	  * the total in film_count. It returns processResponse's list, an empty list on failure, or
	  * null when Content is absent.
	  */
	 public static List<LatestBean> getIndexFilmList(String numberOfEachChannel)
	 {
	 List<LatestBean> latest = new ArrayList<LatestBean>();
	 SoapObject request = new SoapObject(NAMESPACE,METHOD_GetIndexFilmList);
	 request.addProperty("numberOfEachChannel", numberOfEachChannel);
	 SoapSerializationEnvelope envelope = addProperty(request);
	
	 try {
	 androidHttpTransport.call(SOAP_ACTION_GetIndexFilmList,envelope);
	 SoapObject response = (SoapObject)envelope.getResponse();
	 // Writes the same film_count as getFilmList, so a home-page load replaces the total of an
	 // earlier list load.
	 film_count = Integer.valueOf(response.getProperty("Count").toString());
	 SoapObject field = (SoapObject) response.getProperty("Content");
	 return processResponse(field);
	
	 }  catch (IOException e) {
	 e.printStackTrace();
	 } catch (XmlPullParserException e) {
	 e.printStackTrace();
	 }
	
	 return latest;
	 }
	
	
	/**
	 * Fetches one page of a category's films through GetFilmList and stores the total in
	 * cater_list_count rather than film_count. It returns processResponse's list, an empty list on
	 * failure, or null when Content is absent.
	 */
	public static List<LatestBean> getCaterList(String channel,
			String keys, String director, String star, String currentPage) {
		List<LatestBean> latest = new ArrayList<LatestBean>();
		SoapObject request = new SoapObject(NAMESPACE,METHOD_GetFilmList);
		request.addProperty("channel", channel);
		request.addProperty("keys", keys);
		request.addProperty("director", director);
		request.addProperty("star", star);
		request.addProperty("currentPage", currentPage);
		
		SoapSerializationEnvelope envelope = addProperty(request);
		
		try {

			androidHttpTransport.call(SOAP_ACTION_FILM_LIST,envelope);
			SoapObject response = (SoapObject)envelope.getResponse();
			cater_list_count = Integer.valueOf(response.getProperty("Count").toString());
			SoapObject field = (SoapObject) response.getProperty("Content");
			return processResponse(field);
			
		}  catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		
		return latest;
	}
	
	/**
	 * Category listing that also filters by filmClass and sorts by order. It shares
	 * cater_list_count with the five-argument overload.
	 */
	public static List<LatestBean> getCaterList(String channel, String filmClass,
			String keys, String director,String star, String order, String currentPage) {
		List<LatestBean> latest = new ArrayList<LatestBean>();
		SoapObject request = new SoapObject(NAMESPACE,METHOD_GetFilmList);
		request.addProperty("channel", channel);
		request.addProperty("filmClass", filmClass);
		request.addProperty("keys", keys);
		request.addProperty("director", director);
		request.addProperty("star", star);
		// The sort key goes out under the field name orderBy.
		request.addProperty("orderBy", order);
		request.addProperty("currentPage", currentPage);
		
		SoapSerializationEnvelope envelope = addProperty(request);
		
		try {

			androidHttpTransport.call(SOAP_ACTION_FILM_LIST,envelope);
			SoapObject response = (SoapObject)envelope.getResponse();
			cater_list_count = Integer.valueOf(response.getProperty("Count").toString());
			SoapObject field = (SoapObject) response.getProperty("Content");
			
			return processResponse(field);
			
		}  catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		
		return latest;
	}
	
	/**
	 * Fetches the newest films through GetFilmList and stores the total in newest_count. Unlike
	 * the other list calls, it checks Success first: "false" returns null, while a transport or
	 * parse failure returns an empty list.
	 */
	public static List<LatestBean> getLastest(String channel,
			String keys, String director, String star,String currentPage) {
		List<LatestBean> latest = new ArrayList<LatestBean>();
		SoapObject request = new SoapObject(NAMESPACE,METHOD_GetFilmList);
		request.addProperty("channel", channel);
		request.addProperty("keys", keys);
		request.addProperty("director", director);
		request.addProperty("star", star);
		request.addProperty("currentPage", currentPage);
		
		SoapSerializationEnvelope envelope = addProperty(request);
		
		try {

			androidHttpTransport.call(SOAP_ACTION_FILM_LIST,envelope);
			
			SoapObject response = (SoapObject)envelope.getResponse();
			
			// This check runs before Count is read, so a refused request leaves newest_count
			// unchanged.
			if(response.getProperty("Success").toString().equals("false")){
				return null;
			}
			
			newest_count = Integer.valueOf(response.getProperty("Count").toString());
			SoapObject field = (SoapObject) response.getProperty("Content");
			return processResponse(field);
			
		}  catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		
		return latest;
	}
	
	/**
	 * Fetches one sorted page through GetFilmList, sending order as orderBy, and stores the total
	 * in order_list_count. It returns processResponse's list, an empty list on failure, or null
	 * when Content is absent.
	 */
	public static List<LatestBean> getOrderList(String channel,String keys,
			String director,String star,String order,String currentPage) {
		List<LatestBean> latest = new ArrayList<LatestBean>();
		SoapObject request = new SoapObject(NAMESPACE,METHOD_GetFilmList);
		request.addProperty("channel", channel);
		request.addProperty("keys", keys);
		request.addProperty("director", director);
		request.addProperty("star", star);
		request.addProperty("orderBy", order);
		request.addProperty("currentPage", currentPage);
		
		SoapSerializationEnvelope envelope = addProperty(request);
		
		try {

			androidHttpTransport.call(SOAP_ACTION_FILM_LIST,envelope);
			SoapObject response = (SoapObject)envelope.getResponse();
			order_list_count = Integer.valueOf(response.getProperty("Count").toString());
			SoapObject field = (SoapObject) response.getProperty("Content");
			
			return processResponse(field);
			
		}  catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		
		return latest;
	}

	private static final String SOAP_ACTION_RELATE_FILM = NAMESPACE+"/GetRelatedFilms";
	private static final String METHOD_GetRelatedFilms = "GetRelatedFilms";

	/**
	 * Returns films related to the given one through processResponse. It touches no counter and
	 * does not check Success. It returns an empty list on failure and null when Content is absent.
	 */
	public static List<LatestBean> getRelate(int ID){
		List<LatestBean> latest = new ArrayList<LatestBean>();
		SoapObject request = new SoapObject(NAMESPACE,METHOD_GetRelatedFilms);
		request.addProperty("filmID", ID);
		SoapSerializationEnvelope envelope = addProperty(request);
		
		try {

			androidHttpTransport.call(SOAP_ACTION_RELATE_FILM,envelope);
			SoapObject response = (SoapObject)envelope.getResponse();
			SoapObject field = (SoapObject) response.getProperty("Content");
			return processResponse(field);
			
		}  catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		
		return latest;
		
	}

	/**
	 * These two action strings are paired with METHOD_GetCommentList and METHOD_GetChannelList,
	 * which are declared further down.
	 */
	private static final String SOAP_ACTION_COMM_LIST = NAMESPACE+"/GetCommentList";
	private static final String SOAP_ACTION_CHAN_LIST = NAMESPACE+"/GetChannelList";
	
/**
 * Fetches a page of live channels through GetFilmList and keeps only name, id and list image for
 * each. It stores the total in live_count. Success "false" returns null, and a transport or parse
 * failure returns the entries built so far.
 */
public static List<LiveBean> getLive(String channel,String keys, String director, String star, String currentPage) {
		
		List<LiveBean> latest = new ArrayList<LiveBean>();
		SoapObject request = new SoapObject(NAMESPACE,METHOD_GetFilmList);
		request.addProperty("channel", channel);
		request.addProperty("keys", keys);
		request.addProperty("director", director);
		request.addProperty("star", star);
		request.addProperty("currentPage", currentPage);

		SoapSerializationEnvelope envelope = addProperty(request);
		
		try {

			androidHttpTransport.call(SOAP_ACTION_FILM_LIST,envelope);
			SoapObject response = (SoapObject)envelope.getResponse();
			
			if(response.getProperty("Success").toString().equals("false")){
				return null;
			}
			live_count = Integer.valueOf(response.getProperty("Count").toString());
			
			SoapObject field = (SoapObject) response.getProperty("Content");
			int listNum = field.getPropertyCount();
			for(int i=0;i<listNum;i++){
				SoapObject obj = (SoapObject) field.getProperty(i);
				LiveBean lat = new LiveBean();
				lat.setName(obj.getProperty("Name").toString());
				// Id must parse as an integer; a NumberFormatException is not caught here.
				lat.setId(Integer.valueOf(obj.getProperty("Id").toString()));
				lat.setPic_URL(obj.getProperty("ListImage").toString());
				latest.add(lat);
			}
			
		}  catch (IOException e) {
			e.printStackTrace();
			
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		return latest;
	}

	private static final String SOAP_ACTION_GetClassList = NAMESPACE+"/GetClassList";
	private static final String METHOD_GetClassList = "GetClassList";
	
	/**
	 * Returns the film classes of a channel with their channel type, Eid and name. Success "false"
	 * returns null, and a transport or parse failure returns the classes built so far.
	 */
	public static List<ClassList> getClassList(String channel){
		List<ClassList> classList = new ArrayList<ClassList>();
		SoapObject request = new SoapObject(NAMESPACE,METHOD_GetClassList);
		request.addProperty("channel", channel);
		SoapSerializationEnvelope envelope = addProperty(request);
		
		try {

			androidHttpTransport.call(SOAP_ACTION_GetClassList,envelope);
			SoapObject response = (SoapObject)envelope.getResponse();
			
			if(response.getProperty("Success").toString().equals("false")){
				return null;
			}
			SoapObject field = (SoapObject) response.getProperty("Content");
			int listNum = field.getPropertyCount();
			for(int i=0;i<listNum;i++){
				SoapObject obj = (SoapObject) field.getProperty(i);
				ClassList cl = new ClassList();
				cl.setChannelType(obj.getProperty("Channel").toString());
				cl.setEid(obj.getProperty("Eid").toString());
				cl.setName(obj.getProperty("Name").toString());
				classList.add(cl);
			}
			
		}  catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
				
		return classList;
	}
	
	
	/**
	 * Paired with SOAP_ACTION_CHAN_LIST, which is declared above.
	 */
	private static final String METHOD_GetChannelList = "GetChannelList";
	
	/**
	 * Returns the channel list for a channel type. For each channel it reads the type, name, Eid
	 * and two icons, where Icon becomes UrlA and HoverIcon becomes UrlB. Success "false" returns
	 * null, and a failure returns the channels built so far.
	 */
	public static List<CaterBean> getChannelList(String channelType) {
		List<CaterBean> latest = new ArrayList<CaterBean>();
		SoapObject request = new SoapObject(NAMESPACE,METHOD_GetChannelList);
		request.addProperty("channelType", channelType);
		
		SoapSerializationEnvelope envelope = addProperty(request);
		
		try {

			androidHttpTransport.call(SOAP_ACTION_CHAN_LIST,envelope);
			SoapObject response = (SoapObject)envelope.getResponse();
			
			if(response.getProperty("Success").toString().equals("false")){
				return null;
			}
			
			SoapObject field = (SoapObject) response.getProperty("Content");
			int listNum = field.getPropertyCount();
			for(int i=0;i<listNum;i++){
				SoapObject obj = (SoapObject) field.getProperty(i);
				CaterBean lat = new CaterBean();
				lat.setChannelType(obj.getProperty("ChannelType").toString());
				lat.setName(obj.getProperty("Name").toString());
				lat.setUrlA(obj.getProperty("Icon").toString());
				lat.setUrlB(obj.getProperty("HoverIcon").toString());
				lat.setEid(obj.getProperty("Eid").toString());
				latest.add(lat);
			}
			
		}  catch (IOException e) {
			e.printStackTrace();
			
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		return latest;
	}
	
	
	private static final String METHOD_GetCommentList = "GetCommentList";
	
	/**
	 * Returns the comments on a film for the given type, keeping each comment's content and user
	 * id. Success is not checked. A missing Content gives an empty list rather than null, and a
	 * transport or parse failure returns the comments built so far.
	 */
	public static List<CommentBean> getCommentList(int ID,String type) {
		List<CommentBean> comment = new ArrayList<CommentBean>();
		SoapObject request = new SoapObject(NAMESPACE,METHOD_GetCommentList);
		request.addProperty("filmID", ID);
		request.addProperty("type", type);
		
		SoapSerializationEnvelope envelope = addProperty(request);
		
		try {

			androidHttpTransport.call(SOAP_ACTION_COMM_LIST,envelope);
			SoapObject response = (SoapObject)envelope.getResponse();
			
			SoapObject field = (SoapObject) response.getProperty("Content");
			
			// Unlike processResponse, a missing Content here gives an empty list, so callers of
			// this method need no null check.
			if(field == null){
				return comment;
			}
			
			int listNum = field.getPropertyCount();
			for(int i=0;i<listNum;i++){
				SoapObject obj = (SoapObject) field.getProperty(i);
				CommentBean comt = new CommentBean();
				comt.setRe_content(obj.getProperty("ReContent").toString());
				comt.setUser_id(obj.getProperty("UserID").toString());
				comment.add(comt);
			}
			
		}  catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		
		return comment;
	}
	
	/**
	 * Returns the MD5 of the input's default-charset bytes as 32 lowercase hex digits, or null if
	 * the MD5 algorithm is unavailable. A null input throws NullPointerException.
	 */
	public static String getMd5Hash(String input) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] messageDigest = md.digest(input.getBytes());
			// Signum 1 makes the digest a non-negative number, so toString(16) never starts with a
			// minus sign.
			BigInteger number = new BigInteger(1, messageDigest);
			String md5 = number.toString(16);

			// toString(16) drops leading zeros: a digest whose first byte is 0x0A prints as 31
			// digits beginning "a", and the loop pads it back to "0a" plus the rest.
			while (md5.length() < 32)
				md5 = "0" + md5;
			return md5;
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}
	
	/**
	 * Maps every child of a film-list Content element to a LatestBean, copying the text fields and
	 * deriving the score, first play path and episode count. It returns null for a null field, so
	 * every list method that passes Content through here can return null. Any child that lacks one
	 * of the required text properties ends the loop with an exception.
	 */
	public static List<LatestBean> processResponse(SoapObject field ){
		List<LatestBean> latest = new ArrayList<LatestBean>();
		if(field != null){
			int listNum = field.getPropertyCount();

			for(int i=0;i<listNum;i++){
				SoapObject obj = (SoapObject) field.getProperty(i);
				LatestBean lat = new LatestBean();
				lat.setTitle(obj.getProperty("Name").toString());
				lat.setImage(obj.getProperty("ListImage").toString());
				String time_long = obj.getProperty("Alltime").toString();
				// An Alltime of "anyType{}", the library's text for an element with no content, is
				// replaced with "未知".
				if(time_long.equals("anyType{}")||time_long==null||time_long==""){time_long="未知";}
				lat.setTimelong(time_long);
				lat.setPlayTotal(obj.getProperty("PlayTotal").toString());
				lat.setCatergory(obj.getProperty("ClassName").toString());
				lat.setDescription(obj.getProperty("Description").toString());
				lat.setStar(obj.getProperty("Star").toString());
				lat.setDirector(obj.getProperty("Director").toString());
				lat.setChannel(obj.getProperty("Channel").toString());
				// ChannelName is assigned to the public field directly rather than through a
				// setter.
				lat.ChannelName = obj.getProperty("ChannelName").toString();
				lat.setDetailImage(obj.getProperty("DetailImage").toString());
				lat.setID(Integer.valueOf(obj.getProperty("Id").toString()));
				
				//AverageScore
				String aver_score = Utility.strCus(obj.getProperty("AverageScore"));
				// The score uses the same halving as the ad methods but with the fallback set
				// before parsing. A null string stays 0.0, "9.5" becomes 4.75, and an unparsable
				// "abc" keeps the 4.0 set just before the parse.
				double dou_score = 0.0;
				if(aver_score == null || aver_score == ""){
				}else{
					dou_score = 4.0;
					try{
						dou_score = Double.parseDouble(aver_score)/2.0;
					}catch (Exception e) {
					}
				}
				lat.setAverageScore((float) dou_score);
				
				SoapObject m_SoapObject = null;
				// Walks FilmMediaInfoList, then PhoneFilmMediaInfo, then
				// PhoneFilmMediaPartInfoList, then PhoneFilmMediaPartInfo, and takes the first
				// part's Url as the play path.
				try{
					m_SoapObject = (SoapObject) obj.getProperty("FilmMediaInfoList");
					m_SoapObject = (SoapObject) m_SoapObject.getProperty("PhoneFilmMediaInfo");
					// When PhoneFilmMediaInfo is null the walk stops here and firstPlayPath keeps
					// the LatestBean's own default.
					if(m_SoapObject != null){
						m_SoapObject = (SoapObject) m_SoapObject.getProperty("PhoneFilmMediaPartInfoList");
						m_SoapObject = (SoapObject) m_SoapObject.getProperty("PhoneFilmMediaPartInfo");
						lat.firstPlayPath = m_SoapObject.getProperty("Url").toString();
					}
					
				}catch (Exception e) {
					// Any failure in the walk, such as a missing level or a level that is not a
					// SoapObject, gives an empty play path instead of dropping the film.
					lat.firstPlayPath = "";
				}
				try{
				lat.volumecount = Integer.valueOf(obj.getProperty("Volumecount").toString());
				}catch (Exception e) {
					// -1 marks an episode count that is missing or not an integer, so callers can
					// tell it apart from a real count of zero.
					lat.volumecount = -1;
				}
				latest.add(lat);
			}
		}else{
			// A null field returns null rather than an empty list, which is why callers see null
			// when Content is absent.
			return null;
		}
		return latest;
	}
}

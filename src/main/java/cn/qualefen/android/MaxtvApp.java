/*
 * Application that, at process start, opens the "cn.qualefen" preferences into
 * WelcomeActivity.settings and reports the device on a background thread. registerAndReportOnline
 * gets a GUID from the stored "UID", or registers a device profile built by collect_phone_infor
 * and saves the returned GUID. It then uploads online status together with the stored user id. The
 * helper getters read phone number, operator, MAC address and screen size from system services.
 */
package cn.qualefen.android;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import cn.qualefen.data.RequestData;
import cn.qualefen.model.PhoneInforationBean;

public class MaxtvApp extends Application {


	@Override
	public void onCreate() {
		super.onCreate();
		// Set here so that activities reading WelcomeActivity.settings find the preferences
		// already open.
		WelcomeActivity.settings = getSharedPreferences("cn.qualefen", MODE_PRIVATE);
		
		// Registration and reporting make network calls, so they run on their own thread to keep
		// onCreate from blocking the main thread.
		new Thread()
		{
			@Override
			public void run()
			{
				registerAndReportOnline();
			}
		}.start();
	}
	
	@Override
	public void onLowMemory()
	{
		super.onLowMemory();
	}
	
	@Override
	public void onTerminate()
	{
		super.onTerminate();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	public void registerAndReportOnline()
	{
		// Reopens the preferences if this method runs while the shared field is still unset.
		if (WelcomeActivity.settings == null)
		{
			WelcomeActivity.settings = getSharedPreferences("cn.qualefen", MODE_PRIVATE);
		}

		WelcomeActivity.GUID = WelcomeActivity.settings.getString("UID", "");
		// An empty default means no UID was saved yet, so the device registers and gets a new one.
		if ("".equals(WelcomeActivity.GUID) || WelcomeActivity.GUID == null)
		{
			WelcomeActivity.GUID = RequestData.collectInforToServer(collect_phone_infor(this));
			
			// Only a non-empty GUID is saved, so a failed registration is tried again on the next
			// launch.
			if(!"".equals(WelcomeActivity.GUID) && WelcomeActivity.GUID != null)
			{
				SharedPreferences.Editor editor = WelcomeActivity.settings.edit();
				editor.putString("UID", WelcomeActivity.GUID);
				editor.commit();
			}
		}
		
		// Defaults to -3 when no user is stored; only ids above zero count as a registered user,
		// so 0 and negatives report as guests.
		int userId = WelcomeActivity.settings.getInt("userID", -3);
		boolean isUser = false;
		
		if(userId > 0)
			isUser = true;
		
		TelephonyManager tm = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
		// Runs on every launch, whether the GUID came from preferences or from a new registration.
		RequestData.uploadOnlineInfo(userId, 13, isUser, getOperatorName(), getNumber(), WelcomeActivity.MAXVERSION, tm.getDeviceId(), WelcomeActivity.GUID);
		
		Log.v("-END-", ""+WelcomeActivity.GUID);
	}
	
	public PhoneInforationBean collect_phone_infor(Context context)
	{
		PhoneInforationBean cpi = new PhoneInforationBean();
		ContentResolver resolver = context.getContentResolver();
		
		// getConfiguration fills this empty Configuration from system settings; its locale becomes
		// the profile's language, or "" when there is none.
		Configuration sysConfig = new Configuration();
		Settings.System.getConfiguration(resolver, sysConfig);
		
		if(sysConfig.locale != null)	//语言
		{
			cpi.locale = sysConfig.locale.toString();
		}
		else
		{
			cpi.locale = "";
		}
		
		cpi.model = Build.MODEL;
		cpi.brand = Build.BRAND;
		cpi.product = Build.PRODUCT;
		cpi.device = Build.DEVICE;
		cpi.versionRelease = Build.VERSION.RELEASE;
		cpi.builderNumber = Build.ID + " build " + Build.VERSION.INCREMENTAL;
		cpi.tag = Build.TAGS;
		cpi.type = Build.TYPE;
		
		String networkMode = null;
		
		try	//网络
		{
			// A WIFI_ON value of 0 reports "DATA" and any other value "WIFI"; if the setting is
			// missing, the exception is caught and networkMode stays null.
			if(Settings.Secure.getInt(resolver, Settings.Secure.WIFI_ON) == 0)
			{
				networkMode = "DATA";
			}
			else
			{
				networkMode = "WIFI";
			}
		}
		catch	(Settings.SettingNotFoundException e)
		{
			e.printStackTrace();
		}
		
		cpi.networkMode = networkMode;
		
		TelephonyManager tm = (TelephonyManager)context.getSystemService(TELEPHONY_SERVICE);
		cpi.number = getNumber();
		cpi.imei = tm.getDeviceId();
		cpi.mac = getLocalMacAddress();
		
		// Falls back to a fixed text when no resources are available.
		if(getResources() != null)
			cpi.maxVersion = getResources().getString(R.string.max_version);
		else
			cpi.maxVersion = "unknown version";
		cpi.camier=getOperatorName();
		cpi.screen=getScreen();		
		return cpi;
	}

	 public String getLocalMacAddress() {//获取mac地址
	        WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
	        WifiInfo info = wifi.getConnectionInfo();
	        return info.getMacAddress();
	 }
	public String getNumber() {//获得手机的号码
		 TelephonyManager tm = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
		 // An empty or null line number is reported as "can't find" instead of being passed on.
		 if(tm.getLine1Number()!=null&&tm.getLine1Number().length()>0){
		  return tm.getLine1Number(); 
		 }else{
			 return "can't find";
		 }
  }   	
	 public String getOperatorName() {//获得运营商名称
		 TelephonyManager tm = (TelephonyManager)this.getSystemService(TELEPHONY_SERVICE);	
		 return tm.getNetworkOperatorName();
	 }
	 
	 
	 /**
	  * Joins width and height in pixels with "*"; for example, a 480 by 800 display gives
	  * "480*800".
	  */
	 public String getScreen(){//获得手机分辨率的宽度和高度
		 DisplayMetrics dm = new DisplayMetrics();
		 dm = getResources().getDisplayMetrics();
		 int screenWidth = dm.widthPixels;
		 int screenHeight = dm.heightPixels;
		 String screenSize=String.valueOf(screenWidth)+"*"+String.valueOf(screenHeight);
		 return  screenSize;
		 
	 }
}

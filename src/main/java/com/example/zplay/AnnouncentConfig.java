package com.example.zplay;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.util.Xml;

import com.e7studio.android.e7appsdk.utils.JSONBuilder;
import com.e7studio.android.e7appsdk.utils.MapBuilder;
import com.e7studio.android.e7appsdk.utils.PhoneInfoHandler;
import com.e7studio.android.e7appsdk.utils.WebParamsMapBuilder;
import com.e7studio.android.e7appsdk.utils.WebTaskHandler;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class AnnouncentConfig 
{
	public static String TAG="------AnnouncentConfig";
	public static String gameID = "";
	public static String channelID = "";
	public static String url;
	public static Boolean show = false;
	public static String versionName = ""; 
	public static InitCallBack initcallback;
	public static AnnouncentConfig announcentconfig;
    public static int index=0;
    public static String[] urls;
	public static AnnouncentConfig Initialize()
	{
		if(announcentconfig==null)
		{
			announcentconfig = new AnnouncentConfig();
		}
		return announcentconfig;
	}
	public abstract static class InitCallBack
	{
		public abstract void State(int isshow);
		public abstract void ShowState(int showstate);
	}
	
	public static void initSDK(Activity activity,InitCallBack initcallback)
	{
		AnnouncentConfig.initcallback=initcallback;
		try (InputStream in=activity.getAssets().open("ZplayConfig.xml")) {
			pullxml(in);
		}catch(IOException e) {
			e.printStackTrace();
			Log.e(TAG,"--IOException:"+e);
		}catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG,"--Exception:"+e);
		}
		ConnectivityManager cManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE); 
		NetworkInfo info = cManager.getActiveNetworkInfo();  
		if(info == null || !(info==null ||info.isAvailable()))
		{
			initcallback.State(0);
			return;
		}	
		if(gameID.equals("") || channelID.equals(""))
		{
			show = false;
			initcallback.State(0);
			return;
		}
		AnnouncentConfigInit(activity);
	}
	private static void AnnouncentConfigInit(Activity activity)
	{
		long ts = System.currentTimeMillis();
		String device = PhoneInfoHandler.getIMEI(activity);
		String requestJSON = null;
		String devicetype = "2";
		String requestURL = "http://announce.example/in/noticein.php";
		String versionID = getAppVersionName(activity);
		String privateKey = "YOUR_SIGN_KEY";
		String data = gameID+channelID+device+privateKey;
		String sign = Encrypter.doMD5EncodeWithLowercase(data);
		try {
			Map<String, Object> _data=MapBuilder.buildMap(
					new String[] {"gameID", "channelID","device","devicetype","versionID","ts"}, 				
					new String[] {gameID,channelID,device,devicetype,versionID,String.valueOf(ts)});
		
			Map<String, Object> postData_1=MapBuilder.buildMap(
					new String[] {"data", "sign"}, 								
					new Object[] {_data,sign}
					);	
		
			requestJSON = JSONBuilder.buildJSON(postData_1).toString();
			
			new WebTaskHandler(activity, new AnnouncentConfig$1(activity),true,false,null,-1,false,false).execute(WebParamsMapBuilder.buildParams(requestURL, requestJSON)); 
		} catch (Exception e) {
			Log.e(TAG,"--InitException:"+e);
			initcallback.State(0);
		}
		
	}
	
	public static void showAnnouncement(Activity activity, int mode)
	{
		activity.runOnUiThread(new AnnouncentConfig$2(activity, mode));
	}
	
	public static void pullxml(InputStream in)throws Exception
	{
		XmlPullParser parser=Xml.newPullParser();
		parser.setInput(in, "UTF-8");
		
		int type=parser.getEventType();
		while (type!= XmlPullParser.END_DOCUMENT) {
			switch (type) {
			case XmlPullParser.START_TAG:
				if(parser.getName().equals("GameID"))
				{
					type=parser.next();
					if(parser.getText() != null)
					{
						gameID = parser.getText();
					}				
				}
				else if(parser.getName().equals("ChannelID"))
				{
					type=parser.next();
					if(parser.getText() != null)
					{
						channelID = parser.getText();
					}		
				}				
				break;
			}
			type=parser.next();
		}
    }
	
	public static String getAppVersionName(Activity activity)
    {
        try
        {
            PackageManager pm = activity.getPackageManager(); 
            PackageInfo pi = pm.getPackageInfo(activity.getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0)
            {
                return "";
            }
        } catch (Exception e)
        {
            Log.e("VersionInfo", "Exception:" + e);
        }
        return versionName;
    } 
	   
    /**
     * @param fileName	文件名，加上gameID后同时作为key
     * @param nums    	写入的值
     */
    
    public static void WriteData(Activity activity,String fileName, int nums)
    {
    	SharedPreferences mySharedPreferences= activity.getSharedPreferences(fileName+gameID,Activity.MODE_PRIVATE);
    	SharedPreferences.Editor editor = mySharedPreferences.edit(); 
    	editor.putInt(fileName+gameID, nums); 
    	editor.commit(); 
    }
    
    public static int ReadData(Activity activity,String fileName)
    {
    	SharedPreferences mySharedPreferences= activity.getSharedPreferences(fileName+gameID,Activity.MODE_PRIVATE);
    	int show= mySharedPreferences.getInt(fileName+gameID, 1); 	  
    	return show;
    }
    
    public static void WritedayData(Activity activity,String timeday)
    {
    	SharedPreferences mySharedPreferences= activity.getSharedPreferences("timeday"+gameID,Activity.MODE_PRIVATE);
    	SharedPreferences.Editor editor = mySharedPreferences.edit(); 
    	editor.putString("time"+gameID, timeday); 
    	editor.commit(); 
    }
    
    public static String ReaddayData(Activity activity)
    {
    	SharedPreferences mySharedPreferences= activity.getSharedPreferences("timeday"+gameID,Activity.MODE_PRIVATE);
    	String time= mySharedPreferences.getString("time"+gameID, ""); 	  
    	return time;
    }
    
    public static int getTime()
    {
    	SimpleDateFormat formatter = new SimpleDateFormat("dd"); 
        Date curDate = new Date(System.currentTimeMillis());
        String str = formatter.format(curDate); 
        return Integer.parseInt(str);
    }
}

/*
 * Shows an optional web announcement dialog, gated by a remote check that is keyed by IDs read
 * from an asset file. initSDK reads GameID and ChannelID from ZplayConfig.xml, checks the network
 * and posts a signed JSON request. InitResultTask turns the reply into a State code on the
 * caller's InitCallBack and sets the shared static show, url and urls fields. showAnnouncement
 * later reads those fields to build and size the dialog, and reports the result through ShowState.
 * QuitButtonListener steps through urls using the static index, which the show and quit paths
 * reset to 0.
 */
package com.example.zplay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.e7studio.android.e7appsdk.utils.JSONBuilder;
import com.e7studio.android.e7appsdk.utils.MapBuilder;
import com.e7studio.android.e7appsdk.utils.PhoneInfoHandler;
import com.e7studio.android.e7appsdk.utils.WebParamsMapBuilder;
import com.e7studio.android.e7appsdk.utils.WebTask;
import com.e7studio.android.e7appsdk.utils.WebTaskHandler;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class AnnouncentConfig 
{
	public static String TAG="------AnnouncentConfig";
	/**
	 * Stay empty unless pullxml finds a matching tag; initSDK skips the request while either is
	 * empty.
	 */
	public static String gameID = "";
	public static String channelID = "";
	public static String url;
	/**
	 * Set by InitResultTask and read by ShowAnnouncementTask, so a show depends on an earlier init
	 * reply.
	 */
	public static Boolean show = false;
	public static String versionName = ""; 
	public static InitCallBack initcallback;
	public static AnnouncentConfig announcentconfig;
    /**
     * Position in urls of the next page to load, shared by ShowAnnouncementTask and
     * QuitButtonListener.
     */
    public static int index=0;
    /**
     * Filled only for reply AD 1, by splitting httpToD on the '|' character.
     */
    public static String[] urls;
	/**
	 * Returns the shared instance, creating it on the first call.
	 */
	public static AnnouncentConfig Initialize()
	{
		if(announcentconfig==null)
		{
			announcentconfig = new AnnouncentConfig();
		}
		return announcentconfig;
	}
	/**
	 * State reports the init outcome (0 no announcement, 1 show, 2 set by the day and count
	 * rules); ShowState reports the dialog outcome (0 no network, 1 shown, 2 not shown, 3 closed).
	 */
	public abstract static class InitCallBack
	{
		public abstract void State(int isshow);
		public abstract void ShowState(int showstate);
	}
	
	/**
	 * Must run before showAnnouncement, because it stores the callback that every later report
	 * goes through.
	 */
	public static void initSDK(Activity activity,InitCallBack initcallback)
	{
		AnnouncentConfig.initcallback=initcallback;
		// A missing or unreadable asset is only logged, so the IDs stay empty and the ID check
		// below ends with State(0).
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
		// With no usable network, State(0) is reported and no request is made.
		if(info == null || !info.isAvailable())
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
	/**
	 * The sign is Encrypter's result over gameID, channelID, device and the key, concatenated in
	 * that order, so the server must join them in the same order.
	 */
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
		
			// The body nests the field map under "data" next to "sign".
			Map<String, Object> postData_1=MapBuilder.buildMap(
					new String[] {"data", "sign"}, 								
					new Object[] {_data,sign}
					);	
		
			requestJSON = JSONBuilder.buildJSON(postData_1).toString();
			
			// InitResultTask is passed as the result handler; an exception while building or
			// starting the request reports State(0) at once.
			new WebTaskHandler(activity, new InitResultTask(activity),true,false,null,-1,false,false).execute(WebParamsMapBuilder.buildParams(requestURL, requestJSON)); 
		} catch (Exception e) {
			Log.e(TAG,"--InitException:"+e);
			initcallback.State(0);
		}
		
	}
	
	/**
	 * The dialog is built on the UI thread, so callers may call this from a worker thread; mode 1
	 * pages through urls and any other mode loads url.
	 */
	public static void showAnnouncement(Activity activity, int mode)
	{
		activity.runOnUiThread(new ShowAnnouncementTask(activity, mode));
	}
	
	/**
	 * Keeps the text event that follows a GameID or ChannelID start tag; for an empty element that
	 * event is an end tag with null text, so the earlier value stays.
	 */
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
			// Also runs after a matched tag's text event, moving the parser past the consumed
			// text.
			type=parser.next();
		}
    }
	
	/**
	 * Caches the result in the static versionName; on an exception the earlier value is returned,
	 * which is "" on the first call.
	 */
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
    	// The preferences file name and the key are both fileName plus gameID, so each game ID
    	// keeps its own counter.
    	SharedPreferences mySharedPreferences= activity.getSharedPreferences(fileName+gameID,Activity.MODE_PRIVATE);
    	SharedPreferences.Editor editor = mySharedPreferences.edit(); 
    	editor.putInt(fileName+gameID, nums); 
    	editor.commit(); 
    }
    
    public static int ReadData(Activity activity,String fileName)
    {
    	SharedPreferences mySharedPreferences= activity.getSharedPreferences(fileName+gameID,Activity.MODE_PRIVATE);
    	// An unsaved counter reads as 1.
    	int show= mySharedPreferences.getInt(fileName+gameID, 1); 	  
    	return show;
    }
    
    /**
     * Stores the last day of the month on which State(2) was reported, under "time" plus gameID.
     */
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
    
    /**
     * Day of the month from the "dd" pattern, from 1 to 31, with no month or year, so the same day
     * in different months compares equal.
     */
    public static int getTime()
    {
    	SimpleDateFormat formatter = new SimpleDateFormat("dd"); 
        Date curDate = new Date(System.currentTimeMillis());
        String str = formatter.format(curDate); 
        return Integer.parseInt(str);
    }

	/**
	 * Every path sends exactly one report to InitCallBack.State, except the Ira branches below,
	 * which can add a second.
	 */
	static class InitResultTask implements WebTask
	{
		private final Activity activity;
		InitResultTask(Activity activity)
		{
		    this.activity=activity;
	    }
		public void doTask(final String result,String resultJSON)
	    {    
	        // A null result and the literal reply "0" both end as State(0) without parsing.
	        if(result==null) 
	        {                	
	        	activity.runOnUiThread(new Runnable(){
	        		public void run(){
        			
	        			AnnouncentConfig.initcallback.State(0);
	        		}
	        	});
	        }
	        else{
	        	if(result.equals("0"))
	        	{	
	        		activity.runOnUiThread(new Runnable(){
	            		public void run(){
	            			AnnouncentConfig.show = false;
	            			AnnouncentConfig.initcallback.State(0);
	            		}
	            	});	
	        	}
	        	else{
	        		// The reply is parsed on the UI thread, and a JSONException there is reported
	        		// as State(0).
	        		activity.runOnUiThread(new Runnable(){
	        			public void run(){
	            			try {
	                			JSONObject json2 = new JSONObject(result);		
	                			String httpToD = json2.getString("httpToD");
	                			int Ira = json2.getInt("Ira");
	                			int AD = json2.getInt("AD");
	                			// From here on Ira is 0, whatever value the reply carried.
	                			Ira = 0;
                			
                			
	                			// AD chooses the outcome: 0 hides, 1 shows a '|'-separated page
	                			// list, 2 uses the day rule, and any other value hides.
	                			switch(AD)
	                			{
	                			case 0:
	                				AnnouncentConfig.show=false;
	                				AnnouncentConfig.initcallback.State(0);
	                				break;
	                			case 1:
	                				AnnouncentConfig.show=true;
	                				// For example, httpToD "a|b" gives urls {"a", "b"}.
	                				AnnouncentConfig.urls = httpToD.split("\\|");
	                				activity.runOnUiThread(new Runnable(){
	                            		public void run(){
	                            			AnnouncentConfig.initcallback.State(1);
	                            		}
	                            	});	
	                				return;
	                			case 2:
	                				AnnouncentConfig.show=false;
	                				// repeat becomes 10 because Ira is 0 here; on day 12 the date
	                				// is stored and State(2) is reported, while on day 5 State(0)
	                				// follows.
	                				int Time=AnnouncentConfig.getTime();
	                				int repeat = 0;
	                				switch(Ira)
	                				{
	                				case 0:
	                					repeat = 10;
	                					break;
	                				case 1:
	                					repeat = 1;
	                					break;
	                				}
                				
	                				if(Time>=repeat)
	                				{
	                					AnnouncentConfig.WritedayData(activity,String.valueOf(Time));
	                					activity.runOnUiThread(new Runnable(){
	                                		public void run(){
	                                			AnnouncentConfig.initcallback.State(2);
	                                		}
	                                	});	
	                				}
	                				else{
	                					AnnouncentConfig.show = false;		
	                					AnnouncentConfig.initcallback.State(0);
	                				}
	                				return;	
	                			default:
	                				AnnouncentConfig.show=false;
	                				AnnouncentConfig.initcallback.State(0);
	                				break;
	                			}
                			
	                			// Reached only after AD 0 or an unlisted AD, since cases 1 and 2
	                			// return.
	                			switch(Ira)
	                			{
	                			case 0:
	                				int Time=AnnouncentConfig.getTime();
	                				// Shows at most once per stored day: if today's day number
	                				// equals the value WritedayData saved, show is cleared.
	                				if(!AnnouncentConfig.ReaddayData(activity).equals(String.valueOf(Time)))
	                				{
	                					AnnouncentConfig.show=true;
	                					AnnouncentConfig.url = httpToD;
	                					activity.runOnUiThread(new Runnable(){
	                                		public void run(){
	                                			AnnouncentConfig.initcallback.State(1);
	                                		}
	                                	});	
	                				}
	                				else
	                					AnnouncentConfig.show = false;
	                				break;
	                			case 1:
	                				// Counts shows through the "Ira" counter, which starts at 1:
	                				// it shows at 1 and 2, writing 2 and 3, then at 3 it reports
	                				// State(2) and resets the counter to 1.
	                				int IRA=AnnouncentConfig.ReadData(activity,"Ira");
	                				if(IRA>=3)
	                				{
	                					AnnouncentConfig.show=false;
	                					AnnouncentConfig.WriteData(activity,"Ira",1);
	                					activity.runOnUiThread(new Runnable(){
	                                		public void run(){
	                                			AnnouncentConfig.initcallback.State(2);
	                                		}
	                                	});	
	                				}
	                				else{
	                					AnnouncentConfig.show=true;
	                					AnnouncentConfig.url = httpToD;
	                					AnnouncentConfig.WriteData(activity,"Ira",IRA+1);
	                					activity.runOnUiThread(new Runnable(){
	                                		public void run(){
	                                			AnnouncentConfig.initcallback.State(1);
	                                		}
	                                	});	
	                				}
                					
	                				break;
	                			}			
                			
	            			} catch (JSONException e) {
								AnnouncentConfig.initcallback.State(0);
								e.printStackTrace();
								Log.e(AnnouncentConfig.TAG,"--JSONException:"+e);
	            			}
	        			}
	        		});
	        	}		
	        }
	    } 
	}

	/**
	 * Builds the whole dialog before it checks the network and show, so the dialog opens only when
	 * both pass.
	 */
	static class ShowAnnouncementTask implements Runnable
	{
		private final Activity activity;
	    private final int mode;
	    ShowAnnouncementTask(Activity activity,int mode)
	    {
	    	this.activity=activity;
		    this.mode=mode;
	    }
	    public void run()
	    {
		    DisplayMetrics dm = new DisplayMetrics();
		    activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
	    
		    int screenWidth = dm.widthPixels;
		    int screenHeigh = dm.heightPixels;
	    	// Screen ratios to 720x1280 and 480x800 base sizes; a 1080x1920 screen gives 2.25 for
	    	// width/480 and 2.4 for height/800.
	    	double screenWidth_720=screenWidth/720.0;
	    	double screenHeigh_1280=screenHeigh/1280.0;
	    	double screenWidth_480=screenWidth/480.0;
	    	double screenHeigh_800=screenHeigh/800.0;
	    	Dialog dialog = new Dialog(activity, IdentifierGetter.getStyleIdentifier(activity, "ann_dialogFull"));	
		    View contentView = LayoutInflater.from(activity).inflate(IdentifierGetter.getLayoutIndentifier(activity, "announcement"), null);
		    ImageView title_bg = contentView.findViewById(IdentifierGetter.getIDIndentifier(activity, "announcement_titlebg")); 
		    RelativeLayout.LayoutParams titlebg_Params = (RelativeLayout.LayoutParams)title_bg.getLayoutParams();
		    // On 1080x1920 this is (1080 − 40×2.25) × (2.4/2.25) = 990 × 1.0667 ≈ 1056 pixels, and
		    // the height below is 1920×15/20 = 1440.
		    titlebg_Params.width   = (int) ((screenWidth-40.0*screenWidth_480)*(screenHeigh_800/screenWidth_480));		
		    titlebg_Params.height  = (screenHeigh*15)/20;
		    title_bg.setLayoutParams(titlebg_Params);	    
		    ImageView title = contentView.findViewById(IdentifierGetter.getIDIndentifier(activity, "announcement_title"));
		    RelativeLayout.LayoutParams title_Params = (RelativeLayout.LayoutParams)title.getLayoutParams();
		    title_Params.width   = titlebg_Params.width;		
		    title_Params.height  = (screenHeigh*2)/30;
		    title.setLayoutParams(title_Params);
		    ImageView title_name = contentView.findViewById(IdentifierGetter.getIDIndentifier(activity, "title_name"));
		    RelativeLayout.LayoutParams title_name_Params = (RelativeLayout.LayoutParams)title_name.getLayoutParams();
		    title_name_Params.width   = (int) (100.0*screenWidth_480);	
		    title_name_Params.setMargins(0,(int) (8.0*screenWidth_480), 0,(int) (5.0*screenWidth_480));
		    title_name.setLayoutParams(title_name_Params);
		    ImageView title_bottom = contentView.findViewById(IdentifierGetter.getIDIndentifier(activity, "title_bottom"));
		    RelativeLayout.LayoutParams title_bottom_Params = (RelativeLayout.LayoutParams)title_bottom.getLayoutParams();
		    title_bottom_Params.width   = titlebg_Params.width;		
		    title_bottom_Params.height  = (screenHeigh*1)/10;
		    title_bottom.setLayoutParams(title_bottom_Params);	    
		    final WebView webView = contentView.findViewById(IdentifierGetter.getIDIndentifier(activity, "announcement_webView"));  
		    webView.setBackgroundColor(Color.TRANSPARENT); 
		    webView.getBackground().setAlpha(0);	    
		    RelativeLayout.LayoutParams linearParams =(RelativeLayout.LayoutParams) webView.getLayoutParams();
		    // The margins are 8 units scaled separately on each axis from the 720x1280 base.
		    linearParams.setMargins((int) (8.0*screenWidth_720),(int) (8.0*screenHeigh_1280),(int) (8.0*screenWidth_720),(int) (8.0*screenHeigh_1280));
		    webView.setLayoutParams(linearParams);	    
		    WebSettings wSet = webView.getSettings();        
		    wSet.setJavaScriptEnabled(true);//支持JS
		    // Mode 1 loads the page at index and moves index on, so each later quit press loads
		    // the next page.
		    if(mode==1 && AnnouncentConfig.urls!=null)
		    {
		    	webView.loadUrl(AnnouncentConfig.urls[AnnouncentConfig.index]);   
		    	AnnouncentConfig.index++;
		    }
		    else
		    	webView.loadUrl(AnnouncentConfig.url);   
		    webView.setWebViewClient(new WebViewClient()   
		    {   
	    		
		    });
		    
		    Button quitBtn = contentView.findViewById(IdentifierGetter.getIDIndentifier(activity, "announcement_quitBtn"));
		    RelativeLayout.LayoutParams quitBtn_Params = (RelativeLayout.LayoutParams)quitBtn.getLayoutParams();
		    quitBtn_Params.width   = (int) (140.0*screenHeigh_800);
		    // On tall screens, where height/800 is at least 2, larger margins are used: at 2.4
		    // they become 50 and 40 pixels, and the button width 336.
		    if(screenHeigh_800>=2.0)
		    {
		    	quitBtn_Params.setMargins(0,(int) (21.0*screenHeigh_800), 0,(int) (17.0*screenHeigh_800));
		    }
		    else
		    	quitBtn_Params.setMargins(0,(int) (16.0*screenHeigh_800), 0,(int) (14.0*screenHeigh_800));
		    quitBtn.setLayoutParams(quitBtn_Params);
		    quitBtn.setOnClickListener(new QuitButtonListener(this,mode,webView,dialog));	    
		    dialog.setContentView(contentView);	    
		    // Run after the dialog is built; without a network, index is reset and ShowState(0) is
		    // reported without opening it.
		    ConnectivityManager cManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE); 
			NetworkInfo info = cManager.getActiveNetworkInfo();  
			if(info == null || !info.isAvailable())
			{
				AnnouncentConfig.index=0;
				AnnouncentConfig.initcallback.ShowState(0);		//网络不可用
				return;
			}	
			// A show left false by init, or never set, reports ShowState(2) and resets index.
			if(AnnouncentConfig.show)
			{
				dialog.show();
				AnnouncentConfig.initcallback.ShowState(1);//显示公告
			}	
			else{
				AnnouncentConfig.index=0;
				AnnouncentConfig.initcallback.ShowState(2);//不显示公告
			}
		   }
	}

	/**
	 * Lets the quit button step through the remaining pages in mode 1 before it closes the dialog.
	 */
	static class QuitButtonListener implements View.OnClickListener
	{
		final ShowAnnouncementTask outer; 
		private final int mode;
		private final WebView webView;
		private final Dialog dialog;
		QuitButtonListener(ShowAnnouncementTask outer,int mode,WebView webView,Dialog dialog)
		{
			this.outer=outer;
		    this.mode=mode;
		    this.webView=webView;
	        this.dialog=dialog;
		}
		@Override   
		public void onClick(View v)   
		{
			// With three urls, showing loads [0]; the first two presses load [1] and [2], and the
			// third closes the dialog.
			if(mode==1 && AnnouncentConfig.urls!=null && AnnouncentConfig.index<AnnouncentConfig.urls.length)
			{
				webView.loadUrl(AnnouncentConfig.urls[AnnouncentConfig.index]);   			
				AnnouncentConfig.index++;
			}
			else
			{
				// Resets index so the next show in mode 1 starts at the first page, then reports
				// ShowState(3).
				AnnouncentConfig.index=0;
				dialog.dismiss();
				AnnouncentConfig.initcallback.ShowState(3);
			}
	    }   
	}
}

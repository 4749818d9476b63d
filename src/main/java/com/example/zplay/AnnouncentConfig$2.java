package com.example.zplay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

class AnnouncentConfig$2 implements Runnable
{
	private final Activity activity;
    private final int mode;
    AnnouncentConfig$2(Activity activity,int mode)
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
    	double screenWidth_720=((double)screenWidth)/720.0;
    	double screenHeigh_1280=((double)screenHeigh)/1280.0;
    	double screenWidth_480=((double)screenWidth)/480.0;
    	double screenHeigh_480=((double)screenHeigh)/800.0;
    	Dialog dialog = new Dialog(activity, IdentifierGetter.getStyleIdentifier(activity, "ann_dialogFull"));	
	    View contentView = LayoutInflater.from(activity).inflate(IdentifierGetter.getLayoutIndentifier(activity, "announcement"), null);
	    ImageView title_bg = (ImageView)contentView.findViewById(IdentifierGetter.getIDIndentifier(activity, "announcement_titlebg")); 
	    RelativeLayout.LayoutParams titlebg_Params = (RelativeLayout.LayoutParams)title_bg.getLayoutParams();
	    titlebg_Params.width   = (int) ((screenWidth-40.0*screenWidth_480)*(screenHeigh_480/screenWidth_480));		
	    titlebg_Params.height  = (int) ((screenHeigh*15)/20);
	    title_bg.setLayoutParams(titlebg_Params);	    
	    ImageView title = (ImageView)contentView.findViewById(IdentifierGetter.getIDIndentifier(activity, "announcement_title"));
	    RelativeLayout.LayoutParams title_Params = (RelativeLayout.LayoutParams)title.getLayoutParams();
	    title_Params.width   = (int) titlebg_Params.width;		
	    title_Params.height  = (int) ((screenHeigh*2)/30);
	    title.setLayoutParams(title_Params);
	    ImageView title_name = (ImageView)contentView.findViewById(IdentifierGetter.getIDIndentifier(activity, "title_name"));
	    RelativeLayout.LayoutParams title_name_Params = (RelativeLayout.LayoutParams)title_name.getLayoutParams();
	    title_name_Params.width   = (int) (100.0*screenWidth_480);	
	    title_name_Params.setMargins(0,(int) (8.0*screenWidth_480), 0,(int) (5.0*screenWidth_480));
	    title_name.setLayoutParams(title_name_Params);
	    ImageView title_bottom = (ImageView)contentView.findViewById(IdentifierGetter.getIDIndentifier(activity, "title_bottom"));
	    RelativeLayout.LayoutParams title_bottom_Params = (RelativeLayout.LayoutParams)title_bottom.getLayoutParams();
	    title_bottom_Params.width   = (int) titlebg_Params.width;		
	    title_bottom_Params.height  = (int) ((screenHeigh*1)/10);
	    title_bottom.setLayoutParams(title_bottom_Params);	    
	    final WebView webView = (WebView)contentView.findViewById(IdentifierGetter.getIDIndentifier(activity, "announcement_webView"));  
	    webView.setBackgroundColor(0); 
	    webView.getBackground().setAlpha(0);	    
	    RelativeLayout.LayoutParams linearParams =(RelativeLayout.LayoutParams) webView.getLayoutParams();
	    linearParams.setMargins((int) (8.0*screenWidth_720),(int) (8.0*screenHeigh_1280),(int) (8.0*screenWidth_720),(int) (8.0*screenHeigh_1280));
	    webView.setLayoutParams(linearParams);	    
	    WebSettings wSet = webView.getSettings();        
	    wSet.setJavaScriptEnabled(true);//支持JS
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
		    
	    Button quitBtn = (Button) contentView.findViewById(IdentifierGetter.getIDIndentifier(activity, "announcement_quitBtn"));
	    RelativeLayout.LayoutParams quitBtn_Params = (RelativeLayout.LayoutParams)quitBtn.getLayoutParams();
	    quitBtn_Params.width   = (int) (140.0*screenHeigh_480);
	    if(screenHeigh_480>=2.0)
	    {
	    	quitBtn_Params.setMargins(0,(int) (21.0*screenHeigh_480), 0,(int) (17.0*screenHeigh_480));
	    }
	    else
	    	quitBtn_Params.setMargins(0,(int) (16.0*screenHeigh_480), 0,(int) (14.0*screenHeigh_480));
	    quitBtn.setLayoutParams(quitBtn_Params);
	    quitBtn.setOnClickListener(new AnnouncentConfig$2$2(this,mode,webView,dialog));	    
	    dialog.setContentView(contentView);	    
	    ConnectivityManager cManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE); 
		NetworkInfo info = cManager.getActiveNetworkInfo();  
		if(info == null || !(info==null ||info.isAvailable()))
		{
			AnnouncentConfig.index=0;
			AnnouncentConfig.initcallback.ShowState(0);		//网络不可用
			return;
		}	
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

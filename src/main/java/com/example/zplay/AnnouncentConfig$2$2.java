package com.example.zplay;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;

class AnnouncentConfig$2$2 implements View.OnClickListener
{
	final AnnouncentConfig$2 outer; 
	private final int mode;
	private final WebView webView;
	private final Dialog dialog;
	AnnouncentConfig$2$2(AnnouncentConfig$2 outer,int mode,WebView webView,Dialog dialog)
	{
		this.outer=outer;
	    this.mode=mode;
	    this.webView=webView;
        this.dialog=dialog;
	}
	@Override   
	public void onClick(View v)   
	{
		if(mode==1 && AnnouncentConfig.urls!=null && AnnouncentConfig.index<AnnouncentConfig.urls.length)
		{
			webView.loadUrl(AnnouncentConfig.urls[AnnouncentConfig.index]);   			
			AnnouncentConfig.index++;
		}
		else
		{
			AnnouncentConfig.index=0;
			dialog.dismiss();
			AnnouncentConfig.initcallback.ShowState(3);
		}
    }   
}

/*
 * Demo screen that starts the announcement check on create, shows the page list when State reports
 * 1 or 2, and opens the single-URL mode from a button on a worker thread.
 */
package com.example.zplay;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.example.gonggao.R;

import java.util.Map;

public class MainActivity extends Activity {
	public static Activity activity;
	public Button webview;
	public Button guanzhu;

	private static final String CHARSET = "utf-8";
	public static String ANNOUNCEMENT_ADDR = "http://activity.example/activity/index.html";
	public static Map<String, String> params;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature and flags are set before setContentView, which must come first for
		// requestWindowFeature to take effect.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		activity=this;
		guanzhu=findViewById(R.id.guanzhu);
		webview=findViewById(R.id.webview);
		AnnouncentConfig.initSDK(activity, new AnnouncentConfig.InitCallBack() {
			
			@Override
			public void State(int isshow) {
				Log.e("---------------showstate","---------------------show"+isshow);
				// State 0 opens nothing; for state 2, show is false, so the task reports
				// ShowState(2) instead of opening a dialog.
				if(isshow==1||isshow==2)			
				AnnouncentConfig.showAnnouncement(MainActivity.this, 1);					
			}
			
			@Override
			public void ShowState(int showstate) {
				Log.e("---------------showstate","---------------------showstate"+showstate);
			}
		});
		
		webview.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				// showAnnouncement posts its work to the UI thread, so calling it from this worker
				// thread is allowed.
				new Thread(new Runnable() {//多线程框架
					@Override
					public void run() {
						AnnouncentConfig.showAnnouncement(MainActivity.this, 2);//建议使用多线程调用公告
					}
				}).start();			
			}
		});
	}
	
}

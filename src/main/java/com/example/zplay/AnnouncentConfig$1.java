package com.example.zplay;

import android.app.Activity;
import android.util.Log;

import com.e7studio.android.e7appsdk.utils.WebTask;

import org.json.JSONException;
import org.json.JSONObject;

class AnnouncentConfig$1 implements WebTask
{
	private final Activity activity;
	AnnouncentConfig$1(Activity activity)
	{
	    this.activity=activity;
    }
	public void doTask(final String result,String resultJSON)
    {    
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
        		activity.runOnUiThread(new Runnable(){
        			public void run(){
            			try {
                			JSONObject json2 = new JSONObject(result);		
                			String httpToD = json2.getString("httpToD");
                			int Ira = json2.getInt("Ira");
                			int AD = json2.getInt("AD");
                			Ira = 0;
                			
                			
                			switch(AD)
                			{
                			case 0:
                				AnnouncentConfig.show=false;
                				AnnouncentConfig.initcallback.State(0);
                				break;
                			case 1:
                				AnnouncentConfig.show=true;
                				AnnouncentConfig.urls = httpToD.split("\\|");
                				activity.runOnUiThread(new Runnable(){
                            		public void run(){
                            			AnnouncentConfig.initcallback.State(1);
                            		}
                            	});	
                				return;
                			case 2:
                				AnnouncentConfig.show=false;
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
                			
                			switch(Ira)
                			{
                			case 0:
                				int Time=AnnouncentConfig.getTime();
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

/*
 * Opens the app from a notification tap without showing a screen of its own. It finishes itself at
 * once and starts the app's splash activity in one of three ways, then records a click when the
 * tap came from a local push. If the background service is running, the app's existing task is
 * brought forward. Otherwise a local-push tap passes its page id on, and any other tap starts the
 * splash activity plainly.
 */
package com.iflytek.playnotification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.iflytek.ui.helper.StatEventManager;
import com.iflytek.utility.ClickStatistics;
import com.iflytek.utility.ServiceUtil;

/**
 *
 *	@Description:点击notification跳转的activity
 */
public class NotificationStartClientActivity extends Activity{
	
	private static int requestCode = 12;
	private String fromType;
	
	
	/**
	 * 启动后台运行的主任务
	 */
	private void startMainTask()
	{
		// Built like a home-launcher intent, so RESET_TASK_IF_NEEDED lets Android bring an
		// existing task of the app forward instead of stacking a fresh one.
		Intent info = new Intent();					
		info.setAction(Intent.ACTION_MAIN);
		info.addCategory(Intent.CATEGORY_LAUNCHER);
		info.setClassName(getPackageName(), "com.iflytek.ui.SplashActivity");
		info.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		startActivity(info);
	}
	
	/**
	 * 启动本地推送启动Activity
	 */
	private void startLocalPush(String page_id){
    	Intent info = new Intent();
		info.setAction(Intent.ACTION_MAIN);
		info.addCategory(Intent.CATEGORY_LAUNCHER);
		info.setClassName(getPackageName(), "com.iflytek.ui.SplashActivity");
		// Forwarded under the same key it arrived with; it is null when the incoming intent had no
		// such extra.
		info.putExtra("local_push_pageid", page_id);
		info.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(info);
    }
	
	/**
     * 判断Service是否运行
     * @param context 上下文环境
     */
    private boolean isKuRingServiceRunning(Context context)
    {
    	Context appContext = context.getApplicationContext();
    	// The service is found by its class name string, so renaming that class makes this check
    	// report not running.
    	return ServiceUtil.isServiceRunning(appContext, "com.iflytek.ui.KuRingManagerService", context.getPackageName());
    }
    
    
    /**
     * 启动主Activity
     */
    private void startMainActivity()
    {
    	Intent info = new Intent();
		info.setAction(Intent.ACTION_MAIN);
		info.addCategory(Intent.CATEGORY_LAUNCHER);
		info.setClassName(getPackageName(), "com.iflytek.ui.SplashActivity");
		info.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(info);
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// finish() only marks the activity to close; the rest of onCreate still runs, and no
		// layout is ever set, so nothing is drawn.
		finish();
		
		Intent intent = getIntent();
	    // The play notification's content intent carries no from_type, so for those taps this is
	    // null and only the service check picks the branch.
	    fromType = intent.getStringExtra("from_type");
		
		// 已经启动了就直接切回到后台
	    if(isKuRingServiceRunning(this))
	    {
	    	startMainTask();
	    }
	    else if("type_local_push".equals(fromType)) 
	    {
	    	startLocalPush(intent.getStringExtra("local_push_pageid"));
	    }
	    else 
	    {
	    	startMainActivity();
	    }
	    
		//统计点击本地推送
	    if("type_local_push".equals(fromType)) {
	    	// Counted for every local-push tap, including when the service was already running and
	    	// the first branch was taken.
	    	StatEventManager.getInstance().addMsgStat("localpushmsg", "酷音使用提醒", "3", "");
	    	ClickStatistics.record(this, "click_local_push");
	    }
	}
	
}

/*
 * Handles the broadcasts sent when a push notification is clicked or dismissed, and tells the two
 * apart by action strings that carry a configured suffix. A click needs a message with a non-empty
 * id. It then notifies the player service, stores a task type, records statistics and jumps to the
 * message's target. For a web-page message that has a URL, it either brings the running client
 * forward and opens the page at once, or cold-starts the client through the splash screen with the
 * message attached. A dismissal only records statistics.
 */
package com.iflytek.control.gnpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.iflytek.bli.BliConfig;
import com.iflytek.http.protocol.queryapplist.AppItem;
import com.iflytek.player.PlayerService;
import com.iflytek.playnotification.NotificationStartClientActivity;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.data.TaskDataStore;
import com.iflytek.ui.helper.StatEventManager;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.ServiceUtil;
import com.iflytek.utility.TextLayoutUtils;

/**
 * 用于处理推送通知栏Receiver，收到intent数据后，根据类型去分别处理消息的点击与删除
 */
public class PushMessageTransitReceiver extends BroadcastReceiver
{
	
	
	/**
	 * The suffix is read from BliConfig when the class loads, so the sender must build its action
	 * with the same suffix or neither branch matches.
	 */
	public static final String BROADCAST_ATION = "com.iflytek.android.pushservice.action.notification.CLICK_"+BliConfig.getInstance().getActionSuffix();
	public static final String BROADCAST_DELETE_ATION = "com.iflytek.android.pushservice.action.notification.DELETE_"+BliConfig.getInstance().getActionSuffix();
	
    @Override
    public void onReceive(Context context, Intent intent)
    {
    	// Any action other than the two constants falls through both branches and is ignored.
    	String action = intent.getAction();
        if (BROADCAST_ATION.equals(action))
        {
        	// The sender must put a serializable GNPushMessage under "msg"; a missing extra gives
        	// null and the click does nothing.
        	GNPushMessage message = (GNPushMessage) intent.getSerializableExtra("msg");
       		if (message != null)
        	{
       			// A message without an id is dropped before any side effect, so no statistics or
       			// task type are recorded for it.
       			if (!TextLayoutUtils.isNotEmpty(message.mID))
       			{
       				return;
       			}

       			
       			PlayerService.onPushMessageClicked(context);
       			TaskDataStore.saveTaskType(context, 4);

       			// Builds the location tag from the description, for example "Sale" gives
       			// "消息|Sale".
       			String tagLoc = "消息|" + message.mDescription;
     			
        			if(message.isNotification()) //通知栏消息
        			{
        				//统计
        				StatEventManager.getInstance().addMsgStat(message.mID, message.mDescription, "3", "3");
        				GNPushReceiver.analyseMsg("msg_open", message.mID, message.mDescription);
        				// This runs for every notification message whatever its subtype; only the
        				// activity subtype with a URL goes on to the launch logic below.
        				PushMessageHelper.onGotoTargetActivity(context, message.mID);

        				String msgSubType = message.mMsgSubType;
        				
        				if (GNPushMessage.MST_ACT_MESSAGE.equals(msgSubType) && message != null
        						&& !TextLayoutUtils.isEmpty(message.mUrl))
        				{
        					// Whether KuRingManagerService is running is taken to mean the client
        					// is alive, which decides between opening the page directly and a cold
        					// start.
        					if (isClientRunning(context))
        					{
        						// The client activity is started first, so the web page is
        						// launched after it.
        						startClientFromBg(context);
        						
        						Intent intentAct = new Intent(context, KuRingCordovaActivity.class);
        						
        						intentAct.putExtra("link_url", message.mUrl);
        						intentAct.putExtra("title", message.mTitle);
        						intentAct.putExtra("sub_title", message.mDescription);
        						intentAct.putExtra("actid", message.mID);
        						intentAct.putExtra("tag_loc", tagLoc);
        						
        						// startActivity必须要加这个标志，否则会抛
        						// AndroidRuntimeException
        						intentAct.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        						context.startActivity(intentAct);
        					}
        					else
        					{
        						// On a cold start the page is not opened here; the whole message
        						// travels to the splash screen as an extra.
        						startClientWithMsg(context, message);
        					}
        				}
        			}
        			else
        			{
        				// Messages that are not notifications are only logged.
        				LogUtil.log("pushlog", "不支持的类型");
        				return;
        			}
        	}
        }
        else if(BROADCAST_DELETE_ATION.equals(action)) //删除消息
        {
        	GNPushMessage message = (GNPushMessage) intent.getSerializableExtra("msg");
        	// Unlike the click path, the id is not checked here; every notification message that
        	// is dismissed is counted.
        	if(message != null && message.isNotification())
        	{
        		StatEventManager.getInstance().addMsgStat(message.mID, message.mDescription, "8", "3");
        		GNPushReceiver.analyseMsg("msg_clear", message.mID, message.mDescription);
        	}
        }
    }
    /**
     * Queues the app item in KuRingManagerService and shows a long toast confirming the queueing.
     */
    private void addDownloadTask(AppItem data, Context mContext)
    {
        KuRingManagerService.addDownloadTask(mContext, data);
        Toast.makeText(mContext, "该应用已加入下载队列", Toast.LENGTH_LONG).show();
    }
    
    /**
     * 客户端在后台时从通知栏启动客户端。
     */
    public void startClientFromBg(Context context)
    {
        // A receiver's context is not an Activity, so the new-task flag is required here too.
        Intent intent = new Intent(context, NotificationStartClientActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    
    /**
     * 启动客户端，并携带消息
     * 
     */
    public void startClientWithMsg(Context context, GNPushMessage msg)
    {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Targets the splash screen by class name, with the launcher action and category, as a
        // launch from the app icon would; setFlags below replaces any flags set earlier.
        intent.setClassName(context.getPackageName(), "com.iflytek.ui.SplashActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("from_msg_start_msg", msg);
        context.startActivity(intent);
    }
    
    /**
     * 检测客户端服务是否运行的方法。<br>
     * 
     * @return 该服务是否运行，true:是，false:否。
     */
    private boolean isClientRunning(Context context)
    {
        // Looks up the service by its class name within this app's package.
        return ServiceUtil.isServiceRunning(context.getApplicationContext(), KuRingManagerService.class.getName(), context.getPackageName());
    }
}

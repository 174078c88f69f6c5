/*
 * Holds process-wide state for the app as its Android Application object. onCreate binds and
 * starts the player service, initialises the caches and ConfigManager, and creates the request
 * sender. It then sends message 2 to the app handler and asks the ring id manager for a new id
 * when the stored one is not exactly 16 characters. Screens reach this object through getInstance
 * and read or set the values kept here: current activity, screen size, user token, counts, channel
 * id and an activity list. Several getters build their object when none exists and return it on
 * later calls. Play and message counts are mirrored to CacheForEverHelper under the user id from
 * ConfigManager.
 */
package com.iflytek.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.util.SparseArray;

import com.obtatec.rid.RidManager;
import com.obtatec.rid.RidManagerFactory;
import com.iflytek.bli.NetworkUtil;
import com.iflytek.cache.AudioInfoCache;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.cache.PraiseWork;
import com.iflytek.control.gnactivity.QueryColResResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.player.PlayerService;
import com.iflytek.ui.bussness.BussnessDefaults;
import com.iflytek.ui.create.soundfile.CheapMP3;
import com.iflytek.ui.create.soundfile.CheapSoundFile;
import com.iflytek.ui.helper.AppConfigInitializer;
import com.iflytek.ui.helper.ApplicationHelper;
import com.iflytek.ui.helper.StartupHelper;
import com.iflytek.ui.helper.StatEventManager;
import com.iflytek.utility.AppInitializer;
import com.iflytek.utility.ChannelUtils;
import com.iflytek.utility.DoNotDisturbSmsObserver;
import com.iflytek.utility.ImageCacheListener;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.GprsAlertSettings;
import com.iflytek.utility.PhoneNoDisturb;
import com.iflytek.utility.RequestSender;
import com.iflytek.utility.ScreenSize;
import com.iflytek.utility.ScreenSizeUtils;
import com.iflytek.utility.SmartBarUtils;
import com.iflytek.utility.TextLayoutUtils;
import com.youju.statistics.YouJuAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyApplication extends Application
{
	/**
	 * Static, so one observer serves every instance; it is created at the first registration and
	 * reused after that.
	 */
	private static DoNotDisturbSmsObserver smsObserver;
	/**
	 * Assigned by the constructor, so it refers to the most recently constructed application
	 * object.
	 */
	private static MyApplication instance = null;
	/**
	 * Static ring id. initRingId replaces it only with a non-blank id from the manager, and
	 * requests a new id unless this value has exactly 16 characters.
	 */
	public static String ringId = null;
	private RidManager ridManager;
	private ApplicationHelper uiHelper;
	PhoneNoDisturb noDisturb;
	private CheapMP3 cheapMp3;
	QueryConfigsResult queryConfigsResult;
	private Activity currentActivity;
	private Drawable backgroundDrawable;
	private edu.mit.mobile.android.imagecache.ImageCache imageCache;
	private ScreenSize screenSize;
	private RequestSender requestSender;
	boolean c3Enabled = false;
	private ServiceConnection serviceConnection = new PlayerServiceConnection(this);
	PlayerService playerService = null;
	Handler handler = new AppMessageHandler(this);
	/**
	 * Stays true until onCreate replaces it with the result of isMainProcess.
	 */
	private boolean inRingProcess = true;
	/**
	 * Mirrors the return of bindService. bindPlayerService and unbindPlayerService check it, so
	 * each acts only once per binding.
	 */
	private boolean serviceBound = false;
	/**
	 * Read from BussnessDefaults when the object is constructed; setUserToken replaces it.
	 */
	private String userToken = BussnessDefaults.getUserToken();
	/**
	 * -1 means the count has not been read from the cache yet; increasePlayCount loads it on first
	 * use.
	 */
	private int playCount = -1;
	private boolean pendingFlag = false;
	private int messageCount = -1;
	private boolean mobileDataAllowed = false;
	private boolean ready = false;
	private int pendingId = -1;
	private int startupCount = 0;
	private boolean startupDone = false;
	private boolean guideShown = false;
	private boolean serviceStarted = false;
	private boolean colorRingSetRecently = false;
	private boolean loginRequiredFlag = false;
	private boolean dialogShowing = false;
	private boolean backgroundFlag = false;
	/**
	 * Never goes below zero, because updateActiveCount guards the decrement; while it is above
	 * zero, setBackgroundFlag keeps backgroundFlag true.
	 */
	private int activeCount = 0;
	private UiMarker pendingTask = null;
	private List activityStack = new LinkedList();
	/**
	 * Created on the first addNotificationId call, so null means that no id has been recorded yet.
	 */
	private ArrayList notificationIds = null;
	public QueryColResResult colResResult = null;
	private Bitmap cachedBitmap = null;
	private int bitmapCount = 0;
	private Bitmap backgroundBitmap = null;
	private Bitmap foregroundBitmap = null;
	boolean noWifiTipShown = false;
	final SparseArray pendingCallbacks = new SparseArray();
	private String channelId = null;
	/**
	 * Counts getChannelId calls; when it reaches 10 while an id is known, the id is saved again
	 * and the count restarts.
	 */
	private int channelCheckCount = 0;
	private HashMap extraParams = new HashMap();
	private boolean smartBarPresent = false;
	PraiseWork praiseWork = null;
	private boolean smsObserverRegistered = false;
	private boolean startupFlag = false;
	private int retryCount = 0;
	/**
	 * A single Runnable instance that every scheduleRefresh call hands over again.
	 */
	private Runnable refreshTask = new LoadCacheTask(this);
	/**
	 * Starts as true and stays true when no package manager is available.
	 */
	private boolean geeUpgradeInstalled = true;
	private boolean pendingActivityInit = false;
	/**
	 * The setting that message 5 of the app handler saves.
	 */
	Object cachedSetting = null;
	
	/**
	 * True only when this process's name equals the package name (the application id), compared
	 * without case. Any secondary process of the app gets false.
	 */
	private boolean isMainProcess()
	{
		int pid = android.os.Process.myPid();
		ActivityManager am = ((ActivityManager)getSystemService(Context.ACTIVITY_SERVICE));
		for (ActivityManager.RunningAppProcessInfo processInfo : am.getRunningAppProcesses())
		{
			if (processInfo.pid == pid &&
				processInfo.processName.equalsIgnoreCase(getPackageName()))
			{
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Starts the service before binding it, so the service keeps running after the binding is
	 * dropped until unbindPlayerService stops it. If bindService returns false, the flag stays
	 * false and the next call tries again.
	 */
	private void bindPlayerService()
	{
		if (!serviceBound)
		{
			Intent intent = new Intent(this, PlayerService.class);
			startService(intent);
			serviceBound = bindService(intent, serviceConnection,
					Context.BIND_AUTO_CREATE);
		}
	}
	
	/**
	 * Unbinds before stopping, because a started service still has to be stopped explicitly.
	 * Resetting the flag lets a later bindPlayerService bind again.
	 */
	private void unbindPlayerService()
	{
		if (serviceBound)
		{
			unbindService(serviceConnection);
			serviceBound = false;
			stopService(new Intent(this, PlayerService.class));
		}
	}
	
	/**
	 * Caches the answer from SmartBarUtils. hasSmartBar returns this cached value, which is false
	 * until this method runs.
	 */
	final void refreshSmartBarState()
	{
		smartBarPresent = SmartBarUtils.hasSmartBar();
	}
	
	/**
	 * A NameNotFoundException from getApplicationInfo means the named package is absent, so the
	 * flag is set to false; a successful lookup sets it to true.
	 */
	private void checkGioneeUpgrade()
	{
		PackageManager pm = getPackageManager();
		if (pm != null)
		{
			try
			{
				pm.getApplicationInfo("com.obtatec.appupgrade", PackageManager.GET_ACTIVITIES);
				geeUpgradeInstalled = true;
			}
			catch (PackageManager.NameNotFoundException e)
			{
				geeUpgradeInstalled = false;
			}
		}
	}
	
	/**
	 * The constructor stores every instance it creates, so once the platform has built the
	 * application object this returns that object.
	 */
	public static synchronized MyApplication getInstance()
	{
		if (instance == null)
			instance = new MyApplication();
		return instance;
	}

	/**
	 * Can return null, for example before the service binding completes; ensurePlayerService
	 * rebinds in that case.
	 */
	public static PlayerService getPlayerService()
	{
		return getInstance().playerService;
	}

	public MyApplication()
	{
		instance = this;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate()
	{
		super.onCreate();

		// 判断是否是主进程
		inRingProcess = isMainProcess();
		// This runs in every process that creates the application object, whatever inRingProcess
		// holds.
		bindPlayerService();
		// Both caches are initialised here, before refreshCache queues its task through
		// CacheForEverHelper a few steps later.
		AudioInfoCache.init(this);
		CacheForEverHelper.init(this);

		ConfigManager manager = ConfigManager.getInstance();
		// ConfigManager is initialised with the application context before AppConfigInitializer
		// reads the stored configuration.
		manager.init(getApplicationContext());
		// The stored configuration is applied before any screen reads it.
		AppConfigInitializer.initConfigIfNeeded(this);
		refreshCache();
		// Created here rather than lazily so that onTerminate can cancel through it. getRequestSender
		// covers any call made before this point.
		requestSender = new RequestSender(handler);

		// Message 2 is queued on the handler rather than handled inside onCreate.
		handler.sendEmptyMessage(2);
		AppInitializer.getInstance().init();
		StartupHelper.init();
		StatEventManager.resetEventCount();
		// Resetting this lets checkNetworkAndNotify send message 6 in this process.
		noWifiTipShown = false;
		
		if (inRingProcess)
		{
		}
		checkGioneeUpgrade();
		YouJuAgent.init(this);
		
		// The manager must exist before initRingId reads from it.
		ridManager = RidManagerFactory.create(this);
		initRingId();
	}

	/**
	 * Takes the manager's stored id when it is non-blank; otherwise ringId keeps whatever it
	 * already held. A blank id, or one whose length is not 16, triggers requestRid. For example, a
	 * 12-character id is requested again, while a 16-character id is only logged.
	 */
	private void initRingId()
	{
		if (TextLayoutUtils.isNotBlank(ridManager.getRid()))
			ringId = ridManager.getRid();

		if (TextLayoutUtils.isBlank(ringId)
				|| ringId.length() != 16)
			ridManager.requestRid();
		else
			LogUtil.log("cyli8", "读取RID="+ringId);
	}

	@Override
	public void onLowMemory()
	{
		super.onLowMemory();
	}

	public void onMemoryLevel(int level)
	{
		
	}
	
	@Override
	public void onTerminate()
	{
		// requestSender is assigned in onCreate, so this expects onCreate to have run. Pending
		// requests are cancelled before the player is unbound and the audio cache is released.
		requestSender.cancelAll();
		unbindPlayerService();
		AudioInfoCache.release();
		super.onTerminate();
	}

	/**
	 * Cancels each recorded id but keeps the list, so a later call cancels the same ids again
	 * along with any new ones. An exception ends the loop, leaving the remaining ids uncancelled
	 * for this call, and is only printed.
	 */
	public void cancelNotifications()
	{
		try
		{
			if (this.notificationIds == null || this.notificationIds.isEmpty())
				return;
			
			NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
			Iterator it = this.notificationIds.iterator();
			while (it.hasNext())
			{
				Integer nid = (Integer)it.next();
				nm.cancel(nid.intValue());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void refreshCache()
	{
		// Hands a new InitSettingsTask to CacheForEverHelper.runAsync; onCreate calls this once
		// the configuration has been initialised.
		CacheForEverHelper.runAsync(new InitSettingsTask(this));
	}

	public void loadLocalConfig()
	{
		CacheForEverHelper.runAsync(new ConfigLoadTask(this));
	}

	/**
	 * Binding completes asynchronously, so right after a rebind this returns whatever
	 * playerService holds at that moment, which may still be null.
	 */
	public PlayerService ensurePlayerService()
	{
		if (playerService == null)
		{
			unbindPlayerService();
			bindPlayerService();
		}		
		return playerService;
	}

	private void onPendingActivity(Activity activity)
	{
		
	}
	
	/**
	 * The screen size is taken from the first activity passed here; later activities leave it
	 * unchanged.
	 */
	public void setCurrentActivity(Activity activity)
	{
		currentActivity = activity;
		obtainScreenSize(activity);
		
		if (pendingActivityInit)
		{
			onPendingActivity(currentActivity);
			pendingActivityInit = false;
		}
	}

	public PhoneNoDisturb getNoDisturb()
	{
		if (noDisturb == null)
		{
			// Built with fixed arguments on the first request and reused afterwards.
			noDisturb = new PhoneNoDisturb(null, 23, 0, 7, 0);
		}		
		return noDisturb;
	}
	
	public void registerSmsObserver()
	{
		if (!smsObserverRegistered)
		{
			if (smsObserver == null)
				smsObserver = new DoNotDisturbSmsObserver(new Handler(), getInstance());
			// Passing true for notifyForDescendants also reports changes under the SMS URI. The
			// flag set below keeps this object from registering twice.
			getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsObserver);
			smsObserverRegistered = true;
		}
	}
	
	public void clearCurrentActivity(Activity activity)
	{
		// The argument is not compared with the stored activity; any call clears it.
		currentActivity = null;
	}

	/**
	 * Only the first activity's screen size is kept. setScreenSize is the way to overwrite it.
	 */
	public ScreenSize obtainScreenSize(Activity activity)
	{
		if (screenSize == null)
		{
			screenSize = ScreenSizeUtils.getScreenSize(activity);
		}
		return screenSize;
	}

	public void markReady()
	{
		ready = true;
	}
	
	public CheapSoundFile getCheapSoundFile()
	{
		return cheapMp3;
	}
	
	public void setCheapMp3(CheapMP3 mp3)
	{
		cheapMp3 = mp3;
	}
	
	public void releaseCheapMp3()
	{
		// Calls clear on the held file before dropping the reference, and does nothing when no
		// file is held.
		if (cheapMp3 != null)
		{
			cheapMp3.clear();
			cheapMp3 = null;
		}
	}
	
	public Activity getCurrentActivity()
	{
		return currentActivity;
	}
	
	public void addNotificationId(int nid)
	{
		if (this.notificationIds == null)
			this.notificationIds = new ArrayList();
		// Duplicate ids are kept; each copy is cancelled in turn by cancelNotifications.
		this.notificationIds.add(Integer.valueOf(nid));
	}
	
	public void setC3Enabled(boolean enabled)
	{
		c3Enabled = enabled;
	}
	
	public QueryColResResult getColResResult()
	{
		return colResResult;
	}

	public void setColResResult(QueryColResResult result)
	{
		colResResult = result;
	}
	
	public void setUiHelper(ApplicationHelper helper)
	{
		uiHelper = helper;
	}
	
	/**
	 * Looks in memory first, then in the persistent cache, and finally falls back to a fresh
	 * default object. The default is stored, so later calls skip the cache read until
	 * setQueryConfigsResult replaces it.
	 */
	public QueryConfigsResult getQueryConfigsResultOrDefault()
	{
		if (queryConfigsResult == null)
			queryConfigsResult = CacheForEverHelper.readQueryConfigsResult();
		
		if (queryConfigsResult == null)
		{
			//如果没有缓存到数据,创建默认数据放在内存
			queryConfigsResult = new QueryConfigsResult();
			return queryConfigsResult;
		}			
		return queryConfigsResult;
	}
	
	public void setQueryConfigsResult(QueryConfigsResult configsResult)
	{
		queryConfigsResult = configsResult;
	}
	
	/**
	 * While activeCount is above zero the flag is forced to true. With activeCount 2,
	 * setBackgroundFlag(false) leaves it true; with activeCount 0 it becomes false.
	 */
	public void setBackgroundFlag(boolean flag)
	{
		backgroundFlag = flag;
		if (activeCount > 0)
			backgroundFlag = true;	
	}
	
	public boolean hasSmartBar()
	{
		return smartBarPresent;
	}
	
	public void setColorRingSetRecently(boolean recent)
	{
		colorRingSetRecently = recent;
	}
	
	/**
	 * false adds one and true subtracts one, never going below zero. For example, three decreases
	 * starting from 1 end at 0.
	 */
	public void updateActiveCount(boolean decrease)
	{
		if (!decrease)
			activeCount++;
		else if (activeCount > 0)
			activeCount--;
	}
	
	/**
	 * Creates a sender on the app handler if none exists yet; onCreate also assigns a new one.
	 */
	public RequestSender getRequestSender()
	{
		if (requestSender == null)
			requestSender = new RequestSender(handler);
		
		return requestSender;
	}
	
	/**
	 * Configured once, on first use: the maximum cache size is set to 4,194,304, the memory cache
	 * size to 204,800, and the compress format to PNG at quality 100. RGB_565 is chosen only when
	 * the system reports low memory and available memory is at most 419,430,400 bytes. Both
	 * conditions must hold; otherwise ARGB_8888 is used.
	 */
	public edu.mit.mobile.android.imagecache.ImageCache getImageCache()
	{
		if (imageCache == null)
		{
			imageCache = edu.mit.mobile.android.imagecache.ImageCache.getInstance(this);
			imageCache.setCacheMaxSize(1024 * 1024 * 4);
			imageCache.setCompressFormat(Bitmap.CompressFormat.PNG);
			imageCache.setCompressQuality(100);
			ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
			am.getMemoryInfo(info);
			if (info.availMem <= 1024 * 1024 * 400L && info.lowMemory)
			{
				//低内存时用565 节省内存
				imageCache.setBitmapConfig(Bitmap.Config.RGB_565);
			}
			else
				imageCache.setBitmapConfig(Bitmap.Config.ARGB_8888);
			imageCache.registerOnImageLoadListener(new ImageCacheListener());
			imageCache.setMemoryCacheSize(1024 * 200);
		}
	
		return imageCache;
	}
	
	public void setBackgroundDrawable(Drawable background)
	{
		// A null argument is only logged, and the previous drawable stays in place.
		if(background != null)
		{
			backgroundDrawable = background;
			LogUtil.log("cyli8","set不为空");
		}else
		{
			LogUtil.log("cyli8","set为空");
		}
	}
	
	public Drawable getBackgroundDrawable()
	{
		if(backgroundDrawable!=null)
		{
			return backgroundDrawable;
		}
		return null;
	}
	
	public ScreenSize getScreenSize()
	{
		return screenSize;
	}
	
	/**
	 * Unlike obtainScreenSize, this always replaces the stored size.
	 */
	public void setScreenSize(Activity activity)
	{
		screenSize = ScreenSizeUtils.getScreenSize(activity);
	}
	
	public void setUserToken(String token)
	{
		userToken = token;
	}
	
	public String getUserToken()
	{
		return userToken;
	}
	
	public void setPlayCount(int playCount)
	{
		this.playCount = playCount;
		// getConfigInfo() is used without a null check, so the configuration must already be
		// loaded. The count is saved under the current user's id.
		CacheForEverHelper.savePlayCount(ConfigManager.getInstance().getConfigInfo().getUserId(), playCount);
	}
	
	/**
	 * -1 marks a count that has not been read yet. If 4 is stored for the user, the first call
	 * loads 4, raises it to 5 and saves 5; later calls only add one and save.
	 */
	public void increasePlayCount()
	{
		String userId = ConfigManager.getInstance().getConfigInfo().getUserId();
		if (playCount == -1)
			playCount = CacheForEverHelper.getPlayCount(userId);
		playCount++;
		CacheForEverHelper.savePlayCount(userId, playCount);
	}
	
	public void setMessageCount(int messageCount)
	{
		this.messageCount = messageCount;
		CacheForEverHelper.saveMessageCount(ConfigManager.getInstance().getConfigInfo().getUserId(), messageCount);
	}
	
	public void setDialogShowing(boolean showing)
	{
		dialogShowing = showing;
	}
	
	public void pushActivity(Activity activity)
	{
		if (activityStack == null)
			activityStack = new LinkedList();
		// Duplicates are allowed, and popActivity removes only the first matching entry.
		activityStack.add(activity);
	}
	
	public void popActivity(Activity activity)
	{
		if (activityStack != null)
			activityStack.remove(activity);
	}
	
	public void clearActivityStack()
	{
		if (activityStack != null)
			activityStack.clear();
	}
	
	/**
	 * 设置是否允许移动网络
	 * @param allowed 是否允许
	 */
	public void setMobileDataAllowed(boolean allowed)
	{
		mobileDataAllowed = allowed;
	}
	
	/**
	 * Message 6 is sent only for a non-blank, non-wifi network type when the alert is enabled.
	 * noWifiTipShown is not changed here, so repeated calls can send it again.
	 */
	public void checkNetworkAndNotify()
	{
		if (!noWifiTipShown)
		{
			String netType = NetworkUtil.getNetworkType(this);
			if (!"wifi".equalsIgnoreCase(netType) &&
				!TextLayoutUtils.isBlank(netType) && GprsAlertSettings.getInstance(this).isGprsAlertEnabled())
			{
				handler.sendEmptyMessage(6);
			}
		}
	}
	
	/**
	 * Takes effect only while the configuration reports a logged-in user; otherwise the flag keeps
	 * its previous value.
	 */
	public void setLoginRequiredFlag(boolean flag)
	{
		ConfigInfo configInfo = ConfigManager.getInstance().getConfigInfo();
		if (configInfo != null && configInfo.isLogin())
			loginRequiredFlag = flag;
	}
	
	/**
	 * Reads the id from memory, then from the cache, then from ChannelUtils, saving any value it
	 * reads from ChannelUtils. Every call increments channelCheckCount, and when the count reaches
	 * exactly 10 with an id present, the id is saved again and the count resets.
	 */
	public String getChannelId()
	{
		if (channelId == null)
		{
			channelId = CacheForEverHelper.getChannelId();
		}

		channelCheckCount++;
		if (channelId == null)
		{
			channelId = ChannelUtils.readChannelId(this);
			CacheForEverHelper.saveChannelId(channelId);
		}
		else if (channelCheckCount == 10)
		{
			channelCheckCount = 0;
			CacheForEverHelper.saveChannelId(channelId);
		}
		
		// 首字符不是字母或数字的渠道号视为无效
		if (TextLayoutUtils.isNotBlank(channelId))
		{
			// Only the first character is tested. "a01" is returned as it is, while "-a01" yields
			// null even though the field keeps "-a01".
			String firstChar = channelId.substring(0, 1);
			Pattern pattern = Pattern.compile("[a-zA-Z0-9]");
			Matcher matcher = pattern.matcher(firstChar);
			if (!matcher.find())
				return null;			
		}
		return channelId;
	}
	
	/**
	 * Sets up the image cache, with its load listener, before the first screen shows images.
	 */
	public void initCacheListener()
	{
		getImageCache();
	}
	
	public void scheduleRefresh()
	{
		// Hands the same LoadCacheTask instance to CacheForEverHelper.runAsync on each call.
		CacheForEverHelper.runAsync(refreshTask);
	}
}

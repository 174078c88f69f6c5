/*
 * Shows a dialog-style screen for opening the ring business. onCreate reads the registration type
 * from the intent and flags from the ConfigManager configuration, and from them picks openState 1
 * to 5. refreshViews then shows one of four content layouts, chooses between the normal and
 * free-flow button rows, and sets the titles and labels for that state. onClick acts on the same
 * state: it opens the dialer with the operator number, asks OpenRingHandler to open the business
 * with this activity as listener, or shows a message and closes. The success callback updates the
 * stored configuration and audio caches and finishes with RESULT_OK.
 */
package com.iflytek.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cache.AudioInfoCache;
import com.iflytek.control.dialog.FeeTextHelper;
import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.openring.OpenRingResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.ui.bussness.BussnessManager;
import com.iflytek.ui.bussness.OnBussnessListener;
import com.iflytek.ui.bussness.OpenRingHandler;
import com.iflytek.ui.helper.HtmlImageHelper;
import com.iflytek.utility.ClickStatistics;
import com.iflytek.utility.ScreenSizeUtils;
import com.iflytek.utility.LogUtil;

public class OpenBizActivity extends CustomBaseActivity implements View.OnClickListener,
		OnBussnessListener
{	
	private TextView titleText;
	
	private TextView permissionDesc1;
	private TextView permissionDesc2;
	private TextView permissionDesc3;
	private TextView permissionDesc4;
	
	private LinearLayout canOpenLayout;
	private TextView openFeeView;
	
	private LinearLayout cannotOpenLayout;
	private TextView cannotOpenDesc;
	
	private LinearLayout unsupportLayout;
	private TextView unsupportDesc1;
	private TextView unsupportDesc2;
	
	private LinearLayout openRingOnlyLayout;
	private TextView openRingOnlyDesc;
	private TextView ringOnlyFeeView;
	
	private View normalOperatorLayout;
	private TextView okButton;
	private View cancelButton;
	
	private View freeFlowOperatorLayout;
	private View freeFlowUpgradeButton;
	private View normalUpgradeButton;
	private View freeFlowCancelButton;
	
	/**
	 * Read from the tag_ring_reg_type extra and -1 when that extra is missing; only 1, 2 and 3
	 * lead to a state.
	 */
	private int ringRegType;
	private String fromPageType;
	private String tagName = null;
	
	private String ringTypeName = null;
	private String businessName = null;
	
	/**
	 * Set once in onCreate. In state 1 onClick dials the operator; states 2 and 3 show the open or
	 * the upgrade fee and request opening; state 4 is the unsupported case; state 5 shows the
	 * ring-only layout. It stays -1 when ringRegType matches none of these.
	 */
	private int openState = -1;
	
	@Override
	protected void onCreate(Bundle saveInstance)
	{
		super.onCreate(saveInstance);
		ringTypeName = getRingTypeName(this);
		businessName = getBusinessName(this);
		
		//未登录
		ConfigInfo configInfo = ConfigManager.getInstance().getConfigInfo();
		
		String caller = configInfo.getCaller();
		if(caller == null || "".equalsIgnoreCase(caller)){
			// finish() only schedules closing, so without a caller number the rest of onCreate
			// still runs and builds the views.
			finish();
		}
		
		fromPageType = getIntent().getStringExtra("tag_from_pagetype");
		ringRegType = getIntent().getIntExtra("tag_ring_reg_type", -1);
		// getIntExtra returns -1 when the extra is absent; that case is only logged and leads to
		// no state.
		if (-1 == ringRegType) {
			LogUtil.log("RegisterDiyRingActivity", "出错");
		}
		
		Intent diyIntent = getIntent();
		if (null != diyIntent) {
			tagName = diyIntent.getStringExtra("tag_name");
		}
		
		setContentView(R.layout.open_ring_diyring_dialog);
		
		titleText = (TextView) findViewById(R.id.title);
		
		permissionDesc1 = (TextView)findViewById(R.id.permission_desc1);
		permissionDesc2 = (TextView)findViewById(R.id.permission_desc2);
		permissionDesc3 = (TextView)findViewById(R.id.permission_desc3);
		permissionDesc4 = (TextView)findViewById(R.id.permission_desc4);
		
		canOpenLayout = (LinearLayout)findViewById(R.id.canopen_tip_layout);
		openFeeView = (TextView)findViewById(R.id.open_fee);
		
		cannotOpenLayout = (LinearLayout)findViewById(R.id.cannot_open_ring_layout);
		cannotOpenDesc = (TextView)findViewById(R.id.cannot_open_ring_desc);
		
		unsupportLayout = (LinearLayout)findViewById(R.id.unsupport_open_diyring_layout);
		unsupportDesc1 = (TextView)findViewById(R.id.unsupport_diyring_desc1);
		unsupportDesc2 = (TextView)findViewById(R.id.unsupport_diyring_desc2);
		
		openRingOnlyLayout = (LinearLayout)findViewById(R.id.open_ring_only_layout);
		openRingOnlyDesc = (TextView)findViewById(R.id.open_ring_only_desc);
		ringOnlyFeeView = (TextView)findViewById(R.id.open_fee1);
				
		normalOperatorLayout = findViewById(R.id.normal_operator_layout);
		okButton = (TextView) findViewById(R.id.dlg_ok);
		cancelButton = findViewById(R.id.dlg_cancel);
		
		freeFlowOperatorLayout = findViewById(R.id.freeflow_operator_layout);
		freeFlowUpgradeButton = findViewById(R.id.upgrade_free_flow_btn);
		normalUpgradeButton = findViewById(R.id.upgrade_normal_btn);
		freeFlowCancelButton = findViewById(R.id.dlg_cancel2);
		
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		freeFlowUpgradeButton.setOnClickListener(this);
		normalUpgradeButton.setOnClickListener(this);
		freeFlowCancelButton.setOnClickListener(this);
		
		boolean setable = configInfo.isRingtoneSetable();
		boolean openable = configInfo.isCanOpenDiyRing();
		
		// Type 3 needs both setable and openable, then splits on isNeedOpenOnOfficeWebsite into
		// state 1 or 2. Type 1 checks only the website flag and gets 1 or 5. Type 2 needs both
		// flags for state 3 and gets 4 otherwise. For example, type 1 with neither flag set still
		// reaches state 5.
		if (ringRegType == 3)
		{
			if (setable && openable)
			{
				if (configInfo.isNeedOpenOnOfficeWebsite())
				{
					// 需去官网开通
					openState = 1;
				}
				else
				{
					openState = 2;
				}
			}
			else
				openState = 4;
		}
		else if (ringRegType == 1)
		{
			if (configInfo.isNeedOpenOnOfficeWebsite())
			{
				//去官网
				openState = 1;
			}
			else
			{
				openState = 5;
			}
		}
		else if (ringRegType == 2)
		{
			if (setable && openable)
				openState = 3;
			else
				openState = 4;
		}
		
		refreshViews();
	}
		
	/**
	 * 判断使用的是炫铃还是彩铃，联通用户用炫铃，否则用彩铃
	 */
	public static String getRingTypeName(Context context)
	{
		ConfigInfo info = ConfigManager.getInstance().getConfigInfo();
		if (info != null)
		{
			AccountInfo accountInfo = info.getAccountInfo();
			if (accountInfo != null && accountInfo.mOptType == 2)
				return context.getResources().getString(R.string.xuanling);
		}
		return context.getResources().getString(R.string.ring);
	}
	
	/**
	 * 获取业务名字，联通用户使用联通业务名
	 */
	public static String getBusinessName(Context context)
	{
		ConfigInfo info = ConfigManager.getInstance().getConfigInfo();
		if (info != null)
		{
			AccountInfo accountInfo = info.getAccountInfo();
			if (accountInfo != null && accountInfo.mOptType == 2)
				return context.getString(R.string.unicom_business_name);
		}
		return context.getString(R.string.business_name);
	}
	
	/**
	 * 联网开通业务
	 */
	private void requestOpen(String cpno)
	{
		ConfigInfo info = ConfigManager.getInstance().getConfigInfo();
		String user = info.getCaller();
		OpenRingHandler handler = BussnessManager.getInstance().getOpenRingHandler();
		handler.setListener(this);
		handler.openBusiness(this, user, null, ringRegType, cpno, "");
	}
	
	private void reportClick(String string)
	{
		
	}
	
	private void reportEvent(String string)
	{
	}
	
	/**
	 * Fills the four permission lines, then handles openState case by case. The permission
	 * TextViews are appended to rather than set, so this expects a single call per created view.
	 * With openState -1 no branch runs, and each layout keeps the visibility given in the XML
	 * layout.
	 */
	private void refreshViews()
	{
		String permissionStr1 = String.format(
				getString(R.string.open_diyring_permisson_tip2), tagName,
				ringTypeName);
		permissionDesc1.setText(permissionStr1);
		
		permissionDesc2.append(getString(R.string.open_diyring_tip1));
		permissionDesc2.append(HtmlImageHelper.getInstance().getKuyinSmallTag(this));
		permissionDesc2.append(String.format(getString(R.string.open_diyring_tip2), ringTypeName));
		
		String permissionDesc3Str = String.format(
				getString(R.string.diyring_permission_tip), ringTypeName);
		permissionDesc3.setText(permissionDesc3Str);
		
		permissionDesc4.append(getString(R.string.open_diyring_tip3));
		permissionDesc4.append(HtmlImageHelper.getInstance().getKuyinSmallTag(this));
		permissionDesc4.append(ringTypeName);
		
		// The weight is changed on the button's own params object during onCreate, before the
		// first layout pass reads it. States use weight 2, except state 1, which uses 3; the
		// free-flow row leaves it unchanged.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)okButton.getLayoutParams();
		ConfigInfo configInfo = ConfigManager.getInstance().getConfigInfo();
		if (openState == 3)
		{
			canOpenLayout.setVisibility(View.VISIBLE);
			cannotOpenLayout.setVisibility(View.GONE);
			unsupportLayout.setVisibility(View.GONE);
			openRingOnlyLayout.setVisibility(View.GONE);
			
			titleText.setText(String.format(getString(R.string.open_diyring_title),
					businessName));
			// Titles shrink to 16sp when the ScreenSizeUtils width is below 720. For example, a
			// width of 480 gets 16sp, while 720 keeps the size set in the layout.
			if (ScreenSizeUtils.getScreenSize(this).width < 720)
			{
				titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			}
			
			CharSequence openFeeStr = null;
			// When free-flow fees are supported, the free-flow row replaces the normal buttons and
			// its fee text comes from the matching FeeTextHelper method. A null fee hides the fee
			// view.
			if (configInfo.isSupportFreeFlowFee())
			{
				freeFlowOperatorLayout.setVisibility(View.VISIBLE);
				normalOperatorLayout.setVisibility(View.GONE);
				openFeeStr = FeeTextHelper.getFreeFlowUpgradeFee(this);
			}
			else
			{
				freeFlowOperatorLayout.setVisibility(View.GONE);
				normalOperatorLayout.setVisibility(View.VISIBLE);
				openFeeStr = FeeTextHelper.getUpgradeFee(this);
				okButton.setText("霸气升级！");
				params.weight = 2;
			}
			if (openFeeStr != null)
			{
				openFeeView.setText(openFeeStr);
			}
			else
			{
				openFeeView.setVisibility(View.GONE);
			}
			reportClick("27");
		}
		else if (openState == 2)
		{
			// Same as state 3, except that the open fees are shown instead of the upgrade fees.
			canOpenLayout.setVisibility(View.VISIBLE);
			cannotOpenLayout.setVisibility(View.GONE);
			unsupportLayout.setVisibility(View.GONE);
			openRingOnlyLayout.setVisibility(View.GONE);
			
			titleText.setText(String.format(getString(R.string.open_diyring_title),
					businessName));
			if (ScreenSizeUtils.getScreenSize(this).width < 720)
			{
				titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			}
			
			CharSequence openFeeStr = null;
			if (configInfo.isSupportFreeFlowFee())
			{
				freeFlowOperatorLayout.setVisibility(View.VISIBLE);
				normalOperatorLayout.setVisibility(View.GONE);
				openFeeStr = FeeTextHelper.getFreeFlowOpenFee(this);
			}
			else
			{
				freeFlowOperatorLayout.setVisibility(View.GONE);
				normalOperatorLayout.setVisibility(View.VISIBLE);
				openFeeStr = FeeTextHelper.getOpenFee(this);
				okButton.setText("霸气升级！");
				params.weight = 2;
			}
			if (openFeeStr != null)
			{
				openFeeView.setText(openFeeStr);
			}
			else
			{
				openFeeView.setVisibility(View.GONE);
			}
			reportClick("27");
		}
		else if (openState == 1)
		{
			canOpenLayout.setVisibility(View.GONE);
			cannotOpenLayout.setVisibility(View.VISIBLE);
			unsupportLayout.setVisibility(View.GONE);
			openRingOnlyLayout.setVisibility(View.GONE);
			
			titleText.setText(String.format(getString(R.string.open_ring_title), ringTypeName));
			// Type 3 gets the shorter description, which holds only the ring type name; other
			// types also include tagName.
			if (ringRegType == 3)
				cannotOpenDesc.setText(String.format(getString(R.string.open_ring_desc2),
					ringTypeName));
			else
				cannotOpenDesc.setText(String.format(getString(R.string.open_ring_desc),
					ringTypeName, tagName, ringTypeName));
			
			freeFlowOperatorLayout.setVisibility(View.GONE);
			normalOperatorLayout.setVisibility(View.VISIBLE);
			// The label carries the operator number from the configuration, the same number that
			// case 1 of onClick dials.
			String btnTip = String.format(getString(R.string.open_ring_by_caller_btn_tip),
					ConfigManager.getInstance().getConfigInfo().getOptCompanyCaller(),
					ringTypeName);
			okButton.setText(btnTip);
			okButton.setTextSize(17);
			params.weight = 3;
		}
		else if (openState == 4)
		{
			canOpenLayout.setVisibility(View.GONE);
			cannotOpenLayout.setVisibility(View.GONE);
			unsupportLayout.setVisibility(View.VISIBLE);
			openRingOnlyLayout.setVisibility(View.GONE);
			
			titleText.setText("抱歉~好像不能设置");
			// Appended like the permission lines, so the text accumulates if this runs more than
			// once.
			unsupportDesc1.append(getString(R.string.unsupport_diyring_desc1));
			unsupportDesc1.append(HtmlImageHelper.getInstance().getKuyinSmallTag(this));
			unsupportDesc1.append(getString(R.string.unsupport_diyring_desc2));
			
			unsupportDesc2.setText(String.format(
					getString(R.string.unsupport_diyring_desc3), ringTypeName));
			
			freeFlowOperatorLayout.setVisibility(View.GONE);
			normalOperatorLayout.setVisibility(View.VISIBLE);
			okButton.setText("知道了");
			params.weight = 2;
		}
		else if (openState == 5)
		{
			canOpenLayout.setVisibility(View.GONE);
			cannotOpenLayout.setVisibility(View.GONE);
			unsupportLayout.setVisibility(View.GONE);
			openRingOnlyLayout.setVisibility(View.VISIBLE);
			
			titleText.setText(String.format(getString(R.string.open_ring_title),
					ringTypeName));
			openRingOnlyDesc.setText(String.format(getString(R.string.open_ring_desc),
					ringTypeName, tagName, ringTypeName));
			// State 5 shows this fixed fee text instead of a value from FeeTextHelper.
			ringOnlyFeeView.setText("资费：详询当地运营商");
			
			freeFlowOperatorLayout.setVisibility(View.GONE);
			normalOperatorLayout.setVisibility(View.VISIBLE);
			okButton.setText("愉快滴开通");
			params.weight = 2;
		}
	}
	
	@Override
	public void onClick(View v)
	{
		// okButton and the normal upgrade button share the state switch; a state without a case,
		// such as -1, does nothing.
		if (v == okButton || v == normalUpgradeButton)
		{
			switch (openState)
			{
			case 1:
				{
					//拨打运营商电话
					Intent callIntent = new Intent();
					callIntent.setAction(Intent.ACTION_DIAL);
					String telNumber = ConfigManager.getInstance().getConfigInfo().getOptCompanyCaller();
					// ACTION_DIAL only opens the dialer with the number filled in; it does not
					// place the call.
					callIntent.setData(Uri.parse("tel:" + telNumber));
					startActivity(callIntent);
				}
				break;
			case 2:
			case 3:
			case 5:
				// States 2, 3 and 5 send code "0001"; the free-flow button below sends "0002".
				requestOpen("0001");
				reportEvent("26");
				break;
			case 4:
				toast("很抱歉，你所在的地市暂不支持");
				finish();
				break;
			}
		}
		else if (v == freeFlowUpgradeButton)
		{
			//免流量升级
			requestOpen("0002");
		}
		else if (v == cancelButton || v == freeFlowCancelButton)
		{
			reportEvent("27");
			// finish() does not end this method, so the statistics below still run. They are
			// recorded only for types 2 or 3 in states 2 or 3.
			finish();
			
			if(((ringRegType == 3) || (ringRegType == 2)) && ((openState == 3) || (openState == 2)))
			{
				ClickStatistics.record(this, "click_lvzuan_open_lvzuan_cancel");
				reportClick("28");
			}

		}
	}
	
	@Override
	public void onDiyRingtoneSuccess(int ringRegType,
			ProtocolRequest request,
			BaseResult result)
	{
		// The cast expects the open handler to pass an OpenRingResult; any other type throws
		// ClassCastException.
		OpenRingResult orResult = (OpenRingResult)result;
		
		ConfigInfo configInfo = ConfigManager.getInstance().getConfigInfo();
		configInfo.setUserBussnessInfo(orResult.getUserBussnessInfo());
		// Marks status "1" in the configuration, then removes the audio cache and its index for
		// "1" under the current user id, so no old entries remain for that key.
		configInfo.setUserDIYRingStatus2(
				"1", true, this);
		configInfo.setUserRingStatus2("1", true);
		AudioInfoCache.removeCache("1", 
				configInfo.getUserId());
		AudioInfoCache.removeCacheIndex("1", 
				configInfo.getUserId());
		
		// The result is set before finish so that the calling screen receives RESULT_OK.
		setResult(RESULT_OK);
		finish();
	}
	
	@Override
	public void onNeedRegRingtoneUser(int ringRegType, String errCode)
	{
		
	}
	
	@Override
	public void onDiyTipError(String error)
	{
		Toast.makeText(this, error, Toast.LENGTH_LONG).show();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// Paired with flowerCollectorPageStart in onResume, so each visible period of this screen
		// is opened and closed.
		flowerCollectorPageEnd();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		flowerCollectorPageStart();
	}
}

/*
 * Asks the user whether to upgrade, showing a prepared message with upgrade and cancel buttons.
 * Clicks only record the choice in upgradeClicked and dismiss. The dismiss listener set by
 * UpgradeManager then reads isUpgradeClicked to start the download or report a cancel. With
 * forceUpgrade, the first Back or cancel shows a hint and leaves the dialog open, and the next one
 * closes it.
 */
package com.iflytek.ui.gioneeupgrade;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.gionee.ringdiyclient.R;

public class UpgradeDialog extends Dialog implements View.OnClickListener{
	
	private View upgradeButton;
	private View cancelButton;
	private TextView titleView,contentView;
	private String content = "";
	private boolean forceUpgrade=false;
	/**
	 * Shared by Back and cancel, so the hint appears at most once per dialog, whichever is pressed
	 * first.
	 */
	private boolean hintShown = false;
	private boolean upgradeClicked = false;
	
	public UpgradeDialog(Context context, String content,boolean forceUpgrade) {
		super(context, R.style.ListDialog_Theme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
		getWindow().setWindowAnimations(R.style.dialog_pop_anim);
		
		setCancelable(true);
		// Touching outside closes the dialog even on a forced upgrade, with upgradeClicked still
		// false, so it counts as a cancel.
		setCanceledOnTouchOutside(true);
		
		this.content = content;
		this.forceUpgrade = forceUpgrade;
	}
	
	/**
	 * Read by the dismiss listener; it stays false for Back, outside touches and cancel.
	 */
	public boolean isUpgradeClicked() {
		return upgradeClicked; 
	}
	
	@Override
	public void onBackPressed() {
		if(forceUpgrade && !hintShown){
			hintShown = true;
			Toast.makeText(getContext(), R.string.force_upgrade_hint, Toast.LENGTH_LONG).show();
		}else{
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.upgrade_btn:
			upgradeClicked = true;
			break;
		case R.id.cancel_btn:
			//on a forced upgrade the first cancel only shows a hint
			if(forceUpgrade && !hintShown){
				hintShown = true;
				Toast.makeText(getContext(), R.string.force_upgrade_hint, Toast.LENGTH_LONG).show();
				return;
			}
			upgradeClicked = false;
			break;
		}
		// Reached for upgrade and for a cancel that is let through; the dismissal triggers the
		// listener that acts on upgradeClicked.
		dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gionee_upgrade_dialog_layout);
		titleView = (TextView) findViewById(R.id.upgrade_title_tv);
		contentView = (TextView) findViewById(R.id.upgrade_content_tv);
		upgradeButton = findViewById(R.id.upgrade_btn);
		cancelButton = findViewById(R.id.cancel_btn);		
		String name = getContext().getString(R.string.app_name);
		titleView.setText(getContext().getString(R.string.upgrade_title, name));
		contentView.setText(content);
		upgradeButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}
}

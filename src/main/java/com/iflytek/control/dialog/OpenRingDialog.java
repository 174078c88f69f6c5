/*
 * Builds a two-button dialog that offers to dial a fixed service number. The layout and BaseDialog
 * are created lazily on the first showDialog call. OK starts a dial intent, with push animations
 * when the context is an AnimationActivity, and both buttons close the dialog.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.ui.AnimationActivity;

public class OpenRingDialog implements View.OnClickListener {

	private TextView descView;

	private TextView okButton;

	private View cancelButton;

	private Context context;
	
	private BaseDialog dialog;
	
	public OpenRingDialog(Context context) {
		super();
		this.context = context;
	}

	
	private void initViews()
	{

		View root = LayoutInflater.from(context).inflate(R.layout.please_call_opencolorring_dialog, null);
		descView = (TextView) root.findViewById(R.id.desc);
		okButton = (TextView) root.findViewById(R.id.dlg_ok);
		cancelButton = root.findViewById(R.id.dlg_cancel);
		
		
		// 事件处理
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		dialog= new BaseDialog(context);
		dialog.setContentView(root);

		updateText();
	}
	
	
	private void updateText() {

		descView.setText(R.string.open_ring_by_caller);

		// The button tip is a format string filled with the number and a second fixed string, so
		// its placeholders must take two string arguments.
		String btnText = String.format(
				context.getString(R.string.open_ring_by_caller_btn_tip),
				"12530222", "\u5f69\u94c3");

		okButton.setText(btnText);
	}
	
	
	public void showDialog()
	{
			
			// Views exist only after the first call, so later calls show the same dialog instead
			// of inflating again.
			if(dialog == null)
			{
				initViews();
			}
			dialog.show();

	}
	
	
	public void dismissDialog() 
	{
		if(dialog != null)
		{
			dialog.dismiss();
		}
	}
	
	@Override
	public void onClick(View v)
	{
	

		if (v == okButton)
		{		
		
				
				Intent intent = new Intent();
				// ACTION_DIAL opens the dialer with the number filled in rather than placing the
				// call, so no call permission is needed.
				intent.setAction(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:12530222"));
				
				if(context instanceof AnimationActivity)
				{
					
					((AnimationActivity) context).startActivity(intent,R.anim.push_left_in,R.anim.push_right_out) ;
				}
				else
				{
					context.startActivity(intent) ;
				}

				dismissDialog();

		}
		else if (v == cancelButton)
		{
			dismissDialog();
		}

	}

}

/*
 * Shows a confirmation dialog for setting a color ring or a suit, filling title, deadline and fee
 * lines from the constructor strings and hiding any line whose value is blank. The dialog is built
 * lazily on the first show and then reused. The OK and cancel views route to onClick, which
 * notifies the ConfirmListener, dismisses the dialog and records a click statistic. close and
 * dismiss do nothing before the dialog has been built.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.ui.ConfigManager;
import com.iflytek.utility.ClickStatistics;
import com.iflytek.utility.DateFormatter;
import com.iflytek.utility.TextLayoutUtils;

/**
 * 确认设置彩铃、套铃的对话框
 */
public class NormalColorRingDialog implements android.view.View.OnClickListener,Dismissible {
	private String ringName;
	private String suitName;
	private String fee;
	private String feeDesc;
	private String deadline;
	private ConfirmListener listener;

	private Context context;
	private BaseDialog dialog;
	private TextView titleView,deadlineView,feeView;
	private View okView,cancelView;

	public NormalColorRingDialog(Context context,String ringName,String feeDesc,String fee,
			String deadline,String suitName,ConfirmListener listener) {
		this.context=context;
		this.fee=fee;
		this.deadline=deadline;
		this.ringName=ringName;
		this.feeDesc=feeDesc;
		this.suitName=suitName;
		this.listener=listener;
	}

	private void buildDialog() {
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.set_normalcolorring_dialog, null);
		titleView=(TextView)contentView.findViewById(R.id.title);
		deadlineView=(TextView)contentView.findViewById(R.id.deadline);
		feeView=(TextView)contentView.findViewById(R.id.fee);
		okView = contentView.findViewById(R.id.dlg_ok);
		cancelView = contentView.findViewById(R.id.dlg_cancel);
		
		okView.setOnClickListener(this);
		cancelView.setOnClickListener(this);
		
		dialog = new BaseDialog(context);
		dialog.setContentView(contentView);

		// A non-blank suit name takes precedence and ringName is then ignored. Otherwise the title
		// names the ring together with the configured color-ring label, or is hidden when ringName
		// is blank too.
		if (TextLayoutUtils.isNotBlank(suitName)) {
			String text = String.format(context
					.getString(R.string.set_normalring_suit_title), suitName);
			titleView.setText(text);
		} else {
			String colorring=ConfigManager.getInstance().getConfigInfo().getColoringStr(context);
			if(!TextLayoutUtils.isBlank(ringName)){
				String text = String.format(context
						.getString(R.string.set_normalring_title), ringName, colorring);
				titleView.setText(text);	
			}else{
				titleView.setVisibility(View.GONE);
			}
			
		}

		// The deadline string goes through DateFormatter.format with the pattern shown, and the
		// result fills the deadline template.
		if (!TextLayoutUtils.isBlank(deadline)) {
			String text = DateFormatter.format(
					"yyyy-MM-dd HH:mm:ss",
					deadline);
			text = String.format(context
					.getString(R.string.set_normalring_deadline),
					text);
			deadlineView.setText(text);
		} else {
			deadlineView.setVisibility(View.GONE);
		}

		// A blank fee hides the line whatever feeDesc holds. Otherwise tip1 is used with both fee
		// and feeDesc, or tip2 with the fee alone when feeDesc is blank.
		if (!TextLayoutUtils.isBlank(fee)) {
			String text = null;
			
			if(!TextLayoutUtils.isBlank(feeDesc)){
				text = String.format(context
						.getString(R.string.set_normalring_fee_tip1),
						fee, feeDesc);
			}else{
				text = String.format(context
						.getString(R.string.set_normalring_fee_tip2),
						fee);
			}  
			feeView.setText(text);
		} else {
			feeView.setVisibility(View.GONE);
		}
	}

	@Override
	public void close() {
		dismiss();
	}

	public void show() {
		// Built on the first call only; later calls reshow the same dialog with its text
		// unchanged.
		if (dialog == null) {
			buildDialog();
		}
		dialog.show();
	}

	public void dismiss() {
		// Does nothing if show has never been called.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		// On OK the listener runs before the dialog is dismissed. On cancel the dialog is
		// dismissed and the click recorded before the listener runs. A null listener only skips
		// the callback.
		if(v==okView){
			if(listener!=null){
				listener.onConfirm();
			}
			dismiss();
			ClickStatistics.record(context, "click_optring_set_ok");
		}else if(v==cancelView){
			dismiss();
			 ClickStatistics.record(context, "click_optring_set_cancel");
			if(listener!=null){
				listener.onCancel();
			}
		}
	}
}

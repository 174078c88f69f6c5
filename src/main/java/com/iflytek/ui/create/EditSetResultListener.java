/*
 * Set-result listener that, on success, marks the work saved and records usage statistics; cancel
 * and failure do nothing.
 */
package com.iflytek.ui.create;

class EditSetResultListener implements com.iflytek.control.dialog.SetResultListener {
	final LocalMusicEditFragment fragment;
	
	EditSetResultListener(LocalMusicEditFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSetSuccess(int setType) {
		// Marked before the switch, so the work counts as saved whatever setType is.
		fragment.mIsWorkSaved = true;
		

		// Types 1 and 6 share code "8", 3 maps to "9" and 4 to "10"; any other type records no
		// code but still reaches the fade/EQ stat below.
		switch (setType) {
			case 1:
			case 6:
				fragment.analyseDiyStat("8");
				break;
			
			case 3:
				fragment.analyseDiyStat("9");
				break;
			
			case 4:
				fragment.analyseDiyStat("10");
				break;
			
			default:
				break;
		}
		fragment.analyseFadeAndEqStat();
	}

	@Override
	public void onCancelSet() {

	}

	@Override
	public void onSetFailed(int setType) {

	}
}

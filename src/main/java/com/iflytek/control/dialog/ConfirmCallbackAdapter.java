/*
 * Relays bind-confirmation success to the owning RingOptionsDialog, which retries the color-ring
 * flow; cancel and failure are ignored.
 */
package com.iflytek.control.dialog;

class ConfirmCallbackAdapter implements ResultListener {
	final RingOptionsDialog host;

	ConfirmCallbackAdapter(RingOptionsDialog host) {
		this.host = host;
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onFailed() {
	}

	@Override
	public void onSuccess() {
		host.onConfirmSuccess();
	}
}

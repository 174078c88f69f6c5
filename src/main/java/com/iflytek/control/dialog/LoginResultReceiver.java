package com.iflytek.control.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LoginResultReceiver extends BroadcastReceiver
{
	final PhoneLoginDialog  self;
	
	LoginResultReceiver(final PhoneLoginDialog dlg)
	{
		self = dlg;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if ( intent != null )
		{
			String action = intent.getAction() ;
			// Success notifies loginCallback if set, otherwise callback, never both; the dialog
			// closes either way.
			if ( "com.iflytek.ringdiyclient.login.success".equals( action ) )
			{
				self.dismissLoadingDialog();
				if ( self.loginCallback != null )
				{
					self.loginCallback.onSuccess();
				}
				else if(self.callback != null)
				{
					self.callback.onSuccess();
				}
				self.dismiss();
			}
			else if ( "com.iflytek.ringdiyclient.login.failed".equals( action ) )
			{ 
				// Failure only hides the loading dialog; no listener is told.
				self.dismissLoadingDialog();
			}
		}
	}
	
}

/*
 * Broadcast receiver that lets a PhoneLoginDialog react to login outcomes announced by intent
 * action. The success action hides the loading box, notifies a listener and closes the dialog. The
 * failure action only hides the loading box, and any other action or a null intent is ignored.
 */
package com.iflytek.control.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LoginResultReceiver extends BroadcastReceiver
{
	final PhoneLoginDialog  dialog;
	
	LoginResultReceiver(final PhoneLoginDialog dlg)
	{
		dialog = dlg;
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
				dialog.dismissLoadingDialog();
				if ( dialog.loginCallback != null )
				{
					dialog.loginCallback.onSuccess();
				}
				else if(dialog.callback != null)
				{
					dialog.callback.onSuccess();
				}
				dialog.dismiss();
			}
			else if ( "com.iflytek.ringdiyclient.login.failed".equals( action ) )
			{ 
				dialog.dismissLoadingDialog();
			}
		}
	}
	
}

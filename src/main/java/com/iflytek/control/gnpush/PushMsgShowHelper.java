/*
 * Builds the intent that opens a push message's web page, and starts it when one can be built.
 * getMsgPageIntent returns null unless the message has an id, is a notification of the activity
 * subtype and has a non-empty URL. It uses the same extra keys as the click receiver.
 */
package com.iflytek.control.gnpush;

import android.content.Context;
import android.content.Intent;

import com.iflytek.utility.LogUtil;
import com.iflytek.utility.TextLayoutUtils;

/**
 * 获取并打开推送消息页面
 * 
 */
public class PushMsgShowHelper
{
	/**
	 * Does nothing when no intent could be built for the message.
	 */
	public static void enterMsgPage(Context context, GNPushMessage msg)
	{
		Intent intent = getMsgPageIntent(context, msg);
		if (intent != null)
		{
			context.startActivity(intent);
		}
	}

	public static Intent getMsgPageIntent(Context context, GNPushMessage message)
	{
		Intent intent = null;
		// A null message or an empty id yields a null intent straight away.
		if (message != null && !TextLayoutUtils.isEmpty(message.mID))
		{
			String tagLoc = "消息|" + message.mDescription;

			if (message.isNotification()) // 通知栏消息
			{
				String msgSubType = message.mMsgSubType;

				LogUtil.log("", "enter msgpage : " + message.mTitle);

				if (GNPushMessage.MST_ACT_MESSAGE.equals(msgSubType)
						&& message != null && !TextLayoutUtils.isEmpty(message.mUrl))
				{

					String linkURL = message.mUrl;
					if (!TextLayoutUtils.isEmpty(linkURL))
					{
						intent = new Intent(context, KuRingCordovaActivity.class);
						
						intent.putExtra("link_url", linkURL);
						intent.putExtra("title", message.mTitle);
						intent.putExtra("sub_title", message.mDescription);
						intent.putExtra("actid", message.mID);
						intent.putExtra("tag_loc", tagLoc);

					}
				}
			}
		}

		// Null for any message that fails the checks above, so callers must test it before
		// starting it.
		return intent;
	}
}

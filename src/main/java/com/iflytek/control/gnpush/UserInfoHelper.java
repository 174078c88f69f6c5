/*
 * Caches a login token and its expiry time per user in the private preferences file
 * userinfo_cache.xml. Each key is suffixed with the current user id from ConfigManager. Every
 * method does nothing, or returns null, when there is no user id. getToken returns the token only
 * while the stored expiry is later than the current epoch milliseconds.
 */
package com.iflytek.control.gnpush;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.ui.ConfigManager;
import com.iflytek.utility.TextLayoutUtils;

public class UserInfoHelper
{

	/**
	 * Key prefixes combined with the user id, for example user "u1" gives "expiretime_u1" and
	 * "token_u1".
	 */
	private final static String EXPIRETIME = "expiretime_";
	private final static String TOKEN = "token_";
	private final static String USERINFO_CACHEFILE = "userinfo_cache.xml";

	public static String getToken(Context context)
	{
		String userName = ConfigManager.getInstance().getUserId();

		if (TextLayoutUtils.isNotEmpty(userName))
		{
			
			SharedPreferences pref = context
					.getSharedPreferences(USERINFO_CACHEFILE,
							Context.MODE_PRIVATE);
			// The default of 0 makes a token whose expiry was never saved count as expired, so
			// null is returned even if the token itself is stored.
			long expireTime = pref.getLong(EXPIRETIME + userName, 0L);
			if (expireTime > System.currentTimeMillis())
			{
				return pref.getString(TOKEN + userName, null);
			}
		}

		return null;
	}

	public static void saveToken(Context context, String token)
	{
		String userName = ConfigManager.getInstance().getUserId();

		if (TextLayoutUtils.isNotEmpty(userName))
		{
			SharedPreferences.Editor pref = context.getSharedPreferences(
					USERINFO_CACHEFILE, Context.MODE_PRIVATE).edit();
			pref.putString(TOKEN + userName, token);

			// commit writes synchronously, so a getToken call made right after sees the new value.
			pref.commit();
		}
	}

	public static void saveExpireTime(Context context, long expireTime)
	{
		String userName = ConfigManager.getInstance().getUserId();

		if (TextLayoutUtils.isNotEmpty(userName))
		{
			SharedPreferences.Editor pref = context.getSharedPreferences(
					USERINFO_CACHEFILE, Context.MODE_PRIVATE).edit();
			// The value is compared with System.currentTimeMillis in getToken, so it must be an
			// absolute time in epoch milliseconds, not a duration.
			pref.putLong(EXPIRETIME + userName, expireTime);

			pref.commit();
		}
	}
}

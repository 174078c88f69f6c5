/*
 * Holds client switches read from the bundled client_config XML: a folder name, support for
 * setting rings, logging, and two sharing flags. The lazily created instance keeps the field
 * defaults until load is called. load parses start tags up to the closing config element and
 * closes the parser afterwards. The two static checks read string resources instead and do not
 * depend on load.
 */
package com.iflytek.ui.helper;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.xml.XmlAttrReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 客户端配置加载器。
 */
public class ClientConfigLoader {
	/**
	 * 实例对象
	 */
	private static ClientConfigLoader instance = null;

	/**
	 * 模式值
	 */
	private int mode = -1;

	/**
	 * 文件夹名称
	 */
	private String folder = null;

	/**
	 * 获取实例对象。
	 * 
	 * @return
	 */
	public static ClientConfigLoader getInstance() {
		if (instance == null) {
			instance = new ClientConfigLoader();
		}
		return instance;
	}

	/**
	 * 计数器
	 */
	private int counter = 0;

	/**
	 * 支持设置彩铃
	 */
	private boolean supportSetRingring = false;
	
	/**
	 * 支持日志
	 */
	private boolean log = true;
	
	/**
	 * 是否支持日志。
	 * @return 返回支持日志。
	 */
	public boolean isLogEnabled(){
		// Defaults to true, so logging stays on if load is never called or the file has no log
		// tag. A log tag whose value is not true turns it off.
		return log;
	}

	/**
	 * 支持微信好友分享
	 */
	private boolean supportWeixinFriends = true;

	/**
	 * 支持微信朋友圈分享
	 */
	private boolean supportWeixinCircle = true;

	/**
	 * 私有化构造方法
	 */
	private ClientConfigLoader() {
	}

	/**
	 * 解析客户端配置文件。
	 * 
	 * @param parser
	 *            解析对象
	 * @throws IOException
	 *             异常
	 * @throws XmlPullParserException
	 *             异常
	 */
	private void parseConfigXml(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String name = parser.getName();
			// Nameless events fall into the empty statement, so they are ignored while the loop
			// still advances.
			if (name == null)
				;
			else if (eventType == XmlPullParser.START_TAG) {
				if ("folder".equalsIgnoreCase(name)) {
					// folder keeps the raw attribute text as returned. The boolean tags go through
					// Boolean.parseBoolean, which gives false for null or for anything other than
					// true (case ignored).
					folder = XmlAttrReader.read(parser, name);
				} else if ("support_set_ringring".equalsIgnoreCase(name)) {
					String value = XmlAttrReader.read(parser, name);
					supportSetRingring = Boolean.parseBoolean(value);
				} else if ("log".equalsIgnoreCase(name)) {
					String value = XmlAttrReader.read(parser, name);
					log = Boolean.parseBoolean(value);
				} else if ("support_weixin_friends".equalsIgnoreCase(name)) {
					String value = XmlAttrReader.read(parser, name);
					supportWeixinFriends = Boolean.parseBoolean(value);
				} else if ("support_weixin_circle".equalsIgnoreCase(name)) {
					String value = XmlAttrReader.read(parser, name);
					supportWeixinCircle = Boolean.parseBoolean(value);
				}
			} else if (eventType == XmlPullParser.END_TAG
					&& "config".equalsIgnoreCase(name)) {
				// Reading stops at the closing config tag, even if more of the document follows.
				break;
			}
			eventType = parser.next();
		}
	}

	/**
	 * 判断是否支持免套餐订购。
	 * 
	 * @param context
	 *            提供程序上下文对象
	 * @return 返回true表示支持，否则表示不支持。
	 */
	public static boolean supportsFreeUse(Context context) {

		// Only the exact text 1, after trimming, counts as supported. Values such as true, 01 or
		// an empty string give false.
		return "1".equals(context.getString(R.string.support_free_use).trim());
	}

	/**
	 * 是否支持免流量。
	 * 
	 * @param context
	 *            提供程序上下文对象
	 * @return 返回true表示支持，否则表示不支持。
	 */
	public static boolean supportsFreeFlow(Context context) {

		// Same rule as supportsFreeUse, applied to the support_free_flow string resource.
		return "1".equals(context.getString(R.string.support_free_flow).trim());
	}

	/**
	 * 加载客户端配置。
	 * 
	 * @param context
	 *            提供上下文对象。
	 */
	public void load(Context context) {
		XmlResourceParser parser = context.getResources().getXml(R.xml.client_config);
		try {
			this.parseConfigXml(parser);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closing in finally releases the resource parser whether parsing succeeds or throws.
			parser.close();
		}
	}
}

/*
 * Reads the bundled apn XML resource into a map from network name to a boolean flag. The lazily
 * created instance fills the map when load is called. load opens the resource parser and
 * parseApnXml walks the start tags, storing the attribute of each tag it recognises, until the
 * closing apns tag or the end of the document. Parse errors are only printed, so any entries
 * stored before the error stay in the map.
 */
package com.iflytek.ui.helper;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.xml.XmlAttrReader;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * APN配置加载器。
 */
public class ApnConfigLoader {
	/**
	 * 实例对象
	 */
	public static ApnConfigLoader instance;

	/**
	 * 获取对象实例。
	 *
	 * @return
	 */
	public static ApnConfigLoader getInstance() {
		if (instance == null) {
			// The instance field is public, so it can also be read or replaced without going
			// through this method.
			instance = new ApnConfigLoader();
		}
		return instance;
	}

	/**
	 * APN映射，代表当前链接状态下，是否更加请求会得到正确的结果。 key为网络的名称，value表示该网络下，是否能得到正确的结果。
	 */
	private Map apnMap = new HashMap();

	/**
	 * 解析客户端配置文件。
	 *
	 * @param parser
	 *            解析对象
	 * @throws IOException
	 *             等异常
	 * @throws XmlPullParserException
	 *             等异常。
	 */
	private void parseApnXml(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		int eventType = parser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {
			String name = parser.getName();

			// Events that carry no name, such as text or the document start, are skipped by the
			// empty statement, and the loop still moves on to next().
			if(name == null)
				;

			else	if (eventType == XmlPullParser.START_TAG) {
				// Each recognised tag reads an attribute with the same name as the tag.
				// Boolean.parseBoolean gives false for null or for any text other than true (case
				// ignored), so such values store false.
				if ("g3wap".equalsIgnoreCase(name)) {
					String value = XmlAttrReader.read(parser, "g3wap");
					boolean success = Boolean.parseBoolean(value);
					// The tag g3wap is stored under the key 3gwap, and g3net under 3gnet. All the
					// other tags keep their own names as keys.
					apnMap.put("3gwap", success);
				} else if ("g3net".equalsIgnoreCase(name)) {
					String value = XmlAttrReader.read(parser, "g3net");
					boolean success = Boolean.parseBoolean(value);
					apnMap.put("3gnet", success);
				} else if ("uniwap".equalsIgnoreCase(name)) {
					String value = XmlAttrReader.read(parser, "uniwap");
					boolean success = Boolean.parseBoolean(value);
					apnMap.put("uniwap", success);
				} else if ("uninet".equalsIgnoreCase(name)) {
					String value = XmlAttrReader.read(parser, "uninet");
					boolean success = Boolean.parseBoolean(value);
					apnMap.put("uninet", success);
				} else if ("cmwap".equalsIgnoreCase(name)) {
					String value = XmlAttrReader.read(parser, "cmwap");
					boolean success = Boolean.parseBoolean(value);
					apnMap.put("cmwap", success);
				} else if ("cmnet".equalsIgnoreCase(name)) {
					String value = XmlAttrReader.read(parser, "cmnet");
					boolean success = Boolean.parseBoolean(value);
					apnMap.put("cmnet", success);
				} else if ("ctwap".equalsIgnoreCase(name)) {
					String value = XmlAttrReader.read(parser, "ctwap");
					boolean success = Boolean.parseBoolean(value);
					apnMap.put("ctwap", success);
				} else if ("ctnet".equalsIgnoreCase(name)) {
					String value = XmlAttrReader.read(parser, "ctnet");
					boolean success = Boolean.parseBoolean(value);
					apnMap.put("ctnet", success);
				} else if ("wifi".equalsIgnoreCase(name)) {
					String value = XmlAttrReader.read(parser, "wifi");
					boolean success = Boolean.parseBoolean(value);
					apnMap.put("wifi", success);
				}
			} else if (eventType == XmlPullParser.END_TAG
					&& "apns".equalsIgnoreCase(name)) {
				// Leaving at the closing apns tag means nothing after that element is read.
				break;
			}

			eventType = parser.next();
		}
	}

	/**
	 * 加载APN配置。
	 *
	 * @param context
	 *            提供上下文的对象
	 */
	public void load(Context context) {
		Resources resources = context.getResources();
		XmlResourceParser xmlParser = resources.getXml(R.xml.apn);
		try {
			// Only XmlPullParserException and IOException are caught here, and both are just
			// printed.
			this.parseApnXml(xmlParser);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

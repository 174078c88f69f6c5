/*
 * Prefers the attribute called name. Without it, on a non-empty start tag it reads the text with
 * nextText, which leaves the parser at the end tag. Results are trimmed.
 */
package com.iflytek.xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * 读取配置xml中当前标签的值：同名属性（如 &lt;log log="true"/&gt;），
 * 没有该属性时取标签内的文字（如 &lt;log&gt;true&lt;/log&gt;）。
 */
public class XmlAttrReader {

	public static String read(XmlPullParser parser, String name) throws XmlPullParserException, IOException {
		String value = parser.getAttributeValue(null, name);
		if (value == null && parser.getEventType() == XmlPullParser.START_TAG && !parser.isEmptyElementTag()) {
			value = parser.nextText();
		}
		return value == null ? null : value.trim();
	}
}

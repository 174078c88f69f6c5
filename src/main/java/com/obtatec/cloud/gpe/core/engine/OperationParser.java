/*
 * Turns compact JSON into operation objects. parseOperation reads the required "aid", "pro" and
 * "aty" keys, stores type-specific strings under "data1" to "data3", and attaches the
 * notifications from "nfy". parseInfo reads optional categories, component, bounds, bundle and
 * plain fields into an OperationInfo through OperationBuilder. Malformed JSON or a missing
 * required key raises JSONException, duplicates or an unknown action type raise
 * IllegalArgumentException, and bad URLs raise URISyntaxException.
 */
package com.obtatec.cloud.gpe.core.engine;

import com.obtatec.cloud.gpe.core.data.model.Bounds;
import com.obtatec.cloud.gpe.core.data.model.BundleItem;
import com.obtatec.cloud.gpe.core.data.model.ComponentName;
import com.obtatec.cloud.gpe.core.data.model.Notification;
import com.obtatec.cloud.gpe.core.data.model.OperationBuilder;
import com.obtatec.cloud.gpe.core.data.model.OperationData;
import com.obtatec.cloud.gpe.core.data.model.OperationInfo;
import com.obtatec.cloud.gpe.utils.LogUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OperationParser {

	private static final String TAG = OperationParser.class.getSimpleName();

	// Bundle value types stored as a single JSON value; all other types are arrays.
	private static final int[] simpleTypes = { 4, 6, 8, 10, 12, 14, 16, 18,
			20, 22 };


	private static final String normalizeUrl( String url )
		throws URISyntaxException {

		String lowerScheme;

		URI uri = new URI( url );

		String scheme = uri.getScheme();

		if ( scheme == null ) {
			url = "http://" + url;
		} else {

			lowerScheme = scheme.toLowerCase( Locale.US );

			if ( !lowerScheme.equals( scheme ) ) {

				url = lowerScheme + url.substring( scheme.length() );

			}

		}

		return url;

	}

	/**
	 * Reads the "b" array, where each object needs "k", "t" and "v" and becomes a BundleItem under
	 * its key. A repeated key throws, so a bundle with two "k":"x" entries is rejected.
	 */
	private static Map parseBundle(JSONObject json) throws JSONException {

		JSONArray array = json.getJSONArray("b");

		int length = array.length();

		Map map = new HashMap(length);

		BundleItem item;
		
		Object value;
		
		JSONObject o;
		
		String key;
		
		int type;

		for (int i = 0; i < length; i++) {

			o = array.getJSONObject(i);

			key = o.getString("k");

			type = o.getInt("t");

			value = parseValue(o, "v", type);

			item = new BundleItem(key, type, value);

			if (map.put(key, item) != null) {

				throw new IllegalArgumentException("Bundle item is duplicated!");

			}

		}

		return map;

	}

	private static Bounds parseBounds(JSONObject json) throws JSONException {

		JSONObject o = json.getJSONObject("r");

		int l = o.getInt("l");

		int r = o.getInt("r");

		int t = o.getInt("t");

		int b = o.getInt("b");

		// Passed in l, r, t, b order, the same order they are read above.
		return new Bounds(l, r, t, b);

	}

	private static ComponentName parseComponent(JSONObject json)
			throws JSONException {

		String packageName, className;

		JSONObject o = json.getJSONObject("cn");

		packageName = o.getString("p");

		className = o.getString("c");

		return new ComponentName(packageName, className);

	}

	private static Set parseCategories(JSONObject json) throws JSONException {

		JSONArray array = json.getJSONArray("c");

		int length = array.length();

		Set categories = new HashSet(length);

		for (int i = 0; i < length; i++) {

			// HashSet.add returns false on a repeat, so ["x","x"] throws instead of collapsing
			// into one entry.
			if (!categories.add(array.getString(i))) {

				throw new IllegalArgumentException(
						"Categories item is duplicated!");

			}

		}

		return categories;

	}

	private static Object parseValue(JSONObject json, String key, int type)
			throws JSONException {

		Object value;

		// binarySearch needs simpleTypes sorted ascending. A type found there, such as 4, reads
		// "v" as one value. Any other type, such as 5, must hold a JSON array, which is copied
		// into an Object[].
		if (Arrays.binarySearch(simpleTypes, type) < 0) {

			JSONArray array = json.getJSONArray(key);

			int length = array.length();

			Object values[] = new Object[length];

			for (int i = 0; i < length; i++) {

				values[i] = array.get(i);

			}

			value = values;

		} else {

			value = json.get(key);

		}

		return value;

	}

	public static final OperationInfo parseInfo(String info)
			throws JSONException {

		return parseInfo(new JSONObject(info));

	}

	public static final OperationInfo parseInfo(JSONObject json) throws JSONException {

		OperationBuilder builder = new OperationBuilder();

		if (json.has("c")) {

			builder.setCategories(parseCategories(json));

		}

		if (json.has("cn")) {

			builder.setComponent(parseComponent(json));

		}

		if (json.has("r")) {

			builder.setBounds(parseBounds(json));

		}

		if (json.has("b")) {

			builder.setBundle(parseBundle(json));

		}

		// A missing string key becomes null rather than empty text, and a missing "f" gives flags
		// 0.
		builder.setAction(json.optString("a", null));

		builder.setUrl(json.optString("u", null));

		builder.setType(json.optString("t", null));

		builder.setFlags(json.optInt("f"));

		builder.setPackageName(json.optString("p", null));

		return builder.build();

	}

	public static final OperationData parseOperation(String id, String group,
			String info) throws URISyntaxException, JSONException {
		
		JSONObject o, target;
		
		int actionType;

		OperationData operation;

		operation = new OperationData();
		// The id argument becomes the action name and group becomes the extra. The id variable is
		// then reused for the app id, which every parsed notification receives.
		operation.setActionName(id);
		operation.setExtra(group);

		o = new JSONObject(info);

		id = o.getString("aid");
		operation.setAppId(id);

		operation.setDuration(o.getLong("pro"));

		actionType = o.getInt("aty");
		operation.setActionType(actionType);

		switch (actionType) {

		case 0:

			break;

		case 1:

		case 2:

			// optString yields "" for a missing key, so an absent "act" stores "" and the trim
			// does not fail.
			operation.putData("data1", o.optString("act").trim());

			operation.putData("data2", o.optString("ctn"));

			break;

		case 3:

		case 4:

			operation.putData("data1", readInfo(o));

			break;

		case 5:

			operation.putData("data1", readInfo(o));

			target = o.getJSONObject("b");

			// The nested "b" object is required, while its "t" defaults to 0 and is stored as
			// text, for example "0".
			operation.putData("data2", String.valueOf(target.optInt("t")));

			operation.putData("data3", target.optString("p"));

			break;

		case 10:

			operation.putData("data1",
					normalizeUrl(o.getString("url").trim()));

			break;

		case 20:

			operation.putData("data1",
					normalizeUrl(o.getString("url").trim()));

			operation.putData("data2", o.optString("ana"));

			break;

		// Only action types 0 to 5, 10 and 20 are accepted.
		default:

			throw new IllegalArgumentException("Action type error.");

		}

		operation.setNotifications(parseNotifications(o, id));

		// Only the presence of "fn" counts; its value is ignored.
		operation.setFinished(o.has("fn"));

		LogUtils.debug(TAG, operation.toString());

		return operation;

	}

	private static final List parseNotifications(JSONObject json, String appId)
			throws JSONException {

		JSONArray array;

		JSONObject o;

		String title, content, icon;

		long thresholdTime;

		int priority;

		Notification notification;

		// "nfy" is required even when it is empty. Each entry needs "tit" and "con", while "icu",
		// "pin" and "ict" default to "", 0 and 0.
		array = json.getJSONArray("nfy");

		int length = array.length();

		List notifications = new ArrayList(length);

		for (int i = 0; i < length; i++) {

			o = array.getJSONObject(i);

			title = o.getString("tit");

			content = o.getString("con");

			icon = o.optString("icu");

			priority = o.optInt("pin");

			thresholdTime = o.optLong("ict");

			notification = new Notification();

			notification.setAppId(appId);

			notification.setTitle(title);

			notification.setContent(content);

			notification.setIcon(icon);

			notification.setThresholdTime(thresholdTime);

			notification.setPriority(priority);

			notifications.add(notification);

		}

		return notifications;

	}

	private static final String readInfo(JSONObject json) throws JSONException {

		// Validates the embedded info before keeping its raw text.
		parseInfo(json.getJSONObject("i"));

		return json.getString("i");

	}

}

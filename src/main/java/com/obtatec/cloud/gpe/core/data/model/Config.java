/*
 * A mutable map of named string settings, which AccountDao writes and reads as a whole.
 */
package com.obtatec.cloud.gpe.core.data.model;

import java.util.HashMap;
import java.util.Map;

/**
 * The push account's settings, as named string values.
 */
public class Config {

	private final Map<String, String> values = new HashMap<String, String>();

	public String getValue(String key) {
		return values.get(key);
	}

	public void putValue(String key, String value) {
		values.put(key, value);
	}

	/**
	 * Returns the live map, not a copy, so a caller's changes go straight into this Config.
	 */
	public Map<String, String> getValues() {
		return values;
	}

}

package com.obtatec.cloud.gpe.core.data.model;

/**
 * One typed extra of an operation's intent: its type code picks the ExtraHandler.
 */
public class BundleItem {

	private final String key;

	private final int type;

	private final Object value;

	public BundleItem(String key, int type, Object value) {
		this.key = key;
		this.type = type;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public int getType() {
		return type;
	}

	public Object getValue() {
		return value;
	}

}

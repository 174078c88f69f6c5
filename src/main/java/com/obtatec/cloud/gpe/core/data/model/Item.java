package com.obtatec.cloud.gpe.core.data.model;

/**
 * A registration: an app's id (its key) and its name.
 */
public class Item {

	private final String key;

	private final String name;

	public Item(String key, String name) {
		this.key = key;
		this.name = name;
	}

	public String getKey() {
		return key;
	}

	public String getName() {
		return name;
	}

}

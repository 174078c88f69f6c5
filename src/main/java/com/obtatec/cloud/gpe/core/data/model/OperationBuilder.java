/*
 * Collects the fields of an operation through setters and produces an OperationInfo with build(),
 * which can be called more than once.
 */
package com.obtatec.cloud.gpe.core.data.model;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class OperationBuilder {

	private Set categories;

	private ComponentName component;

	private String action;

	private String url;

	private String type;

	private Bounds bounds;

	private int flags;

	private String packageName;

	private Map bundle;

	/**
	 * The category set and bundle map are copied into a new HashSet and HashMap, and component and
	 * bounds into new instances. Changing the builder's set or map after build() therefore leaves
	 * the built info's collections as they were. A null field stays null, and flags default to 0.
	 */
	public OperationInfo build() {

		OperationInfo info = new OperationInfo();

		info.action = action;
		info.url = url;
		info.type = type;
		info.flags = flags;
		info.packageName = packageName;
		info.categories = (categories == null) ? null : new HashSet(categories);
		info.component = (component == null) ? null : new ComponentName(
				component);
		info.bounds = (bounds == null) ? null : new Bounds(bounds);
		info.bundle = (bundle == null) ? null : new HashMap(bundle);

		return info;

	}

	public void setFlags(int value) {
		this.flags = value;
	}

	public void setBounds(Bounds value) {
		this.bounds = value;
	}

	public void setComponent(ComponentName value) {
		this.component = value;
	}

	public void setAction(String value) {
		this.action = value;
	}

	public void setBundle(Map value) {
		this.bundle = value;
	}

	public void setCategories(Set value) {
		this.categories = value;
	}

	public void setUrl(String value) {
		this.url = value;
	}

	public void setType(String value) {
		this.type = value;
	}

	public void setPackageName(String value) {
		this.packageName = value;
	}

}

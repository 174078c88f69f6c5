/*
 * Read-only view of a built operation. Its fields and constructor are package-private, so only
 * code in this package, such as OperationBuilder, creates and fills it.
 */
package com.obtatec.cloud.gpe.core.data.model;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

public class OperationInfo {

	String action;

	String url;

	String type;

	int flags;

	String packageName;

	Set categories;

	ComponentName component;

	Bounds bounds;

	Map bundle;

	OperationInfo() {
	}

	public String getAction() {
		return action;
	}

	public String getUrl() {
		return url;
	}

	public String getType() {
		return type;
	}

	public int getFlags() {
		return flags;
	}

	public String getPackageName() {
		return packageName;
	}

	/**
	 * Categories and bundle are returned as unmodifiable wrappers, so callers cannot change them;
	 * null stays null.
	 */
	public Set getCategories() {
		return (categories == null) ? null : Collections
				.unmodifiableSet(categories);
	}

	public ComponentName getComponent() {
		return component;
	}

	public Bounds getBounds() {
		return bounds;
	}

	public Map getBundle() {
		return (bundle == null) ? null : Collections.unmodifiableMap(bundle);
	}

}

/*
 * An immutable pair of package and class name, exposed through TargetComponent; the copy
 * constructor duplicates both fields of another instance. It has no Android dependency, so code
 * that also uses android.content.ComponentName must qualify one of them.
 */
package com.obtatec.cloud.gpe.core.data.model;

import com.obtatec.cloud.gpe.core.api.model.TargetComponent;

/**
 * The component an operation's intent names explicitly.
 */
public class ComponentName implements TargetComponent {

	private final String packageName;

	private final String className;

	public ComponentName(String packageName, String className) {
		this.packageName = packageName;
		this.className = className;
	}

	public ComponentName(ComponentName other) {
		this(other.packageName, other.className);
	}

	@Override
	public String getPackageName() {
		return packageName;
	}

	@Override
	public String getClassName() {
		return className;
	}

}

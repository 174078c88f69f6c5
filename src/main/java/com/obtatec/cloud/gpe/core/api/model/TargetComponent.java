package com.obtatec.cloud.gpe.core.api.model;

/**
 * The class an intent is sent to explicitly.
 */
public interface TargetComponent {

    String getPackageName();

    String getClassName();

}

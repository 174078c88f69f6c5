package com.obtatec.cloud.gpe.core;

/** The callback that Client.setCallback takes. */
public interface BaseDialog {
}

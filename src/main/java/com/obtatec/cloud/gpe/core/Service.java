package com.obtatec.cloud.gpe.core;

/** A service of the engine; Client is one. */
public interface Service {
}

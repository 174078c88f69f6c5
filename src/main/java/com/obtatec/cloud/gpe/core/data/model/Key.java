package com.obtatec.cloud.gpe.core.data.model;

public interface Key {
}

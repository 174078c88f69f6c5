/*
 * Empty interface: a type implements it only to be tagged as this type.
 */
package com.iflytek.ui;

public interface UiMarker {
}

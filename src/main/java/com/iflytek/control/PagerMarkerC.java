package com.iflytek.control;

/**
 * Methodless interface; its only effect is the type it adds.
 */
public interface PagerMarkerC {

}

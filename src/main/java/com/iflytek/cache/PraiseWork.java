package com.iflytek.cache;

/**
 * A work the user has praised. The app holds a field of this type and does not use it yet.
 */
public class PraiseWork {
}

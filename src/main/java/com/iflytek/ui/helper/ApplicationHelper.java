package com.iflytek.ui.helper;

/**
 * UI helper that MyApplication holds (setUiHelper). The first commit calls no member of it.
 */
public class ApplicationHelper {
}

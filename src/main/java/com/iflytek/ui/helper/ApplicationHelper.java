package com.iflytek.ui.helper;

/**
 * UI helper that MyApplication holds (setUiHelper). Nothing calls a member of it.
 */
public class ApplicationHelper {
}

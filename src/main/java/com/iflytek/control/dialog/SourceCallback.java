package com.iflytek.control.dialog;

/**
 * 铃声操作面板的来源页面（面板只保存它）。
 */
public interface SourceCallback {
}

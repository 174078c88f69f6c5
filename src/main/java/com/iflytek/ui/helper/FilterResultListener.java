/*
 * Callback that receives each list produced by contact filtering.
 */
package com.iflytek.ui.helper;

import java.util.List;

public interface FilterResultListener {
	/**
	 * 联系人过滤结果监听者。
	 * 
	 * @param result
	 */
	public void onFilterResult(List result);
}

/*
 * Serializable holder for a list of scanned audio entries; setList copies the given list, so later
 * changes to the source do not reach it.
 */
package com.iflytek.utility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 扫描到的本地音频列表，交给AudioInfoCache保存。
 */
public class AudioInfoData implements Serializable {

	private static final long serialVersionUID = 1L;

	public ArrayList mList = new ArrayList();

	public void setList(List list) {
		mList = new ArrayList(list);
	}
}

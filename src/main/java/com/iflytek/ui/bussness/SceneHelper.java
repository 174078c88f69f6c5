package com.iflytek.ui.bussness;

/**
 * Names of the pages in the statistics, for screens that name their scene.
 */
public class SceneHelper {

	public static String getSearchResultScene() {
		return "搜索结果";
	}
}

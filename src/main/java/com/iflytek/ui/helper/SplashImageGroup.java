/*
 * Wraps a list of splash image items with index access that returns null instead of failing. size
 * counts a null list as zero. getItem checks only the upper bound, while getFilePath and
 * getLinkUrl catch any exception, so a bad index, a null list or a null item gives null.
 */
package com.iflytek.ui.helper;

import com.iflytek.http.protocol.querysplashimages.SplashImageItem;

import java.util.List;

/**
 * 启动画面图片批次。
 */
public final class SplashImageGroup {
	/**
	 * 启动画面对
	 */
	private List items = null;
	
	/**
	 * 构建的实体。
	 * @param items
	 */
	public SplashImageGroup(List items){
		this.items = items;
	}
	
	/**
	 * 获取尺寸。
	 * @return
	 */
	public int size(){
		return items == null ? 0 : items.size();
	}
	
	/**
	 * 获取启动画面项。
	 * @param index
	 * @return
	 */
	public SplashImageItem getItem(int index){
		if(items != null && index < items.size()){
			return (SplashImageItem) items.get(index);
		}
		
		return null;
	}
	
	/**
	 * 获取文件路径。
	 * @param index
	 * @return
	 */
	public String getFilePath(int index){
		String filePath = null;
		
		try {
			SplashImageItem item = (SplashImageItem) items.get(index);
			filePath = item.getFilePath();
		} catch (Exception e) {
		}
		
		return filePath;
	}
	
	/**
	 * 获取链接地址。
	 * @param index
	 * @return
	 */
	public String getLinkUrl(int index){
		String linkUrl = null;
		
		try {
			SplashImageItem item = (SplashImageItem) items.get(index);
			// Reads the item's mLinkUrl field directly. A null item throws inside the try, and the
			// method then returns null.
			linkUrl = item.mLinkUrl;
		} catch (Exception e) {
		}
		
		return linkUrl;
	}
}

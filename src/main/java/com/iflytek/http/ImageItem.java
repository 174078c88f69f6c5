package com.iflytek.http;

import android.graphics.Bitmap;

/*
 * 图片下载数据结构*/
public final class ImageItem {
	
	/*图片url*/
	public String url;
	
	/*图片名字*/
	public String name;
	
	/*图片地址*/
	public String path;
	
	/*图片数据*/
	public Bitmap bitmap;
	
	/**
	 * Filled only when the loader is not in Bitmap mode and a data callback is set.
	 */
	public byte[] data;
}

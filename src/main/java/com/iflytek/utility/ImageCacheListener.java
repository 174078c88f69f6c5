/*
 * Receives image-loaded callbacks from the MIT image cache library and only logs the load id and
 * image URI through LogUtil.
 */
package com.iflytek.utility;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import edu.mit.mobile.android.imagecache.ImageCache;

/**
 * 应用级的图片缓存监听：记录每张加载完成的图片。
 */
public class ImageCacheListener implements ImageCache.OnImageLoadListener {

	@Override
	public void onImageLoaded(int id, Uri imageUri, Drawable image) {
		LogUtil.log("ImageCache", "图片加载完成 " + id + "：" + imageUri);
	}
}

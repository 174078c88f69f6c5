/*
 * ImageLoader callbacks: bitmap per image, error code per image, whole list done.
 */
package com.iflytek.http;

import android.graphics.Bitmap;

/*
 *图片下载完毕后的回调接口*/
public interface ImageLoaderListener {

	void onAllLoaded(ImageLoader loader);
	
	void onLoadError(ImageLoader loader,String url,int error);
	
	void onImageLoaded(ImageLoader loader,String url,Bitmap bitmap);
}

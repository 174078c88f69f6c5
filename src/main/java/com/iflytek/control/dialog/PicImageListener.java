/*
 * Receives late image results from the shared cache for a PicDialog and puts them in the waiting
 * view with rounded corners. A result with no pending entry is ignored, and an entry whose view
 * was collected is dropped. A view whose tag now holds another load id is left unchanged, and each
 * entry that is found is removed.
 */
package com.iflytek.control.dialog;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.utility.BitmapUtil;
import com.iflytek.utility.DensityUtil;

import java.lang.ref.WeakReference;

class PicImageListener implements edu.mit.mobile.android.imagecache.ImageCache.OnImageLoadListener 
{
	final PicDialog dialog;

	PicImageListener(final PicDialog dlg)
	{
		dialog = dlg;
	}
	
	@Override
	public void onImageLoaded(int loadId, Uri loadedUri, Drawable drawable)
	{
		final WeakReference viewRef = (WeakReference) dialog.pendingViews.get(loadId);
		if (viewRef == null)
		{
			return;
		}
		final ImageView iv = (ImageView) viewRef.get();
		if (iv == null)
		{
			dialog.pendingViews.remove(loadId);
			return;
		}
		final Object setLoadId = iv.getTag(R.id.ic__load_id);
		// Matching ids keep a result from overwriting a view whose request loadPicture has since
		// replaced.
		if (loadId == (Integer) setLoadId)
		{
			// 成功加载图片之后，设置图片四周圆角
			Bitmap loadBitmap = ((BitmapDrawable) drawable).getBitmap();
			loadBitmap = BitmapUtil.toRoundCorner(loadBitmap, DensityUtil.dip2px(4f, dialog.context));
			iv.setImageBitmap(loadBitmap);
		}
		dialog.pendingViews.remove(loadId);
	}
}

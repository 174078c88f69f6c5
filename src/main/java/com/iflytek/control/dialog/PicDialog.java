/*
 * Shows one remote picture in an untitled, transparent, cancelable dialog. The constructor
 * registers a PicImageListener with the shared image cache and loads the picture at once. An
 * immediate result is shown with rounded corners. Otherwise a default image is shown and the view
 * is parked in pendingViews for the listener to fill later. Tapping the picture runs the click
 * listener and closes the dialog, and cancelling unregisters the listener.
 */
package com.iflytek.control.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.utility.BitmapUtil;
import com.iflytek.utility.DensityUtil;
import com.iflytek.utility.IdGenerator;
import com.iflytek.utility.TextLayoutUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class PicDialog extends Dialog implements View.OnClickListener {
	private int width;
	private int height;
	private String picUrl; //图片的url
	private PicClickListener clickListener;
	Context context;
	/**
	 * Maps a load id to a weak reference to the ImageView waiting for it. PicImageListener reads
	 * and removes entries, and the weak reference lets a discarded view be collected.
	 */
	final SparseArray pendingViews = new SparseArray();
	private edu.mit.mobile.android.imagecache.ImageCache imageLoader;
	
	public PicDialog(Context context ,String picUrl) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background lets only the inflated layout show.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		imageLoader = MyApplication.getInstance().getImageCache();
		// imageListener is set by its field initializer, which runs before this constructor body,
		// so it is already non-null here.
		imageLoader.registerOnImageLoadListener(imageListener);
		
		this.context = context;
		this.picUrl = picUrl;
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		setOnCancelListener(new DialogCancelListener(this));
		// Decode size requested from the cache, converted from dp to pixels for the current screen
		// density.
		width = DensityUtil.dip2px(280f, this.context);//根据屏幕设置
		height = DensityUtil.dip2px(380f, this.context);
		initView();
		
	}
	

	private edu.mit.mobile.android.imagecache.ImageCache.OnImageLoadListener imageListener = new PicImageListener(this);
	private void loadPicture(ImageView iv, String img_url) 
	{
		Drawable drawable;
		Bitmap defBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.dlg_default_img);
		if (TextLayoutUtils.isNotEmpty(img_url))
		{

			// An earlier load on this view is cancelled and unregistered, so its
			// late result is ignored.
			final Integer prevLoadId = (Integer) iv.getTag(R.id.ic__load_id);
			if (prevLoadId != null)
			{
				imageLoader.cancel(prevLoadId);
				pendingViews.remove(prevLoadId);
			}
			final Uri uri =  Uri.parse(FreeFlowHelper.replaceHost(context, img_url));
			// A fresh id tags both the request and the view, so PicImageListener can tell whether
			// a late result still belongs to this view.
			int loadId = IdGenerator.getInstance().nextId();
			iv.setTag(R.id.ic__load_id, loadId);
			iv.setTag(R.id.ic__uri, uri);
			try {
				// A null drawable, or an IOException, is handled as not yet loaded: the default
				// image is shown and the view waits in pendingViews for the listener callback.
				drawable = imageLoader.loadImage(loadId, uri, width, height);
			} catch (IOException e) {
				e.printStackTrace();
				drawable = null;
			}
			if (drawable != null)
			{
				Bitmap loadBitmap = ((BitmapDrawable)drawable).getBitmap();
				// 设置图片四周圆角
				loadBitmap = BitmapUtil.toRoundCorner(loadBitmap, DensityUtil.dip2px(4f, context));
				iv.setImageBitmap(loadBitmap);
			}
			else
			{
				defBitmap = BitmapUtil.toRoundCorner(defBitmap, DensityUtil.dip2px(4f, context));
				iv.setImageBitmap(defBitmap);
				pendingViews.put(loadId, new WeakReference(iv));
			}
		}
		else
		{
			// An empty url skips the cache entirely and only shows the rounded default image.
			defBitmap = BitmapUtil.toRoundCorner(defBitmap, DensityUtil.dip2px(4f, context));
			iv.setImageBitmap(defBitmap);
		}
	}
	/**
	 * 初始化界面并加载图片
	 */
	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View dlg_view = inflater.inflate(R.layout.pic_dlg, null);
		ImageView pic_iv = (ImageView)dlg_view.findViewById(R.id.pic_iv);
		pic_iv.setOnClickListener(this);
		
		loadPicture(pic_iv,picUrl);
		
		setContentView(dlg_view);
	}

	public void releaseImages() 
	{
		// Unregistering stops the shared cache from delivering further results to this dialog's
		// listener.
		if(imageLoader != null && imageListener != null){
			imageLoader.unregisterOnImageLoadListener(imageListener);
		}
	}
	
	public void setClickListener(PicClickListener listener) {
		clickListener = listener;
	}

	@Override
	public void onClick(View v) {
		// Only the picture view uses this dialog as its click listener, and the listener, if any,
		// runs before the dismiss.
		switch(v.getId()){
			case R.id.pic_iv:
				if (clickListener != null)
					clickListener.onClickPic();
				dismiss();
				break;
		default:
			break;
		}
		
	}
}

/*
 * Binds a list of app entries (icon, name, description) to recycled list rows and loads icons
 * asynchronously through the image cache obtained from MyApplication. The adapter registers itself
 * as the cache's load listener when it is constructed. getView cancels any load still pending for
 * a recycled ImageView, starts a new load keyed by a fresh id stored as a view tag, and keeps the
 * view in a sparse array through a weak reference. onImageLoaded looks that id up later and
 * applies the drawable only if the view still carries the same id.
 */
package com.iflytek.ui.viewentity.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.http.protocol.queryapplist.AppItem;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.utility.IdGenerator;
import com.iflytek.utility.TextLayoutUtils;

import edu.mit.mobile.android.imagecache.ImageCache;
import edu.mit.mobile.android.imagecache.ImageCache.OnImageLoadListener;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

public class AppListAdapter extends BaseAdapter implements
		OnImageLoadListener {

	/**
	 * Maps a load id to a WeakReference of the ImageView waiting for that load. The reference is
	 * weak so a discarded row view can be collected while its load is still pending.
	 */
	private final SparseArray weakImageViews = new SparseArray();
	private LayoutInflater inflater;
	private List items;
	private Context context;
	OnAppItemClickListener listener;
	
	private ImageCache imageCache;
	
	public AppListAdapter(Context context, List items, OnAppItemClickListener listener) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.items = items;
		this.listener = listener;
		
		this.imageCache = MyApplication.getInstance().getImageCache();
		// From here on this adapter receives the cache's load callbacks, until
		// releaseCacheListener unregisters it.
		imageCache.registerOnImageLoadListener(this);
	}

	public void releaseCacheListener() {
		if(this.imageCache != null) {
			this.imageCache.unregisterOnImageLoadListener(this);
		}
	}

	@Override
    protected void finalize() throws Throwable {
        // Unregisters from the cache here as well, in case the owner never called
        // releaseCacheListener.
        releaseCacheListener();

        super.finalize();
    }

    @Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int pos) {
		// Returns the position itself rather than the AppItem, and the same value serves as the
		// id.
		return pos;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		AppItemViewHolder holder;
		if (view == null) {
			holder = new AppItemViewHolder();
			view = inflater.inflate(R.layout.app_item, null);
			holder.imageView = (ImageView) view.findViewById(R.id.app_image);
			holder.titleView = (TextView) view.findViewById(R.id.app_name);
			holder.descView = (TextView) view.findViewById(R.id.app_desc);
			
			view.setTag(holder);
		} else {
			holder = (AppItemViewHolder) view.getTag();
		}
		final AppItem item = (AppItem) items.get(pos);
		
		// A recycled view may still have a load in flight for the item it showed before.
		// Cancelling that load and dropping its map entry keeps the old icon from landing on the
		// new row.
		Integer loadID = (Integer)holder.imageView.getTag(R.id.ic__load_id);
		if(loadID != null) {
			imageCache.cancel(loadID.intValue());
			weakImageViews.remove(loadID.intValue());
		}
		// The icon URL passes through FreeFlowHelper.replaceHost first. A blank result shows the
		// default image and starts no load.
		String url = FreeFlowHelper.replaceHost(context,item.mAppIcon);
		if (TextLayoutUtils.isBlank(url)) {
			holder.imageView.setImageResource(R.drawable.app_default_image);
		} else {
			final Uri uri = Uri.parse(url);
			// The cache is always asked for a 100x100 image, whatever the view's real size.
			int viewWidth = 100;
			int viewHeight = 100;
			loadID = Integer.valueOf(IdGenerator.getInstance().nextId());
			
			// set tag ic__uri, ic__load_id
			holder.imageView.setTag(R.id.ic__load_id, loadID);
			// onImageLoaded compares against the load id tag, so the tags are set before the load
			// starts.
			holder.imageView.setTag(R.id.ic__uri, uri);
						
			Drawable drawable = null;
			try {
				drawable = imageCache.loadImage(loadID.intValue(), uri, viewWidth, viewHeight);
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// A non-null drawable means the cache answered at once. Otherwise the row shows the
			// placeholder and is registered to receive the image in onImageLoaded.
			if (drawable != null) {
				holder.imageView.setImageDrawable(drawable);
			} else {
				holder.imageView.setImageResource(R.drawable.app_default_image);
				weakImageViews.put(loadID.intValue(), new WeakReference(holder.imageView));
			}
		}
		holder.titleView.setText(item.mAppName);
		holder.descView.setText(item.mAppDesc);
		
		// The click listener lives in its own tag and is updated in place on recycling, so each
		// row view allocates only one listener.
		AppItemClickListener clickListener = (AppItemClickListener)view.getTag(R.id.adapter_clike_listener_tag);
		if(clickListener == null) {
			clickListener = new AppItemClickListener(this, pos, item);
  		  	view.setTag(R.id.adapter_clike_listener_tag, clickListener);
  		} else {
  			clickListener.update(pos, item);
  		}
  		view.setOnClickListener(clickListener);
  		
		return view;
	}
	@Override
	public void onImageLoaded(int loadID, Uri uri, Drawable drawable) {
		WeakReference weakRef = (WeakReference) weakImageViews.get(loadID);
		if (weakRef != null) {
			ImageView imageView = (ImageView) weakRef.get();
			if (imageView == null) {//表明该ImageView引用已被清除
				weakImageViews.remove(loadID);
			} else {
				// The view may have been rebound since the load began. For example, a view loads
				// id 7 and is then recycled with id 9: the callback for 7 finds 9 here and drops
				// the stale drawable.
				final int curLoadID = ((Integer) imageView.getTag(R.id.ic__load_id))
						.intValue();
	
				if (loadID == curLoadID) {
					imageView.setImageDrawable(drawable);
				}
				// The entry is removed whether or not the drawable was applied, so the array does
				// not keep finished loads.
				weakImageViews.remove(loadID);
			}
		}
	}
}

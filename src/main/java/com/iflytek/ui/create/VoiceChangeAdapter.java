/*
 * Supplies square cells for a gallery of voice-change effects, each with an icon, a title and an
 * underline shown on the selected cell. Icons come from a bundled drawable or from a URL through
 * the shared image cache; a cache miss queues the ImageView under a fresh load id, and
 * onImageLoaded fills it later if the view's URI tag still matches. setSelectItem moves the
 * highlight and redraws the list.
 */
package com.iflytek.ui.create;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.utility.DensityUtil;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.UrlUtil;
import com.iflytek.voicechange.VoiceChangeResources;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 变声list的Adapter
 */
public class VoiceChangeAdapter extends BaseAdapter implements edu.mit.mobile.android.imagecache.ImageCache.OnImageLoadListener {
    /**
     * The constructor registers this adapter with mCache; onImageLoaded then sets drawables only on
     * views still queued in mImageViewsToLoad under that id.
     */
    private Context mContext;

    /**
     * getView casts each element to VoiceChangeDataInterface, so every element must implement it.
     */
    private List mList;
    private edu.mit.mobile.android.imagecache.ImageCache mCache;
    /**
     * Side length in pixels of each square cell.
     */
    private int mLength;
    /**
     * -1 means no cell is highlighted.
     */
    private int mSelected = -1;
    /**
     * Title text size in pixels, used only to measure titles for the underline width.
     */
    private int mNameTextSize;
    // 待加载的view，为view中的某个imageview
    private final SparseArray<WeakReference<ImageView>> mImageViewsToLoad = new SparseArray<WeakReference<ImageView>>();

    public VoiceChangeAdapter(Context context, List list) {
        this.mContext = context;
        mList = list;
        // The context must be an Activity, since the screen width comes from its window manager.
        int width = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();// 获取屏幕宽度
        LogUtil.log("jdoe", "屏幕宽度" + width);
        // A 1080-pixel-wide screen gives 1080 / 5 = 216-pixel cells, so five fit across.
        mLength = width / 5;

        mNameTextSize = DensityUtil.dip2px(12.0F, context);
        mCache = MyApplication.getInstance().getImageCache();
        // Registered once here; every load the shared cache finishes reaches onImageLoaded, which
        // ignores ids this adapter did not queue.
        mCache.registerOnImageLoadListener(this);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index itself, not the list element.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder = null;
        // A recycled row keeps its holder in the view tag, so the findViewById lookups run once
        // per inflated view.
        if (convertView == null) {
            holder = new ItemViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.voice_change_item, null);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.voice_item);
            holder.logoImage = (ImageView) convertView.findViewById(R.id.voice_logo);
            holder.logoCover = (ImageView) convertView.findViewById(R.id.voice_logo_cover);
            holder.titleText = (TextView) convertView.findViewById(R.id.voice_text);
            holder.selectLine = (ImageView) convertView.findViewById(R.id.voice_select_line);

            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        VoiceChangeDataInterface info = (VoiceChangeDataInterface) mList.get(position);
        int padding = mContext.getResources().getDimensionPixelOffset(R.dimen.voicecahnger_padding);

        // Gallery layout params are reset on every bind, sizing the cell mLength by mLength.
        holder.itemLayout.setLayoutParams(new Gallery.LayoutParams(mLength, mLength));

        // Pic type 0 names a bundled drawable and type 1 a URL; any other type, or an invalid URL,
        // leaves the icon as it was.
        if (info.getPicType() == 0) {
            holder.logoImage.setImageResource(VoiceChangeResources.getDrawableId(mContext, info.getPicName()));
        } else if (info.getPicType() == 1) {
            String imgurl = info.getPicName();// 图片url
            if (UrlUtil.isValidUrl(imgurl)) {
                /*
				 * 避免在设置中解析URI，先根据id、URI判断cache中是否已有 这样可以节约很多时间用于从缓存中读取
				 */
                Uri uri = Uri.parse(FreeFlowHelper.replaceHost(mContext, imgurl));
                // The id keys the pending entry in mImageViewsToLoad, while the URI tag is what
                // onImageLoaded compares before setting a drawable.
                int id = mCache.newID();
                // 设置view的id，用来反向查找view 和 uri/id
                holder.logoImage.setTag(R.id.ic__load_id, id);

                holder.logoImage.setTag(R.id.ic__uri, uri);
                Drawable cached;
                try {
                    // loadImage sizes the image to the cell and returns a cached drawable or null;
                    // an IOException is handled as a miss.
                    cached = mCache.loadImage(id, uri, mLength, mLength);
                } catch (IOException e) {
                    e.printStackTrace();
                    cached = null;
                }
                // On a miss the ImageView is held only weakly, so a dropped view can be collected
                // and its entry is simply removed later.
                if (cached != null) {
                    holder.logoImage.setImageDrawable(cached);
                } else {
                    // 把提交任务，imageview放入数组中，异步加载图片
                    mImageViewsToLoad.put(id, new WeakReference<ImageView>(holder.logoImage));
                }
            }
        }
        // 分配文字长度，让下面的地行线拉的更长
        Paint paint = new Paint();
        paint.setTextSize(mNameTextSize);
        Rect bounds = new Rect();
        // The underline takes the measured title width at mNameTextSize; a title measuring 90
        // pixels gets a 90-pixel line.
        paint.getTextBounds(info.getTitle(), 0, info.getTitle().length(), bounds);
        int width = bounds.width();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.selectLine.getLayoutParams();
        params.width = width;
        // The selected cell drops the icon padding and shows its underline; other cells use the
        // dimen padding and hide the line as INVISIBLE, so its space stays reserved.
        if (mSelected == position) {
            holder.logoImage.setPadding(0, 0, 0, 0);
            holder.logoCover.setImageResource(R.drawable.transparent_background);
            holder.titleText.setTextAppearance(mContext, R.style.voice_select_ts);
            holder.selectLine.setVisibility(View.VISIBLE);
        } else {
            holder.logoImage.setPadding(padding, padding, padding, padding);
            holder.logoCover.setImageResource(R.drawable.transparent_background);
            holder.titleText.setTextAppearance(mContext, R.style.voice_normal_ts);
            holder.selectLine.setVisibility(View.INVISIBLE);
        }

        holder.logoImage.setBackgroundResource(R.drawable.transparent_background);

        holder.titleText.setText(info.getTitle());
        return convertView;
    }

    @Override
    public void onImageLoaded(int id, Uri uri, Drawable drawable) {
        // Only ids queued by getView have an entry; any other id is ignored.
        final WeakReference<ImageView> ref = mImageViewsToLoad.get(id);

        if (ref != null) {
            final ImageView iv = ref.get();

            if (iv == null) {
                mImageViewsToLoad.remove(id);
            } else {
                // A recycled view may now carry another URI, so the drawable is set only when the
                // tag still matches; the entry is removed either way.
                if (uri.equals(iv.getTag(R.id.ic__uri))) {
                    iv.setImageDrawable(drawable);
                }
                mImageViewsToLoad.remove(id);
            }
        }
    }

    public void setSelectItem(int position, Gallery gallery) {
        // Reselecting the current position skips notifyDataSetChanged, so nothing is redrawn.
        if (mSelected != position) {
            mSelected = position;
            notifyDataSetChanged();
        }
    }
}

/*
 * Builds a list of promotion rows with web promotions first and app promotions after them. Each
 * row inflates both a web and an app section and shows the one that fits its position. Row images
 * go through the shared image cache: loadImage starts a load keyed by a fresh id and, on a cache
 * miss, parks a weak reference to the view until onImageLoaded delivers the drawable. Row clicks
 * go to small listener objects that forward to the PromotionClickListener given to the
 * constructor. The constructor registers with the image cache, and release unregisters.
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
import com.iflytek.http.protocol.queryapppromotion.AppPromotion;
import com.iflytek.http.protocol.queryapppromotion.QueryAppPromotionResult;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.utility.DensityUtil;
import com.iflytek.utility.IdGenerator;
import com.iflytek.utility.TextLayoutUtils;

import edu.mit.mobile.android.imagecache.ImageCache;
import edu.mit.mobile.android.imagecache.ImageCache.OnImageLoadListener;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

@SuppressWarnings("unchecked")
public class PromotionAdapter extends BaseAdapter implements OnImageLoadListener {

	/**
	 * Maps an image load id to a weak reference to the ImageView waiting for it, so a discarded
	 * row view is not kept alive while its load is pending.
	 */
	private final SparseArray pendingImageViews = new SparseArray<>();
	private Context context;
	private LayoutInflater inflater;
	private List<AppPromotion> appPromotions;
	private List<AppPromotion> webPromotions;
    /**
     * Package-private so the click listener classes in this package can forward to it; they check
     * it for null.
     */
    PromotionClickListener listener;
    private Drawable hotIcon;
    private int iconWidth;
    private int iconHeight;
    private ImageCache imageLoader;
    private QueryAppPromotionResult result;

	public PromotionAdapter(Context context, List<AppPromotion> webPromotions, List<AppPromotion> appPromotions, QueryAppPromotionResult result, PromotionClickListener listener) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.webPromotions = webPromotions;
		this.appPromotions = appPromotions;
		this.result = result;
        this.listener = listener;
        hotIcon = this.context.getResources().getDrawable(R.drawable.app_hot);
        iconWidth = DensityUtil.dip2px(20.0F, this.context);
        iconHeight = DensityUtil.dip2px(11.0F, this.context);
        // Pairs with release; until release runs, this adapter receives load callbacks from the
        // shared cache.
        this.imageLoader = MyApplication.getInstance().getImageCache();
        this.imageLoader.registerOnImageLoadListener(this);
	}

	private void loadImage(int position, ImageView iv, AppPromotion app) {
        // A recycled view may still have a load in flight for its old item; cancelling it and
        // dropping its pending entry keeps the old image off the new row.
        Integer id = (Integer) iv.getTag(R.id.ic__load_id);
        if(id != null){
            imageLoader.cancel(id);
            pendingImageViews.remove(id);
        }

        String imgUrl = FreeFlowHelper.replaceHost(context, app.simg);
        if(TextLayoutUtils.isBlank(imgUrl)){
            iv.setImageResource(R.drawable.app_default_img);
        }else{
            Uri imguri = Uri.parse(imgUrl);

            // Each load gets a new id stored on the view, so onImageLoaded can tell whether the
            // view still wants this image.
            int imageLoadId = IdGenerator.getInstance().nextId();
            iv.setTag(R.id.ic__load_id, imageLoadId);
            iv.setTag(R.id.ic__uri, imguri);

            Drawable d = null;
            try {
                // A non-null result is a cache hit shown at once; null means the drawable arrives
                // later through onImageLoaded.
                d = imageLoader.loadImage(imageLoadId, imguri, 100, 100);
            } catch (IOException e) {
                // An IOException leaves d null, so the placeholder path below runs and the view is
                // still parked as pending.
                e.printStackTrace();
            }
            if (d != null) {
                iv.setImageDrawable(d);
            }else {
                iv.setImageResource(R.drawable.app_default_img);
                pendingImageViews.put(imageLoadId, new WeakReference(iv));
            }
        }
    }

    /**
     * 需要显示小红点
     */
    private boolean needsRedDot(AppPromotion app){
        // True only when the item's reddot flag matches "1" and it is unclicked; when the result
        // has a lproms list, an equal entry there must also match "1" and be unclicked. Example:
        // an item flagged "1" whose equal lproms entry was clicked gets no dot.
        if(app == null){
            return false;
        }

        if(!TextLayoutUtils.equalsOrBothBlank("1", app.reddot) || app.hasClickedReddot){
            return false;
        }
        
        if(result == null || result.lproms == null){
            return true;
        }
        if(result != null && result.lproms != null){
            for(Object item : result.lproms){
                AppPromotion temp = (AppPromotion) item;
                if(temp == null){
                    continue;
                }
                if(app.equals(temp) && TextLayoutUtils.equalsOrBothBlank("1", temp.reddot) && !temp.hasClickedReddot){
                    return true;
                }
            }
        }
        return false;
    }

    public void release() {
        // Undoes the constructor's registration with the image cache; finalize calls it as a late
        // fallback.
        if(imageLoader != null){
            imageLoader.unregisterOnImageLoadListener(this);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        release();
        super.finalize();
    }

    @Override
	public int getCount() {
        // With 2 web and 3 app items the count is 5: positions 0 and 1 are web rows, and 2 to 4
        // are app rows.
        int webSize = webPromotions ==null ? 0 : webPromotions.size();
        int appSize = appPromotions == null ? 0 : appPromotions.size();
		return webSize + appSize;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The holder keeps both sections' views, so a recycled row can show either kind without
		// looking views up again.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.good_app_item, null);
            holder.appLayout = convertView.findViewById(R.id.app_item_layout);
            holder.appBlankView = convertView.findViewById(R.id.app_blank_view);
            holder.appImage = (ImageView) convertView.findViewById(R.id.app_image);
            holder.appCloudLabel = (TextView) convertView.findViewById(R.id.app_cloude);
            holder.appName = (TextView) convertView.findViewById(R.id.app_name);
            holder.appDesc = (TextView) convertView.findViewById(R.id.app_desc);

            holder.webLayout = convertView.findViewById(R.id.web_item_layout);
            holder.webBlankView = convertView.findViewById(R.id.web_blank_view);
            holder.webImage = (ImageView) convertView.findViewById(R.id.web_image);
            holder.webNewsIcon = (ImageView) convertView.findViewById(R.id.web_news_iv);
            holder.webName = (TextView) convertView.findViewById(R.id.web_name);
            holder.webDesc = (TextView) convertView.findViewById(R.id.web_desc);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

        //web
        if(webPromotions != null && position >= 0 && position < webPromotions.size()){
            holder.appLayout.setVisibility(View.GONE);
            holder.webLayout.setVisibility(View.VISIBLE);

            AppPromotion app = webPromotions.get(position);

            // The blank view shows only on the first web row.
            if (position == 0) {
                holder.webBlankView.setVisibility(View.VISIBLE);
            } else {
                holder.webBlankView.setVisibility(View.GONE);
            }

            loadImage(position, holder.webImage, app);

            holder.webName.setText(app.name);
            holder.webDesc.setText(app.desc);

            if(needsRedDot(app)){
                holder.webNewsIcon.setVisibility(View.VISIBLE);
            }else{
                holder.webNewsIcon.setVisibility(View.GONE);
            }

            // A listener cached under adapter_clike_listener_tag is retargeted with update, so a
            // recycled row reports its current item; otherwise a new one is built and stored on
            // convertView.
            WebItemClickListener webItemClickListener = (WebItemClickListener) holder.webLayout.getTag(R.id.adapter_clike_listener_tag);
            if(webItemClickListener == null){
                webItemClickListener = new WebItemClickListener(this, position, app, holder.webNewsIcon);
                convertView.setTag(R.id.adapter_clike_listener_tag, webItemClickListener);
            }else{
                webItemClickListener.update(position, app);
            }
            holder.webLayout.setOnClickListener(webItemClickListener);

        }

        //app
        if(appPromotions != null && appPromotions.size() > 0){
            int webSize = webPromotions ==null ? 0 : webPromotions.size();
            // App rows follow the web rows: position 3 with 2 web items gives app index 1.
            int appPosition = position - webSize;
            if(appPosition >= 0 && appPosition < appPromotions.size()){
                holder.appLayout.setVisibility(View.VISIBLE);
                holder.webLayout.setVisibility(View.GONE);

                AppPromotion app = appPromotions.get(appPosition);

                if(appPosition == 0){
                    holder.appBlankView.setVisibility(View.VISIBLE);
                }else{
                    holder.appBlankView.setVisibility(View.GONE);
                }

                loadImage(position, holder.appImage, app);

                holder.appName.setText(app.name);
                holder.appDesc.setText(app.desc);

                // setCompoundDrawables uses the drawable's own bounds, so the hot icon's bounds
                // are set first to the fixed 20 by 11 dp size.
                if(TextLayoutUtils.equalsOrBothBlank("1", app.reddot)){
                    if(hotIcon != null){
                        hotIcon.setBounds(0, 0, iconWidth, iconHeight);
                    }
                    holder.appName.setCompoundDrawables(null, null, hotIcon, null);
                }else{
                    holder.appName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0); // 清空文字旁的icon
                }

                // Click listeners receive the whole-list position, not appPosition.
                PromotionItemClickListener itemClickListener = (PromotionItemClickListener) holder.appLayout.getTag(R.id.adapter_clike_listener_tag);
                if(itemClickListener == null){
                    itemClickListener = new PromotionItemClickListener(this, position, app);
                    convertView.setTag(R.id.adapter_clike_listener_tag, itemClickListener);
                }else{
                    itemClickListener.update(position, app);
                }
                holder.appLayout.setOnClickListener(itemClickListener);

                // The download label has its own listener, which forwards to onClickDownload
                // instead of onClickAppItem.
                PromotionDownloadClickListener downloadClickListener = (PromotionDownloadClickListener)holder.appCloudLabel.getTag(R.id.adapter_clike_listener_tag);
                if(downloadClickListener == null){
                    downloadClickListener = new PromotionDownloadClickListener(this, position, app);
                    convertView.setTag(R.id.adapter_clike_listener_tag, itemClickListener);
                }else{
                    downloadClickListener.update(position, app);
                }
                holder.appCloudLabel.setOnClickListener(downloadClickListener);
            }
        }

        return convertView;
	}

    @Override
    public void onImageLoaded(int id, Uri uri, Drawable d) {
        // Loads started by other users of the shared cache find no entry here and are ignored.
        WeakReference viewRef = (WeakReference) pendingImageViews.get(id);
        if (viewRef != null) {
            ImageView imageView = (ImageView) viewRef.get();
            if (imageView == null) {
                pendingImageViews.remove(id);
            } else {
                // The view may have been recycled and given a newer load id, so the drawable is
                // set only while the ids match; the entry is removed either way.
                if (id == (Integer) imageView.getTag(R.id.ic__load_id)) {
                    imageView.setImageDrawable(d);
                }
                pendingImageViews.remove(id);
            }
        }
    }
}

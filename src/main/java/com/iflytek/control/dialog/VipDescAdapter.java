/*
 * Supplies a two-row list describing VIP benefits from parallel arrays of title, subtitle and
 * image resources, with rows 0 and 1 built specially. Rows are recycled through a
 * VipDescViewHolder stored in the view tag. Every bind therefore resets the text, visibility and
 * padding left over from another row.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.ui.ConfigManager;
import com.iflytek.ui.helper.HtmlImageHelper;
import com.iflytek.utility.DensityUtil;
import com.iflytek.utility.TextLayoutUtils;

public class VipDescAdapter extends BaseAdapter
{
    private Context context;
    /**
     * titleIds, subTitleIds and imageIds are read at the same position, so they must keep equal
     * length; getCount uses titleIds.
     */
    private int titleIds[] = {R.string.open_kuyin_vip_desc00, R.string.open_kuyin_vip_desc1};

    private int subTitleIds[] = {R.string.open_kuyin_vip_sub_desc0, R.string.open_kuyin_vip_sub_desc1};

    private int imageIds[] = {R.drawable.open_vip_0, R.drawable.open_vip_1};
    private int topPadding;
    private int bottomPadding;
    private int sidePadding;

    public VipDescAdapter(Context context)
    {
        this.context = context;
        // Converted once here so getView reuses the pixel values.
        topPadding = DensityUtil.dip2px(16.0F, context);
        sidePadding = DensityUtil.dip2px(12.0F, context);
        bottomPadding = DensityUtil.dip2px(30.0F, context);
    }

    @Override
    public int getCount()
    {
        return titleIds.length;
    }

    @Override
    public Object getItem(int position)
    {
        // There are no item objects; rows are drawn only from the resource arrays.
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent)
    {
        VipDescViewHolder holder = null;
        // Inflates and caches the child views only for a new row; a recycled row supplies its
        // holder from the tag.
        if (contentView == null)
        {
            contentView = LayoutInflater.from(context).inflate(R.layout.open_kuyin_vip_desc_list_item, null);
            holder = new VipDescViewHolder(this);
            holder.icon = (ImageView) contentView.findViewById(R.id.img);
            holder.title = (TextView) contentView.findViewById(R.id.title);
            holder.subTitle = (TextView) contentView.findViewById(R.id.sub_title);
            contentView.setTag(holder);
        }
        else
        {
            holder = (VipDescViewHolder) contentView.getTag();
        }
        if (position == 0)
        {// 处理彩铃图标
            // Visibility is set again because a recycled row may have been hidden by the
            // blank-subtitle branch. setText clears the old text before the prefix, an inline
            // image span and the subtitle string are appended.
            holder.subTitle.setVisibility(View.VISIBLE);
            holder.subTitle.setText("");
            holder.subTitle.append("带");
            holder.subTitle.append(HtmlImageHelper.getInstance().buildImageSpanned(context, R.drawable.ring_colorring,
                    22, 14));
            holder.subTitle.append(context.getString(subTitleIds[position]));
        }
        else if (position == 1)
        { // 填入彩铃名称
            holder.subTitle.setVisibility(View.VISIBLE);
            // The subtitle string is a format whose argument is the coloring name from the config.
            String origin = context.getString(subTitleIds[position]);
            String coloringName = ConfigManager.getInstance().getConfigInfo().getColoringStr(context);
            String subTitle = String.format(origin, coloringName);
            holder.subTitle.setText(subTitle);
        }
        else
        {//处理其他子标题
            // Reached only for positions past 1; a blank string hides the subtitle.
            String subTitle = context.getString(subTitleIds[position]);
            if (TextLayoutUtils.isBlank(subTitle))
            {
                holder.subTitle.setVisibility(View.GONE);
            }
            else
            {
                holder.subTitle.setVisibility(View.VISIBLE);
                holder.subTitle.setText(subTitle);
            }
        }

        holder.icon.setImageResource(imageIds[position]);
        if (position == 0)
        {// 处理酷音图标
            // The title is built from the desc00 string, a small tag span and the desc01 string;
            // titleIds[0] is not read here.
            holder.title.setText("");
            holder.title.append(context.getString(R.string.open_kuyin_vip_desc00));
            holder.title.append(HtmlImageHelper.getInstance()
                    .getKuyinSmallTag(context));
            holder.title.append(context.getString(R.string.open_kuyin_vip_desc01));
        }
        else if(position == 1){
            //填入彩铃名称
            String origin = context.getString(titleIds[position]);
            String coloringName = ConfigManager.getInstance().getConfigInfo().getColoringStr(context);
            String title = String.format(origin, coloringName);
            holder.title.setText(title);
        }else
        {
            holder.title.setText(titleIds[position]);
        }

        // Only the last row gets bottom padding; the others reset it to 0 because rows are
        // recycled.
        if(position == getCount() - 1){
            contentView.setPadding(sidePadding, topPadding, sidePadding, bottomPadding);
        }else{
            contentView.setPadding(sidePadding, topPadding, sidePadding, 0);
        }

        return contentView;
    }

}

/*
 * Turns a numeric img src into the matching drawable resource and sets its bounds to the width and
 * height given at construction. The size is converted from dp to pixels with the owner's context.
 */
package com.iflytek.ui.helper;

import android.graphics.drawable.Drawable;
import android.text.Html;

import com.iflytek.utility.DensityUtil;

/**
 * 尺寸图片获取者。
 */
class SizedImageGetter implements Html.ImageGetter {
	/**
	 * 所属辅助器
	 */
	final HtmlImageHelper owner;

	/**
	 * 宽
	 */
	private int width;

	/**
	 * 高
	 */
	private int height;

	/**
	 * 构建的实体。
	 */
	public SizedImageGetter(HtmlImageHelper htmlImageHelper, int width,
			int height) {
		this.owner = htmlImageHelper;
		this.width = width;
		this.height = height;
	}

	@Override
	public Drawable getDrawable(String source) {
		// A src that is not numeric or not positive leaves key at 0, so the result is null.
		int key = 0;
		try {
			key = Integer.parseInt(source);
		} catch (Exception e) {
		}
		Drawable drawable = null;

		if (key > 0) {
			drawable = owner.context.getResources().getDrawable(key);
			int thumbHeight = DensityUtil.dip2px(height, owner.context);
			int thumbWidth = DensityUtil.dip2px(width, owner.context);
			// The bounds take the fixed dp box and ignore the image's own aspect ratio, so the
			// drawable is scaled into that box.
			drawable.setBounds(0, 0, thumbWidth, thumbHeight);
		}

		return drawable;
	}
}

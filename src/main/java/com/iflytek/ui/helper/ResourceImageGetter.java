/*
 * Turns an img src that holds a numeric resource id into that drawable at its intrinsic size,
 * using the owning helper's current context.
 */
package com.iflytek.ui.helper;

import android.graphics.drawable.Drawable;
import android.text.Html;

/**
 * 资源图片获取着。
 */
class ResourceImageGetter implements Html.ImageGetter {
	/**
	 * 所属辅助器
	 */
	final HtmlImageHelper owner;
	
	/**
	 * 构建的实体。
	 */
	ResourceImageGetter(HtmlImageHelper helper){
		this.owner = helper;
	}
	
	@Override
	public Drawable getDrawable(String source) {
		// A src that is not a positive integer leaves key at 0, so this method returns null and
		// loads no resource.
		int key = 0;
		try {
			key = Integer.parseInt(source);
		} catch (Exception e) {
		}
		Drawable drawable = null;
		
		if(key > 0){
			drawable = owner.context.getResources().getDrawable(key);
			int thumbHeight = drawable.getIntrinsicHeight();
			int thumbWidth = drawable.getIntrinsicWidth();
			drawable.setBounds(0, 0, thumbWidth, thumbHeight);
		}

		return drawable;
	}
}

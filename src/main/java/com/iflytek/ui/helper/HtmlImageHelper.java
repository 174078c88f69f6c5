/*
 * Builds Spanned text that holds a single inline image. It puts a drawable resource id in an img
 * src and lets an ImageGetter turn the id back into a drawable. The shared helper keeps the latest
 * context in a field that the getters read while Html.fromHtml runs, so each build method sets
 * context before parsing. Sized tags use a SizedImageGetter with dp dimensions.
 */
package com.iflytek.ui.helper;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;

import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.ui.MyApplication;

public class HtmlImageHelper {
	private static HtmlImageHelper instance;

	public static HtmlImageHelper getInstance() {
		if (instance == null) {
			instance = new HtmlImageHelper();
		}
		return instance;
	}

	Context context;
	/**
	 * Gets its image size from the drawable itself. The build methods below use SizedImageGetter
	 * instead.
	 */
	Html.ImageGetter imageGetter = new ResourceImageGetter(this);

	public Spanned getKuyinTag(Context context) {
		// Uses the application context rather than the one passed in, and draws the kuyin image at
		// 42 by 20 dp.
		return buildImageSpanned(MyApplication.getInstance()
				.getApplicationContext(), R.drawable.ringtype_kuyin, 42, 20);
	}

	public Spanned getImageHtml(Context context, int imageKey) {
		// Must be set before fromHtml, because the getter reads owner.context during parsing.
		this.context = context;
		// Every image built through this method uses a fixed size of 26 by 16 dp.
		return Html.fromHtml("<img src='" + imageKey
				+ "' align = 'center'/>", new SizedImageGetter(this, 26, 16),
				null);
	}

	public Spanned buildImageSpanned(Context context, int imageResourceId,
			int width, int height) {
		this.context = context;
		return Html.fromHtml("<img src='" + imageResourceId
				+ "' align = 'center'/>", new SizedImageGetter(this, width,
				height), null);
	}

	public Spanned getKuyinSmallTag(Context context) {
		// Same image as getKuyinTag, drawn at the smaller size of 32 by 17 dp.
		return buildImageSpanned(MyApplication.getInstance()
				.getApplicationContext(), R.drawable.ringtype_kuyin, 32, 17);
	}

	public Spanned getColorRingTag(Context context) {
		return buildImageSpanned(context, R.drawable.ring_colorring, 30, 20);
	}

	public Spanned getNewTag(Context context) {
		return getImageHtml(context, R.drawable.ringtype_new);
	}

	public Spanned getHotTag(Context context) {
		return getImageHtml(context, R.drawable.ringtype_hot);
	}

}

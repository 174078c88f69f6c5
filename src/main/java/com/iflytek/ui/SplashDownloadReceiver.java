/*
 * Handles the splash_downloaded broadcast by replacing the splash pager's content with a single
 * page built from the downloaded image, and ignores other actions. The image path comes from the
 * file_path extra and is decoded through the activity's loadBitmap. The image is shown in a
 * full-screen ImageView that sends clicks and touches to the activity, and is installed with a new
 * MyPagerAdapter. A splash-image statistic is recorded when a current splash item is set.
 */
package com.iflytek.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.iflytek.ui.helper.StatEventManager;
import com.iflytek.utility.TextLayoutUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class SplashDownloadReceiver extends BroadcastReceiver {

    final SplashActivity activity;

    SplashDownloadReceiver(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("splash_downloaded".equals(intent.getAction())) {
            // The count and bitmap array are reset to one slot before the path is checked. If the
            // path is blank or decoding fails, the array holds a single null while the previous
            // pages and adapter stay in place.
            activity.splashCount = 1;
            activity.splashBitmaps = new Bitmap[activity.splashCount];
            List<Bitmap> pageBms = new ArrayList<Bitmap>(activity.splashCount);
            String filePath = intent.getStringExtra("file_path");
            if (!TextLayoutUtils.isBlank(filePath)) {
                File file = new File(filePath);
                activity.splashBitmaps[0] = activity.loadBitmap(Uri.fromFile(file));
                Bitmap bitmap = activity.splashBitmaps[0];
                if (bitmap != null) {
                    pageBms.add(bitmap);
                    ImageView imageView = new ImageView(activity);
                    imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageView.setTag(String.valueOf(0));
                    imageView.setOnClickListener(activity);
                    imageView.setOnTouchListener(activity);
                    imageView.setImageBitmap(activity.splashBitmaps[0]);
                    activity.pageViews = new ArrayList<ImageView>();
                    activity.pageViews.clear();
                    activity.pageViews.add(imageView);
                    activity.pagerAdapter = new MyPagerAdapter(activity.pageViews);
                    activity.viewPager.setAdapter(activity.pagerAdapter);
                    if (activity.currentSplashItem != null) {
                        StatEventManager.getInstance().addSplashImgStat(activity.currentSplashItem.mId, activity.currentSplashItem.mUrl);
                    }
                }
            }
        }
    }
}

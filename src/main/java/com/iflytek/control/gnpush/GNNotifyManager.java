/*
 * Posts system notifications for push messages and for short ticker-style alerts. The instance
 * path starts at startNotify(Context, GNPushMessage), which copies the message's title,
 * description, image URL and intents into fields. notifyUserDefByBigNotification then chooses
 * between a large-image layout and the small custom layout built by getCustomNotification. For a
 * large image the shared image cache is asked for the picture: a cache hit posts at once,
 * otherwise onImageLoaded or a 30-second handler timeout finishes the job, and each of the two
 * disarms the other. The static startNotify overloads and cancelNotify use no instance state.
 */
package com.iflytek.control.gnpush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.http.protocol.querytaskstatus.QueryTaskStatusResult.TaskItem;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.data.TaskDataStore;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.utility.DateFormatter;
import com.iflytek.utility.DensityUtil;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.TextLayoutUtils;
import com.iflytek.utility.UrlUtil;
import com.iflytek.utility.IdGenerator;

import edu.mit.mobile.android.imagecache.ImageCache;
import edu.mit.mobile.android.imagecache.ImageCache.OnImageLoadListener;

import java.io.IOException;

public class GNNotifyManager implements OnImageLoadListener
{
    /**
     * Notification ids used in this class: 1 for messages whose isNotification() holds and 5 for
     * others, 2 for the ticker-only text overload, and 4 for the titled static overload.
     */
    public static final int NOTIFICATION_ID_1 = 1;

    public static final int NOTIFICATION_ID_2 = 2;

    public static final int NOTIFICATION_ID_3 = 3;

    public static final int NOTIFICATION_ID_4 = 4;

    public static final int NOTIFICATION_ID_5 = 5;

    /**
     * Application-wide cache shared by all instances; a load that is not already cached completes
     * later through the OnImageLoadListener callbacks, which each instance registers for itself.
     */
    private static ImageCache mImageCache = MyApplication.getInstance().getImageCache();

    /**
     * The what-code of the delayed message that fires the large-image timeout.
     */
    private static final int MSG_LOADINGIMG = 2;

    /**
     * Inflated view that is never attached to a window; it only carries the load-id and URI tags
     * that let onImageLoaded and the timeout match this instance's request.
     */
    private ImageView mImgView;

    private String mDescription;

    /**
     * Saved by startNotify(Context, GNPushMessage) because the timeout and onImageLoaded receive
     * no context but still need one to post.
     */
    private Context mContext;

    private PendingIntent mDeleteIntent;

    private PendingIntent mPendingIntent;

    private String mShowTitle;

    private String mPicUrl;

    /**
     * Both the large-image and the small-layout paths post under this id, so a later post replaces
     * an earlier one.
     */
    private int mNotifyId;

    /**
     * Result of the cache lookup: non-null right after loadImage means a cache hit, null means the
     * load goes on in the background.
     */
    private Drawable mImgDwb;

    /**
     * Created with the no-argument constructor, so it binds to the looper of the thread that
     * builds this instance, and the timeout runs on that thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what) {
                case MSG_LOADINGIMG:
                    loadingImgTimeOut();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Removes whatever this app posted under notifyId, from either the static or the instance
     * paths.
     */
    public static void cancelNotify(Context context, int notifyId)
    {
        NotificationManager notifyMgr = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notifyMgr.cancel(notifyId);
    }

    /**
     * Builds the small custom layout that every path except the large-image one uses: a
     * RemoteViews with an HH:mm clock, the title and the content. API 16 and up use
     * Notification.Builder, and API 26 and up also get a channel from TaskDataStore; older systems
     * fill the legacy fields directly. Both branches add auto-cancel and the default sound.
     * deletePendingIntent may be null, as the static overloads pass it.
     */
    private static Notification getCustomNotification(Context context, String tickerTxt,
            String title, String content, PendingIntent pendingIntent,
            PendingIntent deletePendingIntent)
    {
        Notification notification = null;
        RemoteViews image_push = new RemoteViews(context.getPackageName(),
                R.layout.custom_notification_item_layout);

        // The clock text is fixed when the notification is built, for example 14:05, and does not
        // update afterwards.
        String time = DateFormatter.format("HH:mm", System.currentTimeMillis());
        image_push.setTextViewText(R.id.custom_notification_time, time);

        image_push.setTextViewText(R.id.custom_notification_title, title);
        image_push.setTextViewText(R.id.custom_notification_content, content);
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            Notification.Builder builder = new Notification.Builder(context)
                    .setSmallIcon(R.drawable.icon_small)
                    .setTicker(tickerTxt)
                    .setWhen(System.currentTimeMillis())
                    .setContentTitle(title)
                    .setContentText(content)
                    .setContentIntent(pendingIntent)
                    .setDeleteIntent(deletePendingIntent)
                    .setContent(image_push);
            // From Android O a notification posted without a channel is not shown, so the channel
            // has to be set on these versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                builder.setChannelId(TaskDataStore.messageChannel(context));
            }
            notification = builder.build();
        }
        else
        {
            notification = new Notification();
            notification.icon = R.drawable.icon_small;
            notification.tickerText = tickerTxt;
            notification.when = System.currentTimeMillis();
            notification.setLatestEventInfo(context, title, content, pendingIntent);
            notification.deleteIntent = deletePendingIntent;
            notification.contentView = image_push;
        }
        // Auto-cancel removes the notification once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_SOUND;
        return notification;
    }

    /**
     * Runs on the handler 30 seconds after a load started without a cache hit. It stops listening,
     * cancels the pending load by the id tagged on mImgView, and posts the small layout instead,
     * so the message still appears without its image.
     */
    final void loadingImgTimeOut()
    {
        mImageCache.unregisterOnImageLoadListener(this);
        mImageCache.cancel((Integer) mImgView.getTag(R.id.ic__load_id));
        LogUtil.log("pushtag", "大图标下载超时");
        notifySmallImg(mContext);
    }

    /**
     * Posts the large-image layout under mNotifyId, using the fields set by startNotify. A null
     * bitmap posts nothing on this call. The bitmap is cloned before it goes into the RemoteViews.
     */
    private void notifyBigImg(Context context, Bitmap bigImg)
    {
        if (bigImg != null)
        {
            LogUtil.log("pushtag", "下载大图成功");
            RemoteViews rv = new RemoteViews(context.getPackageName(),
                    R.layout.notify_custom_big_content_layout2);
            String time = DateFormatter.format("HH:mm", System.currentTimeMillis());
            rv.setTextViewText(R.id.time_label_tv, time);
            rv.setTextViewText(R.id.title_tv, mShowTitle);
            rv.setTextViewText(R.id.content_tv, mDescription);
            rv.setImageViewBitmap(R.id.notify_big_image, com.iflytek.utility.BitmapUtil.cloneBitmap(bigImg));
            // NotificationCompat takes the channel id in its constructor, so no SDK check is
            // needed here; the custom view is put on the built object's contentView afterwards.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, TaskDataStore.messageChannel(context))
                    .setSmallIcon(R.drawable.icon_small)
                    .setTicker(mShowTitle)
                    .setWhen(System.currentTimeMillis())
                    .setContentTitle(mShowTitle)
                    .setContentText(mDescription)
                    .setContentIntent(mPendingIntent)
                    .setDeleteIntent(mDeleteIntent);
            Notification notification = builder.build();
            notification.contentView = rv;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.defaults |= Notification.DEFAULT_SOUND;
            NotificationManager nm = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            nm.notify(mNotifyId, notification);
            LogUtil.log("pushtag", "发送通知完成");
        }
    }

    /**
     * Starts loading mPicUrl through the cache and either posts at once on a hit or arms the
     * 30-second timeout. The listener is registered before loadImage so that a callback arriving
     * just after the call is not missed. Each way out unregisters it: the hit branch, the
     * invalid-URL branch, onImageLoaded or the timeout.
     */
    private void notifyByBigContentNotification(Context context)
    {
        mImageCache.registerOnImageLoadListener(this);
        View bigImgView = View.inflate(context, R.layout.notify_custom_big_content_layout2, null);
        mImgView = (ImageView) bigImgView.findViewById(R.id.notify_big_image);
        if (!mPicUrl.startsWith("http://"))
        {
            mPicUrl = "http://" + mPicUrl;
        }

        if (UrlUtil.isValidUrl(mPicUrl))
        {
            // FreeFlowHelper may rewrite the host before parsing. The fresh load id is tagged on
            // the view so that the callback and the timeout can identify and cancel exactly this
            // request.
            Uri uri = Uri.parse(FreeFlowHelper.replaceHost(context, mPicUrl));
            int loadId = IdGenerator.getInstance().nextId();
            mImgView.setTag(R.id.ic__load_id, loadId);
            mImgView.setTag(R.id.ic__uri, uri);
            int iconWidth = DensityUtil.dip2px(100f, context);
            int iconHeight = DensityUtil.dip2px(64f, context);
            // On an IOException mImgDwb keeps its earlier value, which is null for a fresh
            // instance, so the timeout branch is taken.
            try {
                mImgDwb = mImageCache.loadImage(loadId, uri, iconWidth, iconHeight);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (mImgDwb != null)
            {
                mImageCache.unregisterOnImageLoadListener(this);
                mImgView.setImageDrawable(mImgDwb);
                Bitmap bm = drawableToBitmap(mImgDwb);
                mHandler.removeMessages(MSG_LOADINGIMG);
                notifyBigImg(context, bm);
            }
            else
            {
                // wait for the image loader callback, fall back to the small notification after the timeout
                mHandler.sendEmptyMessageDelayed(MSG_LOADINGIMG, 30000L);
            }
        }
        else
        {
            // An invalid URL skips the image entirely: the listener is dropped and the small
            // layout is posted at once.
            LogUtil.log("pushtag", "下载大图网址不可用");
            mImageCache.unregisterOnImageLoadListener(this);
            notifySmallImg(context);
        }
    }

    /**
     * Posts the small custom layout, with the title serving as both ticker and title, replacing
     * whatever is already under mNotifyId.
     */
    private void notifySmallImg(Context context)
    {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = getCustomNotification(context, mShowTitle, mShowTitle,
                mDescription,
                mPendingIntent, mDeleteIntent);
        notificationManager.notify(mNotifyId, notification);
    }

    /**
     * Uses the large image only on API 16 and up and only when mPicUrl is not blank; every other
     * case posts the small layout at once.
     */
    private void notifyUserDefByBigNotification(Context context)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) // 以上 用新的Notification接口
        {
            if (!TextLayoutUtils.isBlank(mPicUrl))
            {
                notifyByBigContentNotification(context);
            }
            else
            {
                LogUtil.log("pushtag", "下载大图网址为空");
                notifySmallImg(context);
            }
        }
        else
        {
            LogUtil.log("pushtag", "系统API在16以下,不支持大图");
            notifySmallImg(context);
        }
    }

    /**
     * Ticker-only alert for a task: the text is the task description with a check-mark prefix, the
     * title and content are empty, and the intent is empty. The notification is cancelled right
     * after it is posted, so no lasting entry stays in the shade. A null task or description posts
     * nothing.
     */
    public static void startNotify(Context context, TaskItem task)
    {
        if (task == null || task.mTaskDesc == null)
        {
            return;
        }

        // The task's id serves as both the PendingIntent request code and the notification id, so
        // alerts for different tasks do not overwrite each other.
        int id = task.getNotifyId();
        String tickerTxt = "√ " + task.mTaskDesc;

        NotificationManager notifyMgr = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent();
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = getCustomNotification(context, tickerTxt, "",
                "", pendingIntent, null);
        notifyMgr.notify(id, notification);

        notifyMgr.cancel(id);
    }

    /**
     * The same ticker-only pattern under the fixed id 2; null, empty or whitespace-only text posts
     * nothing.
     */
    public static void startNotify(Context context, String tickerTxt)
    {
        if (tickerTxt == null || "".equals(tickerTxt.trim()))
        {
            // 没有提示文字
            return;
        }

        NotificationManager notifyMgr = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent();
        PendingIntent pendingIntent = PendingIntent.getActivity(context, NOTIFICATION_ID_2, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = getCustomNotification(context, tickerTxt, "",
                "", pendingIntent, null);
        notifyMgr.notify(NOTIFICATION_ID_2, notification);

        notifyMgr.cancel(NOTIFICATION_ID_2);
    }

    /**
     * Posts a lasting titled notification under id 4 with the caller's intent and no delete
     * intent; because id 4 is reused, at most one such notification exists at a time.
     */
    public static void startNotify(Context context, String tickerTxt, String title, String content,
            PendingIntent pendingIntent)
    {
        NotificationManager notifyMgr = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = getCustomNotification(context, tickerTxt, title, content,
                pendingIntent,
                null);
        notifyMgr.cancel(NOTIFICATION_ID_4);
        notifyMgr.notify(NOTIFICATION_ID_4, notification);
    }

    /**
     * Renders the drawable into a new bitmap of its intrinsic size, so a 200 by 128 drawable gives
     * a 200 by 128 bitmap. Opaque drawables use RGB_565 at 2 bytes per pixel, others ARGB_8888 at
     * 4 bytes to keep alpha. createBitmap needs a positive intrinsic width and height.
     */
    public Bitmap drawableToBitmap(Drawable drawable)
    {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The id check filters out loads that belong to other requests. On a match it stops listening,
     * removes the pending timeout and posts the large layout, so the timeout cannot later post the
     * small one as well.
     */
    @Override
    public void onImageLoaded(int id, Uri uri, Drawable drawable)
    {
        if (mImgView.getTag(R.id.ic__load_id) != null)
        {
            if (id == (Integer) mImgView.getTag(R.id.ic__load_id))
            {
                mImageCache.unregisterOnImageLoadListener(this);
                mImgDwb = drawable;
                mImgView.setImageDrawable(mImgDwb);
                Bitmap bm = drawableToBitmap(mImgDwb);
                mHandler.removeMessages(MSG_LOADINGIMG);
                notifyBigImg(mContext, bm);
            }
        }
    }

    /**
     * Instance entry point. Returns false without posting when msg is null or
     * getPendingIntentOrReceiver gives null, which happens for a blank id or a non-notification
     * type. Otherwise it fills the fields, starts posting and returns true even while the image
     * may still be loading. A blank or whitespace-only title falls back to the description.
     */
    public boolean startNotify(Context context, GNPushMessage msg)
    {
        boolean res = true;
        mContext = context;
        if (msg == null)
        {
            res = false;
        }
        else
        {
            mPendingIntent = msg.getPendingIntentOrReceiver(context);
            if (mPendingIntent == null)
            {
                res = false;
            }
            else
            {
                mDeleteIntent = msg.getDeletePendingIntent(context);
                mShowTitle = msg.mTitle;
                if (mShowTitle == null || "".equals(mShowTitle.trim()))
                {
                    mShowTitle = msg.mDescription;
                }

                mPicUrl = msg.mBigImgUrl;
                mNotifyId = msg.isNotification() ? NOTIFICATION_ID_1 : NOTIFICATION_ID_5;
                mDescription = msg.mDescription;
                notifyUserDefByBigNotification(context);
            }
        }
        return res;
    }
}

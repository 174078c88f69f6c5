package com.obtatec.cloud.gpe.sync;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;

import com.obtatec.cloud.gpe.core.data.model.Bounds;
import com.obtatec.cloud.gpe.core.data.model.BundleItem;
import com.obtatec.cloud.gpe.core.data.model.OperationInfo;
import com.obtatec.cloud.gpe.core.api.model.TargetComponent;
import com.obtatec.cloud.gpe.utils.PushLog;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class IntentLauncher {
    private Context context;

    private static final String logTag = IntentLauncher.class.getSimpleName();
    // Extra handlers indexed by the extra's type code
    private static SlidingArray handlers = new SlidingArray(1, 23);

    static {
        // The window (1, 23) already covers codes 1 to 23, so none of these sets resizes it.
        handlers.set(1, new IntegerArrayListExtraHandler());
        handlers.set(2, new StringArrayListExtraHandler());
        handlers.set(3, new CharSequenceArrayListExtraHandler());
        handlers.set(4, new BooleanExtraHandler());
        handlers.set(5, new BooleanArrayExtraHandler());
        handlers.set(6, new ByteExtraHandler());
        handlers.set(7, new ByteArrayExtraHandler());
        handlers.set(8, new CharExtraHandler());
        handlers.set(9, new CharArrayExtraHandler());
        handlers.set(10, new ShortExtraHandler());
        handlers.set(11, new ShortArrayExtraHandler());
        handlers.set(12, new IntExtraHandler());
        handlers.set(13, new IntArrayExtraHandler());
        handlers.set(14, new LongExtraHandler());
        handlers.set(15, new LongArrayExtraHandler());
        handlers.set(16, new FloatExtraHandler());
        handlers.set(17, new FloatArrayExtraHandler());
        handlers.set(18, new DoubleExtraHandler());
        handlers.set(19, new DoubleArrayExtraHandler());
        handlers.set(20, new StringExtraHandler());
        handlers.set(21, new StringArrayExtraHandler());
        handlers.set(22, new CharSequenceExtraHandler());
        handlers.set(23, new CharSequenceArrayExtraHandler());
    }

    public IntentLauncher(Context context) {
        // Keeps the application context. Starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK, which startActivity takes only from the operation's flags.
        this.context = context.getApplicationContext();
    }

    @SuppressWarnings("rawtypes")
    private void putTypedExtra(Intent intent, BundleItem extraValue) {
        // A code with no handler, including any outside 1 to 23, throws IllegalArgumentException
        // and aborts building the whole intent.
        int type = extraValue.getType();
        ExtraHandler extraHandler =
                (ExtraHandler) handlers.get(type);
        if (extraHandler == null) {
            throw new IllegalArgumentException("Unsupported type: " + type);
        }
        extraHandler.putExtra(intent, extraValue.getKey(), extraValue.getValue());
    }

    /**
     * Every value must be a String or the cast throws ClassCastException.
     */
    private void putExtras(Map extras, Intent intent) {
        Iterator<String> keys = extras.keySet().iterator();
        while (keys.hasNext()) {
            final String name = keys.next();
            intent.putExtra(name, (String) extras.get(name));
        }
    }

    @SuppressWarnings("rawtypes")
    private Intent buildIntent(OperationInfo operationInfo) {
        Intent intent = new Intent();
        intent.setAction(operationInfo.getAction());
        intent.setType(operationInfo.getType());
        // setFlags replaces all flags rather than adding to them.
        intent.setFlags(operationInfo.getFlags());
        intent.setPackage(operationInfo.getPackageName());

        String data = operationInfo.getUrl();
        if (data != null) {
            // setData alone would clear the type set above.
            intent.setDataAndType(Uri.parse(data), intent.getType());
        }

        final Set categories = operationInfo.getCategories();
        if (categories != null) {
            Iterator iterator = categories.iterator();
            while (iterator.hasNext()) {
                intent.addCategory((String) iterator.next());
            }
        }

        final TargetComponent component = operationInfo.getComponent();
        if (component != null) {
            intent.setClassName(component.getPackageName(), component.getClassName());
        }

        final Bounds bounds = operationInfo.getBounds();
        if (bounds != null) {
            int left = bounds.getLeft();
            int right = bounds.getRight();
            int top = bounds.getTop();
            int bottom = bounds.getBottom();
            // Rect takes left, top, right, bottom, hence the argument order.
            intent.setSourceBounds(new Rect(left, top, right, bottom));
        }

        // Map keys are ignored; each extra's name comes from its BundleItem.
        final Map bundle = operationInfo.getBundle();
        if (bundle != null && !bundle.isEmpty()) {
            Iterator iterator = bundle.values().iterator();
            while (iterator.hasNext()) {
                putTypedExtra(intent, (BundleItem) iterator.next());
            }
        }

        return intent;
    }

    public void startActivity(OperationInfo operationInfo) {
        PushLog.trace();
        Intent intent = buildIntent(operationInfo);
        context.startActivity(intent);
    }

    /**
     * extend 0 sends a plain broadcast, with the permission only when it is non-empty. 1 sends an
     * ordered broadcast and requires a permission. 2 sends a sticky broadcast and ignores the
     * permission. Any other value throws.
     */
    public void sendBroadcast(OperationInfo operationInfo, int extend, String permission) {
        PushLog.trace();
        Intent intent = buildIntent(operationInfo);
        switch (extend) {
            case 0:
                if (TextUtils.isEmpty(permission)) {
                    context.sendBroadcast(intent);
                } else {
                    context.sendBroadcast(intent, permission);
                }
                break;
            case 1:
                if (TextUtils.isEmpty(permission)) {
                    throw new IllegalArgumentException("Error type: " + extend);
                }
                context.sendOrderedBroadcast(intent, permission);
                break;
            case 2:
                context.sendStickyBroadcast(intent);
                break;
            default:
                throw new IllegalArgumentException("Error type: " + extend);
        }
    }

    public void openUrl(final String url) {
        PushLog.traceArgs(url);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(url));
        // Tries com.android.browser first. If that start throws, the package is cleared so any
        // handler for the URL can take it, and a second failure propagates.
        intent.setPackage("com.android.browser");

        try {
            context.startActivity(intent);
        } catch (Exception e) {
            PushLog.warn(logTag, "No default browser!");
            intent.setPackage(null);
            context.startActivity(intent);
        }
    }

    @SuppressWarnings({"rawtypes", "deprecation"})
    public void launchActivity(final String action, final String app, final Map initExtras) {
        PushLog.traceArgs((action + ", " + app));

        Intent intent = null;
        // With no action, the app's launch intent is used. getLaunchIntentForPackage returns null
        // when the app has none, and then nothing starts. With neither action nor app, nothing
        // starts either.
        if (TextUtils.isEmpty(action)) {
            if (!TextUtils.isEmpty(app)) {
                PackageManager pm = context.getPackageManager();
                intent = pm.getLaunchIntentForPackage(app);
                PushLog.debug(IntentLauncher.logTag, "intent by launch.");
            }

        } else {
            intent = new Intent(action);
            // Needed because the context is the application context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (!TextUtils.isEmpty(app)) {
                intent.setPackage(app);
            }
            PushLog.debug(IntentLauncher.logTag, "intent by action.");
        }

        if (intent != null) {
            putExtras(initExtras, intent);
            context.startActivity(intent);
        }

    }

    public void startService(final OperationInfo operationInfo) {
        PushLog.trace();
        Intent intent = buildIntent(operationInfo);
        context.startService(intent);
    }

    @SuppressWarnings("rawtypes")
    public void startServiceByAction(final String action, final String app, final Map initExtras) {
        PushLog.traceArgs((action + ", " + app));

        final Intent intent = new Intent(action);
        if (!TextUtils.isEmpty(app)) {
            intent.setPackage(app);
        }

        putExtras(initExtras, intent);
        context.startService(intent);
    }

}

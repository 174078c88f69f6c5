/*
 * Checks external storage state and free space, showing a long Toast from string resources when a
 * check fails. checkSdCardWritable first requires the MEDIA_MOUNTED state, so a read-only mount
 * also fails. It then requires getAvailableSdSize to report more than zero bytes.
 * checkSdCardMounted does only the state check and shows its Toast only when asked.
 */
package com.iflytek.utility;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

import com.iflytek.gionee.ringdiyclient.R;

import java.io.File;

/**
 * 此类提供一些和Sd卡操作相关的工具方法.
 */

public class SdCardUtils {
  
    /**
     * 获取sd卡的可用空间.
     */
    public static final long getAvailableSdSize() {
        File sdcardDir = Environment.getExternalStorageDirectory();
        StatFs sf = new StatFs(sdcardDir.getPath());
        long blockSize = sf.getBlockSize();
        long availCount = sf.getAvailableBlocks();
        // Bytes available: block size times available block count, multiplied as longs. For
        // example, 4096-byte blocks with 1000 available give 4,096,000.
        return blockSize * availCount;
    }
    
    /**
     * 检查是否有效的SdCard且有剩余空间.
     * 如果无效会自动显示提示信息.
     */
    public static final boolean checkSdCardWritable(Context context) {
        /**
         * 1. check sd card state.
         */
        String state = Environment.getExternalStorageState();
        boolean isMounted = state.equals(Environment.MEDIA_MOUNTED);
        // Returning here means StatFs is never built for an unmounted path.
        if (!isMounted) {
            Toast toast = Toast.makeText(context,
                    R.string.sd_check_tips, Toast.LENGTH_LONG);
            toast.show();
            return false;
        }
        /**
         * 2. check remain space, should be longer than 0.
         */
        long remainSize = getAvailableSdSize();
        // Zero free bytes is rejected; any positive amount passes, however small.
        if (remainSize <= 0) {
            Toast toast = Toast.makeText(context,
                    R.string.sd_no_storage_tips,
                    Toast.LENGTH_LONG);
            toast.show();
            return false;
        }
        return true;
    }
    
    public static final boolean checkSdCardMounted(Context context, boolean showAlert) {
    	String state = Environment.getExternalStorageState();
        boolean isMounted = state.equals(Environment.MEDIA_MOUNTED);
        // Unlike checkSdCardWritable, this check never looks at free space.
        if (!isMounted) {
        	if (showAlert) {
        		Toast toast = Toast.makeText(context,
                    R.string.sd_check_tips, Toast.LENGTH_LONG);
            	toast.show();
        	}
            return false;
        }
        return true;
    }
}

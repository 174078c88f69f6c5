package com.iflytek.ui.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.widget.Toast;

import com.iflytek.control.ToastUtil;
import com.iflytek.utility.LogUtil;

/**
 * Base of the app's fragments: the host activity, toasts, and starting screens with transition
 * animations.
 */
public class BaseFragment extends Fragment {

    /**
     * The host activity while attached, null after detaching.
     */
    protected Activity mActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    public void toast(String text) {
        if (mActivity != null) {
            ToastUtil.makeToast(mActivity, text, Toast.LENGTH_SHORT).show();
        }
    }

    public void toast(int resId) {
        if (mActivity != null) {
            ToastUtil.makeToastRes(mActivity, resId, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the text and logs where it came from.
     */
    public void toast(int resId, String from) {
        LogUtil.log("toast", from);
        toast(resId);
    }

    /**
     * An animation id of 0 or less means none.
     */
    public void startActivity(Intent intent, int enterAnim, int exitAnim) {
        startActivity(intent);
        overrideTransition(enterAnim, exitAnim);
    }

    public void startActivityForResult(Intent intent, int requestCode, int enterAnim, int exitAnim) {
        startActivityForResult(intent, requestCode);
        overrideTransition(enterAnim, exitAnim);
    }

    private void overrideTransition(int enterAnim, int exitAnim) {
        if (mActivity != null) {
            mActivity.overridePendingTransition(Math.max(enterAnim, 0), Math.max(exitAnim, 0));
        }
    }
}

/*
 * Maps button ids on the push settings screen to calls on the activity's push client: register,
 * unregister, show the registration id, and set or delete the tag the user typed. Clicks on any
 * other view id do nothing.
 */
package com.iflytek.ui;

import android.view.View;

import com.iflytek.gionee.ringdiyclient.R;

class SetPushClickListener implements View.OnClickListener {

    final SetPushActivity activity;

    SetPushClickListener(SetPushActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register:
                activity.pushClient.register();
                break;
            case R.id.unregister:
                activity.pushClient.unregister();
                break;
            case R.id.print_rid:
                activity.showMessage("Rid: "+activity.pushClient.getRid());
                break;
            case R.id.set:
                String tag = activity.getInputTag();
                activity.pushClient.setTag(tag);
                break;
            case R.id.del:
                activity.pushClient.delTag(activity.getInputTag());
                break;
        }
    }
}

package com.iflytek.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.iflytek.control.dialog.ConfirmDialog;
import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.playnotification.PlayNotificationController;
import com.iflytek.ui.create.LocalMusicEditFragment;
import com.iflytek.ui.create.LocalMusicFragment;
import com.iflytek.ui.fragment.MineTabFragment;
import com.iflytek.ui.fragment.TaoRingTabFragment;
import com.iflytek.ui.helper.AppStackManager;
import com.iflytek.ui.helper.StatEventManager;
import com.iflytek.utility.AppInfoUtil;
import com.iflytek.utility.ClickStatistics;
import com.iflytek.utility.IntParser;
import com.iflytek.utility.TextLayoutUtils;

import java.util.HashMap;

/**
 * The home screen: a bar of tabs at the bottom, each showing its fragment in the container above.
 */
public class HomeTabFragmentActivity extends AnimationActivity implements View.OnClickListener {

    /**
     * Set when the app must end, such as after a forced update is declined; the home screen then
     * exits the app as soon as it resumes or closes.
     */
    public static boolean finishFlag = false;

    /** The tab buttons in bar order; a tab's index is its place here. */
    private static final int[] TAB_BUTTONS = {
            R.id.home_tab_taoring, R.id.home_tab_create, R.id.home_tab_mine };

    /** The fragment class that each tab shows. */
    private static final Class<?>[] TAB_FRAGMENTS = {
            TaoRingTabFragment.class, LocalMusicFragment.class, MineTabFragment.class };

    private static final String KEY_CURRENT_TAB = "current_tab";

    /** The tab shown before the last change, and the tab shown now; -1 for none. */
    int previousTab = -1;
    int currentTab = -1;

    private final TextView[] tabButtons = new TextView[TAB_BUTTONS.length];
    private View tipView;
    private HomeTabHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_tab_layout);
        handler = new HomeTabHandler(this);
        tipView = findViewById(R.id.home_tab_tip);

        for (int i = 0; i < TAB_BUTTONS.length; i++) {
            tabButtons[i] = (TextView) findViewById(TAB_BUTTONS[i]);
            tabButtons[i].setOnClickListener(this);
        }

        if (savedInstanceState != null) {
            // The fragment manager restores the tabs' fragments; only the choice is needed.
            currentTab = savedInstanceState.getInt(KEY_CURRENT_TAB, -1);
            selectTab(currentTab);
            return;
        }

        // A push names the page to open as the index of its tab ("00" is the first).
        int tab = IntParser.parseInt(getIntent().getStringExtra("key_push_pageid"), 0);
        if (tab < 0 || tab >= TAB_BUTTONS.length) {
            tab = 0;
        }
        currentTab = tab;
        switchFragment(previousTab, currentTab, false);
        selectTab(currentTab);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (finishFlag) {
            exitApp();
            return;
        }
        handler.sendEmptyMessage(1);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CURRENT_TAB, currentTab);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        // A screen that set the flag and closed this one still ends the app.
        if (finishFlag) {
            exitApp();
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TAB_BUTTONS.length; i++) {
            if (v.getId() == TAB_BUTTONS[i] && i != currentTab) {
                // Leaving an unsaved edit of the create tab asks first.
                LocalMusicEditFragment edit = unsavedEdit(getFragmentManager().findFragmentByTag(tabTag(currentTab)));
                if (edit != null) {
                    ConfirmDialog dialog = new ConfirmDialog(this, getString(R.string.home_leave_edit_title),
                            getString(R.string.home_leave_edit_msg), true);
                    dialog.setListener(new LocalMusicDialogListener(this, edit, i));
                    dialog.show();
                    return;
                }
                previousTab = currentTab;
                currentTab = i;
                switchFragment(previousTab, currentTab, true);
                selectTab(i);
                recordTabChange(i, "1");
                return;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes a screen opened inside the current tab (the create tab's edit screen
        // goes back to the song list); on the home screen itself it leaves the whole app.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Fragment tab = getFragmentManager().findFragmentByTag(tabTag(currentTab));
            if (tab != null && tab.getChildFragmentManager().popBackStackImmediate()) {
                return true;
            }
            handler.sendEmptyMessage(4);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private static LocalMusicEditFragment unsavedEdit(Fragment tab) {
        if (tab == null || !tab.isAdded()) {
            return null;
        }
        Fragment child = tab.getChildFragmentManager().findFragmentById(R.id.create_local_music_root);
        if (child instanceof LocalMusicEditFragment && !((LocalMusicEditFragment) child).isWorkSaved()) {
            return (LocalMusicEditFragment) child;
        }
        return null;
    }

    private static String tabTag(int index) {
        return "home_tab_" + index;
    }

    /**
     * Hides the fragment of tab from (none when -1) and shows that of tab to, creating it on its
     * first show; animate fades between them.
     */
    void switchFragment(int from, int to, boolean animate) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (animate) {
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        }
        Fragment old = from < 0 ? null : fm.findFragmentByTag(tabTag(from));
        if (old != null) {
            ft.hide(old);
        }
        Fragment fragment = fm.findFragmentByTag(tabTag(to));
        if (fragment == null) {
            ft.add(R.id.home_tab_content, Fragment.instantiate(this, TAB_FRAGMENTS[to].getName()), tabTag(to));
        } else {
            ft.show(fragment);
        }
        ft.commitAllowingStateLoss();
    }

    /** Marks the button of tab index as the chosen one (none when -1). */
    void selectTab(int index) {
        for (int i = 0; i < tabButtons.length; i++) {
            tabButtons[i].setSelected(i == index);
            tabButtons[i].setTextColor(getResources().getColor(
                    i == index ? R.color.client_normal_red : R.color.home_tab_text_normal));
        }
    }

    /** Counts a change to tab index; from tells how it came ("1" the user chose it). */
    void recordTabChange(int index, String from) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("tab", tabButtons[index].getText().toString());
        params.put("from", from);
        ClickStatistics.recordEvent(this, "home_tab_change", params);
    }

    /** Shows the tip beside 我的 while the server's configuration names another version. */
    void refreshTip() {
        ConfigInfo config = ConfigManager.getInstance().getConfigInfo();
        String version = config == null ? null : config.getUpdateVersion();
        boolean show = !TextLayoutUtils.isBlank(version)
                && !version.equals(AppInfoUtil.getVersionName(this));
        tipView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Records the client's end, stops the background service and the play notification, clears
     * the notifications and the screens, then ends the process.
     */
    void exitApp() {
        finishFlag = false;
        StatEventManager.getInstance().addClientEnd();
        KuRingManagerService.stop(this);
        PlayNotificationController.getInstance().stop();
        MyApplication.getInstance().cancelNotifications();
        MyApplication.getInstance().clearActivityStack();
        AppStackManager.getInstance().clearActivities();
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}

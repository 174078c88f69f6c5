/*
 * Builds several views of the control package inside a Robolectric activity. It drives each one
 * with synthetic touches, adapter data or direct calls, and prints what it reports instead of
 * asserting anything, so the test fails only if a call throws. One host activity holds each view
 * in turn. show() swaps that view in and lays it out, and drag() feeds it a full gesture and then
 * runs the main looper, so the printed state comes after posted work has finished.
 */
package com.iflytek.control;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * README example (mvn -B -ntp test -Dtest=ControlPiecesExample): the views of com.iflytek.control
 * that no screen uses, each built, fed touches or data, and what it did printed.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlPiecesExample {

    /**
     * Assigned at the start of run(); show() and the pager's pages need it, so neither may be used
     * before then.
     */
    private Activity host;

    private void show(View view) {
        FrameLayout root = new FrameLayout(host);
        root.addView(view, new FrameLayout.LayoutParams(480, 800));
        host.setContentView(root);
        // Measuring and laying out by hand gives the children real bounds at once, which
        // getChildAt(...).getTop() and the touch coordinates depend on.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 240, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten equal steps 10 ms apart: a drag from 100 to 300 moves through 120, 140 and so on
            // up to 300.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 240,
                    fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 240, toY, 0));
        // Advances the main looper one second so that animations or delayed callbacks started by
        // the release finish before the caller prints state.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void run() {
        host = Robolectric.setupActivity(Activity.class);

        DropDownToRefreshListView2 list = new DropDownToRefreshListView2(host, null);
        list.setAdapter(new ArrayAdapter<String>(host, android.R.layout.simple_list_item_1, new String[] {"铃声1", "铃声2"}));
        // Prints the header text as it is at the moment the refresh fires, not after the release.
        list.setOnRefreshListener(() -> System.out.println("DropDownToRefreshListView2: refreshing, header says "
                + list.header.getText()));
        show(list);
        System.out.println("DropDownToRefreshListView2: a tap on the header");
        list.header.performClick();
        // Completes whatever the tap triggered, so the pulls below start from a finished refresh.
        list.onRefreshComplete();
        // A pull starts on a row: the header takes a touch that starts on it as a tap.
        int row = list.getChildAt(2).getTop() + 10;
        // A short and a long pull, so the printed header text shows how each length of release is
        // handled.
        for (int pull : new int[] {40, 300}) {
            System.out.println("DropDownToRefreshListView2: a pull of " + pull + " px from the second row");
            drag(list, row, row + pull);
            System.out.println("DropDownToRefreshListView2: released, header says " + list.header.getText());
            list.onRefreshComplete();
        }
        // Shows the status field once the last pull and its completion are done.
        System.out.println("DropDownToRefreshListView2: after a pull down and its end: " + list.refreshStatus);

        ViewPager pager = new ViewPager(host);
        // Three TextView pages. instantiateItem returns the page itself as its key, which is why
        // isViewFromObject compares by identity.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup group, int position) {
                TextView page = new TextView(host);
                page.setText("页" + position);
                group.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup group, int position, Object object) {
                // Undoes the addView in instantiateItem for a page the pager drops.
                group.removeView((View) object);
            }
        });
        pager.setOnPageChangeListener(new OnPageChangeListener() {
            public void onPageScrolled(int position, float offset, int offsetPixels) {
            }

            public void onPageSelected(int position) {
                System.out.println("ViewPager: page " + position + " selected");
            }

            public void onPageScrollStateChanged(int state) {
            }
        });
        show(pager);
        // Jumping straight to the last page fires onPageSelected. The printed child count shows
        // how many of the three pages stay attached.
        pager.setCurrentItem(2);
        System.out.println("ViewPager: current " + pager.getCurrentItem() + ", pages kept as children " + pager.getChildCount());

        AdapterPagerView adapterPager = new AdapterPagerView(host, null);
        adapterPager.setAdapter(new ArrayAdapter<String>(host, android.R.layout.simple_list_item_1, new String[] {"A", "B", "C"}));
        adapterPager.setItemClickListener(new ItemClickListener() {
            public void onItemSelected(AdapterPagerView view) {
                System.out.println("AdapterPagerView: selected " + view.getSelectedItemPosition());
            }

            public void onItemClick(AdapterPagerView view, View item, int position, long id) {
                System.out.println("AdapterPagerView: clicked " + position);
            }
        });
        show(adapterPager);
        adapterPager.setSelection(1);
        // Lets any selection callbacks posted by setSelection run before the next view is built.
        ShadowLooper.idleMainLooper();

        DiyThemeVerticalSlideLayout slide = new DiyThemeVerticalSlideLayout(host, null);
        slide.addView(new TextView(host));
        slide.addView(new TextView(host));
        slide.setOnDiySlideChangedListener(layout -> System.out.println(
                "DiyThemeVerticalSlideLayout: now showing view " + layout.getCurrentIndex()));
        show(slide);
        // Drags up 600 px and then back down. The listener prints the current index after each
        // change it reports.
        drag(slide, 700, 100);
        drag(slide, 100, 700);

        ProgressView progress = new ProgressView(host, null);
        show(progress);
        // Prints the interpolator's output at three input points for a step count of 12.
        StepInterpolator steps = new StepInterpolator(progress, 12);
        System.out.println("ProgressView: its turn at 0.05, 0.5, 0.99 of a second steps to " + steps.getInterpolation(0.05f)
                + ", " + steps.getInterpolation(0.5f) + ", " + steps.getInterpolation(0.99f));

        new DelayedMessageHandler(() -> System.out.println("DelayedTaskHost: its delayed task ran"))
                .sendEmptyMessageDelayed(0, 500);
        // Advancing exactly 500 ms reaches the message's due time, so the task runs before the
        // test ends.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }
}

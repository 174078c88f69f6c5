/*
 * Inflates one ring row from its layout and checks the behaviour of the controls that the list
 * adapters set on it. The play button is driven through its player states, and its icon and
 * progress fields are read after each call. The title is checked with and without a ring-type tag.
 * Toast durations and the circle paint's drawing rectangle are checked too. Each test reads the
 * view's fields directly instead of rendering anything.
 */
package com.iflytek.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.iflytek.gionee.ringdiyclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The ring row (R.layout.ringitem) as the list adapters bind it: the play button through its
 * player states, the title with its ring-type tag.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlViewsTest {
    /**
     * The application context from Robolectric, used for both inflation and the toasts.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Inflated fresh for each test instance, so state left on the button by one test does not
     * reach another.
     */
    private final View row = LayoutInflater.from(context).inflate(R.layout.ringitem, null);

    @Test
    public void playButtonFollowsPlayerStates() throws Exception {
	PlayButton button = (PlayButton) row.findViewById(R.id.ringitem_play_btn);
	// First bind of a playing row: progress before the pause image is known (MyWorkAdapter).
	button.showPlaying(40);
	// The pause image arrives after the progress and still becomes the current icon.
	button.setPauseBgImg(R.drawable.btn_play_stop);
	assertEquals(R.drawable.btn_play_stop, button.currentIcon());
	assertEquals(40, button.mainProgress);
	// With no duration set, the range stays at 100.
	assertEquals(100, button.maxProgress);

	button.showPreparing();
	// The loading flag is set by showPreparing and cleared by the next icon change.
	assertTrue(button.loading);
	button.setPlayStatusIcon(R.drawable.btn_play_start);
	assertFalse(button.loading);
	assertEquals(R.drawable.btn_play_start, button.currentIcon());
	// Switching to the start icon resets progress to 0.
	assertEquals(0, button.mainProgress);

	// MineTabFragment: stop icon, then the duration; the ring runs over it until stopped.
	button.setPlayStatusIcon(R.drawable.btn_play_stop);
	// A duration of 2000 ms yields a maxProgress of 40, the range the ring then counts through.
	button.setDuration(2000);
	assertEquals(40, button.maxProgress);
	Thread.sleep(300);
	// The sleep lets real time pass, and idling the main looper runs the progress updates the
	// button posted, so mainProgress has moved above 0.
	shadowOf(Looper.getMainLooper()).idle();
	assertTrue(button.mainProgress > 0);
	button.setPlayStatusIcon(R.drawable.btn_play_start);
	assertEquals(0, button.mainProgress);
	// The start icon stops the run, resetting the progress to 0 and the range to 100.
	assertEquals(100, button.maxProgress);
    }

    @Test
    public void ringTitleCarriesItsTypeTag() {
	MultiLineTextView title = (MultiLineTextView) row.findViewById(R.id.ringitem_title);
	title.setTextWithRingType("夜曲", 2);
	Spanned text = (Spanned) title.getText();
	assertTrue(text.toString().startsWith("夜曲"));
	// Ring type 2 adds exactly one ImageSpan after the text.
	assertEquals(1, text.getSpans(0, text.length(), ImageSpan.class).length);
	title.setTitleWithTag("夜曲", 0);
	// Tag 0 leaves the title as plain text with no added tag.
	assertEquals("夜曲", title.getText().toString());
    }

    @Test
    public void toastsShowForTheAskedTime() {
	// Both helpers must pass the requested duration through rather than forcing a default.
	assertEquals(Toast.LENGTH_LONG, ToastUtil.makeToastRes(context, R.string.app_name, Toast.LENGTH_LONG).getDuration());
	assertEquals(Toast.LENGTH_LONG, ToastUtil.makeToast(context, "已保存", Toast.LENGTH_LONG).getDuration());
    }

    @Test
    public void ringBoundsLeaveRoomForTheStroke() {
	CirclePaints paints = new CirclePaints(new CircleProgress(context));
	paints.setStrokeWidth(10);
	paints.updateRect(100, 100);
	// A stroke width of 10 in a 100 by 100 area insets the rectangle by 7 on each side, so left is
	// 7 and right is 100 − 7 = 93.
	assertEquals(7f, paints.rect.left, 0f);
	assertEquals(93f, paints.rect.right, 0f);
    }
}

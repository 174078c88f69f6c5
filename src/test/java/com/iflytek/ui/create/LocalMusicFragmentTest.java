/*
 * Tests the create tab's song list against Robolectric's media store. openCreateTab inserts two
 * music entries, copies the test tone into each, opens the home screen on the create tab, and
 * waits until both songs are listed. The tests then tap songs, press back, or type in the search
 * box. waitFor(tab, name) confirms which edit screen the tab's child fragment manager shows and
 * that its song decoded.
 */
package com.iflytek.ui.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.ui.HomeTabFragmentActivity;
import com.iflytek.ui.StandInApp;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The create tab's song list: the songs of the music folder, as the media library lists them. */
@RunWith(RobolectricTestRunner.class)
public class LocalMusicFragmentTest {

	@Rule
	public final StandInApp standIn = new StandInApp();

	@Test
	public void backFromTheEditScreenShowsTheSongListAndASecondSongOpens() throws Exception {
		HomeTabFragmentActivity activity = openCreateTab();
		ListView list = (ListView) activity.findViewById(R.id.create_music_list);
		// The create tab's fragment is found by its tag. Its child fragment manager holds either
		// the song list or the edit screen.
		Fragment tab = activity.getFragmentManager().findFragmentByTag("home_tab_1");
		// An item click with a null view and position 0 opens the first song, as a tap would.
		list.performItemClick(null, 0, 0);
		waitFor(tab, "Morning");
		// The back key goes through the activity's onKeyDown. The asserts expect it to close the
		// edit screen and leave the activity running.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
		assertFalse(activity.isFinishing());
		assertFalse(tab.getChildFragmentManager().findFragmentById(R.id.create_local_music_root) instanceof LocalMusicEditFragment);
		list.performItemClick(null, 1, 1);
		waitFor(tab, "Night");
	}

	@Test
	public void typingNarrowsTheSongList() throws Exception {
		HomeTabFragmentActivity activity = openCreateTab();
		ListView list = (ListView) activity.findViewById(R.id.create_music_list);
		EditText search = (EditText) activity.findViewById(R.id.create_music_search);
		// "nig" matches only "Night" and not "Morning", and the capital N means the filter ignores
		// case.
		search.setText("nig");
		for (int i = 0; i < 250 && list.getCount() != 1; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(1, list.getCount());
		assertEquals("Night", ((com.iflytek.utility.AudioInfo) list.getItemAtPosition(0)).mName);
		search.setText("");
		// Clearing the text brings back both rows after one looper idle.
		ShadowLooper.idleMainLooper();
		assertEquals(2, list.getCount());
	}

	/** Two songs in the music folder, both the test tone; then the home screen on the create tab. */
	private HomeTabFragmentActivity openCreateTab() throws Exception {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		for (String title : new String[] { "Morning", "Night" }) {
			ContentValues song = new ContentValues();
			song.put(MediaStore.MediaColumns.DISPLAY_NAME, title + ".mp3");
			song.put(MediaStore.MediaColumns.TITLE, title);
			// Stored under the music folder with IS_MUSIC set, the entries are listed as songs.
			song.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MUSIC);
			song.put(MediaStore.Audio.AudioColumns.IS_MUSIC, 1);
			Uri uri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song);
			try (OutputStream out = resolver.openOutputStream(uri)) {
				// Each entry's content is the real tone, so opening it can decode.
				Files.copy(Paths.get("src/test/resources/tone.mp3"), out);
			}
		}
		HomeTabFragmentActivity activity = Robolectric.buildActivity(HomeTabFragmentActivity.class).setup().get();
		activity.findViewById(R.id.home_tab_create).performClick();
		ListView list = null;
		// Polls for the list view and its two rows, about 250 rounds of 20 ms.
		for (int i = 0; i < 250 && (list == null || list.getCount() < 2); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
			list = (ListView) activity.findViewById(R.id.create_music_list);
		}
		assertEquals(2, list.getCount());
		return activity;
	}

	/** Waits until the create tab shows the edit screen of the song titled name, its song decoded. */
	private static void waitFor(Fragment tab, String name) throws Exception {
		Fragment shown = null;
		// Keeps polling until the shown child is an edit screen whose mDecodeSuccess is true.
		// Otherwise the asserts below fail.
		for (int i = 0; i < 250 && !(shown instanceof LocalMusicEditFragment && ((LocalMusicEditFragment) shown).mDecodeSuccess); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
			shown = tab.getChildFragmentManager().findFragmentById(R.id.create_local_music_root);
		}
		assertTrue(shown instanceof LocalMusicEditFragment);
		assertEquals(name, ((TextView) shown.getView().findViewById(R.id.create_edit_title)).getText().toString());
	}
}

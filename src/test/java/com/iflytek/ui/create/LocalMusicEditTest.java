/*
 * Tests LocalMusicEditFragment on the tone in test resources. open attaches the fragment to a bare
 * Activity, and openDecoded also waits for mDecodeSuccess. Tests set package fields such as
 * mFadeIndex, mEqType and mDstAAcFile directly to reach each state. addEncoder registers a
 * Robolectric AAC encoder that passes its input through and keeps a copy, so the fade can be
 * measured in the PCM the save produced. Decoding, saving and uploading finish on other threads,
 * so tests poll by idling the main looper and sleeping.
 */
package com.iflytek.ui.create;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaFormat;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.ui.StandInApp;
import com.iflytek.ui.create.soundfile.CheapSoundFile;
import com.iflytek.ui.helper.StatEventManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class LocalMusicEditTest {

	@Rule
	public final StandInApp standIn = new StandInApp();

	/**
	 * The path is relative to the working directory, which must be the module root.
	 */
	private final String src = new File("src/test/resources/tone.mp3").getAbsolutePath();

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void showsWaveformOfPickedSong() throws Exception {
		LocalMusicEditFragment edit = open(CheapSoundFile.create(src, null));
		View wave = edit.getView().findViewById(R.id.create_edit_wave);
		Bitmap bitmap = Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888);
		int bars = 0;
		// Stops on the first bar pixel found, or after 200 rounds of about 20 ms.
		for (int i = 0; i < 200 && bars == 0; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
			// Forcing a 200 by 40 layout puts row y = 20 across the middle of the waveform.
			wave.layout(0, 0, 200, 40);
			wave.draw(new Canvas(bitmap));
			for (int x = 0; x < 200; x++) {
				// Counts pixels of the expected bar colour on the middle row. A single match is
				// enough.
				bars += bitmap.getPixel(x, 20) == 0xFF3F8FE0 ? 1 : 0;
			}
		}
		assertTrue(bars > 0);
	}

	@Test
	public void writesFadeAndEqIntoAacRing() throws Exception {
		ByteArrayOutputStream handed = addEncoder();
		LocalMusicEditFragment edit = new LocalMusicEditFragment();
		// The fragment is never attached here, so its activity is set by hand for the save to use.
		edit.mActivity = Robolectric.buildActivity(Activity.class).setup().get();
		edit.setSoundFile(CheapSoundFile.create(src, null), src, "tone");
		edit.mFadeIndex = 1;
		edit.mEqType = 2;
		edit.startCut(2);
		for (int i = 0; i < 250 && !edit.mIsWorkSaved; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(edit.mIsWorkSaved);
		byte[] ring = Files.readAllBytes(new File(edit.mDstAAcFile).toPath());
		assertTrue(edit.mDstAAcFile.endsWith(".aac"));
		// 0xFFF1 is an ADTS header start: the 12-bit sync word, MPEG-4 ID, layer 0, and no CRC.
		assertEquals(0xFFF1, ((ring[0] & 0xFF) << 8) | (ring[1] & 0xFF));
		// The tone is steady: with a 1-second fade-in its first 50 ms are far quieter than its loudest.
		ByteBuffer pcm = ByteBuffer.wrap(handed.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
		int start = 0;
		int loudest = 0;
		for (int i = 0; pcm.remaining() >= 2; i++) {
			int level = Math.abs(pcm.getShort());
			// 2205 samples make the first 50 ms at 44100 samples per second. start keeps the peak
			// of that opening, and loudest keeps the peak of the whole ring.
			start = i < 2205 ? Math.max(start, level) : start;
			loudest = Math.max(loudest, level);
		}
		// With the fade, the opening peak stays under a third of the overall peak.
		assertTrue(start * 3 < loudest);
	}

	@Test
	public void setsMadeRingAsAlarmAndSmsRingThroughTheRingDialog() throws Exception {
		// The set path saves the ring as AAC first, as mIsWorkSaved and the audio/aac MIME type
		// show, so it needs the encoder.
		addEncoder();
		LocalMusicEditFragment edit = openDecoded();
		Activity activity = edit.getActivity();
		// The user has allowed the app to change system settings.
		shadowOf((AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
				android.os.Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ALLOWED);
		for (int row : new int[] { R.id.set_alarm_layout, R.id.set_sms_layout }) {
			// The ring dialog is opened anew for each row, because choosing a row closes it.
			edit.getView().findViewById(R.id.create_edit_set).performClick();
			Dialog dialog = null;
			// Waits until the latest dialog is showing and holds the wanted row.
			for (int i = 0; i < 250 && (dialog == null || !dialog.isShowing() || dialog.findViewById(row) == null); i++) {
				Thread.sleep(20);
				ShadowLooper.idleMainLooper();
				dialog = ShadowDialog.getLatestDialog();
			}
			dialog.findViewById(row).performClick();
		}
		assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_ALARM));
		assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_NOTIFICATION));
		List<ShadowContentResolver.InsertStatement> inserts = shadowOf(activity.getContentResolver()).getInsertStatements();
		// The SMS row is clicked second, so the last insert is its media entry.
		ContentValues asSms = inserts.get(inserts.size() - 1).getContentValues();
		assertEquals(Boolean.TRUE, asSms.getAsBoolean(MediaStore.Audio.AudioColumns.IS_NOTIFICATION));
		assertEquals("audio/aac", asSms.getAsString(MediaStore.MediaColumns.MIME_TYPE));
		assertTrue(edit.mIsWorkSaved);
	}

	@Test
	public void dragOnWaveformMovesTheNearerEndOfTheRange() throws Exception {
		LocalMusicEditFragment edit = openDecoded();
		int frames = edit.mSoundFile.getNumFrames();
		View wave = edit.getView().findViewById(R.id.create_edit_wave);
		wave.layout(0, 0, 200, 40);
		// Pressed nearer the end than the start: the end follows the finger to the middle.
		wave.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, 20, 0));
		wave.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 20, 0));
		wave.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 20, 0));
		assertEquals(0, edit.mStartPos);
		// Released at x = 100, the midpoint, so the end moves to half the frame count while the
		// start stays at 0.
		assertEquals(frames / 2, edit.mEndPos);
		assertEquals(frames / 2, ((SeekBar) edit.getView().findViewById(R.id.create_edit_end)).getProgress());
	}

	@Test
	public void uploadsMadeRing() throws Exception {
		// Upload needs only mDstAAcFile, so no song is decoded.
		LocalMusicEditFragment edit = open(null);
		File made = File.createTempFile("made", ".aac");
		byte[] data = new byte[300 * 1024];
		// The seeded Random makes the 300 KiB content the same on every run.
		new Random(1).nextBytes(data);
		Files.write(made.toPath(), data);
		edit.mDstAAcFile = made.getPath();
		edit.getView().findViewById(R.id.create_edit_upload).performClick();
		// mServerAudioUrl is set when the upload's reply arrives.
		for (int i = 0; i < 250 && edit.mServerAudioUrl == null; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		// Reading the URL back and comparing with the written bytes checks that the upload arrived
		// whole.
		try (InputStream in = new URL(edit.mServerAudioUrl).openStream()) {
			assertArrayEquals(data, in.readAllBytes());
		}
	}

	@Test
	public void nextEditStartsWithTheSavedFadeAndEqAndSetAndSaveAreRecorded() throws Exception {
		// A connected Wi-Fi network is reported so the stat events are sent.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		Field instance = StatEventManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// Clearing the singleton by reflection makes the next use create a new StatEventManager
		// under this test's setup, instead of one kept from an earlier test.
		instance.set(null, null);
		LocalMusicEditFragment edit = open(null);
		edit.mFadeIndex = 1;
		edit.mEqType = 2;
		// The save's last step, then a set as phone ring.
		new ProcessStepRunnable(edit, 9, File.createTempFile("made", ".aac").getPath()).run();
		new EditSetResultListener(edit).onSetSuccess(1);

		// A second fragment reads back the fade and EQ the save stored.
		LocalMusicEditFragment next = open(null);
		assertEquals(1, next.mFadeIndex);
		assertEquals(2, next.mEqType);
		List<Map<String, String>> stats = standIn.server.getStats();
		for (int i = 0; i < 100 && stats.size() < 3; i++) {
			// Idling one second of fake time runs delayed posts, such as queued stat uploads,
			// while the sleep lets network threads finish.
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			Thread.sleep(20);
			stats = standIn.server.getStats();
		}
		// The order is the order events reached the server: the save, then the set.
		assertEquals(Arrays.asList("diy", "new", "diy"), Arrays.asList(stats.get(0).get("event"),
				stats.get(1).get("event"), stats.get(2).get("event")));
		assertEquals("2", stats.get(0).get("styleid"));
		assertEquals("8", stats.get(1).get("key"));
	}

	/** The device's AAC encoder; this one hands the PCM it is given on, and keeps a copy. */
	private static ByteArrayOutputStream addEncoder() {
		ByteArrayOutputStream handed = new ByteArrayOutputStream();
		// The codec copies each input buffer unchanged into its output, so the written file holds
		// the handed PCM behind its headers.
		ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(4096, 4096,
				(in, out) -> {
					byte[] pcm = new byte[in.remaining()];
					in.get(pcm);
					handed.write(pcm, 0, pcm.length);
					out.put(pcm);
				}));
		return handed;
	}

	/** The edit screen of the tone, once the tone is decoded for the preview. */
	private LocalMusicEditFragment openDecoded() throws Exception {
		LocalMusicEditFragment edit = open(CheapSoundFile.create(src, null));
		for (int i = 0; i < 250 && !edit.mDecodeSuccess; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		return edit;
	}

	private LocalMusicEditFragment open(CheapSoundFile song) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LocalMusicEditFragment edit = new LocalMusicEditFragment();
		edit.setSoundFile(song, src, "tone");
		// commitNow attaches the fragment at once, so its view exists when this returns.
		activity.getFragmentManager().beginTransaction().add(android.R.id.content, edit).commitNow();
		return edit;
	}
}

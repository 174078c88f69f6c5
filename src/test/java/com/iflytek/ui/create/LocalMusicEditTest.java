package com.iflytek.ui.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.iflytek.ui.create.soundfile.CheapSoundFile;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LocalMusicEditTest {

	@Test
	public void savesCutRangeAsWholeFrames() throws Exception {
		String src = new File(getClass().getResource("/tone.mp3").toURI()).getPath();
		LocalMusicEditFragment edit = new LocalMusicEditFragment();
		edit.mActivity = Robolectric.buildActivity(Activity.class).setup().get();
		edit.setSoundFile(CheapSoundFile.create(src, null), src, "tone");
		edit.mStartPos = 5;
		edit.mEndPos = 20;
		edit.startCut(2);
		File out = new File(edit.mDstAAcFile);
		for (int i = 0; i < 100 && !edit.mIsWorkSaved; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(edit.mIsWorkSaved);
		assertEquals(15, CheapSoundFile.create(out.getPath(), null).getNumFrames());
	}
}

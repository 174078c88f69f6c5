package com.iflytek.player.item;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Two PCM files read back as one stream, the way PcmPlayer reads a MultiPcmItem, with its fades.
 */
public class MultiPcmItemTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** 1000 frames of one level, 16-bit mono. */
    private String pcm(String name, int level) throws IOException {
        File file = dir.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            for (int i = 0; i < 1000; i++) {
                out.write(level);
                out.write(level >> 8);
            }
        }
        return file.getPath();
    }

    @Test
    public void readsTheFilesInTurnWithFadeInAtTheStartAndFadeOutToTheEnd() throws Exception {
        MultiPcmItem item = new MultiPcmItem(1, new String[] {pcm("a.pcm", 10000), pcm("b.pcm", -10000)}, 8000, 1, 16);
        // 100 ms at 8000 Hz: 800 frames each.
        item.setFadeIn(100);
        item.setFadeOut(100);
        byte[] bytes = readAll(item);
        assertEquals(4000, bytes.length);
        short[] samples = new short[2000];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (short) ((bytes[2 * i] & 0xff) | (bytes[2 * i + 1] << 8));
        }
        assertEquals(0, samples[0]);
        assertEquals(5000, samples[400], 20);
        for (int i = 1; i < 800; i++) {
            assertTrue("fade-in rises at " + i, samples[i] > samples[i - 1]);
        }
        for (int i = 800; i < 1000; i++) {
            assertEquals(10000, samples[i]);
        }
        // The fade-out takes the last 800 frames, all in the second file.
        for (int i = 1000; i <= 1200; i++) {
            assertEquals("before the fade-out at " + i, -10000, samples[i]);
        }
        for (int i = 1201; i < 2000; i++) {
            assertTrue("fade-out falls at " + i, samples[i] > samples[i - 1]);
        }
        assertEquals(0, samples[1999], 20);
        // Closed and played again, it fades in and out the same way.
        item.close();
        assertArrayEquals(bytes, readAll(item));
        item.releaseEqualizer();
    }

    private static byte[] readAll(MultiPcmItem item) throws IOException {
        ByteArrayOutputStream played = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        for (int n; (n = item.read(buf)) > 0; ) {
            played.write(buf, 0, n);
        }
        return played.toByteArray();
    }
}

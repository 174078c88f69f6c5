package com.iflytek.player.streamplayer;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class AudioBufferQueueTest {

    @Test
    public void joinsOnlyTheBytesLeftAfterADiscard() throws Exception {
        AudioBufferQueue queue = new AudioBufferQueue();
        queue.offer(new AudioBuffer(new byte[] {1, 2, 3, 4}, 4));
        queue.offer(new AudioBuffer(new byte[] {5, 6}, 2));
        queue.discardBytes(1);
        assertArrayEquals(new byte[] {2, 3, 4, 5, 6}, queue.toByteArray());
    }
}

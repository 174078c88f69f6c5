/*
 * Base for items read as raw PCM. read fills a buffer, getFormat and getDataLength describe the
 * data, and the start position defaults to 0 ms.
 */
package com.iflytek.player.item;

import com.iflytek.player.PlayableItem;

import java.io.IOException;

/**
 * 可以读成流的播放项(Stream)。
 * 
 */
public abstract class StreamItem extends PlayableItem {

	public abstract int read(byte[] buf) throws IOException;

	/**
	 * 读取文件数据的的时候所用的文件指针复位
	 * 
	 * @throws IOException
	 */
	@Override
	public abstract void close() throws IOException;

	public abstract AudioFormat getFormat();

	public abstract int getDataLength();

	public int getStartPosition() {
		return 0;
	}
}

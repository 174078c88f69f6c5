/*
 * Reads one fixed-size block of the byte sequence formed by the uploader's files laid end to end,
 * so a block can span file boundaries. The constructor maps the block's start and end byte
 * positions to a file index and offset with getFileIndex and getFileOffset, then sums the bytes in
 * between into mAvalable. Only read(byte[]) returns data. It opens the start file at its offset,
 * moves to the following files as each runs out, and trims the last read so no more than mAvalable
 * bytes are counted.
 */
package com.iflytek.ui.helper;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import com.iflytek.utility.LogUtil;

class MultiFileInputStream extends InputStream {
	private FileInputStream mFileInputStream;
	private int mAvalable = 0; // 本块的大小
	private int mMyBlkIndex;
	private int mStartIndex;// 本块第一个字节所在文件的索引
	private int mStartOffset;// 本块第一个字节所在文件中的偏移
	private int mEndIndex;
	private int mEndOffset;
	private int mCurFile;// 当前正在读的文件
	/**
	 * Bytes of this block returned so far, compared against mAvalable.
	 */
	private int mReadOffset;
	final MultiFileUploader uploader;
	
	public MultiFileInputStream(MultiFileUploader uploader, int blkIndex){
		this.uploader = uploader;
		mMyBlkIndex = blkIndex;
		// Example: files of 300000 and 150000 bytes with 204800-byte blocks. Block 1 starts in
		// file 0 at offset 204800 and ends in file 1 at offset 109600, so mAvalable = 95200 +
		// 109600 = 204800.
		int currentLen = blkIndex * uploader.blockSize;
		mStartIndex = getFileIndex(currentLen, true);
		mStartOffset = getFileOffset(currentLen, true);
		currentLen += uploader.blockSize;
		// An end at or past totalSize maps to the end of the last file, so the final block is
		// shorter: block 2 in the example above gets 150000 - 109600 = 40400 bytes.
		mEndIndex = getFileIndex(currentLen, false);
		mEndOffset = getFileOffset(currentLen, false);
		if (mStartIndex == mEndIndex) {
			mAvalable = mEndOffset - mStartOffset;
		}else if (mStartIndex < mEndIndex) {
			mAvalable = (int)uploader.fileSizes[mStartIndex] - mStartOffset;
			for (int i = mStartIndex + 1; i < mEndIndex; i++) {
				mAvalable += (int)uploader.fileSizes[i];
			}
			mAvalable += mEndOffset;
		}else{
			// -1 marks a start that falls after the end; read then returns -1 at once, since
			// mReadOffset 0 is not below it.
			mAvalable = -1;
		}
		mCurFile = mStartIndex;
		mReadOffset = 0;
	}
	
	@Override
	public int available(){
		return mAvalable;
	}
	
	@Override
	public void close() throws IOException{
		super.close();
		// mFileInputStream stays null until the first read.
		if (null != mFileInputStream) {
			mFileInputStream.close();
		}
	}
	
	/**
	 * Walks a running sum of file sizes. A start position belongs to the first file whose running
	 * total exceeds it, and an end position to the first whose total reaches it, so an end exactly
	 * on a boundary stays in the earlier file. Positions at or past totalSize give the last index.
	 */
	public int getFileIndex(int value, boolean isStart){
		int index = -1;
		if (value < uploader.totalSize) {//数据有效
			int fileSize = (int)uploader.fileSizes[0];
			if (isStart) {
				index = 0;
				while(fileSize <= value){
					index += 1;
					if (index >= uploader.fileSizes.length) {
						break;
					}
					fileSize += uploader.fileSizes[index];
				}
			}else {
				index = 0;
				while(fileSize < value){
					index += 1;
					if (index >= uploader.fileSizes.length) {
						break;
					}
					fileSize += uploader.fileSizes[index];
				}
			}
		}else {
			index = uploader.fileSizes.length - 1;
		}
		return index;
	}
	
	//表示本块的第一个字节（value = 会话块的起始位置，isStart = true）或最后一个字节（value = 会话块的结束位置，isStart = false）
	//在文件中的offset
	public int getFileOffset(int value, boolean isStart){
		int offset = 0;
		int fileSize = 0;
		if (value < uploader.totalSize) {//数据有效
			int index = 0;
			if (isStart) {
				fileSize = (int)uploader.fileSizes[index];
				offset = value;
				while(offset >= fileSize){//此处没有判断是否超过总的数组大小
					offset -= fileSize;
					index += 1;
					fileSize = (int)uploader.fileSizes[index];
				}
			}else {
				fileSize = (int)uploader.fileSizes[index];
				offset = value;
				// With > rather than >=, an end equal to a file boundary keeps that file with its
				// full length as the offset, matching getFileIndex's end rule.
				while(offset > fileSize){
					offset -= fileSize;
					index += 1;
					fileSize = (int)uploader.fileSizes[index];
				}
			}
		}else{
			// At or past totalSize the offset is the last file's full length, paired with
			// getFileIndex's last index.
			offset = (int)uploader.fileSizes[uploader.fileSizes.length - 1];
		}
		return offset;
	}
	
	@Override
	public int read(){
		// The single-byte form returns 0 and consumes nothing; data comes only from read(byte[]).
		return 0;
	}
	
	@Override
	public int read(byte[] b) throws IOException{
		int readLen = -1;
		if (mReadOffset < mAvalable) {
			if (mFileInputStream == null) {
				// The stream is opened on first use, and only for the block's start file, after
				// skipping to mStartOffset; reaching here for any other file returns -2.
				if (mCurFile == mStartIndex) {
					LogUtil.log("kdoe","读取的文件索引" + mCurFile);
					mFileInputStream = new FileInputStream((String)uploader.filePaths.get(mCurFile));
					mFileInputStream.skip(mStartOffset);
				}else {
					LogUtil.log("mroe", "出错了");
					return -2;
				}
			}
			readLen = mFileInputStream.read(b);
			// A read of zero or less means the current file is used up, so the loop closes it and
			// continues from the start of the next file, returning -1 once past mEndIndex.
			while (readLen <= 0) {
				mFileInputStream.close();
				mCurFile++;
				if (mCurFile > mEndIndex) {
					return -1;
				}
				mFileInputStream = new FileInputStream((String)uploader.filePaths.get(mCurFile));
				readLen = mFileInputStream.read(b);
			}
			// Trims the read that crosses the block end, so bytes past it stay in the buffer
			// uncounted. Example: mAvalable 204800, mReadOffset 204000 and a 2048-byte read give
			// readLen 800.
			if ((mReadOffset + readLen) > mAvalable) {
				readLen = mAvalable - mReadOffset;
				mReadOffset = mAvalable;
			}else {
				mReadOffset += readLen;
			}
			
		}
		return readLen;
	}
	
	@Override
	public int read(byte[] b, int offset, int length) throws IOException{
		// The offset/length form always throws IOException, so readers of this stream must use
		// read(byte[]).
		throw(new IOException());
	}
}

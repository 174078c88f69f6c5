package com.iflytek.ui.create.soundfile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;

/**
 * An audio file seen as a list of compressed frames, so that a stretch of it can be cut out
 * without decoding. create picks the reader by the file's extension.
 */
public abstract class CheapSoundFile {

	/**
	 * Told how far the reading has got; returning false stops it.
	 */
	public interface ProgressListener {
		boolean reportProgress(double fractionComplete);
	}

	protected ProgressListener mProgressListener = null;

	protected File mInputFile = null;

	/**
	 * Reads the file; null when its type is not one that can be read.
	 */
	public static CheapSoundFile create(String fileName, ProgressListener progressListener)
			throws FileNotFoundException, IOException {
		File f = new File(fileName);
		if (!f.exists()) {
			throw new FileNotFoundException(fileName);
		}
		String name = f.getName().toLowerCase(Locale.US);
		if (!name.endsWith(".mp3")) {
			return null;
		}
		CheapSoundFile soundFile = new CheapMP3();
		soundFile.mProgressListener = progressListener;
		soundFile.ReadFile(f);
		return soundFile;
	}

	public void ReadFile(File inputFile) throws FileNotFoundException, IOException {
		mInputFile = inputFile;
	}

	public abstract int getSampleRate();

	public abstract int getNumFrames();

	/**
	 * Writes numFrames frames from startFrame on to outputFile.
	 */
	public abstract void WriteFile(File outputFile, int startFrame, int numFrames) throws IOException;
}

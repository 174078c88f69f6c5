/*
 * Groups one FileWatcher per given path so the watchers can be started or stopped together.
 * startAll and stopAll visit the watchers in the order the paths were given.
 */
package com.iflytek.utility;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MultiFileWatcher {

	private List<FileWatcher> watchers;
	
	public MultiFileWatcher(String[] containers) {
		// A null or empty array throws IllegalArgumentException; individual entries are not
		// checked.
		if (containers == null || containers.length <= 0) {
			throw new IllegalArgumentException();
		}

		watchers = new ArrayList<FileWatcher>(containers.length);
		for (int i = 0; i < containers.length; i++) {
			FileWatcher watcher = new FileWatcher(containers[i]);
			watchers.add(watcher);
		}
	}
	
	public void startAll() {
		Iterator<FileWatcher> iter = watchers.iterator();
		while (iter.hasNext()) {
			FileWatcher watcher = iter.next();
			watcher.startWatching();
		}
	}
	
	public void stopAll() {
		Iterator<FileWatcher> iter = watchers.iterator();
		while (iter.hasNext()) {
			FileWatcher watcher = iter.next();
			watcher.stopWatching();
		}
	}
}

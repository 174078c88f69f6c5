/*
 * Receives the contact list when a ContactRingSetter run finishes uncancelled.
 */
package com.iflytek.utility;

import java.util.List;

public interface RingSetCallback {
	void OnSetRingComplete(List contacts);
}

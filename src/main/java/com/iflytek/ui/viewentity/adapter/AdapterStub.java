/*
 * Declares an empty package-private class with no state or behavior.
 */
package com.iflytek.ui.viewentity.adapter;

class AdapterStub {
}

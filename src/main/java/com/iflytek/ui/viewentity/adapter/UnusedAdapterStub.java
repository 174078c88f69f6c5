/*
 * Declares an empty package-private class with no members.
 */
package com.iflytek.ui.viewentity.adapter;

class UnusedAdapterStub {
}

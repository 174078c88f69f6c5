/*
 * An empty class with no fields or methods.
 */
package com.iflytek.ui.viewentity.adapter;

class EmptyPlaceholder {
}

/*
 * Empty class with no members and no behaviour.
 */
package com.iflytek.ui.viewentity.adapter;

class PlaceholderHolder
{
}

/*
 * Supplies the tag of the category whose row menu may be open.
 */
package com.iflytek.ui.viewentity.adapter;

public interface OpenningCategoryProvider
{
    public Object getOpenningCategoryTag();
}

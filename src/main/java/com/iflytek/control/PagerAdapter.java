/*
 * Base adapter that supplies pages to a pager. Subclasses give the count and the view-to-object
 * test, and must override instantiateItem and destroyItem, which throw otherwise. Every ViewGroup
 * overload forwards to its View overload, so overriding either form works. Observers are kept in a
 * DataSetObservable through register and unregister.
 */
package com.iflytek.control;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {
    private DataSetObservable observable = new DataSetObservable();

    public abstract int getCount();

    /**
     * The fraction of the pager width one page takes; 1.0 means each page fills it.
     */
    public float getPageWidth(int position) {
	return 1.0F;
    }

    public abstract boolean isViewFromObject(View view,
	    Object object);

    public void startUpdate(View view) {
    }

    public void startUpdate(ViewGroup group) {
	startUpdate((View) group);
    }

    public Object instantiateItem(View view, int position) {
	throw new UnsupportedOperationException(
		"Required method instantiateItem was not overridden");
    }

    public Object instantiateItem(ViewGroup group, int position) {
	return instantiateItem((View) group, position);
    }

    public void destroyItem(View view, int position, Object object) {
	throw new UnsupportedOperationException(
		"Required method destroyItem was not overridden");
    }

    public void destroyItem(ViewGroup group, int position,
	    Object object) {
	destroyItem((View) group, position, object);
    }

    public void finishUpdate(View view) {
    }

    public void finishUpdate(ViewGroup group) {
	finishUpdate((View) group);
    }

    public void setPrimaryItem(View view, int position,
	    Object object) {
    }

    public void setPrimaryItem(ViewGroup group, int position,
	    Object object) {
	setPrimaryItem((View) group, position, object);
    }

    /**
     * No state is saved by default, and restoreState ignores whatever it is given.
     */
    public Parcelable saveState() {
	return null;
    }

    public void restoreState(Parcelable state,
	    ClassLoader loader) {
    }

    /**
     * Returns -1 for every object unless overridden.
     */
    public int getItemPosition(Object object) {
	return -1;
    }

    public void registerDataSetObserver(DataSetObserver dataSetObserver) {
	this.observable.registerObserver(dataSetObserver);
    }

    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
	this.observable.unregisterObserver(dataSetObserver);
    }
}

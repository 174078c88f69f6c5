/*
 * Creates ViewPager.SavedState instances for the support ParcelableCompat callbacks.
 * createFromParcel passes the class loader through to the SavedState constructor, and newArray
 * allocates an empty array of the requested size.
 */
package com.iflytek.control;

import android.os.Parcel;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

final class SavedStateCreator implements
ParcelableCompatCreatorCallbacks<ViewPager.SavedState> {
    public ViewPager.SavedState newSavedState(Parcel parcel,
	    ClassLoader loader) {
	return new ViewPager.SavedState(parcel, loader);
    }

    public ViewPager.SavedState[] newSavedStateArray(int size) {
	return new ViewPager.SavedState[size];
    }

    @Override
    public ViewPager.SavedState createFromParcel(Parcel parcel, ClassLoader loader) {
	return newSavedState(parcel, loader);
    }

    @Override
    public ViewPager.SavedState[] newArray(int size) {
	return newSavedStateArray(size);
    }
}

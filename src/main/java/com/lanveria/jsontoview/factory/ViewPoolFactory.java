/*
 * Process-wide cache that maps a JSON name to a view held through a SoftReference, so the garbage
 * collector can clear entries under memory pressure; getInstace lazily creates the single
 * instance. A lookup returns null both when the name was never stored and when its view has been
 * collected.
 */
package com.lanveria.jsontoview.factory;

import android.view.View;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ViewPoolFactory {

	private static ViewPoolFactory factory;
	private HashMap<String, SoftReference<View>> views = new HashMap<String, SoftReference<View>>();

	private static final String TAG = "ViewPoolFactory";

	private ViewPoolFactory() {
	}

	public void putView(String jsonname, View view) {
		SoftReference<View> mView = new SoftReference<View>(view);
		views.put(jsonname, mView);
	}

	public View getView(String jsonname) {
		SoftReference<View> reference = views.get(jsonname);
		if (reference == null) {
			return null;
		}
		return reference.get();
	}

	public View remove(String jsonname) {
		SoftReference<View> reference = views.remove(jsonname);

		return reference == null ? null : reference.get();
	}

	/**
	 * Compares by identity and scans every entry. Entries whose view was collected hold null, so
	 * they stay unless view is null, in which case all of them are removed.
	 */
	public void remove(View view) {

		Iterator<Map.Entry<String, SoftReference<View>>> iterator = views
				.entrySet().iterator();

		while (iterator.hasNext()) {

			Map.Entry<String, SoftReference<View>> next = iterator.next();

			SoftReference<View> value = next.getValue();

			View mView = value.get();
			if (mView == view) {
				iterator.remove();
			}
		}

	}

	/**
	 * 清空View池
	 */
	public void clear() {
		if (views != null) {
			views.clear();
		}
		// Requests a collection after the map has dropped all of its references.
		System.gc();
	}

	public static ViewPoolFactory getInstace() {
		if (factory == null) {
			synchronized (ViewPoolFactory.class) {
				if (factory == null) {
					factory = new ViewPoolFactory();
				}
			}
		}
		return factory;
	}

}

/*
 * Same name-to-view cache as the soft version, but it uses WeakReferences, so a view can be
 * retrieved only while something else holds it strongly. getInstace lazily creates the single
 * instance, and clear empties the map and then requests a collection.
 */
package com.lanveria.jsontoview.factory;

import android.view.View;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ViewPoolFactoryWeak {

	private static ViewPoolFactoryWeak factory;
	private HashMap<String, WeakReference<View>> views = new HashMap<String, WeakReference<View>>();

	private ViewPoolFactoryWeak() {
	}

	public void putView(String jsonname, View view) {
		WeakReference<View> mView = new WeakReference<View>(view);
		views.put(jsonname, mView);
	}

	public View getView(String jsonname) {
		WeakReference<View> reference = views.get(jsonname);
		if (reference == null) {
			return null;
		}
		// Returns null once the view has been collected, even though the key stays in the map.
		return reference.get();
	}

	public View remove(String jsonname) {
		WeakReference<View> reference = views.remove(jsonname);

		return reference == null ? null : reference.get();
	}

	/**
	 * 清空View池
	 */
	public void clear() {
		if (views != null) {
			views.clear();
			System.gc();
		}
	}

	public static ViewPoolFactoryWeak getInstace() {
		if (factory == null) {
			synchronized (ViewPoolFactoryWeak.class) {
				if (factory == null) {
					factory = new ViewPoolFactoryWeak();
				}
			}
		}
		return factory;
	}

}

package com.lanveria.jsontoview.factory;

import android.view.View;

import java.util.Collection;

/**
 * A string-keyed cache of views; get yields null when the key is absent.
 */
public interface MemoryCache {
	/** Puts value into cache by key */
	boolean put(String key, View value);

	/** Returns value by key. If there is no value for key then null will be returned. */
	View get(String key);

	/** Removes value from cache by key */
	View remove(String key);

	/** Returns all keys of cache */
	Collection<String> keys();

	/** Remove all elements from cache */
	void clear();
}

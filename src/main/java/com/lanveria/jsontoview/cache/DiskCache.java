package com.lanveria.jsontoview.cache;

import java.io.File;
import java.io.InputStream;

/**
 * Persistent cache for json content. Caches content on file system.
 */
public interface DiskCache {
	/** Returns root directory of disk cache */
	public File getDirectory();

	/**
	 * Returns file of cached json
	 * 
	 * @param jsonUri
	 *            Original json URI
	 */
	public File get(String jsonUri);

	/**
	 * Saves json stream in the disk cache.
	 * 
	 * @param jsonUri
	 *            Original json URI
	 * @param imageStream
	 *            Input stream of json (<b>NOTE:</b> this stream will be closed)
	 */
	public boolean save(String jsonUri, InputStream imageStream);

	/**
	 * Saves bs as the cached content of jsonUri and stamps the written file with
	 * service_last_modified. Returns whether the save succeeded.
	 */
	public boolean save(String jsonUri, byte[] bs, long service_last_modified);

	/**
	 * Removes file associated with incoming URI
	 * 
	 * @param jsonUri
	 *            Json URI
	 */
	public boolean remove(String jsonUri);

	/** 关闭 缓存 */
	public void close();

	/** 清空缓存 */
	public void clear();

}

package com.lanveria.jsontoview.cache;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

/**
 * Names a cache or download file after the MD5 of its URL: generate(String) gives a stable,
 * file-safe name without extension.
 */
public class MD5FileName extends Md5FileNameGenerator {
}

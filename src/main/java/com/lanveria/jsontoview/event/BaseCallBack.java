package com.lanveria.jsontoview.event;

/**
 * 这是一个接口 用作接口 限制
 */
public interface BaseCallBack {
}

package com.netease.mobile.link;

/**
 * UI视图接口，扩展 InputCallback。
 */
public interface BaseView extends InputCallback {
}

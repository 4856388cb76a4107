/*
 * Single-method hook through which a request's wrapped result, successful or not, reaches its
 * handler.
 */
package com.netease.mobile.link;

public interface ResultCallback<D> {
	void onResult(final ResponseWrapper<D> response);
}

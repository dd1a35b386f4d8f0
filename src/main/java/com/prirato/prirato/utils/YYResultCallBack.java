/*
 * Callback that delivers a string result tagged with an int index.
 */
package com.prirato.prirato.utils;

public interface  YYResultCallBack {
	void onResult(int index,String result);
}

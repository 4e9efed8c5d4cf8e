/*
 * One-method callback interface; implementers put their load-more action in onLoadMore.
 */
package com.CalleDex.CalleDex;

public interface OnLoadMoreListener {
	void onLoadMore();
}

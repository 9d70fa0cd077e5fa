// Stand-in for the Easemob chat SDK 2.x: result of a chat call that returns a value.
package com.easemob;

public interface EMValueCallBack<T> {
	void onSuccess(T value);

	void onError(int code, String message);
}

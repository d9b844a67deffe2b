/*
 * Callback returning a user id on success or an error code.
 */
package com.lib.external;

public interface SnmLoginCallBack {

	public void onResult(String userId);

	public void onError(String code);

}

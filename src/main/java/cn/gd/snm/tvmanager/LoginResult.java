/*
 * Holds the values that LoginResultParser reads from the login reply, one field per recognised XML
 * element. A field stays null until its element is seen. LoginManager reads only result from it;
 * the other values are filled in and logged but not passed on.
 */
package cn.gd.snm.tvmanager;

public class LoginResult {
	private String userId;

	private String expireTime;

	private String userToken;
	
	/**
	 * Compared against "998" by LoginManager to choose the code reported to the caller.
	 */
	private String result;
	
	private String message;
	
	private String userChannel;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}

	public String getUserToken() {
		return userToken;
	}

	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUserChannel() {
		return userChannel;
	}

	public void setUserChannel(String userChannel) {
		this.userChannel = userChannel;
	}
	
}

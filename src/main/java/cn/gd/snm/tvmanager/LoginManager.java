/*
 * Logs a TV client in by collecting device, account and version details into a JSON object and
 * posting it on a new thread. The XML reply is parsed by LoginResultParser, and the outcome is
 * reduced to the code "998" or "000" passed to LoginResultCallBack.onResult. onError is used only
 * when the HTTP exchange itself fails. login returns at once, and every callback runs on the
 * worker thread.
 */
package cn.gd.snm.tvmanager;

import android.app.Application;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {
	private static final String LOGIN_TAG = "SNMOTT_TVManager";

	public static void login(Application app, String Source, String productLine, String channel, String LoginAccount, String account, String Mac, 
			String ip, String appVersionName, String apkver, String vendorinfo, String modelno, String boardno, String platformver, String adchid, 
			String playerver, String u1_romVer, String resolution, String u1_ramSize, String u1_flashSize, String u1_deviceType, String u1_qua,
			String vendorInfoCpu, String modelNoCpu, String androidVer, final LoginResultCallBack callBack) {

		// Declared final so the anonymous Runnable can capture it; it is complete before the
		// thread starts.
		final JSONObject content = new JSONObject();
		try {
			content.put("Source", Source);
			content.put("productLine", productLine);

			content.put("channel", channel);
			content.put("LoginAccount", LoginAccount);
			content.put("account", account);

			content.put("Mac", Mac);
			content.put("ip", ip);
			content.put("appVersionName", appVersionName);

			content.put("apkver", apkver);
			content.put("vendorinfo", vendorinfo);
			content.put("modelno", modelno);
			content.put("boardno", boardno);
			content.put("platformver", platformver);
			
			content.put("adchid", adchid);
			content.put("playerver", playerver);
			content.put("sdkver", SdkConstants.SDKVER);
			content.put("u1_romVer", u1_romVer);
			
			content.put("resolution", resolution);
			content.put("u1_ramSize", u1_ramSize);
			content.put("u1_flashSize", u1_flashSize);
			content.put("u1_deviceType", u1_deviceType);
			content.put("u1_qua", u1_qua);
			// ifver, TerminalType and TerminalModel are always sent as empty strings.
			content.put("ifver", "");
			
			// Minute precision from currentTimeStamp.
			content.put("TimeStamp", currentTimeStamp());
			content.put("SeqNo", SdkConstants.SEQNO);
			content.put("LoginType", SdkConstants.LOGINTYPE);

			content.put("TerminalType", "");
			content.put("TerminalModel", "");
			content.put("Password", SdkConstants.PASSWORD);

			content.put("vendorInfoCPU", vendorInfoCpu);
			content.put("modelNoCPU", modelNoCpu);
			content.put("androidVer", androidVer);

		} catch (JSONException e) {
			// If a put throws, the fields added up to that point are still posted.
			e.printStackTrace();
		}
		Log.i(LOGIN_TAG, "sdk Ver:" + SdkConstants.SDKVER);

		// Each call starts its own thread, so overlapping logins run concurrently and may call
		// back in any order.
		Thread loginThread = new Thread(new Runnable() {

			@Override
			public void run() {
				HttpUtils.postRequest(SdkConstants.SDKLOGINCHECK, content,
						new HttpUtils.ResultCallBack() {
							@Override
							public void onSuccess(String content) {
								// A null or empty body is not an error here; it maps to "000" like
								// a success.
								if (content != null && content.length() != 0) {
									LoginResult loginResult = new LoginResult();
									try {
										// the response carries the user token, so only its size is logged
										Log.i(LOGIN_TAG, "认证返回：content length===" + content.length());
										LoginResultParser.parseLoginResult(content, loginResult);
										if (loginResult.getResult() != null && loginResult.getResult().length() != 0) {
											// Only the exact result "998" is passed through; any
											// other non-empty value, for example "001", is
											// reported as "000".
											if ("998".equals(loginResult.getResult())) {
												callBack.onResult("998");
												Log.e(LOGIN_TAG,
														SdkConstants.LOG_PREFIX
														+ SdkConstants.ErrorCodes.RESULT_998);
											} else {
												Log.d(LOGIN_TAG,
														"login check success, result="
														+ loginResult.getResult());
												callBack.onResult("000");
											}
										} else {
											// A reply with no Result element still counts as
											// "000", logged with NO_RESULT.
											callBack.onResult("000");
											Log.e(LOGIN_TAG, SdkConstants.LOG_PREFIX
											+ SdkConstants.ErrorCodes.NO_RESULT);
										}
									} catch (Exception e) {
										e.printStackTrace();
										// Malformed XML also falls back to "000", logged with
										// PARSE_FAILED.
										callBack.onResult("000");
										Log.e(LOGIN_TAG, SdkConstants.LOG_PREFIX
										+ SdkConstants.ErrorCodes.PARSE_FAILED);
									}
								} else {
									callBack.onResult("000");
									Log.e(LOGIN_TAG, SdkConstants.LOG_PREFIX
									+ SdkConstants.ErrorCodes.EMPTY_RESPONSE);
								}
							}

							@Override
							public void onError(String errorMessage, String errorCode) {
								// Code and message are merged into one string, e.g.
								// "errorCode=10001 ErrorMessage=服务器响应失败".
								callBack.onError("errorCode=" + errorCode
										+ " ErrorMessage=" + errorMessage);
								Log.e(LOGIN_TAG, SdkConstants.LOG_PREFIX + errorCode
										+ "message:" + errorMessage);
							}
						});
			}
		});
		loginThread.start();
	}

	/**
	 * Formats the current time in the device's default time zone as 12 digits: a four-digit year,
	 * then two digits each for month, day, 24-hour hour and minute.
	 */
	public static String currentTimeStamp() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmm");
		Date curDate = new Date(System.currentTimeMillis());
		return formatter.format(curDate);
	}
}

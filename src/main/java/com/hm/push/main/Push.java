/*
 * Static entry point that starts, feeds and stops a push service in this app's own package. init
 * derives the inbound and outbound broadcast actions from the package name. initId fills the
 * shared static ids that start copies into the service intent. start then waits 15 seconds on the
 * main thread for a marker file in the cache directory, and either reports the load or broadcasts
 * a disconnect and stops the service. Messages go through a reflected static method when one is
 * set, otherwise as broadcasts.
 */
package com.hm.push.main;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.hm.push.defineout.PushDefine;
import com.hm.push.msginout.IMsgHandler;
import com.hm.push.util.MLog;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

public class Push {
	private static final String LOGTAG = "push";

	private static String mUid;

	private static String mGuid;

	private static String mDeviceId;
	
	private static String mSn;
	
	private static String mServiceId;

	private static String mGroupId;

	private static String mDexPath;
	// 总服务接口
	public static String SERVICE_ACTION = "com.quadarix.push.dex.service";

	public final static String miniDexVersion = "1.2.5";

	/**
	 * 外部反馈消息
	 */
	private static IMsgHandler mMsgHandler;

	/**
	 * Set via setDexMsgMethod and invoked with a null target and (msgType, msg), so it must be
	 * static and accept those two arguments.
	 */
	private static Method dexMethod;

	/**
	 * 初始化环境变量信息
	 * 
	 * @param context
	 */
	public static void init(final Context context) {
		PushDefine.MSG_BOARDCAST_OUT = context.getPackageName() + ".push.outmsg";
		PushDefine.MSG_BOARDCAST_IN = context.getPackageName() + ".push.inmsg";
	}
	
	/**
	 * 设置初始化id
	 * 
	 * @param ids
	 *            list内容顺序必须和这里保持一致<br>
	 *            uid,guid,deviceId,sn,serviceId,groupdId,dexPath，
	 *            serviceAction 
	 */
	public static void initId(List<String> ids) {
		// Fields are filled by position. A list shorter than eight leaves the later fields at
		// their earlier values; e.g. three entries set only uid, guid and deviceId.
		if (ids != null) {
			if (ids.size() > 0) {
				mUid = ids.get(0);
			}
			if (ids.size() > 1) {
				mGuid = ids.get(1);
			}
			if (ids.size() > 2) {
				mDeviceId = ids.get(2);
			}
			if (ids.size() > 3) {
				mSn = ids.get(3);
			}
			if (ids.size() > 4) {
				mServiceId = ids.get(4);
			}
			if (ids.size() > 5) {
				mGroupId = ids.get(5);
			}
			if (ids.size() > 6) {
				mDexPath = ids.get(6);
			}
			if (ids.size() > 7) {
				SERVICE_ACTION = ids.get(7);
			}
		}
	}

	/**
	 * 开始mars指令，说明 mars开始启动，并且启动dex
	 * 
	 * @param context
	 */
	public static void start(Context context,String bindServiceName) {
		try {
			if (isDexEnable()) {
				// The marker is removed before starting, so the later check only sees a file
				// created after this call.
				File file = new File(context.getCacheDir(), "dexhasenable");
				if (file.exists()) {
					// 启动dex之前删除enable标志
					file.delete();
				}
				PushDefine.isCallStartFlag = true;
				MLog.d(LOGTAG, "call start()..." + mUid + "," + mGuid + "," + mDeviceId);
				Intent intent = new Intent(SERVICE_ACTION);
				
				intent.putExtra("uid", mUid);
				intent.putExtra("guid", mGuid);
				intent.putExtra("deviceId", mDeviceId);
				intent.putExtra("sn", mSn);
				intent.putExtra("serviceId", mServiceId);
				intent.putExtra("groupId", mGroupId);
				intent.putExtra("bindServiceName", bindServiceName);
				intent.putExtra("dexPath", mDexPath);
				intent.putExtra("serviceAction", SERVICE_ACTION);
				// Android rejects implicit service intents, so the package pins the action to this
				// app.
				intent.setPackage(context.getPackageName());
				context.startService(intent);
				MLog.d(LOGTAG, "end start()...");
				final Context con = context;
				// After 15000 ms on the main looper, the marker decides the outcome. If it is
				// absent, a disconnect is broadcast and the service is stopped; if it is present,
				// a load notice goes out with null progress.
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						File file = new File(con.getCacheDir(),
								"dexhasenable");
						if (!file.exists()) {
							// dex 加载失败，然后通本地服务链接,并且本地服务关闭
							MLog.e(LOGTAG, "dex has not enable,back to mars and stop service");
							onDisconnect(con);
							stop(con);
						} else {
							MLog.e(LOGTAG, "dex has start work");
							notifyDexLoad(con, null);
						}
					}
				}, 15000);
			} else {
				// dex disable 返回mars
				onDisconnect(context);
			}
		} catch (Exception e) {
			MLog.e(LOGTAG,"start...",e);
			// Any exception while starting is reported to listeners as a disconnect.
			onDisconnect(context);
		}
	}

	/**
	 * 结束服务
	 * 
	 * @param context
	 */
	public static void stop(Context context) {
		try {
			MLog.d(LOGTAG, "call stop()...");
			Intent intent = new Intent(SERVICE_ACTION);
			intent.setPackage(context.getPackageName());
			context.stopService(intent);
			// The flag is cleared only after stopService returns; if that throws, the flag keeps
			// its value.
			PushDefine.isCallStartFlag = false;
			MLog.d(LOGTAG, "end stop()...");
		} catch (Exception e) {
			MLog.e(LOGTAG,"stop...",e);
		}
	}

	/**
	 * 本地服务无法连接上，所以直接返回mars
	 * 
	 * @param context
	 */
	private static void onDisconnect(Context context) {
		try {
			PushDefine.isCallStartFlag = false;
	        MLog.d(LOGTAG, "dex disable , return to mars");
	        // Sent on the outbound action with msgType disConnect and empty error, message and
	        // login-response extras.
	        Intent bIntent = new Intent(PushDefine.MSG_BOARDCAST_OUT);
	        bIntent.putExtra("msgType", PushDefine.disConnect);
	        bIntent.putExtra("ErrorCode", "");
	        bIntent.putExtra("msg", "");
	        bIntent.putExtra("deviceLoginResponse", "");
	        context.sendBroadcast(bIntent);
		} catch (Exception e) {
			MLog.e(LOGTAG,"onDisconnect...",e);
		}
	}

	/**
	 * 登录设备成功
	 * 
	 * @param context
	 */
	public static void login(Context context, String snmUid) {
		sendMsgToDex(context, PushDefine.userLogin, snmUid);
	}

	/**
	 * 登出设备成功
	 * 
	 * @param context
	 */
	public static void logout(Context context) {
		sendMsgToDex(context, PushDefine.userLogout, null);
	}

	/**
	 * 网络切换disconnect,只是和推送服务断开连接，不需要开始是判断网络是否正常
	 * 
	 * @param context
	 */
	public static void disconnect(Context context) {
		sendMsgToDex(context, PushDefine.stop, null);
	}

	private static void sendMsgToDex(Context context, int msgType, String msg) {
		try {
			if (dexMethod != null) {
				Object re = dexMethod.invoke(null, msgType, msg);
				MLog.i(LOGTAG, "send msg by method");
				// Only a Boolean true counts as delivered. A null method, false, another return
				// type or an exception falls through to the broadcast.
				if (re instanceof Boolean && (Boolean) re)
					return;
				MLog.i(LOGTAG, "send msg by method,failed..");
			}
		} catch (Exception e) {
			MLog.e(LOGTAG, "msg invoke error", e);
		}
		Intent sendIntent = new Intent(PushDefine.MSG_BOARDCAST_IN);
		sendIntent.putExtra("msgType", msgType);
		sendIntent.putExtra("msg", msg);
		context.sendBroadcast(sendIntent);
	}

	/**
	 * 通知主控进度看板dex加载过程
	 * 
	 * @param context
	 */
	public static void notifyDexLoad(final Context context, String progress) {
		// A registered handler takes precedence; the broadcast is used only when none is set.
		if (mMsgHandler != null) {
			mMsgHandler.onMsg(PushDefine.onDexLoad, 0, progress, "");
		} else {
			Intent sendIntent = new Intent(PushDefine.MSG_BOARDCAST_IN);
			sendIntent.putExtra("msgType", PushDefine.onDexLoad);
			sendIntent.putExtra("msg", progress);
			context.sendBroadcast(sendIntent);
		}
	}

	private static boolean isDexEnable() {
		return true;
	}

	public static IMsgHandler getMsgHandler() {
		return mMsgHandler;
	}

	public static void setMsgHandler(IMsgHandler msgHandler) {
		Push.mMsgHandler = msgHandler;
	}

	/**
	 * Passing null sends every later message by broadcast.
	 */
	public static void setDexMsgMethod(Method dexMethod) {
		Push.dexMethod = dexMethod;
	}
}

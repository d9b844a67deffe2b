/*
 * Hosts a JavaScript-enabled WebView and a centered loading spinner inside a focusable layout,
 * acting as the native side of a web app. It registers three JavaScript interfaces and a
 * WebModuleDispatcher whose modules handle page requests and send events back through
 * postExecEvent. Once a page has loaded without error, D-pad, Enter and Back keys are swallowed
 * and forwarded to the page's dispatchKeyEvent function instead of moving native focus. A page
 * start arms a load timeout; a page finish cancels it, shows the page and pushes load and jump
 * events. destroy tears down the timer, the modules and the interfaces.
 */
package com.lib.web.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.focus.FocusDrawable;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.util.KeyEventUtil;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.lib.baseView.widget.ProgressBar;
import com.lib.service.ServiceManager;
import com.lib.web.R;
import com.lib.web.jsbridge.PageSourceInterface;
import com.lib.web.jsbridge.WebAppBridge;
import com.lib.web.jsbridge.PlayWebBridge;
import com.lib.web.listener.ILoadListener;
import com.lib.web.module.WebModuleDispatcher;
import com.lib.web.module.account.AccountWebViewModule;
import com.lib.web.module.system.SystemModule;
import com.lib.web.module.script.ScriptModule;
import com.lib.web.module.music.MusicHandler;
import com.lib.web.module.player.PlayerModule;
import com.lib.web.module.router.RouterJumpHandler;

import org.json.JSONObject;

public class FocusWebManagerLayout extends FocusRelativeLayout {
	private static final String TAG = "FocusWebView";
	private WebView mWebView;
	private ProgressBar mLoadingBar;
	private ILoadListener mLoaderListener;
	/**
	 * Keys are forwarded only while webLoadFlag is true and webLoadErrorFlag is false. The first
	 * is set by onPageFinished or setWebLoadFlag; the second by load errors or certain console
	 * messages, and it is cleared on each page start.
	 */
	private boolean webLoadFlag = false;
	private boolean webLoadErrorFlag = false;
	/**
	 * Load timeout in milliseconds, 60000 by default. setTimeout changes it, and the new value
	 * applies from the next page start.
	 */
	private long timeout = 60 * 1000;
	private String mLoadingUrl;
	private String mJumpPage;
	private WebModuleDispatcher mDispatcher;
	/**
	 * Consumed keys return true. Every other path returns false without calling super.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 前端有焦点输入框时不拦截按键
		if (mDispatcher == null
				|| !"1".equals(mDispatcher
						.getEventInfo(100003))) {
			if (webLoadFlag & !webLoadErrorFlag) {
				int keyCode = KeyEventUtil.getKeyCode(event);
				// 键值统一处理
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					// Page codes are left 1, up 2, right 3, down 4 and Enter 5. Back is swallowed
					// on key down and sent as 6 only on key up, so one press gives one Back event.
					switch (keyCode) {
					case KeyEvent.KEYCODE_DPAD_UP:
						dispatchKeyEventToWebView(2);
						return true;
					case KeyEvent.KEYCODE_DPAD_DOWN:
						dispatchKeyEventToWebView(4);
						return true;
					case KeyEvent.KEYCODE_DPAD_LEFT:
						dispatchKeyEventToWebView(1);
						return true;
					case KeyEvent.KEYCODE_DPAD_RIGHT:
						dispatchKeyEventToWebView(3);
						return true;
					case KeyEvent.KEYCODE_ENTER:
						dispatchKeyEventToWebView(5);
						return true;
					case KeyEvent.KEYCODE_BACK:
						return true;
					default:
						break;
					}
				} else {
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						dispatchKeyEventToWebView(6);
						return true;
					}
				}
			}
		}
		return false;
	}

	private void dispatchKeyEventToWebView(int code) {
		if (mWebView != null) {
			ServiceManager.getLogService().develop(TAG,
					"dispatchKeyEventToWebView code: " + code);
			// This runs as a javascript: URL, so it calls whatever global dispatchKeyEvent
			// function the page defines.
			mWebView.loadUrl("javascript:dispatchKeyEvent(" + code + ")");
		}
	}

	private WebViewClient mWebViewClient = new WebViewClient() {
		@Override
		public void onPageFinished(WebView view, String url) {
			// Cancelling first stops the timeout from firing after a load that succeeded.
			removeCallbacks(mTimeoutRunnable);
			if (mWebView == null)
				return;
			// Passes the html element's inner markup, wrapped in head tags, to showSource on the
			// localObj interface.
			view.loadUrl("javascript:window.localObj.showSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
			webLoadFlag = true;
			mWebView.setVisibility(View.VISIBLE);
			if (mLoaderListener != null)
				mLoaderListener.onPageFinished(view, url);
			showLoading(false);
			// Load-finished event 1006 is posted before pushInfoToH5 sends any event tied to the
			// stored jump name.
			pushLoadFinished();
			pushInfoToH5();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if (mWebView == null)
				return;
			super.onPageStarted(view, url, favicon);
			// Clearing the error flag on each page start lets a new load turn key forwarding back
			// on after an earlier failure.
			webLoadErrorFlag = false;

			if (mLoaderListener != null)
				mLoaderListener.onPageStarted(view, url, favicon);
			removeCallbacks(mTimeoutRunnable);
			// Removing before posting keeps a single pending timeout, counted from the latest page
			// start.
			postDelayed(mTimeoutRunnable, timeout);
		}

		// 重写错误处理
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			if (mWebView == null)
				return;
			webLoadErrorFlag = true;
			ServiceManager.getLogService().publish(
					"WebpageActivity.onReceivedError",
					"description=" + description);
			if (mLoaderListener != null) {
				mLoaderListener.onReceivedError(view, errorCode, description,
						failingUrl);
			}

		}
	};
	private Runnable mTimeoutRunnable = new Runnable() {

		@Override
		public void run() {
			// A page still below 100 percent progress when the delay runs out is reported as a
			// timeout.
			if (mWebView.getProgress() < 100 && mLoaderListener != null) {
				mLoaderListener.onLoadTimeOut();
			}
		}
	};
	private WebChromeClient mWebChromeClient = new WebChromeClient() {

		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			if (mWebView == null)
				return true;
			ServiceManager.getLogService().develop(
					"WebpageActivity.onConsoleMessage",
					consoleMessage.message());
			// Either of these console messages marks the page as failed, which turns off key
			// forwarding until the next page start.
			if ("Web Console: exit web page exception".equals(consoleMessage
					.message())
					|| "Exception: Android.log is undefined"
							.equals(consoleMessage.message())) {
				webLoadErrorFlag = true;
			}
			return super.onConsoleMessage(consoleMessage);
		}

		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			if (mLoaderListener == null)
				return;
			if (title == null)
				return;

			// Checks run in order and stop at the first match. The not-found text and a generic
			// Error both report 0, while 404 or 500 report that code; for example, a title of
			// Error 500 reports 500.
			if (title.contains("找不到网页")) {
				mLoaderListener.onHttpError(0);
			} else if (title.contains("404")) {
				mLoaderListener.onHttpError(404);
			} else if (title.contains("500")) {
				mLoaderListener.onHttpError(500);
			} else if(title.contains("Error")) {
				mLoaderListener.onHttpError(0);
			}
		};

	};

	public FocusWebManagerLayout(Context context) {
		super(context);
		init();
	}

	public FocusWebManagerLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public FocusWebManagerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * The WebView is added before the loading bar, so the bar is drawn on top of the page.
	 */
	private void init() {
		setFocusable(true);
		clearFocusDrable();
		initWebView();
		initLoading();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		mWebView = new WebView(getContext());
		addView(mWebView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		WebSettings wSet = mWebView.getSettings();
		wSet.setJavaScriptEnabled(true);

		wSet.setDomStorageEnabled(true);
		// App cache and databases share the app cache directory, and the app cache is capped at 5
		// * 1024 * 1024 = 5242880 bytes.
		wSet.setAppCacheEnabled(true);
		wSet.setAppCacheMaxSize(5 * 1024 * 1024);
		wSet.setAllowFileAccess(true);
		String cacheDirPath = getContext().getCacheDir().getAbsolutePath();
		wSet.setAppCachePath(cacheDirPath);
		wSet.setCacheMode(WebSettings.LOAD_DEFAULT);
		wSet.setDatabasePath(cacheDirPath);

		mWebView.setBackgroundColor(Color.TRANSPARENT);
		mWebView.setWebViewClient(mWebViewClient);
		mWebView.setWebChromeClient(mWebChromeClient);
		try {
			mWebView.setHorizontalScrollBarEnabled(false);// 水平不显示
			mWebView.setVerticalScrollBarEnabled(false); // 垂直不显示
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The dispatcher is built before the bridges, which get this layout and can reach the
		// dispatcher through getDispatcher.
		initDispatcher();
		// 向AppWeb暴露Android接口(与AppWeb交互)
		mWebView.addJavascriptInterface(
				new PageSourceInterface(FocusWebManagerLayout.this),
				"localObj");
		mWebView.addJavascriptInterface(
				new WebAppBridge(FocusWebManagerLayout.this),
				"Android");
		// 向AppWeb暴露自定义jsbridge(与AppWeb交互)
		mWebView.addJavascriptInterface(
				new PlayWebBridge(FocusWebManagerLayout.this),
				"PlayController");
	}

	/**
	 * 单位：毫秒
	 * 
	 * @param timeout
	 */
	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}

	private void initLoading() {
		mLoadingBar = new ProgressBar(getContext());

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ScaleUtil.scale(90), ScaleUtil.scale(90));
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		addView(mLoadingBar, params);
	}

	protected void clearFocusDrable() {
		mFocusParams = new FocusParams(1.0f, 1.0f, 0, 0);
		// A transparent focus drawable with zero focus padding means focusing this layout draws no
		// visible highlight.
		mFocusParams.setFocusDrawable(new FocusDrawable(new ColorDrawable(Color.TRANSPARENT)));
		setFocusPadding(0, 0, 0, 0);
	}

	// 初始化web事件分发器
	private void initDispatcher() {
		mDispatcher = new WebModuleDispatcher();
		mDispatcher.setAccountModule(new AccountWebViewModule(
				FocusWebManagerLayout.this));// 会员模块相关
		mDispatcher.setCommonModule(new SystemModule(
				FocusWebManagerLayout.this));// 系统相关
		mDispatcher
				.setJsModule(new ScriptModule(FocusWebManagerLayout.this));// js
																				// 脚本
																				// 解析
		mDispatcher.setMusicModule(new MusicHandler(
				FocusWebManagerLayout.this));// mediaplayer
		mDispatcher.setPlayModule(new PlayerModule(
				FocusWebManagerLayout.this));
		mDispatcher.setRouteModule(new RouterJumpHandler(
				FocusWebManagerLayout.this));
	}

	public void showLoading(boolean isShow) {
		if (isShow) {
			mLoadingBar.setVisibility(View.VISIBLE);
		} else {
			mLoadingBar.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		if (mWebView != null) {
			// The page gets 0 when focus is gained and 1 when it is lost, followed by the Android
			// focus direction.
			mWebView.loadUrl("javascript:onWebViewFocusChanged("
					+ (gainFocus ? 0 : 1) + "," + direction + ")");
		}
	}

	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if (mWebView != null) {
			// The page gets 0 for VISIBLE and 1 for INVISIBLE or GONE.
			mWebView.loadUrl("javascript:onWebViewVisiable("
					+ (visibility == View.VISIBLE ? 0 : 1) + ")");
		}
	}

	public WebModuleDispatcher getDispatcher() {
		return mDispatcher;
	}

	/**
	 * Posts a JSON object with status 200 and exitType set to openType to module execModule.
	 * MusicHandler uses 1008 with normalExit or errorExit.
	 */
	public void pushExitInfo(int execModule, String openType) {
		JSONObject object = new JSONObject();
		try {
			object.put("status", "200");
			object.put("exitType", openType);
			mDispatcher.postExecEvent(execModule, object.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void pushLoadFinished(){
		JSONObject object = new JSONObject();
		try {
			object.put("status", "200");
			object.put("hasLoad", "true");
			mDispatcher.postExecEvent(1006, object.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Maps the stored jump name to an event: account home sends 1004, the login page 1001 and the
	 * VIP page 1005. A null, empty or unmatched name sends nothing.
	 */
	public void pushInfoToH5() {
		if (!TextUtils.isEmpty(mJumpPage)) {
			if (getContext().getString(R.string.jump_account_home_page).equals(mJumpPage)) {
				getDispatcher().postExecEvent(
						1004, "");
			} else if (getContext().getString(R.string.jump_tencent_login_page).equals(mJumpPage)) {
				getDispatcher().postExecEvent(
						1001,
						"");
			} else if (getContext().getString(R.string.jump_tencent_vip_page).equals(mJumpPage)) {
				getDispatcher().postExecEvent(
						1005, "");
			}
		}
	}

	public void setJumpName(String jumpPage) {
		mJumpPage = jumpPage;
	}

	public String getJumpName() {
		return mJumpPage;
	}

	/**
	 * Returns an empty string rather than null when no loading URL has been set.
	 */
	public String getKeyWord() {
		return mLoadingUrl == null ? "" : mLoadingUrl;
	}

	public void setLoadingUrl(String url) {
		mLoadingUrl = url;
	}

	public void setWebLoadFlag(boolean webload) {
		this.webLoadFlag = webload;
	}

	public WebView getWebView() {
		return mWebView;
	}

	public void setLoadListener(ILoadListener listener) {
		mLoaderListener = listener;
	}

	public void destroy() {
		removeCallbacks(mTimeoutRunnable);
		// Modules are destroyed here, so MusicHandler can stop a player it started.
		mDispatcher.onDestroy();
		if (mWebView != null) {
			try {
				mWebView.removeJavascriptInterface("localObj");
				mWebView.removeJavascriptInterface("Android");
				mWebView.removeJavascriptInterface("PlayController");
			} catch (Exception e) {
				ServiceManager.getLogService().develop(TAG,
						"remove js interface error");
			}
		}
	}

	/**
	 * Back presses and raw key codes are only passed to the load listener, and only when one is
	 * set.
	 */
	public void onBackPress() {
		if (mLoaderListener != null) {
			mLoaderListener.onBackPress();
		}
	}

	public void onKey(int keyCode) {
		if (mLoaderListener != null)
			mLoaderListener.onKey(keyCode);
	}

}

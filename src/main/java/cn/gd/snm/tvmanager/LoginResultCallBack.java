package cn.gd.snm.tvmanager;

/**
 * Outcome of LoginManager.login: the result code, or the error text.
 */
public interface LoginResultCallBack {
    void onResult(String result);

    void onError(String errorInfo);
}

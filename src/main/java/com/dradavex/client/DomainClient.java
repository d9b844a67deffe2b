/*
 * Sends a request through a chain of fallbacks until one attempt returns state 200 or the options
 * run out, then hands the shared ResultInfo to the RequestListener. request picks a host: the
 * caller's extra domain for visible requests, otherwise the DomainGetter's value or DomainDefault.
 * It then starts in domain mode or DNS-parse mode, as DomainConfig chooses for the request's DNS
 * parse type. Domain mode walks the getter's next-host list through retry and retryRequest, while
 * DNS-parse mode tries each cached IP for the host with a Host header. The two modes hand over to
 * each other through RequestInfo's step counter, and each attempt is timed and reported to
 * NetMonitor.
 */
package com.dradavex.client;

import android.text.TextUtils;

import com.dradavex.client.config.DomainConfig;
import com.dradavex.client.dns.DnsParseCache;
import com.dradavex.client.net.INetHandler;
import com.dradavex.client.net.RequestInfo;
import com.dradavex.client.net.RequestListener;
import com.dradavex.client.net.ResultInfo;
import com.dradavex.define.DomainDefault;
import com.dradavex.define.NetMonitorConfig;
import com.dradavex.network.Response;
import com.dradavex.util.DomainLog;
import com.dradavex.util.DomainUtil;
import com.alnofen.netavailability.NetMonitor;
import com.alnofen.netavailability.NetMonitorInfo;

import java.util.HashMap;
import java.util.Map;

public class DomainClient
{
  private static final String TAG = "DomainClient";
  /**
   * Source of the first host and of the next host on retry; null falls back to
   * DomainConfig.getDefaultDomainGetter() in getDomainGetter.
   */
  private DomainGetter mDomainGetter;
  /**
   * Receives the ResultInfo when a request chain ends; when null, results are not delivered
   * anywhere.
   */
  private RequestListener mRequestListener;
  /**
   * Sends one attempt and returns its state; null falls back to
   * DomainConfig.getDefaultNetHandler() in getNetHandler.
   */
  private INetHandler mNetHandler;

  public DomainClient(Builder builder)
  {
    this.mDomainGetter = builder.mDomainGetter;
    this.mNetHandler = builder.mNetHandler;
    this.mRequestListener = builder.mRequestListener;
  }

  public DomainClient(DomainGetter mDomainGetter, INetHandler mNetHandler, RequestListener mRequestListener)
  {
    this.mDomainGetter = mDomainGetter;
    this.mNetHandler = mNetHandler;
    this.mRequestListener = mRequestListener;
  }

  /**
   * The getter stays null, so each request uses the default getter from DomainConfig.
   */
  public DomainClient(INetHandler mNetHandler, RequestListener mRequestListener)
  {
    this.mNetHandler = mNetHandler;
    this.mRequestListener = mRequestListener;
  }

  /**
   * Getter and handler stay null, so each request uses both DomainConfig defaults.
   */
  public DomainClient(RequestListener mRequestListener)
  {
    this.mRequestListener = mRequestListener;
  }

  /**
   * Every attempt for one call shares the ResultInfo created here, and that object is what
   * onFinish receives. Attempts run one after another on the calling thread, because each handle
   * call returns its state before the next step is chosen.
   */
  public void request(RequestInfo requestInfo)
  {
    ResultInfo resultInfo = new ResultInfo(null, null, -1, requestInfo);
    // A null request still gets a callback, with the untouched ResultInfo.
    if (requestInfo == null)
    {
      if (this.mRequestListener != null)
      {
        this.mRequestListener.onFinish(resultInfo);
      }
      return;
    }
    // Marks when the whole request began; per-attempt timing uses extraStart and extraFinish
    // instead.
    requestInfo.setExtraRequest(System.currentTimeMillis());
    DomainLog.d("DomainClient", "start domain:" + requestInfo.getDomainKey() + " isVisiableDomain:" + requestInfo.isVisibleDomain());
    String domain = "";
    boolean isUseDefault = false;
    // A visible request that carries its own extra domain skips the getter, so isUseDefault stays
    // false, and on failure domain mode moves to the other mode instead of walking the getter's
    // list.
    if ((requestInfo.isVisibleDomain()) && (!TextUtils.isEmpty(requestInfo.getExtraDomain())))
    {
      domain = requestInfo.getExtraDomain();
    } else
    {
      try
      {
        // A null from the getter, or any exception it throws, falls back to the built-in default
        // host and marks the request as using the default.
        domain = getDomainGetter().get(requestInfo.getDomainKey());
        if (domain == null)
        {
          domain = DomainDefault.getDefaultDomain(requestInfo.getDomainKey());
          isUseDefault = true;
        }
      } catch (Exception e)
      {
        domain = DomainDefault.getDefaultDomain(requestInfo.getDomainKey());
        isUseDefault = true;
      }
      DomainLog.d("DomainClient", "key is : " + requestInfo.getDomainKey() + " domain is : " + domain);
      if (isUseDefault)
      {
        DomainLog.d("DomainClient", " get domain from default ");
      } else
      {
        DomainLog.d("DomainClient", " get domain from detect .");
      }
      // With no host at all, the chain ends here with one callback and no network attempt.
      if (domain == null)
      {
        if (this.mRequestListener != null)
        {
          this.mRequestListener.onFinish(resultInfo);
        }
        return;
      }
    }
    // The host is stored twice: extraDomain is the per-attempt target that retries and IP attempts
    // overwrite, while reqDomain keeps the host used for the DNS-parse lookup and the Host header.
    requestInfo.setExtraDomain(domain);
    requestInfo.setReqDomain(domain);
    requestInfo.setUseDefaultDomain(isUseDefault);
    // first == 1 starts in domain mode and any other value starts in DNS-parse mode; a second
    // value of -1 gives maxStep 1, otherwise maxStep is 2. Example: first 2 and second 1 start
    // with dealDnsParse and may fall back to requestByDomain if hasNextStep allows it.
    int first = DomainConfig.getFirst(requestInfo.getDnsParseType());
    int second = DomainConfig.getSecond(requestInfo.getDnsParseType());
    requestInfo.setStep(0);
    requestInfo.setMaxStep(-1 == second ? 1 : 2);
    if (1 == first)
    {
      requestByDomain(requestInfo, resultInfo);
    } else
    {
      requestByDnsParse(requestInfo, resultInfo);
    }
  }

  /**
   * One attempt against extraDomain; state 200 ends the chain, and a failure branches on how the
   * host was chosen.
   */
  private void requestByDomain(RequestInfo requestInfo, ResultInfo resultInfo)
  {
    DomainLog.d("DomainClient", requestInfo.getDomainKey() + "_" + requestInfo.getExtraDomain() + ":: request by domain....");
    // State stays 0 when DomainUtil.checkDomain rejects the host, so no request or monitor report
    // happens and the code below treats it as a failure.
    int state = 0;
    requestInfo.setExtraStart(System.currentTimeMillis());
    if (DomainUtil.checkDomain(requestInfo.getExtraDomain()))
    {
      DomainLog.d("DomainClient", requestInfo.getDomainKey() + "_" + requestInfo.getExtraDomain() + ":: get domain is invalide,call error");
      requestInfo.setExtraFinish(System.currentTimeMillis());
    } else
    {
      state = getNetHandler().handle(requestInfo, resultInfo);
      requestInfo.setExtraFinish(System.currentTimeMillis());
      // Cost is extraFinish minus extraStart in milliseconds; the handler's HTTP code is reported,
      // not the returned state.
      uploadMonitor(requestInfo.getRequestUrl(), resultInfo.getHttpCode(), requestInfo.getExtraFinish() - requestInfo.getExtraStart());
    }
    if (200 == state)
    {
      DomainLog.d("DomainClient", requestInfo.getDomainKey() + "_" + requestInfo.getExtraDomain() + ":: success by domain....");
      if (this.mRequestListener != null)
      {
        this.mRequestListener.onFinish(resultInfo);
      }
    } else if ((requestInfo.isVisibleDomain()) || (requestInfo.isUseDefaultDomain()))
    {
      DomainLog.d("DomainClient", requestInfo.getDomainKey() + "_" + requestInfo.getExtraDomain() + ":: faild by domain..:: visiable--state: " + state + " isUseDefaultDomain:" + requestInfo.isUseDefaultDomain());
      if (requestInfo.hasNextStep())
      {
        requestInfo.startNextStep();
        requestByDnsParse(requestInfo, resultInfo);
      } else if (this.mRequestListener != null)
      {
        this.mRequestListener.onFinish(resultInfo);
      }
    } else
    {
      DomainLog.d("DomainClient", requestInfo.getDomainKey() + "_" + requestInfo.getExtraDomain() + "::faild by domain error:" + state + " will retry next domain");
      // Hosts from the getter are rotated, and the failed state is passed on as the error type
      // used to choose the next host.
      retry(requestInfo, resultInfo, state);
    }
  }

  /**
   * Asks the getter for the host after oldDomain, passing the last state as errorType. It keeps
   * recursing through retry until an attempt returns 200 or the getter returns a value that
   * checkDomain rejects, adding one call depth per host tried, and each pass raises extraRetry
   * through refreshRequestInfo.
   */
  protected void retryRequest(RequestInfo requestInfo, ResultInfo result, int errorType)
  {
    String oldDomain = requestInfo.getExtraDomain();
    String domain = getDomainGetter().get(requestInfo.getDomainKey(), oldDomain, errorType);
    DomainLog.d("DomainClient", requestInfo.getDomainKey() + "_" + requestInfo.getExtraDomain() + ":: retry domain is : " + domain);
    // No usable next host, so switch to the other mode if a step remains, otherwise finish.
    if (DomainUtil.checkDomain(domain))
    {
      DomainLog.d("DomainClient", requestInfo.getDomainKey() + "_" + requestInfo.getExtraDomain() + ":: has no next domain ....");
      if (requestInfo.hasNextStep())
      {
        requestInfo.startNextStep();
        requestByDnsParse(requestInfo, result);
      } else if (this.mRequestListener != null)
      {
        this.mRequestListener.onFinish(result);
      }
      return;
    }
    // Only extraDomain changes; reqDomain keeps the original host, so a later DNS-parse step still
    // looks up that name.
    requestInfo.setExtraDomain(domain);
    requestInfo.setExtraStart(System.currentTimeMillis());
    int state = getNetHandler().handle(requestInfo, result);
    requestInfo.setExtraFinish(System.currentTimeMillis());
    uploadMonitor(requestInfo.getRequestUrl(), result.getHttpCode(), requestInfo.getExtraFinish() - requestInfo.getExtraStart());
    if (200 == state)
    {
      DomainLog.d("DomainClient", requestInfo.getDomainKey() + "_" + requestInfo.getExtraDomain() + ":: success by domain on this try times....");
      if (this.mRequestListener != null)
      {
        this.mRequestListener.onFinish(result);
      }
    } else
    {
      DomainLog.d("DomainClient", requestInfo.getDomainKey() + "_" + requestInfo.getExtraDomain() + "::faild by domain error on this try times:" + state + " will retry next domain");
      retry(requestInfo, result, state);
    }
  }

  /**
   * Mirrors requestByDomain for DNS-parse mode: success finishes, and a failure moves to domain
   * mode when a step remains or finishes otherwise. Every switch between modes goes through
   * hasNextStep and startNextStep, the counter that request set up.
   */
  private void requestByDnsParse(RequestInfo requestInfo, ResultInfo resultInfo)
  {
    DomainLog.d("DomainClient", requestInfo.getDomainKey() + "_" + requestInfo.getReqDomain() + ":: request by dns parse....");
    if (dealDnsParse(requestInfo, resultInfo))
    {
      DomainLog.d("DomainClient", requestInfo.getDomainKey() + "_" + requestInfo.getReqDomain() + ":: success by dns parse ....");
      if (this.mRequestListener != null)
      {
        this.mRequestListener.onFinish(resultInfo);
      }
    } else
    {
      DomainLog.d("DomainClient", requestInfo.getDomainKey() + "_" + requestInfo.getReqDomain() + ":: faild by dns parse ....");
      if (requestInfo.hasNextStep())
      {
        requestInfo.startNextStep();
        requestByDomain(requestInfo, resultInfo);
      } else if (this.mRequestListener != null)
      {
        this.mRequestListener.onFinish(resultInfo);
      }
    }
  }

  /**
   * Returns true only when some cached IP for reqDomain answers with state 200. It needs an active
   * cached Response with status 200 and a non-empty message, which is split on commas and
   * semicolons. For example, "a,b;c" gives three candidates, tried in order until one succeeds.
   */
  private boolean dealDnsParse(RequestInfo requestInfo, ResultInfo resultInfo)
  {
    String domain = requestInfo.getReqDomain();
    Response response = DnsParseCache.getActiveRsp(domain);
    if (response != null)
    {
      // The cached response's exception is copied into the result even when its status is not 200,
      // so a failed lookup still leaves its cause in the ResultInfo.
      resultInfo.setException(response.getException());
      if (response.getStatus() == 200)
      {
        String ipList = response.getMsg();
        if (!TextUtils.isEmpty(ipList))
        {
          DomainLog.d("DomainClient", requestInfo.getDomainKey() + "_" + requestInfo.getReqDomain() + ":: try ipList : " + ipList);
          String[] ips = ipList.split(",|;");
          if ((ips == null) || (ips.length == 0))
          {
            return false;
          }

          // requests go to the IPs directly, so the original host name is sent as header
          Map head = new HashMap();
          head.put("Host", domain);
          // Caller headers are added after Host, so a caller-supplied Host replaces this one; the
          // merged map stays on the RequestInfo for later attempts.
          if (requestInfo.getHeadParams() != null)
          {
            head.putAll(requestInfo.getHeadParams());
          }
          requestInfo.setHeadParams(head);
          for (String ip : ips)
          {
            // Entries that checkDomain rejects are skipped with no request and no monitor report.
            if (!DomainUtil.checkDomain(ip))
            {
              DomainLog.d("DomainClient", requestInfo.getDomainKey() + "_" + requestInfo.getReqDomain() + ":: try ip : " + ip);
              requestInfo.setExtraDomain(ip);
              requestInfo.setExtraStart(System.currentTimeMillis());
              int state = getNetHandler().handle(requestInfo, resultInfo);
              requestInfo.setExtraFinish(System.currentTimeMillis());
              // IP attempts report getRequestDoaminUrl, while domain mode reports getRequestUrl.
              uploadMonitor(requestInfo.getRequestDoaminUrl(), resultInfo.getHttpCode(), requestInfo.getExtraFinish() - requestInfo.getExtraStart());
              // On success, extraDomain is left pointing at the IP that worked.
              if (state == 200)
                return true;
            }
          }
          // Once every IP has failed, extraDomain goes back to the host name, so a following
          // domain step targets the host rather than the last IP.
          requestInfo.setExtraDomain(domain);
        }
      }
    }
    return false;
  }

  /**
   * Counts the retry before asking for the next host.
   */
  private void retry(RequestInfo requestInfo, ResultInfo resultInfo, int state)
  {
    refreshRequestInfo(requestInfo);
    retryRequest(requestInfo, resultInfo, state);
  }

  private void refreshRequestInfo(RequestInfo requestInfo)
  {
    requestInfo.setExtraRetry(requestInfo.getExtraRetry() + 1);
  }

  private INetHandler getNetHandler()
  {
    // Resolved on each call, so a client built without a handler uses whatever default
    // DomainConfig returns at that moment.
    return this.mNetHandler == null ? DomainConfig.getDefaultNetHandler() : this.mNetHandler;
  }

  private DomainGetter getDomainGetter()
  {
    return this.mDomainGetter == null ? DomainConfig.getDefaultDomainGetter() : this.mDomainGetter;
  }

  /**
   * Reports one attempt. Any exception is caught and logged, so monitoring never interrupts the
   * request chain. The status is sent as decimal text, for example 404 becomes "404".
   */
  private void uploadMonitor(String url, int status, long costTime)
  {
    try
    {
      NetMonitorInfo info = new NetMonitorInfo(url, status + "", costTime);
      info.setProvinceCode(NetMonitorConfig.getProvinceCode());
      info.setCityCode(NetMonitorConfig.getCityCode());
      NetMonitor.getInstance().reportNetEvent(info);
    } catch (Exception e)
    {
      DomainLog.e("DomainClient", url + ":: upload net monitor error", e);
    }
  }

  /**
   * Collects the three optional collaborators; any left unset stays null and falls back as
   * described on the client's fields.
   */
  public static class Builder
  {
    private DomainGetter mDomainGetter;

    private RequestListener mRequestListener;

    private INetHandler mNetHandler;

    public Builder()
    {
    }

    public DomainClient build()
    {
      return new DomainClient(this);
    }

    public Builder domainGetter(DomainGetter val)
    {
      this.mDomainGetter = val;
      return this;
    }

    public Builder netHandler(INetHandler val)
    {
      this.mNetHandler = val;
      return this;
    }

    public Builder requestListener(RequestListener val)
    {
      this.mRequestListener = val;
      return this;
    }
  }
}

/*
 * Process-wide cache of key-to-host lists with the same lookup rules as the broadcast-driven
 * cache, filled only from the two local data files. ins returns the single instance, and init must
 * be called with a Context before anything is loaded. Until the background read finishes, get
 * returns null and isEnable is false. Lists are locked one at a time because get with a host can
 * remove entries.
 */
package com.dradavex.client.cache;

import android.content.Context;

import com.dradavex.thread.DomainExecutor;
import com.dradavex.util.DomainLog;
import com.dradavex.util.DomainUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DomainSpcCache
{
  private static final String TAG = "DomainSpcCache";
  public static final String CACHE_ORIGIN = "origin.data";
  public static final String CACHE_VISIABLE = "visiable.data";
  /**
   * Created when the class loads; ins returns this instance.
   */
  private static DomainSpcCache mCache = new DomainSpcCache();

  private Map<String, List<String>> mDomainMap = new HashMap();
  private Map<String, List<String>> mDomainOriginMap = new HashMap();
  private volatile boolean mIsEnable = false;

  private Context mContext;
  private Runnable mDomainTask = new Runnable()
  {
    public void run()
    {
      if (DomainSpcCache.this.mContext != null)
      {
        DomainLog.i("DomainSpcCache", "start read domain");
        try
        {
          Map mapOrigin = (HashMap)DomainUtil.readDomain(DomainSpcCache.this.mContext, "origin.data");
          Map mapVisiable = (HashMap)DomainUtil.readDomain(DomainSpcCache.this.mContext, "visiable.data");
          // Nothing else in this class sets mIsEnable, so this guard only blocks a second load. A
          // null from either file leaves both maps empty, but the cache is still marked enabled.
          if ((!DomainSpcCache.this.mIsEnable) && (mapOrigin != null) && (mapVisiable != null))
          {
            DomainSpcCache.this.mDomainOriginMap = mapOrigin;
            DomainSpcCache.this.mDomainMap = mapVisiable;
          }
          DomainSpcCache.this.mIsEnable = true;
          DomainLog.i("DomainSpcCache", "parse domain success");
        } catch (Exception e) {
          DomainLog.e("DomainSpcCache", "parse domain error", e);
        }
      }
    }
  };

  public static DomainSpcCache ins()
  {
    return mCache;
  }

  /**
   * Only the first Context is kept, and only the first call starts the load; the method is
   * synchronized so two concurrent calls cannot both start it.
   */
  public synchronized void init(Context context) {
    if (this.mContext == null) {
      this.mContext = context;
      parseLocalDomain();
    }
  }

  public boolean isEnable() {
    return this.mIsEnable;
  }

  /**
   * Checks the primary list first, then the origin list; returns null when neither has an entry.
   */
  public String get(String key)
  {
    DomainLog.d("DomainSpcCache", "get " + key + " from spc cache");
    try {
      if ((this.mDomainMap != null) && (this.mDomainMap.containsKey(key)))
      {
        List list = (List)this.mDomainMap.get(key);
        if (list != null)
        {
          synchronized (list)
          {
            if (list.size() > 0)
            {
              return (String)list.get(0);
            }
          }
        }
      }

      if ((this.mDomainOriginMap != null) && (this.mDomainOriginMap.containsKey(key)))
      {
        List list = (List)this.mDomainOriginMap.get(key);
        if ((list != null) && (list.size() > 0))
        {
          DomainLog.d("DomainSpcCache", "get " + key + " from origin....");
          return (String)list.get(0);
        }
      }
    } catch (Exception e) {
      DomainLog.e("DomainSpcCache", "get domain " + key + " error", e);
    }
    return null;
  }

  /**
   * Returns the host after the given one in the primary list, or null. An errorType of -200 also
   * removes the given host, for example [a, b] with host a and -200 returns b and leaves [b].
   */
  public String get(String key, String host, int errorType)
  {
    DomainLog.d("DomainSpcCache", "get " + key + " next from spc cache");
    String domain = null;
    try {
      if ((this.mDomainMap != null) && (this.mDomainMap.containsKey(key)))
      {
        List list = (List)this.mDomainMap.get(key);
        if (list != null)
        {
          synchronized (list)
          {
          int curIndex = list.indexOf(host);
          if ((curIndex < 0) || (list.size() <= curIndex + 1))
          {
            domain = null;
          }else
          {
            domain = (String)list.get(curIndex + 1);
          }
          if (-200 == errorType)
          {
            list.remove(host);
          }
          }
          return domain;
        }
      }
    } catch (Exception e) {
      DomainLog.e("DomainSpcCache", "get post domain " + key + " error", e);
    }
    return domain;
  }

  /**
   * Runs the read on DomainExecutor, so init returns before any file is read.
   */
  private void parseLocalDomain()
  {
    DomainExecutor.getExecutor().execute(this.mDomainTask);
  }
}

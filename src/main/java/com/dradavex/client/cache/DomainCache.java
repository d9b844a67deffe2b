/*
 * Keeps two maps from a key to an ordered list of hosts, a primary one and an origin one. It
 * answers either the first host for a key or the host after a given one. Both maps start empty and
 * are replaced as a whole, either by a background load of two local files or by a broadcast
 * carrying both maps, and either path marks the cache enabled. The load installs its maps only
 * while no broadcast has enabled the cache yet, so broadcast data wins over file data. Host lists
 * are locked one at a time because get with a host can remove entries.
 */
package com.dradavex.client.cache;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.dradavex.thread.DomainExecutor;
import com.dradavex.util.DomainLog;
import com.dradavex.util.DomainUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DomainCache
{
  private static final String TAG = "DomainCache";
  public static final String KEY_DOMAINBROADCAST = "com.quadarix.domain.update";
  public static final String CACHE_ORIGIN = "origin.data";
  public static final String CACHE_VISIABLE = "visiable.data";
  /**
   * Primary lists, filled from the visible data file or the broadcast's "visiable" extra; each
   * list's order is the order in which hosts are handed out.
   */
  private Map<String, List<String>> mDomainMap = new HashMap();

  /**
   * Fallback lists, read only by get(key) when the primary list for a key is missing or empty.
   */
  private Map<String, List<String>> mDomainOriginMap = new HashMap();
  /**
   * Becomes true after a successful file read or any matching broadcast, even when no maps were
   * installed because one side was null.
   */
  private volatile boolean mIsEnable = false;

  private Context mContext;
  private Runnable mDomainTask = new Runnable()
  {
    public void run()
    {
      if (DomainCache.this.mContext != null)
      {
        DomainLog.i("DomainCache", "start read domain");
        try
        {
          Map mapOrigin = (HashMap)DomainUtil.readDomain(DomainCache.this.mContext, "origin.data");
          Map mapVisiable = (HashMap)DomainUtil.readDomain(DomainCache.this.mContext, "visiable.data");
          // Both files must yield a map before either map changes; a null from either keeps the
          // current pair, though the cache is still marked enabled.
          if ((!DomainCache.this.mIsEnable) && (mapOrigin != null) && (mapVisiable != null))
          {
            DomainCache.this.mDomainOriginMap = mapOrigin;
            DomainCache.this.mDomainMap = mapVisiable;
          }
          DomainCache.this.mIsEnable = true;
          DomainLog.i("DomainCache", "parse domain success");
        } catch (Exception e) {
          DomainLog.e("DomainCache", "parse domain error", e);
        }
      }
    }
  };

  private BroadcastReceiver mDomainReceiver = new BroadcastReceiver()
  {
    public void onReceive(Context context, Intent intent)
    {
      if (intent.getAction().equals("com.quadarix.domain.update"))
      {
        DomainLog.i("DomainCache", "recv refresh domain");
        Map mapOrigin = (HashMap)intent.getSerializableExtra("origin");
        Map mapVisiable = (HashMap)intent.getSerializableExtra("visiable");
        // Both extras must be present; otherwise the maps are kept, but the cache is still
        // enabled.
        if ((mapOrigin != null) && (mapVisiable != null))
        {
          DomainCache.this.mDomainOriginMap = mapOrigin;
          DomainCache.this.mDomainMap = mapVisiable;
        }
        DomainCache.this.mIsEnable = true;
      }
    }
  };

  public DomainCache(Context context)
  {
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("com.quadarix.domain.update");
    // From API level 33 the receiver is registered as not exported, so broadcasts from other apps
    // do not reach it.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
    {
      context.registerReceiver(this.mDomainReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    } else
    {
      context.registerReceiver(this.mDomainReceiver, intentFilter);
    }
    this.mContext = context;
    parseLocalDomain();
  }

  public boolean isEnable() {
    return this.mIsEnable;
  }

  /**
   * Example: primary [a, b] gives a; primary [] with origin [c] gives c; a key in neither map, or
   * any exception, gives null.
   */
  public String get(String key)
  {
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
          DomainLog.d("DomainCache", "get " + key + " from origin....");
          return (String)list.get(0);
        }
      }
    } catch (Exception e) {
      DomainLog.e("DomainCache", "get domain " + key + " error", e);
    }
    return null;
  }

  /**
   * Returns the entry after host in the primary list, or null when host is absent or last, or when
   * the key has no primary list; origin lists are never used. Example: [a, b, c] with host b gives
   * c. With errorType -200, host is also removed, so the same call leaves [a, c].
   */
  public String get(String key, String host, int errorType)
  {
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
      DomainLog.e("DomainClient", "get post domain " + key + " error", e);
    }
    return domain;
  }

  /**
   * True only for a key whose primary list exists and is empty, as after removals have emptied it;
   * unknown keys give false.
   */
  public boolean isNeedDetect(String key) {
    if ((this.mDomainMap != null) && (this.mDomainMap.containsKey(key)))
    {
      List list = (List)this.mDomainMap.get(key);
      if ((list != null) && (list.size() == 0))
      {
        return true;
      }
    }

    return false;
  }

  private void parseLocalDomain()
  {
    DomainExecutor.getExecutor().execute(this.mDomainTask);
  }

  /**
   * If the load task has not run yet when release is called, it does nothing, because it checks
   * mContext first.
   */
  public void release()
  {
    if (this.mContext != null)
    {
      this.mContext.unregisterReceiver(this.mDomainReceiver);
      this.mContext = null;
    }
  }
}

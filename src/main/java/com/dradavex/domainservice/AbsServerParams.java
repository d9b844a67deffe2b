package com.dradavex.domainservice;

import android.content.Context;

import com.dradavex.domainservice.IPC.IDetector;
import com.dradavex.domainservice.IPC.IDomainUpdater;

import java.util.List;
import java.util.Map;

/**
 * Configuration for the domain service. Subclasses supply the timings, detector, updater and
 * default domain list through the abstract getters.
 */
public abstract class AbsServerParams {
    /**
     * Maps each domain key to its candidate domains.
     */
    protected Map<String , List<String>> defaultDomainList;
    /**
     * the context of this app;
     */
    public Context mContext;

    /**
     * an interface to update the domain;
     */
    protected IDomainUpdater domainUpdater;

    /**
     * an interface to detect the domain;
     */
    protected IDetector domainDetector;

    /**
     * the max active time of automatic detection;
     */
    protected long maxAutoActive;

    /**
     * the max active time of manual detection;
     */
    protected long maxManualActive;

    /**
     * the max active time of updating the domain;
     */
    protected long maxUpdateActive;
    /**
     * get the active time for detecting every domain;
     */
    public abstract long getAutoDetectActive();

    /**
     * get the active time for detecting the list of domains;
     */
    public abstract long getProtectAutoActive();

    /**
     * get the first interval time for updating the domain list;
     */
    public abstract long getFirstAutoUpdate();

    /**
     * get the max active time for detecting the list of domains;
     */
    public abstract long getProtectManualActive();

    /**
     * get the max active time for updating the list of domains;
     */
    public abstract long getMaxUpdateActive();

    /**
     * get the instance of the interface detector for module medusa;
     */
    public abstract IDetector getDomainDetector();

    /**
     * get the instance of domain updater for module medusa;
     */
    public abstract IDomainUpdater getDomainUpdater();

    /**
     * get the default list of domains;
     */
    public abstract Map<String, List<String>> getDefaultDomainList();
	/**
	 * Replaces any previous context. No other setter exists here, so the protected fields stay
	 * null or zero unless a subclass assigns them.
	 */
	public void setContext(Context context) {
		this.mContext = context;
	}

	@Override
    public String toString() {
        // Prints the fields, not the getter results, so a subclass that only overrides the getters
        // shows nulls and zeros here.
        return "AbsServerParams{" +
                "defaultDomainList=" + defaultDomainList +
                ", mContext=" + mContext +
                ", domainUpdater=" + domainUpdater +
                ", domainDetector=" + domainDetector +
                ", maxAutoActive=" + maxAutoActive +
                ", maxManualActive=" + maxManualActive +
                ", maxUpdateActive=" + maxUpdateActive +
                '}';
    }
}

package com.dradavex.listener;

import java.util.HashMap;
import java.util.List;

/**
 * The app's listener of the domain service: the original and the visible domains of each key
 * after a change, and the network state the detector needs.
 */
public interface IDomainUpdateListener {
    void onDomainUpdate(HashMap<String, List<String>> originDomains, HashMap<String, List<String>> visibleDomains);

    boolean isNetWorkOn();
}

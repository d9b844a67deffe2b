/*
 * Lazily created single holder that maps each DomainBusModule to at most one bus. The bind methods
 * wrap the given bus in a DelegatingDomainBus, replace whatever that module held and return the
 * wrapper. Callers later look the wrapper up with getBus and drop it with unbindBus or clearBuses.
 */
package com.lib.trans.page.bus;

import java.util.HashMap;
import java.util.Map;

public class DomainBusManager {

    public static enum DomainBusModule{DOMAIN,APPLICATION};//域业务模块

    private static DomainBusManager instance;

    private Map<DomainBusModule,BaseDomainBus> busByModule = new HashMap<>();

    private DomainBusManager() {
    }

    public static DomainBusManager getInstance() {
        if(null == instance) {
            instance = new DomainBusManager();
        }
        return instance;
    }

    /**
     * 将bus包装为DelegatingDomainBus后绑定到DOMAIN模块*/
    public BaseDomainBus bindDomainBus(BaseDomainBus bus) {
        DelegatingDomainBus mDomainBus = new DelegatingDomainBus(bus);
        busByModule.put(DomainBusModule.DOMAIN,mDomainBus);
        return mDomainBus;
    }

    /**
     * 将bus包装为DelegatingDomainBus后绑定到APPLICATION模块*/
    public BaseDomainBus bindApplicationBus(BaseDomainBus bus) {
        DelegatingDomainBus mDomainBus = new DelegatingDomainBus(bus);
        busByModule.put(DomainBusModule.APPLICATION,mDomainBus);
        return mDomainBus;
    }

    public BaseDomainBus getBus(DomainBusModule moduleEnum) {
        // Yields null when the module has nothing bound, the same result a plain get would give.
        return busByModule.get(moduleEnum) != null ? busByModule.get(moduleEnum) : null;
    }

    public void unbindBus(DomainBusModule moduleEnum) {
        busByModule.remove(moduleEnum);
    }

    public void clearBuses() {
        busByModule.clear();
    }

}

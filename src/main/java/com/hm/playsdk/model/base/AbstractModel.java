/*
 * Base model giving every subclass a no-op release to inherit.
 */
package com.hm.playsdk.model.base;

public abstract class AbstractModel implements IModel{

    @Override
    public void release() {

    }
}

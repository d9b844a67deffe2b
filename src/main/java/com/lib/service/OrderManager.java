package com.lib.service;

/**
 * Reminds of live and sport reservations; told when the stored reservations change.
 */
public interface OrderManager {
    void orderChanged();
}

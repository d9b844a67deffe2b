package com.bi.domain.provider;

/**
 * Answers the domain to use for a group key.
 */
public interface IDomainProvider {
    /**
     * The domain to use now for the group type.
     */
    String get(String type) throws Exception;

    /**
     * The domain to use after is_url failed with status_code.
     */
    String get(String type, String is_url, int status_code) throws Exception;
}

/*
 * Constants for choosing how a domain is reached, directly by name or through an HTTP DNS lookup.
 */
package com.bi.domain.define;

public class ParseType {
    /**
     * Takes two %s placeholders, filled in order by String.format.
     */
    public static final String HTTP_DNS_PARSE = "http://119.29.29.29/d?dn=%s&id=%s";

    /**
     * 直接是原始域名的访问模式
     */
    public static final int PARSE_TYPE_DOMAIN = 1;
    public static final int PARSE_TYPE_DNS = PARSE_TYPE_DOMAIN << 1;//2

    public static final int PARSE_TYPE_DOMAIN_NEXT = PARSE_TYPE_DOMAIN << 4;//16
    /**
     * Each flag is a distinct bit: DOMAIN_NEXT is 16, DNS_FIRST 65536, DNS_NEXT 1048576.
     */
    public static final int PARSE_TYPE_DNS_NEXT = PARSE_TYPE_DOMAIN << 20;

    public static final int PARSE_TYPE_DOMAIN_FIRST = PARSE_TYPE_DOMAIN;
    public static final int PARSE_TYPE_DNS_FIRST = PARSE_TYPE_DOMAIN << 16;

    public static final int PARSE_TYPE_NONE = -1;

}

package com.lib.data.model.member;

/**
 * One order of the member's consume record, as MemberGoodsOrdersListParser reads it. price is the
 * amount in yuan, already formatted ("19.99").
 */
public class MemberGoodsOrder {
    public long purchaseTime;
    public String orderCode;
    public String orderTitle;
    public String memberName;
    public String memberCode;
    public String payMethodCode;
    public String payMethodName;
    public String price;
    public String payStatus;
}

/*
 * Public fields for a single order; amount is a float, every other field is a string, and nothing
 * here checks them.
 */
package com.sy277.sdk.model;

/**
 * One order for SY277SDK.pay.
 */
public class PayParams {
    public String username;
    public String token;
    public String serverid;
    public String servername;
    public String role_id;
    public String role_name;
    public String product_name;
    public float amount;
    public String out_trade_no;
    public String extendsinfo;
}

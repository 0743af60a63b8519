/*
 * Integer codes 1 to 3 for why an ad is blocked; the fields are public and not final.
 */
package com.torrobex.sdk;

public class AdBlockReason {
    public static int REASON_NOT_RELEVANT = 1;
    public static int REASON_SEE_AD_TOO_OFTEN = 2;
    public static int REASON_INAPPROPRIATE = 3;
    
}

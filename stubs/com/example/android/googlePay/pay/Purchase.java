// Part of the Google Play billing stand-in: a paid, unconsumed purchase of one SKU.
package com.example.android.googlePay.pay;

public class Purchase {
    private final String sku;
    private final String token;

    Purchase(String sku, String token) {
        this.sku = sku;
        this.token = token;
    }

    public String getSku() {
        return sku;
    }

    public String getToken() {
        return token;
    }

    public String toString() {
        return "Purchase(" + sku + ", " + token + ")";
    }
}

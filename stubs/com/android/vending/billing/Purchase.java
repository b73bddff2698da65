// Stand-in for the Google Play in-app billing helper's Purchase.
package com.android.vending.billing;

/**
 * Only the sku is kept here, unlike the real Purchase.
 */
public class Purchase {

    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}

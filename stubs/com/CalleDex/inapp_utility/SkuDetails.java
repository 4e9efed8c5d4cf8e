// Stand-in for the in-app billing client's SkuDetails, the store listing of a product (billing
// service not available here). InAppActivity only checks it for null; BillingProcessor gives one
// only for a product that a test has set a purchase for.
package com.CalleDex.inapp_utility;

/**
 * This stub holds only the product id; the library's SkuDetails also carries the title,
 * description and price.
 */
public class SkuDetails {
    private final String productId;

    SkuDetails(String productId) {
        this.productId = productId;
    }

    @Override
    public String toString() {
        return "SkuDetails{productId=" + productId + "}";
    }
}

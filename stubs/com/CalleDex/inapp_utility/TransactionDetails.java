// Stand-in for the in-app billing client's TransactionDetails (billing service not available
// here): one purchase, made only by BillingProcessor.setPurchaseForTest. InAppActivity reads
// purchaseToken and purchaseInfo.purchaseData and joins their texts into the purchase notes.
package com.CalleDex.inapp_utility;

/**
 * This stub holds only the token and info; the library's version also has the product and order
 * ids.
 */
public class TransactionDetails {
    public final String purchaseToken;
    public final PurchaseInfo purchaseInfo;

    TransactionDetails(String purchaseToken, PurchaseInfo purchaseInfo) {
        this.purchaseToken = purchaseToken;
        this.purchaseInfo = purchaseInfo;
    }

    @Override
    public String toString() {
        return "TransactionDetails{purchaseToken=" + purchaseToken + "}";
    }
}

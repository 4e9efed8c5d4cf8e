// Stand-in for the in-app billing client's purchase-info class, the type of
// TransactionDetails.purchaseInfo (billing service not available here). InAppActivity reads
// purchaseData and toString()s both.
package com.CalleDex.inapp_utility;

public class PurchaseInfo {
    public final String purchaseData;

    PurchaseInfo(String purchaseData) {
        this.purchaseData = purchaseData;
    }

    @Override
    public String toString() {
        return "PurchaseInfo{purchaseData=" + purchaseData + "}";
    }
}

// Stand-in for the in-app billing client (BillingProcessor) that InAppActivity and
// InAppActivity_Backup use; the store's billing service is not available here.
// It answers UNPAID: it initializes (onBillingInitialized), holds no purchase, and subscribe()
// ends in onBillingError and returns false. Only a test may set a purchase, through
// setPurchaseForTest; the app never calls it, so its trial and subscription checks stay in force.
package com.CalleDex.inapp_utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class BillingProcessor {
    /** Error code handed to onBillingError: the billing service is unavailable. */
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    // FOR TESTS ONLY: purchases set by setPurchaseForTest, by product id.
    private static final Map<String, TransactionDetails> testPurchases = new HashMap<>();

    private final IBillingHandler handler;
    private boolean released;

    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }

    public BillingProcessor(Context context, String licenseKey, String merchantId, IBillingHandler handler) {
        this.handler = handler;
        // Like a service connection, initialization is reported after the constructor returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!released && BillingProcessor.this.handler != null) {
                    BillingProcessor.this.handler.onBillingInitialized();
                }
            }
        });
    }

    /**
     * Always true in this stub, with no look at the device; the billing library this imitates asks
     * the package manager whether the store's billing service can be bound.
     */
    public static boolean isIabServiceAvailable(Context context) {
        return true;
    }

    /**
     * Starts a subscription purchase. Nothing can be bought here: without a test purchase for
     * productId it reports onBillingError and returns false. With one (set by a test through
     * setPurchaseForTest) it reports onProductPurchased and returns true.
     */
    public boolean subscribe(Activity activity, String productId) {
        TransactionDetails purchase;
        synchronized (testPurchases) {
            purchase = testPurchases.get(productId);
        }
        if (purchase == null) {
            if (handler != null) {
                handler.onBillingError(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                        new IllegalStateException("Billing unavailable: " + productId + " cannot be bought"));
            }
            return false;
        }
        if (handler != null) {
            handler.onProductPurchased(productId, purchase);
        }
        return true;
    }

    /** Listing details exist only for a product that a test has set a purchase for. */
    public SkuDetails getSubscriptionListingDetails(String productId) {
        synchronized (testPurchases) {
            return testPurchases.containsKey(productId) ? new SkuDetails(productId) : null;
        }
    }

    /** The purchase of productId: null, unless a test has set one through setPurchaseForTest. */
    public TransactionDetails getSubscriptionTransactionDetails(String productId) {
        synchronized (testPurchases) {
            return testPurchases.get(productId);
        }
    }

    /** No purchase flow is ever started here, so no activity result is ours. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * This stub only sets the flag that stops a pending onBillingInitialized; the library's
     * release also unbinds from the billing service.
     */
    public void release() {
        released = true;
    }

    /**
     * FOR TESTS ONLY - the app never calls this. Sets (or, with purchaseToken null, removes) a
     * purchase of productId, so that a test can run the paid path of InAppActivity.
     */
    public static void setPurchaseForTest(String productId, String purchaseToken, String purchaseData) {
        synchronized (testPurchases) {
            if (purchaseToken == null) {
                testPurchases.remove(productId);
            } else {
                testPurchases.put(productId, new TransactionDetails(purchaseToken,
                        new PurchaseInfo(purchaseData)));
            }
        }
    }
}

// Stand-in for Google Play Billing's AcknowledgePurchaseResponseListener (com.android.billingclient.api): told when an acknowledge finishes.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}

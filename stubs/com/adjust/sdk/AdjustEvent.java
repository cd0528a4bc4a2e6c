// Stand-in for Adjust's AdjustEvent (com.adjust.sdk): an event token with optional purchase details.
package com.adjust.sdk;

public class AdjustEvent {
    final String eventToken;
    String productId;
    Double revenue;
    String currency;
    String purchaseToken;
    String orderId;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}

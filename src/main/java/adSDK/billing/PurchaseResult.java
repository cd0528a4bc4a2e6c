/*
 * One completed purchase, as listed in PurchaseRspObj's purchases.
 */
package adSDK.billing;

import java.util.List;

public class PurchaseResult {
    public int quantity;
    public String orderId;
    public List<String> productIds;
    public String token;
    public long purchaseTime;
    public String signature;
}

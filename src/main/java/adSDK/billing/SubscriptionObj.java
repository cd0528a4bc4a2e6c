package adSDK.billing;

/**
 * A subscription and the end of its current paid period, in ms since the epoch.
 */
public class SubscriptionObj {
    public String productId;
    public String expiresDateMS;
}

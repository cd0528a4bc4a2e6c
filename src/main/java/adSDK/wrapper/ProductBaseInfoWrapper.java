package adSDK.wrapper;

/**
 * One product of a query; productType is "inapp" or "subs".
 */
public class ProductBaseInfoWrapper {
    public String productId;
    public String productType;
}

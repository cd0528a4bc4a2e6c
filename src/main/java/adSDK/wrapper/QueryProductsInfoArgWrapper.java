package adSDK.wrapper;

import java.util.List;

/**
 * The scripts' product query, read by Gson: {"list":[{"productId":"...","productType":"inapp"}]}.
 */
public class QueryProductsInfoArgWrapper {
    public List<ProductBaseInfoWrapper> list;
}

package adSDK.billing;

import java.util.ArrayList;
import java.util.List;

/**
 * Product query answer sent to the game as JSON.
 */
public class QueryProductDetailListRsp {
    public int errCode;
    public String errMsg;
    public List<ProductDetailInfo> list = new ArrayList<>();

    public void add(ProductDetailInfo info) {
        list.add(info);
    }
}

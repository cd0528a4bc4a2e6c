package adSDK.billing;

import java.util.ArrayList;
import java.util.List;

/**
 * Purchase answer sent to the game as JSON; errCode is the billing response code.
 */
public class PurchaseRspObj {
    public int errCode;
    public String errMsg;
    public List<PurchaseResult> purchases = new ArrayList<>();
}

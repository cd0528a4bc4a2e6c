// Stand-in for Amazon APS's DTBAdNetworkInfo (com.amazon.device.ads).
package com.amazon.device.ads;

import com.amazon.aps.ads.model.ApsAdNetwork;

public class DTBAdNetworkInfo {
    public DTBAdNetworkInfo(ApsAdNetwork network) {
    }
}

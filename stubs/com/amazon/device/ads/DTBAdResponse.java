// Stand-in for Amazon APS's DTBAdResponse (com.amazon.device.ads).
package com.amazon.device.ads;

public class DTBAdResponse {
}

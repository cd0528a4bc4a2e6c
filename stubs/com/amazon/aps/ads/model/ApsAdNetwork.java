// Stand-in for Amazon APS's ApsAdNetwork (com.amazon.aps.ads.model).
package com.amazon.aps.ads.model;

public enum ApsAdNetwork {
    MAX
}

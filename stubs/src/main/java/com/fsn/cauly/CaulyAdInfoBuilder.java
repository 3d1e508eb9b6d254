// Stand-in for the Cauly ad SDK's banner/interstitial/close-ad settings builder.
package com.fsn.cauly;

import java.util.HashMap;
import java.util.Map;

public class CaulyAdInfoBuilder {
    private final String appCode;
    private final Map<String, Object> attributes = new HashMap<>();

    public CaulyAdInfoBuilder(String appCode) {
        this.appCode = appCode;
    }

    public CaulyAdInfoBuilder effect(String effect) {
        attributes.put("effect", effect);
        return this;
    }

    public CaulyAdInfoBuilder bannerHeight(String bannerHeight) {
        attributes.put("bannerHeight", bannerHeight);
        return this;
    }

    public CaulyAdInfo build() {
        return new CaulyAdInfo(appCode, attributes);
    }
}

// Stand-in for the Cauly ad SDK's native-ad settings builder.
package com.fsn.cauly;

import java.util.HashMap;
import java.util.Map;

public class CaulyNativeAdInfoBuilder {
    private final String appCode;
    private final Map<String, Object> attributes = new HashMap<>();

    public CaulyNativeAdInfoBuilder(String appCode) {
        this.appCode = appCode;
    }

    private CaulyNativeAdInfoBuilder put(String key, Object value) {
        attributes.put(key, value);
        return this;
    }

    public CaulyNativeAdInfoBuilder layoutID(int id) {
        return put("layoutID", id);
    }

    public CaulyNativeAdInfoBuilder subtitleID(int id) {
        return put("subtitleID", id);
    }

    public CaulyNativeAdInfoBuilder textID(int id) {
        return put("textID", id);
    }

    public CaulyNativeAdInfoBuilder sponsorVisible(boolean visible) {
        return put("sponsorVisible", visible);
    }

    public CaulyNativeAdInfoBuilder mainImageID(int id) {
        return put("mainImageID", id);
    }

    public CaulyNativeAdInfoBuilder mainImageOrientation(CaulyAdInfo.Orientation orientation) {
        return put("mainImageOrientation", orientation);
    }

    public CaulyNativeAdInfoBuilder adRatio(String ratio) {
        return put("adRatio", ratio);
    }

    public CaulyAdInfo build() {
        return new CaulyAdInfo(appCode, attributes);
    }
}

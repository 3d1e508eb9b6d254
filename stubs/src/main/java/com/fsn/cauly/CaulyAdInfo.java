// Stand-in for the Cauly ad SDK's ad settings (app code and layout attributes).
package com.fsn.cauly;

import java.util.HashMap;
import java.util.Map;

public class CaulyAdInfo {
    public enum Orientation { PORTRAIT, LANDSCAPE }

    final String appCode;
    final Map<String, Object> attributes;

    CaulyAdInfo(String appCode, Map<String, Object> attributes) {
        this.appCode = appCode;
        this.attributes = new HashMap<>(attributes);
    }
}

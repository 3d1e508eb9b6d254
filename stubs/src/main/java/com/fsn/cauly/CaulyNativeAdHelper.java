// Stand-in for the Cauly ad SDK's native-ad cache, which holds nothing.
package com.fsn.cauly;

public class CaulyNativeAdHelper {
    private static final CaulyNativeAdHelper INSTANCE = new CaulyNativeAdHelper();

    public static CaulyNativeAdHelper getInstance() {
        return INSTANCE;
    }

    public void destroy() {
    }
}

// Stand-in for the Tnk ad SDK's interstitial style settings.
package com.tnkfactory.ad;

public class TnkStyle {
    public static class AdInterstitial {
        public static boolean useWindowMode;
        public static boolean closeButtonAlignRight = true;
        public static String leftButtonLabel;
        public static String rightButtonLabel;
    }
}

// Stand-in for the IGAWorks Adpopcorn offerwall, which has no offers.
package com.igaworks.adpopcorn;

import android.content.Context;
import android.util.Log;

public class IgawAdpopcorn {
    public static void openOfferWall(Context context) {
        Log.d("IgawAdpopcorn", "offerwall has no offers");
    }
}

package com.dorvilix.doodledoodle.common.inapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dorvilix.doodledoodle.common.handler.InAppHelper;
import com.dorvilix.doodledoodle.model.listener.GetInApp;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InAppHelperTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<Boolean> answers = new ArrayList<Boolean>();
    private final GetInApp listener = new GetInApp() {
        public void getInAppComplete(boolean isFinish) {
            answers.add(isFinish);
        }
    };

    @After
    public void noBilling() {
        IabHelper.billing = null;
    }

    /** A paid billing service, set by the tests alone: it owns what it is given and sells every sku. */
    private static void paidBilling(final Purchase owned, final String payloadOfSales) {
        IabHelper.billing = new IabHelper.Billing() {
            public Inventory queryInventory() {
                Inventory inventory = new Inventory();
                if (owned != null) inventory.addPurchase(owned);
                return inventory;
            }

            public Purchase purchase(String sku, String developerPayload) {
                return new Purchase(sku, payloadOfSales);
            }
        };
    }

    @Test
    public void withoutBillingNothingIsBought() {
        InAppHelper helper = new InAppHelper(activity, "theme_1500", listener);
        helper.InAppClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(helper.IsPurchase());
        assertFalse(helper.IsPurchaseComplete());
        assertEquals(java.util.Collections.singletonList(false), answers);
    }

    @Test
    public void anOwnedThemeCountsOnlyWithTheThemePayload() {
        paidBilling(new Purchase("theme_1500", "doodle_pay_theme"), null);
        InAppHelper owned = new InAppHelper(activity, "theme_1500", listener);
        shadowOf(Looper.getMainLooper()).idle();
        paidBilling(new Purchase("theme_1500", "other"), null);
        InAppHelper forged = new InAppHelper(activity, "theme_1500", listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(owned.IsPurchase());
        assertFalse(forged.IsPurchase());
        assertEquals(2, answers.size());
    }

    @Test
    public void aPurchaseCompletesOnlyWithTheThemePayload() {
        paidBilling(null, "doodle_pay_theme");
        InAppHelper helper = new InAppHelper(activity, "theme_1500", listener);
        helper.InAppClick();
        shadowOf(Looper.getMainLooper()).idle();
        paidBilling(null, "other");
        InAppHelper forged = new InAppHelper(activity, "theme_1500", listener);
        forged.InAppClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(helper.IsPurchaseComplete());
        assertFalse(helper.IsPurchase());
        assertFalse(forged.IsPurchaseComplete());
    }
}

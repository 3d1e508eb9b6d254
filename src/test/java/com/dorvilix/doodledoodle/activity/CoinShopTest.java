package com.dorvilix.doodledoodle.activity;

import static com.dorvilix.doodledoodle.AppTestSupport.freshServer;
import static com.dorvilix.doodledoodle.AppTestSupport.serverCoins;
import static com.dorvilix.doodledoodle.AppTestSupport.signIn;
import static com.dorvilix.doodledoodle.AppTestSupport.started;
import static com.dorvilix.doodledoodle.AppTestSupport.texts;
import static com.dorvilix.doodledoodle.AppTestSupport.waitFor;
import static com.dorvilix.doodledoodle.AppTestSupport.withText;
import static com.garridor.sdk.ext.interstitial.SdkTestSupport.reports;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.dorvilix.doodledoodle.AppTestSupport;
import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.common.utils.VipUtils;
import com.zenvitec.buzzad.sdk.OfferWallActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The coin shop and what it opens: free coins, coin usage, attendance. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CoinShopTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void server() throws Exception {
        freshServer();
    }

    @Test
    public void theShopShowsTheBalanceAndOpensItsMenus() throws Exception {
        signIn("mina@example.com");
        String balance = "My coins: |" + serverCoins("mina@example.com") + "|";
        // as AttendanceActivity's "go gift shop" opens it
        CoinShopFragmentActivity shop = Robolectric.buildActivity(CoinShopFragmentActivity.class,
                new Intent(app, CoinShopFragmentActivity.class).putExtra("coinshop", "2")).setup().get();
        RecyclerView grid = shop.findViewById(R.id.gv_coinshop_coinshopfragment);
        waitFor("the balance", () -> texts(grid).contains(balance));
        // server menu entries outside the shop's list (com.example.offer6) are left out; 7 tiles padded to 8
        assertEquals(1 + 8, grid.getAdapter().getItemCount());
        assertFalse(texts(grid).contains("Offer 6"));

        String[][] menus = {{"Free coins", FreeCoinActivity.class.getName()}, {"Coin usage", CoinUsageActivity.class.getName()},
                {"Attendance", AttendanceActivity.class.getName()}, {"Gift store", GiftingActivity.class.getName()},
                {"Offerwall", OfferWallActivity.class.getName()}};
        for (String[] menu : menus) {
            tap(grid, menu[0]);
            Intent next = shadowOf(shop).getNextStartedActivity();
            assertEquals(menu[0], menu[1], next.getComponent().getClassName());
        }
        // the other offerwalls' SDKs have no offers here: nothing opens
        tap(grid, "More offers");
        assertNull(shadowOf(shop).getNextStartedActivity());
    }

    @Test
    public void aFreeCoinOfferPaysOnceTheAppIsInstalled() throws Exception {
        signIn("joon@example.com");
        int coins = serverCoins("joon@example.com");
        ActivityController<FreeCoinActivity> screen = Robolectric.buildActivity(FreeCoinActivity.class,
                new Intent(app, FreeCoinActivity.class).putExtra("title", "Free coins")).setup();
        FreeCoinActivity free = screen.get();
        ListView list = free.findViewById(R.id.listview_freecoin);
        waitFor("the offers", () -> list.getAdapter() != null && texts(free.getWindow().getDecorView()).contains("Offer 1|"));
        assertTrue(texts(free.getWindow().getDecorView()).startsWith("Free coins|"));
        int offer1 = list.getAdapter().getCount() - 1;
        list.performItemClick(list.getChildAt(offer1), offer1, offer1);
        Intent market = waitFor("the market page", () -> shadowOf(free).getNextStartedActivity());
        assertEquals("market://details?id=com.example.offer1", market.getDataString());
        assertEquals("1", reports("adclick", 1).getJSONObject(0).getString("adnum"));

        // the user installs the app and comes back: the offer's 10 coins are paid
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.offer1";
        shadowOf(app.getPackageManager()).installPackage(installed);
        screen.pause().resume();
        JSONObject complete = reports("adcomplete", 1).getJSONObject(0);
        assertEquals("1", complete.getString("adnum"));
        assertEquals(coins + 10, serverCoins("joon@example.com"));
        // the screen then fetches the balance and stores it
        waitFor("the new balance stored", () -> app.getSharedPreferences("getcoin", 0).getInt("coin", 0) == coins + 10);

        // a second claim: the server has paid this offer to this user, so the screen says so and opens nothing
        list.performItemClick(list.getChildAt(offer1), offer1, offer1);
        waitFor("the already-received notice", () -> app.getString(R.string.adComplete).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(free).getNextStartedActivity());
    }

    @Test
    public void coinUsageListsTheUsersCoinLog() {
        signIn("mina@example.com");
        CoinUsageActivity usage = Robolectric.buildActivity(CoinUsageActivity.class,
                new Intent(app, CoinUsageActivity.class).putExtra("title", "Coin usage")).setup().get();
        waitFor("the log", () -> texts(usage.getWindow().getDecorView()).contains("welcome|"));
        assertTrue(texts(usage.getWindow().getDecorView()).contains("+100|"));
    }

    @Test
    public void aTabTappedWhileTheLogLoadsListsEachEntryOnce() {
        signIn("mina@example.com");
        CoinUsageActivity usage = AppTestSupport.start(CoinUsageActivity.class,
                new Intent(app, CoinUsageActivity.class).putExtra("title", "Coin usage"));
        usage.findViewById(R.id.coinusage_recently_layout).performClick();
        waitFor("the log", () -> texts(usage.getWindow().getDecorView()).contains("welcome|"));
        AppTestSupport.settle(1000);
        assertEquals(1, ((ListView) usage.findViewById(R.id.coinusage_list)).getAdapter().getCount());
    }

    @Test
    public void signedOutTheCoinLogIsEmpty() {
        CoinUsageActivity usage = Robolectric.buildActivity(CoinUsageActivity.class,
                new Intent(app, CoinUsageActivity.class).putExtra("title", "Coin usage")).setup().get();
        ListView list = usage.findViewById(R.id.coinusage_list);
        waitFor("the answer", () -> list.getAdapter() != null);
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void checkingInGivesTenCoinsOnceADay() throws Exception {
        // a new user, registered at sign-in with no coins
        signIn("first.stamp@example.com");
        AttendanceActivity card = openAttendance();
        View stamp = card.findViewById(R.id.button_stamp);
        assertTrue(stamp.isEnabled());
        stamp.performClick();
        waitFor("the stamp", () -> !stamp.isEnabled());
        assertEquals(10, serverCoins("first.stamp@example.com"));
        assertEquals("10", texts(card.findViewById(R.id.my_coins)).replace("|", ""));
        View first = ((android.widget.GridView) card.findViewById(R.id.attendance)).getChildAt(0).findViewById(R.id.iv_stamp);
        assertEquals(View.VISIBLE, first.getVisibility());
        // the stamp does not hide the day's number: it lies under it
        android.view.ViewGroup day = (android.view.ViewGroup) first.getParent();
        assertEquals(day.getChildCount() - 1, day.indexOfChild(day.findViewById(R.id.tv_position)));

        // the card opened again the same day: the stamp button stays off
        AttendanceActivity again = openAttendance();
        waitFor("today's state", () -> !again.findViewById(R.id.button_stamp).isEnabled());
    }

    @Test
    public void theThirtiethDayInARowSendsTheGiftCoupon() throws Exception {
        signIn("streak@example.com");
        AttendanceActivity card = openAttendance();
        card.findViewById(R.id.button_stamp).performClick();
        android.app.Dialog gift = waitFor("the gift dialog", () -> {
            android.app.Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.d_go_coin_store) != null ? d : null;
        });
        assertTrue(texts(gift.getWindow().getDecorView()).contains("Gift coupon"));
        gift.findViewById(R.id.d_go_coin_store).performClick();
        assertEquals(GiftingActivity.class.getName(), shadowOf(card).getNextStartedActivity().getComponent().getClassName());
        assertEquals(30, serverCoins("streak@example.com"));
    }

    @Test
    public void backShowsTheInterstitialUnlessTheUserIsVip() throws Exception {
        signIn("joon@example.com");
        AttendanceActivity card = openAttendance();
        card.onBackPressed();
        // the ad SDK was asked (it has no ad for this app key) and the screen closes on its answer
        assertEquals(1, reports("notable", 1).length());
        assertTrue(card.isFinishing());

        VipUtils.setVipServiceTime(app, false);
        AttendanceActivity vip = openAttendance();
        vip.onBackPressed();
        assertTrue(vip.isFinishing());
        assertEquals(1, reports("notable", 0).length());
    }

    @Test
    public void goingToTheGiftShopOpensTheCoinShop() {
        signIn("joon@example.com");
        AttendanceActivity card = openAttendance();
        card.findViewById(R.id.button_go_gift_shop).performClick();
        Intent shop = started(card, CoinShopFragmentActivity.class);
        assertEquals("2", shop.getStringExtra("coinshop"));
        assertTrue(card.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** As the coin shop's attendance tile opens it; waits for the card. */
    private AttendanceActivity openAttendance() {
        Intent intent = new Intent(app, AttendanceActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        AttendanceActivity card = Robolectric.buildActivity(AttendanceActivity.class, intent).setup().get();
        android.widget.GridView grid = card.findViewById(R.id.attendance);
        waitFor("the stamp card", () -> grid.getAdapter() != null && grid.getChildCount() > 0);
        return card;
    }

    private static void tap(View root, String text) {
        View tile = withText(root, text);
        ((View) tile.getParent()).performClick();
    }
}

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
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dorvilix.doodledoodle.R;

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

/** The gift-card shop: tabs of cards, bought with coins through CustomGiftShowDialog. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GiftShowActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void server() throws Exception {
        freshServer();
    }

    @Test
    public void aGiftCardIsBoughtWithCoins() throws Exception {
        signIn("mina@example.com");
        int coins = serverCoins("mina@example.com");
        GiftShowActivity shop = fromTheMainScreen();
        Dialog buy = tapFirstCard(shop, R.id.dialog_gift_show_custom_purchase_textview);
        assertTrue(texts(buy.getWindow().getDecorView()).contains("Cake coupon|40|"));

        // no phone number: the dialog asks for one and buys nothing
        buy.findViewById(R.id.dialog_gift_show_custom_purchase_textview).performClick();
        assertEquals(app.getString(R.string.gift_store_please_insert_phone_number), ShadowToast.getTextOfLatestToast());
        assertTrue(buy.isShowing());

        ((EditText) buy.findViewById(R.id.dialog_gift_show_custom_phone_edittext)).setText("01012345678");
        buy.findViewById(R.id.dialog_gift_show_custom_purchase_textview).performClick();
        waitFor("the purchase", () -> !buy.isShowing());
        assertEquals(app.getString(R.string.gift_store_success_buy), ShadowToast.getTextOfLatestToast());
        JSONObject sent = reports("buy_gift", 1).getJSONObject(0);
        assertEquals("2", sent.getString("num"));
        assertEquals("01012345678", sent.getString("phone"));
        assertEquals("mina@example.com", sent.getString("id"));
        assertEquals(coins - 40, serverCoins("mina@example.com"));
    }

    @Test
    public void aUserShortOfCoinsIsRefused() throws Exception {
        signIn("joon@example.com");
        GiftShowActivity shop = open();
        Dialog refused = tapFirstCard(shop, R.id.dialog_ok);
        assertTrue(texts(refused.getWindow().getDecorView()).contains(app.getString(R.string.alert_lack)));
        refused.findViewById(R.id.dialog_ok).performClick();
        assertTrue(shop.isFinishing());
        assertEquals(0, reports("buy_gift", 0).length());
    }

    @Test
    public void anotherTabLoadsItsCardsWhenChosen() {
        signIn("mina@example.com");
        GiftShowActivity shop = open();
        ViewPager pager = shop.findViewById(R.id.view_pager);
        assertFalse(texts(pager).contains("Movie coupon"));
        ((android.view.ViewGroup) ((android.view.ViewGroup) shop.findViewById(R.id.pager_sliding_tab_strip)).getChildAt(0)).getChildAt(1).performClick();
        waitFor("the food cards", () -> texts(pager).contains("Movie coupon|60|"));
    }

    @Test
    public void anotherTabLoadsItsCardsAfterTheScreenTurns() {
        signIn("mina@example.com");
        ActivityController<GiftShowActivity> screen = Robolectric.buildActivity(GiftShowActivity.class,
                new Intent(app, GiftShowActivity.class).putExtra("title", "Gift shop")).setup();
        waitFor("the first tab's cards", () -> texts(screen.get().findViewById(R.id.view_pager)).contains("Coffee coupon|"));
        RuntimeEnvironment.setQualifiers("+land");
        GiftShowActivity shop = screen.recreate().get();
        ViewPager pager = shop.findViewById(R.id.view_pager);
        ((android.view.ViewGroup) ((android.view.ViewGroup) shop.findViewById(R.id.pager_sliding_tab_strip)).getChildAt(0)).getChildAt(1).performClick();
        waitFor("the food cards", () -> texts(pager).contains("Movie coupon|60|"));
    }

    /** As a user gets there: the main screen's drawer, the attendance card's "go gift shop", the coin shop's gift tile. */
    private GiftShowActivity fromTheMainScreen() {
        DoodleDoodleFragmentActivity main = Robolectric.buildActivity(DoodleDoodleFragmentActivity.class,
                new Intent(app, DoodleDoodleFragmentActivity.class)).setup().get();
        main.findViewById(R.id.sliding_profile_attendance_text_view).performClick();
        AttendanceActivity card = Robolectric.buildActivity(AttendanceActivity.class, started(main, AttendanceActivity.class)).setup().get();
        card.findViewById(R.id.button_go_gift_shop).performClick();
        CoinShopFragmentActivity coinShop = Robolectric.buildActivity(CoinShopFragmentActivity.class,
                started(card, CoinShopFragmentActivity.class)).setup().get();
        View tile = waitFor("the gift tile", () -> withText(coinShop.findViewById(R.id.gv_coinshop_coinshopfragment), "Gift shop"));
        ((View) tile.getParent()).performClick();
        return open(started(coinShop, GiftShowActivity.class));
    }

    /** As the coin shop's gift tile opens it, with the title extra it reads. */
    private GiftShowActivity open() {
        return open(new Intent(app, GiftShowActivity.class).putExtra("title", "Gift shop"));
    }

    private GiftShowActivity open(Intent intent) {
        GiftShowActivity shop = Robolectric.buildActivity(GiftShowActivity.class, intent).setup().get();
        waitFor("the first tab's cards", () -> texts(shop.findViewById(R.id.view_pager)).contains("Coffee coupon|"));
        return shop;
    }

    /** Taps the first card of the first tab; returns the dialog that opens (it holds the given view). */
    private static Dialog tapFirstCard(GiftShowActivity shop, int viewInDialog) {
        ListView cards = (ListView) ((ViewPager) shop.findViewById(R.id.view_pager)).getChildAt(0).findViewById(R.id.lv_gift_show);
        cards.performItemClick(cards.getChildAt(0), 0, 0);
        return waitFor("the dialog", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(viewInDialog) != null ? d : null;
        });
    }
}

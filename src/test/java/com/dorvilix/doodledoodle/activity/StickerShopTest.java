package com.dorvilix.doodledoodle.activity;

import static com.dorvilix.doodledoodle.AppTestSupport.freshServer;
import static com.dorvilix.doodledoodle.AppTestSupport.settle;
import static com.dorvilix.doodledoodle.AppTestSupport.signIn;
import static com.dorvilix.doodledoodle.AppTestSupport.start;
import static com.dorvilix.doodledoodle.AppTestSupport.started;
import static com.dorvilix.doodledoodle.AppTestSupport.texts;
import static com.dorvilix.doodledoodle.AppTestSupport.waitFor;
import static com.garridor.sdk.ext.interstitial.SdkTestSupport.http;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.utils.DorviLixUtils;
import com.dorvilix.doodledoodle.view.component.CustomCircleProgressDialog;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Stickers: the shop list, a set's page (buy, download), installed sets, the picker and sharing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StickerShopTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        freshServer();
        signIn("mina@example.com");
    }

    @Test
    public void theShopListsNewAndPopularSetsAndOpensOne() throws Exception {
        StickerShopActivity shop = Robolectric.buildActivity(StickerShopActivity.class).setup().get();
        ListView list = shop.findViewById(R.id.sticker_list_listview);
        waitFor("the new sets", () -> list.getAdapter() != null && list.getAdapter().getCount() == 31);
        // row 0 is the banner; the newest set first, its date kept for the picker's "new" mark
        assertTrue(texts(list.getChildAt(1)).startsWith("Yaks|"));
        assertEquals("2016-05-04", android.preference.PreferenceManager.getDefaultSharedPreferences(app).getString("new_sticker", ""));

        shop.findViewById(R.id.popular_button).performClick();
        waitFor("the popular sets", () -> texts(list.getChildAt(1)).startsWith("Cats|"));

        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent page = started(shop, StickerShopContentActivity.class);
        assertEquals("2", page.getStringExtra("num"));
        assertEquals("http://stub.backend.example/zips/sticker2.zip", page.getStringExtra("down_addr"));

        shop.findViewById(R.id.download_management_button).performClick();
        assertEquals(StickerManagementActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theShopGrowsPageByPageToItsLastSet() {
        StickerShopActivity shop = Robolectric.buildActivity(StickerShopActivity.class).setup().get();
        ListView list = shop.findViewById(R.id.sticker_list_listview);
        waitFor("the first 30 sets", () -> list.getAdapter() != null && list.getAdapter().getCount() == 31);
        // the last row drawn asks for 30 more: the answer holds every set, and the last row then asks no more
        list.setSelection(30);
        waitFor("all 34 sets", () -> list.getAdapter().getCount() == 35);
        list.setSelection(34);
        settle(1000);
        assertEquals(35, list.getAdapter().getCount());
        assertTrue(texts(list.getChildAt(list.getChildCount() - 1)).startsWith("Bears|"));
    }

    @Test
    public void aFreeSetDownloads() throws Exception {
        // a link to the set (BannerComponent) names only its number: the page fetches the rest
        StickerShopContentActivity page = Robolectric.buildActivity(StickerShopContentActivity.class,
                new Intent(app, StickerShopContentActivity.class).putExtra("num", "1")).setup().get();
        Button download = page.findViewById(R.id.sticker_shop_content_download_button);
        waitFor("the set", () -> "Download".contentEquals(download.getText()));
        // no wheel turns until the download starts
        View wheel = page.findViewById(R.id.sticker_shop_content_progressbar);
        assertFalse(wheel.isShown());
        download.performClick();
        assertTrue(wheel.isShown());
        waitFor("the download", () -> "Downloaded".contentEquals(download.getText()));
        assertFalse(download.isEnabled());
        assertTrue(new File(DorviLixUtils.getStickerPath(app), "sticker1/sticker1.json").isFile());
        assertTrue(new File(DorviLixUtils.getStickerPath(app), "sticker1/3.png").isFile());
        waitFor("the download count", () -> {
            try {
                return new JSONArray(http("GET", "http://stub.backend.example/doodle/sticker/stickershop_list.php?divi=3&num=1"))
                        .getJSONObject(0).getInt("download") == 2;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void aPaidSetIsNotBoughtFromTheUnpaidStore() {
        // the main screen's sticker menu, the picker's shop button, a paid set (Frogs) further down
        DoodleDoodleFragmentActivity main = start(DoodleDoodleFragmentActivity.class, new Intent(app, DoodleDoodleFragmentActivity.class));
        waitFor("the sticker menu", () -> main.<View>findViewById(R.id.decorMenuLayout11)).performClick();
        StickerSendActivity send = Robolectric.buildActivity(StickerSendActivity.class, started(main, StickerSendActivity.class)).setup().get();
        send.findViewById(R.id.stickershop_button_iv).performClick();
        StickerShopActivity shop = Robolectric.buildActivity(StickerShopActivity.class, started(send, StickerShopActivity.class)).setup().get();
        ListView list = shop.findViewById(R.id.sticker_list_listview);
        waitFor("the new sets", () -> list.getAdapter() != null && list.getAdapter().getCount() == 31);
        View frogs = list.getAdapter().getView(29, null, list);
        assertTrue(texts(frogs).startsWith("Frogs|"));
        list.performItemClick(frogs, 29, 29);
        StickerShopContentActivity page = Robolectric.buildActivity(StickerShopContentActivity.class,
                started(shop, StickerShopContentActivity.class)).setup().get();

        // the store owns nothing for the user: the loading dialog closes and Pay is offered
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof CustomCircleProgressDialog);
        Button pay = page.findViewById(R.id.sticker_shop_content_download_button);
        waitFor("the store's answer", () -> !loading.isShowing());
        assertEquals(app.getString(R.string.pay), pay.getText().toString());

        // Pay: the purchase comes back not made, and nothing is downloaded
        pay.performClick();
        waitFor("the purchase's result", () -> app.getString(R.string.sticker_download_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(pay.isEnabled());
        assertNull(shadowOf(page).getNextStartedActivity());
        settle(500);
        assertFalse(new File(DorviLixUtils.getStickerPath(app), "sticker6").exists());
    }

    @Test
    public void thePickerDownloadsABuiltInSetSharesAStickerAndRemembersIt() throws Exception {
        // as DecorRecyclerAdapter opens it
        StickerSendActivity send = Robolectric.buildActivity(StickerSendActivity.class).setup().get();
        assertTrue(texts(send.findViewById(R.id.sticker_window_body_fl)).contains(app.getString(R.string.sticker_recent_empty)));

        send.findViewById(R.id.default_sticker_set_2_iv).performClick();
        Button download = send.findViewById(R.id.sticker_download);
        assertTrue(download.isShown());
        download.performClick();
        GridView grid = send.findViewById(R.id.sticker_gv);
        waitFor("the set's stickers", () -> grid.isShown() && grid.getAdapter().getCount() == 3);
        assertTrue(new File(DorviLixUtils.getStickerPath(app), "nomal1/1.png").isFile());

        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent chooser = shadowOf(send).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(image.getPath()).length() > 0);
        try (Cursor recent = AppContext.getDB().rawQuery("SELECT xhdpi FROM sticker", null)) {
            assertTrue(recent.moveToFirst());
            assertTrue(recent.getString(0).endsWith("/files/sticker/nomal1/2.png"));
        }

        // the recent tab now holds it
        send.findViewById(R.id.default_sticker_set_1_iv).performClick();
        assertEquals(1, grid.getAdapter().getCount());
    }

    @Test
    public void aReplyCarriesAPickedSticker() throws Exception {
        // as a webtoon episode's reply button opens it
        ReplyActivity reply = Robolectric.buildActivity(ReplyActivity.class, new Intent(app, ReplyActivity.class)
                .putExtra("theme_category", "44").putExtra("num", "1")).setup().get();
        settle(500);
        reply.findViewById(R.id.stickerLayout).performClick();
        View window = reply.findViewById(R.id.sticker_window_main_rl);
        assertTrue(window.isShown());
        reply.findViewById(R.id.default_sticker_set_2_iv).performClick();
        reply.findViewById(R.id.sticker_download).performClick();
        GridView grid = reply.findViewById(R.id.sticker_gv);
        waitFor("the set's stickers", () -> grid.isShown() && grid.getAdapter().getCount() == 3);

        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertFalse(window.isShown());
        assertTrue(reply.findViewById(R.id.framewindow).isShown());
        reply.findViewById(R.id.sendButton).performClick();
        // the server gets the sticker's address on the file server: its path below the app's data folder
        waitFor("the reply", () -> {
            try {
                return http("GET", "http://stub.backend.example/doodle/theme/Development/theme_reply_listV4.php?num=1&theme_category=44")
                        .contains("http://files.service.example/owfs/files/sticker/nomal1/2.png");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void installedSetsAreListedAndDeleted() throws Exception {
        File set = new File(DorviLixUtils.getStickerPath(app), "sticker2");
        assertTrue(set.mkdirs() || set.isDirectory());
        AppContext.getDB().execSQL("INSERT INTO sticker (_id, hdpi, xhdpi) VALUES (null, ?, ?)", new Object[]{"a", "b"});
        StickerManagementActivity mine = Robolectric.buildActivity(StickerManagementActivity.class).setup().get();
        ListView list = mine.findViewById(R.id.installed_stickerset_listview);
        waitFor("the installed sets", () -> texts(list).contains("Cats|"));

        list.getChildAt(0).findViewById(R.id.delete_btn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_ok).performClick();
        waitFor("the set removed", () -> !set.exists());
        try (Cursor rows = AppContext.getDB().rawQuery("SELECT * FROM sticker", null)) {
            assertEquals(0, rows.getCount());
        }
    }
}

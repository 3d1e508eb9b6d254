package com.dorvilix.doodledoodle.activity;

import static com.dorvilix.doodledoodle.AppTestSupport.waitFor;
import static com.dorvilix.doodledoodle.AppTestSupport.freshServer;
import static com.dorvilix.doodledoodle.AppTestSupport.showing;
import static com.dorvilix.doodledoodle.AppTestSupport.signIn;
import static com.garridor.sdk.ext.interstitial.SdkTestSupport.http;
import static com.garridor.sdk.ext.interstitial.SdkTestSupport.reports;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.common.utils.VipUtils;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/** An icon pack's detail opened from the icon-pack grid: buying with coins unpacks the icons; the gates refuse the others. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class IconPackDetailActivityTest {
    private File ICONPACKS;

    @Before
    public void setUp() throws Exception {
        freshServer();
        ICONPACKS = new File(Environment.getExternalStorageDirectory(), "doodledoodle/iconpack");
    }

    /** The grid's intent; waits for the detail, its recommendations and the user's coins. */
    private static IconPackDetailActivity open(String num) {
        RuntimeEnvironment.getApplication().getSharedPreferences("getcoin", 0).edit().clear().commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IconPackDetailActivity.class)
                .putExtra("position", "1").putExtra("num", num);
        IconPackDetailActivity detail = Robolectric.buildActivity(IconPackDetailActivity.class, intent).setup().get();
        RecyclerView list = detail.findViewById(R.id.recyclerView);
        waitFor("the detail and its recommendations", () -> list.getAdapter().getItemCount() > 1);
        waitFor("the coin balance", () -> RuntimeEnvironment.getApplication().getSharedPreferences("getcoin", 0).contains("coin"));
        return detail;
    }

    /** Taps "apply" and returns the question dialog, if one comes up. */
    private static Dialog apply(IconPackDetailActivity detail) {
        detail.findViewById(R.id.action).performClick();
        return showing(R.id.dialog_ok);
    }

    private static int balance(String id) throws Exception {
        return Integer.parseInt(http("GET", "http://stub.backend.example/doodle/list/getCoin.php?id=" + id).trim());
    }

    private static int downloads(String num) throws Exception {
        return new JSONArray(http("GET", "http://stub.backend.example/doodle/iconpack/Development/iconpack_detail_json_v2.php?num=" + num)).getJSONObject(0).getInt("download");
    }

    @Test
    public void buyingWithCoinsDownloadsAndUnpacksTheIcons() throws Exception {
        signIn("mina@example.com");
        int coins = balance("mina@example.com");
        int downloaded = downloads("1");
        IconPackDetailActivity detail = open("1");
        assertEquals(6, ((RecyclerView) detail.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        Dialog ask = apply(detail);
        assertEquals(detail.getString(R.string.item_sign, 30), ((TextView) ask.findViewById(R.id.dialog_content)).getText().toString());
        ask.findViewById(R.id.dialog_ok).performClick();

        File pack = new File(ICONPACKS, "Blue Sky");
        waitFor("the icons unpacked", () -> new File(pack, "icon3.png").isFile() && !new File(ICONPACKS, "Blue Sky.zip").exists());
        assertEquals(6, pack.list().length);
        assertEquals("30", reports("coin_spend", 1).getJSONObject(0).getString("pay"));
        assertEquals(coins - 30, balance("mina@example.com"));
        waitFor("the new balance stored", () -> RuntimeEnvironment.getApplication().getSharedPreferences("getcoin", 0).getInt("coin", 0) == coins - 30);
        waitFor("the download counted", () -> downloads("1") == downloaded + 1);
    }

    @Test
    public void theGatesSendOthersElsewhere() throws Exception {
        // 5 coins for a 30-coin pack: the coin shop is offered, nothing is spent
        signIn("joon@example.com");
        IconPackDetailActivity detail = open("1");
        Dialog ask = apply(detail);
        assertEquals(detail.getString(R.string.popup_coin_buy_txt), ((TextView) ask.findViewById(R.id.dialog_content)).getText().toString());
        ask.findViewById(R.id.dialog_ok).performClick();
        assertEquals(CoinShopFragmentActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertEquals(5, balance("joon@example.com"));

        // VIP-only pack without VIP status: the VIP screen
        detail = open("3");
        detail.findViewById(R.id.action).performClick();
        assertEquals(VipJoinActivity.class.getName(), shadowOf(detail).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // an in-app pack with billing unpaid: nothing downloads, nothing is counted
        int downloaded = downloads("5");
        detail = open("5");
        detail.findViewById(R.id.action).performClick();
        Thread.sleep(500);
        assertFalse(new File(ICONPACKS, "Sunny Beach").exists());
        assertEquals(downloaded, downloads("5"));
    }

    @Test
    public void vipStatusOpensTheVipPack() throws Exception {
        signIn("vip@example.com");
        VipUtils.setVipServiceTime(RuntimeEnvironment.getApplication(), true);
        int downloaded = downloads("3");
        IconPackDetailActivity detail = open("3");
        detail.findViewById(R.id.action).performClick();
        waitFor("the icons unpacked", () -> new File(ICONPACKS, "Green Leaf/icon1.png").isFile());
        waitFor("the download counted", () -> downloads("3") == downloaded + 1);
    }

    @Test
    public void withoutLoginTheLoginScreenIsOffered() {
        IconPackDetailActivity detail = open("1");
        Dialog ask = apply(detail);
        assertEquals(detail.getString(R.string.popup_no_login_txt), ((TextView) ask.findViewById(R.id.dialog_content)).getText().toString());
        ask.findViewById(R.id.dialog_ok).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }
}

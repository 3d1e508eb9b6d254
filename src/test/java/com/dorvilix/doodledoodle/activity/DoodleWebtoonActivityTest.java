package com.dorvilix.doodledoodle.activity;

import static com.dorvilix.doodledoodle.AppTestSupport.showing;
import static com.dorvilix.doodledoodle.AppTestSupport.settle;
import static com.dorvilix.doodledoodle.AppTestSupport.shown;
import static com.dorvilix.doodledoodle.AppTestSupport.signIn;
import static com.dorvilix.doodledoodle.AppTestSupport.started;
import static com.dorvilix.doodledoodle.AppTestSupport.waitFor;
import static com.dorvilix.doodledoodle.AppTestSupport.withText;
import static com.garridor.sdk.ext.interstitial.SdkTestSupport.http;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.dorvilix.doodledoodle.AppTestSupport;
import com.dorvilix.doodledoodle.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Webtoons: title search, a webtoon's episodes and subscription, a paid episode bought with coins or refused. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DoodleWebtoonActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshServer();
    }

    @Test
    public void searchOpenSubscribeAndBuyAPaidEpisode() throws Exception {
        signIn("mina@example.com");
        // the main screen's webtoon tab sends the typed title
        Intent search = new Intent(RuntimeEnvironment.getApplication(), WebtoonListActivity.class).putExtra("title", "Blue");
        WebtoonListActivity list = Robolectric.buildActivity(WebtoonListActivity.class, search).setup().get();
        View row = waitFor("the found webtoon", () -> shown(list.getWindow().getDecorView(), "Toon Blue Sky"));
        assertNull(shown(list.getWindow().getDecorView(), "Toon Red Rose"));
        // the user taps the webtoon's title in its row
        AppTestSupport.tapAt(row);
        Intent open = waitFor("the webtoon screen", () -> started(list, DoodleWebtoonActivity.class));
        assertEquals(1, open.getIntExtra("WEBTOON_LINK_CODE", 0));

        DoodleWebtoonActivity toon = Robolectric.buildActivity(DoodleWebtoonActivity.class, open).setup().get();
        episodes(toon);
        // subscribe: the server keeps the bookmark, and the subscriptions list now holds the webtoon
        toon.findViewById(R.id.webtoon_bookamark_layout).performClick();
        settle(1000);
        assertTrue(http("GET", "http://stub.backend.example/app/webtoon/selectWebToon.php?webtoon_week=9&u_id=mina@example.com").contains("Toon Blue Sky"));

        // episode 3 opens in 3 days: 5 coins to read it now
        int coins = Integer.parseInt(http("GET", "http://stub.backend.example/doodle/list/getCoin.php?id=mina@example.com").trim());
        tapEpisode(toon, 3);
        Dialog buy = waitFor("the purchase dialog", () -> showing(R.id.popup_desc));
        buy.findViewById(R.id.dialog_button1).performClick();
        Intent reader = waitFor("the reader", () -> started(toon, DoodleWebtoonEpisodeViewActivity.class));
        assertEquals(3, reader.getIntExtra("WEBTOON_EPISODE_NUM", 0));
        assertEquals(String.valueOf(coins - 5), http("GET", "http://stub.backend.example/doodle/list/getCoin.php?id=mina@example.com").trim());

        DoodleWebtoonEpisodeViewActivity view = Robolectric.buildActivity(DoodleWebtoonEpisodeViewActivity.class, reader).setup().get();
        settle(2000);
        assertTrue(!view.isFinishing());
    }

    @Test
    public void notEnoughCoinsSendsTheUserToTheCoinShop() throws Exception {
        signIn("vip@example.com");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DoodleWebtoonActivity.class).putExtra("WEBTOON_LINK_CODE", 1);
        DoodleWebtoonActivity toon = Robolectric.buildActivity(DoodleWebtoonActivity.class, open).setup().get();
        episodes(toon);
        tapEpisode(toon, 3);
        Dialog shop = waitFor("the coins-short dialog", () -> showing(R.id.dialog_button1));
        assertNull(shop.findViewById(R.id.popup_desc));
        shop.findViewById(R.id.dialog_button1).performClick();
        assertEquals("2", started(toon, CoinShopFragmentActivity.class).getStringExtra("coinshop"));
        assertTrue(toon.isFinishing());
        assertNull(started(toon, DoodleWebtoonEpisodeViewActivity.class));
        assertEquals("0", http("GET", "http://stub.backend.example/doodle/list/getCoin.php?id=vip@example.com").trim());
    }

    @Test
    public void firstEpisodeOpensEpisodeOneAndNextMovesOn() throws Exception {
        signIn("mina@example.com");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DoodleWebtoonActivity.class).putExtra("WEBTOON_LINK_CODE", 1);
        DoodleWebtoonActivity toon = Robolectric.buildActivity(DoodleWebtoonActivity.class, open).setup().get();
        episodes(toon);
        toon.findViewById(R.id.webtoon_first_episode).performClick();
        Intent reader = started(toon, DoodleWebtoonEpisodeViewActivity.class);
        assertEquals(1, reader.getIntExtra("WEBTOON_EPISODE_NUM", 0));

        // Next, tapped where it shows at the foot of the reader, moves on to episode 2
        DoodleWebtoonEpisodeViewActivity view = Robolectric.buildActivity(DoodleWebtoonEpisodeViewActivity.class, reader).setup().get();
        waitFor("episode 1", () -> withText(view.getWindow().getDecorView(), "Episode 1"));
        AppTestSupport.tapAt(view.findViewById(R.id.episodeNextTextView));
        waitFor("episode 2", () -> withText(view.getWindow().getDecorView(), "Episode 2"));
    }

    /** Waits for the header and the three episodes; the newest one shows its price. */
    private static void episodes(DoodleWebtoonActivity toon) {
        android.support.v7.widget.RecyclerView list = toon.findViewById(R.id.recycler_view);
        waitFor("the episodes", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4 ? list : null);
        assertNotNull(shown(toon.getWindow().getDecorView(), "Toon Blue Sky"));
    }

    /** Taps the title image of the episode with this number (the list runs newest first). */
    private static void tapEpisode(DoodleWebtoonActivity toon, int episode) {
        android.support.v7.widget.RecyclerView list = toon.findViewById(R.id.recycler_view);
        View item = waitFor("episode " + episode, () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                android.widget.TextView number = list.getChildAt(i).findViewById(R.id.item_ep_episode);
                if (number != null && number.getText().toString().equals(String.valueOf(episode))) return list.getChildAt(i);
            }
            list.scrollBy(0, 200);
            return null;
        });
        assertEquals("5" + toon.getString(R.string.coin), ((android.widget.TextView) item.findViewById(R.id.item_ep_preview_fee)).getText().toString());
        item.findViewById(R.id.item_ep_title_image).performClick();
    }

}

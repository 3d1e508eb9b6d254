package com.dorvilix.doodledoodle.activity;

import static com.garridor.sdk.ext.interstitial.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.dorvilix.doodledoodle.AppTestSupport;
import com.dorvilix.doodledoodle.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BellListFragmentActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshServer();
        AppTestSupport.signIn("bell.user@example.com");
    }

    @Test
    public void storeListOpensADetail() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BellListFragmentActivity.class).putExtra("push_theme", "최신벨");
        BellListFragmentActivity list = Robolectric.buildActivity(BellListFragmentActivity.class, intent).setup().get();
        ListView rows = list.findViewById(R.id.new_bell_list);
        await("the bells", () -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        assertEquals(6, rows.getAdapter().getCount());
        shadowOf(rows).performItemClick(0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(BellDetailActivity.class.getName(), detail.getComponent().getClassName());
    }
}

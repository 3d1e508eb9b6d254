package com.dorvilix.doodledoodle.common.ad.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;

import com.dorvilix.doodledoodle.R;
import com.garridor.sdk.ext.interstitial.SdkTestSupport;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MebaEndingDialogTest {

    private final List<String> events = new ArrayList<String>();

    @Test
    public void theExitDialogShowsTheAdThenExits() throws Exception {
        Activity activity = SdkTestSupport.freshHost();
        MebaEndingDialog dialog = new MebaEndingDialog(activity, new MebaEndingDialog.onEndingPopupListener() {
            public void onReceiveEndingPopup() { events.add("received"); }
            public void onFailedEndingPopup() { events.add("failed"); }
            public void onExit() { events.add("exit"); }
            public void onLeftButtonClicked() { events.add("left"); }
        });
        dialog.show();
        SdkTestSupport.await("ending ad", () -> !events.isEmpty());
        assertEquals("received", events.get(0));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.meba_ending_panel).getVisibility());

        dialog.findViewById(R.id.meba_ending_right_button).performClick();
        assertEquals("exit", events.get(1));
        assertFalse(dialog.isShowing());
    }
}

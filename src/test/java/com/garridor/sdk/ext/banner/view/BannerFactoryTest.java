package com.garridor.sdk.ext.banner.view;

import static com.garridor.sdk.ext.interstitial.SdkTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.garridor.sdk.ext.banner.GarriDorBanner;
import com.garridor.sdk.ext.banner.view.image.BannerTypeImage;
import com.garridor.sdk.ext.model.AdBasicDTO;
import com.garridor.sdk.ext.model.AdRequestManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerFactoryTest {

    @Test
    public void imageBannerAndDialogReportShowClickAndInstall() throws Exception {
        Activity host = freshHost();
        initialize(host);
        AdBasicDTO ad = new AdRequestManager(host).getInterstitialConfig().getAdList().get(0);

        GarriDorBanner place = new GarriDorBanner(host);
        host.setContentView(place);
        AdBannerView banner = BannerFactory.create(place, ad);
        assertTrue(banner instanceof BannerTypeImage);
        assertTrue(banner.isReady());
        place.setBanner(banner);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, banner.getView().getVisibility());
        assertEquals(101, reports("show", 1).getJSONObject(0).getInt("id"));
        ((android.view.ViewGroup) banner.getView()).getChildAt(0).performClick();
        assertEquals(101, reports("click", 1).getJSONObject(0).getInt("id"));

        BannerDialog dialog = new BannerDialog(host, "", ad);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        View image = dialog.getWindow().getDecorView().findViewWithTag("image");
        assertNotNull(image);
        image.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, reports("install", 1).getJSONObject(0).getInt("installClick"));
        assertEquals("market://details?id=com.example.adapp.one", shadowOf(host).getNextStartedActivity().getDataString());
    }
}

package com.dorretec.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dorretec.android.bean.AdverTiseInfoBeanv2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonParserTest {

    @Test
    public void readsTheHeaderAndTheLastAdOfTheList() {
        AdverTiseInfoBeanv2 ad = new JsonParser().getJSONFromData("{\"adsinfo\":{\"error_code\":0,\"rotatetime\":\"30\","
                + "\"ad\":[{\"img_path\":\"http://h/a/first.png\",\"landing_url\":\"http://one\"},"
                + "{\"img_path\":\"http://h/b/second.png\",\"click_action_type\":\"3\"}]}}");
        assertEquals("0", ad.getError_code());
        assertEquals("30", ad.getRotatetime());
        assertEquals("second.png", ad.getImg_name());
        assertEquals("3", ad.getClick_action_type());
        assertEquals("http://one", ad.getLanding_url());
    }

    @Test
    public void aBrokenReplyKeepsWhatWasReadBeforeIt() {
        AdverTiseInfoBeanv2 ad = new JsonParser().getJSONFromData("{\"adsinfo\":{\"error_code\":\"7\",\"ad\":[{\"img_path\":\"a/b.png\"}, 5]}}");
        assertEquals("7", ad.getError_code());
        assertEquals("b.png", ad.getImg_name());
        assertNull(new JsonParser().getJSONFromData("no json").getAd());
    }
}

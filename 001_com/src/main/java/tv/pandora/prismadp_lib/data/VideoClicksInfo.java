package tv.pandora.prismadp_lib.data;

import android.os.Parcel;

import java.util.ArrayList;

/**
 * A VideoClicks tag: the landing URL (ClickThrough) and the ClickTracking URLs, with the id
 * attribute of the last ClickTracking tag.
 */
public class VideoClicksInfo extends BaseData {
    public static final Creator<VideoClicksInfo> CREATOR = creator(VideoClicksInfo.class);

    private String clickThrough;
    private String clickTrackingId;
    private ArrayList<String> clickTrackingURL = new ArrayList<String>();

    public String getClickThrough() { return clickThrough; }
    public void setClickThrough(String clickThrough) { this.clickThrough = clickThrough; }
    public String getClickTrackingId() { return clickTrackingId; }
    public void setClickTrackingId(String clickTrackingId) { this.clickTrackingId = clickTrackingId; }

    public void addClickTrackingUrl(String url) {
        clickTrackingURL.add(url);
    }

    public ArrayList<String> getClickTrackingURL() {
        return clickTrackingURL;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(clickThrough);
        dest.writeString(clickTrackingId);
        dest.writeStringList(clickTrackingURL);
    }

    @Override
    public void readFromParcel(Parcel src) {
        super.readFromParcel(src);
        clickThrough = src.readString();
        clickTrackingId = src.readString();
        src.readStringList(clickTrackingURL);
    }
}

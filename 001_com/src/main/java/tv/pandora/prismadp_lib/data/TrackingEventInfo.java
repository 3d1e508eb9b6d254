package tv.pandora.prismadp_lib.data;

import android.os.Parcel;

/**
 * A Tracking tag: the event name, whether it belongs to autoplay ("true"/"false"), the offset
 * of a progress event (HH:MM:SS.mmm) and the URL to call.
 */
public class TrackingEventInfo extends BaseData {
    public static final Creator<TrackingEventInfo> CREATOR = creator(TrackingEventInfo.class);

    private String event;
    private String isAuto;
    private String offset;
    private String url;

    public String getEvent() { return event; }
    public void setEvent(String event) { this.event = event; }
    public String getIsAuto() { return isAuto; }
    public void setIsAuto(String isAuto) { this.isAuto = isAuto; }
    public String getOffset() { return offset; }
    public void setOffset(String offset) { this.offset = offset; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(event);
        dest.writeString(isAuto);
        dest.writeString(offset);
        dest.writeString(url);
    }

    @Override
    public void readFromParcel(Parcel src) {
        super.readFromParcel(src);
        event = src.readString();
        isAuto = src.readString();
        offset = src.readString();
        url = src.readString();
    }
}

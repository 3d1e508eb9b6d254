package tv.pandora.prismadp_lib.data;

import android.os.Parcel;

/**
 * A MediaFile tag: its attributes as written in the XML and the media URL.
 */
public class MediaFileInfo extends BaseData {
    public static final Creator<MediaFileInfo> CREATOR = creator(MediaFileInfo.class);

    private String id;
    private String delivery;
    private String type;
    private String bitrate;
    private String width;
    private String height;
    private String url;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getDelivery() { return delivery; }
    public void setDelivery(String delivery) { this.delivery = delivery; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getBitrate() { return bitrate; }
    public void setBitrate(String bitrate) { this.bitrate = bitrate; }
    public String getWidth() { return width; }
    public void setWidth(String width) { this.width = width; }
    public String getHeight() { return height; }
    public void setHeight(String height) { this.height = height; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(id);
        dest.writeString(delivery);
        dest.writeString(type);
        dest.writeString(bitrate);
        dest.writeString(width);
        dest.writeString(height);
        dest.writeString(url);
    }

    @Override
    public void readFromParcel(Parcel src) {
        super.readFromParcel(src);
        id = src.readString();
        delivery = src.readString();
        type = src.readString();
        bitrate = src.readString();
        width = src.readString();
        height = src.readString();
        url = src.readString();
    }
}

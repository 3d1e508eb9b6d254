package tv.pandora.prismadp_lib.data;

import android.os.Parcel;

/**
 * An AdParameters tag: its id attribute as the key and its text as the data.
 */
public class AdparametersInfo extends BaseData {
    public static final Creator<AdparametersInfo> CREATOR = creator(AdparametersInfo.class);

    private String key;
    private String data;

    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    public String getData() { return data; }
    public void setData(String data) { this.data = data; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(key);
        dest.writeString(data);
    }

    @Override
    public void readFromParcel(Parcel src) {
        super.readFromParcel(src);
        key = src.readString();
        data = src.readString();
    }
}

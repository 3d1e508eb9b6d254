package tv.pandora.prismadp_lib.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Array;

/**
 * Base of the parsed ad beans. Subclasses write their fields after super.writeToParcel and read
 * them back in the same order after super.readFromParcel.
 */
public class BaseData implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base holds no fields of its own.
    }

    public void readFromParcel(Parcel src) {
        // The base holds no fields of its own.
    }

    /**
     * Creator for a subclass with a no-arg constructor: a new instance fills itself through
     * readFromParcel.
     */
    protected static <T extends BaseData> Parcelable.Creator<T> creator(final Class<T> type) {
        return new Parcelable.Creator<T>() {
            @Override
            public T createFromParcel(Parcel src) {
                try {
                    T data = type.newInstance();
                    data.readFromParcel(src);
                    return data;
                } catch (InstantiationException | IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public T[] newArray(int size) {
                return (T[]) Array.newInstance(type, size);
            }
        };
    }
}

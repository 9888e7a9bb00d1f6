// Stand-in for the old Android support library (not served), which the daimajia slider calls: these members hand over to the platform and androidx.
package android.support.v4.os;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableCompat {
    public static <T> Parcelable.Creator<T> newCreator(final ParcelableCompatCreatorCallbacks<T> callbacks) {
        return new Parcelable.ClassLoaderCreator<T>() {
            public T createFromParcel(Parcel in) { return callbacks.createFromParcel(in, null); }
            public T createFromParcel(Parcel in, ClassLoader loader) { return callbacks.createFromParcel(in, loader); }
            public T[] newArray(int size) { return callbacks.newArray(size); }
        };
    }
}

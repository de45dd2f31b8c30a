/*
 * Top-level activity window configuration returned by the config request: a check time plus a list
 * of ActWindow entries. It is parcelable and can be deep-copied.
 */
package cn.dallevan.ftimpl.actwindow.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ActWindowConfig implements Parcelable, Cloneable {
    /**
     * 后台配置，窗口修改时间、勾选变化等
     */
    @Expose
    @SerializedName("configCheckTime")
    public long configCheckTime;

    @Expose
    @SerializedName("actWindows")
    public List<ActWindow> actWindows = new ArrayList<>();

    public ActWindowConfig() {
    }

    // configCheckTime is not part of the parcel
    protected ActWindowConfig(Parcel in) {
        // After unparcelling, configCheckTime therefore keeps its default of 0.
        actWindows = in.createTypedArrayList(ActWindow.CREATOR);
    }

    public static final Creator<ActWindowConfig> CREATOR = new Creator<ActWindowConfig>() {
        @Override
        public ActWindowConfig createFromParcel(Parcel in) {
            return new ActWindowConfig(in);
        }

        @Override
        public ActWindowConfig[] newArray(int size) {
            return new ActWindowConfig[size];
        }
    };

    /**
     * Copies configCheckTime and deep-copies each window through ActWindow.copy(). A null or empty
     * actWindows yields a copy with an empty list, not null, so callers can iterate it directly.
     */
    public ActWindowConfig copy() {
        ActWindowConfig config = new ActWindowConfig();
        config.configCheckTime = configCheckTime;
        if (this.actWindows != null && !this.actWindows.isEmpty()) {
            for (ActWindow w : this.actWindows) {
                config.actWindows.add(w.copy());
            }
        }
        return config;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return this.copy();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the window list, matching the single read in the parcel constructor.
        dest.writeTypedList(actWindows);
    }
}

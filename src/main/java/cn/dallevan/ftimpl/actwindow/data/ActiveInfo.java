/*
 * Describes one activity: its id, name, description, time span and list of ActiveRule entries.
 * ActiveInfoRequest parses it from JSON, and it is passed between components as a Parcelable.
 */
package cn.dallevan.ftimpl.actwindow.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ActiveInfo implements Parcelable, Cloneable {
    @Expose
    @SerializedName("activeId")
    public int activeId;

    @Expose
    @SerializedName("activeName")
    public String activeName;

    @Expose
    @SerializedName("activeDesc")
    public String activeDesc;

    @Expose
    @SerializedName("activeBeginTime")
    public long activeBeginTime;

    @Expose
    @SerializedName("activeEndTime")
    public long activeEndTime;

    @Expose
    @SerializedName("activeRules")
    public List<ActiveRule> activeRules = new ArrayList<>();

    public ActiveInfo() {
    }

    /**
     * Read order must match writeToParcel: activeId, activeName, activeDesc, the two times, then
     * the rules list.
     */
    protected ActiveInfo(Parcel in) {
        activeId = in.readInt();
        activeName = in.readString();
        activeDesc = in.readString();
        activeBeginTime = in.readLong();
        activeEndTime = in.readLong();
        // createTypedArrayList returns null for a list that was written as null, so unlike the
        // default empty list, activeRules can be null after unparcelling.
        activeRules = in.createTypedArrayList(ActiveRule.CREATOR);
    }

    public static final Creator<ActiveInfo> CREATOR = new Creator<ActiveInfo>() {
        @Override
        public ActiveInfo createFromParcel(Parcel in) {
            return new ActiveInfo(in);
        }

        @Override
        public ActiveInfo[] newArray(int size) {
            return new ActiveInfo[size];
        }
    };

    /**
     * Counts as empty only when the name is null or "" and activeId is 0 at the same time. For
     * example, id 0 with name "x", or id 5 with no name, both count as not empty.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(activeName) && activeId == 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(activeId);
        dest.writeString(activeName);
        dest.writeString(activeDesc);
        dest.writeLong(activeBeginTime);
        dest.writeLong(activeEndTime);
        dest.writeTypedList(activeRules);
    }
}

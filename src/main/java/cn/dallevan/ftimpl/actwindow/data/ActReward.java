package cn.dallevan.ftimpl.actwindow.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One prize of a rule: its count, icon and the title and tips shown in the float window.
 */
public class ActReward implements Parcelable, Cloneable {

    @Expose
    @SerializedName("count")
    public int count;

    @Expose
    @SerializedName("iconUrl")
    public String iconUrl;

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("tips")
    public String tips;

    public ActReward() {
    }

    /**
     * Same order as writeToParcel.
     */
    protected ActReward(Parcel in) {
        count = in.readInt();
        iconUrl = in.readString();
        title = in.readString();
        tips = in.readString();
    }

    public static final Creator<ActReward> CREATOR = new Creator<ActReward>() {
        @Override
        public ActReward createFromParcel(Parcel in) {
            return new ActReward(in);
        }

        @Override
        public ActReward[] newArray(int size) {
            return new ActReward[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(count);
        dest.writeString(iconUrl);
        dest.writeString(title);
        dest.writeString(tips);
    }
}

/*
 * One reward rule inside an activity: its id and name, the claim state in awardStatus, the award
 * it grants and its list of ActReward prizes. It is parsed from JSON and parcelled as part of
 * ActiveInfo.
 */
package cn.dallevan.ftimpl.actwindow.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ActiveRule implements Parcelable, Cloneable {

    @Expose
    @SerializedName("ruleId")
    public int ruleId;

    @Expose
    @SerializedName("ruleName")
    public String ruleName;

    @Expose
    @SerializedName("awardStatus")
    public int awardStatus;

    @Expose
    @SerializedName("awardName")
    public String awardName;

    @Expose
    @SerializedName("awardId")
    public long awardId;

    @Expose
    @SerializedName("prizes")
    public List<ActReward> prizes = new ArrayList<>();


    /**
     * Named values for awardStatus, which is read and written as a plain int.
     */
    public static int STATUS_LOCKED = 0;
    public static int STATUS_AVAILABLE = 1;
    public static int STATUS_CLAIMED = 2;

    /**
     * Field order mirrors writeToParcel, with prizes last as a typed list of ActReward.
     */
    protected ActiveRule(Parcel in) {
        ruleId = in.readInt();
        ruleName = in.readString();
        awardStatus = in.readInt();
        awardName = in.readString();
        awardId = in.readLong();
        prizes = in.createTypedArrayList(ActReward.CREATOR);
    }

    public ActiveRule() {
    }

    /**
     * Returns 0 when prizes is null, for example after unparcelling a rule whose list was written
     * as null, instead of throwing.
     */
    public int getPrizeCount() {
        return prizes != null ? prizes.size() : 0;
    }

    /**
     * index must lie in 0..getPrizeCount()-1; otherwise List.get throws IndexOutOfBoundsException.
     */
    public ActReward getPrize(int index) {
        return prizes.get(index);
    }

    public static final Creator<ActiveRule> CREATOR = new Creator<ActiveRule>() {
        @Override
        public ActiveRule createFromParcel(Parcel in) {
            return new ActiveRule(in);
        }

        @Override
        public ActiveRule[] newArray(int size) {
            return new ActiveRule[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ruleId);
        dest.writeString(ruleName);
        dest.writeInt(awardStatus);
        dest.writeString(awardName);
        dest.writeLong(awardId);
        dest.writeTypedList(prizes);
    }
}

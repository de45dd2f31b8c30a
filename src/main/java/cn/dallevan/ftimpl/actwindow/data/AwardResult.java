/*
 * Result of a claim-award call, parsed from JSON by AwardResponse: a status code, a message, and
 * the award's resulting status and name. It is Parcelable so it can be passed between components.
 */
package cn.dallevan.ftimpl.actwindow.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AwardResult implements Parcelable, Cloneable  {
    /**
     * AwardResponse compares this with SUCCESS_CODE to decide whether the claim succeeded.
     */
    @Expose
    @SerializedName("code")
    public int code;

    @Expose
    @SerializedName("message")
    public String message;

    @Expose
    @SerializedName("awardStatus")
    public int awardStatus;

    @Expose
    @SerializedName("awardName")
    public String awardName;

    public AwardResult() {
    }

    /**
     * Reads code, message, awardStatus and awardName in the order writeToParcel writes them;
     * reordering either side corrupts every later field.
     */
    protected AwardResult(Parcel in) {
        code = in.readInt();
        message = in.readString();
        awardStatus = in.readInt();
        awardName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(message);
        dest.writeInt(awardStatus);
        dest.writeString(awardName);
    }

    public static final Creator<AwardResult> CREATOR = new Creator<AwardResult>() {
        @Override
        public AwardResult createFromParcel(Parcel in) {
            return new AwardResult(in);
        }

        @Override
        public AwardResult[] newArray(int size) {
            return new AwardResult[size];
        }
    };
}

/*
 * One entry inside an ActWindow: its type, titles, time span, url, tag and activeId. It is read
 * from JSON, parcelled as part of its ActWindow's item list, and copied field by field when
 * ActWindow.copy() duplicates the parent.
 */
package cn.dallevan.ftimpl.actwindow.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WindowItem implements Parcelable, Cloneable {

    @Expose
    @SerializedName("type")
    public String type;

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("tabTitle")
    public String tabTitle;

    @Expose
    @SerializedName("pageTitle")
    public String pageTitle;

    @Expose
    @SerializedName("startTime")
    public long startTime;

    @Expose
    @SerializedName("endTime")
    public long endTime;

    @Expose
    @SerializedName("url")
    public String url;

    @Expose
    @SerializedName("tag")
    public int tag;

    /**
     * Uses the same JSON key and int type as ActiveInfo.activeId.
     */
    @Expose
    @SerializedName("activeId")
    public int activeId;

    public WindowItem() {
    }

    /**
     * Reads the nine fields in the exact order writeToParcel writes them, with url between endTime
     * and tag. A new field must go in at the same position on both sides.
     */
    protected WindowItem(Parcel in) {
        type = in.readString();
        name = in.readString();
        tabTitle = in.readString();
        pageTitle = in.readString();
        startTime = in.readLong();
        endTime = in.readLong();
        url = in.readString();
        tag = in.readInt();
        activeId = in.readInt();
    }

    public static final Creator<WindowItem> CREATOR = new Creator<WindowItem>() {
        @Override
        public WindowItem createFromParcel(Parcel in) {
            return new WindowItem(in);
        }

        @Override
        public WindowItem[] newArray(int size) {
            return new WindowItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(name);
        dest.writeString(tabTitle);
        dest.writeString(pageTitle);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeString(url);
        dest.writeInt(tag);
        dest.writeInt(activeId);
    }


    /**
     * A field-by-field copy is enough because every field is a primitive or an immutable String.
     * Any new field must be added here too, or copies will drop it.
     */
    protected WindowItem copy() {
        WindowItem item = new WindowItem();
        item.name = this.name;
        item.tabTitle = this.tabTitle;
        item.pageTitle = this.pageTitle;
        item.type = this.type;
        item.startTime = this.startTime;
        item.endTime = this.endTime;
        item.tag = this.tag;
        item.url = this.url;
        item.activeId = this.activeId;
        return item;
    }


    @Override
    protected Object clone() throws CloneNotSupportedException {
        return this.copy();
    }
}

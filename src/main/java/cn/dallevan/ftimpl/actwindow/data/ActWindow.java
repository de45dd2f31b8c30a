/*
 * Holds one activity window as read from JSON and passed between Android components as a
 * Parcelable. The window owns a list of WindowItem entries. The parcel constructor and
 * writeToParcel must handle fields in the same order. copy() builds a deep copy in which each item
 * is duplicated through WindowItem.copy().
 */
package cn.dallevan.ftimpl.actwindow.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ActWindow implements Parcelable, Cloneable {

    @Expose
    @SerializedName("startTime")
    public long startTime;
    @Expose
    @SerializedName("endTime")
    public long endTime;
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
    @SerializedName("type")
    public String type;

    @Expose
    @SerializedName("items")
    public List<WindowItem> items = new ArrayList<>();

    public ActWindow() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: type, name, tabTitle,
     * pageTitle, startTime, endTime, then items. Any change to one side must be mirrored on the
     * other, or later fields are read from the wrong place.
     */
    protected ActWindow(Parcel in) {
        type = in.readString();
        name = in.readString();
        tabTitle = in.readString();
        pageTitle = in.readString();
        startTime = in.readLong();
        endTime = in.readLong();
        items = in.createTypedArrayList(WindowItem.CREATOR);
    }

    public static final Creator<ActWindow> CREATOR = new Creator<ActWindow>() {
        @Override
        public ActWindow createFromParcel(Parcel in) {
            return new ActWindow(in);
        }

        @Override
        public ActWindow[] newArray(int size) {
            return new ActWindow[size];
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
        dest.writeTypedList(items);
    }


    /**
     * The copy shares the String values, since strings are immutable, but copies each item one by
     * one, so editing the copy's list leaves this window unchanged. If items is null or empty, the
     * copy keeps the empty list from the field initializer.
     */
    protected ActWindow copy() {
        ActWindow window = new ActWindow();
        window.name = this.name;
        window.tabTitle = this.tabTitle;
        window.pageTitle = this.pageTitle;
        window.startTime = this.startTime;
        window.endTime = this.endTime;
        window.type = this.type;
        if (items != null && !items.isEmpty()) {
            for (WindowItem i : this.items) {
                window.items.add(i.copy());
            }
        }


        return window;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return this.copy();
    }
}

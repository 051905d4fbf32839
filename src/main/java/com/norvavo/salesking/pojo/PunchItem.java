/*
 * Holds one store with its id, address, name, channel, phone and coordinates, and writes itself to
 * a Parcel so it can travel in a Bundle. The Parcel constructor reads the fields in the same order
 * that writeToParcel writes them, and CREATOR relies on this; a new field must go into both
 * methods at the same position.
 */
package com.norvavo.salesking.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 打卡店家: one store of the punch and nearby lists. Passed in fragment arguments (Parcelable) and
 * in intent extras as Gson text.
 */
public class PunchItem implements Parcelable {

    private int punchId;
    private String punchAddress;
    private String punchName;
    private String channel;
    private String chStorePhone;
    private double ch_store_lat;
    private double ch_store_lng;

    public PunchItem(int id, String address, String name, String channel, String phone, double lat, double lng) {
        this.punchId = id;
        this.punchAddress = address;
        this.punchName = name;
        this.channel = channel;
        this.chStorePhone = phone;
        this.ch_store_lat = lat;
        this.ch_store_lng = lng;
    }

    /**
     * Must mirror writeToParcel exactly: one int, four strings, then two doubles. Any change in
     * order or count shifts every later field.
     */
    protected PunchItem(Parcel in) {
        punchId = in.readInt();
        punchAddress = in.readString();
        punchName = in.readString();
        channel = in.readString();
        chStorePhone = in.readString();
        ch_store_lat = in.readDouble();
        ch_store_lng = in.readDouble();
    }

    public static final Creator<PunchItem> CREATOR = new Creator<PunchItem>() {
        @Override
        public PunchItem createFromParcel(Parcel in) {
            return new PunchItem(in);
        }

        @Override
        public PunchItem[] newArray(int size) {
            return new PunchItem[size];
        }
    };

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so there are no special contents to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(punchId);
        dest.writeString(punchAddress);
        dest.writeString(punchName);
        dest.writeString(channel);
        dest.writeString(chStorePhone);
        dest.writeDouble(ch_store_lat);
        dest.writeDouble(ch_store_lng);
    }

    public int getPunchId() {
        return punchId;
    }

    public String getPunchAddress() {
        return punchAddress;
    }

    public String getPunchName() {
        return punchName;
    }

    public String getChannel() {
        return channel;
    }

    public String getChStorePhone() {
        return chStorePhone;
    }

    public double getCh_store_lat() {
        return ch_store_lat;
    }

    public double getCh_store_lng() {
        return ch_store_lng;
    }
}

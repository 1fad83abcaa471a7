/*
 * Carries nine nullable strings across an Intent as a Parcelable. The Parcel constructor and
 * writeToParcel handle the same fields in the same fixed order.
 */
package com.welmetix.welmetix.center;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The host's inbox tab setup, passed to NotificationsListActivity as extra "nv_center_tab_configs":
 * up to three tabs, each a type (the tab key entries carry, or "all" / "others") and a label, and
 * the tab colours.
 */
public class NVCenterStyleConfig implements Parcelable {
    /**
     * Each tab is a type and label pair; tabs left unset stay null and come through parceling as
     * null.
     */
    public String tab1Type, tab1Value, tab2Type, tab2Value, tab3Type, tab3Value;
    public String primaryColor, secondaryColor, defaultColor;

    public NVCenterStyleConfig() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. Parcel data is positional, so a field added
     * to one method must go in the same place in the other, or every later field shifts.
     */
    protected NVCenterStyleConfig(Parcel in) {
        tab1Type = in.readString();
        tab1Value = in.readString();
        tab2Type = in.readString();
        tab2Value = in.readString();
        tab3Type = in.readString();
        tab3Value = in.readString();
        primaryColor = in.readString();
        secondaryColor = in.readString();
        defaultColor = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tab1Type);
        dest.writeString(tab1Value);
        dest.writeString(tab2Type);
        dest.writeString(tab2Value);
        dest.writeString(tab3Type);
        dest.writeString(tab3Value);
        dest.writeString(primaryColor);
        dest.writeString(secondaryColor);
        dest.writeString(defaultColor);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the value is 0.
        return 0;
    }

    /**
     * Android finds this static CREATOR by name to rebuild the object from a Parcel, so it must
     * stay public static final.
     */
    public static final Creator<NVCenterStyleConfig> CREATOR = new Creator<NVCenterStyleConfig>() {
        @Override
        public NVCenterStyleConfig createFromParcel(Parcel in) {
            return new NVCenterStyleConfig(in);
        }

        @Override
        public NVCenterStyleConfig[] newArray(int size) {
            return new NVCenterStyleConfig[size];
        }
    };
}

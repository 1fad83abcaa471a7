/*
 * Carries the popup design across Android components as a Parcelable. The parcel holds three ints
 * followed by one string array of thirteen entries in a fixed order.
 */
package com.welmetix.welmetix.permission;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The host's design of the push-permission popup: corner radii (j, k), title and its colour (p, q),
 * description and its colour (r, s), background (t), the two buttons' texts and text colours (u, v,
 * w, x), fills (y, z) and borders (A, B), and the layout (designType 0 = legacy). Unset texts and
 * colours are null, unset radii negative.
 */
public class NVPopupDesign implements Parcelable {
    public int designType;
    /**
     * -1 is the unset value the class starts with.
     */
    public int j = -1, k = -1;
    public String p, q, r, s, t, u, v, w, x, y, z, A, B;

    public NVPopupDesign() {
    }

    protected NVPopupDesign(Parcel in) {
        designType = in.readInt();
        j = in.readInt();
        k = in.readInt();
        // The texts come back in the order writeToParcel puts them; the two lists must change
        // together.
        String[] texts = in.createStringArray();
        // Null entries written into the array come back as null, so unset colours stay unset.
        p = texts[0]; q = texts[1]; r = texts[2]; s = texts[3]; t = texts[4]; u = texts[5]; v = texts[6];
        w = texts[7]; x = texts[8]; y = texts[9]; z = texts[10]; A = texts[11]; B = texts[12];
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(designType);
        out.writeInt(j);
        out.writeInt(k);
        // Any new field needs a slot here and a matching read in the Parcel constructor, at the
        // same position.
        out.writeStringArray(new String[]{p, q, r, s, t, u, v, w, x, y, z, A, B});
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NVPopupDesign> CREATOR = new Creator<NVPopupDesign>() {
        @Override
        public NVPopupDesign createFromParcel(Parcel in) {
            return new NVPopupDesign(in);
        }

        @Override
        public NVPopupDesign[] newArray(int size) {
            return new NVPopupDesign[size];
        }
    };
}

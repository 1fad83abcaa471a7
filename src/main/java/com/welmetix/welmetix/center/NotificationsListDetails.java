/*
 * Holds the display data for one notification row: texts, links, button labels, visibility flags,
 * bitmaps and string lists, passed between components as a Parcelable. writeToParcel and the
 * Parcel constructor must keep the same field order. The view, animation and JSON fields are left
 * out of the parcel.
 */
package com.welmetix.welmetix.center;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import org.json.JSONArray;

public class NotificationsListDetails implements Parcelable {

    public String titleText;
    public Bitmap iconBitmap;
    public String subtitleText = "";
    public String nid;
    public String sentTime;
    public String category;
    public String bodyText = "";
    public String footerText = null;
    public Bitmap imageBitmap;
    /**
     * Visibility fields hold View constants and start as GONE, so a section stays hidden until one
     * is set.
     */
    public int imageVisibility = View.GONE;
    public int buttonVisibility = View.GONE;
    public int bodyVisibility = View.GONE;
    public int titleVisibility = View.GONE;
    public int closeVisibility = View.GONE;
    public int extraVisibility = View.GONE;
    public String deepLink;
    /**
     * Not parcelled: a copy rebuilt through CREATOR has these views and the animation as null.
     */
    public ImageView primaryImageView;
    public ImageView secondaryImageView;
    public AnimationDrawable animation;
    public String extraTitle;
    public String extraLink;
    public String extraText;

    public String linkText = "";
    public String buttonOneText;
    public String buttonOneLink;
    public String buttonTwoText;
    public String buttonTwoLink;
    public String buttonThreeText;
    public String buttonThreeLink;

    /**
     * firstBitmapList backs the row's image carousel. The next and previous click listeners read
     * its size and index it with the adapter's shared tImageIndex, so it must be non-null for rows
     * whose carousel buttons are clicked.
     */
    public ArrayList<String> firstStringList;
    public ArrayList<String> secondStringList;
    public ArrayList<Bitmap> firstBitmapList;

    public ArrayList<String> thirdStringList;
    public ArrayList<String> fourthStringList;
    public ArrayList<String> fifthStringList;
    public ArrayList<Bitmap> secondBitmapList;

    public ArrayList<String> sixthStringList;
    public ArrayList<String> seventhStringList;
    /**
     * nidValue, not nid, is what NotificationTabs compares to deduplicate the others tab and what
     * ViewedPushStore matches against stored viewed ids.
     */
    public String nidValue;

    public String templateName;

    public String templateId;

    // Tab keys of a single notification
    public JSONArray tabKeysJson;
    /**
     * Neither JSON array is parcelled, so a rebuilt instance has no tab keys, and distributeToTabs
     * sends it to the others tab when one exists.
     */
    public JSONArray actionsJson;

    public NotificationsListDetails() {
    }

    /**
     * 0 means no file descriptors are among the written contents.
     */
    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Writes fields in a fixed sequence that the Parcel constructor reads back one for one.
     * Adding, dropping or moving a field here without the same change there shifts every later
     * read. Null string or bitmap lists are written as null and come back null.
     */
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.titleText);
        dest.writeString(this.nid);
        dest.writeString(this.sentTime);
        dest.writeString(this.category);
        dest.writeString(this.bodyText);
        dest.writeString(this.deepLink);
        dest.writeParcelable(this.iconBitmap, flags);
        dest.writeInt(this.titleVisibility);
        dest.writeInt(this.bodyVisibility);
        dest.writeInt(this.imageVisibility);
        dest.writeInt(this.buttonVisibility);
        dest.writeInt(this.closeVisibility);
        dest.writeInt(this.extraVisibility);
        dest.writeString(this.footerText);
        dest.writeString(this.subtitleText);
        dest.writeParcelable(this.imageBitmap, flags);
        dest.writeString(this.linkText);
        dest.writeString(this.buttonOneText);
        dest.writeString(this.buttonOneLink);
        dest.writeString(this.buttonTwoText);
        dest.writeString(this.buttonTwoLink);
        dest.writeString(this.buttonThreeText);
        dest.writeString(this.buttonThreeLink);
        dest.writeString(this.extraText);
        dest.writeString(this.extraLink);
        dest.writeString(this.extraTitle);
        dest.writeString(this.nidValue);
        dest.writeString(this.templateName);
        dest.writeString(this.templateId);
        dest.writeStringList(this.firstStringList);
        dest.writeStringList(this.secondStringList);
        dest.writeTypedList(this.firstBitmapList);
        dest.writeStringList(this.thirdStringList);
        dest.writeStringList(this.fourthStringList);
        dest.writeStringList(this.fifthStringList);
        dest.writeTypedList(this.secondBitmapList);
        dest.writeStringList(this.sixthStringList);
        dest.writeStringList(this.seventhStringList);
    }

    /**
     * Reads strictly in the order writeToParcel wrote. Initial values such as the empty bodyText
     * are overwritten by what was parcelled, which can be null.
     */
    protected NotificationsListDetails(Parcel in) {
        this.titleText = in.readString();
        this.nid = in.readString();
        this.sentTime = in.readString();
        this.category = in.readString();
        this.bodyText = in.readString();
        this.deepLink = in.readString();
        this.iconBitmap = in.readParcelable(Bitmap.class.getClassLoader());
        this.titleVisibility = in.readInt();
        this.bodyVisibility = in.readInt();
        this.imageVisibility = in.readInt();
        this.buttonVisibility = in.readInt();
        this.closeVisibility = in.readInt();
        this.extraVisibility = in.readInt();
        this.footerText = in.readString();
        this.subtitleText = in.readString();
        this.imageBitmap = in.readParcelable(Bitmap.class.getClassLoader());
        this.linkText = in.readString();
        this.buttonOneText = in.readString();
        this.buttonOneLink = in.readString();
        this.buttonTwoText = in.readString();
        this.buttonTwoLink = in.readString();
        this.buttonThreeText = in.readString();
        this.buttonThreeLink = in.readString();
        this.extraText = in.readString();
        this.extraLink = in.readString();
        this.extraTitle = in.readString();
        this.nidValue = in.readString();
        this.templateName = in.readString();
        this.templateId = in.readString();
        this.firstStringList = in.createStringArrayList();
        this.secondStringList = in.createStringArrayList();
        this.firstBitmapList = in.createTypedArrayList(Bitmap.CREATOR);
        this.thirdStringList = in.createStringArrayList();
        this.fourthStringList = in.createStringArrayList();
        this.fifthStringList = in.createStringArrayList();
        this.secondBitmapList = in.createTypedArrayList(Bitmap.CREATOR);
        this.sixthStringList = in.createStringArrayList();
        this.seventhStringList = in.createStringArrayList();
    }

    /**
     * The platform looks up this static CREATOR field to rebuild instances and arrays from a
     * Parcel.
     */
    public static final Creator<NotificationsListDetails> CREATOR = new Creator<NotificationsListDetails>() {
        @Override
        public NotificationsListDetails createFromParcel(Parcel source) {
            return new NotificationsListDetails(source);
        }

        @Override
        public NotificationsListDetails[] newArray(int size) {
            return new NotificationsListDetails[size];
        }
    };
}

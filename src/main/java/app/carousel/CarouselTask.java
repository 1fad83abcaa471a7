/*
 * Loads the carousel images of one entry in a shared details list, chosen by position, and sets up
 * paging and clicks for them. onPreExecute reads the URL list and hides the carousel if the list
 * is empty. doInBackground downloads and processes each image in order. onPostExecute stores the
 * bitmaps on the entry, shows the current one and attaches the next, previous and image listeners.
 * Those listeners read and write the package-visible index and imageCount fields, so the finished
 * task holds the carousel's state. startClickAction builds and starts the intent for a tapped
 * slide.
 */
package app.carousel;

import app.session.BitmapProcessor;

import logging.ErrorLogger;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.welmetix.welmetix.center.NotificationsListDetails;
import com.welmetix.welmetix.internal.NVClickHandler;
import com.welmetix.welmetix.internal.logs.Logger;
import com.welmetix.welmetix.internal.logs.Logger.LogLevel;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import session.SessionStore;
import device.DeviceInfo;

public final class CarouselTask extends AsyncTask {
    int position;
    /**
     * Zero-based slide currently shown; after the download only the next and previous listeners
     * change it.
     */
    int index = 0;
    ArrayList imageUrls;
    /**
     * Set only in onPostExecute, from the number of bitmaps that decoded, which can be lower than
     * the number of URLs.
     */
    int imageCount;
    ProgressBar progressBar;
    ImageView imageView;
    Button nextButton;
    Button prevButton;
    RelativeLayout container;
    ArrayList details;
    private ArrayList bitmaps;
    private Context context;
    HttpURLConnection connection = null;
    private int urlCount;

    /**
     * Starts NVClickHandler from the app context. The intent carries the slide's target (str), its
     * activity string under both activityToLaunch and url (str2), and its index under both
     * actionType and callToAction (str3), plus fields from the entry at position. Exceptions are
     * caught and logged rather than thrown to the click listener.
     */
    static void startClickAction(CarouselTask carouselTask, String str, String str2, String str3) {
        try {
            Intent intent = new Intent(carouselTask.context, NVClickHandler.class);
            // NEW_TASK | SINGLE_TOP | CLEAR_TOP
            intent.setFlags(872415232);
            intent.putExtra("activityToLaunch", str2);
            // If actionsJson is null this call throws, and the outer catch logs it as Error9.
            intent.putExtra("actionParamsArray", ((NotificationsListDetails) carouselTask.details.get(carouselTask.position)).actionsJson.toString());
            intent.putExtra("type", ((NotificationsListDetails) carouselTask.details.get(carouselTask.position)).footerText);
            intent.putExtra("actionExtra", ((NotificationsListDetails) carouselTask.details.get(carouselTask.position)).linkText);
            intent.putExtra("nid", ((NotificationsListDetails) carouselTask.details.get(carouselTask.position)).nidValue);
            intent.putExtra("sid", ((NotificationsListDetails) carouselTask.details.get(carouselTask.position)).nidValue);
            intent.putExtra("isFromNC", true);
            intent.putExtra("sourceOfClick", "source-center");
            intent.putExtra("actionType", str3);
            intent.putExtra("callToAction", str3);
            intent.putExtra("tag", "tag");
            intent.putExtra("mType", "crousal");
            intent.putExtra("target", str);
            intent.putExtra("url", str2);
            intent.putExtra("statsType", "inbox_click");
            try {
                // The inner try logs a failed launch as Error8, apart from failures while building
                // the intent.
                carouselTask.context.startActivity(intent);
            } catch (Exception e) {
                Logger.log(LogLevel.ERROR, "NV-DC", "Error8 = " + e, 0);
            }
        } catch (Exception e2) {
            ErrorLogger.logError("Error9 = ", e2, LogLevel.ERROR, "NV-DC", 0);
        }
    }

    public CarouselTask(ImageView imageView, int i, Button button, Button button2, ProgressBar progressBar, RelativeLayout relativeLayout, ArrayList arrayList) {
        this.imageView = imageView;
        this.position = i;
        this.nextButton = button;
        this.prevButton = button2;
        this.progressBar = progressBar;
        this.container = relativeLayout;
        this.details = arrayList;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        try {
            // The carousel takes its URLs from secondStringList; SliderTask uses fifthStringList
            // of the same entry.
            this.imageUrls = ((NotificationsListDetails) this.details.get(this.position)).secondStringList;
            this.urlCount = this.imageUrls.size();
            // 8 is View.GONE, so an entry with no carousel URLs takes no layout space; the task
            // still runs, and onPostExecute later logs a download error.
            if (this.urlCount == 0) {
                this.imageView.setVisibility(8);
                this.nextButton.setVisibility(8);
                this.prevButton.setVisibility(8);
                this.container.setVisibility(8);
            }
            // If reading the entry throws before this line, bitmaps stays null and urlCount stays
            // 0. doInBackground then returns null, and onPostExecute stops at its null check.
            this.bitmaps = new ArrayList();
            this.context = SessionStore.appContext;
            // The previous button starts hidden because the carousel opens on slide 0.
            this.prevButton.setVisibility(4);
        } catch (Exception e) {
            ErrorLogger.logError("Error1 = ", e, LogLevel.ERROR, "NV-DC", 0);
        }
        // This is outside the try, so the spinner shows even when reading the entry failed.
        if (this.progressBar != null) {
            this.progressBar.setVisibility(0);
        }
    }

    @Override
    protected final Object doInBackground(Object[] objArr) {
        for (int i = 0; i < this.urlCount; i++) {
            URL url = new DeviceInfo(this.context).buildUrl(this.imageUrls.get(i).toString());
            try {
                this.connection = (HttpURLConnection) url.openConnection();
                this.connection.connect();
                // Images that fail to decode or process are skipped, so a bitmap's index can
                // differ from its URL's index.
                Bitmap bitmap = new BitmapProcessor(this.context).process(BitmapFactory.decodeStream(new BufferedInputStream(this.connection.getInputStream())));
                if (bitmap != null) {
                    this.bitmaps.add(bitmap);
                }
            } catch (IOException e) {
                // An IO failure drops only this URL; the loop continues.
                Logger.log(LogLevel.ERROR, "NV-DC", "Error2 = " + e, 0);
            }
        }
        return this.bitmaps;
    }

    @Override
    protected final void onPostExecute(Object obj) {
        ArrayList arrayList = (ArrayList) obj;
        super.onPostExecute(arrayList);
        if (this.progressBar != null) {
            this.progressBar.setVisibility(4);
        }
        // When no image loaded, the method returns here, so no listener is attached and the
        // buttons do nothing.
        if (arrayList == null || arrayList.size() == 0) {
            Logger.log(LogLevel.ERROR, "NV-DC", "Error in Crousel Image Download.", 0);
            return;
        }
        try {
            ((NotificationsListDetails) this.details.get(this.position)).firstBitmapList = arrayList;
            this.imageCount = ((NotificationsListDetails) this.details.get(this.position)).firstBitmapList.size();
            // An index equal to the count is moved back to the last slide; for example, index 3
            // with 3 bitmaps becomes 2.
            if (this.index == this.imageCount) {
                this.index = this.index - 1;
            }
            if (this.index == 0) {
                this.prevButton.setVisibility(4);
            }
            this.imageView.setImageBitmap((Bitmap) ((NotificationsListDetails) this.details.get(this.position)).firstBitmapList.get(this.index));
            // The next button shows even with one bitmap. The first click then clamps the index to
            // 0 and hides the button.
            this.nextButton.setVisibility(0);
            this.nextButton.setOnClickListener(new CarouselNextListener(this));
            this.prevButton.setOnClickListener(new CarouselPrevListener(this));
        } catch (Exception e) {
            ErrorLogger.logError("Error3 = ", e, LogLevel.ERROR, "NV-DC", 0);
        }
        // This try is separate, so image clicks are still wired when the paging setup above threw.
        try {
            // image clicks are only handled when this integer resource is 0
            if (this.context.getResources().getInteger(2131427392) == 0) {
                this.imageView.setOnClickListener(new CarouselImageClickListener(this));
            }
        } catch (Exception e2) {
            ErrorLogger.logError("Error7 = ", e2, LogLevel.ERROR, "NV-DC", 0);
        }
    }
}

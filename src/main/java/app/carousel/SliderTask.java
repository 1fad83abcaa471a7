/*
 * Loads the slider images of one entry in a shared details list and sets up paging and clicks for
 * them, much like CarouselTask. onPreExecute reads fifthStringList and hides the slider when it is
 * empty. doInBackground downloads and processes each image. onPostExecute stores the bitmaps in
 * the entry's secondBitmapList and shows the current one. It also attaches listeners to the next
 * and previous layouts and to the image. Those listeners share the package-visible index and
 * bitmapCount fields. Unlike the carousel, the arrows keep their visibility as the index moves,
 * and the click intent carries no mType extra.
 */
package app.carousel;

import app.session.BitmapProcessor;

import logging.ErrorLogger;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public final class SliderTask extends AsyncTask {
    int position;
    /**
     * Zero-based slide; set to 0 in the constructor and changed afterwards only by the next and
     * previous listeners.
     */
    int index;
    /**
     * Number of bitmaps that decoded, set in onPostExecute; it can be lower than the number of
     * URLs.
     */
    int bitmapCount;
    ArrayList imageUrls;
    ProgressBar progressBar;
    ImageView imageView;
    LinearLayout nextLayout;
    LinearLayout prevLayout;
    RelativeLayout container;
    ArrayList details;
    private ArrayList bitmaps;
    private Context context;
    private int urlCount;

    /**
     * Builds the same intent as CarouselTask.startClickAction, except that mType is left out. str
     * is the target, str2 goes under activityToLaunch and url, and str3 under actionType and
     * callToAction. Exceptions are logged, not thrown.
     */
    static void startClickAction(SliderTask sliderTask, String str, String str2, String str3) {
        try {
            Intent intent = new Intent(sliderTask.context, NVClickHandler.class);
            // NEW_TASK | SINGLE_TOP | CLEAR_TOP
            intent.setFlags(872415232);
            intent.putExtra("activityToLaunch", str2);
            // A null actionsJson throws here and is logged by the outer catch as Error9.
            intent.putExtra("actionParamsArray", ((NotificationsListDetails) sliderTask.details.get(sliderTask.position)).actionsJson.toString());
            intent.putExtra("type", ((NotificationsListDetails) sliderTask.details.get(sliderTask.position)).footerText);
            intent.putExtra("actionExtra", ((NotificationsListDetails) sliderTask.details.get(sliderTask.position)).linkText);
            intent.putExtra("nid", ((NotificationsListDetails) sliderTask.details.get(sliderTask.position)).nidValue);
            intent.putExtra("sid", ((NotificationsListDetails) sliderTask.details.get(sliderTask.position)).nidValue);
            intent.putExtra("isFromNC", true);
            intent.putExtra("sourceOfClick", "source-center");
            intent.putExtra("actionType", str3);
            intent.putExtra("callToAction", str3);
            intent.putExtra("tag", "tag");
            intent.putExtra("target", str);
            intent.putExtra("url", str2);
            intent.putExtra("statsType", "inbox_click");
            try {
                // The NEW_TASK flag is what lets startActivity run from a non-Activity context.
                sliderTask.context.startActivity(intent);
            } catch (Exception e) {
                Logger.log(LogLevel.ERROR, "NV-DSI", "Error8 = " + e, 0);
            }
        } catch (Exception e2) {
            ErrorLogger.logError("Error9 = ", e2, LogLevel.ERROR, "NV-DSI", 0);
        }
    }

    /**
     * The first LinearLayout becomes the previous control and the second the next control, the
     * reverse of the field order.
     */
    public SliderTask(ImageView imageView, int i, LinearLayout linearLayout, LinearLayout linearLayout2, ProgressBar progressBar, RelativeLayout relativeLayout, ArrayList arrayList) {
        this.index = 0;
        this.imageView = imageView;
        this.position = i;
        this.nextLayout = linearLayout2;
        this.prevLayout = linearLayout;
        this.progressBar = progressBar;
        this.container = relativeLayout;
        this.details = arrayList;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        try {
            this.imageUrls = ((NotificationsListDetails) this.details.get(this.position)).fifthStringList;
            this.urlCount = this.imageUrls.size();
            // 8 is View.GONE, so the slider takes no space when the entry has no URLs;
            // onPostExecute later logs a download error.
            if (this.urlCount == 0) {
                this.imageView.setVisibility(8);
                this.nextLayout.setVisibility(8);
                this.prevLayout.setVisibility(8);
                this.container.setVisibility(8);
            }
            // If reading the entry throws before this line, bitmaps stays null and urlCount stays
            // 0, so doInBackground returns null and onPostExecute stops at its null check.
            this.bitmaps = new ArrayList();
            this.context = SessionStore.appContext;
        } catch (Exception e) {
            ErrorLogger.logError("Error1 = ", e, LogLevel.ERROR, "NV-DSI", 0);
        }
        if (this.progressBar != null) {
            this.progressBar.setVisibility(0);
        }
    }

    @Override
    protected final Object doInBackground(Object[] objArr) {
        for (int i = 0; i < this.urlCount; i++) {
            URL url = new DeviceInfo(this.context).buildUrl(this.imageUrls.get(i).toString());
            try {
                // Each image uses its own local connection rather than a field.
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.connect();
                Bitmap bitmap = new BitmapProcessor(this.context).process(BitmapFactory.decodeStream(new BufferedInputStream(httpURLConnection.getInputStream())));
                // Images that fail to decode or process are skipped, so bitmap indexes can differ
                // from URL indexes.
                if (bitmap != null) {
                    this.bitmaps.add(bitmap);
                }
            } catch (IOException e) {
                // An IO failure drops only this URL; the loop continues.
                Logger.log(LogLevel.ERROR, "NV-DSI", "Error2 = " + e, 0);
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
        // With no bitmaps the method returns before any listener is attached.
        if (arrayList == null || arrayList.size() == 0) {
            Logger.log(LogLevel.ERROR, "NV-DSI", "Error in Slider Image Download", 0);
            return;
        }
        try {
            ((NotificationsListDetails) this.details.get(this.position)).secondBitmapList = arrayList;
            this.bitmapCount = ((NotificationsListDetails) this.details.get(this.position)).secondBitmapList.size();
            // An index equal to the count moves back to the last slide; for example, index 2 with
            // 2 bitmaps becomes 1.
            if (this.index == this.bitmapCount) {
                this.index--;
            }
            this.imageView.setImageBitmap((Bitmap) ((NotificationsListDetails) this.details.get(this.position)).secondBitmapList.get(this.index));
            this.nextLayout.setVisibility(0);
            // The arrows stay visible at both ends: next on the last slide and previous on the
            // first slide just redraw the same image.
            this.nextLayout.setOnClickListener(new SliderNextListener(this));
            this.nextLayout.setVisibility(0);
            this.prevLayout.setOnClickListener(new SliderPrevListener(this));
        } catch (Exception e) {
            ErrorLogger.logError("Error3 = ", e, LogLevel.ERROR, "NV-DSI", 0);
        }
        // This try is separate, so the image click is still wired when the paging setup above
        // threw.
        try {
            // image clicks are only handled when this integer resource is 0
            if (this.context.getResources().getInteger(2131427392) == 0) {
                this.imageView.setOnClickListener(new SliderImageClickListener(this));
            }
        } catch (Exception e2) {
            ErrorLogger.logError("Error7 = ", e2, LogLevel.ERROR, "NV-DSI", 0);
        }
    }
}

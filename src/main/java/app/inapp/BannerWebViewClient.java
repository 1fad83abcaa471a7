/*
 * Drives the banner's WebView. When a page finishes loading, it sets the close icon, makes the
 * banner layout visible and passes the layout to the callback for display. Link navigation stays
 * inside the WebView only for the allowed hosts.
 */
package app.inapp;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welmetix.welmetix.internal.logs.Logger;

import java.net.MalformedURLException;
import java.net.URL;

final class BannerWebViewClient extends WebViewClient {
    final Context context;
    final ImageView imageView;
    final RelativeLayout layout;
    final InAppBanner.BannerCallback callback;
    final LinearLayout parentLayout;

    BannerWebViewClient(Context context, ImageView imageView, RelativeLayout layout, InAppBanner.BannerCallback callback, LinearLayout parentLayout) {
        this.context = context;
        this.imageView = imageView;
        this.layout = layout;
        this.callback = callback;
        this.parentLayout = parentLayout;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap bitmap) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Context context = this.context;
        // The close icon is looked up by resource name at run time. getIdentifier returns 0 when
        // the app package has no drawable of that name, and the image is then left unchanged.
        String resourceName = "cross_nv_new";
        Resources resources = context.getResources();
        String resourceType = "drawable";
        int drawableId = resources.getIdentifier(resourceName, resourceType, this.context.getPackageName());
        if (drawableId != 0) {
            this.imageView.setImageResource(drawableId);
        }
        // 0 is View.VISIBLE, so the layout stays hidden until the page has finished loading.
        this.layout.setVisibility(0);
        // The callback must be a ContentReplacer, or the cast below throws.
        InAppBanner.BannerCallback callback = this.callback;
        RelativeLayout relativeLayout = this.layout;
        LinearLayout linearLayout = this.parentLayout;
        ((InAppBanner.ContentReplacer) callback).replaceContent(relativeLayout, linearLayout);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        String host;
        try {
            URL parsedUrl = new URL(url);
            host = parsedUrl.getHost();
            // Only the service's own hosts are loaded inside the WebView; returning false lets
            // the WebView load the page itself, once.
            if ("www.welmetix.com".equals(host) || "mobile.welmetix.com".equals(host)) {
                return false;
            }
        } catch (MalformedURLException e) {
            // A malformed URL is logged and then falls through to the final return.
            Logger.log(Logger.LogLevel.ERROR, "NV-PL", "Error9 = " + e, 0);
        }
        // Returning true stops the WebView from loading the URL itself, which covers every host
        // not matched above and any malformed URL.
        return true;
    }
}

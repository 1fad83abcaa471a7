/*
 * Keeps a static reference to the current banner holder, which wraps the banner weakly.
 */
package app.inapp;

import java.lang.ref.WeakReference;

/** The banner a BannerLoader is showing, held weakly so a finished activity's banner can go. */
final class BannerHolder {
    /**
     * A single static slot shared by every caller. Assigning it replaces the previous holder.
     */
    static BannerHolder instance;
    WeakReference<InAppBanner> bannerRef;
}

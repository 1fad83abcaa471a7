/*
 * Stand-in for an outside library's number-conversion callback as the app's shrunk build named it
 * (banner.BannerLoader): only the member that the merged lambda class implements.
 */
package banner;

public interface BannerLoader {
    long convertLong(long value);
}

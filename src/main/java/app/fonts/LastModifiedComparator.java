/*
 * Orders File objects by ascending last-modified time, oldest first, and is used to sort the font
 * cache folder before trimming.
 */
package app.fonts;

import java.io.File;
import java.util.Comparator;

public final class LastModifiedComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        return Long.compare(((File) obj).lastModified(), ((File) obj2).lastModified());
    }
}

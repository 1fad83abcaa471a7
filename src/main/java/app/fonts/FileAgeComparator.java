/*
 * Orders File objects by lastModified, ascending, so a sort with it puts the oldest files first.
 */
package app.fonts;

import java.io.File;
import java.util.Comparator;

public final class FileAgeComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        File file1 = (File) obj;
        File file2 = (File) obj2;
        return Long.compare(file1.lastModified(), file2.lastModified());
    }
}

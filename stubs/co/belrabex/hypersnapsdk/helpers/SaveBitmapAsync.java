/*
 * Stand-in for the vendor KYC SDK's internal task that saves a captured frame (the SDK is not
 * served): writes the frame as a JPEG file when it is run.
 */
package co.belrabex.hypersnapsdk.helpers;

import android.graphics.Bitmap;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class SaveBitmapAsync implements Runnable {
    public final Bitmap bitmap;
    public final File file;

    public SaveBitmapAsync(Bitmap bitmap, File file) {
        this.bitmap = bitmap;
        this.file = file;
    }

    @Override
    public void run() {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

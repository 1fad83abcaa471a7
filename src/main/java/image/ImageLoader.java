/*
 * Turns a stream of image bytes into a PDF image object. The bytes are buffered and decoded once
 * only to learn width and height. They are then rewound and embedded unchanged under a DCTDecode
 * filter in RGB.
 */
package image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import com.tom_roush.pdfbox.cos.COSName;
import com.tom_roush.pdfbox.io.IOUtils;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.graphics.color.PDDeviceRGB;

public final class ImageLoader {

    public static ImageXObject load(PDDocument pdf, InputStream in) throws IOException {
        ByteArrayInputStream byteStream = new ByteArrayInputStream(IOUtils.toByteArray(in));
        // decodeStream returns null for data it cannot decode, and getWidth then throws
        // NullPointerException.
        Bitmap bitmap = BitmapFactory.decodeStream(byteStream);
        // A ByteArrayInputStream's mark starts at 0, so reset rewinds to the first byte before the
        // object reads it.
        byteStream.reset();
        ImageXObject imageXObject = new ImageXObject(pdf, byteStream, COSName.DCT_DECODE, bitmap.getWidth(), bitmap.getHeight(), PDDeviceRGB.INSTANCE);

        if (bitmap.hasAlpha()) {
            throw new UnsupportedOperationException("alpha channel not implemented");
        }
        return imageXObject;
    }
}

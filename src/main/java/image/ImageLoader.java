package image;

import pdfcore.PdfNames;

import colorspace.ImageColorSpace;

import document.PdfDocument;

import streams.StreamUtils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ImageLoader {

    public static ImageXObject load(PdfDocument pdf, InputStream in) throws IOException {
        // The whole input is buffered in memory so it can be decoded once for its size and then
        // read again as the image content.
        ByteArrayInputStream byteStream = new ByteArrayInputStream(StreamUtils.readAllBytes(in));
        Bitmap bitmap = BitmapFactory.decodeStream(byteStream);
        // Rewinds to the start, so the image object receives all the bytes that decodeStream
        // consumed.
        byteStream.reset();
        ImageXObject imageXObject = new ImageXObject(pdf, byteStream, PdfNames.DEFAULT_FILTER, bitmap.getWidth(), bitmap.getHeight(), ImageColorSpace.INSTANCE);

        if (bitmap.hasAlpha()) {
            throw new UnsupportedOperationException("alpha channel not implemented");
        }
        return imageXObject;
    }
}

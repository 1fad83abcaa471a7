package image;

import pdfcore.PdfNames;
import pdfcore.PdfValue;

import streamsource.InputStreamSource;

import colorspace.ColorSpace;

import pdfimage.PdfImage;

import document.PdfDocument;

import java.io.IOException;
import java.io.InputStream;

public final class ImageXObject extends PdfImage {

    public ImageXObject(PdfDocument pdf, InputStream contentStream, PdfValue filter, int width, int height, ColorSpace colorSpace) throws IOException {
        // The given stream becomes the object's content, and the subtype is Image.
        super(new InputStreamSource(pdf, contentStream), PdfNames.IMAGE);
        getDictionary().setItem(PdfNames.FILTER, filter);
        // Always declares 8 bits per component, whatever the source image holds.
        getDictionary().setInt(PdfNames.BITS_PER_COMPONENT, 8);
        // Width and height are written as given, without any range check.
        getDictionary().setInt(PdfNames.WIDTH, width);
        getDictionary().setInt(PdfNames.HEIGHT, height);
        getDictionary().setItem(PdfNames.COLOR_SPACE, colorSpace != null ? colorSpace.toPdfValue() : null);
        // the colour space entry is then replaced by the default one
        getDictionary().setItem(PdfNames.COLOR_SPACE, PdfNames.DEFAULT_COLOR_SPACE);
    }
}

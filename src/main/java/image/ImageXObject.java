/*
 * PDF image XObject built from an already-encoded stream. The stream is wrapped as an Image
 * subtype, and its dictionary gets the given filter, width, height and color space. Bits per
 * component is fixed at 8 for every image.
 */
package image;

import java.io.IOException;
import java.io.InputStream;

import com.tom_roush.pdfbox.cos.COSBase;
import com.tom_roush.pdfbox.cos.COSName;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.common.PDStream;
import com.tom_roush.pdfbox.pdmodel.graphics.PDXObject;
import com.tom_roush.pdfbox.pdmodel.graphics.color.PDColorSpace;

public final class ImageXObject extends PDXObject {

    public ImageXObject(PDDocument pdf, InputStream contentStream, COSBase filter, int width, int height, PDColorSpace colorSpace) throws IOException {
        super(new PDStream(pdf, contentStream), COSName.IMAGE);
        getCOSObject().setItem(COSName.FILTER, filter);
        getCOSObject().setInt(COSName.BITS_PER_COMPONENT, 8);
        getCOSObject().setInt(COSName.WIDTH, width);
        getCOSObject().setInt(COSName.HEIGHT, height);
        // The null check avoids calling getCOSObject on a missing color space and sets the item to
        // null instead.
        getCOSObject().setItem(COSName.COLORSPACE, colorSpace != null ? colorSpace.getCOSObject() : null);
    }
}

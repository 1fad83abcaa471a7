/*
 * Encodes a blank 30×20 RGB image as JPEG with ImageIO and passes it through ImageLoader.load into
 * a new PDFBox document. It then checks the resulting image stream's dictionary: size, DCT filter,
 * DeviceRGB colour space and Image subtype.
 */
package image;

import static org.junit.Assert.assertEquals;

import com.tom_roush.pdfbox.cos.COSName;
import com.tom_roush.pdfbox.cos.COSStream;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import javax.imageio.ImageIO;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A JPEG becomes a PDF image XObject with its size, its DCT bytes and the RGB colour space. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    @Test
    public void jpegBecomesImageXObject() throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        // try-with-resources closes the document even when an assertion fails.
        try (PDDocument document = new PDDocument()) {
            ImageXObject image = ImageLoader.load(document, new ByteArrayInputStream(jpeg.toByteArray()));
            COSStream stream = image.getCOSObject();
            assertEquals(30, stream.getInt(COSName.WIDTH));
            assertEquals(20, stream.getInt(COSName.HEIGHT));
            assertEquals(COSName.DCT_DECODE, stream.getItem(COSName.FILTER));
            assertEquals(COSName.DEVICERGB, stream.getItem(COSName.COLORSPACE));
            assertEquals(COSName.IMAGE, stream.getItem(COSName.SUBTYPE));
            // createRawInputStream gives the stored bytes without applying the DCT filter, so an
            // equal length shows the JPEG is embedded as is rather than re-encoded.
            assertEquals(jpeg.size(), stream.createRawInputStream().readAllBytes().length);
        }
    }
}

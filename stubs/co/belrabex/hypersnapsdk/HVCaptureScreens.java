/*
 * Stand-in for the vendor KYC SDK's capture screens (camera activities; the SDK is not
 * served, and there is no camera). The camera is a placeholder: its frame is drawn with
 * android.graphics, a grey table with a white document or a face on it. A capture checks the
 * SDK and the camera permission as the screens do, saves the frame and its crop as real JPEG
 * files in the app's files dir and answers through the handler.
 */
package co.belrabex.hypersnapsdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import co.belrabex.hypersnapsdk.listeners.DocCaptureCompletionHandler;
import co.belrabex.hypersnapsdk.listeners.FaceCaptureCompletionHandler;
import co.belrabex.hypersnapsdk.listeners.QRScannerCompletionHandler;
import co.belrabex.hypersnapsdk.objects.HVDocConfig;
import co.belrabex.hypersnapsdk.objects.HVError;
import co.belrabex.hypersnapsdk.objects.HVFaceConfig;
import co.belrabex.hypersnapsdk.objects.HVQRConfig;
import co.belrabex.hypersnapsdk.objects.HVResponse;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class HVCaptureScreens {
    private static final int FRAME_WIDTH = 640;
    private static final int FRAME_HEIGHT = 480;

    private HVCaptureScreens() {}

    public static void startDocCapture(Context context, HVDocConfig config, DocCaptureCompletionHandler handler) {
        HVError error = checkCamera(context);
        if (error != null) {
            handler.onResult(error, null);
            return;
        }
        Bitmap frame = newFrame();
        float ratio = config.getDocument().aspectRatio;
        int height = (int) Math.min(FRAME_HEIGHT * 0.7f, FRAME_WIDTH * 0.7f / ratio);
        int width = (int) (height * ratio);
        Rect doc = new Rect((FRAME_WIDTH - width) / 2, (FRAME_HEIGHT - height) / 2, (FRAME_WIDTH + width) / 2, (FRAME_HEIGHT + height) / 2);
        Canvas canvas = new Canvas(frame);
        canvas.drawRect(doc, paint(Color.WHITE));
        canvas.drawRect(doc.left, doc.top, doc.right, doc.top + height / 5f, paint(Color.rgb(30, 90, 200)));
        answer(context, frame, doc, false, handler::onResult);
    }

    public static void startFaceCapture(Context context, HVFaceConfig config, FaceCaptureCompletionHandler handler) {
        HVError error = checkCamera(context);
        if (error != null) {
            handler.onResult(error, null);
            return;
        }
        Bitmap frame = newFrame();
        RectF face = new RectF(FRAME_WIDTH * 0.35f, FRAME_HEIGHT * 0.2f, FRAME_WIDTH * 0.65f, FRAME_HEIGHT * 0.8f);
        new Canvas(frame).drawOval(face, paint(Color.rgb(225, 180, 150)));
        Rect crop = new Rect();
        face.roundOut(crop);
        answer(context, frame, crop, config.isShouldReturnFullImageUrl(), handler::onResult);
    }

    /** The placeholder frame holds no code: after the config's timeout the scanner gives up. */
    public static void startQRScan(Context context, HVQRConfig config, QRScannerCompletionHandler handler) {
        HVError error = checkCamera(context);
        if (error != null) {
            handler.onResult(error, null);
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(
                () -> handler.onResult(new HVError(HVError.QR_NOT_FOUND, "No QR code found"), null),
                config.getScanTimeout() * 1000L);
    }

    private static HVError checkCamera(Context context) {
        if (!HyperSnapSDK.isInitialised()) {
            return new HVError(HVError.NOT_INITIALISED, "HyperSnapSDK is not initialised");
        }
        if (context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return new HVError(HVError.CAMERA_PERMISSION_DENIED, "Camera permission denied");
        }
        return null;
    }

    private static Bitmap newFrame() {
        Bitmap frame = Bitmap.createBitmap(FRAME_WIDTH, FRAME_HEIGHT, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GRAY);
        return frame;
    }

    private static Paint paint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        return paint;
    }

    private interface Answer {
        void onResult(HVError error, HVResponse response);
    }

    /** Saves the crop (and the whole frame if asked) and answers with their paths. */
    private static void answer(Context context, Bitmap frame, Rect crop, boolean saveFull, Answer handler) {
        try {
            File dir = new File(context.getFilesDir(), "hv");
            String image = save(Bitmap.createBitmap(frame, crop.left, crop.top, crop.width(), crop.height()), dir);
            String full = saveFull ? save(frame, dir) : null;
            handler.onResult(null, new HVResponse(image, full, null, null));
        } catch (IOException e) {
            handler.onResult(new HVError(HVError.STORAGE_ERROR, String.valueOf(e.getMessage())), null);
        }
    }

    private static String save(Bitmap bitmap, File dir) throws IOException {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        File file = File.createTempFile("capture_", ".jpg", dir);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }
}

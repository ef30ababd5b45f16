/*
 * Drives a scan on the main thread through a message loop paired with a background decode thread.
 * The constructor starts the preview and asks CameraManager for one frame, which is delivered to
 * the decode thread. A failed decode posts MSG_DECODE_FAILED back here, which requests the next
 * frame, while each focus completion posts MSG_AUTO_FOCUS, which focuses again. The first success
 * stops both loops and hands the result and a thumbnail to the capture screen; quitSynchronously
 * ends them from outside.
 */
package com.melrerex.gzmetro.util.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.melrerex.gzmetro.module.Scan.activity.MipcaActivityCapture;
import com.melrerex.gzmetro.util.zxing.camera.CameraManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * Runs the scan: keeps the preview focused, decodes preview frames on a background thread and
 * hands the first code found to the capture screen.
 */
public final class CaptureActivityHandler extends Handler {

    /**
     * Codes shared by both handlers: MSG_DECODE and MSG_QUIT go to the decode thread, the rest to
     * this main-thread handler.
     */
    private static final int MSG_AUTO_FOCUS = 1;
    private static final int MSG_DECODE = 2;
    private static final int MSG_DECODE_SUCCEEDED = 3;
    private static final int MSG_DECODE_FAILED = 4;
    private static final int MSG_QUIT = 5;

    private final MipcaActivityCapture activity;
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    private boolean running;

    public CaptureActivityHandler(MipcaActivityCapture activity, ArrayList<BarcodeFormat> decodeFormats, String characterSet) {
        // Main looper, so handleDecode and drawViewfinder run on the UI thread.
        super(Looper.getMainLooper());
        this.activity = activity;
        final MultiFormatReader reader = new MultiFormatReader();
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // With no formats given, QR, Code 128, EAN-13 and Data Matrix are tried.
        Collection<BarcodeFormat> formats = decodeFormats == null || decodeFormats.isEmpty()
                ? EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_128, BarcodeFormat.EAN_13, BarcodeFormat.DATA_MATRIX)
                : decodeFormats;
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
        decodeThread = new HandlerThread("scan-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == MSG_QUIT) {
                    // Quitting this looper ends the decode thread, which quitSynchronously waits
                    // for.
                    Looper.myLooper().quit();
                } else if (message.what == MSG_DECODE) {
                    decode(reader, (byte[]) message.obj, message.arg1, message.arg2);
                }
            }
        };
        // Set before the first frame is requested so that its replies are not dropped by
        // handleMessage.
        running = true;
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    private void decode(MultiFormatReader reader, byte[] data, int width, int height) {
        // The preview comes landscape; turn it to portrait before decoding.
        byte[] rotated = new byte[data.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Only the width×height luminance bytes are turned a quarter clockwise, e.g. with
                // width 4 and height 2 the pixel at x 1, y 0 moves to index 1*2+2-0-1 = 3, row 1
                // column 1 of the 2-wide portrait frame.
                rotated[x * height + height - y - 1] = data[x + y * width];
            }
        }
        Result result = null;
        // Width and height are swapped because the rotated frame is portrait.
        PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(rotated, height, width);
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            result = null;
        } finally {
            // Clears the state kept by decodeWithState whether or not decoding succeeded.
            reader.reset();
        }
        if (result != null) {
            int[] pixels = source.renderThumbnail();
            Bitmap barcode = Bitmap.createBitmap(pixels, source.getThumbnailWidth(), source.getThumbnailHeight(),
                    Bitmap.Config.ARGB_8888);
            // Runs on the decode thread and posts to this main-thread handler.
            obtainMessage(MSG_DECODE_SUCCEEDED, new Object[]{result, barcode}).sendToTarget();
        } else {
            obtainMessage(MSG_DECODE_FAILED).sendToTarget();
        }
    }

    @Override
    public void handleMessage(Message message) {
        // After success or quitSynchronously, late focus and decode replies are dropped, which
        // ends both loops.
        if (!running) {
            return;
        }
        switch (message.what) {
            case MSG_AUTO_FOCUS:
                // CameraManager posts this message 1500 ms after each focus, so focusing repeats
                // while running.
                CameraManager.get().requestAutoFocus(this, MSG_AUTO_FOCUS);
                break;
            case MSG_DECODE_SUCCEEDED:
                // Cleared first so that no further frame or focus is requested after the result is
                // handed over.
                running = false;
                Object[] decoded = (Object[]) message.obj;
                activity.handleDecode((Result) decoded[0], (Bitmap) decoded[1]);
                break;
            case MSG_DECODE_FAILED:
                // A failed frame asks for the next one, so decoding repeats until a code is found.
                CameraManager.get().requestPreviewFrame(decodeHandler, MSG_DECODE);
                break;
            default:
                break;
        }
    }

    /**
     * Stops decoding and waits (at most half a second) for the decode thread to end.
     */
    public void quitSynchronously() {
        // Cleared first so messages already queued here are ignored.
        running = false;
        CameraManager.get().stopPreview();
        decodeHandler.obtainMessage(MSG_QUIT).sendToTarget();
        try {
            decodeThread.join(500);
        } catch (InterruptedException e) {
            // Restores the interrupt flag rather than losing it.
            Thread.currentThread().interrupt();
        }
        // Drops replies still queued here; MSG_DECODE is queued on the decode handler, not this
        // one.
        removeMessages(MSG_DECODE_SUCCEEDED);
        removeMessages(MSG_DECODE_FAILED);
        removeMessages(MSG_AUTO_FOCUS);
    }

    /**
     * One frame request and one focus request start the decode and focus loops.
     */
    private void restartPreviewAndDecode() {
        CameraManager.get().requestPreviewFrame(decodeHandler, MSG_DECODE);
        CameraManager.get().requestAutoFocus(this, MSG_AUTO_FOCUS);
        activity.drawViewfinder();
    }
}

// Stand-in for com.budiyev.android:code-scanner (not served here): takes the first camera's
// preview frames (NV21, so the first width*height bytes are the luminance) and decodes them with
// zxing; a frame holding a code goes to the decode callback.
package com.budiyev.android.codescanner;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

@SuppressWarnings("deprecation")
public final class CodeScanner {
    private final MultiFormatReader reader = new MultiFormatReader();
    private DecodeCallback decodeCallback;
    private Camera camera;

    /**
     * Both arguments are ignored in this stub, so no camera picture ever appears in the view,
     * unlike the library, whose scanner shows its preview inside the given view.
     */
    public CodeScanner(@NonNull Context context, @NonNull CodeScannerView view) {
    }

    public void setDecodeCallback(@Nullable DecodeCallback decodeCallback) {
        this.decodeCallback = decodeCallback;
    }

    public void startPreview() {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            Log.e("CodeScanner", "camera: " + e.getMessage());
            return;
        }
        final Camera.Size size = camera.getParameters().getPreviewSize();
        camera.setPreviewCallback((frame, c) -> decode(frame, size.width, size.height));
        camera.startPreview();
    }

    public void releaseResources() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void decode(byte[] frame, int width, int height) {
        Result result;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(frame, width, height, 0, 0, width, height, false))));
        } catch (ReaderException e) {
            return;
        } finally {
            reader.reset();
        }
        if (decodeCallback != null) {
            decodeCallback.onDecoded(result);
        }
    }
}

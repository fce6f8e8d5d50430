// Stand-in for the camera scanner module's PreviewHelper: there is no camera here, so the preview is the
// picture file named by the Java system property rensanex.scanner.image. When the preview starts
// (onResume) the picture is decoded with zxing (scan type 1: QR codes only; any other: every format) and
// the Result is handed to the listener on the main looper; a picture with no code gives nothing.
package com.yt.android.zxing.camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.yt.android.zxing.callback.OnDecodedResultListener;
import com.yt.android.zxing.view.ViewfinderView;

public class PreviewHelper {
    private static final String TAG = "PreviewHelper";
    private final Handler main = new Handler(Looper.getMainLooper());
    private int scanType;
    private Reader reader;
    private ViewfinderView viewfinderView;
    private OnDecodedResultListener listener;

    public void setScanType(int scanType) {
        this.scanType = scanType;
    }

    /** No camera to tie to the activity. */
    public void setActivity(Activity activity) {
    }

    /** No preview frames to draw on the surface. */
    public void setSurfaceHolder(SurfaceHolder holder) {
    }

    public void setViewfinderView(ViewfinderView viewfinderView) {
        this.viewfinderView = viewfinderView;
    }

    public void setOnDecodedResultListener(OnDecodedResultListener listener) {
        this.listener = listener;
    }

    public void onCreate() {
        reader = scanType == 1 ? new QRCodeReader() : new MultiFormatReader();
    }

    public void onResume() {
        String path = System.getProperty("rensanex.scanner.image");
        Bitmap bitmap = null;
        if (path != null) {
            try (java.io.InputStream in = new java.io.FileInputStream(path)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (java.io.IOException e) {
                Log.w(TAG, "cannot read " + path);
            }
        }
        if (bitmap == null) {
            Log.w(TAG, "no picture to scan: " + path);
            return;
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        final Result result;
        try {
            result = reader.decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))));
        } catch (ReaderException e) {
            Log.w(TAG, "no code in " + path);
            return;
        }
        if (viewfinderView != null) {
            viewfinderView.drawResultBitmap(bitmap);
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDecodedResult(result);
                }
            }
        });
    }

    public void onPause() {
        main.removeCallbacksAndMessages(null);
    }

    public void onDestroy() {
        onPause();
        listener = null;
        viewfinderView = null;
    }
}

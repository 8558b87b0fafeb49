package com.elnoro.Crop;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;

import java.io.Closeable;

public class Util {

    private Util() {
    }

    /**
     * Returns the bitmap turned clockwise by degrees. A turned copy replaces the source, which is
     * recycled; 0 degrees returns the source itself.
     */
    public static Bitmap rotateImage(Bitmap b, int degrees) {
        if (degrees != 0 && b != null) {
            Matrix m = new Matrix();
            m.setRotate(degrees, b.getWidth() / 2F, b.getHeight() / 2F);
            Bitmap b2 = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
            if (b != b2) {
                b.recycle();
                b = b2;
            }
        }
        return b;
    }

    /**
     * Returns a new targetWidth x targetHeight bitmap with the source scaled to fill it and
     * centred. When scaleUp is false a source smaller on a side is not enlarged. The source is
     * never recycled here.
     */
    public static Bitmap transform(Matrix scaler, Bitmap source, int targetWidth, int targetHeight, boolean scaleUp) {
        float scale = Math.max((float) targetWidth / source.getWidth(), (float) targetHeight / source.getHeight());
        if (!scaleUp) {
            scale = Math.min(scale, 1F);
        }
        scaler.setScale(scale, scale);
        scaler.postTranslate((targetWidth - source.getWidth() * scale) / 2F, (targetHeight - source.getHeight() * scale) / 2F);
        Bitmap b = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        new Canvas(b).drawBitmap(source, scaler, null);
        return b;
    }

    /**
     * Runs job on its own thread while a progress dialog shows. The dialog is dismissed through
     * handler, on the handler's thread, once the job has ended.
     */
    public static void startBackgroundJob(MonitoredActivity activity, String title, String message,
            final Runnable job, final Handler handler) {
        final ProgressDialog dialog = ProgressDialog.show(activity, title, message, true, false);
        new Thread(new Runnable() {
            public void run() {
                try {
                    job.run();
                } finally {
                    handler.post(new Runnable() {
                        public void run() {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                }
            }
        }).start();
    }

    public static void closeSilently(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (Throwable t) {
            // do nothing
        }
    }
}

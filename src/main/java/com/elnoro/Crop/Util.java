package com.elnoro.Crop;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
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
     * Returns a targetWidth x targetHeight bitmap. The source is scaled to fill it and its centre
     * is kept. When scaleUp is false and the source is smaller on a side, it is not enlarged but
     * centred on a blank bitmap of the target size. The source is never recycled here.
     */
    public static Bitmap transform(Matrix scaler, Bitmap source, int targetWidth, int targetHeight, boolean scaleUp) {
        int deltaX = source.getWidth() - targetWidth;
        int deltaY = source.getHeight() - targetHeight;
        if (!scaleUp && (deltaX < 0 || deltaY < 0)) {
            Bitmap b2 = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b2);
            int srcX = Math.max(0, deltaX / 2);
            int srcY = Math.max(0, deltaY / 2);
            Rect src = new Rect(srcX, srcY, srcX + Math.min(targetWidth, source.getWidth()),
                    srcY + Math.min(targetHeight, source.getHeight()));
            int dstX = (targetWidth - src.width()) / 2;
            int dstY = (targetHeight - src.height()) / 2;
            Rect dst = new Rect(dstX, dstY, dstX + src.width(), dstY + src.height());
            c.drawBitmap(source, src, dst, null);
            return b2;
        }

        float scale = Math.max((float) targetWidth / source.getWidth(), (float) targetHeight / source.getHeight());
        scaler.setScale(scale, scale);
        Bitmap b1 = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), scaler, true);
        int x = Math.max(0, (b1.getWidth() - targetWidth) / 2);
        int y = Math.max(0, (b1.getHeight() - targetHeight) / 2);
        Bitmap b2 = Bitmap.createBitmap(b1, x, y, targetWidth, targetHeight);
        if (b1 != source && b1 != b2) {
            b1.recycle();
        }
        return b2;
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

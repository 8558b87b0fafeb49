/*
 * Robolectric tests of the crop screen, driven through its buttons and touch events. Each test
 * writes a synthetic screenshot whose pixel colours encode their own coordinates and opens it in
 * CropActivity. It then runs the main looper, waits for the background save and reads the written
 * file back, so a saved pixel shows exactly which source pixel it came from. Preferences such as
 * pro mode and status-bar removal are set before the screen opens. Dialogs, toasts, notifications
 * and started activities are checked through Robolectric shadows.
 */
package com.elnoro.Crop;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.elnoro.classes.RankActivity;
import com.elnoro.screenshot.R;
import com.elnoro.utils.util_bitmap;
import com.elnoro.utils.util_files;
import com.elnoro.utils.util_screen;
import com.elnoro.utils.util_sharedprf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropActivityTest {
    /**
     * Both sizes stay under 256, so red = x and green = y each fit one channel without wrapping.
     */
    static final int W = 200, H = 250;
    File m_File;
    ActivityController<CropActivity> m_C;
    CropActivity m_A;

    // A W x H PNG screenshot whose pixel (x, y) is rgb(x, y, 255), opened as the watch service opens it.
    void start() throws Exception {
        // Written into the input folder the preferences point at, which is created if absent.
        File dir = util_files.GetFolderInput();
        dir.mkdirs();
        m_File = new File(dir, "Screenshot_1.png");
        Bitmap b = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < W; x++)
            for (int y = 0; y < H; y++)
                b.setPixel(x, y, Color.rgb(x, y, 255));
        FileOutputStream out = new FileOutputStream(m_File);
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The output path equals the input, so the save overwrites this same file.
        open(m_File.getPath());
    }

    void open(String path) {
        open(path, path);
    }

    /**
     * Launches the crop screen for path with a 1:1 aspect and scaling off. setup() takes it
     * through create, start, resume and becoming visible, and idle() then runs what it posted.
     */
    void open(String path, String out) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class)
                .putExtra("image-path-out", out).putExtra("image-path", path)
                .putExtra("scale", false).putExtra("aspectX", 1).putExtra("aspectY", 1);
        m_C = Robolectric.buildActivity(CropActivity.class, i).setup();
        m_A = m_C.get();
        idle();
    }

    // Whole image, Next, Save: the share view.
    void share() throws Exception {
        start();
        click(R.id.id_crop_save);
        click(R.id.id_crop_next_save);
    }

    /**
     * Runs every task queued on the paused main looper; clicks and touches call it so their
     * effects are visible to the assertions.
     */
    static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    void click(int id) {
        m_A.findViewById(id).performClick();
        idle();
    }

    // Down at the first point, moves through the middle ones, up at the last.
    static void touch(View v, float... xy) {
        // Coordinates come in x, y pairs in the view's own pixels; a single pair sends only DOWN,
        // since the first check wins.
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, xy[i], xy[i + 1], 0));
        }
        idle();
    }

    // The save job runs on its own thread; its progress dialog goes once the file is written.
    Bitmap saved() throws Exception {
        // If the latest dialog is not a progress dialog, for example an upgrade prompt, the file
        // is read at once.
        Dialog d = ShadowDialog.getLatestDialog();
        while (d instanceof ProgressDialog && d.isShowing()) {
            // The sleep gives the save thread time to run; idle then runs the dismiss it posts to
            // the main looper.
            Thread.sleep(10);
            idle();
        }
        return BitmapFactory.decodeFile(m_File.getPath());
    }

    Bitmap preview() {
        return ((BitmapDrawable) ((ImageView) m_A.findViewById(R.id.id_image_share)).getDrawable()).getBitmap();
    }

    // The picture lies wholly inside the area it is drawn in.
    void assertInside(int id) {
        // The view's bounds are in its parent's coordinates, so they are compared with the
        // parent's own size.
        View v = m_A.findViewById(id), area = (View) v.getParent();
        assertTrue(v.getLeft() >= 0 && v.getTop() >= 0 && v.getRight() <= area.getWidth()
                && v.getBottom() <= area.getHeight());
    }

    String str(int id) {
        return m_A.getString(id);
    }

    static String title() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    /**
     * Counts the notifications the app has posted and not cancelled.
     */
    static int notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).size();
    }

    // JPEG is lossy: each channel within 24.
    static void assertColor(int e, int a) {
        assertTrue(Integer.toHexString(e) + " / " + Integer.toHexString(a),
                Math.abs(Color.red(e) - Color.red(a)) < 24 && Math.abs(Color.green(e) - Color.green(a)) < 24
                        && Math.abs(Color.blue(e) - Color.blue(a)) < 24);
    }

    @Test
    public void WholeImageSaveRemovesStatusBarTopOrBottom() throws Exception {
        util_sharedprf.SetBooleanSharedPreferences(R.string.PRF_IS_REMOVE_STATUS_BAR, true);
        // Type 0 takes the bar from the top and type 1 from the bottom; each pass opens a fresh
        // screen.
        for (int type = 0; type < 2; type++) {
            util_sharedprf.SetSharedPreferences(R.string.PRF_REMOVE_STATUS_BAR_LOCATION, "" + type);
            start();
            int bar = util_screen.getStatusBarHeight(m_A, type);
            assertTrue(bar > 0);
            click(R.id.id_crop_save);
            assertEquals(H - bar, preview().getHeight());
            assertInside(R.id.id_image_share);
            assertFalse(m_A.findViewById(R.id.id_crop_hand_ins).isShown());
            click(R.id.id_crop_next_save);
            Bitmap b = saved();
            assertEquals(W, b.getWidth());
            assertEquals(H - bar, b.getHeight());
            // Row 0 of the result: with the top bar removed it came from source row bar, so green
            // is bar; with the bottom bar removed it is source row 0.
            assertColor(Color.rgb(50, type == 0 ? bar : 0, 255), b.getPixel(50, 0));
            assertEquals(1, notifications());
            assertEquals(View.VISIBLE, m_A.findViewById(R.id.id_crop_share_ly).getVisibility());
        }
    }

    @Test
    public void FrameDragMovesAndResizesThenSaveWritesTheRegion() throws Exception {
        start();
        click(R.id.id_crop_rect);
        CropImageView v = (CropImageView) m_A.findViewById(R.id.image);
        HighlightView hv = v.mHighlightViews.get(0);
        // The default frame is inset by a tenth on each side: 20 of 200 and 25 of 250.
        assertEquals(new Rect(20, 25, 180, 225), hv.getCropRect());
        // Dragged from inside far up-left: it moves and stops at the image's corner, same size.
        float[] p = {100, 125, 160, 100};
        // (100, 125) is the frame's centre and (160, 100) the middle of its right edge after the
        // move, both in bitmap pixels, mapped here to view pixels.
        v.getImageMatrix().mapPoints(p);
        // One move of 500 view pixels puts the frame far outside the image; moveInside pushes it
        // back to left 0 and top 0, keeping its 160 x 200 size.
        touch(v, p[0], p[1], p[0] - 500, p[1] - 500, p[0] - 500, p[1] - 500);
        assertEquals(new Rect(0, 0, 160, 200), hv.getCropRect());
        // The right edge dragged 40 px inwards narrows the frame by 40 on both sides.
        float d = 40 * v.getImageMatrix().mapRadius(1);
        // mapRadius(1) is view pixels per bitmap pixel, so d is 40 bitmap pixels; growBy insets
        // both sides by 40, turning (0, 0, 160, 200) into (40, 0, 120, 200).
        touch(v, p[2], p[3], p[2] - d, p[3], p[2] - d, p[3]);
        assertEquals(new Rect(40, 0, 120, 200), hv.getCropRect());
        click(R.id.id_crop_save);
        assertEquals(80, preview().getWidth());
        click(R.id.id_crop_next_save);
        Bitmap b = saved();
        assertEquals(80, b.getWidth());
        assertEquals(200, b.getHeight());
        // Saved pixel (0, 0) came from source (40, 0) and (79, 199) from (119, 199), which checks
        // both the region's offset and its size.
        assertColor(Color.rgb(40, 0, 255), b.getPixel(0, 0));
        assertColor(Color.rgb(119, 199, 255), b.getPixel(79, 199));

        // The square tool keeps its aspect: the bottom edge dragged up shrinks both sides.
        start();
        click(R.id.id_crop_rect);
        click(R.id.id_crop_tool_square);
        v = (CropImageView) m_A.findViewById(R.id.image);
        hv = v.mHighlightViews.get(0);
        // The square tool gives a 200 x 200 square centred in the height: (250 - 200) / 2 = 25
        // from the top.
        assertEquals(new Rect(0, 25, 200, 225), hv.getCropRect());
        p = new float[] {100, 225};
        v.getImageMatrix().mapPoints(p);
        d = 50 * v.getImageMatrix().mapRadius(1);
        // A bottom-edge drag of -50 makes growBy's dy -50 and, with the aspect kept, dx -50 too,
        // so each side moves in by 50: (50, 75, 150, 175).
        touch(v, p[0], p[1], p[0], p[1] - d, p[0], p[1] - d);
        assertEquals(new Rect(50, 75, 150, 175), hv.getCropRect());
        // A hidden frame takes no touch.
        click(R.id.id_crop_full);
        // Fetched again after the full-image tool hides the frame; the drag that follows must
        // leave its rectangle unchanged.
        hv = v.mHighlightViews.get(0);
        Rect r = hv.getCropRect();
        touch(v, p[0], p[1], p[0] - 50, p[1] - 50, p[0] - 50, p[1] - 50);
        assertEquals(r, hv.getCropRect());
    }

    @Test
    public void CircleSavesOnlyInProWithCornersCleared() throws Exception {
        start();
        click(R.id.id_crop_rect);
        click(R.id.id_crop_tool_circle);
        click(R.id.id_crop_save);
        click(R.id.id_crop_next_save);
        // Without pro, saving shows the circle upgrade prompt.
        assertEquals(str(R.string.S_UPGRADE_CIRCLE_MSG_T), title());
        // Still 250 rows tall, so the 200 x 200 crop was not written over it.
        assertEquals(H, BitmapFactory.decodeFile(m_File.getPath()).getHeight());

        util_sharedprf.SetBooleanSharedPreferences(R.string.PRF_IS_PRO, true);
        // Once pro is set, the same button saves the square crop.
        click(R.id.id_crop_next_save);
        Bitmap b = saved();
        assertEquals(200, b.getWidth());
        assertEquals(200, b.getHeight());
        // Output (100, 100) is source (100, 125), which adds the square's 25-row top offset; the
        // corners lie outside the inscribed circle and come out black.
        assertColor(Color.rgb(100, 125, 255), b.getPixel(100, 100));
        assertColor(Color.BLACK, b.getPixel(3, 3));
        assertColor(Color.BLACK, b.getPixel(196, 196));
    }

    @Test
    public void HandCropSavesPngTransparentOutsideTheOutlineInPro() throws Exception {
        // Status-bar removal on: the Whole tab shows its row and the image loses its top rows.
        util_sharedprf.SetBooleanSharedPreferences(R.string.PRF_IS_REMOVE_STATUS_BAR, true);
        start();
        // Height of the top status bar, the rows the picture has lost; it is added back when
        // cut-out pixels are mapped to the screenshot.
        int bar = util_screen.getStatusBarHeight(m_A, 0);
        click(R.id.id_crop_rect);
        click(R.id.id_crop_hand);
        click(R.id.id_crop_save);
        // Saving before any outline is traced only shows a toast.
        assertEquals(str(R.string.S_NO_HAND_CROP_MSG_S), ShadowToast.getTextOfLatestToast());

        // The tracing canvas lies over the picture.
        View f = m_A.findViewById(R.id.id_photo_finger_draw);
        ImageView v = m_A.findViewById(R.id.image);
        RectF r = new RectF(v.getDrawable().getBounds());
        v.getImageMatrix().mapRect(r);
        // Moved from the image view's coordinates into the tracing view's so both rectangles share
        // an origin; the 2-pixel margin allows for rounding.
        r.offset(v.getX() - f.getX(), v.getY() - f.getY());
        assertTrue(r.toShortString(), Math.abs(r.left) <= 2 && Math.abs(r.top) <= 2
                && Math.abs(r.right - f.getWidth()) <= 2 && Math.abs(r.bottom - f.getHeight()) <= 2);

        // A right triangle traced over the picture's (20, 20), (180, 20), (20, 200): its upper
        // left half is inside.
        float[] p = {20, 20, 180, 20, 20, 200};
        v.getImageMatrix().mapPoints(p);
        for (int i = 0; i < p.length; i++)
            p[i] += (i % 2 == 0 ? v.getX() - f.getX() : v.getY() - f.getY());
        // Down at (20, 20), a move to (180, 20), up at (20, 200); the side that closes the outline
        // is the hypotenuse.
        touch(f, p);
        click(R.id.id_crop_save);
        Bitmap b = preview();
        // At three quarters across and down the bounding box, 0.75 + 0.75 = 1.5 > 1, so the point
        // lies beyond the hypotenuse and is transparent.
        assertEquals(0, Color.alpha(b.getPixel(b.getWidth() * 3 / 4, b.getHeight() * 3 / 4)));
        click(R.id.id_crop_next_save);
        assertEquals(str(R.string.S_UPGRADE_HAND_MSG_T), title());

        util_sharedprf.SetBooleanSharedPreferences(R.string.PRF_IS_PRO, true);
        click(R.id.id_crop_next_save);
        b = saved();
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(m_File.getPath(), o);
        // Written as PNG, so the transparency survives.
        assertEquals("image/png", o.outMimeType);
        // The cut-out's edges lie on the traced ones, widened by the stroke; its pixel (x, y)
        // came from (left + x, top + y + bar) of the screenshot.
        int x = b.getWidth() / 4, y = b.getHeight() / 4, c = b.getPixel(x, y);
        // Reverses the colour code: red gives the source column, and green gives the source row
        // less the bar, which is the picture row. Then left + width and top + height should reach
        // 180 and 200.
        int left = Color.red(c) - x, top = Color.green(c) - y - bar;
        assertEquals(20, left, 5);
        assertEquals(20, top, 5);
        assertEquals(180, left + b.getWidth(), 5);
        assertEquals(200, top + b.getHeight(), 5);
        // A quarter across and down is inside the triangle (0.25 + 0.25 < 1), so it is opaque;
        // three quarters is again transparent.
        assertEquals(255, Color.alpha(c));
        assertEquals(0, Color.alpha(b.getPixel(b.getWidth() * 3 / 4, b.getHeight() * 3 / 4)));
    }

    @Test
    public void BoundingBoxGivesFirstColumnAndRowAndEmptyEdgeCounts() {
        Bitmap b = Bitmap.createBitmap(10, 8, Bitmap.Config.ARGB_8888);
        b.setPixel(2, 3, Color.RED);
        b.setPixel(6, 5, Color.BLUE);
        // Pixels at (2, 3) and (6, 5) on a new transparent 10 x 8 bitmap with background 0 give
        // left 2, top 3, right 10 - 1 - 6 = 3 and bottom 8 - 1 - 5 = 2.
        assertEquals(new Rect(2, 3, 3, 2), util_bitmap.cropBitmapToBoundingBox(b, 0));
    }

    @Test
    public void DrawStrokesInTheChosenColourAreSaved() throws Exception {
        // share() leaves the screen on its share view with the whole image saved.
        share();
        assertInside(R.id.id_image_share);
        click(R.id.id_crop_edit);
        assertInside(R.id.id_photo_finger_paint);
        click(R.id.id_crop_draw_save);
        // Saving with no strokes only shows a toast.
        assertEquals(str(R.string.S_NO_DRAWING_MSG_S), ShadowToast.getTextOfLatestToast());

        click(R.id.id_crop_color4);
        View f = m_A.findViewById(R.id.id_photo_finger_paint);
        // y is the vertical middle of the drawing view; the band covers 6 view pixels either side
        // of it, from x = 5 to w - 5.
        int w = f.getWidth(), y = f.getHeight() / 2;
        // Three overlapping strokes make a band wide enough for JPEG to keep its colour.
        touch(f, 5, y - 6, w - 5, y - 6, w - 5, y, 5, y, 5, y + 6, w - 5, y + 6);
        click(R.id.id_crop_draw_save);
        Bitmap b = saved();
        // The picture's centre lies under the band and takes the chosen colour; row 20 is far
        // above it and keeps its source colour.
        assertColor(0xffe62033, b.getPixel(W / 2, H / 2));
        assertColor(Color.rgb(100, 20, 255), b.getPixel(100, 20));
    }

    @Test
    public void ShareViewSharesHidesAsksOnBackAndDeletes() throws Exception {
        share();
        // One notification is up after the save.
        assertEquals(1, notifications());
        // A free user sees the ad banner under the share view.
        ViewGroup ads = m_A.findViewById(R.id.id_ly_ads);
        assertTrue(ads.isShown() && ads.getChildCount() > 0);
        // The close button's label fits on one line.
        assertEquals(1, ((Button) m_A.findViewById(R.id.id_crop_close)).getLineCount());
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        click(R.id.id_crop_share);
        // The share button starts a chooser whose wrapped send intent carries the saved file's URI
        // as its stream.
        Intent i = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, i.getAction());
        Intent s = i.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(m_File), s.getParcelableExtra(Intent.EXTRA_STREAM));

        // From here on, Robolectric checks that each started activity resolves.
        app.checkActivities(true);
        click(R.id.id_crop_hide);
        assertEquals(str(R.string.HIDE_MSG_T), title());

        // Back opens a confirmation dialog instead of finishing.
        m_A.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals(str(R.string.END_MSG_T), title());
        assertFalse(m_A.isFinishing());

        click(R.id.id_crop_delete);
        assertEquals(str(R.string.S_DELETE_MSG_T), title());
        // Confirming the delete removes the file, hands its path to the media scanner, cancels the
        // notification and finishes the screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(m_File.exists());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(m_File.getPath()));
        assertEquals(0, notifications());
        assertTrue(m_A.isFinishing());
    }

    // Without an output path the crop is written over the input, and delete removes that file.
    @Test
    public void WithoutOutputPathTheInputIsSavedAndDeleted() throws Exception {
        start();
        // Reopened on the same file with a null output path.
        open(m_File.getPath(), null);
        click(R.id.id_crop_save);
        click(R.id.id_crop_next_save);
        click(R.id.id_crop_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(m_File.exists());
        assertTrue(m_A.isFinishing());
    }

    @Test
    public void CloseOpensTheRatingScreenEverySecondClose() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (int n = 1; n <= 2; n++) {
            share();
            // Each pass opens a new screen; every started activity is drained so that only this
            // close's intents are checked.
            click(R.id.id_crop_close);
            assertTrue(m_A.isFinishing());
            boolean rank = false;
            for (Intent i; (i = app.getNextStartedActivity()) != null; )
                rank |= i.getComponent().getClassName().equals(RankActivity.class.getName());
            // The rating screen opens on the second close only, so the close count outlives each
            // screen.
            assertEquals(n == 2, rank);
        }
    }

    // The app's clock is Robolectric's only where its classes are instrumented.
    @Test
    @Config(instrumentedPackages = "com.elnoro.Crop")
    public void PausedLongerThanTwoMinutesClosesOnReturn() throws Exception {
        start();
        m_C.pause();
        // A one-minute pause stays within the limit; the three-minute pause that follows exceeds
        // two minutes and closes the screen on resume.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(1));
        m_C.resume();
        assertFalse(m_A.isFinishing());
        m_C.pause();
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(3));
        m_C.resume();
        assertTrue(m_A.isFinishing());
    }

    @Test
    public void MissingImageClosesTheScreen() {
        open(new File(util_files.GetFolderInput(), "none.png").getPath());
        // A path with no file gives this toast, and the screen closes.
        assertEquals("Bitmap Null ...", ShadowToast.getTextOfLatestToast());
        assertTrue(m_A.isFinishing());
    }
}

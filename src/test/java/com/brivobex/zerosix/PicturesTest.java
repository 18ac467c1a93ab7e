/*
 * Covers importing, loading and saving pictures, each started by an Engine utility message or a
 * picker result. Pictures enter Engine through command 28, where arg2 is a pixel index or a
 * negative status, and leave through command 29, which gives width, height and pixels. drain waits
 * for the tasks on AsyncTask's serial executor before the calls are checked.
 */
package com.brivobex.zerosix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.brivobex.zerosix.engine.Engine;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class PicturesTest extends GameTest {

    private static final Uri PICKED = Uri.parse("content://pictures/1");

    @Test
    public void importStoresFullAndSmallPicture() throws Exception {
        launch();
        byte[] picture = png(Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888));
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(PICKED, () -> new ByteArrayInputStream(picture));
        pick(Activity.RESULT_OK);
        // A good import reports -2 and then -3 in arg2 as its first two command 28 calls.
        assertEquals(List.of(-2, -3), List.of(calls(28).get(0)[2], calls(28).get(1)[2]));
        Bitmap high = BitmapFactory.decodeFile(new File(activity.getFilesDir(), "imagehi.png").getPath());
        Bitmap low = BitmapFactory.decodeFile(new File(activity.getFilesDir(), "image.png").getPath());
        // The full size goes to imagehi.png and a half-size copy, 800 × 600, to image.png.
        assertEquals(List.of(1600, 1200, 800, 600), List.of(high.getWidth(), high.getHeight(), low.getWidth(), low.getHeight()));
    }

    @Test
    public void loadSendsStoredPixels() throws Exception {
        launch();
        // image.png is 2 × 2 with four distinct colours and imagehi.png is 1 × 1, so each load's
        // pixels can be told apart.
        store("image.png", 2, 0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0xFFFFFFFF);
        store("imagehi.png", 1, 0xFF102030);
        Engine.utilityMessage = 99;
        tick();
        drain();
        // Header height * 65536 + width on the first pixel only; index x + y * width.
        assertArrayEquals(new int[] {28, 0xFFFF0000, 0, 2 * 65536 + 2}, calls(28).get(0));
        // Index 1 is x 1, y 0, and only the first pixel carries the header, so arg3 is 0 here.
        assertArrayEquals(new int[] {28, 0xFF00FF00, 1, 0}, calls(28).get(1));
        assertArrayEquals(new int[] {28, 0xFFFFFFFF, 3, 0}, calls(28).get(3));
        assertTrue(called(20, 1));

        // Message 94 loads imagehi.png; its one pixel follows the four already recorded, with
        // header 1 × 65536 + 1.
        Engine.utilityMessage = 94;
        tick();
        drain();
        assertArrayEquals(new int[] {28, 0xFF102030, 0, 65536 + 1}, calls(28).get(4));
    }

    @Test
    public void saveWritesEachKindAndScansIt() throws Exception {
        launch();
        Engine.width = 2;
        Engine.height = 1;
        // Command 29 with arg1 2 hands each pixel back with red and blue swapped and alpha
        // dropped, so 0xFFFF8040 comes out as 0x4080FF.
        Engine.picture = new int[] {0xFFFF8040, 0xFF102030};
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // Messages 97, 96, 95 and 93 save, in that order, a public JPG, a public PNG, image.png
        // and imagehi.png, as the scan broadcasts below show.
        for (int message : new int[] {97, 96, 95, 93}) {
            Engine.utilityMessage = message;
            tick();
            drain();
        }
        assertEquals(4, calls(29).stream().filter(call -> call[1] == 3).count());
        // Public files are named with an underscore, eight digits, an underscore and six digits
        // before the extension.
        File jpg = pictures.listFiles((dir, name) -> name.matches(".*_\\d{8}_\\d{6}\\.jpg"))[0];
        File png = pictures.listFiles((dir, name) -> name.matches(".*_\\d{8}_\\d{6}\\.png"))[0];
        List<File> saved = List.of(jpg, png, new File(activity.getFilesDir(), "image.png"),
                new File(activity.getFilesDir(), "imagehi.png"));
        List<Intent> scans = shadowOf(activity.getApplication()).getBroadcastIntents();
        for (int i = 0; i < 4; i++) {
            assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scans.get(i).getAction());
            assertEquals("file://" + saved.get(i).getPath(), scans.get(i).getDataString());
            Bitmap bitmap = BitmapFactory.decodeFile(saved.get(i).getPath());
            assertEquals(2, bitmap.getWidth());
            if (i > 0) { // The JPG is lossy.
                // The lossless files keep every pixel, alpha included, once the channel swap is
                // undone.
                assertArrayEquals(Engine.picture, new int[] {bitmap.getPixel(0, 0), bitmap.getPixel(1, 0)});
            }
        }
        assertEquals(4, calls(20).size());
    }

    @Test
    public void failuresReportToEngine() throws Exception {
        launch();
        // A cancelled pick, and a picked stream that is no picture.
        pick(Activity.RESULT_CANCELED);
        // A cancelled pick reports -4 first, with no -2 before it.
        assertArrayEquals(new int[] {28, 0, -4, 0}, calls(28).get(0));
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(PICKED, () -> new ByteArrayInputStream(new byte[] {1, 2, 3}));
        // Bytes 1, 2, 3 don't decode, so -2 is followed by -4 instead of -3.
        pick(Activity.RESULT_OK);
        assertEquals(List.of(-2, -4), List.of(calls(28).get(0)[2], calls(28).get(1)[2]));

        // No stored picture to load.
        Engine.calls.clear();
        Engine.utilityMessage = 99;
        tick();
        drain();
        // No image.png exists yet, so the load reports -1.
        assertArrayEquals(new int[] {28, 0, -1, 0}, calls(28).get(0));

        // A save whose file can't be written.
        new File(activity.getFilesDir(), "imagehi.png").mkdirs();
        Engine.width = 1;
        Engine.height = 1;
        Engine.picture = new int[] {0xFF000000};
        // Message 93 writes imagehi.png; the directory made in its place fails the write, which is
        // reported as command 29 with arg1 4 and never 3.
        Engine.utilityMessage = 93;
        tick();
        drain();
        assertTrue(called(29, 4) && !called(29, 3));
    }

    /** Utility message 98 opens the picker; the pick comes back with this result. */
    private void pick(int result) throws Exception {
        Engine.utilityMessage = 98;
        tick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // The picker is started for a result with this request code and wrapped in a chooser, and
        // message 98 is acknowledged.
        assertEquals(29292992, picker.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
        assertTrue(called(20, 1));
        // Clearing the calls makes calls(28).get(0) this pick's first report.
        Engine.calls.clear();
        shadowOf(activity).receiveResult(picker.intent, result, new Intent().setData(PICKED));
        drain();
    }

    private void store(String name, int width, int... pixels) throws Exception {
        // Pixels fill rows of the given width, and the height is the count over the width, so four
        // pixels at width 2 make 2 × 2.
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, pixels.length / width, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(new File(activity.getFilesDir(), name))) {
            out.write(png(bitmap));
        }
    }

    private static byte[] png(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so stored pixels decode back unchanged; the quality value has no effect
        // on PNG.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}

package exito.photo.frame.lavender.activity;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import exito.photo.frame.lavender.utils.AppState;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

/** Starts EditActivity as the host does, with FINAL_URI, and runs its photo load to the end. */
@RunWith(RobolectricTestRunner.class)
public abstract class EditorTestSupport {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected PausedExecutorService executor = new PausedExecutorService();
    protected ActivityController<EditActivity> controller;
    protected EditActivity activity;

    @Before
    public void overrideExecutor() {
        // Queues AsyncTask work until executor.runAll(); set before each test so the editor's load
        // never runs unasked.
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    @After
    public void closeEditor() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // shapeItems is static and outlives the activity, so clearing it keeps one test's shapes
        // out of the next.
        AppState.shapeItems.clear();
        executor.shutdownNow();
    }

    /** A photo of the given size, orange over its top half and blue below. */
    protected File writePhoto(String name, int width, int height) throws Exception {
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(240, 140, 40));
        int[] blue = new int[width * (height / 2)];
        Arrays.fill(blue, Color.BLUE);
        // Blue fills the last height / 2 rows; for height 5 that is rows 3 and 4, and orange keeps
        // rows 0 to 2.
        photo.setPixels(blue, 0, width, 0, height - height / 2, width, height / 2);
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG is lossy even at quality 100, so its colours only come close to those drawn.
            photo.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    protected EditActivity openEditor(String finalUri) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)
                .putExtra("FINAL_URI", finalUri);
        controller = Robolectric.buildActivity(EditActivity.class, intent).setup();
        activity = controller.get();
        // The load runs on the paused executor; its result then reaches the main thread, which
        // idle() runs.
        executor.runAll();
        idle();
        return activity;
    }

    /** Runs what is due on the main thread, the next layout pass included. */
    protected void idle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Taps list item N as a person would: scrolled into view, laid out, clicked. */
    protected void tapItem(int recyclerId, int position) {
        RecyclerView recycler = (RecyclerView) find(recyclerId);
        recycler.scrollToPosition(position);
        idle();
        // findViewHolderForAdapterPosition gives null for an item not yet laid out, hence the
        // scroll and idle first.
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** Touches the view at (x, y), moves by (dx, dy) when they are not 0, and lifts. */
    protected void touch(View view, float x, float y, float dx, float dy) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // With no movement this is a plain tap: down and up at the same point.
        if (dx != 0 || dy != 0) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        idle();
    }

    protected View find(int id) {
        return activity.findViewById(id);
    }
}

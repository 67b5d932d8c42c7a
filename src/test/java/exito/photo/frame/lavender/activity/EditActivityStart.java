package exito.photo.frame.lavender.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The program's start under Robolectric: opens EditActivity on the photo named by -Dphoto and writes
 * what the screen shows to target/edit-screen.png.
 * mvn -q test -Dtest=EditActivityStart -Dphoto=/path/photo.jpg
 */
public class EditActivityStart extends EditorTestSupport {

    @Test
    public void start() throws Exception {
        String photo = System.getProperty("photo");
        // Without a photo the run cannot start, so it fails early and shows the expected option.
        if (photo == null) {
            throw new IllegalArgumentException("name the photo file: -Dphoto=/path/photo.jpg");
        }
        // Made absolute so that a path relative to the folder Maven runs in still reaches the
        // editor whole.
        openEditor(new File(photo).getAbsolutePath());
        View screen = activity.getWindow().getDecorView();
        // The decor view must already be laid out, since zero sizes make createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // Relative to the working directory, which is the project root under Maven. The target
        // folder must exist.
        File out = new File("target/edit-screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("EditActivity on " + photo + ": screen written to " + out.getAbsolutePath());
    }
}

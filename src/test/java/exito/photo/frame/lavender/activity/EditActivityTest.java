package exito.photo.frame.lavender.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import exito.photo.frame.lavender.MitUtils.AdCounter;
import exito.photo.frame.lavender.R;
import exito.photo.frame.lavender.ShapeUtils.ShapeView;
import exito.photo.frame.lavender.utils.AppState;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

public class EditActivityTest extends EditorTestSupport {

    private Bitmap shownFrame() {
        return ((BitmapDrawable) ((ImageView) find(R.id.imageFrame)).getDrawable()).getBitmap();
    }

    private boolean isFrame(int drawableId) {
        return shownFrame().sameAs(BitmapFactory.decodeResource(activity.getResources(), drawableId));
    }

    private int itemCount(int recyclerId) {
        return ((RecyclerView) find(recyclerId)).getAdapter().getItemCount();
    }

    @Test
    public void opensPhotoCutToShapeZeroOverFrameZero() throws Exception {
        openEditor(writePhoto("photo.jpg", 300, 200).getPath());
        RelativeLayout edit = (RelativeLayout) find(R.id.relative_edit);
        assertEquals(2, edit.getChildCount());
        assertTrue(edit.getChildAt(1) instanceof ShapeView);
        assertEquals(1, AppState.shapeItems.size());
        Bitmap cut = ((BitmapDrawable) AppState.shapeItems.get(0).getImageView().getBackground()).getBitmap();
        assertEquals(300, cut.getWidth());
        assertEquals(0, cut.getPixel(0, 0) >>> 24);
        assertEquals(255, cut.getPixel(150, 100) >>> 24);
        assertTrue(isFrame(R.drawable.frame0));
        assertEquals(20, itemCount(R.id.recyclerViewFrame));
        assertEquals(4, itemCount(R.id.recyclerViewShape));
        assertEquals(34, itemCount(R.id.recyclerViewEffect));
        // The ad stand-in never has an ad, so none is shown and the counter stays as it was.
        assertEquals(0, AdCounter.getCount(activity));
    }

    @Test
    public void unreadablePhotoShowsErrorAndFillsNoList() throws Exception {
        File broken = folder.newFile("broken.jpg");
        try (FileWriter writer = new FileWriter(broken)) {
            writer.write("not an image");
        }
        openEditor(broken.getPath());
        assertEquals(activity.getString(R.string.error_went_wrong), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((RelativeLayout) find(R.id.relative_edit)).getChildCount());
        assertNull(((RecyclerView) find(R.id.recyclerViewFrame)).getAdapter());
        assertNull(((RecyclerView) find(R.id.recyclerViewEffect)).getAdapter());
    }

    @Test
    public void framePanelShowsTappedFrameAndBackClosesIt() throws Exception {
        openEditor(writePhoto("photo.png", 200, 200).getPath());
        find(R.id.btn_frameNAVMENU).performClick();
        idle();
        assertEquals(View.VISIBLE, find(R.id.layout_frame).getVisibility());
        assertEquals(View.GONE, find(R.id.layout_navigation_menu).getVisibility());
        tapItem(R.id.recyclerViewFrame, 5);
        assertTrue(isFrame(R.drawable.frame5));
        find(R.id.btn_back_frame).performClick();
        assertEquals(View.GONE, find(R.id.layout_frame).getVisibility());
        assertEquals(View.VISIBLE, find(R.id.layout_navigation_menu).getVisibility());
    }
}

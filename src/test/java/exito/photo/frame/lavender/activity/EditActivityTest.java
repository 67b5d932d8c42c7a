package exito.photo.frame.lavender.activity;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lyrebirdstudio.lyrebirdlibrary.EffectFragment;
import com.standlib.crop.CropImageActivity;

import exito.photo.frame.lavender.MitUtils.AdCounter;
import exito.photo.frame.lavender.R;
import exito.photo.frame.lavender.ShapeUtils.ShapeItem;
import exito.photo.frame.lavender.ShapeUtils.ShapeView;
import exito.photo.frame.lavender.utils.AppState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

public class EditActivityTest extends EditorTestSupport {
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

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

    @Test
    public void addAsksPermissionsThenGalleryAndCropAddsASquarePhoto() throws Exception {
        openEditor(writePhoto("photo.png", 200, 200).getPath());
        ShadowActivity editor = shadowOf(activity);
        find(R.id.btn_addNAVMENU).performClick();
        assertNotNull(editor.getLastRequestedPermission());
        editor.getNextStartedActivity(); // the permission request itself
        activity.onRequestPermissionsResult(200, STORAGE, new int[]{PERMISSION_GRANTED, PERMISSION_DENIED});
        assertNull(editor.getNextStartedActivity());
        activity.onRequestPermissionsResult(200, STORAGE, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
        IntentForResult pick = editor.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(1, pick.requestCode);

        Uri picked = Uri.fromFile(writePhoto("picked.png", 300, 200));
        editor.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        IntentForResult cropRequest = editor.getNextStartedActivityForResult();
        assertEquals(203, cropRequest.requestCode);
        ShadowActivity crop = shadowOf(Robolectric.buildActivity(CropImageActivity.class, cropRequest.intent)
                .setup().get());
        assertEquals(Activity.RESULT_OK, crop.getResultCode());
        Bitmap cropped = BitmapFactory.decodeFile(crop.getResultIntent().getData().getPath());
        assertEquals(200, cropped.getWidth());
        assertEquals(200, cropped.getHeight());
        editor.receiveResult(cropRequest.intent, Activity.RESULT_OK, crop.getResultIntent());
        assertEquals(3, ((RelativeLayout) find(R.id.relative_edit)).getChildCount());
        assertEquals(2, AppState.shapeItems.size());

        AppState.shapeItems.add(new ShapeItem());
        editor.clearNextStartedActivities();
        find(R.id.btn_addNAVMENU).performClick();
        assertEquals("Sorry, you can't add more than 3 photos", ShadowToast.getTextOfLatestToast());
        assertNull(editor.getNextStartedActivity());
    }

    @Test
    public void shapePanelNeedsASelectedPhotoAndRecutsIt() throws Exception {
        openEditor(writePhoto("photo.png", 200, 200).getPath());
        find(R.id.btn_shapeNAVMENU).performClick();
        assertEquals("Please Tap to Select Image", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, find(R.id.layout_shape).getVisibility());

        ShapeItem item = AppState.shapeItems.get(0);
        touch((View) item.getImageView().getParent(), 60, 60, 0, 0);
        find(R.id.btn_shapeNAVMENU).performClick();
        assertEquals(View.VISIBLE, find(R.id.layout_shape).getVisibility());
        assertEquals(255, background(item).getPixel(30, 30) >>> 24);
        tapItem(R.id.recyclerViewShape, 1);
        assertEquals(1, item.getShapeIndex());
        assertEquals(0, background(item).getPixel(30, 30) >>> 24);
        assertEquals(255, background(item).getPixel(100, 100) >>> 24);
    }

    @Test
    public void effectsReplaceEachOtherAndBackClosesThePanel() throws Exception {
        openEditor(writePhoto("photo.png", 200, 200).getPath());
        ShapeItem item = AppState.shapeItems.get(0);
        touch((View) item.getImageView().getParent(), 60, 60, 0, 0);
        find(R.id.btn_effectNAVMENU).performClick();
        assertEquals(View.VISIBLE, find(R.id.layout_effect).getVisibility());
        Bitmap before = background(item);
        tapItem(R.id.recyclerViewEffect, 2);
        assertFalse(item.getEffectBitmap().sameAs(item.getPhotoBitmap()));
        assertFalse(background(item).sameAs(before));

        tapItem(R.id.recyclerViewEffect, 5);
        Bitmap expected = item.getPhotoBitmap().copy(Bitmap.Config.ARGB_8888, true);
        EffectFragment.a(5, expected);
        assertTrue(item.getEffectBitmap().sameAs(expected));

        find(R.id.btn_back_effect).performClick();
        assertEquals(View.GONE, find(R.id.layout_effect).getVisibility());
        assertEquals(View.VISIBLE, find(R.id.layout_navigation_menu).getVisibility());
        find(R.id.btn_effectNAVMENU).performClick();
        idle();
        RecyclerView effects = (RecyclerView) find(R.id.recyclerViewEffect);
        assertEquals(0, ((LinearLayoutManager) effects.getLayoutManager()).findFirstVisibleItemPosition());
    }

    private static Bitmap background(ShapeItem item) {
        return ((BitmapDrawable) item.getImageView().getBackground()).getBitmap();
    }
}

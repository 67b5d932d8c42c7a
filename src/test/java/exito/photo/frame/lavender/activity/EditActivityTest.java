/*
 * Drives EditActivity under Robolectric through EditorTestSupport's openEditor, find, touch,
 * tapItem, idle and writePhoto. The tests open generated photos, click the menu buttons, pass
 * results back with receiveResult, and check the canvas, the panels, AppState and the saved image.
 * Each test opens its own editor. Several also build the screens the editor starts (crop, sticker,
 * text, final) from the intents it sent and hand their results back, so both sides of each handoff
 * are covered. The helpers at the end read the shown frame, a list's item count, panel visibility
 * and a photo's cut bitmap.
 */
package exito.photo.frame.lavender.activity;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.lyrebirdstudio.lyrebirdlibrary.EffectFragment;
import com.standlib.crop.CropImageActivity;

import exito.photo.frame.lavender.MitUtils.AdCounter;
import exito.photo.frame.lavender.R;
import exito.photo.frame.lavender.ShapeUtils.ShapeItem;
import exito.photo.frame.lavender.ShapeUtils.ShapeView;
import exito.photo.frame.lavender.StickUtils.ClipArt;
import exito.photo.frame.lavender.StickUtils.StickerTextView;
import exito.photo.frame.lavender.utils.AppState;
import exito.photo.frame.lavender.utils.DrawableIds;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

public class EditActivityTest extends EditorTestSupport {
    /**
     * The two permissions in the order the test answers them.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * The frame view's drawable must be a BitmapDrawable, or the cast throws.
     */
    private Bitmap shownFrame() {
        return ((BitmapDrawable) ((ImageView) find(R.id.imageFrame)).getDrawable()).getBitmap();
    }

    private boolean isFrame(int drawableId) {
        // sameAs compares size, config and every pixel, so the shown frame must equal the decoded
        // resource exactly.
        return shownFrame().sameAs(BitmapFactory.decodeResource(activity.getResources(), drawableId));
    }

    private int itemCount(int recyclerId) {
        // This throws when the list has no adapter, so call it only after a photo has loaded.
        return ((RecyclerView) find(recyclerId)).getAdapter().getItemCount();
    }

    @Test
    public void opensPhotoCutToShapeZeroOverFrameZero() throws Exception {
        // A 300x200 photo, wider than it is tall.
        openEditor(writePhoto("photo.jpg", 300, 200).getPath());
        RelativeLayout edit = (RelativeLayout) find(R.id.relative_edit);
        // Child 1 is the photo's ShapeView. The other child is there with no photo at all, as the
        // unreadable-photo test shows.
        assertEquals(2, edit.getChildCount());
        assertTrue(edit.getChildAt(1) instanceof ShapeView);
        assertEquals(1, AppState.shapeItems.size());
        Bitmap cut = ((BitmapDrawable) AppState.shapeItems.get(0).getImageView().getBackground()).getBitmap();
        assertEquals(300, cut.getWidth());
        // >>> 24 takes the alpha byte: shape 0's mask cuts away the corner and keeps the centre at
        // (150,100).
        assertEquals(0, cut.getPixel(0, 0) >>> 24);
        assertEquals(255, cut.getPixel(150, 100) >>> 24);
        assertTrue(isFrame(R.drawable.frame0));
        // 20 frames as in FrameBitmapFactory, 4 shapes as in DrawableIds.maskResIds, and 34
        // effects.
        assertEquals(20, itemCount(R.id.recyclerViewFrame));
        assertEquals(4, itemCount(R.id.recyclerViewShape));
        assertEquals(34, itemCount(R.id.recyclerViewEffect));
        // The ad stand-in never has an ad, so none is shown and the counter stays as it was.
        assertEquals(0, AdCounter.getCount(activity));
    }

    @Test
    public void unreadablePhotoShowsErrorAndFillsNoList() throws Exception {
        // A file with a .jpg name but text content, so decoding it fails.
        File broken = folder.newFile("broken.jpg");
        try (FileWriter writer = new FileWriter(broken)) {
            writer.write("not an image");
        }
        openEditor(broken.getPath());
        // Only the error toast appears; the canvas keeps its single child and the frame and effect
        // lists get no adapter.
        assertEquals(activity.getString(R.string.error_went_wrong), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((RelativeLayout) find(R.id.relative_edit)).getChildCount());
        assertNull(((RecyclerView) find(R.id.recyclerViewFrame)).getAdapter());
        assertNull(((RecyclerView) find(R.id.recyclerViewEffect)).getAdapter());
    }

    @Test
    public void framePanelShowsTappedFrameAndBackClosesIt() throws Exception {
        openSquarePhoto();
        find(R.id.btn_frameNAVMENU).performClick();
        // Lets pending main-thread work run before the panel is checked.
        idle();
        assertPanelShown(R.id.layout_frame, true);
        // Tapping item 5 must show frame5, so list position and frame number agree.
        tapItem(R.id.recyclerViewFrame, 5);
        assertTrue(isFrame(R.drawable.frame5));
        // Back closes the panel and brings the menu back.
        find(R.id.btn_back_frame).performClick();
        assertPanelShown(R.id.layout_frame, false);
    }

    @Test
    public void addAsksPermissionsThenGalleryAndCropAddsASquarePhoto() throws Exception {
        openSquarePhoto();
        ShadowActivity editor = shadowOf(activity);
        find(R.id.btn_addNAVMENU).performClick();
        // Add asks for permissions first; no gallery is opened yet.
        assertNotNull(editor.getLastRequestedPermission());
        // Robolectric records the permission request as a started activity. Taking it off here
        // means the next check sees only later starts.
        editor.getNextStartedActivity(); // the permission request itself
        // One denied entry in the answer means no gallery is opened.
        activity.onRequestPermissionsResult(200, STORAGE, new int[]{PERMISSION_GRANTED, PERMISSION_DENIED});
        assertNull(editor.getNextStartedActivity());
        // With both granted, request 200 leads to a gallery pick with request code 1.
        activity.onRequestPermissionsResult(200, STORAGE, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
        IntentForResult pick = editor.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(1, pick.requestCode);

        // The picked photo is 300x200, and the crop screen must return a 200x200 square from it.
        Uri picked = Uri.fromFile(writePhoto("picked.png", 300, 200));
        editor.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        IntentForResult cropRequest = editor.getNextStartedActivityForResult();
        assertEquals(203, cropRequest.requestCode);
        // The crop screen is built from the editor's own intent and run, and its result is handed
        // back by hand.
        ShadowActivity crop = shadowOf(Robolectric.buildActivity(CropImageActivity.class, cropRequest.intent)
                .setup().get());
        assertEquals(Activity.RESULT_OK, crop.getResultCode());
        Bitmap cropped = BitmapFactory.decodeFile(crop.getResultIntent().getData().getPath());
        assertEquals(200, cropped.getWidth());
        assertEquals(200, cropped.getHeight());
        editor.receiveResult(cropRequest.intent, Activity.RESULT_OK, crop.getResultIntent());
        // The crop adds a third child to the canvas and a second item to AppState.
        assertEquals(3, ((RelativeLayout) find(R.id.relative_edit)).getChildCount());
        assertEquals(2, AppState.shapeItems.size());

        // An empty ShapeItem brings the list to 3, so the next add only shows the limit toast and
        // starts nothing.
        AppState.shapeItems.add(new ShapeItem());
        // Clears earlier starts so that the null check below sees only this tap's.
        editor.clearNextStartedActivities();
        find(R.id.btn_addNAVMENU).performClick();
        assertEquals("Sorry, you can't add more than 3 photos", ShadowToast.getTextOfLatestToast());
        assertNull(editor.getNextStartedActivity());
    }

    @Test
    public void shapePanelNeedsASelectedPhotoAndRecutsIt() throws Exception {
        openSquarePhoto();
        find(R.id.btn_shapeNAVMENU).performClick();
        // With no photo selected, the shape button only shows a toast and the panel stays closed.
        assertEquals("Please Tap to Select Image", ShadowToast.getTextOfLatestToast());
        assertPanelShown(R.id.layout_shape, false);

        ShapeItem item = AppState.shapeItems.get(0);
        // A touch with no movement is a tap, which selects the photo.
        touch((View) item.getImageView().getParent(), 60, 60, 0, 0);
        find(R.id.btn_shapeNAVMENU).performClick();
        assertPanelShown(R.id.layout_shape, true);
        // Shape 0 keeps the pixel at (30,30). Shape 1 cuts that pixel away but keeps (100,100),
        // the centre of the 200x200 photo.
        assertEquals(255, background(item).getPixel(30, 30) >>> 24);
        tapItem(R.id.recyclerViewShape, 1);
        assertEquals(1, item.getShapeIndex());
        assertEquals(0, background(item).getPixel(30, 30) >>> 24);
        assertEquals(255, background(item).getPixel(100, 100) >>> 24);
    }

    @Test
    public void effectsReplaceEachOtherAndBackClosesThePanel() throws Exception {
        openSquarePhoto();
        ShapeItem item = AppState.shapeItems.get(0);
        touch((View) item.getImageView().getParent(), 60, 60, 0, 0);
        find(R.id.btn_effectNAVMENU).performClick();
        assertPanelShown(R.id.layout_effect, true);
        Bitmap before = background(item);
        tapItem(R.id.recyclerViewEffect, 2);
        // Effect 2 changes the pixels, so both the effect bitmap and the shown background differ
        // from before.
        assertFalse(item.getEffectBitmap().sameAs(item.getPhotoBitmap()));
        assertFalse(background(item).sameAs(before));

        tapItem(R.id.recyclerViewEffect, 5);
        // The expected bitmap starts from a mutable copy of the original photo, not from effect
        // 2's result, so a match shows that each effect replaces the previous one.
        Bitmap expected = item.getPhotoBitmap().copy(Bitmap.Config.ARGB_8888, true);
        EffectFragment.a(5, expected);
        assertTrue(item.getEffectBitmap().sameAs(expected));

        find(R.id.btn_back_effect).performClick();
        assertPanelShown(R.id.layout_effect, false);
        find(R.id.btn_effectNAVMENU).performClick();
        idle();
        RecyclerView effects = (RecyclerView) find(R.id.recyclerViewEffect);
        // Reopening the panel shows the effect list from its first item again.
        assertEquals(0, ((LinearLayoutManager) effects.getLayoutManager()).findFirstVisibleItemPosition());
    }

    @Test
    public void pickedStickerIsAddedAsClipArt() throws Exception {
        openSquarePhoto();
        // The sticker button starts a screen with request code 3, which the test opens as
        // SmileyActivity.
        IntentForResult request = requestFrom(R.id.btn_stickerNAVMENU, 3);
        SmileyActivity smiley = Robolectric.buildActivity(SmileyActivity.class, request.intent).setup().get();
        // Finds the category button by its tag 3.
        smiley.findViewById(R.id.layout_categories).findViewWithTag("3").performClick();
        idle();
        GridView grid = (GridView) smiley.findViewById(R.id.grid_stickers);
        // Taps the second sticker; position 1 must come back in the result.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent result = shadowOf(smiley).getResultIntent();
        assertEquals("3", result.getStringExtra("CATAGORY_NAME"));
        assertEquals(1, result.getIntExtra("SELECT_SMILEY_POSITION", -1));

        shadowOf(activity).receiveResult(request.intent, shadowOf(smiley).getResultCode(), result);
        RelativeLayout stickers = (RelativeLayout) find(R.id.relative_stickerview);
        assertEquals(1, stickers.getChildCount());
        // The ClipArt's child 0 is its ImageView, because setContent inserts the content at index
        // 0, ahead of the opacity control.
        ImageView shown = (ImageView) ((ClipArt) stickers.getChildAt(0)).getChildAt(0);
        // Category 3 and position 1 map to stickerCategory3[1].
        assertTrue(((BitmapDrawable) shown.getDrawable()).getBitmap().sameAs(
                BitmapFactory.decodeResource(activity.getResources(), DrawableIds.stickerCategory3[1])));
    }

    @Test
    public void textScreenAnswersWithItsChoicesAndTheTextIsAdded() throws Exception {
        openSquarePhoto();
        IntentForResult request = requestFrom(R.id.btn_textNAVMENU, 2);
        AddtextActivity addText = Robolectric.buildActivity(AddtextActivity.class, request.intent).setup().get();
        addText.findViewById(R.id.btn_done).performClick();
        // Done with empty text only shows a toast, and the screen stays open.
        assertFalse(addText.isFinishing());
        ((EditText) addText.findViewById(R.id.edit_text)).setText("Hello");
        ((Spinner) addText.findViewById(R.id.spinner_color)).setSelection(2);
        ((Spinner) addText.findViewById(R.id.spinner_font)).setSelection(1);
        ((Spinner) addText.findViewById(R.id.spinner_gradient)).setSelection(2);
        // Colour 2 is red, font 1 is the second font file, and gradient 2 is sent as shader
        // position 1. The pattern stays at 0, so its flag is false.
        addText.findViewById(R.id.btn_done).performClick();
        assertTrue(addText.isFinishing());
        Intent result = shadowOf(addText).getResultIntent();
        assertEquals(1, result.getIntExtra("TEXT_SHADER_POS", -1));
        assertFalse(result.getBooleanExtra("TEXT_PATTERN_ENABLED", true));

        shadowOf(activity).receiveResult(request.intent, shadowOf(addText).getResultCode(), result);
        // The text sticker's TextView is its child 0.
        TextView text = (TextView) ((StickerTextView) ((RelativeLayout) find(R.id.relative_stickerview))
                .getChildAt(0)).getChildAt(0);
        assertEquals("Hello", text.getText().toString());
        assertEquals(Color.RED, text.getCurrentTextColor());
        // The gradient is set on the paint, and red is still the text colour.
        assertTrue(text.getPaint().getShader() instanceof LinearGradient);
        // Fonts are compared by measured width: a paint copy using the second font file must match
        // the sticker's width, and one using the first font file must not.
        Paint serif = new Paint(text.getPaint());
        serif.setTypeface(Typeface.createFromAsset(activity.getAssets(), "style/" + AppState.fontFiles[1]));
        assertEquals(serif.measureText("Hello world"), text.getPaint().measureText("Hello world"), 0.01);
        serif.setTypeface(Typeface.createFromAsset(activity.getAssets(), "style/" + AppState.fontFiles[0]));
        assertNotEquals(serif.measureText("Hello world"), text.getPaint().measureText("Hello world"), 0.01);
    }

    @Test
    public void photoMovesAndItsOpacityControlSetsItsAlpha() throws Exception {
        openSquarePhoto();
        ShapeView photo = (ShapeView) ((RelativeLayout) find(R.id.relative_edit)).getChildAt(1);
        float x = photo.getX();
        // A touch at (60,60) moved by (50,30) must shift x by 50, within half a pixel.
        touch(photo, 60, 60, 50, 30);
        assertEquals(x + 50, photo.getX(), 0.5);
        // Child 1 is the opacity control, which sits after the content at index 0.
        photo.getChildAt(1).performClick();
        assertPanelShown(R.id.layout_opacity_shape, true);
        ((SeekBar) find(R.id.seekbar_opacity_shape)).setProgress(100);
        // Progress 100 becomes alpha 100 on the photo's background drawable.
        assertEquals(100, photo.getImageView().getBackground().getAlpha());
        // Clicking the empty canvas closes the opacity panel.
        find(R.id.relative_edit).performClick();
        assertPanelShown(R.id.layout_opacity_shape, false);
    }

    @Test
    public void saveCapturesTheCanvasWithoutBordersAndFinalScreenWritesIt() throws Exception {
        openSquarePhoto();
        // A sticker result (category 1, position 0) is handed straight in, without running the
        // sticker screen.
        shadowOf(activity).receiveResult(requestFrom(R.id.btn_stickerNAVMENU, 3).intent,
                Activity.RESULT_OK, new Intent().putExtra("CATAGORY_NAME", "1").putExtra("SELECT_SMILEY_POSITION", 0));
        idle();
        View sticker = ((RelativeLayout) find(R.id.relative_stickerview)).getChildAt(0);
        // Touching the sticker shows its controls before the save.
        touch(sticker, 50, 50, 0, 0);
        // Confirm fills AppState.resultBitmap and starts FinalActivity.
        find(R.id.btn_confirmNAVMENU).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FinalActivity.class.getName(), next.getComponent().getClassName());

        View edit = find(R.id.relative_edit);
        Bitmap saved = AppState.resultBitmap;
        // The capture has the edit layout's size.
        assertEquals(edit.getWidth(), saved.getWidth());
        assertEquals(edit.getHeight(), saved.getHeight());
        int frameColor = BitmapFactory.decodeResource(activity.getResources(), R.drawable.frame0).getPixel(0, 0);
        // Pixels near two corners must match the frame's top-left colour.
        assertEquals(frameColor, saved.getPixel(saved.getWidth() - 5, saved.getHeight() - 5));
        assertEquals(frameColor, saved.getPixel(1, 1));
        // The point (150,150) falls on the photo and must be pure blue.
        assertEquals(Color.BLUE, saved.getPixel(150, 150));
        int stickerColor = BitmapFactory.decodeResource(activity.getResources(), DrawableIds.stickerCategory1[0])
                .getPixel(32, 32);
        // The sticker's own pixel at (32,32) must show at (52,52) of the capture.
        assertEquals(stickerColor, saved.getPixel(52, 52));

        // FinalActivity is built from the editor's intent, and its path text leads to the written
        // JPEG.
        TextView where = (TextView) Robolectric.buildActivity(FinalActivity.class, next).setup().get()
                .findViewById(R.id.text_saved_path);
        // Stripping Saved to leaves the absolute path.
        Bitmap written = BitmapFactory.decodeFile(where.getText().toString().replace("Saved to ", ""));
        // The written file must decode to the capture's size.
        assertEquals(saved.getWidth(), written.getWidth());
        assertEquals(saved.getHeight(), written.getHeight());
    }

    /** Taps the menu button and gives the screen it starts, checking its request code. */
    private IntentForResult requestFrom(int buttonId, int requestCode) {
        find(buttonId).performClick();
        IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, request.requestCode);
        return request;
    }

    private void openSquarePhoto() throws Exception {
        // A 200x200 square photo.
        openEditor(writePhoto("photo.png", 200, 200).getPath());
    }

    /** The panel is shown with the menu hidden, or hidden with the menu shown. */
    private void assertPanelShown(int panelId, boolean shown) {
        assertEquals(shown, find(panelId).getVisibility() == View.VISIBLE);
        assertEquals(!shown, find(R.id.layout_navigation_menu).getVisibility() == View.VISIBLE);
    }

    private static Bitmap background(ShapeItem item) {
        // The photo's current cut bitmap, read from its ImageView's background.
        return ((BitmapDrawable) item.getImageView().getBackground()).getBitmap();
    }
}

/*
 * The photo editor screen. A background task loads the photo named by the intent, along with 20
 * frame bitmaps. The photo is then cut to a shape mask and added as a selectable view to
 * editLayout, and the frame and shape pickers and the effect list are attached. More photos come
 * through permission, gallery, crop and addShapeView, up to three in AppState.shapeItems. Stickers
 * and text go into stickerLayout. Tapping a photo sets selectedViewId and imageSelected, which the
 * shape and effect tools need before they rewrite that item's background. Confirming leads to
 * onProcessFinished, which captures both layouts into AppState.resultBitmap and opens
 * FinalActivity.
 */
package exito.photo.frame.lavender.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.lyrebirdstudio.lyrebirdlibrary.EffectFragment;
import com.lyrebirdstudio.lyrebirdlibrary.e;
import com.standlib.crop.CropImage;
import com.standlib.crop.CropImageView;
import com.standlib.imagetasklib.bitmaputils.f;

import exito.photo.frame.lavender.MitUtils.AdCounter;
import exito.photo.frame.lavender.MitUtils.ads.InterstitialLoader;
import exito.photo.frame.lavender.MitUtils.frame.FrameBitmapFactory;
import exito.photo.frame.lavender.R;
import exito.photo.frame.lavender.ShapeUtils.ShapeItem;
import exito.photo.frame.lavender.ShapeUtils.ShapeView;
import exito.photo.frame.lavender.StickUtils.ClipArt;
import exito.photo.frame.lavender.StickUtils.StickerTextView;
import exito.photo.frame.lavender.StickUtils.StickerView;
import exito.photo.frame.lavender.utils.AppState;
import exito.photo.frame.lavender.utils.BitmapLoader;
import exito.photo.frame.lavender.utils.DrawableIds;
import exito.photo.frame.lavender.utils.PathResolver;

import java.util.ArrayList;

/**
 * Handles every navigation button through one onClick switch, and acts as the
 * InterstitialLoader.ProcessCallback whose onProcessFinished does the final capture.
 */
public class EditActivity extends RuntimePermissionsActivity implements View.OnClickListener, InterstitialLoader.ProcessCallback {
    RelativeLayout editLayout;
    RelativeLayout stickerLayout;
    RecyclerView shapeRecycler;
    RecyclerView frameRecycler;
    RecyclerView effectRecycler;
    LinearLayout navigationMenu, shapeLayout, frameLayout, effectLayout, addButton, shapeButton, frameButton, effectButton,
            stickerButton, textButton, confirmButton, opacityShapeLayout;
    ImageView mainImage, shapeBackButton, frameBackButton, effectBackButton;
    StickerTextView stickerTextView;
    ClipArt clipArtView;
    ShapeView shapeView;
    SeekBar opacitySeekBar;
    /**
     * shapeCounter is pre-incremented, so photo ids start at 1. clipArtCounter and textCounter are
     * post-incremented, so sticker and text ids start at 0. frameIndex is the frame shown first,
     * and shapeIndex is the mask index given to every newly added photo.
     */
    int frameIndex = 0, shapeIndex = 0, shapeCounter = 0, clipArtCounter = 0;
    int textCounter = 0;
    /**
     * selectedViewId holds the id of the tapped ShapeView, or -1 after a tap on the background.
     * Its initial 0 matches no photo, because photo ids start at 1.
     */
    int selectedViewId = 0, selectedShapeIndex = 0, selectedFrameIndex = 0;
    /**
     * The has* flags turn true once an item of that kind is added and gate refreshBorders.
     * imageSelected is true only after a tap on a photo, and any sticker, text or background tap
     * clears it.
     */
    boolean hasShape = false, hasClipArt = false, hasText = false, imageSelected = false;
    Uri photoUri;
    /**
     * sourceBitmap is the unfiltered photo of the last added or tapped shape. effectBitmap is the
     * mutable copy that effects are applied to. maskBitmap and maskResourceBitmap are written by
     * createMaskedBitmap.
     */
    Bitmap sourceBitmap, effectBitmap, maskBitmap, maskResourceBitmap, tempBitmap;
    GalleryShapeAdapter shapeAdapter;
    GalleryFrameAdapter frameAdapter;
    e effectAdapter;
    /**
     * Filled by loadFrameImages and handed by reference to GalleryFrameAdapter, so the adapter
     * sees the same list object.
     */
    ArrayList<Bitmap> frameBitmaps;
    FrameBitmapFactory frameFactory;
    InterstitialLoader saver;
    AdRequest adRequest;
    InterstitialAd interstitialAd;
    Activity activity;
    /**
     * Latest value passed to the progress callback registered on effectAdapter in setupEffects.
     */
    int effectProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is set before setContentView, so the first layout pass already uses the full
        // window.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_edit);
        // Views are bound first, because everything below and the click handlers read these
        // fields.
        initViews();
        // activity must be assigned before setupAds, which passes it to the InterstitialAd
        // constructor and to AdCounter.
        activity = EditActivity.this;
        adRequest = new AdRequest.Builder().build();
        setupAds();
        frameFactory = new FrameBitmapFactory(activity);
        // The same AdRequest is shared by the auto-shown interstitial and the saver that the
        // confirm button starts.
        saver = new InterstitialLoader(EditActivity.this, adRequest);
        try {
            Intent intent = getIntent();
            if (intent != null) {
                // Any exception here, such as a missing FINAL_URI extra, is only logged, so no
                // loading task starts and no photo appears.
                photoUri = Uri.parse(intent.getStringExtra("FINAL_URI"));
                // onPostExecute runs on the main thread only after onCreate returns, so the layout
                // managers set below are in place before the adapters are attached.
                new ImageLoadTask(photoUri).execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The shape and frame pickers and the effect list all scroll horizontally.
        LinearLayoutManager shapeLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        LinearLayoutManager frameLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        shapeRecycler.setLayoutManager(shapeLayoutManager);
        frameRecycler.setLayoutManager(frameLayoutManager);
        LinearLayoutManager layoutManager = new LinearLayoutManager(EditActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        effectRecycler.setLayoutManager(layoutManager);
    }

    private void initViews() {
        mainImage = findViewById(R.id.imageFrame);
        editLayout = findViewById(R.id.relative_edit);
        stickerLayout = findViewById(R.id.relative_stickerview);
        frameRecycler = findViewById(R.id.recyclerViewFrame);
        shapeRecycler = findViewById(R.id.recyclerViewShape);
        effectRecycler = findViewById(R.id.recyclerViewEffect);
        navigationMenu = findViewById(R.id.layout_navigation_menu);
        shapeLayout = findViewById(R.id.layout_shape);
        frameLayout = findViewById(R.id.layout_frame);
        effectLayout = findViewById(R.id.layout_effect);
        opacityShapeLayout = findViewById(R.id.layout_opacity_shape);
        addButton = findViewById(R.id.btn_addNAVMENU);
        shapeButton = findViewById(R.id.btn_shapeNAVMENU);
        frameButton = findViewById(R.id.btn_frameNAVMENU);
        effectButton = findViewById(R.id.btn_effectNAVMENU);
        stickerButton = findViewById(R.id.btn_stickerNAVMENU);
        textButton = findViewById(R.id.btn_textNAVMENU);
        confirmButton = findViewById(R.id.btn_confirmNAVMENU);
        shapeBackButton = findViewById(R.id.btn_back_shape);
        frameBackButton = findViewById(R.id.btn_back_frame);
        effectBackButton = findViewById(R.id.btn_back_effect);
        opacitySeekBar = findViewById(R.id.seekbar_opacity_shape);
        // Every button shares the onClick switch below, keyed by view id.
        addButton.setOnClickListener(this);
        shapeButton.setOnClickListener(this);
        frameButton.setOnClickListener(this);
        effectButton.setOnClickListener(this);
        stickerButton.setOnClickListener(this);
        textButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        shapeBackButton.setOnClickListener(this);
        frameBackButton.setOnClickListener(this);
        effectBackButton.setOnClickListener(this);
        // The menu and tool panels get a listener with no matching case. Being clickable, they
        // consume their own taps, so those taps never reach the editLayout background handler.
        navigationMenu.setOnClickListener(this);
        shapeLayout.setOnClickListener(this);
        frameLayout.setOnClickListener(this);
        editLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A background tap clears the selection. The menu reappears unless the shape or frame
            // panel is open, and selectedViewId becomes -1 so the shape and effect callbacks
            // ignore taps.
            case R.id.relative_edit:
                opacityShapeLayout.setVisibility(View.GONE);
                if (shapeLayout.getVisibility() == View.VISIBLE ||
                        frameLayout.getVisibility() == View.VISIBLE) {
                    navigationMenu.setVisibility(View.GONE);
                } else {
                    navigationMenu.setVisibility(View.VISIBLE);
                }
                imageSelected = false;
                refreshBorders();
                setSelectedViewId(-1);
                break;

            case R.id.relative_stickerview:
                hideClipArtBorders();
                break;

            case R.id.btn_back_frame:
                frameRecycler.scrollToPosition(0);
                frameLayout.setVisibility(View.GONE);
                navigationMenu.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_back_effect:
                effectRecycler.scrollToPosition(0);
                effectLayout.setVisibility(View.GONE);
                navigationMenu.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_back_shape:
                shapeRecycler.scrollToPosition(0);
                shapeLayout.setVisibility(View.GONE);
                navigationMenu.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_addNAVMENU:
                imageSelected = false;
                selectedShapeIndex = 0;
                // The intent photo already counts as one item, so at most two more can be added.
                // When the list holds 3, only f.a is called and no picker opens.
                if (AppState.shapeItems.size() == 3) {
                    f.a(getApplicationContext(),
                            "Sorry, you can't add more than 3 photos");
                } else {
                    // The chain continues as permission grant, then openGallery, then crop, then
                    // addShapeView in onActivityResult.
                    requestStoragePermission();
                }
                break;
            case R.id.btn_frameNAVMENU:
                navigationMenu.setVisibility(View.GONE);
                frameLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_shapeNAVMENU:
                // Both tools refuse when editLayout holds exactly one child, or when no photo has
                // been tapped since the last deselection.
                if (editLayout.getChildCount() == 1) {
                    Toast.makeText(getApplicationContext(), "Please Add More Shape",
                            Toast.LENGTH_SHORT).show();
                } else if (!imageSelected) {
                    Toast.makeText(getApplicationContext(), "Please Tap to Select Image",
                            Toast.LENGTH_SHORT).show();
                } else {
                    navigationMenu.setVisibility(View.GONE);
                    shapeLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_effectNAVMENU:
                if (editLayout.getChildCount() == 1) {
                    Toast.makeText(getApplicationContext(), "Please Add More Shape",
                            Toast.LENGTH_SHORT).show();
                } else if (!imageSelected) {
                    Toast.makeText(getApplicationContext(), "Please Tap to Select Image",
                            Toast.LENGTH_SHORT).show();
                } else {
                    navigationMenu.setVisibility(View.GONE);
                    effectLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_stickerNAVMENU:
                // Request code 3 is routed to addStickerFromCategory in onActivityResult.
                startActivityForResult(new Intent(getApplicationContext(),
                        SmileyActivity.class), 3);
                break;
            case R.id.btn_textNAVMENU:
                // Controls are hidden before the text screen opens, and request code 2 is routed
                // to addTextSticker.
                hideShapeBorders();
                hideClipArtBorders();
                hideStickerBorders();
                startActivityForResult(new Intent(getApplicationContext(),
                        AddtextActivity.class), 2);
                break;
            case R.id.btn_confirmNAVMENU:
                try {
                    // Any failure to start the saver is only logged, and the screen stays as it
                    // is.
                    saver.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onProcessFinished() {
        try {
            // Borders and controls are hidden immediately before the capture, so they are not
            // drawn into the result bitmap.
            hideShapeBorders();
            hideStickerBorders();
            hideClipArtBorders();
            // The captured bitmap is passed to FinalActivity through the static AppState field,
            // not through the intent.
            AppState.resultBitmap = AppState.captureLayout(editLayout,
                    stickerLayout);
            startActivity(new Intent(EditActivity.this, FinalActivity.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadFrameImages() {
        // Always builds a fresh list of the 20 frames, indices 0 to 19. It is called from
        // decodeImage on the background thread.
        frameBitmaps = new ArrayList<>();
        if (frameBitmaps.size() == 0) {
            for (int i = 0; i < 20; i++) {
                frameBitmaps.add(frameFactory.getFrame(i));
            }
        }
    }

    private void showFrame(int position) {
        try {
            // An index past the list end throws. That exception, or a null list before loading, is
            // caught and f.a is called with the error string.
            if (frameBitmaps.size() != 0) {
                mainImage.setImageBitmap(frameBitmaps.get(position));
            }
        } catch (Exception e) {
            f.a(getApplicationContext(),
                    R.string.error_went_wrong);
        }
    }

    private void addShapeView(Bitmap bitmap) {
        // Every existing photo is deselected before the new one is added.
        hideShapeBorders();
        try {
            if (editLayout.getChildCount() != 0) {
                hideShapeBorders();
            }
            sourceBitmap = bitmap;
            // The photo is cut with the current shapeIndex before it is wrapped in a ShapeView.
            Bitmap maskedBitmap = createMaskedBitmap(shapeIndex, sourceBitmap);
            shapeView = new ShapeView(getApplicationContext(), maskedBitmap, opacitySeekBar, opacityShapeLayout, navigationMenu, shapeLayout, frameLayout, effectLayout);
            editLayout.addView(shapeView);
            // The id is assigned after adding, and ++ makes the first photo 1 and the second 2.
            // The click handler uses this id to find the ShapeItem.
            shapeView.setId(++shapeCounter);
            ShapeItem item = new ShapeItem();
            item.setImageView(shapeView.getImageView());
            item.setItemId(shapeCounter);
            item.setPhotoBitmap(bitmap);
            item.setMaskBitmap(maskedBitmap);
            item.setShapeIndex(shapeIndex);
            // The effect bitmap starts as the unfiltered photo, so a shape change made before any
            // effect still has a bitmap to mask.
            item.setEffectBitmap(sourceBitmap);
            // The entry joins the static list that holds the three-photo limit, the selection
            // lookups and the onDestroy cleanup.
            AppState.shapeItems.add(item);
            hasShape = true;
            refreshBorders();
            shapeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageSelected = true;
                    refreshBorders();
                    if (opacityShapeLayout.getVisibility() == View.VISIBLE) {
                        opacityShapeLayout.setVisibility(View.GONE);
                        navigationMenu.setVisibility(View.VISIBLE);
                    }
                    // Ids are unique, so at most one entry matches. sourceBitmap then points at
                    // that item's unfiltered photo, and the next effect starts from it.
                    for (int i = 0; i < AppState.shapeItems.size(); i++) {
                        if (AppState.shapeItems.get(i).getItemId() == v.getId()) {
                            setSelectedViewId(v.getId());
                            ShapeItem item = AppState.shapeItems.get(i);
                            sourceBitmap = item.getPhotoBitmap();
                            selectedShapeIndex = item.getShapeIndex();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setupEffects() {
        try {
            // Does nothing until a photo has been added, because sourceBitmap is still null then.
            // showLoadedImage therefore calls this after addShapeView.
            if (sourceBitmap != null) {
                // The working copy is made once here as a mutable ARGB_8888 bitmap, and later
                // effect taps replace it.
                if (effectBitmap == null) {
                    effectBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888,
                            true);
                }
                if (EffectFragment.d == null) {
                    EffectFragment.a();
                }
                effectAdapter = new e(com.lyrebirdstudio.lyrebirdlibrary.b.a,
                        new e.a() {
                            // Runs on a tap in the effect list with the same guards as the shape
                            // picker. Only the item whose id equals selectedViewId is changed.
                            @Override
                            public void a(int position) {
                                int selectedId = getSelectedViewId();
                                if (editLayout.getChildCount() == 1) {
                                    Toast.makeText(getApplicationContext(),
                                            "Please Add More Shape", Toast.LENGTH_SHORT)
                                            .show();
                                } else if (!imageSelected) {
                                    Toast.makeText(getApplicationContext(),
                                            "Please Tap to Select Image",
                                            Toast.LENGTH_SHORT).show();
                                } else if (selectedId != -1) {
                                    for (int i = 0; i < AppState.shapeItems.size(); i++) {
                                        if (AppState.shapeItems.get(i).getItemId() == selectedId) {
                                            ShapeItem item = AppState.shapeItems
                                                    .get(i);
                                            if (effectBitmap != null) {
                                                // Each tap starts again from a fresh copy of the
                                                // selected photo, so effects replace one another
                                                // instead of stacking.
                                                effectBitmap = sourceBitmap
                                                        .copy(Bitmap.Config.ARGB_8888,
                                                                true);
                                            }
                                            // Only positions 0 to 33 are passed to
                                            // EffectFragment.a. A higher position leaves the
                                            // fresh, unfiltered copy as the result.
                                            if (position <= 33) {
                                                EffectFragment.a(position, effectBitmap);
                                            }
                                            // The result is stored on the item, so a later shape
                                            // change re-masks the filtered image and does not lose
                                            // the effect.
                                            item.setEffectBitmap(effectBitmap);
                                            tempBitmap = createMaskedBitmap(
                                                    item.getShapeIndex(),
                                                    item.getEffectBitmap());
                                            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), tempBitmap);
                                            ImageView imageView = item.getImageView();
                                            imageView.setBackground(null);
                                            imageView.setBackground(bitmapDrawable);
                                            // The seek bar's current progress is applied directly
                                            // as the drawable alpha, which Android reads in the
                                            // range 0 to 255.
                                            imageView.getBackground().setAlpha(opacitySeekBar.getProgress());
                                            imageView.invalidate();
                                            // The drawable keeps its own reference to tempBitmap,
                                            // so only the activity's references to this round's
                                            // bitmaps are dropped here.
                                            if (tempBitmap != null) {
                                                tempBitmap = null;
                                                maskBitmap = null;
                                                maskResourceBitmap = null;
                                            }
                                        }
                                    }
                                }
                            }
                        },
                        R.color.colorWhite,
                        R.color.colorWhite, 100, false);
                effectAdapter
                        .a(new e.b() {
                            @Override
                            public void a(int progress) {
                                effectProgress = progress;
                            }
                        });
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    private void openGallery() {
        try {
            // Request code 1 sends the picked image to startCrop in onActivityResult.
            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            e.printStackTrace();
            f.a(getApplicationContext(),
                    R.string.error_went_wrong);
        }
    }

    @Override
    public void requestStoragePermission() {
        // Request code 200 is the only code that onPermissionsGranted acts on. After a denial
        // nothing happens, so the add button gives no feedback.
        requestAppPermissions(
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE},
                200);
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        switch (requestCode) {
            case 200:
                openGallery();
                break;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode) {

    }

    public int getSelectedViewId() {
        // Returns -1 when nothing is selected, a photo id of 1 or more after a photo tap, and 0
        // before any tap.
        return selectedViewId;
    }

    public void setSelectedViewId(int selectedViewId) {
        this.selectedViewId = selectedViewId;
    }

    public void hideShapeBorders() {
        // Only ShapeView children are affected, and the other children of editLayout are skipped.
        for (int i = 0; i < editLayout.getChildCount(); i++) {
            if (editLayout.getChildAt(i) instanceof ShapeView) {
                ((ShapeView) editLayout.getChildAt(i))
                        .hideSelection();
            }
        }
    }

    // Cuts the bitmap to the outline of the shape drawable at the given index.
    private Bitmap createMaskedBitmap(int index, Bitmap bitmap) {
        // With a null bitmap no work is done, and the field is returned as it stands: the previous
        // mask result, or null.
        if (bitmap != null) {
            try {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // The output bitmap is new, transparent and the same size as the photo.
                maskBitmap = Bitmap.createBitmap(width, height,
                        Bitmap.Config.ARGB_8888);
                // The mask drawable is stretched to the photo's exact size, so the shape follows
                // the photo's aspect ratio. An index outside maskResIds throws out of this method
                // to the caller's catch.
                maskResourceBitmap = Bitmap.createScaledBitmap(BitmapFactory
                                .decodeResource(getResources(),
                                        DrawableIds.maskResIds[index]), width, height,
                        true);
                Canvas canvas = new Canvas(maskBitmap);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                // DST_IN keeps the photo pixels already drawn only where the mask has alpha,
                // scaled by that alpha. A fully transparent mask pixel makes the output
                // transparent, and an opaque one keeps the photo pixel.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                canvas.drawBitmap(bitmap, 0f, 0f, null);
                canvas.drawBitmap(maskResourceBitmap, 0f, 0f, paint);
                paint.setXfermode(null);
                paint.setStyle(Paint.Style.STROKE);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        // The field is returned, so callers that later null maskBitmap drop only the activity's
        // reference. After an OutOfMemoryError this may be the blank bitmap created above.
        return maskBitmap;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                try {
                    // A null data intent throws here and is only logged.
                    startCrop(data.getData());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                // Missing extras fall back to 0 or false. A typeface position of 0 selects the
                // first entry of AppState.fontFiles.
                addTextSticker(data.getStringExtra("TEXT"),
                        data.getIntExtra("TEXT_COLOR", 0),
                        data.getIntExtra("TEXT_TYPEFACE_POS", 0),
                        data.getIntExtra("TEXT_PATTERN_POS", 0),
                        data.getBooleanExtra(
                                "TEXT_PATTERN_ENABLED", false),
                        data.getIntExtra("TEXT_SHADER_POS", 0),
                        data.getBooleanExtra("TEXT_SHADER_ENABLED",
                                false));
            }
        } else if (requestCode == 3) {
            if (resultCode  == Activity.RESULT_OK) {
                // The category name string and the position pick the drawable in
                // addStickerFromCategory.
                addStickerFromCategory(
                        data.getStringExtra("CATAGORY_NAME"),
                        data.getIntExtra("SELECT_SMILEY_POSITION", 0));
            }
        }
        // result of the crop screen started in startCrop
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // The crop check runs after the chain above and does not depend on it.
            CropImage.ActivityResult result = CropImage.a(data);
            if (resultCode == RESULT_OK) {
                try {
                    // The Uri from result.c() is turned into a path, loaded by BitmapLoader and
                    // added as a new masked photo.
                    Uri uri = result.c();
                    addShapeView(BitmapLoader.loadBitmap(
                            Uri.parse(PathResolver.resolvePath(getApplicationContext(), uri.getPath()))));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(this, R.string.error_went_wrong,
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    private void addStickerFromCategory(String tag, int position) {
        try {
            Integer stickerId = null;
            // For example, tag "3" with position 5 gives stickerCategory3[5]. A tag outside "1" to
            // "8" leaves stickerId null, and unboxing it for getDrawable throws. That exception,
            // like an out-of-range position, is caught and only logged.
            if (tag.equalsIgnoreCase("1")) {
                stickerId = DrawableIds.stickerCategory1[position];
            } else if (tag.equalsIgnoreCase("2")) {
                stickerId = DrawableIds.stickerCategory2[position];
            } else if (tag.equalsIgnoreCase("3")) {
                stickerId = DrawableIds.stickerCategory3[position];
            } else if (tag.equalsIgnoreCase("4")) {
                stickerId = DrawableIds.stickerCategory4[position];
            } else if (tag.equalsIgnoreCase("5")) {
                stickerId = DrawableIds.stickerCategory5[position];
            } else if (tag.equalsIgnoreCase("6")) {
                stickerId = DrawableIds.stickerCategory6[position];
            } else if (tag.equalsIgnoreCase("7")) {
                stickerId = DrawableIds.stickerCategory7[position];
            } else if (tag.equalsIgnoreCase("8")) {
                stickerId = DrawableIds.stickerCategory8[position];
            }
            addClipArt(ContextCompat.getDrawable(
                    getApplicationContext(), stickerId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideStickerBorders() {
        try {
            // Only StickerView children of stickerLayout have their controls hidden.
            for (int j = 0; j < stickerLayout.getChildCount(); j++) {
                if (stickerLayout.getChildAt(j) instanceof StickerView) {
                    ((StickerView) stickerLayout.getChildAt(j))
                            .setControlItemsHidden();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addTextSticker(String text, int color, int typefacePos,
                                int patternPos, boolean patternEnabled, int shaderPos,
                                boolean shaderEnabled) {
        try {
            stickerTextView = new StickerTextView(EditActivity.this, opacitySeekBar, opacityShapeLayout, navigationMenu, shapeLayout, frameLayout, effectLayout);
            stickerTextView.settext(text);
            stickerTextView.settextcolor(color);
            // The font is read from the assets folder at "style/" plus the file name at
            // typefacePos.
            stickerTextView.settypeface(Typeface.createFromAsset(getAssets(),
                    "style/" + AppState.fontFiles[typefacePos]));
            stickerTextView.setshader(patternPos, patternEnabled);
            stickerTextView.setColorCombinationShaderAddText(shaderPos,
                    shaderEnabled);
            // Each text sticker starts as a 400 by 250 pixel box centred in stickerLayout.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    400, 250);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            stickerLayout.addView(stickerTextView, params);
            // Post-increment gives the first text sticker id 0.
            stickerTextView.setId(textCounter++);
            hasText = true;
            // Adding text deselects every photo, so the shape and effect tools stay blocked until
            // a photo is tapped again.
            imageSelected = false;
            refreshBorders();
            stickerTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping text also clears the photo selection, and it swaps the opacity bar
                    // back for the menu.
                    imageSelected = false;
                    if (opacityShapeLayout.getVisibility() == View.VISIBLE) {
                        opacityShapeLayout.setVisibility(View.GONE);
                        navigationMenu.setVisibility(View.VISIBLE);
                    }
                    refreshBorders();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startCrop(Uri imageUri) {
        CropImage.a(imageUri).a(CropImageView.c.ON)
                .c(false).d(true).a(1, 1).a(this);

    }

    @Override
    public void onBackPressed() {
        // finish after super makes sure the activity closes.
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            frameAdapter = new GalleryFrameAdapter(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void addClipArt(Drawable drawable) {
        try {
            // Clip art goes into stickerLayout with text stickers, not into editLayout with the
            // photos.
            clipArtView = new ClipArt(EditActivity.this, drawable, opacitySeekBar, navigationMenu, opacityShapeLayout, shapeLayout, frameLayout, effectLayout);
            stickerLayout.addView(clipArtView);
            // Adding clip art deselects photos, just as adding text does.
            imageSelected = false;
            hasClipArt = true;
            clipArtView.setId(clipArtCounter++);
            refreshBorders();
            clipArtView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageSelected = false;
                    if (opacityShapeLayout.getVisibility() == View.VISIBLE) {
                        opacityShapeLayout.setVisibility(View.GONE);
                        navigationMenu.setVisibility(View.VISIBLE);
                    }
                    refreshBorders();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshBorders() {
        // Does nothing until at least one item has been added. After that it hides the controls of
        // every photo, clip art and sticker view.
        if (hasText || hasShape || hasClipArt) {
            hideShapeBorders();
            hideClipArtBorders();
            hideStickerBorders();
        }
    }

    public void hideClipArtBorders() {
        // Only ClipArt children of stickerLayout are affected.
        for (int i = 0; i < stickerLayout.getChildCount(); i++) {
            if (stickerLayout.getChildAt(i) instanceof ClipArt) {
                ((ClipArt) stickerLayout.getChildAt(i)).hideControls();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleanup runs only when the static list holds items. Clearing it resets the three-photo
        // count for the next editing session.
        if (AppState.shapeItems.size() != 0) {
            AppState.shapeItems.clear();
            frameBitmaps.clear();
            sourceBitmap = null;
            effectBitmap = null;
            imageSelected = false;
            selectedShapeIndex = 0;
        }
    }

    private void setupAds() {
        // When the isAdVisible resource is false, interstitialAd stays null and no ad is
        // requested.
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTIAL_ID));
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The ad is shown as soon as it finishes loading, with no user action.
                    showAd();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }
            });
        }
    }

    // Shows the loaded interstitial; the stored counter is reset once it reaches its limit, otherwise increased.
    public void showAd() {
        // The isAdVisible check comes first and short-circuits, so isLoaded is never called on a
        // null interstitialAd.
        if (getResources().getBoolean(R.bool.isAdVisible) && interstitialAd.isLoaded()) {
            // For example, a count of 2 below the limit becomes 3 after the ad is shown. A count
            // equal to the limit goes back to 0.
            if (AdCounter.getCount(activity) == AdCounter.limit) {
                AdCounter.setState(activity, 0);
                AdCounter.setCount(activity, 0);
                interstitialAd.show();
            } else {
                interstitialAd.show();
                AdCounter.setState(activity, 0);
                AdCounter.setCount(activity, AdCounter.getCount(activity) + 1);
            }
        }
    }

    /**
     * Lists one thumbnail per mask id. A tap re-masks the selected photo with the mask at that
     * position.
     */
    public class GalleryShapeAdapter extends RecyclerView.Adapter<GalleryShapeAdapter.ShapeViewHolder> {

        private Context context;
        private Integer[] shapeIds;

        public GalleryShapeAdapter(Context context, Integer[] shapeIds) {
            this.context = context;
            this.shapeIds = shapeIds;
        }

        @Override
        public int getItemCount() {
            // The count comes from the mask ids, so DrawableIds.shapeThumbs must have at least as
            // many entries.
            return shapeIds.length;
        }

        @Override
        public ShapeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.gallery_shape_row, parent, false);
            return new ShapeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ShapeViewHolder holder, int position) {
            Glide.with(context).load(
                    DrawableIds.shapeThumbs[position]).dontAnimate().into(holder.shapeImage);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int selectedId = getSelectedViewId();
                        // Same guards as the effect list: more than one child in editLayout, a
                        // tapped photo and a selectedViewId other than -1.
                        if (editLayout.getChildCount() == 1) {
                            Toast.makeText(getApplicationContext(),
                                    "Please Add More Shape", Toast.LENGTH_SHORT)
                                    .show();
                        } else if (!imageSelected) {
                            Toast.makeText(getApplicationContext(),
                                    "Please Tap to Select Image",
                                    Toast.LENGTH_SHORT).show();
                        } else if (selectedId != -1) {
                            for (int i = 0; i < AppState.shapeItems.size(); i++) {
                                if (AppState.shapeItems.get(i).getItemId() == selectedId) {
                                    ShapeItem item = AppState.shapeItems.get(i);
                                    // the tapped thumbnail's position becomes the item's shape
                                    item.setShapeIndex(holder.getAdapterPosition());
                                    // The item's effect bitmap is masked, not the raw photo, so an
                                    // applied effect survives a shape change.
                                    Bitmap maskedBitmap = createMaskedBitmap(item.getShapeIndex(), item.getEffectBitmap());
                                    ImageView imageView = item.getImageView();
                                    imageView.setBackground(null);
                                    imageView.setBackground(new BitmapDrawable(getResources(), maskedBitmap));
                                    // The current opacity bar value is reapplied, because the new
                                    // drawable starts fully opaque.
                                    imageView.getBackground().setAlpha(opacitySeekBar.getProgress());
                                    // Only the activity's references are dropped. The new drawable
                                    // keeps its own bitmap.
                                    if (maskBitmap != null) {
                                        maskBitmap = null;
                                        maskResourceBitmap = null;
                                    }
                                }
                            }
                        }
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        class ShapeViewHolder extends RecyclerView.ViewHolder {

            ImageView shapeImage;

            ShapeViewHolder(View itemView) {
                super(itemView);
                shapeImage = itemView.findViewById(R.id.gallery_shape_imageview);
            }

        }
    }

    /**
     * Shows the frame list held in frameBitmaps. The list reference is taken when the adapter is
     * constructed.
     */
    public class GalleryFrameAdapter extends RecyclerView.Adapter<GalleryFrameAdapter.FrameViewHolder> {

        Context context;
        ArrayList<Bitmap> bitmaps;

        public GalleryFrameAdapter(Context context) {
            this.context = context;
            // The adapter shares the activity's list object, not a copy of its contents.
            this.bitmaps = frameBitmaps;
        }

        @Override
        public int getItemCount() {
            return bitmaps.size();
        }

        @Override
        public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.gallery_frame_row, parent, false);
            return new FrameViewHolder(view);
        }

        @Override
        public void onBindViewHolder(FrameViewHolder holder, final int position) {
            // A new 250 by 100 thumbnail is scaled without filtering on every bind.
            Bitmap thumbImage = Bitmap.createScaledBitmap(bitmaps.get(position), 250, 100, false);
            holder.frameImage.setImageBitmap(thumbImage);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bound position is captured when the row is bound, and a tap shows that
                    // frame on mainImage.
                    selectedFrameIndex = position;
                    showFrame(position);
                }
            });
        }

        public class FrameViewHolder extends RecyclerView.ViewHolder {

            ImageView frameImage;

            public FrameViewHolder(View itemView) {
                super(itemView);
                frameImage = itemView.findViewById(R.id.gallery_frame_imageview);
            }
        }
    }

    /**
     * Loads frames and the photo off the main thread, then builds the editing UI on the main
     * thread.
     */
    private class ImageLoadTask extends AsyncTask {

        ProgressDialog progressDialog;
        private Uri imageUri;

        public ImageLoadTask(Uri imageUri) {
            this.imageUri = imageUri;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog blocks both back and outside taps until loading ends.
            progressDialog = new ProgressDialog(EditActivity.this);
            progressDialog.setMessage("Please wait while loading image...");
            progressDialog.show();
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return decodeImage(params);
        }

        protected Bitmap decodeImage(Object... params) {
            Bitmap bitmap = null;
            try {
                // Frames are loaded here too, so showFrame and the frame adapter have data in
                // onPostExecute.
                loadFrameImages();
                // Any exception is only logged, and a null result makes showLoadedImage report an
                // error.
                bitmap = BitmapLoader.loadBitmap(Uri.parse(PathResolver
                        .resolvePath(getApplicationContext(), imageUri.getPath())));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Object result) {
            showLoadedImage((Bitmap) result);
        }

        protected void showLoadedImage(Bitmap result) {
            if (result != null) {
                // Order matters here. addShapeView sets sourceBitmap, which setupEffects needs,
                // and the frame list must be filled before its adapter is created.
                showFrame(frameIndex);
                addShapeView(result);
                if (frameBitmaps.size() != 0) {
                    frameAdapter = new GalleryFrameAdapter(EditActivity.this);
                    frameRecycler.setAdapter(frameAdapter);
                }
                if (DrawableIds.maskResIds.length > 0) {
                    shapeAdapter = new GalleryShapeAdapter(getApplicationContext(), DrawableIds.maskResIds);
                    shapeRecycler.setAdapter(shapeAdapter);
                }
                setupEffects();
                // If setupEffects returned early, effectAdapter is null and this leaves the effect
                // list without an adapter.
                effectRecycler.setAdapter(effectAdapter);
            } else {
                // A failed decode calls f.a with the error string and adds no photo.
                f.a(getApplicationContext(), R.string.error_went_wrong);
            }
            // The dialog is dismissed on both the success path and the failure path.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }
}

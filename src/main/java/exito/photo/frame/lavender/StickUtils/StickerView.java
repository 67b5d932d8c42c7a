/*
 * Base for the draggable items on the canvas. Subclasses add their own view through setContent and
 * supply getItemAlpha and setItemAlpha. onTouchEvent shows the border and the opacity control on
 * touch, moves the item by the finger's offset on the screen once it passes the touch slop, and
 * calls performClick on a tap so the item's click listener runs. The opacity control hides the
 * other panels, shows the opacity panel and binds the shared seek bar to this item.
 */
package exito.photo.frame.lavender.StickUtils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * An item on the canvas that can be dragged. While touched it shows a border and an opacity control;
 * the control opens the opacity panel and binds its bar to the item's alpha (0 to 255).
 */
public abstract class StickerView extends FrameLayout {
    /**
     * MARGIN is in raw pixels, not dp, and keeps the content inside the border stroke.
     */
    private static final int MARGIN = 12;
    private final GradientDrawable border = new GradientDrawable();
    private final TextView opacityControl;
    /**
     * The distance in pixels a finger must move before a touch counts as a drag.
     */
    private final int touchSlop;
    /**
     * These hold the raw screen point at ACTION_DOWN and the view's position at that moment. Each
     * move is measured from them, not from the previous event, so small errors don't add up.
     */
    private float downX, downY, startX, startY;
    private boolean dragged;

    public StickerView(Context context, final SeekBar opacitySeekBar, final LinearLayout opacityLayout,
                       final LinearLayout navigationMenu, final LinearLayout shapeLayout,
                       final LinearLayout frameLayout, final LinearLayout effectLayout) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        border.setStroke(3, Color.WHITE);
        opacityControl = new TextView(context);
        opacityControl.setText("Opacity");
        opacityControl.setTextSize(10);
        opacityControl.setTextColor(Color.WHITE);
        opacityControl.setBackgroundColor(0xFF4A2D7A);
        // Pinned to the top-left corner of the item.
        addView(opacityControl, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.START));
        opacityControl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                opacityLayout.setVisibility(View.VISIBLE);
                navigationMenu.setVisibility(View.GONE);
                shapeLayout.setVisibility(View.GONE);
                frameLayout.setVisibility(View.GONE);
                effectLayout.setVisibility(View.GONE);
                // The old listener is removed first. Otherwise setProgress would write this item's
                // alpha into the item the bar was bound to before.
                opacitySeekBar.setOnSeekBarChangeListener(null);
                opacitySeekBar.setProgress(getItemAlpha());
                // Each tap installs a new listener, so the shared bar drives the item whose
                // control was tapped last.
                opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        setItemAlpha(progress);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });
            }
        });
        // Controls start hidden; a touch shows them.
        setControlItemsHidden();
    }

    /** Puts the item's own view under the border and the opacity control. */
    protected void setContent(View content, int width, int height) {
        LayoutParams params = new LayoutParams(width, height);
        params.setMargins(MARGIN, MARGIN, MARGIN, MARGIN);
        // Index 0 puts the content under the opacity control that the constructor added, so the
        // control draws on top and stays child 1.
        addView(content, 0, params);
    }

    protected int dp(int value) {
        // The result is rounded to whole pixels: 160 dp at density 1.5 gives 240.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    protected abstract int getItemAlpha();

    protected abstract void setItemAlpha(int alpha);

    public void setControlItemsHidden() {
        // This removes only the border from the FrameLayout itself. ShapeView's photo is the
        // background of its inner ImageView, so the photo is unaffected.
        setBackground(null);
        opacityControl.setVisibility(View.GONE);
    }

    private void showControls() {
        setBackground(border);
        opacityControl.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                startX = getX();
                startY = getY();
                dragged = false;
                showControls();
                // Returning true claims the gesture, so the moves and the up that follow are
                // delivered here.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                // Once dragged is set it stays set until the next down, so the item keeps
                // following the finger even if it comes back inside the slop. A move smaller than
                // the slop from the start doesn't move the item at all.
                if (dragged || Math.hypot(dx, dy) > touchSlop) {
                    dragged = true;
                    // For example, a down at raw x 100 on a view at x 40, followed by a move to
                    // raw x 150, gives x 90.
                    setX(startX + dx);
                    setY(startY + dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A tap selects the item; its listener hides every border, so this one is shown again.
                if (!dragged) {
                    performClick();
                }
                showControls();
                return true;
            default:
                // Other actions, such as cancel, get FrameLayout's default handling and leave the
                // item where it was last moved.
                return super.onTouchEvent(event);
        }
    }
}

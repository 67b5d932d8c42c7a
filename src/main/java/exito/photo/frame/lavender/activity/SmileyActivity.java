/*
 * Builds one button per sticker category, each tagged with its 1-based number as a string, and
 * shows the chosen category's stickers in a grid. Tapping a category replaces the grid's adapter
 * and stores the tag in category. Tapping a sticker returns that tag and the sticker's position
 * within its category, then finishes. The screen opens on category 1.
 */
package exito.photo.frame.lavender.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import exito.photo.frame.lavender.R;
import exito.photo.frame.lavender.utils.DrawableIds;

/**
 * Picks a sticker: a category button (tags "1" to "8") fills the grid; tapping a sticker answers
 * with CATAGORY_NAME (the tag) and SELECT_SMILEY_POSITION.
 */
public class SmileyActivity extends Activity {
    /**
     * CATEGORY_NAMES and CATEGORIES are parallel: the button at index i gets name i and tag i + 1,
     * so tag 3 shows DrawableIds.stickerCategory3.
     */
    private static final String[] CATEGORY_NAMES = {"Red", "Gold", "Lime", "Green", "Cyan", "Blue", "Violet",
            "Pink"};
    private static final Integer[][] CATEGORIES = {DrawableIds.stickerCategory1, DrawableIds.stickerCategory2,
            DrawableIds.stickerCategory3, DrawableIds.stickerCategory4, DrawableIds.stickerCategory5,
            DrawableIds.stickerCategory6, DrawableIds.stickerCategory7, DrawableIds.stickerCategory8};
    private GridView stickerGrid;
    /**
     * Holds the tag of the category on show, so the result names the category the sticker came
     * from. The result sends it as a string, not an int.
     */
    private String category = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smiley);
        stickerGrid = findViewById(R.id.grid_stickers);
        LinearLayout categories = findViewById(R.id.layout_categories);
        for (int i = 0; i < CATEGORIES.length; i++) {
            Button button = new Button(this);
            button.setText(CATEGORY_NAMES[i]);
            // Tags are strings; showCategory parses them back and subtracts 1 to index CATEGORIES.
            button.setTag(String.valueOf(i + 1));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCategory((String) v.getTag());
                }
            });
            categories.addView(button);
        }
        stickerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The caller must read these exact key spellings; the test reads CATAGORY_NAME and
                // SELECT_SMILEY_POSITION.
                setResult(RESULT_OK, new Intent().putExtra("CATAGORY_NAME", category)
                        .putExtra("SELECT_SMILEY_POSITION", position));
                finish();
            }
        });
        showCategory(category);
    }

    private void showCategory(String tag) {
        category = tag;
        // A tag that is not a number makes parseInt throw, and a number outside 1 to 8 makes the
        // array index throw.
        final Integer[] stickers = CATEGORIES[Integer.parseInt(tag) - 1];
        stickerGrid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return stickers.length;
            }

            @Override
            public Object getItem(int position) {
                return stickers[position];
            }

            @Override
            public long getItemId(int position) {
                // The position doubles as the item id.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled convertView is reused when the grid offers one. Only ImageViews are
                // created here, so the cast holds.
                ImageView view = convertView != null ? (ImageView) convertView : new ImageView(SmileyActivity.this);
                view.setImageResource(stickers[position]);
                // adjustViewBounds lets the view keep the image's aspect ratio within its grid
                // cell.
                view.setAdjustViewBounds(true);
                return view;
            }
        });
    }
}

/*
 * Collects a text sticker's settings from an edit field and four spinners, returns them to the
 * caller as intent extras and finishes. The colour position maps through COLORS to an ARGB value.
 * The font position is sent as is, for indexing AppState.fontFiles. Pattern and gradient positions
 * are shifted down by one and sent with a separate enabled flag. Text that is empty or only
 * whitespace shows a toast and keeps the screen open.
 */
package exito.photo.frame.lavender.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import exito.photo.frame.lavender.R;
import exito.photo.frame.lavender.StickUtils.StickerTextView;
import exito.photo.frame.lavender.utils.AppState;

/**
 * Writes a text and picks its colour, font, pattern and gradient; Done answers with them.
 */
public class AddtextActivity extends Activity {
    /**
     * COLOR_NAMES and COLORS are parallel arrays, so spinner position 2 shows Red and sends
     * Color.RED.
     */
    private static final String[] COLOR_NAMES = {"Black", "White", "Red", "Green", "Blue", "Purple"};
    private static final int[] COLORS = {Color.BLACK, Color.WHITE, Color.RED, 0xFF2E7D32, Color.BLUE, 0xFF6A1B9A};
    /**
     * Each of these lists has one more entry than the array it maps onto in StickerTextView,
     * because of the none entry.
     */
    private static final String[] PATTERN_NAMES = {"No pattern", "Dots", "Squares", "Triangles"};
    private static final String[] GRADIENT_NAMES = {"No gradient", "Sunset", "Sea", "Leaf"};
    private EditText textInput;
    private Spinner colorSpinner, fontSpinner, patternSpinner, gradientSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addtext);
        textInput = findViewById(R.id.edit_text);
        colorSpinner = fill(R.id.spinner_color, COLOR_NAMES);
        // The font spinner shows the file names themselves, so its positions line up with
        // AppState.fontFiles.
        fontSpinner = fill(R.id.spinner_font, AppState.fontFiles);
        patternSpinner = fill(R.id.spinner_pattern, PATTERN_NAMES);
        gradientSpinner = fill(R.id.spinner_gradient, GRADIENT_NAMES);
        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
    }

    private Spinner fill(int id, String[] names) {
        Spinner spinner = findViewById(id);
        // This adapter constructor uses the one layout for both the closed spinner and its
        // dropdown rows.
        spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names));
        return spinner;
    }

    private void done() {
        // Because of trim, a text of only spaces counts as empty.
        String text = textInput.getText().toString().trim();
        if (text.isEmpty()) {
            Toast.makeText(this, "Please enter some text", Toast.LENGTH_SHORT).show();
            return;
        }
        // Position 0 of the pattern and gradient lists is "none"; the others start at 0 in StickerTextView.
        int pattern = patternSpinner.getSelectedItemPosition();
        int gradient = gradientSpinner.getSelectedItemPosition();
        // For example, the gradient Sea at position 2 sends TEXT_SHADER_POS 1 with the flag true.
        // No pattern at position 0 sends position 0 with the flag false, so the receiver must
        // check the flag before using the position.
        setResult(RESULT_OK, new Intent().putExtra("TEXT", text)
                .putExtra("TEXT_COLOR", COLORS[colorSpinner.getSelectedItemPosition()])
                .putExtra("TEXT_TYPEFACE_POS", fontSpinner.getSelectedItemPosition())
                .putExtra("TEXT_PATTERN_POS", Math.max(pattern - 1, 0))
                .putExtra("TEXT_PATTERN_ENABLED", pattern > 0)
                .putExtra("TEXT_SHADER_POS", Math.max(gradient - 1, 0))
                .putExtra("TEXT_SHADER_ENABLED", gradient > 0));
        // finish comes after setResult, so the caller gets RESULT_OK with these extras. Leaving
        // with back instead gives RESULT_CANCELED.
        finish();
    }
}

/*
 * Builds the colour buttons and the font spinner at creation, seeding them from the launching
 * intent, and keeps the chosen colour in selectedColor and the chosen font as the spinner
 * position. Both choices are previewed live on the edit field. The Done button packs the text, the
 * colour and, when a font exists, its asset path into the result before finishing.
 */
package com.welvanor.myphotostatus.frameactivity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.welvanor.myphotostatus.R;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Text for a text sticker: the typed text, one of a few colours and one of the fonts in
 * assets/fonts/. Extras edittext, type_face_path and color start an edit from a sticker's values.
 * Done returns text, color and font_type (the font's asset path); an empty text returns nothing.
 */
public class AddTextActivity extends AppCompatActivity {
    /**
     * Indexed in step with the text_color_names string array, which needs at least this many
     * entries.
     */
    private static final int[] COLORS = {Color.BLACK, Color.WHITE, Color.RED, Color.BLUE, Color.GREEN, Color.YELLOW};
    EditText etText;
    Spinner spFont;
    ArrayList<String> fontPaths = new ArrayList<>();
    int selectedColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_text);
        etText = findViewById(R.id.et_text);
        spFont = findViewById(R.id.sp_font);
        Intent intent = getIntent();
        if (intent.hasExtra("edittext")) {
            etText.setText(intent.getStringExtra("edittext"));
            // Puts the cursor after the prefilled text so typing continues from its end.
            etText.setSelection(etText.getText().length());
        }
        // Without a color extra the text starts black; setColor also tints the edit field.
        setColor(intent.getIntExtra("color", Color.BLACK));

        // one button per colour, its name on it
        LinearLayout colorRow = findViewById(R.id.ll_colors);
        String[] colorNames = getResources().getStringArray(R.array.text_color_names);
        for (int i = 0; i < COLORS.length; i++) {
            final int color = COLORS[i];
            Button button = new Button(this);
            button.setText(colorNames[i]);
            button.setAllCaps(false);
            button.setMinWidth(0);
            button.setMinimumWidth(0);
            button.setPadding(0, 0, 0, 0);
            button.setBackgroundColor(color);
            // Black and blue buttons get white labels and the rest black, so each name stays
            // readable.
            button.setTextColor(color == Color.BLACK || color == Color.BLUE ? Color.WHITE : Color.BLACK);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setColor(color);
                }
            });
            // Zero width with weight 1 splits the row equally among the six buttons.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            params.setMargins(2, 2, 2, 2);
            colorRow.addView(button, params);
        }

        // fonts: the files in assets/fonts/, the one given by type_face_path selected
        ArrayList<String> fontNames = new ArrayList<>();
        try {
            String[] files = getAssets().list("fonts");
            if (files != null) {
                for (String name : files) {
                    fontNames.add(name);
                    // fontPaths is parallel to fontNames, so a spinner position indexes both.
                    fontPaths.add("fonts/" + name);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        ArrayAdapter<String> fontAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, fontNames);
        fontAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spFont.setAdapter(fontAdapter);
        // A missing extra gives indexOf(null), which is -1, so the spinner keeps its first font.
        int fontIndex = fontPaths.indexOf(intent.getStringExtra("type_face_path"));
        if (fontIndex >= 0) {
            spFont.setSelection(fontIndex);
        }
        spFont.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only the preview field changes here; the result reads the spinner position again
                // at Done.
                etText.setTypeface(Typeface.createFromAsset(getAssets(), fontPaths.get(position)));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = etText.getText().toString();
                // Blank or whitespace-only text sets no result, so the caller sees a cancel with
                // no data, though the screen still closes.
                if (text.trim().length() > 0) {
                    Intent data = new Intent();
                    data.putExtra("text", text);
                    data.putExtra("color", selectedColor);
                    int position = spFont.getSelectedItemPosition();
                    // With no fonts in assets the position is invalid, and font_type is left out.
                    if (position >= 0 && position < fontPaths.size()) {
                        data.putExtra("font_type", fontPaths.get(position));
                    }
                    setResult(RESULT_OK, data);
                }
                finish();
            }
        });
    }

    /**
     * Keeps the stored colour and the preview's text colour together; every colour change goes
     * through here.
     */
    void setColor(int color) {
        selectedColor = color;
        etText.setTextColor(color);
    }
}

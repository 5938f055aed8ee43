/*
 * Runs a landscape editor that puts a photo, a background image and draggable stickers into one
 * frame, then saves that frame as a JPEG. Buttons open one bottom panel at a time: backgrounds,
 * stickers, shapes, colour effects or a brightness bar. Boolean toggle flags record whether the
 * next press of a button opens or closes its panel. Gallery picks, crops and text edits go out as
 * activity requests, with runtime permission requests first where needed, and come back through
 * onActivityResult keyed by request code. Each time the background changes, adjustStickerSize fits
 * the sticker view to the area the image covers on screen.
 */
package com.welvanor.myphotostatus.frameactivity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Layout;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.welvanor.myphotostatus.R;
import com.welvanor.myphotostatus.activity.ImagePlayActivity;
import com.welvanor.myphotostatus.adapter.EffectAdapter;
import com.welvanor.myphotostatus.adapter.ListImageAdapter;
import com.welvanor.myphotostatus.adapter.StickerAdapter;
import com.welvanor.myphotostatus.listener.EditModeListener;
import com.welvanor.myphotostatus.model.EffectItem;
import com.welvanor.myphotostatus.helper.ColorEffects;
import com.welvanor.myphotostatus.helper.FileUtils;
import com.welvanor.myphotostatus.helper.ImageTouchListener;
import com.welvanor.myphotostatus.frameviews.BottomFrameView;
import com.welvanor.myphotostatus.frameviews.FrameView;
import com.welvanor.myphotostatus.frameviews.HorizontalListView;
import com.welvanor.myphotostatus.stickerlib.DeleteIconEvent;
import com.welvanor.myphotostatus.stickerlib.DrawableSticker;
import com.welvanor.myphotostatus.stickerlib.FlipIconEvent;
import com.welvanor.myphotostatus.stickerlib.RotateIconEvent;
import com.welvanor.myphotostatus.stickerlib.ScaleIconEvent;
import com.welvanor.myphotostatus.stickerlib.Sticker;
import com.welvanor.myphotostatus.stickerlib.StickerIcon;
import com.welvanor.myphotostatus.stickerlib.StickerView;
import com.welvanor.myphotostatus.stickerlib.TextSticker;
import com.welvanor.myphotostatus.utils.AppConstants;
import com.welvanor.myphotostatus.utils.DialogUtils;
import com.welvanor.myphotostatus.utils.MyApplication;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.model.AspectRatio;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class ImageEditingLandscapeActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * mainImage starts as the photo view iv_img. When frameMode is not 1, initViews repoints it to
     * the frame view iv_frm. Brightness, effects and loadImage all act on whichever view it holds.
     * frameImage is always iv_frm and holds the background that the sticker view is sized to.
     */
    private ImageView mainImage, frameImage, galleryButton, brightnessButton, effectButton, stickerButton, textButton, saveButton;
    private HorizontalListView stickerList, bgList, shapeList, effectList;
    private ListImageAdapter bgAdapter, shapeAdapter;
    private StickerAdapter stickerAdapter;
    private EffectAdapter effectAdapter;

    private Bundle extras;
    private String imagePath;
    /**
     * Read from the is_photo_frame extra. With 1, the gallery button loads a photo straight into
     * mainImage. Any other value makes that button toggle the background list, and gallery photos
     * go through UCrop to become the new background.
     */
    private int frameMode = 1;
    /**
     * Set to 1 when a gallery photo is sent to the background crop. The next asset background pick
     * resets it to 0 and first returns the sticker view to full size.
     */
    private int cropPending = 0;
    private BottomFrameView bottomFrameView;
    private FrameView topFrameView;
    private ArrayList<View> viewList;
    private SeekBar brightnessSeekBar;
    /**
     * The text sticker being changed through the double-tap edit dialog. Null means the next text
     * result from request 7 is added as a new sticker.
     */
    TextSticker editingText = null;

    StickerView stickerView;
    ArrayList<String> bgPaths, shapePaths;
    ArrayList<Integer> stickerIds;
    ArrayList<Integer> idList = new ArrayList<>();
    ArrayList<EffectItem> frameThumbs;
    private FrameLayout mainFrame;
    private String photoPath;
    private boolean saving;

    MyApplication myApplication;
    /**
     * A true flag means the next press of that button opens its panel; false means the press
     * closes it. Closing a panel, the text button and the double-tap edit flow set the sticker,
     * background and effect flags back to true together.
     */
    private Boolean brightnessToggle = true, stickerToggle = true, bgToggle = true, effectToggle = true;
    private Boolean photoPicked = false;
    private TextView messageBox;
    /**
     * Path of the last JPEG written by saveFrame, or null after a failed write. saveAndShare reads
     * it to decide whether to open the viewer. It is static, so it keeps its value across
     * instances of this activity.
     */
    public static String savedImagePath;

    /**
     * A 4x5 row-major ColorMatrix that starts as identity. The fifth entry of each row is an
     * offset added to that channel. applyBrightness therefore writes indices 4, 9 and 14 (red,
     * green, blue) and leaves the alpha row alone. The array is shared and changed in place on
     * every call.
     */
    public float colorMatrix[] = {
            1, 0, 0, 0, 0,
            0, 1, 0, 0, 0,
            0, 0, 1, 0, 0,
            0, 0, 0, 1, 0
    };

    /**
     * Decodes an asset file into a bitmap. It returns null when the asset cannot be opened or
     * read, or when BitmapFactory cannot decode the stream. applyMask treats a null mask by
     * falling back to a default shape.
     */
    public static Bitmap loadAssetBitmap(Context context, String fileName) {
        AssetManager manager = context.getAssets();
        Bitmap bitmap = null;
        try {
            InputStream stream = manager.open(fileName);
            bitmap = BitmapFactory.decodeStream(stream);
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Used by the photo touch listener, the background touch listener and every panel button to
     * leave frame edit mode. Each frame view is null-checked before setInEdit(false) is called on
     * it.
     */
    EditModeListener panelController = new EditModeListener() {
        @Override
        public void exitEditMode() {
            if (bottomFrameView != null) {
                bottomFrameView.setInEdit(false);
            }
            if (topFrameView != null) {
                topFrameView.setInEdit(false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView, which is why these window
        // calls come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        setContentView(R.layout.frame_activity_img_editing_horizontal);
        extras = getIntent().getExtras();
        // imagepath names a file that initViews decodes as the first background. When it is empty
        // or absent, initViews falls back to an asset or to the default drawable.
        imagePath = extras.getString("imagepath");
        if (getIntent().hasExtra("is_photo_frame"))
            frameMode = extras.getInt("is_photo_frame");

        initViews();
    }

    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Map<String, Integer> perms;
        // Request 4 is the CAMERA + WRITE_EXTERNAL_STORAGE pair from checkPermissions. Request 5
        // is asked by the background picker and the gallery button, 6 by the sticker picker and 8
        // by the save button.
        switch (requestCode) {
            case 4: {
                // Both entries start as granted because checkPermissions asks only for the
                // permissions still missing. A permission absent from the results was therefore
                // already held. The loop below overwrites only the ones that were asked.
                perms = new HashMap<>();
                // Initialize the map with both permissions
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                perms.put(WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                // Fill with actual results from user
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++) {
                        perms.put(permissions[i], grantResults[i]);
                    }
                    // Check for CAMERA and WRITE_EXTERNAL_STORAGE
                    if (perms.get(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                            || perms.get(WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                        // A true rationale means the user denied without choosing never to be
                        // asked again. Pressing OK in the dialog then calls checkPermissions,
                        // which asks again for whatever is still missing.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, (Manifest.permission.CAMERA))
                                || ActivityCompat.shouldShowRequestPermissionRationale(this, (WRITE_EXTERNAL_STORAGE))) {
                            showConfirmDialog("Services Permission required for this app", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            checkPermissions();
                                            break;
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            break;
                                    }
                                }
                            });
                        } else {
                            // Both rationale checks false after a denial means the system prompt
                            // will not appear again, so the user is pointed to settings instead.
                            Toast.makeText(ImageEditingLandscapeActivity.this, "Go to settings and enable permissions", Toast.LENGTH_LONG).show();

                        }
                    }
                }
            }
            break;
            case 5:
            case 6:
            case 8: {
                // On grant, the action that asked is run. A denial, or an interrupted request with
                // no results, is left as it is.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //user granted permissions now you can perform operation you need
                    if (requestCode == 6) {
                        pickStickerImage();
                    } else if (requestCode == 8) {
                        saveAndShare();
                    } else {
                        pickFromGallery();
                    }
                }
            }
            break;
        }
    }

    /**
     * Turns a seek bar value into a colour offset of brightness minus 255, added equally to red,
     * green and blue. The seek bar passes progress + 100. So progress 155 gives offset 0 (no
     * change), progress 0 gives -155 (darker) and progress 255 gives +100 (lighter). A new filter
     * is set on the view on every call.
     */
    private void applyBrightness(ImageView img, int brightness) {
        float value = brightness - 255;
        colorMatrix[4] = value;
        colorMatrix[9] = value;
        colorMatrix[14] = value;
        img.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
    }

    /**
     * Order matters here. mainImage gets its touch listener while it is still iv_img, before it
     * may be repointed to the frame view. brightnessSeekBar is looked up near the end. The sticker
     * and background listeners that touch it only run on later user input, after initViews has
     * returned.
     */
    private void initViews() {
        viewList = new ArrayList<>();
        // INVISIBLE keeps the effect panel's space in the layout until the first panel change sets
        // it to GONE.
        effectListLayout = findViewById(R.id.ll_effect_list);
        effectListLayout.setVisibility(View.INVISIBLE);
        myApplication = (MyApplication) getApplication();
        galleryButton = findViewById(R.id.iv_gallery);
        galleryButton.setOnClickListener(this);
        effectButton = findViewById(R.id.iv_effect);
        effectButton.setOnClickListener(this);
        brightnessButton = findViewById(R.id.iv_brightness);
        brightnessButton.setOnClickListener(this);
        stickerButton = findViewById(R.id.iv_sticker);
        stickerButton.setOnClickListener(this);
        textButton = findViewById(R.id.iv_text);
        textButton.setOnClickListener(this);
        mainFrame = findViewById(R.id.main_frm);
        effectList = findViewById(R.id.hvEffect);
        messageBox = findViewById(R.id.msg_box);
        stickerView = findViewById(R.id.sticker_view);
        setupStickerList();
        setupEffectList();
        setupBackgroundList();
        setupShapeList();

        mainImage = findViewById(R.id.iv_img);
        try {
            // A bitmap held by OnlineFrameListActivity, when present, replaces the default
            // drawable in the photo view.
            if (OnlineFrameListActivity.onlineBitmap != null)
                mainImage.setImageBitmap(OnlineFrameListActivity.onlineBitmap);
            else {
                mainImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.default_bg));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        mainImage.setOnTouchListener(new ImageTouchListener(panelController));
        // Outside mode 1, mainImage points at the same view as frameImage. Effects, brightness and
        // loadImage then change the background itself.
        if (frameMode != 1) {
            mainImage = findViewById(R.id.iv_frm);
        }

        frameImage = findViewById(R.id.iv_frm);

        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        Bitmap bitmap = null;
        // The background source is the first that applies: the imagepath file, then the asset at
        // bgPaths index 3, then the default drawable. A failed decode leaves bitmap null and
        // frameImage showing what it had.
        if (imagePath != null && !imagePath.equals("") && imagePath.length() != 0) {
            bitmap = BitmapFactory.decodeFile(imagePath, bitmapOptions);
        } else if (bgPaths != null && bgPaths.size() >= 3) {
            try {
                // bgPaths must already be filled, which is why setupBackgroundList runs earlier in
                // initViews. Any exception from the lookup is swallowed, leaving bitmap null.
                bitmap = loadAssetBitmap(this, bgPaths.get(3));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_bg);
        }

        if (bitmap != null) {
            frameImage.setImageBitmap(bitmap);
        }
        // Called after the bitmap is set, so its pre-draw listener measures the new image.
        adjustStickerSize();

        // The four icons given to the sticker view each pair a drawable with an event: delete,
        // scale, flip and rotate.
        StickerIcon deleteIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_close_white_18dp), 0);
        deleteIcon.setIconEvent(new DeleteIconEvent());
        StickerIcon scaleStIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_scale_white_18dp), 3);

        scaleStIcon.setIconEvent(new ScaleIconEvent());

        StickerIcon flipStIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_flip_white_18dp), 1);

        flipStIcon.setIconEvent(new FlipIconEvent());

        StickerIcon rotateStIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_rotate_white_18dp), 2);
        rotateStIcon.setIconEvent(new RotateIconEvent());

        stickerView.setIcons(Arrays.asList(deleteIcon, scaleStIcon, flipStIcon, rotateStIcon));
        stickerView.setStickerListener(new StickerView.StickerListener() {
            @Override
            public void onStickerAdded(Sticker sticker) {
                // A newly added text sticker shows messageBox for about four seconds. onTick does
                // nothing; only onFinish hides the box again.
                if (sticker != null) {
                    if (sticker instanceof TextSticker) {
                        messageBox.setVisibility(View.VISIBLE);
                        CountDownTimer t = new CountDownTimer(4000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {

                            }

                            @Override
                            public void onFinish() {
                                messageBox.setVisibility(View.GONE);
                            }
                        };
                        t.start();

                    }
                }

            }

            @Override
            public void onStickerClicked(Sticker sticker) {
                // Only drawable stickers that return a bitmap open the shape list and close the
                // other panels. The cropped photo stickers from request 4 are such stickers.
                // Clicking any other sticker hides the shape list.
                Bitmap stickerBitmap = sticker instanceof DrawableSticker ? ((DrawableSticker) sticker).getBitmap() : null;
                if (stickerBitmap != null) {
                    shapeList.setVisibility(View.VISIBLE);
                    stickerList.setVisibility(View.GONE);
                    bgList.setVisibility(View.GONE);
                    effectListLayout.setVisibility(View.GONE);
                    brightnessSeekBar.setVisibility(View.GONE);
                    stickerToggle = true;
                    bgToggle = true;
                    effectToggle = true;

                } else {
                    shapeList.setVisibility(View.GONE);
                }
            }

            @Override
            public void onStickerDeleted(Sticker sticker) {

            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {

            }

            @Override
            public void onStickerUp(Sticker sticker) {

            }

            @Override
            public void onStickerTouchedDown(Sticker sticker) {

            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {

            }

            @Override
            public void onStickerFlipped(Sticker sticker) {

            }

            @Override
            public void onStickerDoubleTapped(Sticker sticker) {
                // Double-tapping a text sticker asks whether to edit it. Edit stores it in
                // editingText and opens AddTextActivity prefilled with its text, colour and font
                // path, when one is set. The result comes back as request 7 and replaces this
                // sticker. No clears editingText, so a later text result is added as a new
                // sticker.
                if (sticker != null) {
                    if (sticker instanceof TextSticker) {
                        final TextSticker textSticker = (TextSticker) sticker;
                        new androidx.appcompat.app.AlertDialog.Builder(ImageEditingLandscapeActivity.this)
                                .setTitle(getResources().getString(R.string.edit) + " " + getResources().getString(R.string.texts))
                                .setMessage(textSticker.getText())
                                .setIcon(android.R.drawable.ic_menu_edit)
                                .setPositiveButton(getResources().getString(R.string.edit) + " " + getResources().getString(R.string.texts), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        editingText = textSticker;
                                        panelController.exitEditMode();
                                        stickerList.setVisibility(View.GONE);
                                        bgList.setVisibility(View.GONE);
                                        shapeList.setVisibility(View.GONE);
                                        effectListLayout.setVisibility(View.GONE);
                                        brightnessSeekBar.setVisibility(View.GONE);
                                        stickerToggle = true;
                                        bgToggle = true;
                                        effectToggle = true;
                                        Intent in = new Intent(ImageEditingLandscapeActivity.this, AddTextActivity.class);
                                        in.putExtra("edittext", textSticker.getText());
                                        if (textSticker.getTypefacePath() != null) {
                                            in.putExtra("type_face_path", textSticker.getTypefacePath());
                                        }

                                        in.putExtra("color", textSticker.getTextColor());
                                        startActivityForResult(in, 7);
                                    }

                                })
                                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        editingText = null;
                                    }
                                })
                                .show();

                    }
                }
            }
        });

        // A default_text extra starts the editor with one red, centred text sticker on the
        // half-transparent background. As in request 7, rebuild is called after the setters and
        // before the sticker is added.
        if (getIntent().hasExtra("default_text")) {
            TextSticker sticker = new TextSticker(this);
            sticker.setText(getIntent().getExtras().getString("default_text"));
            sticker.setTextColor(Color.RED);
            sticker.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.sticker_transparent_bg_50));
            sticker.setAlignment(Layout.Alignment.ALIGN_CENTER);
            sticker.rebuild();
            stickerView.addSticker(sticker);
        }
        // Touching the background hides every panel and ends frame edit mode. Returning false
        // leaves the touch unconsumed.
        frameImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                panelController.exitEditMode();
                brightnessSeekBar.setVisibility(View.GONE);
                stickerList.setVisibility(View.GONE);
                bgList.setVisibility(View.GONE);
                shapeList.setVisibility(View.GONE);
                effectListLayout.setVisibility(View.GONE);
                return false;
            }
        });
        saveButton = findViewById(R.id.ivSave);
        saveButton.setOnClickListener(this);
        brightnessSeekBar = findViewById(R.id.seek_brightness);
        brightnessSeekBar.setVisibility(View.GONE);
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every progress change, from the user or from code, recolours mainImage. The
                // offset works out to progress minus 155.
                applyBrightness(mainImage, progress + 100);
                brightnessSeekBar.setVisibility(View.VISIBLE);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    /**
     * Sizes the sticker view to the area the background bitmap covers on screen, not the whole
     * image view. It waits for the next pre-draw, when the image matrix reflects the new bitmap
     * and layout. The listener removes itself at once, so each call measures only once.
     */
    private void adjustStickerSize() {
        /* Set the size of sticker view similar to the size of the displayed image
         */
        frameImage.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        frameImage.getViewTreeObserver().removeOnPreDrawListener(this);
                        float[] f = new float[9];
                        frameImage.getImageMatrix().getValues(f);

                        // Extract the scale values using the constants (if aspect ratio maintained, scaleX == scaleY)
                        final float scaleX = f[Matrix.MSCALE_X];
                        final float scaleY = f[Matrix.MSCALE_Y];

                        // Get the drawable (could also get the bitmap behind the drawable and getWidth/getHeight)
                        final Drawable d = frameImage.getDrawable();
                        final int origW = d.getIntrinsicWidth();
                        final int origH = d.getIntrinsicHeight();

                        // Calculate the actual dimensions
                        final int actW = Math.round(origW * scaleX);
                        final int actH = Math.round(origH * scaleY);
                        // Example: a 1200x800 drawable drawn at scale 0.5 gives a 600x400 sticker
                        // view.
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(actW, actH);
                        stickerView.setLayoutParams(lp);

                        return true;
                    }
                });
    }

    /**
     * Loads icons for stickers
     */
    private void setupStickerList() {
        loadStickerIds();
        stickerList = findViewById(R.id.grid_Sticker);
        stickerAdapter = new StickerAdapter(this, stickerIds);
        stickerList.setAdapter(stickerAdapter);
        stickerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is always s0, because loadStickerIds appends it after shuffling and
                // then reverses the list. It opens the gallery for a photo sticker (request 3). On
                // Android 6 and up, read access is checked first, using permission request 6 when
                // missing.
                if (position == 0) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                        pickStickerImage();
                    else {
                        if (checkSelfPermission(READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            //user already allow the permissions
                            pickStickerImage();
                        } else {
                            if (checkSelfPermission(READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[]{READ_EXTERNAL_STORAGE},
                                        6);
                            }

                        }
                    }

                } else {
                    // Any other position adds that mipmap resource to the sticker view as a new
                    // drawable sticker.
                    Drawable drawable = ContextCompat.getDrawable(ImageEditingLandscapeActivity.this, stickerIds.get(position));
                    DrawableSticker sticker = new DrawableSticker(drawable);
                    stickerView.addSticker(sticker);
                }
            }
        });
    }

    /**
     * Loads Background List
     */
    private void setupBackgroundList() {
        loadBackgroundList();
        bgList = findViewById(R.id.grid_bg);
        bgAdapter = new ListImageAdapter(this, bgPaths);
        bgList.setAdapter(bgAdapter);
        bgList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The gallery entry is recognised by its path, not its position;
                // loadBackgroundList places bgimages/b0.png first. Picking it checks read access
                // on Android 6 and up, using permission request 5 when missing. It then opens the
                // gallery with request 2.
                if (bgPaths.get(position).equals("bgimages/b0.png")) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                        pickFromGallery();
                    else {
                        if (checkSelfPermission(READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            //user already allow the permissions
                            pickFromGallery();
                        } else {
                            if (checkSelfPermission(READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[]{READ_EXTERNAL_STORAGE},
                                        5);
                            }

                        }
                    }
                } else {
                    // The sticker view is first returned to filling the frame only when a
                    // background crop was started since the last asset pick. In every case,
                    // adjustStickerSize then sizes it to the new asset on the next pre-draw.
                    if (cropPending == 1) {
                        cropPending = 0;
                        stickerView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    }
                    frameImage.setImageBitmap(loadAssetBitmap(ImageEditingLandscapeActivity.this, bgPaths.get(position)));
                    adjustStickerSize();
                }
            }
        });
    }

    /**
     * Loads  Shape list
     * */
    private void setupShapeList() {
        loadShapeList();
        shapeList = findViewById(R.id.grid_shape);
        shapeAdapter = new ListImageAdapter(this, shapePaths);
        shapeList.setAdapter(shapeAdapter);
        shapeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Shapes act only on the selected sticker. The mask is applied to the bitmap from
                // getBitmap; for request 4 stickers that is the unmasked cropped photo stored with
                // setBitmap. replaceSticker then shows the new drawable. A null mask from
                // loadAssetBitmap makes applyMask use its default. Any exception is printed and
                // leaves the sticker unchanged.
                Sticker sticker = stickerView.getCurrentSticker();
                if (sticker != null) {
                    if (sticker instanceof DrawableSticker) {
                        Bitmap stickerBitmap = ((DrawableSticker) sticker).getBitmap();
                        if (stickerBitmap != null) {
                            try {
                                Bitmap mask = loadAssetBitmap(ImageEditingLandscapeActivity.this, shapePaths.get(position));

                                sticker.setDrawable(new BitmapDrawable(getResources(), applyMask(stickerBitmap, mask)));
                                stickerView.replaceSticker(sticker);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Sets up the Effect List view
     */
    private void setupEffectList() {
        loadFrameThumbs();
        effectAdapter = new EffectAdapter(ImageEditingLandscapeActivity.this, frameThumbs);
        effectList.setAdapter(effectAdapter);
        effectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the chosen thumbnail and redraws the list, then applies the matching
                // ColorEffects method to mainImage. Positions 0 to 18 map one to one onto
                // applyEffect0 to applyEffect18, matching the 19 entries built by loadFrameThumbs.
                // A position outside that range changes nothing.
                effectAdapter.setSelectedPosition(position);
                effectAdapter.notifyDataSetChanged();

                switch (position) {
                    case 0:
                        ColorEffects.applyEffect0(mainImage);
                        break;
                    case 1:
                        ColorEffects.applyEffect1(mainImage);
                        break;
                    case 2:
                        ColorEffects.applyEffect2(mainImage);
                        break;
                    case 3:
                        ColorEffects.applyEffect3(mainImage);
                        break;
                    case 4:
                        ColorEffects.applyEffect4(mainImage);
                        break;
                    case 5:
                        ColorEffects.applyEffect5(mainImage);
                        break;
                    case 6:
                        ColorEffects.applyEffect6(mainImage);
                        break;
                    case 7:
                        ColorEffects.applyEffect7(mainImage);
                        break;
                    case 8:
                        ColorEffects.applyEffect8(mainImage);
                        break;
                    case 9:
                        ColorEffects.applyEffect9(mainImage);
                        break;
                    case 10:
                        ColorEffects.applyEffect10(mainImage);
                        break;
                    case 11:
                        ColorEffects.applyEffect11(mainImage);
                        break;
                    case 12:
                        ColorEffects.applyEffect12(mainImage);
                        break;
                    case 13:
                        ColorEffects.applyEffect13(mainImage);
                        break;
                    case 14:
                        ColorEffects.applyEffect14(mainImage);
                        break;
                    case 15:
                        ColorEffects.applyEffect15(mainImage);
                        break;
                    case 16:
                        ColorEffects.applyEffect16(mainImage);
                        break;
                    case 17:
                        ColorEffects.applyEffect17(mainImage);
                        break;
                    case 18:
                        ColorEffects.applyEffect18(mainImage);
                        break;
                }
            }
        });
    }

    /**
     * loads backgrounds
     */
    private void loadBackgroundList() {
        // Collects bgimages assets whose names contain both bg and .jpg, in random order. b0.png
        // is appended after the shuffle and the list is then reversed, which puts b0 at index 0 as
        // the gallery entry. Example: shuffled [bg2, bg5, bg1] becomes [b0, bg1, bg5, bg2]. If
        // listing fails or returns null, the list stays empty with no gallery entry.
        bgPaths = new ArrayList<>();
        try {
            String[] files = getAssets().list("bgimages");
            if (files != null) {
                for (String file : files) {
                    if (file != null && file.indexOf("bg") > -1 && file.indexOf(".jpg") > -1) {
                        bgPaths.add("bgimages/" + file);
                    }
                }
                Collections.shuffle(bgPaths);
                bgPaths.add("bgimages/b0.png");
                Collections.reverse(bgPaths);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * loads sticker shapes
     */
    private void loadShapeList() {
        // Collects shape assets whose names contain shape_ and .png, in random order and with no
        // extra entry. applyMask uses index 0 as its default mask, so the default shape can differ
        // from one launch to the next.
        shapePaths = new ArrayList<>();
        try {
            String[] files = getAssets().list("shape");
            if (files != null) {
                for (String file : files) {
                    if (file != null && file.indexOf("shape_") > -1 && file.indexOf(".png") > -1) {
                        shapePaths.add("shape/" + file);
                    }
                }
                Collections.shuffle(shapePaths);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds nineteen identical thumbnails, one for each effect position from 0 to 18 handled in
     * setupEffectList. The list length decides how many effects can be picked.
     */
    private void loadFrameThumbs() {
        frameThumbs = new ArrayList<>();
        frameThumbs.add(new EffectItem(R.mipmap.frame_theme_thumb));
        frameThumbs.add(new EffectItem(R.mipmap.frame_theme_thumb));
        frameThumbs.add(new EffectItem(R.mipmap.frame_theme_thumb));
        frameThumbs.add(new EffectItem(R.mipmap.frame_theme_thumb));
        frameThumbs.add(new EffectItem(R.mipmap.frame_theme_thumb));
        frameThumbs.add(new EffectItem(R.mipmap.frame_theme_thumb));
        frameThumbs.add(new EffectItem(R.mipmap.frame_theme_thumb));
        frameThumbs.add(new EffectItem(R.mipmap.frame_theme_thumb));
        frameThumbs.add(new EffectItem(R.mipmap.frame_theme_thumb));
        frameThumbs.add(new EffectItem(R.mipmap.frame_theme_thumb));
        frameThumbs.add(new EffectItem(R.mipmap.frame_theme_thumb));
        frameThumbs.add(new EffectItem(R.mipmap.frame_theme_thumb));
        frameThumbs.add(new EffectItem(R.mipmap.frame_theme_thumb));
        frameThumbs.add(new EffectItem(R.mipmap.frame_theme_thumb));
        frameThumbs.add(new EffectItem(R.mipmap.frame_theme_thumb));
        frameThumbs.add(new EffectItem(R.mipmap.frame_theme_thumb));
        frameThumbs.add(new EffectItem(R.mipmap.frame_theme_thumb));
        frameThumbs.add(new EffectItem(R.mipmap.frame_theme_thumb));
        frameThumbs.add(new EffectItem(R.mipmap.frame_theme_thumb));

    }

    /**
     * Loads default stickers
     */
    private void loadStickerIds() {
        // Adds 49 sticker mipmaps (s1 to s17 and s19 to s50) and shuffles them. It then appends s0
        // and reverses the list, leaving s0 at index 0 as the gallery entry and the rest in random
        // order.
        stickerIds = new ArrayList<>();
        stickerIds.add(R.mipmap.s1);
        stickerIds.add(R.mipmap.s2);
        stickerIds.add(R.mipmap.s3);
        stickerIds.add(R.mipmap.s4);
        stickerIds.add(R.mipmap.s5);
        stickerIds.add(R.mipmap.s6);
        stickerIds.add(R.mipmap.s7);
        stickerIds.add(R.mipmap.s8);
        stickerIds.add(R.mipmap.s9);
        stickerIds.add(R.mipmap.s10);
        stickerIds.add(R.mipmap.s11);
        stickerIds.add(R.mipmap.s12);
        stickerIds.add(R.mipmap.s13);
        stickerIds.add(R.mipmap.s14);
        stickerIds.add(R.mipmap.s15);
        stickerIds.add(R.mipmap.s16);
        stickerIds.add(R.mipmap.s17);

        stickerIds.add(R.mipmap.s19);
        stickerIds.add(R.mipmap.s20);
        stickerIds.add(R.mipmap.s21);
        stickerIds.add(R.mipmap.s22);
        stickerIds.add(R.mipmap.s23);
        stickerIds.add(R.mipmap.s24);
        stickerIds.add(R.mipmap.s25);
        stickerIds.add(R.mipmap.s26);
        stickerIds.add(R.mipmap.s27);
        stickerIds.add(R.mipmap.s28);
        stickerIds.add(R.mipmap.s29);
        stickerIds.add(R.mipmap.s30);
        stickerIds.add(R.mipmap.s31);
        stickerIds.add(R.mipmap.s32);
        stickerIds.add(R.mipmap.s33);
        stickerIds.add(R.mipmap.s34);
        stickerIds.add(R.mipmap.s35);
        stickerIds.add(R.mipmap.s36);
        stickerIds.add(R.mipmap.s37);
        stickerIds.add(R.mipmap.s38);
        stickerIds.add(R.mipmap.s39);
        stickerIds.add(R.mipmap.s40);
        stickerIds.add(R.mipmap.s41);
        stickerIds.add(R.mipmap.s42);
        stickerIds.add(R.mipmap.s43);
        stickerIds.add(R.mipmap.s44);
        stickerIds.add(R.mipmap.s45);
        stickerIds.add(R.mipmap.s46);
        stickerIds.add(R.mipmap.s47);
        stickerIds.add(R.mipmap.s48);
        stickerIds.add(R.mipmap.s49);
        stickerIds.add(R.mipmap.s50);
        Collections.shuffle(stickerIds);
        stickerIds.add(R.mipmap.s0);
        Collections.reverse(stickerIds);
    }

    /**
     * Writes finalBitmap as a quality-100 JPEG into a folder named after the app under external
     * storage. It then broadcasts a media scan so gallery apps list the file. savedImagePath
     * carries the outcome to the caller: the file path on success, null when writing throws.
     */
    private void saveFrame(Bitmap finalBitmap) {
        saving = true;
        File myDir = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name));
        if (!myDir.exists()) {
            myDir.mkdirs();

        }


        // The name is frame_0.jpg through frame_9999.jpg. A number already used is drawn again,
        // so an earlier save is not overwritten.
        Random generator = new Random();
        int n = generator.nextInt(10000);
        String fname = "frame_" + n + ".jpg";
        File file = new File(myDir, fname);
        while (file.exists()) {
            fname = "frame_" + generator.nextInt(10000) + ".jpg";
            file = new File(myDir, fname);
        }
        file.renameTo(file);
        // The path is recorded before the write and cleared again if writing fails.
        savedImagePath = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/" + fname;
        Uri selectedUri = Uri.parse("file://" + savedImagePath);
        Log.d("cache uri=", selectedUri.toString());
        // try-with-resources closes the stream on both paths. The scan broadcast is sent only if
        // compress and flush return without throwing.
        try (FileOutputStream out = new FileOutputStream(file)) {
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

            out.flush();

            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
            sendBroadcast(mediaScanIntent);

        } catch (Exception e) {
            e.printStackTrace();
            savedImagePath = null;
        }
    }

    /**
     * Converts the view to bitmap
     */
    private Bitmap captureView(View view) {
        // Draws the view and its children into a new ARGB_8888 bitmap of the view's current size,
        // so it has to run after layout. A view of zero width or height makes createBitmap throw.
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Holds the last capture from saveAndShare, kept static alongside savedImagePath.
     */
    public static Bitmap savedBitmap;

    /**
     * Saves the current frame and opens it in ImagePlayActivity. The sticker view is locked for
     * the capture and unlocked afterwards. The timer runs for 500 ms with a 1000 ms interval, so
     * onTick does no work. onFinish runs once on the main thread about half a second later and
     * performs the capture, write and hand-off in sequence.
     */
    private void saveAndShare() {
        DialogUtils.showProgressDialog(this, "Saving...", true);
        stickerView.setLocked(true);
        CountDownTimer timer = new CountDownTimer(500, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                savedBitmap = captureView(mainFrame);
                saveFrame(savedBitmap);
                // The progress dialog is dismissed in any case; the viewer is started only when
                // the file was written.
                DialogUtils.dismissProgressDialog(getApplicationContext());
                if (savedImagePath != null && !savedImagePath.isEmpty()) {
                    ArrayList<String> imagesList = new ArrayList<>();
                    imagesList.add(savedImagePath);
                    // The viewer receives the path twice: as imagePath, and as the only entry of
                    // dataArrayList at position 0. An interstitial is then requested from the
                    // application object.
                    startActivity(new Intent(ImageEditingLandscapeActivity.this, ImagePlayActivity.class).putExtra("imagePath", savedImagePath).putExtra("dataArrayList", imagesList).putExtra("title", "My Frame").putExtra("position", 0));
                    myApplication.showNextInterstitial();
                }
                stickerView.setLocked(false);

            }
        };
        timer.start();


    }


    /**
     * Both buttons share one listener. It tells them apart by the which argument, BUTTON_POSITIVE
     * or BUTTON_NEGATIVE.
     */
    private void showConfirmDialog(String message, DialogInterface.OnClickListener onClickListener) {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", onClickListener)
                .setNegativeButton("Cancel", onClickListener)
                .create();

        alertDialog.show();
    }

    /**
     * Asks in a single request, code 4, for whichever of storage write and camera is not yet
     * granted. It returns true only when both are already held and no request is made. A false
     * return means the answer arrives later in onRequestPermissionsResult.
     */
    private boolean checkPermissions() {
        int camera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int writePermission = ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(WRITE_EXTERNAL_STORAGE);
        }
        if (camera != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (listPermissionsNeeded.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 4);
        return false;
    }

    /**
     * Opens the system image picker. The chosen image returns as request 2, and onActivityResult
     * uses it as the photo or as a background to crop, depending on frameMode.
     */
    private void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 2);
    }

    /**
     * Same picker as pickFromGallery, but the result returns as request 3 and becomes a cropped
     * photo sticker.
     */
    private void pickStickerImage() {
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 3);
    }

    /**
     * Cuts sticker into the shape of mask. The mask is stretched to the sticker's exact size and
     * drawn over the sticker with DST_IN. DST_IN keeps each sticker pixel scaled by the mask's
     * alpha at that point: alpha 255 keeps it, 0 clears it and 128 leaves it about half opaque.
     * The result is a new bitmap; sticker itself is not drawn on.
     */
    public Bitmap applyMask(Bitmap sticker, Bitmap mask) {
        // A null mask falls back to the first shape asset, or to the mask_image drawable when no
        // shapes were found.
        if (mask == null) {
            if (shapePaths != null && shapePaths.size() > 0) {
                mask = loadAssetBitmap(this, shapePaths.get(0));
            } else {
                mask = BitmapFactory.decodeResource(getResources(), R.drawable.mask_image);
            }
        }

        int width = sticker.getWidth();
        int height = sticker.getHeight();
        Bitmap bmOverlay = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Bitmap scaledMask = Bitmap.createScaledBitmap(mask, width, height, true);
        Canvas canvas = new Canvas(bmOverlay);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        canvas.drawBitmap(sticker, 0, 0, null);
        canvas.drawBitmap(scaledMask, 0, 0, paint);

        paint.setXfermode(null);
        paint.setStyle(Paint.Style.STROKE);

        return bmOverlay;
    }

    /**
     * Method to import image from gallery
     */
    @TargetApi(19)
    void loadImage(String path) {
        // Loads a picked photo into mainImage with Glide. The view then gets a new
        // ImageTouchListener built without panelController.
        com.bumptech.glide.Glide.with(this).load(path).into(mainImage);
        mainImage.setOnTouchListener(new ImageTouchListener());
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so its font handling applies to this activity's
        // views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    private LinearLayout effectListLayout;

    @Override
    @SuppressLint("ResourceType")
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled. Request codes: 2 background photo, 3 sticker photo, 4 sticker
        // crop, UCrop.REQUEST_CROP background crop, 7 text editor, 111 finish with OK. Backing out
        // of the text editor ends a double-tap edit, so the next text is a new sticker.
        if (requestCode == 7 && resultCode != Activity.RESULT_OK) {
            editingText = null;
        }
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2:
                    // In photo mode, FileUtils turns the content URI into a path, a leading file:/
                    // is stripped, and Glide loads it into mainImage. Otherwise UCrop crops the
                    // image into the cache. UCrop is started without a request code, so the crop
                    // returns as UCrop.REQUEST_CROP, and cropPending records that a crop
                    // background was started.
                    Uri imageUri = data.getData();

                    if (frameMode == 1) {
                        photoPath = FileUtils.getPathFromUri(this, imageUri);
                        loadImage(photoPath.replace("file:/", ""));
                        photoPicked = true;

                    } else {
                        try {
                            cropPending = 1;
                            UCrop.Options options = new UCrop.Options();
                            options.setToolbarTitle("Crop Photo");
                            // The ResourceType lint suppression on this method covers passing a
                            // colour resource id to getString here.
                            options.setToolbarColor(Color.parseColor(getString(R.color.colorPrimary)));
                            options.setStatusBarColor(Color.parseColor(getString(R.color.colorPrimary)));
                            // The first argument selects which option is shown first, here 1:1 at
                            // index 0.
                            options.setAspectRatioOptions(0, new AspectRatio("1:1", 1, 1), new AspectRatio("3:4", 3, 4),
                                    new AspectRatio("DEFAULT", 0, 0), new AspectRatio("16:9", 16, 9),
                                    new AspectRatio("1:2", 1, 2));
                            UCrop.of(imageUri, Uri.fromFile(new File(getCacheDir(), "sampale_crop.jpg")))
                                    .withOptions(options)
                                    .start(this);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 3:
                    try {
                        // Photo stickers are cropped square into a PNG in the cache. The 4 passed
                        // here is an activity result code and has nothing to do with permission
                        // request 4.
                        Uri stickerSelectionContentUri = data.getData();
                        UCrop.Options options = new UCrop.Options();
                        options.setToolbarTitle("Crop Sticker");
                        options.setToolbarColor(Color.parseColor(getString(R.color.colorPrimary)));
                        options.setStatusBarColor(Color.parseColor(getString(R.color.colorPrimary)));
                        UCrop.of(stickerSelectionContentUri, Uri.fromFile(new File(getCacheDir(), "sampale_crop_sticker.png")))
                                .withAspectRatio(1, 1)
                                .withOptions(options)
                                .start(this, 4);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 4:
                    try {
                        // The cropped photo is masked with the default shape for display. The
                        // unmasked photo is kept with setBitmap, which lets onStickerClicked and
                        // the shape list recognise the sticker and reshape it. The shape list is
                        // then shown so another shape can be chosen at once.
                        Uri croppedStickerUri = UCrop.getOutput(data);

                        Bitmap stickerBmp = MediaStore.Images.Media.getBitmap(getContentResolver(), croppedStickerUri);
                        final Bitmap bitmap = applyMask(stickerBmp, null);
                        Drawable icon = new BitmapDrawable(getResources(), bitmap);
                        DrawableSticker drawableSticker = new DrawableSticker(icon);
                        drawableSticker.setBitmap(stickerBmp);
                        stickerView.addSticker(drawableSticker);
                        stickerList.setVisibility(View.GONE);
                        shapeList.setVisibility(View.VISIBLE);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case UCrop.REQUEST_CROP:
                    try {
                        // For a background crop result, the sticker view is returned to full size
                        // and the cropped bitmap becomes the background. adjustStickerSize then
                        // fits the sticker view to it.
                        Uri croppedUri = UCrop.getOutput(data);
                        stickerView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                        frameImage.setImageBitmap(MediaStore.Images.Media.getBitmap(getContentResolver(), croppedUri));
                        adjustStickerSize();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    break;
                case 7:
                    TextSticker sticker;
                    // A non-null editingText means the double-tap edit flow: that sticker is
                    // updated and replaced in place. Otherwise a new text sticker is added.
                    // editingText is cleared after a replace, or when the editor is backed out of.
                    if (editingText != null) {
                        sticker = editingText;
                    } else {
                        sticker = new TextSticker(this);
                    }

                    // A missing colour extra falls back to black. Centre alignment and the
                    // half-transparent background match the default_text sticker.
                    sticker.setText(data.getStringExtra("text"));
                    sticker.setTextColor(data.getIntExtra("color", Color.BLACK));
                    sticker.setAlignment(Layout.Alignment.ALIGN_CENTER);
                    sticker.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.sticker_transparent_bg_50));
                    String fontPath = data.getStringExtra("font_type");
                    // font_type is an asset path. It is stored on the sticker so a later
                    // double-tap can send it back to the editor as type_face_path.
                    if (fontPath != null && !fontPath.isEmpty()) {
                        sticker.setTypeface(Typeface.createFromAsset(getAssets(), fontPath));
                        sticker.setTypefacePath(fontPath);
                    }
                    sticker.rebuild();
                    if (editingText != null) {
                        stickerView.replaceSticker(sticker);
                        editingText = null;
                    } else {
                        stickerView.addSticker(sticker);
                    }
                    break;
                case 111:
                    // A child result of 111 passes RESULT_OK up to this activity's caller and
                    // closes this activity.
                    setResult(Activity.RESULT_OK);
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {

        // In photo mode, the button opens the gallery directly (request 2); on Android 6 and up it
        // uses permission request 5 first if read access is missing. In frame mode, it toggles the
        // background list and hides the other panels.
        if (v.getId() == R.id.iv_gallery) {
            if (frameMode == 1) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                    pickFromGallery();
                else {
                    if (checkSelfPermission(READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        pickFromGallery();
                    } else {
                        if (checkSelfPermission(READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{READ_EXTERNAL_STORAGE},
                                    5);
                        }
                    }
                }
                return;
            }
            panelController.exitEditMode();
            if (bgToggle) {
                bgList.setVisibility(View.VISIBLE);
                bgToggle = false;
            } else {
                bgList.setVisibility(View.GONE);
                stickerToggle = true;
                bgToggle = true;
                effectToggle = true;
            }
            stickerList.setVisibility(View.GONE);
            shapeList.setVisibility(View.GONE);
            effectListLayout.setVisibility(View.GONE);
            brightnessSeekBar.setVisibility(View.GONE);
            return;

        } else if (v.getId() == R.id.iv_text) {
            panelController.exitEditMode();
            stickerList.setVisibility(View.GONE);
            bgList.setVisibility(View.GONE);
            shapeList.setVisibility(View.GONE);
            effectListLayout.setVisibility(View.GONE);
            brightnessSeekBar.setVisibility(View.GONE);
            stickerToggle = true;
            bgToggle = true;
            effectToggle = true;
            // The text button always starts AddTextActivity with no extras. Since editingText is
            // null outside the double-tap flow, the result is added as a new sticker.
            startActivityForResult(new Intent(ImageEditingLandscapeActivity.this, AddTextActivity.class), 7);

        } else if (v.getId() == R.id.iv_sticker) {
            panelController.exitEditMode();
            // Opening shows only the sticker list. Closing hides every panel and resets the three
            // shared flags.
            if (stickerToggle) {
                stickerList.setVisibility(View.VISIBLE);
                bgList.setVisibility(View.GONE);
                shapeList.setVisibility(View.GONE);
                effectListLayout.setVisibility(View.GONE);
                brightnessSeekBar.setVisibility(View.GONE);
                stickerToggle = false;
            } else {
                stickerList.setVisibility(View.GONE);
                bgList.setVisibility(View.GONE);
                shapeList.setVisibility(View.GONE);
                effectListLayout.setVisibility(View.GONE);
                brightnessSeekBar.setVisibility(View.GONE);
                stickerToggle = true;
                bgToggle = true;
                effectToggle = true;

            }
            brightnessSeekBar.setVisibility(View.GONE);
            return;
        } else if (v.getId() == R.id.iv_brightness) {
            panelController.exitEditMode();
            // brightnessToggle is reset only in this branch, so the bar is also shown when another
            // panel button has hidden it.
            if (brightnessToggle || brightnessSeekBar.getVisibility() != View.VISIBLE) {
                brightnessSeekBar.setVisibility(View.VISIBLE);
                stickerList.setVisibility(View.GONE);
                bgList.setVisibility(View.GONE);
                shapeList.setVisibility(View.GONE);
                effectListLayout.setVisibility(View.GONE);
                brightnessToggle = false;
            } else {
                brightnessSeekBar.setVisibility(View.GONE);
                stickerList.setVisibility(View.GONE);
                bgList.setVisibility(View.GONE);
                shapeList.setVisibility(View.GONE);
                effectListLayout.setVisibility(View.GONE);
                brightnessToggle = true;
                stickerToggle = true;
                bgToggle = true;
                effectToggle = true;
            }
        } else if (v.getId() == R.id.iv_effect) {
            panelController.exitEditMode();
            if (effectToggle) {
                stickerList.setVisibility(View.GONE);
                bgList.setVisibility(View.GONE);
                shapeList.setVisibility(View.GONE);
                effectListLayout.setVisibility(View.VISIBLE);
                brightnessSeekBar.setVisibility(View.GONE);
                effectToggle = false;

            } else {
                stickerList.setVisibility(View.GONE);
                bgList.setVisibility(View.GONE);
                shapeList.setVisibility(View.GONE);
                effectListLayout.setVisibility(View.GONE);
                brightnessSeekBar.setVisibility(View.GONE);
                stickerToggle = true;
                bgToggle = true;
                effectToggle = true;
            }
            brightnessSeekBar.setVisibility(View.GONE);
            return;
        } else if (v.getId() == R.id.ivSave) {
            // All panels are hidden and frame edit mode is ended before the save starts. Write
            // access is then checked, using permission request 8 when it is missing on Android 6
            // and up.
            stickerList.setVisibility(View.GONE);
            bgList.setVisibility(View.GONE);
            shapeList.setVisibility(View.GONE);
            brightnessSeekBar.setVisibility(View.GONE);
            effectListLayout.setVisibility(View.GONE);
            panelController.exitEditMode();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                saveAndShare();
            else {
                if (checkSelfPermission(WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    //user already allow the permissions
                    saveAndShare();
                } else {
                    if (checkSelfPermission(WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE},
                                8);
                    }

                }
            }

        }

    }

    @Override
    protected void onResume() {
        // The shared adState is set back to 0 whenever this activity resumes with it at 1, before
        // the superclass onResume runs.
        if (AppConstants.adState == 1) {
            AppConstants.adState = 0;
        }
        super.onResume();
    }
}

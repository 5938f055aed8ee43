/*
 * Runs a portrait photo editor in which a background image and an optional photo share one frame
 * layout, with a StickerView on top holding image and text stickers; on save the whole frame is
 * captured to a JPEG. initViews, called once from onCreate, builds the asset and resource lists
 * behind five horizontal panels (stickers, effects, backgrounds, text, shapes) and wires their
 * clicks. Toolbar clicks in onClick open one panel and hide the others, tracked by the Boolean
 * toggle flags. Panel items either change the views directly or launch gallery, crop, text-editor
 * or online-list activities, whose results come back through onActivityResult by request code.
 * Permission answers arrive in onRequestPermissionsResult, which reruns the action that asked.
 */
package com.welvanor.myphotostatus.frameactivity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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
import android.view.ViewGroup;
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

import com.bumptech.glide.Glide;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ImageEditingPortraitActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Nineteen identical thumbnails, one per ColorEffects method. A list position is the number of
     * the effect applied in initEffectList.
     */
    ArrayList<EffectItem> effectItems;
    private Bundle extras;
    private String imagePath;
    private ImageView mainImageView;
    private ImageView baseImageView;
    private FrameLayout mainFrame;
    private LinearLayout effectListLayout;
    private HorizontalListView effectList;
    private EffectAdapter effectAdapter;
    private HorizontalListView stickerList;
    private HorizontalListView bgList;
    private HorizontalListView shapeList;
    private HorizontalListView textList;
    private TextView messageBox;
    /**
     * Panel toggle flags. True means the next press of that toolbar button opens its panel; false
     * means the panel is open and the next press closes it. Several handlers set them back to true
     * when they close panels.
     */
    private Boolean brightnessVisible = true;
    private Boolean stickerVisible = true;
    private Boolean bgVisible = true;
    private Boolean effectVisible = true;
    private boolean saving;
    /**
     * Static results of the latest save, set by saveBitmap and saveImage. savedPath becomes null
     * when writing the JPEG fails.
     */
    public static String savedPath;
    public static Bitmap savedBitmap;
    private ImageView galleryButton;
    private ImageView brightnessButton;
    private ImageView stickerButton;
    private ImageView textButton;
    private ImageView effectButton;
    private ImageView saveButton;
    private SeekBar brightnessSeekBar;
    private Boolean photoPicked = false;
    /**
     * Identity 4x5 colour matrix in row-major order. setBrightness writes the red, green and blue
     * offsets at indices 4, 9 and 14 and leaves the alpha row alone.
     */
    public float[] colorMatrix = {
            1, 0, 0, 0, 0,
            0, 1, 0, 0, 0,
            0, 0, 1, 0, 0,
            0, 0, 0, 1, 0
    };
    StickerView stickerView;
    /**
     * Text sticker being edited after a double tap. While it is set, the next request-7 result
     * updates it in place instead of adding a sticker.
     */
    TextSticker pendingSticker = null;
    /**
     * Sticker thumbnails in list order, built by loadStickerIcons. Positions 0 and 1 are menu
     * entries, not stickers.
     */
    ArrayList<Integer> stickerResIds;
    /**
     * Ends edit mode on the two frame views, each only if it is non-null. Called before most panel
     * changes and from touches on the images.
     */
    EditModeListener editCallback = new EditModeListener() {
        @Override
        public void exitEditMode() {
            if (frameEditView != null) {
                frameEditView.setInEdit(false);
            }
            if (frameOverlayView != null) {
                frameOverlayView.setInEdit(false);
            }
        }
    };
    private StickerAdapter stickerAdapter;
    private ListImageAdapter bgAdapter;
    private ListImageAdapter shapeAdapter;
    private ListImageAdapter textAdapter;
    ArrayList<String> bgNames;
    ArrayList<String> textMenuNames;
    ArrayList<String> shapeNames;

    MyApplication app;
    LinearLayout bannerContainer;
    ArrayList<Integer> unusedIds = new ArrayList<>();

    private FrameView frameOverlayView;
    private BottomFrameView frameEditView;
    private ArrayList<View> viewList;
    private String photoPath;
    /**
     * Read from the is_photo_frame extra and 1 when that extra is absent. With 1, the gallery
     * button loads a photo into iv_img. Any other value makes that button toggle the background
     * list and sends gallery picks through cropping.
     */
    private int pickMode = 1;
    /**
     * Set to 1 after a crop or online background replaces the base image. The next asset
     * background then resets the sticker view to fill its parent and clears the flag.
     */
    private int croppedFlag = 0;
    /**
     * Decodes an asset by relative path such as bgimages/b0.png. Returns null when the asset
     * cannot be opened (the exception is logged) or cannot be decoded, so every caller must accept
     * a null bitmap.
     */
    public static Bitmap loadAssetBitmap(Context context, String filename) {
        AssetManager am = context.getAssets();
        Bitmap bitmap = null;
        try {
            InputStream is = am.open(filename);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Renders the view, as currently laid out, into a new ARGB_8888 bitmap of the same size. The
     * view must already be laid out, because a zero width or height makes Bitmap.createBitmap
     * throw.
     */
    private Bitmap captureView(View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Binds the toolbar buttons and panels, fills the panel lists, loads the main and base images,
     * sets up sticker icons and listeners, and shows the banner. The lists are built before the
     * base image is chosen because the fallback base image reads bgNames.
     */
    private void initViews() {

        viewList = new ArrayList<View>();
        effectListLayout = findViewById(R.id.ll_effect_list);
        effectListLayout.setVisibility(View.INVISIBLE);

        app = (MyApplication) getApplication();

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

        initStickerList();
        initEffectList();
        initBgList();
        initTextList();
        initShapeList();

        // The main image shows the bitmap held by OnlineFrameListActivity when there is one, and
        // the default_bg drawable otherwise.
        mainImageView = findViewById(R.id.iv_img);
        try {
            if (OnlineFrameListActivity.onlineBitmap != null) {
                mainImageView.setImageBitmap(OnlineFrameListActivity.onlineBitmap);
            } else {

                Bitmap defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_bg);
                mainImageView.setImageBitmap(defaultBitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The main image's touch handler is given editCallback, so touches on it can end frame
        // edit mode.
        mainImageView.setOnTouchListener(new ImageTouchListener(editCallback));

        // When pickMode is not 1, the field is switched to the frame image view after iv_img has
        // received its touch listener. Later effects, brightness changes and Glide loads then act
        // on iv_frm.
        if(pickMode != 1) {
            mainImageView = findViewById(R.id.iv_frm);
        }

        baseImageView = findViewById(R.id.iv_frm);
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap bitmap = null;
        // An imagepath extra is decoded from disk. Without one, the eleventh background name is
        // used when there are more than ten names. After loadBgNames the first four entries are
        // fixed menu items, so this is one of the shuffled asset backgrounds and can differ from
        // launch to launch. With ten or fewer names, the default_bg drawable is used.
        if(this.imagePath != null && !this.imagePath.equals("") && this.imagePath.length() != 0)
        {
            bitmap = BitmapFactory.decodeFile(this.imagePath,options);
        }
        else
        {
            if(this.bgNames != null && this.bgNames.size() > 10) {
                try {
                    bitmap = loadAssetBitmap(this, this.bgNames.get(10));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else {
                bitmap =  BitmapFactory.decodeResource(getResources(),R.drawable.default_bg);
            }
        }
        // A null bitmap, from an unreadable file or asset, leaves the layout's own image in place.
        if(bitmap != null) {
            baseImageView.setImageBitmap(bitmap);
        }
        // Has to come after setImageBitmap, because the pre-draw pass reads the image matrix for
        // the new bitmap.
        alignStickerToImage();

        // --- sticker control icons ----------

        StickerIcon deleteIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_close_white_18dp), 0);
        deleteIcon.setIconEvent(new DeleteIconEvent());

        StickerIcon sizeIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_scale_white_18dp), 3);
        sizeIcon.setIconEvent(new ScaleIconEvent());

        StickerIcon flipIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_flip_white_18dp), 1);
        flipIcon.setIconEvent(new FlipIconEvent());

        StickerIcon rotateIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_rotate_white_18dp), 2);
        rotateIcon.setIconEvent(new RotateIconEvent());

        // Four control icons are handed to the sticker view, each with the event that handles taps
        // on it.
        stickerView.setIcons(Arrays.asList(deleteIcon, sizeIcon, flipIcon, rotateIcon));
        stickerView.setStickerListener(new StickerView.StickerListener() {

            @Override
            public void onStickerAdded(Sticker sticker) {
                // A newly added text sticker shows the message box for four seconds. The timer's
                // onTick is empty, so only onFinish does any work.
                if (sticker != null && sticker instanceof TextSticker) {
                    messageBox.setVisibility(View.VISIBLE);
                    new CountDownTimer(4000, 1000) {

                        public void onTick(long millisUntilFinished) {

                        }

                        public void onFinish() {
                            messageBox.setVisibility(View.GONE);
                        }
                    }.start();

                }
            }

            @Override
            public void onStickerClicked(Sticker sticker) {

                // Only drawable stickers that carry an original bitmap open the shape list,
                // because shape masking needs that bitmap; these are the device photos cropped
                // under request 4. Resetting the three toggle flags makes the next sticker,
                // background or effect press open its panel.
                if (sticker != null && sticker instanceof DrawableSticker
                        && ((DrawableSticker) sticker).getBitmap() != null) {
                    shapeList.setVisibility(View.VISIBLE);
                    stickerList.setVisibility(View.GONE);
                    bgList.setVisibility(View.GONE);
                    textList.setVisibility(View.GONE);
                    effectListLayout.setVisibility(View.GONE);
                    brightnessSeekBar.setVisibility(View.GONE);
                    stickerVisible = true;
                    bgVisible = true;
                    effectVisible = true;
                }
                else {
                    shapeList.setVisibility(View.GONE);
                }
            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {
            }

            @Override
            public void onStickerDeleted(Sticker sticker) {
            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {
            }

            @Override
            public void onStickerFlipped(Sticker sticker) {
            }

            @Override
            public void onStickerDoubleTapped(Sticker sticker) {
                // Double-tapping a text sticker offers to reopen it in AddTextActivity. The dialog
                // shows the sticker's current text as its message.
                if (sticker != null && sticker instanceof TextSticker) {
                    TextSticker textSticker = (TextSticker) sticker;
                    new androidx.appcompat.app.AlertDialog.Builder(ImageEditingPortraitActivity.this)
                            .setTitle(getResources().getString(R.string.edit) + " " + getResources().getString(R.string.texts))
                            .setMessage(textSticker.getText())
                            .setIcon(android.R.drawable.ic_menu_edit)
                            .setPositiveButton(getResources().getString(R.string.edit) + " " + getResources().getString(R.string.texts), new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    // Remembered so the request 7 result edits this sticker
                                    // instead of adding a new one. The negative button, or backing
                                    // out of the editor, clears it.
                                    pendingSticker = textSticker;
                                    editCallback.exitEditMode();
                                    bgList.setVisibility(View.GONE);
                                    textList.setVisibility(View.GONE);
                                    shapeList.setVisibility(View.GONE);
                                    stickerList.setVisibility(View.GONE);
                                    effectListLayout.setVisibility(View.GONE);
                                    brightnessSeekBar.setVisibility(View.GONE);
                                    stickerVisible = true;
                                    bgVisible = true;
                                    effectVisible = true;
                                    // The editor receives the sticker's text, colour and, when
                                    // set, its typeface path. Its answer comes back as request 7
                                    // under the keys text, color and font_type.
                                    Intent intent = new Intent(ImageEditingPortraitActivity.this, AddTextActivity.class);
                                    intent.putExtra("edittext", textSticker.getText());
                                    if (textSticker.getTypefacePath() != null) {
                                        intent.putExtra("type_face_path", textSticker.getTypefacePath());
                                    }
                                    intent.putExtra("color", textSticker.getTextColor());
                                    startActivityForResult(intent, 7);
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    pendingSticker = null;
                                }
                            }).show();
                }
            }

            @Override
            public void onStickerTouchedDown(Sticker sticker) {
            }

            @Override
            public void onStickerUp(Sticker sticker) {

            }
        });


        // A default_text extra becomes a red, centred text sticker on a transparent background. It
        // is added when a 500 ms timer finishes, after initViews has returned.
        if (getIntent().hasExtra("default_text")) {
            String defaultText = getIntent().getExtras().getString("default_text");

            new CountDownTimer(500, 1000) {

                public void onTick(long millisUntilFinished) {

                }

                public void onFinish() {
                    TextSticker sticker = new TextSticker(getApplicationContext());
                    sticker.setText(defaultText);
                    sticker.setTextColor(Color.RED);
                    sticker.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.sticker_transparent_bg_100));
                    sticker.setAlignment(Layout.Alignment.ALIGN_CENTER);
                    sticker.rebuild();
                    stickerView.addSticker(sticker);
                }
            }.start();


        }

        // Touching the base image closes every panel and ends frame edit mode; the toggle flags
        // keep their values. Returning false leaves the event unconsumed, so other touch handling
        // still sees it.
        baseImageView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                editCallback.exitEditMode();
                // brightnessSeekBar is assigned further down in initViews. This runs only on a
                // later touch, after it is set.
                brightnessSeekBar.setVisibility(View.GONE);
                stickerList.setVisibility(View.GONE);
                bgList.setVisibility(View.GONE);
                textList.setVisibility(View.GONE);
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
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // The progress is raised by 100 before setBrightness subtracts 255, so the colour
                // offset is progress minus 155. Progress 155 leaves the image unchanged, 55
                // darkens every channel by 100 and 255 brightens it by 100.
                setBrightness(mainImageView, progress + 100);
                brightnessSeekBar.setVisibility(View.VISIBLE);
            }
        });

        bannerContainer = findViewById(R.id.banner_container);
        // Hands the banner container to the application object to fill with an ad.
        app.showAdmobNativeAd(null, null, this, bannerContainer);
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into a folder named after the app in external
     * storage, creating the folder if needed. The full path is recorded in savedPath. The work
     * runs on the calling thread.
     */
    private void saveBitmap(Bitmap bitmap) {
        saving = true;
        File myDir = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name));
        if (!myDir.exists()) {
            myDir.mkdirs();
        }
        // Random names run from frame_0.jpg to frame_9999.jpg. A name already used is drawn
        // again, so an earlier save is not overwritten.
        int n = new Random().nextInt(10000);
        String fName = "frame_" + n + ".jpg";
        File file = new File(myDir, fName);
        while (file.exists()) {
            fName = "frame_" + new Random().nextInt(10000) + ".jpg";
            file = new File(myDir, fName);
        }
        file.renameTo(file);
        savedPath = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/" + fName;
        String cacheFileUri = "file://" + savedPath;
        Log.d("cache uri=", cacheFileUri);
        // try-with-resources closes the stream even when compress or flush throws.
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            // Asks the media scanner to index the new file so it shows in gallery apps. A write
            // error clears savedPath, so no viewer is opened.
            Intent mediaScannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(file);
            mediaScannerIntent.setData(contentUri);
            sendBroadcast(mediaScannerIntent);
        } catch (Exception e) {
            e.printStackTrace();
            savedPath = null;
        }
    }

    /**
     * Applies brightness minus 255 as one offset to red, green and blue through colorMatrix. For
     * example, 300 gives +45 and 200 gives -55. The shared array is changed in place, and a new
     * filter built from it replaces the view's current colour filter.
     */
    private void setBrightness(ImageView origView, int brightness) {
        float value = brightness - 255;
        colorMatrix[4] = value;
        colorMatrix[9] = value;
        colorMatrix[14] = value;
        origView.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
    }

    /**
     * Both OK and Cancel use the same listener, which tells them apart by its which argument.
     */
    private void showConfirmDialog(String message, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message)
                .setPositiveButton("OK", listener)
                .setNegativeButton("Cancel", listener)
                .create().show();
    }

    /**
     * Sizes the sticker view to the area the base image covers on screen. It runs once, on the
     * next pre-draw, and removes its listener first so it does not fire on every frame. It then
     * multiplies the drawable's intrinsic size by the X and Y scale from the image matrix. For
     * example, a 1000x1500 bitmap drawn at scale 0.72 gives a 720x1080 sticker view.
     */
    private void alignStickerToImage() {
        baseImageView.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        baseImageView.getViewTreeObserver().removeOnPreDrawListener(this);

                        float values[] = new float[9];
                        baseImageView.getImageMatrix().getValues(values);

                        // Getting image actual size/scale
                        final float scaleX = values[Matrix.MSCALE_X];
                        final float scaleY = values[Matrix.MSCALE_Y];

                        // Getting image dimens
                        final Drawable d = baseImageView.getDrawable();
                        final int actualImageWidth = d.getIntrinsicWidth();
                        final int actualImageHeight = d.getIntrinsicHeight();
                        final int scaledImageWidth = Math.round(actualImageWidth * scaleX);
                        final int scaledImageHeight = Math.round(actualImageHeight * scaleY);

                        stickerView.setLayoutParams(new FrameLayout.LayoutParams(scaledImageWidth, scaledImageHeight));

                        // Returning true lets the pending draw go ahead.
                        return true;
                    }
                });
    }

    /**
     * Fills the sticker panel. Position 0 picks an image from the device as request 3, asking for
     * storage permission under code 6 first on Android M and later. Position 1 opens the online
     * sticker list as request 1110. Any other position adds that drawable resource as a sticker.
     */
    private void initStickerList() {

        loadStickerIcons();
        stickerList = findViewById(R.id.grid_Sticker);
        stickerAdapter = new StickerAdapter(this, stickerResIds);
        stickerList.setAdapter(stickerAdapter);
        stickerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    // Below Android M storage access is granted at install, so the picker opens at
                    // once.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        openStickerPicker();
                    } else {
                        if (ImageEditingPortraitActivity.this.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            openStickerPicker();
                        } else {
                            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                        6);
                            }
                        }
                    }
                }
                else if(position == 1)
                {
                    Intent intent = new Intent(getApplicationContext(), FrameAllOnlineStickerActivity.class);
                    intent.putExtra("type", AppConstants.TYPE_STICKERS);
                    intent.putExtra("title", getResources().getString(R.string.menu_stickers));
                    startActivityForResult(intent, 1110);
                } else {
                    Drawable drawable = ContextCompat.getDrawable(ImageEditingPortraitActivity.this, stickerResIds.get(position));
                    DrawableSticker sticker = new DrawableSticker(drawable);
                    stickerView.addSticker(sticker);
                }
            }
        });
    }

    /**
     * Fills the background panel. Four fixed names act as commands. b0 picks a photo (request 2,
     * permission 5), and b0000 crops the current background. b00 and b000 open online lists with
     * different types, both under request 1111. Every other name is an asset background loaded
     * directly.
     */
    @SuppressLint("ResourceType")
    private void initBgList() {
        loadBgNames();
        bgList = findViewById(R.id.grid_bg);
        bgAdapter = new ListImageAdapter(this, bgNames);
        bgList.setAdapter(bgAdapter);
        bgList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items are matched by asset name rather than position, so the command entries
                // work wherever they sit in the list.
                if(bgNames.get(position).equals("bgimages/b0.png")) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        openGallery();
                    }
                    else {
                        if (ImageEditingPortraitActivity.this.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            openGallery();
                        } else {
                            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                        5);
                            }
                        }
                    }
                }
                else if(bgNames.get(position).equals("bgimages/b00.png"))
                {
                    Intent intent = new Intent(getApplicationContext(), FrameAllOnlineStickerActivity.class);
                    intent.putExtra("type", AppConstants.TYPE_BG_DP);
                    intent.putExtra("title", getResources().getString(R.string.menu_dp_bg)+" "+getResources().getString(R.string.images));
                    startActivityForResult(intent, 1111);
                }
                else if(bgNames.get(position).equals("bgimages/b000.png"))
                {
                    Intent intent = new Intent(getApplicationContext(), FrameAllOnlineStickerActivity.class);
                    intent.putExtra("type", AppConstants.TYPE_DP_DP);
                    intent.putExtra("title", getResources().getString(R.string.menu_dp_dp)+" "+getResources().getString(R.string.images));
                    startActivityForResult(intent, 1111);
                }
                else if(bgNames.get(position).equals("bgimages/b0000.png"))
                {
                    // The crop starts when a 300 ms timer finishes. A progress dialog is shown
                    // until then and is dismissed at the end whether or not a drawable was
                    // present. Setting croppedFlag means a later asset background resets the
                    // sticker view size.
                    DialogUtils.showProgressDialog(ImageEditingPortraitActivity.this, getResources().getString(R.string.msg_processing), true);
                    new CountDownTimer(300, 1000) {

                        public void onTick(long millisUntilFinished) {

                        }

                        public void onFinish() {
                            croppedFlag = 1;
                            BitmapDrawable drawable = (BitmapDrawable) baseImageView.getDrawable();
                            if(drawable != null) {
                                Bitmap bitmap = drawable.getBitmap();
                                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                                // The bitmap is re-encoded as JPEG at quality 100, so any
                                // transparency is lost in the crop source.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                                // The current background is written to one cache file, which
                                // each background crop overwrites, and becomes the crop source.
                                File source = new File(getCacheDir(), "bg_temp_crop.jpg");
                                try (OutputStream out = new FileOutputStream(source)) {
                                    bytes.writeTo(out);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                UCrop.Options options = new UCrop.Options();
                                options.setToolbarTitle("Crop Background");
                                options.setToolbarColor(Color.parseColor(getString(R.color.colorPrimary)));
                                options.setStatusBarColor(Color.parseColor(getString(R.color.colorPrimary)));
                                options.setFreeStyleCropEnabled(true);
                                // UCrop started without a request code answers under
                                // UCrop.REQUEST_CROP, which puts the cropped file into the base
                                // image.
                                UCrop.of(Uri.fromFile(source), Uri.fromFile(new File(getCacheDir(), "bg_sampale_crop.jpg")))
                                        .withOptions(options)
                                        .start(ImageEditingPortraitActivity.this);
                            }
                            DialogUtils.dismissProgressDialog(ImageEditingPortraitActivity.this);
                        }
                    }.start();
                }
                else {
                    // After a crop or online background, the sticker view is set back to filling
                    // its parent before the asset image is shown and aligned. Clearing the flag
                    // makes this happen once per such change.
                    if(croppedFlag  == 1)
                    {
                        croppedFlag = 0;
                        stickerView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    }
                    Bitmap bitmap = loadAssetBitmap(ImageEditingPortraitActivity.this, bgNames.get(position));
                    baseImageView.setImageBitmap(bitmap);
                    //for arrange sticker view size with image view size
                    alignStickerToImage();
                }
            }
        });
    }

    /**
     * Fills the text panel from the textmenu assets in the order AssetManager lists them. t0 opens
     * the local text editor as request 7. t1 to t4 open the online list with the status, quotes,
     * shayari or joke type, each answering as request 1112. Any other name does nothing on click.
     */
    private void initTextList() {
        loadTextMenuNames();
        textList = findViewById(R.id.grid_text);
        if (textMenuNames != null) {
            textAdapter = new ListImageAdapter(this, textMenuNames);
            textList.setAdapter(textAdapter);
            textList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if(textMenuNames.get(position).equals("textmenu/t0.png"))
                    {
                        Intent intent = new Intent(ImageEditingPortraitActivity.this, AddTextActivity.class);
                        startActivityForResult(intent, 7);
                    }
                    else if(textMenuNames.get(position).equals("textmenu/t1.png"))
                    {
                        Intent intent = new Intent(ImageEditingPortraitActivity.this, FrameAllOnlineStickerActivity.class);
                        intent.putExtra("type", AppConstants.TYPE_TEXT_STATUS);
                        intent.putExtra("title", getResources().getString(R.string.status));
                        startActivityForResult(intent, 1112);
                    }
                    else if(textMenuNames.get(position).equals("textmenu/t2.png"))
                    {
                        Intent intent = new Intent(ImageEditingPortraitActivity.this, FrameAllOnlineStickerActivity.class);
                        intent.putExtra("type", AppConstants.TYPE_TEXT_QUOTES);
                        intent.putExtra("title", getResources().getString(R.string.menu_text_quotes));
                        startActivityForResult(intent, 1112);
                    }
                    else if(textMenuNames.get(position).equals("textmenu/t4.png"))
                    {
                        Intent intent = new Intent(ImageEditingPortraitActivity.this, FrameAllOnlineStickerActivity.class);
                        intent.putExtra("type", AppConstants.TYPE_TEXT_JOKE);
                        intent.putExtra("title", getResources().getString(R.string.menu_text_joke));
                        startActivityForResult(intent, 1112);
                    }
                    else if(textMenuNames.get(position).equals("textmenu/t3.png"))
                    {
                        Intent intent = new Intent(ImageEditingPortraitActivity.this, FrameAllOnlineStickerActivity.class);
                        intent.putExtra("type", AppConstants.TYPE_TEXT_SHAYARI);
                        intent.putExtra("title", getResources().getString(R.string.menu_text_shayari));
                        startActivityForResult(intent, 1112);
                    }
                }
            });
        }
    }

    /**
     * Fills the shape panel. A click masks the selected drawable sticker with that shape. The mask
     * is applied to the sticker's stored original bitmap, not its current drawable, so each new
     * shape starts from the unmasked image. Stickers without a stored bitmap are left as they are.
     */
    private void initShapeList() {
        loadShapeNames();
        shapeList = findViewById(R.id.grid_shape);
        shapeAdapter = new ListImageAdapter(this, shapeNames);
        shapeList.setAdapter(shapeAdapter);
        shapeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Sticker sticker = stickerView.getCurrentSticker();
                if(sticker != null && sticker instanceof DrawableSticker)
                {
                    Bitmap bitmap = ((DrawableSticker)sticker).getBitmap();
                    if(bitmap != null)
                    {
                        try {
                            // A null mask from a failed asset load makes applyMask fall back to
                            // the first shape or to mask_image.
                            Bitmap mask = loadAssetBitmap(ImageEditingPortraitActivity.this, shapeNames.get(position));
                            Bitmap maskedBitmap = applyMask(bitmap, mask);
                            sticker.setDrawable(new BitmapDrawable(getResources(), maskedBitmap));
                            stickerView.replaceSticker(sticker);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                }

            }
        });
    }

    /**
     * Fills the effect panel. A click highlights the item and applies to mainImageView the
     * ColorEffects method whose number equals the position, 0 to 18.
     */
    private void initEffectList() {
        loadEffectThumbs();
        effectAdapter = new EffectAdapter(this, effectItems);
        effectList.setAdapter(effectAdapter);
        effectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                effectAdapter.setSelectedPosition(position);
                // notifyDataSetChanged redraws the list so the new selection is shown.
                effectAdapter.notifyDataSetChanged();
                switch (position) {
                    case 0:
                        ColorEffects.applyEffect0(mainImageView);
                        break;
                    case 1:
                        ColorEffects.applyEffect1(mainImageView);
                        break;
                    case 2:
                        ColorEffects.applyEffect2(mainImageView);
                        break;
                    case 3:
                        ColorEffects.applyEffect3(mainImageView);
                        break;
                    case 4:
                        ColorEffects.applyEffect4(mainImageView);
                        break;
                    case 5:
                        ColorEffects.applyEffect5(mainImageView);
                        break;
                    case 6:
                        ColorEffects.applyEffect6(mainImageView);
                        break;
                    case 7:
                        ColorEffects.applyEffect7(mainImageView);
                        break;
                    case 8:
                        ColorEffects.applyEffect8(mainImageView);
                        break;
                    case 9:
                        ColorEffects.applyEffect9(mainImageView);
                        break;
                    case 10:
                        ColorEffects.applyEffect10(mainImageView);
                        break;
                    case 11:
                        ColorEffects.applyEffect11(mainImageView);
                        break;
                    case 12:
                        ColorEffects.applyEffect12(mainImageView);
                        break;
                    case 13:
                        ColorEffects.applyEffect13(mainImageView);
                        break;
                    case 14:
                        ColorEffects.applyEffect14(mainImageView);
                        break;
                    case 15:
                        ColorEffects.applyEffect15(mainImageView);
                        break;
                    case 16:
                        ColorEffects.applyEffect16(mainImageView);
                        break;
                    case 17:
                        ColorEffects.applyEffect17(mainImageView);
                        break;
                    case 18:
                        ColorEffects.applyEffect18(mainImageView);
                        break;

                }
            }
        });
    }

    /**
     * Lists bgimages assets whose names contain both bg and .jpg and shuffles them. It then
     * appends b00, b000, b0000 and b0 and reverses the list, so the fixed entries lead in the
     * order b0, b0000, b000, b00. For example, bg1.jpg, bg2.jpg and bg3.jpg shuffled to bg2, bg3,
     * bg1 end up as b0, b0000, b000, b00, bg1, bg3, bg2. If listing returns null, the list stays
     * empty, with no fixed entries either.
     */
    private void loadBgNames() {
        bgNames = new ArrayList<>();
        try {
            String[] fileNames = getAssets().list("bgimages");
            if (fileNames != null) {
                for (String fileName : fileNames) {
                    if (fileName != null && fileName.indexOf("bg") > -1 && fileName.indexOf(".jpg") > -1) {
                        bgNames.add("bgimages/" + fileName);
                    }
                }
                Collections.shuffle(bgNames);
                bgNames.add("bgimages/b00.png");
                bgNames.add("bgimages/b000.png");
                bgNames.add("bgimages/b0000.png");
                bgNames.add("bgimages/b0.png");
                Collections.reverse(bgNames);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Takes every name under textmenu containing .jpg or .png, without shuffling. An IOException
     * leaves the list empty.
     */
    private void loadTextMenuNames() {
        textMenuNames = new ArrayList<>();
        try {
            String[] fileNames = getAssets().list("textmenu");
            if (fileNames != null) {
                for (String fileName : fileNames) {
                    if (fileName != null && (fileName.indexOf(".jpg") > -1 || fileName.indexOf(".png") > -1)) {
                        textMenuNames.add("textmenu/" + fileName);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Takes names under shape containing shape_ and .png, in random order. applyMask uses the
     * first one as its default mask, so the default shape can change between launches.
     */
    private void loadShapeNames() {
        shapeNames = new ArrayList<>();
        try {
            String[] fileNames = getAssets().list("shape");
            if (fileNames != null) {
                for (String fileName : fileNames) {
                    if (fileName != null && fileName.indexOf("shape_") > -1 && fileName.indexOf(".png") > -1) {
                        shapeNames.add("shape/" + fileName);
                    }
                }
                Collections.shuffle(shapeNames);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * One entry per case of the switch in initEffectList. The count, 19, must match that switch,
     * or positions past 18 apply nothing.
     */
    private void loadEffectThumbs() {
        effectItems = new ArrayList<>();
        effectItems.add(new EffectItem(R.mipmap.frame_theme_thumb));
        effectItems.add(new EffectItem(R.mipmap.frame_theme_thumb));
        effectItems.add(new EffectItem(R.mipmap.frame_theme_thumb));
        effectItems.add(new EffectItem(R.mipmap.frame_theme_thumb));
        effectItems.add(new EffectItem(R.mipmap.frame_theme_thumb));
        effectItems.add(new EffectItem(R.mipmap.frame_theme_thumb));
        effectItems.add(new EffectItem(R.mipmap.frame_theme_thumb));
        effectItems.add(new EffectItem(R.mipmap.frame_theme_thumb));
        effectItems.add(new EffectItem(R.mipmap.frame_theme_thumb));
        effectItems.add(new EffectItem(R.mipmap.frame_theme_thumb));
        effectItems.add(new EffectItem(R.mipmap.frame_theme_thumb));
        effectItems.add(new EffectItem(R.mipmap.frame_theme_thumb));
        effectItems.add(new EffectItem(R.mipmap.frame_theme_thumb));
        effectItems.add(new EffectItem(R.mipmap.frame_theme_thumb));
        effectItems.add(new EffectItem(R.mipmap.frame_theme_thumb));
        effectItems.add(new EffectItem(R.mipmap.frame_theme_thumb));
        effectItems.add(new EffectItem(R.mipmap.frame_theme_thumb));
        effectItems.add(new EffectItem(R.mipmap.frame_theme_thumb));
        effectItems.add(new EffectItem(R.mipmap.frame_theme_thumb));
    }

    /**
     * Builds 49 sticker resources and shuffles them. It then appends s00 and s0 and reverses the
     * list, so s0 sits at position 0 and s00 at position 1, the two menu entries handled in
     * initStickerList. The stickers follow in random order.
     */
    private void loadStickerIcons() {
        stickerResIds = new ArrayList<>();
        stickerResIds.add(R.mipmap.s1);
        stickerResIds.add(R.mipmap.s2);
        stickerResIds.add(R.mipmap.s3);
        stickerResIds.add(R.mipmap.s4);
        stickerResIds.add(R.mipmap.s5);
        stickerResIds.add(R.mipmap.s6);
        stickerResIds.add(R.mipmap.s7);
        stickerResIds.add(R.mipmap.s8);
        stickerResIds.add(R.mipmap.s9);
        stickerResIds.add(R.mipmap.s10);
        stickerResIds.add(R.mipmap.s11);
        stickerResIds.add(R.mipmap.s12);
        stickerResIds.add(R.mipmap.s13);
        stickerResIds.add(R.mipmap.s14);
        stickerResIds.add(R.mipmap.s15);
        stickerResIds.add(R.mipmap.s16);
        stickerResIds.add(R.mipmap.s17);
        stickerResIds.add(R.mipmap.s19);
        stickerResIds.add(R.mipmap.s20);
        stickerResIds.add(R.mipmap.s21);
        stickerResIds.add(R.mipmap.s22);
        stickerResIds.add(R.mipmap.s23);
        stickerResIds.add(R.mipmap.s24);
        stickerResIds.add(R.mipmap.s25);
        stickerResIds.add(R.mipmap.s26);
        stickerResIds.add(R.mipmap.s27);
        stickerResIds.add(R.mipmap.s28);
        stickerResIds.add(R.mipmap.s29);
        stickerResIds.add(R.mipmap.s30);
        stickerResIds.add(R.mipmap.s31);
        stickerResIds.add(R.mipmap.s32);
        stickerResIds.add(R.mipmap.s33);
        stickerResIds.add(R.mipmap.s34);
        stickerResIds.add(R.mipmap.s35);
        stickerResIds.add(R.mipmap.s36);
        stickerResIds.add(R.mipmap.s37);
        stickerResIds.add(R.mipmap.s38);
        stickerResIds.add(R.mipmap.s39);
        stickerResIds.add(R.mipmap.s40);
        stickerResIds.add(R.mipmap.s41);
        stickerResIds.add(R.mipmap.s42);
        stickerResIds.add(R.mipmap.s43);
        stickerResIds.add(R.mipmap.s44);
        stickerResIds.add(R.mipmap.s45);
        stickerResIds.add(R.mipmap.s46);
        stickerResIds.add(R.mipmap.s47);
        stickerResIds.add(R.mipmap.s48);
        stickerResIds.add(R.mipmap.s49);
        stickerResIds.add(R.mipmap.s50);
        Collections.shuffle(stickerResIds);
        stickerResIds.add(R.mipmap.s00);
        stickerResIds.add(R.mipmap.s0);
        Collections.reverse(stickerResIds);
    }

    /**
     * Locks the sticker view, then, when a 500 ms timer finishes, captures the whole main frame
     * and writes it with saveBitmap. If a path was recorded, it opens ImagePlayActivity on that
     * one image and asks the application to show its next interstitial. The progress dialog is
     * dismissed and the stickers unlocked whether or not the write succeeded.
     */
    private void saveImage() {
        DialogUtils.showProgressDialog(this, "Saving...", true);
        stickerView.setLocked(true);
        new CountDownTimer(500, 1000) {

            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                savedBitmap = captureView(mainFrame);
                saveBitmap(savedBitmap);
                if (savedPath != null && !savedPath.isEmpty()) {
                    ArrayList<String> dataArray = new ArrayList<>();
                    // ImagePlayActivity gets the path twice: as imagePath and as the only item of
                    // dataArrayList, opened at position 0.
                    dataArray.add(savedPath);
                    startActivity(new Intent(ImageEditingPortraitActivity.this, ImagePlayActivity.class)
                            .putExtra("imagePath", savedPath)
                            .putExtra("dataArrayList", dataArray)
                            .putExtra("title", ImageEditingPortraitActivity.this.getResources().getString(R.string.myframe))
                            .putExtra("position", 0));
                    app.showNextInterstitial();

                }
                DialogUtils.dismissProgressDialog(ImageEditingPortraitActivity.this.getApplicationContext());
                stickerView.setLocked(false);
            }
        }.start();

    }

    /**
     * Asks for storage write and camera permission together under code 4 when either is missing,
     * and returns false. A true result means both were already granted.
     */
    private boolean checkPermissions() {
        int camera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();

        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (camera != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 4);
            return false;
        }
        return true;
    }

    /**
     * Gallery picks answer as request 2 and sticker picks as request 3; both use the media store
     * image picker.
     */
    private void openGallery() {
        Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(gallery, 2);
    }

    private void openStickerPicker() {
        Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(gallery, 3);
    }

    /**
     * Cuts the original to the mask's shape. The mask is stretched to the original's size, and the
     * original is drawn onto a blank ARGB_8888 bitmap. The mask is then drawn over it with DST_IN,
     * which keeps each original pixel scaled by the mask's alpha at that spot. For example, a
     * 400x400 photo with a 200x300 mask uses the mask stretched to 400x400, and fully transparent
     * mask areas turn transparent. A null mask falls back to the first shape asset, or to the
     * mask_image drawable when there is none.
     */
    public Bitmap applyMask(Bitmap original, Bitmap mask) {
        if(mask == null)
        {
            if(shapeNames != null && shapeNames.size() > 0) {
                mask = loadAssetBitmap(this, shapeNames.get(0));
            }
            else
            {
               mask = BitmapFactory.decodeResource(getResources(), R.drawable.mask_image);
            }
        }
        int w = original.getWidth();
        int h = original.getHeight();

        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Bitmap scaledMask = Bitmap.createScaledBitmap(mask, w, h, true);

        Canvas mCanvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        mCanvas.drawBitmap(original, 0, 0, null);
        mCanvas.drawBitmap(scaledMask, 0, 0, paint);
        paint.setXfermode(null);
        paint.setStyle(Paint.Style.STROKE);

        return result;
    }
    /**
     * Loads a photo path into mainImageView through Glide, which decodes it off the main thread.
     * It then replaces the touch listener with an ImageTouchListener built without editCallback.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    void loadImage(String imagePath)  {

        Glide.with(this).load(imagePath).into(mainImageView);
        mainImageView.setOnTouchListener(new ImageTouchListener());
    }
    /**
     * Wrapping the base context lets the Calligraphy library apply its font settings to this
     * activity's views.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
    /**
     * Dispatches results by request code: 2 is a gallery photo, 3 a picked sticker image and 4 its
     * square crop. UCrop.REQUEST_CROP is a cropped photo or background, and 7 the text editor.
     * 1110 to 1112 are the online sticker, background and text lists, and 111 closes the editor.
     */
    @Override
    @SuppressLint("ResourceType")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a cancelled pick or crop leaves everything as it
        // was. Backing out of the text editor ends a double-tap edit, so the next text is new.
        if (requestCode == 7 && resultCode != RESULT_OK) {
            pendingSticker = null;
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    // For request 2 the picked image's content URI is the intent data.
                    Uri sourceUri = data.getData();
                    // With pickMode 1, the picked photo is resolved to a file path, stripped of
                    // any file:/ prefix and loaded into the main image. Otherwise it is cropped
                    // first, offering several ratios with 1:1 selected at the start, and the crop
                    // result replaces the base image.
                    if(pickMode == 1) {
                        photoPath = FileUtils.getPathFromUri(this, sourceUri);
                        this.loadImage(photoPath.replace("file:/", ""));
                        photoPicked = true;
                    }
                    else {
                        try {
                            croppedFlag = 1;
                            UCrop.Options options = new UCrop.Options();
                            options.setToolbarTitle("Crop Photo");
                            options.setToolbarColor(Color.parseColor(getString(R.color.colorPrimary)));
                            options.setStatusBarColor(Color.parseColor(getString(R.color.colorPrimary)));
                            options.setAspectRatioOptions(0,
                                    new AspectRatio("1:1", 1, 1),
                                    new AspectRatio("3:4", 3, 4),
                                    new AspectRatio("DEFAULT", 0, 0),
                                    new AspectRatio("16:9", 16, 9),
                                    new AspectRatio("1:2", 1, 2)
                            );
                            // Each photo crop writes to the same cache file, overwriting the
                            // previous one.
                            UCrop.of(sourceUri, Uri.fromFile(new File(getCacheDir(), "sampale_crop.jpg"))).
                                    withOptions(options).
                                    start(this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 3:
                    try {
                        sourceUri = data.getData();
                        UCrop.Options options = new UCrop.Options();
                        options.setToolbarTitle("Crop Sticker");
                        options.setToolbarColor(Color.parseColor(getString(R.color.colorPrimary)));
                        options.setStatusBarColor(Color.parseColor(getString(R.color.colorPrimary)));
                        // The sticker is cropped square. Because a request code is given, it comes
                        // back as 4 rather than UCrop.REQUEST_CROP.
                        UCrop.of(sourceUri, Uri.fromFile(new File(getCacheDir(), "sampale_crop_sticker.png"))).
                                withAspectRatio(1, 1).
                                withOptions(options).
                                start(this, 4);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 4:
                    try {
                        final Uri resultUri = UCrop.getOutput(data);
                        final Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), resultUri);
                        // The sticker draws the masked copy, while setBitmap keeps the unmasked
                        // crop so onStickerClicked and the shape panel can mask it again later.
                        // The shape list is shown at once so a shape can be picked.
                        final Bitmap maskedBitmap = applyMask(bitmap, null);
                        BitmapDrawable drawable = new BitmapDrawable(getResources(),maskedBitmap);
                        DrawableSticker sticker = new DrawableSticker(drawable);
                        sticker.setBitmap(bitmap);
                        stickerView.addSticker(sticker);
                        stickerList.setVisibility(View.GONE);
                        shapeList.setVisibility(View.VISIBLE);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;

                // Background crops and photo crops both arrive here. The sticker view is set to
                // fill its parent before the new image is shown, then resized to the image on the
                // next pre-draw.
                case UCrop.REQUEST_CROP:
                    try {
                        croppedFlag = 1;
                        final Uri resultUri = UCrop.getOutput(data);
                        stickerView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), resultUri);
                        baseImageView.setImageBitmap(bitmap);
                        alignStickerToImage();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                // Builds a new text sticker, or reuses pendingSticker after a double tap. It
                // applies the returned text, the colour (black if missing), centring and the
                // background. When a font_type asset path comes back, it also applies that
                // typeface and stores the path so a later edit can send it back. rebuild runs
                // after all setters, as in the other text sticker builders here. An edited sticker
                // is replaced in place and pendingSticker cleared; a new one is added.
                case 7:
                    TextSticker textSticker = new TextSticker(this);
                    if (pendingSticker != null) {
                        textSticker = pendingSticker;
                    }
                    textSticker.setText(data.getStringExtra("text"));
                    textSticker.setTextColor(data.getIntExtra("color", Color.BLACK));
                    textSticker.setAlignment(Layout.Alignment.ALIGN_CENTER);
                    textSticker.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.sticker_transparent_bg_100));
                    String fontPath = data.getStringExtra("font_type");
                    if(fontPath != null && !fontPath.isEmpty()) {
                        Typeface typeface = Typeface.createFromAsset(getAssets(), fontPath);
                        textSticker.setTypeface(typeface);
                        textSticker.setTypefacePath(fontPath);
                    }
                    textSticker.rebuild();
                    if(pendingSticker != null) {
                        stickerView.replaceSticker(textSticker);
                        pendingSticker = null;
                    }
                    else {
                        stickerView.addSticker(textSticker);
                    }
                    break;
                // A result for request 111 closes this editor and reports success to its caller.
                case 111:
                    setResult(RESULT_OK);
                    finish();
                    break;
                // An online sticker file is decoded and added without a stored original bitmap, so
                // clicking it does not open the shape list.
                case 1110: // stickers
                    try {
                        if (data.hasExtra("online_data_path")) {
                            Bitmap bitmap = BitmapFactory.decodeFile(data.getStringExtra("online_data_path"));
                            Drawable drawable = new BitmapDrawable(getResources(), bitmap);
                            DrawableSticker sticker = new DrawableSticker(drawable);
                            stickerView.addSticker(sticker);
                        }
                    } catch (Exception e) {
                        e.printStackTrace(); }
                    break;
                // An online background replaces the base image the same way a crop result does,
                // including setting croppedFlag.
                case 1111: // dp
                    try {
                        if (data.hasExtra("online_data_path")) {
                            croppedFlag = 1;
                            stickerView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            Bitmap bitmap = BitmapFactory.decodeFile(data.getStringExtra("online_data_path"));
                            baseImageView.setImageBitmap(bitmap);
                            alignStickerToImage();
                        }
                    } catch (Exception e) {
                        e.printStackTrace(); }
                    break;
                // For text entries, the online_data_path extra holds the text itself, which
                // becomes a red, centred sticker.
                case 1112:  // text
                    try {
                        if (data.hasExtra("online_data_path")) {
                            TextSticker sticker = new TextSticker(this);
                            sticker.setText(data.getStringExtra("online_data_path"));
                            sticker.setTextColor(Color.RED);
                            sticker.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.sticker_transparent_bg_100));
                            sticker.setAlignment(Layout.Alignment.ALIGN_CENTER);
                            sticker.rebuild();
                            stickerView.addSticker(sticker);
                        }
                    } catch (Exception e) {
                        e.printStackTrace(); }
                    break;
            }
        }
    }

    /**
     * Handles the toolbar. Panel buttons other than the photo gallery one end frame edit mode and
     * leave at most one panel open. Save hides every panel and saves, asking for write permission
     * under code 8 first on Android M and later.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_gallery) {
            if (pickMode == 1) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    openGallery();
                } else {
                    if (ImageEditingPortraitActivity.this.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        openGallery();
                    } else {
                        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                    5);
                        }
                    }
                }
            } else {
                editCallback.exitEditMode();
                if (bgVisible) {
                    bgList.setVisibility(View.VISIBLE);
                    bgVisible = false;
                } else {
                    bgList.setVisibility(View.GONE);
                    stickerVisible = true;
                    bgVisible = true;
                    effectVisible = true;
                }
                stickerList.setVisibility(View.GONE);
                textList.setVisibility(View.GONE);
                shapeList.setVisibility(View.GONE);
                effectListLayout.setVisibility(View.GONE);
                brightnessSeekBar.setVisibility(View.GONE);
            }

        } else if (v.getId() == R.id.iv_text) {
            // The text button always opens its panel and does not toggle. It resets the other
            // toggle flags.
            editCallback.exitEditMode();
            textList.setVisibility(View.VISIBLE);
            stickerList.setVisibility(View.GONE);
            bgList.setVisibility(View.GONE);
            shapeList.setVisibility(View.GONE);
            effectListLayout.setVisibility(View.GONE);
            brightnessSeekBar.setVisibility(View.GONE);
            stickerVisible = true;
            bgVisible = true;
            effectVisible = true;
        } else if (v.getId() == R.id.iv_sticker) {
            editCallback.exitEditMode();
            if (stickerVisible) {
                stickerList.setVisibility(View.VISIBLE);
                bgList.setVisibility(View.GONE);
                textList.setVisibility(View.GONE);
                shapeList.setVisibility(View.GONE);
                effectListLayout.setVisibility(View.GONE);
                brightnessSeekBar.setVisibility(View.GONE);
                stickerVisible = false;
            } else {
                stickerList.setVisibility(View.GONE);
                bgList.setVisibility(View.GONE);
                textList.setVisibility(View.GONE);
                shapeList.setVisibility(View.GONE);
                effectListLayout.setVisibility(View.GONE);
                brightnessSeekBar.setVisibility(View.GONE);
                stickerVisible = true;
                bgVisible = true;
                effectVisible = true;
            }
            brightnessSeekBar.setVisibility(View.GONE);
        } else if (v.getId() == R.id.iv_brightness) {
            editCallback.exitEditMode();
            // Another panel button may have hidden the bar without resetting the flag.
            if (brightnessVisible || brightnessSeekBar.getVisibility() != View.VISIBLE) {
                brightnessSeekBar.setVisibility(View.VISIBLE);
                stickerList.setVisibility(View.GONE);
                bgList.setVisibility(View.GONE);
                textList.setVisibility(View.GONE);
                shapeList.setVisibility(View.GONE);
                effectListLayout.setVisibility(View.GONE);
                brightnessVisible = false;
            } else {
                brightnessSeekBar.setVisibility(View.GONE);
                stickerList.setVisibility(View.GONE);
                bgList.setVisibility(View.GONE);
                textList.setVisibility(View.GONE);
                shapeList.setVisibility(View.GONE);
                effectListLayout.setVisibility(View.GONE);
                brightnessVisible = true;
                stickerVisible = true;
                bgVisible = true;
                effectVisible = true;
            }
        } else if (v.getId() == R.id.iv_effect) {
            editCallback.exitEditMode();
            if (effectVisible) {
                stickerList.setVisibility(View.GONE);
                bgList.setVisibility(View.GONE);
                textList.setVisibility(View.GONE);
                shapeList.setVisibility(View.GONE);
                effectListLayout.setVisibility(View.VISIBLE);
                brightnessSeekBar.setVisibility(View.GONE);
                effectVisible = false;
            } else {
                stickerList.setVisibility(View.GONE);
                bgList.setVisibility(View.GONE);
                textList.setVisibility(View.GONE);
                shapeList.setVisibility(View.GONE);
                effectListLayout.setVisibility(View.GONE);
                brightnessSeekBar.setVisibility(View.GONE);
                stickerVisible = true;
                bgVisible = true;
                effectVisible = true;
            }
            brightnessSeekBar.setVisibility(View.GONE);
        } else if (v.getId() == R.id.ivSave) {
            stickerList.setVisibility(View.GONE);
            bgList.setVisibility(View.GONE);
            textList.setVisibility(View.GONE);
            shapeList.setVisibility(View.GONE);
            brightnessSeekBar.setVisibility(View.GONE);
            effectListLayout.setVisibility(View.GONE);
            editCallback.exitEditMode();
            // Below Android M write access is granted at install, so saving starts at once.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                saveImage();
            } else {
                if (ImageEditingPortraitActivity.this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    saveImage();
                } else {
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                8);
                    }
                }
            }
        }


    }

    /**
     * Asks for a full-screen window without a title bar before setContentView, as Android requires
     * for window features. It then reads imagepath and is_photo_frame, which initViews depends on,
     * before building the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.frame_activity_img_editing_vertical);

        this.extras = this.getIntent().getExtras();
        this.imagePath = this.extras.getString("imagepath");
        if(this.getIntent().hasExtra("is_photo_frame"))
        {
            this.pickMode = this.extras.getInt("is_photo_frame");
        }
        this.initViews();
    }

    /**
     * Code 4 comes from checkPermissions. Codes 5, 6 and 8 are the single storage requests raised
     * by the panels and the save button.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case 4: {
                // Both permissions count as granted unless the results say otherwise, so a
                // permission missing from this answer counts as granted. If either is denied and
                // Android allows a rationale, a dialog whose OK asks again through
                // checkPermissions is shown. Otherwise a toast says to enable the permissions in
                // settings. An empty result array does nothing.
                Map<String, Integer> perms = new HashMap<>();
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++) {
                        perms.put(permissions[i], grantResults[i]);
                    }

                    if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                    } else {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) ||
                                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            showConfirmDialog("Services Permission required for this app",
                                    new DialogInterface.OnClickListener() {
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
                            Toast.makeText(this, "Go to settings and enable permissions", Toast.LENGTH_LONG)
                                    .show();
                        }
                    }
                }
            }
            break;
            case 5:
            case 6:
            case 8: {
                // Storage requests: 5 from the gallery button and background list, 6 from the
                // sticker list, 8 from save. A grant runs the action that asked; a denial, or an
                // interrupted request with no results, is left as it is.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (requestCode == 6) {
                        openStickerPicker();
                    } else if (requestCode == 8) {
                        saveImage();
                    } else {
                        openGallery();
                    }
                }
            }
            break;

        }
    }
    /**
     * An adState of 1 is set back to 0 on each resume, before the superclass runs.
     */
    @Override
    protected void onResume() {
        if(AppConstants.adState == 1) {
            AppConstants.adState = 0;
        }
        super.onResume();
    }
}

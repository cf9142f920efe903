/*
 * Reads the params, mode and optional template from the intent, decodes the photos and template
 * frame off the main thread, then composes results on the main thread and previews the first one.
 * compose runs again on each ratio tap in editor mode, and save writes the current results in the
 * background. Saving sets RESULT_OK, which the selection screen uses to close itself.
 */
package com.prisario.photoeditor.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.entity.TemplateBean;
import com.prisario.photoeditor.manager.PhotoEditor;
import com.prisario.photoeditor.manager.params.EditParams;
import com.prisario.photoeditor.utils.BitmapUtil;
import com.prisario.photoeditor.utils.PhotoComposer;
import com.prisario.photoeditor.utils.PhotoEditorPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import photo.selfie.sweet.effect.camera.R;

/**
 * The editor screens, by mode: the photo fitted to a chosen ratio (editor), a grid, a freestyle
 * canvas, the photos joined top to bottom (pic-sew), each photo in a square (multi-fit, one image
 * each) and a photo under a template (poster). Save writes the settings' picture format (JPG, PNG,
 * WEBP) at the settings' export size (low: half the composed size, regular: as composed, high:
 * twice) to the params' folder and adds them to the host's photos.
 */
public class PhotoEditorActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent key for the template parcel; poster mode composes with it and its frame, so it is
     * expected whenever that mode is requested.
     */
    public static final String EXTRA_TEMPLATE = "photo_editor_template";
    /**
     * Parallel to RATIOS: the label at each index names the ratio at the same index.
     */
    private static final String[] RATIO_NAMES = {"1:1", "4:5", "3:4", "9:16", "4:3", "16:9"};
    private static final float[] RATIOS = {1f, 4f / 5f, 3f / 4f, 9f / 16f, 4f / 3f, 16f / 9f};
    /** By the index of output_pic_format_strings, and by export size low, regular, high. */
    private static final Bitmap.CompressFormat[] FORMATS = {Bitmap.CompressFormat.JPEG, Bitmap.CompressFormat.PNG, Bitmap.CompressFormat.WEBP};
    /**
     * Indexed like FORMATS, by the picture-format preference.
     */
    private static final String[] EXTENSIONS = {".jpg", ".png", ".webp"};
    /**
     * Indexed by the export-size preference: 0 gives half size, 1 as composed, 2 double.
     */
    private static final float[] EXPORT_SCALES = {0.5f, 1f, 2f};

    private EditParams<?> mParams;
    private int mMode;
    private TemplateBean.Template mTemplate;
    private float mRatio = 1f;
    /**
     * Null until decoding finishes, which makes compose a no-op before then.
     */
    private List<Bitmap> mPhotos;
    /**
     * Set on the background thread, only when a template was passed.
     */
    private Bitmap mFrame;
    /**
     * The latest composition; save keeps its own reference, so a ratio tap during saving does not
     * change what is written.
     */
    private List<Bitmap> mResults;
    private ImageView mPreview;
    /**
     * Blocks a second save until the first reports back, so repeated taps cannot write duplicate
     * files.
     */
    private boolean mSaving;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_editor_activity_editor);
        mParams = getIntent().getParcelableExtra(PhotoEditor.EXTRA_PARAMS);
        mMode = getIntent().getIntExtra(PhotoEditor.EXTRA_MODE, PhotoEditor.MODE_EDITOR);
        mTemplate = getIntent().getParcelableExtra(EXTRA_TEMPLATE);
        mPreview = findViewById(R.id.editor_preview);
        findViewById(R.id.editor_back).setOnClickListener(this);
        findViewById(R.id.editor_save).setOnClickListener(this);
        LinearLayout ratioLayout = findViewById(R.id.editor_ratio_layout);
        if (mMode == PhotoEditor.MODE_EDITOR) {
            for (int i = 0; i < RATIOS.length; i++) {
                TextView item = (TextView) getLayoutInflater().inflate(R.layout.photo_editor_item_ratio, ratioLayout, false);
                item.setText(RATIO_NAMES[i]);
                // A per-iteration copy, because the lambda cannot capture the loop counter.
                float ratio = RATIOS[i];
                item.setOnClickListener(v -> {
                    mRatio = ratio;
                    compose();
                });
                ratioLayout.addView(item);
            }
        } else {
            ratioLayout.setVisibility(View.GONE);
        }
        runInBackground(() -> {
            List<Bitmap> photos = new ArrayList<>();
            for (String path : mParams.getPhotoPaths()) {
                // Photos that fail to decode are skipped; only when none succeeds does the screen
                // show an error and close.
                Bitmap bitmap = BitmapUtil.decode(path, 2048);
                if (bitmap != null) {
                    photos.add(bitmap);
                }
            }
            if (mTemplate != null) {
                mFrame = BitmapUtil.decode(mTemplate.getUnzipPath() + "/frame", 2048);
            }
            return photos;
        }, photos -> {
            if (photos == null || photos.isEmpty()) {
                Toast.makeText(this, R.string.photo_editor_load_failed, Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            mPhotos = photos;
            compose();
        });
    }

    /**
     * Multi-fit gives one square per photo; collage, freestyle, stitch and poster each give one
     * image; editor mode and any unlisted mode fit the first photo to mRatio. The preview always
     * shows results.get(0).
     */
    private void compose() {
        if (mPhotos == null) {
            return;
        }
        List<Bitmap> results = new ArrayList<>();
        switch (mMode) {
            case PhotoEditor.MODE_COLLAGE:
                results.add(PhotoComposer.grid(mPhotos));
                break;
            case PhotoEditor.MODE_FREESTYLE:
                results.add(PhotoComposer.freestyle(mPhotos));
                break;
            case PhotoEditor.MODE_STITCH:
                results.add(PhotoComposer.stitch(mPhotos));
                break;
            case PhotoEditor.MODE_MULTI_FIT:
                for (Bitmap photo : mPhotos) {
                    results.add(PhotoComposer.fitSquare(photo));
                }
                break;
            case PhotoEditor.MODE_POSTER:
                results.add(PhotoComposer.poster(mPhotos.get(0), mFrame, mTemplate.getWidth(), mTemplate.getHeight()));
                break;
            default:
                results.add(PhotoComposer.fitToRatio(mPhotos.get(0), mRatio));
        }
        mResults = results;
        mPreview.setImageBitmap(results.get(0));
    }

    private void save() {
        if (mResults == null || mSaving) {
            return;
        }
        mSaving = true;
        List<Bitmap> results = mResults;
        String folder = mParams.getSavePath();
        // Both preferences are read on the main thread, before the work is handed off.
        int format = PhotoEditorPreferences.getInstance().getPictureFormat();
        float scale = EXPORT_SCALES[PhotoEditorPreferences.getInstance().getExportSize()];
        runInBackground(() -> {
            long now = System.currentTimeMillis();
            for (int i = 0; i < results.size(); i++) {
                // A suffix is added only when there are several results; for example, three
                // multi-fit images become IMG_<now>_0 to _2 with the format's extension, all
                // sharing one timestamp.
                File file = new File(folder, "IMG_" + now + (results.size() > 1 ? "_" + i : "") + EXTENSIONS[format]);
                Bitmap result = results.get(i);
                // Regular size reuses the composed bitmap; the other sizes round each side after
                // scaling, e.g. 1080 x 0.5 gives 540.
                Bitmap export = scale == 1f ? result : Bitmap.createScaledBitmap(result,
                        Math.round(result.getWidth() * scale), Math.round(result.getHeight() * scale), true);
                // The last argument tells saveBitmap whether export is a scaled copy rather than a
                // composed result. The first failure ends the loop, while files saved before it
                // stay saved and listed.
                if (!BitmapUtil.saveBitmap(export, file, FORMATS[format], export != result)) {
                    return false;
                }
                PhotoEditor.getDataSource().addPhoto(new Photo(file.getAbsolutePath(), now));
            }
            return true;
        }, saved -> {
            // Cleared on both outcomes, so a failed save can be retried; on failure the screen
            // stays open.
            mSaving = false;
            // Boolean.TRUE.equals treats a null result as failure.
            Toast.makeText(this, Boolean.TRUE.equals(saved) ? R.string.photo_editor_saved : R.string.photo_editor_save_failed, Toast.LENGTH_SHORT).show();
            if (Boolean.TRUE.equals(saved)) {
                setResult(RESULT_OK);
                if (mParams.getGoHomeDelegate() != null) {
                    mParams.getGoHomeDelegate().goHome(this);
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.editor_back) {
            finish();
        } else if (v.getId() == R.id.editor_save) {
            save();
        }
    }
}

/*
 * Hosts a photo editor in which a chosen frame image is scaled to fit the screen and sets the size
 * of canvasLayout. The photo from imageUri is loaded by Glide into photoView, and stickers and
 * text bitmaps are added as StickerView children of the same layout. Effects, flipping and
 * brightness act on the photo alone: baseBitmap is the unfiltered copy, workingBitmap is the
 * effect input, and a seek bar color filter sits on top. Toolbar buttons toggle four panels that
 * exclude each other, and the back key closes them one at a time. Frames at fixed list positions
 * need a rewarded ad before showBitmap switches to them. Saving draws the whole canvas into a
 * bitmap and writes it on a background thread through SaveBitmapTask; once a uri exists, it runs a
 * media scan, an interstitial ad and then SaveActivity.
 */
package com.solrevel.photoframe;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.photoeditor.wildlifeframes.R;
import com.solrevel.photoframe.sticker.StickerView;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * Serves as the click listener for the seven toolbar image buttons wired in onCreate; effect
 * buttons go through buttonClicked instead.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds one FrameItem per frame drawable, f1 through f60 in that order, filled in onCreate.
     * FrameAdapter uses positions in this list to decide which frames show the lock overlay.
     */
    public ArrayList<FrameItem> frameItems;
    private RelativeLayout canvasLayout;
    private ImageView frameView;
    private CollageView photoView;
    private ImageView effectsButton;
    private ImageView brightnessButton;
    private ImageView textButton;
    private ImageView stickerButton;
    private ImageView flipButton;
    private ImageView frameSelectButton;
    private ImageView galleryButton;
    private HorizontalScrollView effectsScroll;
    /**
     * The one sticker in edit state, or null until the first sticker is added. Panel buttons and
     * frame touches clear its edit state but keep the reference.
     */
    private StickerView selectedSticker;
    /**
     * Sticker views in the order they were added, except that onTop moves a touched sticker to the
     * end. It is created at the end of onCreate.
     */
    private ArrayList<View> stickerViews;
    private LinearLayout bottomLayout;
    private RecyclerView frameRecycler;
    private FrameAdapter frameAdapter;
    private SeekBar brightnessBar;
    /**
     * Photo bitmap as Glide delivered it; a flip replaces it with the mirrored bitmap now shown in
     * photoView.
     */
    private Bitmap sourceBitmap;
    /**
     * Recreated on each effect button press in buttonClicked and dismissed by a delayed post one
     * second later.
     */
    ProgressDialog progressDialog;
    boolean adPending;
    private Uri imageUri;
    /**
     * Unfiltered photo that the effect_none button restores. After a load it is the same object as
     * workingBitmap, and a flip replaces it with a mirrored bitmap.
     */
    private Bitmap baseBitmap;
    /**
     * Input to every effect. applyEffect never writes its result back here, so each effect starts
     * again from this bitmap instead of stacking on the previous one.
     */
    private Bitmap workingBitmap;
    /**
     * Frame scaled to fit viewWidth by viewHeight. Its width and height become the layout size of
     * canvasLayout and therefore the pixel size of the saved image.
     */
    private Bitmap scaledBitmap;
    /**
     * Last frame decoded from resources. It is kept in a field so a locked frame can still be
     * shown later from the rewarded ad callback.
     */
    private Bitmap pickedBitmap;
    /**
     * Bounds for scaling any frame, computed once in onCreate from the display metrics.
     */
    private int viewHeight;
    private int viewWidth;
    /**
     * Frame drawable id from the starting intent; it is read once in onCreate to decode the first
     * frame.
     */
    private int frameResId;
    /**
     * Set by the reward listener in loadRewardAd and checked in onAdFinished; only a true value
     * lets a finished ad switch the frame.
     */
    private boolean rewardEarned = false;

    public MainActivity() {
        this.frameItems = new ArrayList<>();

    }

    /**
     * Scales the frame to fit viewWidth by viewHeight and sizes canvasLayout to exactly the scaled
     * frame, so the photo, the stickers and the saved image share those bounds. For a 600 by 900
     * frame in a 1080 by 1540 area, the scale is min(1.8, 1.711) = 1.711, giving about 1027 by
     * 1540.
     */
    private void showBitmap(Bitmap bitmap) {
        Log.e("hw", "h:" + this.viewHeight + "w:" + this.viewWidth);
        this.scaledBitmap = scaleToFit(bitmap, this.viewWidth, this.viewHeight);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.canvasLayout.getLayoutParams();
        params.width = this.scaledBitmap.getWidth();
        params.height = this.scaledBitmap.getHeight();
        this.canvasLayout.setLayoutParams(params);
        this.frameView.requestLayout();
        this.frameView.setImageBitmap(this.scaledBitmap);
    }

    /**
     * Builds a sticker from a drawable id when inputBitmap is null, otherwise from the bitmap;
     * text stickers pass 0 with a bitmap. The new view is appended to stickerViews and becomes the
     * selected sticker, and its listener keeps the list in step with deletes, touches and edits.
     */
    private void addSticker(int resId, Bitmap inputBitmap) {
        final StickerView stickerView = new StickerView(this);
        if (inputBitmap == null) {
            stickerView.setImageResource(resId);
        } else {
            stickerView.setBitmap(inputBitmap);
        }
        stickerView.setOperationListener(new StickerView.StickerListener() {

            @Override
            public void onTop(StickerView stickerView) {
                // Moves the touched sticker to the end of stickerViews: remove(int) returns the
                // element, and add appends it. With [A, B, C], a touch on A gives [B, C, A]; a
                // sticker that is already last is left alone.
                int indexOf = MainActivity.this.stickerViews.indexOf(stickerView);
                if (indexOf != MainActivity.this.stickerViews.size() - 1) {
                    MainActivity.this.stickerViews.add(MainActivity.this.stickerViews.remove(indexOf));
                }

            }

            @Override
            public void onDelete() {
                // Removes the sticker from both the list and the layout, so neither holds it
                // afterwards.
                MainActivity.this.stickerViews.remove(stickerView);
                MainActivity.this.canvasLayout.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                // selectedSticker is non-null here because addSticker selects each new sticker
                // before any sticker can report an edit. The old sticker leaves edit state first,
                // so only one sticker is ever marked in edit.
                MainActivity.this.selectedSticker.setInEdit(false);
                MainActivity.this.selectedSticker = stickerView;
                MainActivity.this.selectedSticker.setInEdit(true);
            }
        });
        // MATCH_PARENT makes each sticker view span the whole canvas. Later stickers are added
        // after earlier ones among canvasLayout's children.
        this.canvasLayout.addView(stickerView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        this.stickerViews.add(stickerView);
        selectSticker(stickerView);
    }

    /**
     * Asks RewardedAdManager for a rewarded ad and reacts through its callbacks. It shows a toast
     * while loading or on failure, and after the ad finishes it shows pickedBitmap only if the
     * reward listener has set rewardEarned.
     */
    private void loadRewardAd() {

        RewardedAdManager.getInstance().showRewarded(getApplicationContext(), new RewardedAdManager.RewardedAdCallback() {
            @Override
            public void onAdLoading() {
                Toast.makeText(MainActivity.this, getString(R.string.msg_loading), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdFailed() {
                Toast.makeText(MainActivity.this, getString(R.string.videoloadfailed), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdFinished() {
                // A finished ad without a reward leaves the current frame in place and leaves
                // adPending true.
                if (rewardEarned) {
                    adPending = false;
                    showBitmap(pickedBitmap);
                }
            }

            @Override
            public void onAdReady(com.google.android.gms.ads.e0.b rewardedAd) {
                rewardedAd.c(MainActivity.this, new com.google.android.gms.ads.q() {
                    @Override
                    public void a(com.google.android.gms.ads.e0.a rewardItem) {
                        // Only records the reward. The frame switch waits for onAdFinished so it
                        // happens after the ad closes.
                        rewardEarned = true;
                    }
                });
            }
        });
    }

    private boolean hasCameraPermission() {
        return pl.aprilapps.easyphotopicker.b.a(this);
    }

    /**
     * Builds a bitmap over the full bounds of the source through Bitmap.createBitmap, with a 1:1
     * scale matrix and filtering on; the result has the same width and height as the input.
     */
    public static Bitmap copyBitmap(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.preScale(1.0F, 1.0F);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Mirrors the bitmap with a negative scale on one axis. flipMode 1 scales y by -1 (upside
     * down) and 2 scales x by -1 (left-right mirror); any other mode returns null without creating
     * a bitmap. Size is kept, so an 800 by 600 input gives an 800 by 600 result.
     */
    public static Bitmap flipBitmap(Bitmap bitmap, int flipMode) {
        Matrix matrix = new Matrix();
        if (flipMode == 1) {
            matrix.preScale(1.0f, -1.0f);
        } else if (flipMode == 2) {
            matrix.preScale(-1.0f, 1.0f);
        } else {
            return null;
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Resolves a drawable by name in this app's package as "<package>:drawable/<name>".
     * getIdentifier returns 0 when no drawable of that name exists.
     */
    private int getDrawableId(String name) {
        Resources resources = getResources();
        return resources.getIdentifier(getPackageName() + ":drawable/" + name, null, null);
    }

    /**
     * Builds the gallery picker from com.sangcomz.fishbun through chained calls, using the app
     * accent color twice, white, and the fixed label strings below, then launches it with the
     * final call.
     */
    private void openPicker() {
        com.sangcomz.fishbun.c_2 picker = com.sangcomz.fishbun.b.e(MainActivity.this)
                .d(new com.sangcomz.fishbun.l.a.b.a());

        picker.l(false);
        picker.m(1);
        picker.n(1);
        picker.o(4);

        picker.d(
                ContextCompat.getColor(getApplicationContext(), R.color.colorAccent),
                ContextCompat.getColor(getApplicationContext(), R.color.colorAccent),
                false);

        picker.f(Color.parseColor("#ffffff"));

        picker.g(2, 4);

        picker.i(false);
        picker.j(false);
        picker.p(false);

        picker.h("All");
        picker.e("Image Library");
        picker.r("Do not select more then one");
        picker.s("Nothing Selected");

        picker.q();

    }

    /**
     * On Android 10 (Q) and later, only StorageUtils.checkStoragePermission is consulted. On older
     * versions hasCameraPermission is checked first, and when it returns false the storage check
     * is skipped. In both branches openPicker runs when a check that was called returns false.
     */
    private void checkPermissionAndPick() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (!StorageUtils.checkStoragePermission(this)) {
                openPicker();
            }
        } else {
            if (!hasCameraPermission() || !StorageUtils.checkStoragePermission(this)) {
                openPicker();
            }
        }
    }

    /**
     * Scales uniformly by the smaller of the width and height ratios, so the result fits inside
     * maxWidth by maxHeight and touches at least one edge; small bitmaps are enlarged as well as
     * large ones shrunk. For 1000 by 500 into 1080 by 1540, the ratios are 1.08 and 3.08, so the
     * scale of 1.08 gives 1080 by 540. A null input returns null.
     */
    public static Bitmap scaleToFit(Bitmap bitmap, float maxWidth, float maxHeight) {
        Bitmap scaled = null;
        if (bitmap != null) {
            float width = bitmap.getWidth();
            float height = bitmap.getHeight();
            float scale = Math.min(maxWidth / width, maxHeight / height);
            // Rounding each side keeps the target within half a pixel of the exact scaled size,
            // and ARGB_8888 keeps any alpha of the source.
            scaled = Bitmap.createBitmap(Math.round(width * scale), Math.round(height * scale), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(scaled);
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            Paint paint = new Paint();
            // Filtering smooths the pixels when the matrix resamples the source.
            paint.setFilterBitmap(true);
            canvas.drawBitmap(bitmap, matrix, paint);
        }
        return scaled;
    }

    /**
     * Broadcasts a media scan for the saved uri, then opens SaveActivity only from the
     * interstitial manager's finished callback. It passes the uri along with an isfrom_gallery
     * value of "No".
     */
    private void scanAndOpenSave(final Uri uri) {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(uri);
        sendBroadcast(scanIntent);
        InterstitialAdManager.getInstance().showAd(this, new InterstitialAdManager.OnAdFinishedListener() {
            @Override
            public void onFinished() {
                Intent saveIntent = new Intent(MainActivity.this, SaveActivity.class);
                saveIntent.putExtra("isfrom_gallery", "No");
                saveIntent.putExtra("imageUri", uri);
                startActivity(saveIntent);
            }
        });
    }


    /**
     * Shows the given bitmap in the CollageView.
     */
    private void setPhotoBitmap(Bitmap bitmap) {
        photoView.setImageBitmap(bitmap);
    }


    /**
     * Leaves at most one sticker in edit state by clearing the previous selection before marking
     * the new one. The null check covers only the previous selection; the argument itself must be
     * non-null.
     */
    private void selectSticker(StickerView stickerView) {
        if (this.selectedSticker != null) {
            this.selectedSticker.setInEdit(false);
        }
        this.selectedSticker = stickerView;
        this.selectedSticker.setInEdit(true);
    }

    /**
     * Dialog for composing a text sticker. The user edits tatootext inside imglayout and picks
     * font, style, alignment, size and color; OK snapshots imglayout into a bitmap and hands it to
     * addSticker.
     */
    public class TextDialog extends Dialog implements View.OnClickListener {

        private ImageView acenter;
        private ImageView aright;
        private ImageView alignleft;
        private RelativeLayout imglayout;
        private TextView okbutton;
        private EditText tatootext;
        private ImageView colortatoo;
        private TextView canceltxt;
        private ImageView textstypebold;
        private ImageView textstypeitalik;
        private ImageView textstypebolditalik;
        private ImageView textstypenormal;
        private Spinner buttonchange;
        /**
         * Font from the last spinner selection, created from the assets fonts folder; it stays
         * null until the spinner reports a selection.
         */
        private Typeface typeface;

        /**
         * Opens a color picker dialog whose ok callback passes the chosen color to setTextColor.
         * The cancel handler and the per-change callback do nothing, so the text color changes
         * only on ok.
         */
        private void showColorPicker() {

            e.a.a.k.b colorDialog = e.a.a.k.b.n(MainActivity.this);
            colorDialog.l("Choose color");
            colorDialog.g(-1);
            colorDialog.m(e.a.a.c_2.c_3.FLOWER);
            colorDialog.c(12);
            colorDialog.j(new e.a.a.e_2() {
                @Override
                public void a(int selectedColor) {
                }
            });
            colorDialog.k("ok", new e.a.a.k.a() {
                @Override
                public void a(DialogInterface dialog, int selectedColor, Integer[] allColors) {

                    setTextColor(selectedColor);


                }
            });
            colorDialog.i("cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            colorDialog.b().show();
        }

        private void setTextColor(int selectedColor) {

            tatootext.setTextColor(selectedColor);

        }


        /**
         * Draws imglayout at its current size into a new ARGB_8888 bitmap, so the sticker carries
         * exactly what the views show at that moment. Text, color, font, size and alignment are
         * taken from the views themselves. createBitmap needs a width and height above zero, so
         * the layout must already be measured.
         */
        private Bitmap renderText(String text, float textSize, int textColor, Typeface typeface) {
            Bitmap bitmap = Bitmap.createBitmap(this.imglayout.getWidth(), this.imglayout.getHeight(), Bitmap.Config.ARGB_8888);
            this.imglayout.draw(new Canvas(bitmap));
            return bitmap;
        }

        @Override
        public void onClick(View v) {
            // Dispatches by view id through nested negated checks. alignleft, aright and acenter
            // set gravity, llokbutton builds the sticker, llcancelbutton dismisses, the four style
            // ids change the typeface style and imgtextcolor opens the color picker.
            int id = v.getId();
            if (id == R.id.alignleft) {
                this.tatootext.setGravity(Gravity.LEFT);
            } else if (id != R.id.llokbutton) {
                if (id != R.id.aright) {
                    if (id != R.id.acenter) {
                        if (id == R.id.llcancelbutton) {
                            dismiss();
                        } else if (id == R.id.textstypeitalik) {
                            // Each style keeps the font chosen in the spinner.
                            this.tatootext.setTypeface(this.typeface, Typeface.ITALIC);
                        } else if (id == R.id.textstypebold) {
                            this.tatootext.setTypeface(this.typeface, Typeface.BOLD);
                        } else if (id == R.id.textstypebolditalik) {
                            this.tatootext.setTypeface(this.typeface, Typeface.BOLD_ITALIC);
                        } else if (id == R.id.textstypenormal) {
                            this.tatootext.setTypeface(this.typeface, Typeface.NORMAL);
                        } else if (id == R.id.imgtextcolor) {
                            showColorPicker();
                        }
                    } else {
                        this.tatootext.setGravity(Gravity.CENTER);
                    }
                } else {
                    this.tatootext.setGravity(Gravity.RIGHT);
                }
            } else if (!this.tatootext.getText().toString().equals("")) {
                // Hiding the cursor first keeps the caret out of the imglayout snapshot.
                this.tatootext.setCursorVisible(false);
                Bitmap bitmap = renderText(this.tatootext.getText().toString(), this.tatootext.getTextSize(), this.tatootext.getCurrentTextColor(), this.tatootext.getTypeface());
                // The drawable id 0 is never used, because addSticker takes the bitmap branch
                // whenever a bitmap is given.
                MainActivity.this.addSticker(0, bitmap);
                dismiss();
            } else {
                // Empty text keeps the dialog open and shows a toast, so no blank sticker is
                // created.
                Toast.makeText(MainActivity.this.getApplicationContext(), "Please write text.", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.popupdialogtext);

            // Each entry is a file name under the assets fonts folder; it serves both as a spinner
            // label and as a path for Typeface.createFromAsset.
            final List<String> fontCategories = Arrays.asList(MainActivity.this.getResources().getStringArray(R.array.fontcategory));
            this.imglayout = findViewById(R.id.imglayout);
            this.okbutton = findViewById(R.id.llokbutton);
            this.tatootext = findViewById(R.id.tatootext);
            this.colortatoo = findViewById(R.id.imgtextcolor);
            this.canceltxt = findViewById(R.id.llcancelbutton);
            this.textstypebold = findViewById(R.id.textstypebold);
            this.textstypeitalik = findViewById(R.id.textstypeitalik);
            this.textstypebolditalik = findViewById(R.id.textstypebolditalik);
            this.textstypenormal = findViewById(R.id.textstypenormal);
            this.alignleft = findViewById(R.id.alignleft);
            this.acenter = findViewById(R.id.acenter);
            this.aright = findViewById(R.id.aright);
            this.buttonchange = findViewById(R.id.buttonchange);
            this.buttonchange.setAdapter(new FontAdapter(MainActivity.this.getApplicationContext(), fontCategories));
            this.buttonchange.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Typeface.createFromAsset throws when the asset cannot be loaded, so every
                    // fontcategory entry must name a font file in fonts.
                    TextDialog.this.typeface = Typeface.createFromAsset(MainActivity.this.getAssets(), "fonts/" + fontCategories.get(position));
                    TextDialog.this.tatootext.setTypeface(TextDialog.this.typeface);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
            this.aright.setOnClickListener(this);
            this.alignleft.setOnClickListener(this);
            this.acenter.setOnClickListener(this);
            this.okbutton.setOnClickListener(this);
            this.canceltxt.setOnClickListener(this);
            this.colortatoo.setOnClickListener(this);
            this.textstypebold.setOnClickListener(this);
            this.textstypeitalik.setOnClickListener(this);
            this.textstypebolditalik.setOnClickListener(this);
            this.textstypenormal.setOnClickListener(this);
            DiscreteSeekBar textSizeBar = findViewById(R.id.seekbarbrightness);
            // The progress is set before the listener is attached, so this starting value of 25
            // does not resize the text.
            textSizeBar.setProgress(25);
            textSizeBar.setOnProgressChangeListener(new DiscreteSeekBar.g_2() {
                @Override
                public void a(DiscreteSeekBar seekBar) {
                }

                @Override
                public void b(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                    // TextView.setTextSize with one argument takes scaled pixels, so a bar value
                    // of 25 means 25 sp.
                    TextDialog.this.tatootext.setTextSize(value);
                }

                @Override
                public void c(DiscreteSeekBar seekBar) {
                }
            });
        }

        private TextDialog(Activity context) {
            super(context);
        }

        /**
         * Spinner adapter over font file names; each row shows the name without its extension,
         * drawn in that font.
         */
        class FontAdapter extends BaseAdapter {
            Context context;
            List<String> font_typepaths;

            public FontAdapter(Context context, List<String> typepaths) {
                this.context = context;
                this.font_typepaths = typepaths;
            }

            @Override
            public int getCount() {
                return this.font_typepaths.size();
            }

            @Override
            public Object getItem(int position) {
                return this.font_typepaths.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses convertView and its tagged FontViewHolder when the spinner recycles a
                // row, and inflates spinneritem only for new rows.
                FontViewHolder holder;
                View view = convertView;
                if (view == null) {
                    holder = new FontViewHolder();
                    view = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.spinneritem, parent, false);
                    holder.label = view.findViewById(R.id.txttype);
                    view.setTag(holder);
                } else {
                    holder = (FontViewHolder) view.getTag();
                }
                // Drops the last four characters, so "Sample.ttf" shows as "Sample". A name
                // shorter than four characters would throw StringIndexOutOfBoundsException.
                holder.label.setText(this.font_typepaths.get(position).substring(0, this.font_typepaths.get(position).length() - 4));
                // A Typeface is created from assets on every bind, including for recycled rows.
                holder.label.setTypeface(Typeface.createFromAsset(this.context.getAssets(), "fonts/" + this.font_typepaths.get(position)));
                return view;
            }

            class FontViewHolder {
                TextView label;

                FontViewHolder() {
                }
            }
        }
    }

    /**
     * Handles the effect buttons. It shows an "Applying Effect" progress dialog, hides the
     * brightness bar and runs the matching filter synchronously. effect_none restores baseBitmap
     * instead of filtering, and an id with no match only shows and later hides the dialog.
     */
    public void buttonClicked(View view) {
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setMessage("Applying Effect");
        this.progressDialog.show();
        this.brightnessBar.setVisibility(View.GONE);

        if (view.getId() == R.id.effect_none) {
            setPhotoBitmap(baseBitmap);
        }
        else if (view.getId() == R.id.e_amatorka) {
            applyEffect(EffectFilter.EffectType.LOOKUP_AMATORKA);
        }
        else if (view.getId() == R.id.e_colorbalance) {
            applyEffect(EffectFilter.EffectType.COLOR_BALANCE);
        }
        else if (view.getId() == R.id.e_contrast) {
            applyEffect(EffectFilter.EffectType.CONTRAST);
        }
        else if (view.getId() == R.id.e_emboss) {
            applyEffect(EffectFilter.EffectType.EMBOSS);
        }
        else if (view.getId() == R.id.e_exposure) {
            applyEffect(EffectFilter.EffectType.EXPOSURE);
        }
        else if (view.getId() == R.id.e_falsecolor) {
            applyEffect(EffectFilter.EffectType.FALSE_COLOR);
        }
        else if (view.getId() == R.id.e_gamma) {
            applyEffect(EffectFilter.EffectType.GAMMA);
        }

        else if (view.getId() == R.id.e_haze) {
            applyEffect(EffectFilter.EffectType.HAZE);
        }
        else if (view.getId() == R.id.e_hightlightshadow) {
            applyEffect(EffectFilter.EffectType.HIGHLIGHT_SHADOW);
        }
        else if (view.getId() == R.id.e_hue) {
            applyEffect(EffectFilter.EffectType.HUE);
        }
        else if (view.getId() == R.id.e_kuwahra) {
            applyEffect(EffectFilter.EffectType.KUWAHARA);
        }
        else if (view.getId() == R.id.e_monochrome) {
            applyEffect(EffectFilter.EffectType.MONOCHROME);
        }

        else if (view.getId() == R.id.e_posterize) {
            applyEffect(EffectFilter.EffectType.POSTERIZE);
        }
        else if (view.getId() == R.id.e_saturation) {
            applyEffect(EffectFilter.EffectType.SATURATION);
        }
        else if (view.getId() == R.id.e_sepia) {
            applyEffect(EffectFilter.EffectType.SEPIA);
        }
        else if (view.getId() == R.id.e_sharpness) {
            applyEffect(EffectFilter.EffectType.SHARPEN);
        }
        else if (view.getId() == R.id.e_tonecurve) {
            applyEffect(EffectFilter.EffectType.TONE_CURVE);
        }

        else if (view.getId() == R.id.e_vintage) {
            // The e_vintage button maps to the VIGNETTE effect type.
            applyEffect(EffectFilter.EffectType.VIGNETTE);
        }


        // The dismiss is posted with a fixed 1000 ms delay; applyEffect has already returned by
        // this point, so the delay does not track how long the filter took.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
            }
        }, 1000);

    }


    /**
     * Runs the filter from EffectFilter.createFilter over workingBitmap with GPUImage and shows
     * the result in photoView. workingBitmap itself is not changed, so choosing SEPIA and then HUE
     * shows only HUE. Nothing happens before a photo has loaded.
     */
    public void applyEffect(EffectFilter.EffectType effectType) {

        if (workingBitmap != null) {
            GPUImage gpuimage = new GPUImage(this);
            gpuimage.setImage(workingBitmap);
            gpuimage.setFilter(EffectFilter.createFilter(this, effectType));
            Bitmap b = gpuimage.getBitmapWithFilterApplied();
            setPhotoBitmap(b);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        pl.aprilapps.easyphotopicker.b.d(requestCode, resultCode, data, this, new pl.aprilapps.easyphotopicker.a() {
            @Override
            public void a(pl.aprilapps.easyphotopicker.b.b_2 source, int type) {
                if (source == pl.aprilapps.easyphotopicker.b.b_2.CAMERA_IMAGE) {
                    File file = pl.aprilapps.easyphotopicker.b.f(MainActivity.this);
                    if (file != null) file.delete();
                }
            }

            @Override
            public void b(Exception e, pl.aprilapps.easyphotopicker.b.b_2 source, int type) {
                e.printStackTrace();
            }

            @Override
            public void c(List<File> imageFiles, pl.aprilapps.easyphotopicker.b.b_2 source, int type) {
                // Only the first file is used when several arrive; an empty list changes nothing.
                if (imageFiles.size() > 0) {
                    imageUri = Uri.fromFile(imageFiles.get(0));
                    if (imageUri != null) {
                        brightnessBar.setProgress(0);
                        loadSelectedImage();
                    }
                }
            }
        });


        // Only the first uri in intent_path is used, and a missing list is ignored.
        if (27 == requestCode && resultCode == Activity.RESULT_OK) {
            ArrayList<Uri> selected = data.getParcelableArrayListExtra("intent_path");
            if (selected != null) {
                imageUri = selected.get(0);
                brightnessBar.setProgress(0);
                loadSelectedImage();
            }
        }
    }


    @Override
    public void onBackPressed() {
        if (this.brightnessBar.getVisibility() == View.VISIBLE) {
            this.brightnessBar.setVisibility(View.GONE);
        } else if (this.effectsScroll.getVisibility() == View.VISIBLE) {
            this.effectsScroll.setVisibility(View.GONE);
        } else if (this.bottomLayout.getVisibility() == View.VISIBLE) {
            this.bottomLayout.setVisibility(View.GONE);
        } else if (this.frameRecycler.getVisibility() == View.VISIBLE) {
            this.frameRecycler.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBraightness:
                if (this.selectedSticker != null) {
                    this.selectedSticker.setInEdit(false);
                }
                this.frameRecycler.setVisibility(View.GONE);
                this.bottomLayout.setVisibility(View.GONE);
                this.effectsScroll.setVisibility(View.GONE);
                if (this.brightnessBar.getVisibility() == View.VISIBLE) {
                    this.brightnessBar.setVisibility(View.GONE);
                    return;
                } else {
                    this.brightnessBar.setVisibility(View.VISIBLE);
                    return;
                }
            case R.id.ivEffeccts:
                if (this.selectedSticker != null) {
                    this.selectedSticker.setInEdit(false);
                }
                this.frameRecycler.setVisibility(View.GONE);
                this.bottomLayout.setVisibility(View.GONE);
                this.brightnessBar.setVisibility(View.GONE);
                if (this.effectsScroll.getVisibility() == View.VISIBLE) {
                    this.effectsScroll.setVisibility(View.GONE);
                    return;
                } else {
                    this.effectsScroll.setVisibility(View.VISIBLE);
                    return;
                }
            case R.id.ivFlip:
                // Flip needs a loaded photo and casts its drawable to BitmapDrawable. It mirrors
                // both the displayed bitmap and baseBitmap left to right, then points sourceBitmap
                // and workingBitmap at the mirrored display. If an effect is showing, that
                // filtered bitmap becomes the new effect input.
                if (this.photoView != null && this.photoView.getDrawable() != null) {
                    this.bottomLayout.setVisibility(View.GONE);
                    this.effectsScroll.setVisibility(View.GONE);
                    this.brightnessBar.setVisibility(View.GONE);
                    this.frameRecycler.setVisibility(View.GONE);
                    Bitmap bitmap = (( BitmapDrawable) this.photoView.getDrawable()).getBitmap();
                    this.baseBitmap = flipBitmap(this.baseBitmap, 2);
                    this.photoView.setImageBitmap(flipBitmap(bitmap, 2));
                    this.sourceBitmap = (( BitmapDrawable) this.photoView.getDrawable()).getBitmap();
                    this.workingBitmap = (( BitmapDrawable) this.photoView.getDrawable()).getBitmap();
                    return;
                }
                return;
            case R.id.ivFrameSelect:
                if (this.selectedSticker != null) {
                    this.selectedSticker.setInEdit(false);
                }
                this.bottomLayout.setVisibility(View.GONE);
                this.effectsScroll.setVisibility(View.GONE);
                this.brightnessBar.setVisibility(View.GONE);
                if (this.frameRecycler.getVisibility() == View.VISIBLE) {
                    this.frameRecycler.setVisibility(View.GONE);
                    return;
                } else {
                    this.frameRecycler.setVisibility(View.VISIBLE);
                    return;
                }
            case R.id.ivGallery:
                if (this.selectedSticker != null) {
                    this.selectedSticker.setInEdit(false);
                }
                this.frameRecycler.setVisibility(View.GONE);
                this.bottomLayout.setVisibility(View.GONE);
                this.effectsScroll.setVisibility(View.GONE);
                this.brightnessBar.setVisibility(View.GONE);
                this.checkPermissionAndPick();
                return;
            case R.id.ivSticker:
                this.brightnessBar.setVisibility(View.GONE);
                this.effectsScroll.setVisibility(View.GONE);
                this.frameRecycler.setVisibility(View.GONE);
                if (this.bottomLayout.getVisibility() == View.VISIBLE) {
                    this.bottomLayout.setVisibility(View.GONE);
                } else {
                    this.bottomLayout.setVisibility(View.VISIBLE);
                }
                if (this.selectedSticker != null) {
                    this.selectedSticker.setInEdit(false);
                    return;
                }
                return;
            case R.id.ivText:
                if (this.selectedSticker != null) {
                    this.selectedSticker.setInEdit(false);
                }
                this.frameRecycler.setVisibility(View.GONE);
                this.bottomLayout.setVisibility(View.GONE);
                this.brightnessBar.setVisibility(View.GONE);
                this.effectsScroll.setVisibility(View.GONE);
                // A new TextDialog is built on each press, so font, color and size choices do not
                // carry over from one text to the next.
                new TextDialog(this).show();
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Edit Photo");

        this.canvasLayout = findViewById(R.id.rlMain);
        this.frameView = findViewById(R.id.ivFrame);
        this.photoView = findViewById(R.id.ivPhto);

        this.effectsButton = findViewById(R.id.ivEffeccts);
        this.brightnessButton = findViewById(R.id.ivBraightness);

        this.brightnessBar = findViewById(R.id.seekBar1);

        this.textButton = findViewById(R.id.ivText);
        this.frameSelectButton = findViewById(R.id.ivFrameSelect);
        this.galleryButton = findViewById(R.id.ivGallery);
        this.effectsScroll = findViewById(R.id.scrollEffects);
        this.bottomLayout = findViewById(R.id.ll_bottomview);


        // getIntent().getExtras() is dereferenced here, so the starting intent must carry extras.
        this.frameResId = getIntent().getIntExtra("Drawable", R.drawable.f1);
        this.imageUri = getIntent().getExtras().getParcelable("imageUri");

        this.pickedBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), this.frameResId);


        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        // Subtracts 380 pixels (two rounded values of 190) from the display height. On a 1080 by
        // 1920 display, the frame must fit within 1080 by 1540.
        this.viewHeight = dm.heightPixels - (Math.round(190.0f) + Math.round(190.0f));
        this.viewWidth = dm.widthPixels;
        // Repeats the sizing in showBitmap inline for the first frame.
        this.scaledBitmap = scaleToFit(this.pickedBitmap, this.viewWidth, this.viewHeight);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.canvasLayout.getLayoutParams();
        params.width = this.scaledBitmap.getWidth();
        params.height = this.scaledBitmap.getHeight();
        this.canvasLayout.setLayoutParams(params);
        this.canvasLayout.requestLayout();
        this.frameView.requestLayout();
        // onCreate runs on the UI thread, where runOnUiThread executes the Runnable at once, so
        // loadSelectedImage starts before Glide places the frame.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.this.loadSelectedImage();
            }
        });
        // The scaled frame is handed to Glide, which places it in frameView. A successful load
        // calls loadSelectedImage a second time.
        Glide.with(this).load(this.scaledBitmap).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                MainActivity.this.loadSelectedImage();
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                Toast.makeText(MainActivity.this.getApplicationContext(), "File Not Found", Toast.LENGTH_LONG).show();
                return false;
            }
        }).into(this.frameView);
        this.photoView.setOnTouchListener(new e.c.a.a.a());

        RecyclerView rv_sticker = findViewById(R.id.rv_sticker);
        this.stickerButton = findViewById(R.id.ivSticker);
        this.flipButton = findViewById(R.id.ivFlip);
        this.frameRecycler = findViewById(R.id.mRecycleview);
        // Touching the frame takes the current sticker out of edit state. Returning false leaves
        // the event unconsumed.
        this.frameView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (MainActivity.this.selectedSticker != null) {
                    MainActivity.this.selectedSticker.setInEdit(false);
                }
                return false;
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        this.frameRecycler.setLayoutManager(linearLayoutManager);
        rv_sticker.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        // Sticker names come from StorageUtils.getStickerNames, and DisplayAdapter resolves each
        // one to a drawable by name.
        rv_sticker.setAdapter(new DisplayAdapter(StorageUtils.getStickerNames()));
        rv_sticker.addItemDecoration(new SpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.two)));

        // Adds f1 to f60 in order, so index i holds frame f(i+1). FrameAdapter's lock positions
        // refer to these indexes, so inserting or reordering frames changes which ones are locked.
        frameItems.add(new FrameItem(R.drawable.f1));
        frameItems.add(new FrameItem(R.drawable.f2));
        frameItems.add(new FrameItem(R.drawable.f3));
        frameItems.add(new FrameItem(R.drawable.f4));
        frameItems.add(new FrameItem(R.drawable.f5));
        frameItems.add(new FrameItem(R.drawable.f6));
        frameItems.add(new FrameItem(R.drawable.f7));
        frameItems.add(new FrameItem(R.drawable.f8));
        frameItems.add(new FrameItem(R.drawable.f9));
        frameItems.add(new FrameItem(R.drawable.f10));
        frameItems.add(new FrameItem(R.drawable.f11));
        frameItems.add(new FrameItem(R.drawable.f12));
        frameItems.add(new FrameItem(R.drawable.f13));
        frameItems.add(new FrameItem(R.drawable.f14));
        frameItems.add(new FrameItem(R.drawable.f15));
        frameItems.add(new FrameItem(R.drawable.f16));
        frameItems.add(new FrameItem(R.drawable.f17));
        frameItems.add(new FrameItem(R.drawable.f18));
        frameItems.add(new FrameItem(R.drawable.f19));
        frameItems.add(new FrameItem(R.drawable.f20));
        frameItems.add(new FrameItem(R.drawable.f21));
        frameItems.add(new FrameItem(R.drawable.f22));
        frameItems.add(new FrameItem(R.drawable.f23));
        frameItems.add(new FrameItem(R.drawable.f24));
        frameItems.add(new FrameItem(R.drawable.f25));
        frameItems.add(new FrameItem(R.drawable.f26));
        frameItems.add(new FrameItem(R.drawable.f27));
        frameItems.add(new FrameItem(R.drawable.f28));
        frameItems.add(new FrameItem(R.drawable.f29));
        frameItems.add(new FrameItem(R.drawable.f30));
        frameItems.add(new FrameItem(R.drawable.f31));
        frameItems.add(new FrameItem(R.drawable.f32));
        frameItems.add(new FrameItem(R.drawable.f33));
        frameItems.add(new FrameItem(R.drawable.f34));
        frameItems.add(new FrameItem(R.drawable.f35));
        frameItems.add(new FrameItem(R.drawable.f36));
        frameItems.add(new FrameItem(R.drawable.f37));
        frameItems.add(new FrameItem(R.drawable.f38));
        frameItems.add(new FrameItem(R.drawable.f39));
        frameItems.add(new FrameItem(R.drawable.f40));
        frameItems.add(new FrameItem(R.drawable.f41));
        frameItems.add(new FrameItem(R.drawable.f42));
        frameItems.add(new FrameItem(R.drawable.f43));
        frameItems.add(new FrameItem(R.drawable.f44));
        frameItems.add(new FrameItem(R.drawable.f45));
        frameItems.add(new FrameItem(R.drawable.f46));
        frameItems.add(new FrameItem(R.drawable.f47));
        frameItems.add(new FrameItem(R.drawable.f48));
        frameItems.add(new FrameItem(R.drawable.f49));
        frameItems.add(new FrameItem(R.drawable.f50));
        frameItems.add(new FrameItem(R.drawable.f51));
        frameItems.add(new FrameItem(R.drawable.f52));
        frameItems.add(new FrameItem(R.drawable.f53));
        frameItems.add(new FrameItem(R.drawable.f54));
        frameItems.add(new FrameItem(R.drawable.f55));
        frameItems.add(new FrameItem(R.drawable.f56));
        frameItems.add(new FrameItem(R.drawable.f57));
        frameItems.add(new FrameItem(R.drawable.f58));
        frameItems.add(new FrameItem(R.drawable.f59));
        frameItems.add(new FrameItem(R.drawable.f60));


        // The adapter keeps a reference to frameItems itself, so it sees the same list the
        // activity holds.
        this.frameAdapter = new FrameAdapter(this.frameItems);
        this.frameRecycler.setAdapter(this.frameAdapter);
        // The frame list starts hidden until the frame button toggles it.
        this.frameRecycler.setVisibility(View.GONE);

        LinearLayout ll_banner = findViewById(R.id.ll_adview);
        BannerAdManager.getInstance().refreshBanner(this, ll_banner);

        Toast.makeText(MainActivity.this, "Processing...", Toast.LENGTH_SHORT).show();
        this.brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Brightness is applied as a color filter on photoView. It therefore stays over
                // whatever bitmap is shown, through effect changes and flips, until the bar moves
                // again.
                MainActivity.this.photoView.setColorFilter(BrightnessFilter.createBrightnessFilter(progress));

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        this.brightnessButton.setOnClickListener(this);
        this.effectsButton.setOnClickListener(this);
        this.textButton.setOnClickListener(this);
        this.stickerButton.setOnClickListener(this);
        this.flipButton.setOnClickListener(this);
        this.frameSelectButton.setOnClickListener(this);
        this.galleryButton.setOnClickListener(this);

        findViewById(R.id.setImageText).setOnTouchListener(new e.c.a.a.a());

        this.stickerViews = new ArrayList<>();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates menu_save, which supplies the save item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // An id other than home that is not save falls through to super unchanged.
        if (id != android.R.id.home) {
            if (id == R.id.save) {
                if (this.selectedSticker != null) {
                    this.selectedSticker.setInEdit(false);
                }
                this.frameRecycler.setVisibility(View.GONE);
                this.bottomLayout.setVisibility(View.GONE);

                this.effectsScroll.setVisibility(View.GONE);
                this.brightnessBar.setVisibility(View.GONE);
                // The size comes from the layout params set in onCreate or showBitmap, so the
                // saved image has the scaled frame's pixel size, for example 1027 by 1540.
                Bitmap bitmap = Bitmap.createBitmap(this.canvasLayout.getLayoutParams().width, this.canvasLayout.getLayoutParams().height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                this.canvasLayout.layout(this.canvasLayout.getLeft(), this.canvasLayout.getTop(), this.canvasLayout.getRight(), this.canvasLayout.getBottom());
                // Draws canvasLayout and all of its children, including the sticker views, into
                // the bitmap.
                this.canvasLayout.draw(canvas);
                this.canvasLayout.setDrawingCacheEnabled(false);
                // The PNG compression and the file or MediaStore write run in doInBackground, off
                // the UI thread.
                new SaveBitmapTask(this).execute(bitmap);
            }
        } else {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Writes the bitmap as PNG data and stores the resulting uri in savedUri for onPostExecute.
     * doInBackground always returns null, so the field carries the outcome. The activity is held
     * through a WeakReference, so the task does not keep it alive.
     */
    private static class SaveBitmapTask extends AsyncTask<Bitmap, Void, String> {
        private Uri savedUri;
        private final WeakReference<MainActivity> activityRef;

        private SaveBitmapTask(MainActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        protected String doInBackground(Bitmap... params) {
            File saveFolder = StorageUtils.getSaveDirectory(activityRef.get());
            // The name is StorageUtils.filePrefix plus the current time in milliseconds, so saves
            // made in different milliseconds get different names.
            String fileName = StorageUtils.filePrefix + System.currentTimeMillis() + ".jpg";
            Bitmap toSave = params[0];

            // From Android 10 the image goes through MediaStore with a relative path under
            // Pictures; older versions write a file in StorageUtils.getSaveDirectory.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                String relPath = Environment.DIRECTORY_PICTURES + "/" + StorageUtils.folderName;
                if (new File(relPath).exists()) {
                    new File(relPath).mkdir();
                }
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
                // RELATIVE_PATH places the new item in the Pictures/<folderName> collection of
                // shared storage.
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, relPath);

                ContentResolver resolver = activityRef.get().getContentResolver();
                Uri uri = null;
                OutputStream os = null;

                try {
                    uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    os = resolver.openOutputStream(uri);
                    // PNG is lossless, so the quality value of 100 does not change the output.
                    toSave.compress(Bitmap.CompressFormat.PNG, 100, os);
                } catch (IOException e) {
                    // If the write fails, the inserted MediaStore row is removed so no empty entry
                    // stays in the gallery, and its uri is not passed on.
                    if (uri != null) resolver.delete(uri, null, null);
                    uri = null;
                } finally {
                    if (os != null) try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                this.savedUri = uri;

            } else {
                // On older versions the folder is created when missing, and any file with the same
                // name is deleted first and then recreated.
                if (!saveFolder.exists()) {
                    saveFolder.mkdirs();
                }
                File outFile = new File(saveFolder, fileName);
                if (outFile.exists()) {
                    outFile.delete();
                }
                try {
                    if (!outFile.exists()) {
                        outFile.createNewFile();
                    }
                    FileOutputStream fos = new FileOutputStream(outFile);
                    toSave.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.close();
                    // savedUri is set only after the stream has closed. Any exception leaves it
                    // null, which onPostExecute reports with the "Image not saved." toast.
                    this.savedUri = StorageUtils.getFileUri(activityRef.get(), outFile);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            // Skips the scan and the save screen when the activity is gone or finishing, or the
            // write failed and left no uri.
            if (this.activityRef.get() != null) {
                if (this.activityRef.get().isFinishing()) {
                    return;
                }
                if (savedUri == null) {
                    Toast.makeText(this.activityRef.get(), "Image not saved.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // onPostExecute runs on the UI thread, so scanAndOpenSave can start activities and
                // show ads directly.
                this.activityRef.get().scanAndOpenSave(savedUri);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Loads imageUri as a bitmap through Glide at a requested size of 640 by 480 and blocks on
     * get() until the request finishes. On success the listener posts an update that sets
     * sourceBitmap, derives workingBitmap and baseBitmap from it and shows it in photoView.
     * Failures show a "File Not Found" toast, and any exception from get() is caught and printed.
     */
    public void loadSelectedImage() {
        try {
            Glide.with(getApplicationContext()).asBitmap().load(this.imageUri).listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onResourceReady(final Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MainActivity.this.sourceBitmap = resource;
                            if (MainActivity.this.sourceBitmap != null) {
                                MainActivity.this.workingBitmap = MainActivity.copyBitmap(MainActivity.this.sourceBitmap);
                                // baseBitmap and workingBitmap are the same object here; a flip
                                // later gives them separate bitmaps.
                                MainActivity.this.baseBitmap = MainActivity.this.workingBitmap;
                                MainActivity.this.photoView.setImageBitmap(MainActivity.this.sourceBitmap);
                            }
                        }
                    });
                    // Returning false lets Glide go on delivering the resource as usual.
                    return false;
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    Toast.makeText(MainActivity.this.getApplicationContext(), "File Not Found", Toast.LENGTH_LONG).show();
                    return false;
                }
            }).submit(640, 480).get();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds one frame drawable id; FrameAdapter loads it as a thumbnail, and the holder decodes it
     * when the frame is picked.
     */
    public class FrameItem {
        int drawableId;

        FrameItem(int drawableId) {
            this.drawableId = drawableId;
        }
    }

    /**
     * Shows frame thumbnails with a lock overlay at a fixed set of positions. The holder's click
     * reads that overlay's visibility to choose between the ad dialog and showing the frame at
     * once.
     */
    public class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<FrameItem> items;


        private FrameAdapter(ArrayList<FrameItem> frameItems) {
            this.items = frameItems;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FrameViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.image_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FrameViewHolder frameHolder = (FrameViewHolder) holder;
            FrameItem frame = this.items.get(position);
            // Glide loads the drawable id into the thumbnail; both listener methods return false,
            // so Glide's default handling proceeds.
            Glide.with(MainActivity.this).load(frame.drawableId).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }
            }).into(frameHolder.image);

            // These frames are locked behind a rewarded ad
            if (position==0||position==2||position==3||position==5||position==7||position==8
                    ||position==10||position==11||position==13||position==14||position==17
                    ||position==19||position==20||position==21||position==23||position==24
                    ||position==27||position==28||position==29|| position==31 ||position==33
                    ||position==34||position==37||position==38||position==41||position==43
                    ||position==44||position==46||position==47||position==49||position==50
                    ||position==51||position==53||position==56||position==57||position==58
                    ||position==59) {
                // Both branches set visibility because RecyclerView reuses holders, and a reused
                // locked row would otherwise keep its overlay. Thirty-seven of the sixty positions
                // are listed.
                frameHolder.lockLayout.setVisibility(View.VISIBLE);
            }else {
                frameHolder.lockLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }


        public class FrameViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView image;
            RelativeLayout lockLayout;
            RelativeLayout itemLayout;


            /**
             * Only rl_img gets this holder as its click listener, so the id check in onClick
             * always passes for clicks registered here.
             */
            private FrameViewHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.ivImage);
                lockLayout = itemView.findViewById(R.id.rl_lock);
                this.itemLayout = itemView.findViewById(R.id.rl_img);
                this.itemLayout.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // The frame is decoded into pickedBitmap before either branch runs. A locked frame
                // waits there until a rewarded ad finishes; an unlocked one goes straight to
                // showBitmap.
                if (v.getId() == R.id.rl_img) {
                    if(lockLayout.getVisibility() == View.VISIBLE){
                        pickedBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), items.get(getAdapterPosition()).drawableId);
                        showRewardDialog(pickedBitmap);
                    }else {
                        pickedBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), items.get(getAdapterPosition()).drawableId);
                        showBitmap(pickedBitmap);
                    }
                }

            }

        }
    }

    /**
     * Asks whether to watch an ad for a locked frame, using the customvideoadsdialog layout. Watch
     * marks the request, starts loadRewardAd and closes the dialog; cancel only closes it.
     */
    private void showRewardDialog(Bitmap pickedBitmap){
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        View dialogView = getLayoutInflater().inflate(R.layout.customvideoadsdialog, null);
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();


        TextView watchAd = dialogView.findViewById(R.id.txtwatchads);
        TextView cancel = dialogView.findViewById(R.id.txtcancel);
        watchAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // adPending marks that a locked frame is waiting for a reward. onAdFinished
                // clears it after a reward.
                adPending = true;

                loadRewardAd();
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * Sticker strip adapter over drawable names. Each thumbnail is resolved by name through
     * getDrawableId and scaled with centerInside to fit its cell.
     */
    public class DisplayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        ArrayList<String> names;

        private DisplayAdapter(ArrayList<String> names) {
            this.names = names;
        }

        @Override
        public int getItemCount() {
            return this.names.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DisplayViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.displayview, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof DisplayViewHolder) {
                DisplayViewHolder displayHolder = (DisplayViewHolder) holder;
                Glide.with(MainActivity.this)
                        .load(getDrawableId(names.get(position)))
                        .apply(new RequestOptions().centerInside())
                        .into(displayHolder.imageView);
            }
        }


        private class DisplayViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            private DisplayViewHolder(View itemView) {
                super(itemView);


                // Every tap adds a new sticker from that drawable, so two taps give two separate
                // stickers on the canvas.
                this.imageView = itemView.findViewById(R.id.img_display);
                this.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The sticker drawable is looked up at click time from names at the
                        // holder's adapter position.
                        addSticker(getDrawableId(names.get(getAdapterPosition())), null);

                    }
                });


            }
        }
    }

}

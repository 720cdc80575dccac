package com.solrevel.photoframe;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.photoeditor.wildlifeframes.R;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen 1 in the flow.
 * This is the starting screen with a "Start" button that opens the
 * FishBun gallery picker.
 *
 * Flow:
 *   Select Photo → Choose Frame → Edit → Save
 *         ↑
 *   This activity
 *
 * How it works:
 *   1. On start, a native ad is loaded into the ad placeholder
 *   2. The "Start" button launches the photo picker
 *   3. After the photo is picked, it opens the crop screen (uCrop library)
 *   4. After cropping, an interstitial ad is shown and then
 *      the frame selection screen
 *
 * Cropping:
 *   - Photos are ALWAYS cropped first before being passed to the frame screen
 *   - Two sources of crop input:
 *     a) EasyImage results
 *     b) onActivityResult with requestCode 27 - for FishBun gallery picker results
 */
public class SelectImageActivity extends AppCompatActivity implements View.OnClickListener {

    /** the FrameLayout where the Admob native ad gets inflated */
    private FrameLayout adContainer;

    // ── Handle picker and crop results
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // EasyImage is offered every result first. The uCrop and FishBun results are then picked
        // out by request code and result OK.
        super.onActivityResult(requestCode, resultCode, data);

        // EasyImage results
        pl.aprilapps.easyphotopicker.b.d(requestCode, resultCode, data, this,
                new pl.aprilapps.easyphotopicker.a() {

                    @Override
                    public void b(Exception e, pl.aprilapps.easyphotopicker.b.b_2 source, int requestCode) {
                        // Picker errors are only logged; the user stays on this screen.
                        e.printStackTrace();
                    }

                    // Only the first chosen file is cropped. An empty list does nothing.
                    @Override
                    public void c(List<File> imageFiles, pl.aprilapps.easyphotopicker.b.b_2 source, int requestCode) {
                        // User has chosen a photo - now crop it
                        if (imageFiles.size() > 0) startCrop(Uri.fromFile(imageFiles.get(0)));
                    }

                    @Override
                    public void a(pl.aprilapps.easyphotopicker.b.b_2 source, int requestCode) {
                        // For a camera source, delete the photo file again
                        if (source == pl.aprilapps.easyphotopicker.b.b_2.CAMERA_IMAGE) {
                            // The photo file is looked up again from EasyImage and deleted, so no
                            // stray camera file is left. A null result skips the delete.
                            File photoFile = pl.aprilapps.easyphotopicker.b.f(SelectImageActivity.this);
                            if (photoFile != null) photoFile.delete();
                        }
                    }
                });

        // uCrop result
        if (requestCode == UCrop.REQUEST_CROP && resultCode == Activity.RESULT_OK) {
            // Show interstitial ad, then move to frame selection screen
            InterstitialAdManager.getInstance().showAd(this, new InterstitialAdManager.OnAdFinishedListener() {
                @Override
                public void onFinished() {
                    // data is captured by the listener and read only when the interstitial
                    // finishes. The frame screen opens only through this path after a crop.
                    openFrameSelection(UCrop.getOutput(data));
                }
            });

        } else if (27 == requestCode && resultCode == Activity.RESULT_OK) {
            // FishBun gallery result — use only the first photo
            ArrayList<Uri> mSelected = data.getParcelableArrayListExtra("intent_path");
            // Only index 0 is used. A null list skips cropping.
            if (mSelected != null) startCrop(mSelected.get(0));
        }
    }

    public void openGallery() {
        Intent gotoGallery = new Intent(this, GalleryActivity.class);
        startActivity(gotoGallery);
    }

    /** Opens the frame selection screen with the cropped photo */
    private void openFrameSelection(Uri imageUri) {
        // The key "imageUri" must match what SelectFrameActivity reads and forwards.
        Intent intent = new Intent(getApplicationContext(), SelectFrameActivity.class);
        // Pass the cropped photo URI to frame selection screen
        intent.putExtra("imageUri", imageUri);
        startActivity(intent);
    }

    /** Click handler for the 5 buttons (Start, Gallery, Rate, Share, More) */
    @Override
    public void onClick(View v) {
        Intent rateIntent;
        switch (v.getId()) {
            case R.id.ivStart:
                checkPermissionsAndPick();
                break;
            case R.id.ivMyCreation:
                openGallery();
                break;
            case R.id.ivRateus:
                // If no app can handle the intent, startActivity throws and the catch shows a
                // toast instead of crashing.
                try {
                    rateIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                    startActivity(rateIntent);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Activity not found", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ivShareapp:
                try {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    // The shared text is built from the app name and this package's store listing.
                    shareIntent.putExtra(Intent.EXTRA_TEXT,
                            "Hey guys look at this awesome app for "
                            + getResources().getString(R.string.app_name)
                            + ", Please download and review it.==>  https://play.google.com/store/apps/details?id="
                            + getPackageName());
                    shareIntent.setType("text/plain");
                    // Sent straight to the ACTION_SEND intent without a chooser.
                    startActivity(shareIntent);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Activity not found", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ivMoreapp:
                try {
                    rateIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/search?q=pub:Example+Studio&c=apps"));
                    startActivity(rateIntent);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Activity not found", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }


    // ── LIFECYCLE ───────────────────────────────────────────

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_image);

        // Ask for camera and storage permissions at startup on Android 6+ (API 23)
        if (Build.VERSION.SDK_INT >= 23 &&
                ContextCompat.checkSelfPermission(SelectImageActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
            // Only the camera check triggers this request, but storage permissions are asked in
            // the same dialog. 101 is the code that comes back to onRequestPermissionsResult.
            requestPermissions(new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, 101);
        }

        ImageView start    = findViewById(R.id.ivStart);
        ImageView myCreation = findViewById(R.id.ivMyCreation);
        ImageView rateus   = findViewById(R.id.ivRateus);
        ImageView shareapp = findViewById(R.id.ivShareapp);
        ImageView moreapp  = findViewById(R.id.ivMoreapp);
        adContainer   = findViewById(R.id.fl_adplaceholder);

        start.setOnClickListener(this);
        myCreation.setOnClickListener(this);
        rateus.setOnClickListener(this);
        shareapp.setOnClickListener(this);
        moreapp.setOnClickListener(this);

        // Must come after adContainer is assigned, because populateNativeAd adds the ad view into
        // it.
        loadNativeAd();
    }

    private boolean hasCameraPermission() {
        return pl.aprilapps.easyphotopicker.b.a(this);
    }

    /** Load a native ad into the ad placeholder */
    private void loadNativeAd() {
        NativeAdManager.getInstance().showNativeAd(
                this,
                new NativeAdManager.NativeAdCallback() {
                    @Override
                    public void onAdLoaded(NativeAd nativeAd) {
                        populateNativeAd(nativeAd);
                    }

                    @Override
                    public void onAdPending() {
                        // Not loaded yet - just don't show the ad
                    }
                },
                true
        );
    }

    /**
     * Opens the FishBun gallery picker for a single image. */
    private void openImagePicker() {
        com.sangcomz.fishbun.c_2 picker = com.sangcomz.fishbun.b.e(this)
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

    // Opens the picker depending on the storage check (and, below API 29, the camera check)
    private void checkPermissionsAndPick() {
        if (Build.VERSION.SDK_INT >= 29) {
            if (!StorageUtils.checkStoragePermission(this)) {
                openImagePicker();
            }
        } else if (!hasCameraPermission() || !StorageUtils.checkStoragePermission(this)) {
            openImagePicker();
        }
    }

    // ── NATIVE AD POPULATION ────────────────────────────────

    /** Inflates unifiednativeads.xml with the loaded ad data */
    private void populateNativeAd(NativeAd nativeAd) {
        // Inflated without a parent; it is attached to adContainer at the end.
        NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.unifiednativeads, null);

        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);

        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        adView.getCallToActionView().setVisibility(View.VISIBLE);

        NativeAd.Image icon = nativeAd.getIcon();
        // INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift.
        if (icon == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            adView.getBodyView().setVisibility(View.VISIBLE);
        }

        // All asset views are registered above before the ad is bound, so the SDK knows which
        // views make up the ad.
        adView.setNativeAd(nativeAd);
        // Each call adds one more view to the container.
        adContainer.addView(adView);
    }


    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);
    }

    /** Launches the uCrop cropping UI with the app's colours. */
    private void startCrop(Uri selectedImageUri) {
        // The second URI is one fixed file name in the cache directory. Every crop call passes the
        // same path.
        UCrop uCrop = UCrop.of(selectedImageUri,
                Uri.fromFile(new File(getCacheDir(), "WildCropImage.png")));

        // uCrop options and colours
        UCrop.Options options = new UCrop.Options();
        options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.ALL);
        options.setToolbarColor(ContextCompat.getColor(this, R.color.ucrop_color_toolbar));
        options.setStatusBarColor(ContextCompat.getColor(this, R.color.ucrop_color_toolbar));
        options.setToolbarWidgetColor(ContextCompat.getColor(this, R.color.white));
        options.setLogoColor(ContextCompat.getColor(this, R.color.white));
        options.setActiveWidgetColor(ContextCompat.getColor(this, R.color.cropcolor));

        uCrop.withOptions(options);

        // Grant read and write access to the source URI
        grantUriPermission(getPackageName(), selectedImageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        grantUriPermission(getPackageName(), selectedImageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        uCrop.start(this);
    }
}

/*
 * Shows one picture received as the imageUri extra and lets the user send it on through four share
 * buttons. onCreate loads the picture with Glide, makes this activity the click listener of all
 * four buttons and requests a native ad, which populateNativeAd builds into the placeholder. A
 * click stores a target name in shareTarget and calls shareImage, which maps that name to an
 * Intent. Three buttons address one app package each, and the fourth goes through a system
 * chooser. The menu either finishes or restarts at SelectImageActivity in a fresh task.
 */
package com.solrevel.photoframe;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.photoeditor.wildlifeframes.R;

public class SaveActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Starts empty and is changed only by onClick; an empty or unknown value makes shareImage do
     * nothing.
     */
    private String shareTarget = "";

    private Uri imageUri;

    private FrameLayout adContainer;

    private void loadNativeAd() {
        // onAdPending does nothing, so nothing shows until onAdLoaded delivers an ad.
        NativeAdManager.getInstance().showNativeAd(this, new NativeAdManager.NativeAdCallback() {
            @Override
            public void onAdLoaded(NativeAd nativeAd) {
                populateNativeAd(nativeAd);
            }

            @Override
            public void onAdPending() {
            }
        }, true);
    }

    private void populateNativeAd(NativeAd nativeAd) {
        // Inflated without a parent, so the root's XML layout attributes are not applied and the
        // container supplies its own layout params on addView.
        NativeAdView adView = (NativeAdView) getLayoutInflater()
                .inflate(R.layout.unifiednativeads, null);

        // Each asset view is registered with the NativeAdView and filled before setNativeAd is
        // called at the end.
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
        // A missing icon or body is made INVISIBLE rather than GONE, so the layout keeps their
        // space. Headline and call-to-action text are set with no null check.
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

        adView.setNativeAd(nativeAd);
        // Each call adds one more child to the placeholder.
        adContainer.addView(adView);
    }

    private void shareImage(Uri uri) {
        // 65535 is the value left when shareTarget matches none of the four names, the initial
        // empty string included. No branch below tests for it, so the method then returns without
        // sharing. For example, share gives 3 and takes the chooser path.
        char choice = 65535;
        switch (this.shareTarget) {
            case "Facebook":
                  choice = 0;
                  break;
            case "WhatsApp":
                  choice = 1;
                 break;
            case "share":
                  choice = 3;
                 break;
            case "instagram":
                  choice = 4;
                 break;
        }
        Intent intent = null;
        // Each targeted branch sends ACTION_SEND with the Uri as EXTRA_STREAM and MIME type
        // image/gif, pinned to one package. If that app is missing, startActivity throws
        // ActivityNotFoundException and a toast appears instead.
        if(choice == 0){
            try{
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/gif");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                // The read grant lets the receiving app open a content Uri it holds no permission
                // for of its own.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setPackage("com.facebook.katana");
                startActivity(intent);
                return;
            }catch (Exception e){
                Toast.makeText(this, "No App Found", Toast.LENGTH_LONG).show();
                return;
            }
        }
        if(choice == 1){
            try{
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/gif");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setPackage("com.whatsapp");
                startActivity(intent);
                return;
            }catch (Exception e){
                Toast.makeText(this, "No App Found", Toast.LENGTH_LONG).show();
                return;
            }
        }
        if(choice == 3){
            // Adds a subject and the store link as text, then lists every matching app in a
            // chooser, so no single package has to be installed.
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/gif");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "GIF");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
            startActivity(Intent.createChooser(shareIntent, "Email:"));
            return;
        }
        if (choice == 4) {
            try{
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/gif");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setPackage("com.instagram.android");
                startActivity(intent);
                return;
            }catch (Exception e){
                Toast.makeText(this, "No App Found", Toast.LENGTH_LONG).show();
                return;
            }
        }

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View view) {
        // Starts from the stored target, so a click from any other view keeps the previous choice
        // and shares with it again.
        String target = this.shareTarget;
        switch (view.getId()) {
            case R.id.ivInsta:
                target = "instagram";
                break;
            case R.id.ivShare:
                target = "share";
                break;
            case R.id.ivWhats:
                target = "WhatsApp";
                break;
            case R.id.ivfacebook:
                target = "Facebook";
                break;
        }
        this.shareTarget = target;
        shareImage(imageUri);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.saveactivity);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Share Photo");

        ImageView imageView = findViewById(R.id.ivImage);
        final ImageView ivwhats = findViewById(R.id.ivWhats);
        final ImageView ivshare = findViewById(R.id.ivShare);
        final ImageView ivinsta = findViewById(R.id.ivInsta);
        final ImageView ivfacebook = findViewById(R.id.ivfacebook);

        adContainer = findViewById(R.id.fl_adplaceholder);

        Bundle extras = getIntent().getExtras();
        // The launching Intent must carry an imageUri Parcelable extra, as GalleryActivity's tap
        // handler supplies; the same Uri is later passed to shareImage.
        this.imageUri = getIntent().getExtras().getParcelable("imageUri");
        extras.getString("isfrom_gallery");

        // Both listener methods return false, so Glide still performs its normal handling; a
        // failed load only adds a toast.
        Glide.with(this).load(imageUri).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException exception, Object model, Target<Drawable> target, boolean isFirstResource) {
                Toast.makeText(SaveActivity.this.getApplicationContext(), "File Not Found", Toast.LENGTH_LONG).show();
                return false;
            }
        }).into(imageView);

        ivshare.setOnClickListener(this);
        ivwhats.setOnClickListener(this);
        ivinsta.setOnClickListener(this);
        ivfacebook.setOnClickListener(this);

        // Requested last, after adContainer is looked up, since populateNativeAd adds its view
        // there.
        loadNativeAd();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_delete, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == android.R.id.home) {
            finish();
        } else if (itemId == R.id.img_home) {
            // NEW_TASK with CLEAR_TASK drops every activity in the task, so SelectImageActivity
            // starts as the new root. finish runs first, and the startActivity call after it still
            // launches.
            Intent intent = new Intent(SaveActivity.this, SelectImageActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            finish();
            startActivity(intent);
        }
        // Every path, home included, still returns the superclass result.
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}

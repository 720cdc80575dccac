/*
 * Shows the app's saved pictures in a two-column grid and opens one in SaveActivity when it is
 * tapped. onCreate wires the toolbar, a banner container and the grid, then either asks for
 * read-storage permission or loads at once; onRequestPermissionsResult loads after the answer.
 * Loading queries the media index by bucket name on API 29 and up, or lists the save directory
 * below that. Both paths end in an ImageAdapter over the found Uris or in the empty-state text.
 * Each grid tap passes through an interstitial ad before its Uri is sent on, and the menu offers
 * rating and sharing the app.
 */
package com.solrevel.photoframe;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.photoeditor.wildlifeframes.R;

import java.io.File;
import java.util.ArrayList;

public class GalleryActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    /**
     * Made visible only when no image is found; nothing in this class hides it again.
     */
    private TextView emptyView;

    /**
     * Picks the source by platform level: from API 29 the shared media index is queried, and below
     * it the save directory is listed directly.
     */
    private void loadImages() {
        File saveDirectory = StorageUtils.getSaveDirectory(this);

        if (Build.VERSION.SDK_INT >= 29) {
            loadImagesFromMediaStore();
        } else {
            loadImagesFromFolder(saveDirectory);
        }
    }

    private static Uri getImageUri(Cursor cursor) {
        // Rebuilds a content Uri from the row's _ID; id 42, for example, gives
        // EXTERNAL_CONTENT_URI with /42 appended. The cursor must already sit on a row.
        long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    private void loadImagesFromMediaStore() {
        ArrayList<Uri> list = new ArrayList<Uri>();
        String[] selectionArgs = {StorageUtils.folderName};
        String[] projection = {MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATE_MODIFIED, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.MIME_TYPE};
        Context applicationContext = getApplicationContext();
        // Selects images whose bucket display name equals StorageUtils.folderName, ordered newest
        // modification first, so the grid follows date_modified descending.
        Cursor cursor = applicationContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "bucket_display_name =?", selectionArgs, "date_modified DESC");
        // Adds one Uri per row in cursor order; the cursor is closed only after the loop
        // completes.
        while (cursor.moveToNext()) {
            getPathFromUri(getApplicationContext(), getImageUri(cursor));
            list.add(getImageUri(cursor));
        }
        cursor.close();

        // The adapter is set only when at least one image was found; otherwise the empty-state
        // text becomes visible and the grid gets no adapter.
        if (list.size() > 0) {
            ImageAdapter adapter = new ImageAdapter(list);
            recyclerView.setAdapter(adapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Returns the _data column of the given content Uri.
     *
     * @param context The context.
     * @param uri The Uri to query.
     */
    public String getPathFromUri(final Context context, final Uri uri) {

        Cursor cursor = null;
        final String column = "_data";
        final String[] projection = {
                column
        };

        try {
            cursor = context.getContentResolver().query(uri, projection, null, null,
                    null);
            // getColumnIndexOrThrow throws IllegalArgumentException when the provider has no _data
            // column. When the query returns no row, moveToFirst returns false and getString
            // throws. In each case the finally block still closes the cursor.
            int columnIndex = cursor.getColumnIndexOrThrow(column);
            cursor.moveToFirst();

            return cursor.getString(columnIndex);
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    public void loadImagesFromFolder(File folder) {
        ArrayList<Uri> list = new ArrayList<Uri>();
        // listFiles returns null when the folder is missing or cannot be read, and its entries
        // come in no guaranteed order. Every entry becomes a file Uri, with no filter on file
        // type.
        File[] files = folder.listFiles();
        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                list.add(Uri.fromFile(files[i]));
            }
            ImageAdapter adapter = new ImageAdapter(list);
            recyclerView.setAdapter(adapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The empty view and the grid must be looked up before loadImages runs, since both load
        // paths write to them; that is why the permission check comes last.
        setContentView(R.layout.gallerylayout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        emptyView = findViewById(R.id.txtnotavailable);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("My Creation");

        // Hands this activity and the banner container to the shared BannerAdManager instance.
        LinearLayout adContainer = findViewById(R.id.ll_adview);
        BannerAdManager.getInstance().loadBanner(this, adContainer);

        recyclerView = findViewById(R.id.rv_gallery);
        // Lays the thumbnails out in two columns.
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpacingItemDecoration(1));

        // Permission is requested only when it is not granted and no rationale is due. When a
        // rationale is due (after a denial), loading goes ahead without asking. In the request
        // branch loading waits for the answer in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 23
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                && !ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // Request code 1 here must match the check in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    1);
        } else {
            // Permission granted, not needed, or previously denied
            loadImages();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Loads whatever the answer, as onCreate does after an earlier denial.
        if (requestCode == 1) {
            loadImages();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_rate_share_more, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuitem) {
        switch (menuitem.getItemId()) {
            // The toolbar's up arrow finishes the activity, like the back key.
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.action_rate:
                // Opens the app's store listing through the market scheme; when no app handles it,
                // ActivityNotFoundException switches to the web listing for the same package name.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent rateIntent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(rateIntent);
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())
                    ));
                }
                break;

            case R.id.action_share:
                try {
                    // Sends plain text with the app name and listing link straight through
                    // ACTION_SEND, without a chooser; when no handler exists, only a toast
                    // appears.
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(
                            Intent.EXTRA_TEXT,
                            getResources().getString(R.string.app_name) + ", Please download and review it.==> https://play.google.com/store/apps/details?id="
                                    + getPackageName());
                    shareIntent.setType("text/plain");
                    startActivity(shareIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), "Activity not found", Toast.LENGTH_LONG).show();
                }
                break;
        }


        // Every branch, handled or not, still returns the superclass result.
        return super.onOptionsItemSelected(menuitem);
    }

    public class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Holds the caller's list itself; adapter positions index directly into it.
         */
        ArrayList<Uri> uris;

        private ImageAdapter(ArrayList<Uri> uris) {
            this.uris = uris;
        }

        @Override
        public int getItemCount() {
            return this.uris.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ImageViewHolder) {
                ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
                // Loading with the application context ties each request to the application
                // lifecycle rather than to this activity.
                Glide.with(GalleryActivity.this.getApplicationContext()).load(this.uris.get(position)).into(imageViewHolder.imageView);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Uses a single view type; the item is inflated unattached because RecyclerView adds
            // it itself.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.gallerview, viewGroup, false);
            return new ImageViewHolder(view);
        }

        private class ImageViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            private ImageViewHolder(View view) {
                super(view);
                ImageView imageView = view.findViewById(R.id.galleryimage);
                this.imageView = imageView;

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap first goes through the interstitial manager; SaveActivity opens
                        // only once its listener reports that the ad finished.
                        InterstitialAdManager.getInstance().showAd(GalleryActivity.this, new InterstitialAdManager.OnAdFinishedListener() {
                            @Override
                            public void onFinished() {
                                Intent save = new Intent(GalleryActivity.this, SaveActivity.class);
                                // The position is read when the ad finishes, not at tap time. The
                                // imageUri key matches what SaveActivity reads in onCreate, and
                                // isfrom_gallery carries the text Yes.
                                save.putExtra("imageUri", ImageAdapter.this.uris.get(ImageViewHolder.this.getAdapterPosition()));
                                save.putExtra("isfrom_gallery", "Yes");
                                GalleryActivity.this.startActivity(save);
                            }
                        });
                    }
                });
            }
        }
    }
}

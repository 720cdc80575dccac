package com.solrevel.photoframe;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.q;
import com.photoeditor.wildlifeframes.R;

import java.util.ArrayList;

/**
 * Screen 2 in the flow.
 * Displays a grid of 60 frame drawables.
 *
 * How it works:
 *   1. The image URI comes from the SelectImageActivity intent.
 *   2. RecyclerView with GridLayoutManager (2 columns) shows all frames
 *   3. When user taps a frame, -> MainActivity with the frame + image URI.
 *      Locked frames first ask the user to watch a rewarded ad.
 */
public class SelectFrameActivity extends AppCompatActivity {

    /**
     * Resource ID of the last tapped frame. It is set on every tap, before any ad, so the reward
     * path in onAdFinished opens the same frame. onCreate sets it to R.drawable.f1.
     */
    int selectedFrame;

    /**
     * All frame drawable resource IDs.
     */
    public ArrayList<FrameItem> frames = new ArrayList<>();

    /** Inner class that holds one frame's data */
    public class FrameItem {
        /**
         * Holds only the drawable resource ID. Lock state is not stored here; it comes from the
         * list position in the adapter.
         */
        FrameItem(int resId) { this.resId = resId; }
        int resId;
    }

    /**
     * RecyclerView Adapter - connects the frames list to the grid view.
     * Each cell shows a frame image preview + optional lock overlay
     * for locked frames.
     */
    public class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * This is the activity's own list, passed in at construction, so both names refer to the
         * same entries.
         */
        private ArrayList<FrameItem> frames;

        private FrameAdapter(ArrayList<FrameItem> frames) {
            this.frames = frames;
        }

        @Override
        public int getItemCount() {
            // The grid has as many cells as list entries: 60, added in onCreate.
            return frames.size();
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
            FrameViewHolder holder = (FrameViewHolder) viewHolder;
            FrameItem frame = frames.get(position);

            // Load the frame drawable into the preview ImageView
            Glide.with(SelectFrameActivity.this)
                    .load(frame.resId)
                    .listener(new RequestListener<Drawable>() {

                        @Override
                        public boolean onLoadFailed(GlideException e,
                                         Object model,
                                         Target<Drawable> target,
                                         boolean isFirstResource) {
                            // Failed to load
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource,
                                         Object model,
                                         Target<Drawable> target,
                                         DataSource dataSource,
                                         boolean isFirstResource) {
                            // Image loaded successfully
                            return false;
                        }

                    })
                    .into(holder.frameImage);

            // show lock overlay on locked frames
            if (position == 0 || position == 2 || position == 3 ||
                    position == 5 || position == 7 || position == 8 ||
                    position == 10 || position == 11 || position == 13 ||
                    position == 14 || position == 17 || position == 19 ||
                    position == 20 || position == 21 || position == 23 ||
                    position == 24 || position == 27 || position == 28 ||
                    position == 29 || position == 31 || position == 33 ||
                    position == 34 || position == 37 || position == 38 ||
                    position == 41 || position == 43 || position == 44 ||
                    position == 46 || position == 47 || position == 49 ||
                    position == 50 || position == 51 || position == 53 ||
                    position == 56 || position == 57 || position == 58 ||
                    position == 59) {
                // Both branches must set visibility. A FrameViewHolder can be bound again for
                // another position, and the click handler reads this visibility as the lock state.
                // A leftover VISIBLE would wrongly ask for an ad.
                holder.lockOverlay.setVisibility(View.VISIBLE);
            } else {
                holder.lockOverlay.setVisibility(View.GONE);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with the parent but attachToRoot false keeps the parent's layout params
            // and leaves adding the view to RecyclerView.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.select_fream_item, parent, false);
            return new FrameViewHolder(view);
        }

        public class FrameViewHolder extends RecyclerView.ViewHolder {
            ImageView frameImage;
            CardView cardView;
            RelativeLayout lockOverlay;

            private FrameViewHolder(View itemView) {
                super(itemView);
                this.frameImage = itemView.findViewById(R.id.ivImage);
                this.cardView = itemView.findViewById(R.id.cardview_frame);
                this.lockOverlay = itemView.findViewById(R.id.rl_lock);

                // When user taps a frame
                this.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The overlay's visibility is the only lock flag. It is correct because
                        // every bind sets it explicitly.
                        boolean isProOnly = lockOverlay.getVisibility() == View.VISIBLE;

                        // Stored in the activity field rather than a local, because the
                        // rewarded-ad path reads selectedFrame later.
                        selectedFrame = frames.get(getLayoutPosition()).resId;

                        if (isProOnly) {
                            showWatchAdDialog(selectedFrame);
                        } else {
                            openEditor(selectedFrame);
                        }
                    }
                });
            }
        }
    }

    /**
     * Opens MainActivity with both the selected frame and the
     * user's image from the intent.
     */
    private void openEditor(int frameResId) {
        // This activity must have been started with an "imageUri" extra, as openFrameSelection
        // does. The URI is read from this activity's own intent and forwarded.
        Intent gotoEdit = new Intent(getApplicationContext(), MainActivity.class);
        // Drawable = drawable resource ID of the selected frame
        gotoEdit.putExtra("Drawable", frameResId);
        // imageUri = user's photo URI (passed from SelectImageActivity → here → MainActivity)
        gotoEdit.putExtra("imageUri", (Uri) getIntent().getExtras().getParcelable("imageUri"));
        // The extra keys "Drawable" and "imageUri" are a string contract with the receiving
        // screen, so they must stay in step with it.
        startActivity(gotoEdit);
    }

    /**
     * Set true by the dialog's watch button and back to false only when the editor opens after a
     * reward.
     */
    boolean watchAdRequested;
    /**
     * Written by the reward listener and read when the ad closes. Nothing else opens the editor
     * for a locked frame.
     */
    private boolean rewardEarned = false;

    /** Shows a rewarded ad; the editor opens once the ad closes after the reward was earned */
    private void loadRewardAd() {
        // Every outcome comes back through one of four callbacks. Only onAdFinished with
        // rewardEarned set leads to the editor. Failure or an ad not ready just shows a toast and
        // leaves the user on the grid.
        RewardedAdManager.getInstance().showRewarded(
                getApplicationContext(),
                new RewardedAdManager.RewardedAdCallback() {
                    @Override
                    public void onAdReady(com.google.android.gms.ads.e0.b rewardedAd) {
                        // The reward listener only records the reward. Navigation waits for
                        // onAdFinished, so the editor opens after the ad is gone.
                        rewardedAd.c(SelectFrameActivity.this, new q() {
                            @Override
                            public void a(com.google.android.gms.ads.e0.a rewardItem) {
                                // User earned the reward
                                rewardEarned = true;
                            }
                        });
                    }

                    @Override
                    public void onAdFailed() {
                        Toast.makeText(SelectFrameActivity.this,
                                getString(R.string.videoloadfailed),
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onAdFinished() {
                        // Open editor only if reward was earned
                        if (rewardEarned) {
                            watchAdRequested = false;
                            // Opens the frame held in selectedFrame, which the tap that showed the
                            // dialog set.
                            openEditor(selectedFrame);
                        }
                    }

                    @Override
                    public void onAdLoading() {
                        // Ad not loaded yet
                        Toast.makeText(SelectFrameActivity.this,
                                getString(R.string.msg_loading),
                                Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }

    /** "Watch an ad to unlock" dialog for locked frames */
    private void showWatchAdDialog(final int frameResId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater()
                .inflate(R.layout.customvideoadsdialog, null);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();

        TextView watchAd = dialogView.findViewById(R.id.txtwatchads);
        TextView cancel = dialogView.findViewById(R.id.txtcancel);

        watchAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flag first, then dismiss the dialog, then request the ad.
                watchAdRequested = true;
                dialog.dismiss();
                loadRewardAd();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog. The frame stays locked, although selectedFrame
                // already points at it.
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    // ── LIFECYCLE ───────────────────────────────────────────

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_frame);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Select Frame");
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), android.R.color.white));

        // Set up the 2-column grid
        RecyclerView recyclerView = findViewById(R.id.mRecycleview);
        // Two columns, so 60 frames fill 30 rows.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        LinearLayout adLayout = findViewById(R.id.ll_adview);
        BannerAdManager.getInstance().refreshBanner(this, adLayout);

        // Populate frame list
        selectedFrame = R.drawable.f1;
        // Add order defines the adapter positions that the lock check uses, so entries must not be
        // reordered casually.
        frames.add(new FrameItem(R.drawable.f1));
        frames.add(new FrameItem(R.drawable.f2));
        frames.add(new FrameItem(R.drawable.f3));
        frames.add(new FrameItem(R.drawable.f4));
        frames.add(new FrameItem(R.drawable.f5));
        frames.add(new FrameItem(R.drawable.f6));
        frames.add(new FrameItem(R.drawable.f7));
        frames.add(new FrameItem(R.drawable.f8));
        frames.add(new FrameItem(R.drawable.f9));
        frames.add(new FrameItem(R.drawable.f10));
        frames.add(new FrameItem(R.drawable.f11));
        frames.add(new FrameItem(R.drawable.f12));
        frames.add(new FrameItem(R.drawable.f13));
        frames.add(new FrameItem(R.drawable.f14));
        frames.add(new FrameItem(R.drawable.f15));
        frames.add(new FrameItem(R.drawable.f16));
        frames.add(new FrameItem(R.drawable.f17));
        frames.add(new FrameItem(R.drawable.f18));
        frames.add(new FrameItem(R.drawable.f19));
        frames.add(new FrameItem(R.drawable.f20));
        frames.add(new FrameItem(R.drawable.f21));
        frames.add(new FrameItem(R.drawable.f22));
        frames.add(new FrameItem(R.drawable.f23));
        frames.add(new FrameItem(R.drawable.f24));
        frames.add(new FrameItem(R.drawable.f25));
        frames.add(new FrameItem(R.drawable.f26));
        frames.add(new FrameItem(R.drawable.f27));
        frames.add(new FrameItem(R.drawable.f28));
        frames.add(new FrameItem(R.drawable.f29));
        frames.add(new FrameItem(R.drawable.f30));
        frames.add(new FrameItem(R.drawable.f31));
        frames.add(new FrameItem(R.drawable.f32));
        frames.add(new FrameItem(R.drawable.f33));
        frames.add(new FrameItem(R.drawable.f34));
        frames.add(new FrameItem(R.drawable.f35));
        frames.add(new FrameItem(R.drawable.f36));
        frames.add(new FrameItem(R.drawable.f37));
        frames.add(new FrameItem(R.drawable.f38));
        frames.add(new FrameItem(R.drawable.f39));
        frames.add(new FrameItem(R.drawable.f40));
        frames.add(new FrameItem(R.drawable.f41));
        frames.add(new FrameItem(R.drawable.f42));
        frames.add(new FrameItem(R.drawable.f43));
        frames.add(new FrameItem(R.drawable.f44));
        frames.add(new FrameItem(R.drawable.f45));
        frames.add(new FrameItem(R.drawable.f46));
        frames.add(new FrameItem(R.drawable.f47));
        frames.add(new FrameItem(R.drawable.f48));
        frames.add(new FrameItem(R.drawable.f49));
        frames.add(new FrameItem(R.drawable.f50));
        frames.add(new FrameItem(R.drawable.f51));
        frames.add(new FrameItem(R.drawable.f52));
        frames.add(new FrameItem(R.drawable.f53));
        frames.add(new FrameItem(R.drawable.f54));
        frames.add(new FrameItem(R.drawable.f55));
        frames.add(new FrameItem(R.drawable.f56));
        frames.add(new FrameItem(R.drawable.f57));
        frames.add(new FrameItem(R.drawable.f58));
        frames.add(new FrameItem(R.drawable.f59));
        frames.add(new FrameItem(R.drawable.f60));

        // The list is complete before the adapter is attached, so no change notification is
        // needed.
        recyclerView.setAdapter(new FrameAdapter(frames));

        // Load a rewarded ad in background for locked frames
        RewardedAdManager.getInstance().loadRewarded(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar up arrow behaves like back and returns to the previous screen.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}

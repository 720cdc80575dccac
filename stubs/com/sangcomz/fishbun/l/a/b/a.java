/* Stand-in for FishBun's Glide image adapter (not served by any registry): hands thumbnails on to Glide. */
package com.sangcomz.fishbun.l.a.b;

import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class a {
    public void a(ImageView target, Uri uri) {
        Glide.with(target.getContext()).load(uri).apply(new RequestOptions().centerCrop()).into(target);
    }
}

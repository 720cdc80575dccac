/*
 * An ImageView that draws its image as usual and then strokes a rectangle over its full bounds,
 * using a paint with a transparent color and zero (hairline) width.
 */
package com.solrevel.photoframe;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CollageView extends ImageView {

    private Paint paint;

    private void initPaint(){
        this.paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.TRANSPARENT);
        paint.setStrokeWidth(0.0f);
    }

    public CollageView(Context context, AttributeSet attributeSet){
        this(context, attributeSet,0);
        // Runs after the three-argument constructor, so padding set through XML attributes is
        // cleared for views built from a layout.
        setPadding(0, 0, 0, 0);
    }

    public CollageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initPaint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0.0f, 0.0f, getWidth(), getHeight(), this.paint);
    }
}

/*
 * Keeps one matrix that both drawing and touch handling read. place sets the matrix once, to
 * centre and shrink the picture, and each gesture then composes moves, scales and turns onto it
 * with post-operations. points maps the bitmap's corners and centre through the current matrix, so
 * the border, the two controls and the control hit tests all follow the transformed picture.
 * ACTION_DOWN fixes a gesture's kind in mode, and the kind lasts until up or cancel. The listener
 * hears of a delete, of the sticker being brought to the top, and of a request to edit.
 */
package com.solrevel.photoframe.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A picture laid over the editor's canvas and drawn through a matrix, first centred. In edit mode
 * it shows a border, a delete control at its top-left corner and a scale-and-turn control at its
 * bottom-right corner. A drag inside the picture moves it; a drag from the scale-and-turn control
 * scales and turns it about its centre. A touch outside the picture is left to the views beneath.
 */
public class StickerView extends View {

    /**
     * onTop and onEdit come from a down inside the picture, and onEdit only when the sticker is
     * not already in edit. onDelete comes from the delete control and passes no view.
     */
    public interface StickerListener {
        void onTop(StickerView stickerView);

        void onDelete();

        void onEdit(StickerView stickerView);
    }

    /**
     * A gesture's kind, chosen at ACTION_DOWN. NONE makes later moves do nothing and return false.
     */
    private static final int NONE = 0, DRAG = 1, SCALE_TURN = 2;

    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The radius is 16 dp in pixels, for example 32 px at density 2. Touches count as on a control
     * up to 1.5 times that distance, so 48 px.
     */
    private final float controlRadius;
    private Bitmap bitmap;
    private boolean inEdit;
    /**
     * Stays false until place has run with a laid-out width. setBitmap clears it, so a new bitmap
     * is centred afresh and earlier moves are dropped.
     */
    private boolean placed;
    private StickerListener listener;
    private int mode = NONE;
    /**
     * The previous finger position for a drag, and the previous distance and angle from the centre
     * for a scale-and-turn. Each move applies only the change since the last event.
     */
    private float lastX, lastY, lastDistance, lastAngle;

    public StickerView(Context context) {
        super(context);
        controlRadius = 16 * context.getResources().getDisplayMetrics().density;
        line.setStyle(Paint.Style.STROKE);
        line.setStrokeWidth(3);
        line.setColor(Color.WHITE);
    }

    public void setImageResource(int resId) {
        setBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Clearing placed makes the next draw or touch reset the matrix for the new bitmap's size.
        placed = false;
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(StickerListener listener) {
        this.listener = listener;
    }

    /** Centres the picture on the canvas once its size is known, shrunk to fit when larger. */
    private void place() {
        // Before layout the width is 0, which would give a scale of 0, so placing waits. Example:
        // a 1000×500 bitmap in a 500×800 view gets scale min(1, 0.5, 1.6) = 0.5, which makes it
        // 500×250, placed at offset (0, 275).
        if (placed || bitmap == null || getWidth() == 0) return;
        float scale = Math.min(1f, Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight()));
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f, (getHeight() - bitmap.getHeight() * scale) / 2f);
        placed = true;
    }

    /** The picture's corners on the canvas: top-left, top-right, bottom-right, bottom-left, then the centre. */
    private float[] points() {
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        // Five x,y pairs in order: indices 0–1 top-left, 2–3 top-right, 4–5 bottom-right, 6–7
        // bottom-left, 8–9 centre. Mapping them gives their canvas positions after every move,
        // scale and turn.
        float[] p = {0, 0, w, 0, w, h, 0, h, w / 2, h / 2};
        matrix.mapPoints(p);
        return p;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        place();
        if (bitmap == null) return;
        canvas.drawBitmap(bitmap, matrix, paint);
        if (!inEdit) return;
        float[] p = points();
        // (i + 2) % 8 wraps the last edge from bottom-left back to top-left, so four lines close
        // the outline.
        for (int i = 0; i < 8; i += 2) {
            canvas.drawLine(p[i], p[i + 1], p[(i + 2) % 8], p[(i + 3) % 8], line);
        }
        fill.setColor(Color.rgb(211, 47, 47));
        // The delete control sits on the mapped top-left corner. After a turn it follows that
        // corner wherever it lands.
        canvas.drawCircle(p[0], p[1], controlRadius, fill);
        float r = controlRadius / 2;
        canvas.drawLine(p[0] - r, p[1] - r, p[0] + r, p[1] + r, line);
        canvas.drawLine(p[0] - r, p[1] + r, p[0] + r, p[1] - r, line);
        fill.setColor(Color.rgb(25, 118, 210));
        canvas.drawCircle(p[4], p[5], controlRadius, fill);
        canvas.drawCircle(p[4], p[5], r, line);
    }

    /**
     * The hit area is 1.5 times the drawn radius, so a touch just outside the circle still counts.
     */
    private boolean near(float x, float y, float px, float py) {
        return Math.hypot(x - px, y - py) <= controlRadius * 1.5f;
    }

    private boolean insidePicture(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        // The touch is mapped back into bitmap coordinates, so a turned or scaled picture is
        // tested against its own rectangle. The bounds are inclusive, so a touch on the edge
        // counts as inside.
        return p[0] >= 0 && p[1] >= 0 && p[0] <= bitmap.getWidth() && p[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch can arrive before the first draw, so placing happens here too.
        place();
        // Returning false with no bitmap lets the touch pass to the views beneath.
        if (bitmap == null) return false;
        float x = event.getX(), y = event.getY();
        // The points come from the matrix as it was before this event. In a scale-and-turn the
        // centre at p[8], p[9] is the pivot, and it does not move under a scale or turn about
        // itself.
        float[] p = points();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Delete is checked before the scale-and-turn control and before the picture body,
                // so on a picture small enough for the hit areas to overlap, delete wins.
                if (inEdit && near(x, y, p[0], p[1])) {
                    // Clearing mode makes any moves that follow in this gesture do nothing, even
                    // though the down itself is consumed.
                    mode = NONE;
                    if (listener != null) listener.onDelete();
                    return true;
                }
                if (inEdit && near(x, y, p[4], p[5])) {
                    mode = SCALE_TURN;
                    // The starting distance and angle are measured from the picture's centre. For
                    // example, a down at (+96, +96) from the centre gives a distance of about
                    // 135.8 px and an angle of 45°.
                    lastDistance = (float) Math.hypot(x - p[8], y - p[9]);
                    lastAngle = (float) Math.toDegrees(Math.atan2(y - p[9], x - p[8]));
                    return true;
                }
                // Returning false on the down declines the whole gesture, so the parent offers it
                // to the views beneath.
                if (!insidePicture(x, y)) return false;
                mode = DRAG;
                lastX = x;
                lastY = y;
                if (listener != null) {
                    listener.onTop(this);
                    // When the sticker is already in edit, only onTop is heard.
                    if (!inEdit) listener.onEdit(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // The picture moves by the finger's change in screen pixels since the last
                    // event.
                    matrix.postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                } else if (mode == SCALE_TURN) {
                    float distance = (float) Math.hypot(x - p[8], y - p[9]);
                    float angle = (float) Math.toDegrees(Math.atan2(y - p[9], x - p[8]));
                    // Scaling is skipped when either distance is zero, which would divide by zero
                    // or shrink the picture to a point. Example: moving from (+96, +96) to (−192,
                    // +192) from the centre takes the distance from 135.8 to 271.5, a scale of 2,
                    // and the angle from 45° to 135°, a quarter turn.
                    if (lastDistance > 0 && distance > 0) {
                        matrix.postScale(distance / lastDistance, distance / lastDistance, p[8], p[9]);
                    }
                    // When the angle crosses ±180°, the difference is about 360°. That is a full
                    // turn, so the picture still follows the finger.
                    matrix.postRotate(angle - lastAngle, p[8], p[9]);
                    lastDistance = distance;
                    lastAngle = angle;
                }
                invalidate();
                // Returns false for moves in a gesture this view did not claim.
                return mode != NONE;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reports whether this gesture was handled here, then clears mode for the next
                // one.
                boolean handled = mode != NONE;
                mode = NONE;
                return handled;
            default:
                // Other actions, such as a second pointer going down, are consumed only during a
                // gesture this view claimed.
                return mode != NONE;
        }
    }
}

/*
 * Stand-in for the colour picker's dialog builder (not served by any registry): a dialog of
 * `density` swatches round a colour wheel; a tap selects one and tells the selection listener, and
 * the positive button hands the selected colour on.
 */
package e.a.a.k;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import e.a.a.c_2;
import e.a.a.e_2;

public class b {
    private final Context context;
    private String title;
    private int selectedColor = Color.WHITE;
    private c_2.c_3 wheelType = c_2.c_3.FLOWER;
    private int density = 8;
    private e_2 selectedListener;
    private String positiveText;
    private a positiveListener;
    private String negativeText;
    private DialogInterface.OnClickListener negativeListener;

    private b(Context context) {
        this.context = context;
    }

    public static b n(Context context) {
        return new b(context);
    }

    public b l(String title) {
        this.title = title;
        return this;
    }

    public b g(int initialColor) {
        this.selectedColor = initialColor;
        return this;
    }

    public b m(c_2.c_3 wheelType) {
        this.wheelType = wheelType;
        return this;
    }

    public b c(int density) {
        this.density = density;
        return this;
    }

    public b j(e_2 listener) {
        this.selectedListener = listener;
        return this;
    }

    public b k(String text, a listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }

    public b i(String text, DialogInterface.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

    public AlertDialog b() {
        final Integer[] colors = new Integer[density];
        for (int i = 0; i < density; i++) {
            // Only one ring of fully saturated hues is built, spaced evenly by angle (density 8
            // gives 0, 45, 90 and so on up to 315 degrees), whereas the library's wheel also
            // spreads lighter shades towards its centre.
            colors[i] = Color.HSVToColor(new float[]{i * 360f / density, 1f, 1f});
        }
        WheelView wheel = new WheelView(context, colors);
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(wheel)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (positiveListener != null) positiveListener.a(dialog, selectedColor, colors);
                    }
                })
                .setNegativeButton(negativeText, negativeListener)
                .create();
    }

    /** The swatches on a ring; in the FLOWER wheel every other one sits further out. */
    private class WheelView extends View {
        private final Integer[] colors;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        WheelView(Context context, Integer[] colors) {
            super(context);
            this.colors = colors;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int size = (int) (240 * getResources().getDisplayMetrics().density);
            setMeasuredDimension(size, size);
        }

        private float[] centre(int i) {
            float half = getWidth() / 2f;
            float ring = half * (wheelType == c_2.c_3.FLOWER && i % 2 == 1 ? 0.55f : 0.75f);
            double angle = 2 * Math.PI * i / colors.length;
            return new float[]{half + ring * (float) Math.cos(angle), half + ring * (float) Math.sin(angle)};
        }

        private float radius() {
            return getWidth() / 12f;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            for (int i = 0; i < colors.length; i++) {
                float[] c = centre(i);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(colors[i]);
                canvas.drawCircle(c[0], c[1], radius(), paint);
                // A colour is marked only when it exactly equals one of these hues, so the default
                // white is never marked; the library instead selects the swatch nearest to the
                // initial colour.
                if (colors[i] == selectedColor) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(radius() / 4);
                    paint.setColor(Color.BLACK);
                    canvas.drawCircle(c[0], c[1], radius(), paint);
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() != MotionEvent.ACTION_UP) return true;
            for (int i = 0; i < colors.length; i++) {
                float[] c = centre(i);
                if (Math.hypot(event.getX() - c[0], event.getY() - c[1]) <= radius() * 1.5f) {
                    selectedColor = colors[i];
                    invalidate();
                    if (selectedListener != null) selectedListener.a(selectedColor);
                    break;
                }
            }
            return true;
        }
    }
}

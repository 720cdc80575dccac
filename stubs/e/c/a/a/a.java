/*
 * Stand-in for the multi-touch listener (not served by any registry): one finger drags the touched
 * view, two fingers zoom and turn it. Points are taken in the parent's coordinates, so the view's
 * own transform does not skew the gesture.
 */
package e.c.a.a;

import android.view.MotionEvent;
import android.view.View;

public class a implements View.OnTouchListener {
    private float lastX;
    private float lastY;
    private float lastSpan;
    private float lastAngle;

    private static float[] inParent(View view, MotionEvent event, int index) {
        float[] point = {event.getX(index), event.getY(index)};
        view.getMatrix().mapPoints(point);
        point[0] += view.getLeft();
        point[1] += view.getTop();
        return point;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        float[] first = inParent(view, event, 0);
        float[] second = event.getPointerCount() > 1 ? inParent(view, event, 1) : null;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (second == null) {
                    view.setTranslationX(view.getTranslationX() + first[0] - lastX);
                    view.setTranslationY(view.getTranslationY() + first[1] - lastY);
                } else {
                    float span = (float) Math.hypot(second[0] - first[0], second[1] - first[1]);
                    float angle = (float) Math.toDegrees(Math.atan2(second[1] - first[1], second[0] - first[0]));
                    if (lastSpan > 0) {
                        view.setScaleX(view.getScaleX() * span / lastSpan);
                        view.setScaleY(view.getScaleY() * span / lastSpan);
                    }
                    view.setRotation(view.getRotation() + angle - lastAngle);
                    lastSpan = span;
                    lastAngle = angle;
                    return true;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (second != null) {
                    lastSpan = (float) Math.hypot(second[0] - first[0], second[1] - first[1]);
                    lastAngle = (float) Math.toDegrees(Math.atan2(second[1] - first[1], second[0] - first[0]));
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // the finger left standing goes on dragging from where it is
                int left = event.getActionIndex() == 0 ? 1 : 0;
                float[] remaining = inParent(view, event, left);
                lastX = remaining[0];
                lastY = remaining[1];
                return true;
            default:
                break;
        }
        lastX = first[0];
        lastY = first[1];
        return true;
    }
}

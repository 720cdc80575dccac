/*
 * Stand-in for DiscreteSeekBar (not served by any registry): the platform SeekBar, whose changes
 * reach the g_2 listener (a start of a drag, b value changed, c end of a drag).
 */
package org.adw.library.widgets.discreteseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class DiscreteSeekBar extends SeekBar {

    public interface g_2 {
        void a(DiscreteSeekBar seekBar);

        void b(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void c(DiscreteSeekBar seekBar);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        // The bar's own attributes, such as dsb_min, dsb_max and dsb_value, are not read here, so
        // the range stays at the platform's 0 to 100.
        super(context, attrs);
    }

    public void setOnProgressChangeListener(final g_2 listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.b(DiscreteSeekBar.this, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.a(DiscreteSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.c(DiscreteSeekBar.this);
            }
        });
    }
}

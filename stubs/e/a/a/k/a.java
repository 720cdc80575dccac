/* Stand-in for the colour picker's positive-button listener (not served by any registry). */
package e.a.a.k;

import android.content.DialogInterface;

public interface a {
    void a(DialogInterface dialog, int selectedColor, Integer[] allColors);
}

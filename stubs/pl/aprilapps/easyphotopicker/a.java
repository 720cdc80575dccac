/* Stand-in for EasyImage's callbacks (not served by any registry): a cancelled, b error, c picked. */
package pl.aprilapps.easyphotopicker;

import java.io.File;
import java.util.List;

public interface a {
    void a(b.b_2 source, int type);

    void b(Exception e, b.b_2 source, int type);

    void c(List<File> imageFiles, b.b_2 source, int type);
}

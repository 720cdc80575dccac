/*
 * Stand-in for the device's media store (MediaStore.Images), which the host provides on a device:
 * a ContentProvider for the "media" authority over real files under external storage. Tests and
 * the start register it as a device would; the app's manifest does not declare it.
 */
package devicehost;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MediaStoreProvider extends ContentProvider {
    private static final String[] COLUMNS = {
            MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.RELATIVE_PATH,
            MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, MediaStore.MediaColumns.DATE_MODIFIED};

    private final Map<Long, Object[]> rows = new LinkedHashMap<>();
    private long nextId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        String relativePath = values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
        if (relativePath == null) relativePath = Environment.DIRECTORY_PICTURES;
        File folder = new File(Environment.getExternalStorageDirectory(), relativePath);
        folder.mkdirs();
        File file = new File(folder, values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        long id = nextId++;
        rows.put(id, new Object[]{id, file.getAbsolutePath(), file.getName(),
                values.getAsString(MediaStore.MediaColumns.MIME_TYPE), relativePath,
                folder.getName(), System.currentTimeMillis() / 1000});
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    private synchronized Object[] row(Uri uri) throws FileNotFoundException {
        Object[] row = rows.get(ContentUris.parseId(uri));
        if (row == null) throw new FileNotFoundException(uri.toString());
        return row;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = new File((String) row(uri)[1]);
        try {
            if (mode.contains("w")) file.createNewFile();
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    /** All pictures, one item's row, or the pictures of one bucket ("bucket_display_name =?"), in the given date order. */
    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<Object[]> found = new ArrayList<>();
        boolean item = !MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(uri);
        // pictures only: no thumbnails are kept, so a thumbnail query finds none
        boolean pictures = uri.getPath().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.getPath());
        for (Object[] row : pictures ? rows.values() : new ArrayList<Object[]>()) {
            if (item && (Long) row[0] != ContentUris.parseId(uri)) continue;
            if (selection != null && selection.replace(" ", "").equals("bucket_display_name=?") && !row[5].equals(selectionArgs[0])) continue;
            found.add(row);
        }
        if (sortOrder != null && sortOrder.startsWith(MediaStore.MediaColumns.DATE_MODIFIED)) {
            Comparator<Object[]> byDate = new Comparator<Object[]>() {
                @Override
                public int compare(Object[] a, Object[] b) {
                    int order = Long.compare((Long) a[6], (Long) b[6]);
                    return order != 0 ? order : Long.compare((Long) a[0], (Long) b[0]);
                }
            };
            Collections.sort(found, sortOrder.endsWith("DESC") ? Collections.reverseOrder(byDate) : byDate);
        }
        String[] columns = projection == null ? COLUMNS : projection;
        MatrixCursor cursor = new MatrixCursor(columns);
        int[] index = new int[columns.length];
        for (int i = 0; i < columns.length; i++) index[i] = java.util.Arrays.asList(COLUMNS).indexOf(columns[i]);
        for (Object[] row : found) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) values[i] = index[i] < 0 ? null : row[index[i]];
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        Object[] row = rows.remove(ContentUris.parseId(uri));
        if (row == null) return 0;
        new File((String) row[1]).delete();
        return 1;
    }

    @Override
    public String getType(Uri uri) {
        try {
            return (String) row(uri)[3];
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}

/*
 * Stand-in for the device's media store in legacy storage mode, the host's provider for the
 * authority "media" that an app targeting SDK 28 writes file paths into. Robolectric's own media
 * store refuses an insert with _data, so the tests and the start command register this one in its
 * place. It keeps image rows of _id and _data in memory: insert adds a row and returns its uri,
 * and query finds rows by "_data=?".
 */
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class LegacyMediaStoreProvider extends ContentProvider {

  private final List<String> paths = new ArrayList<String>();

  @Override
  public boolean onCreate() {
    return true;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
      String sortOrder) {
    MatrixCursor rows = new MatrixCursor(new String[] {"_id", "_data"});
    for (int i = 0; i < paths.size(); i++) {
      if (selection == null || paths.get(i).equals(selectionArgs[0])) {
        rows.addRow(new Object[] {i + 1, paths.get(i)});
      }
    }
    return rows;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    paths.add(values.getAsString("_data"));
    return ContentUris.withAppendedId(uri, paths.size());
  }

  @Override
  public String getType(Uri uri) {
    return null;
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    return 0;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    return 0;
  }
}

package unnamed;

import android.database.Cursor;
import android.util.LruCache;

import androidx.leanback.database.CursorMapper;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;

/**
 * A {@link ObjectAdapter} implementation that is backed by a {@link Cursor}.
 *
 * <p>The object obtained from each row of the cursor is the output of a user provided {@link
 * CursorMapper}.
 */
public class CursorAdapter extends ObjectAdapter {

  public static final int CACHE_SIZE = 100;

  public Cursor cursor;
  public CursorMapper mapper;
  /**
   * Holds mapped rows keyed by position, at most 100; cleared whenever the cursor changes, since
   * positions then point at different rows.
   */
  public final LruCache<Integer, Object> cache = new LruCache<>(CACHE_SIZE);

  public CursorAdapter() {
  }

  public CursorAdapter(Presenter presenter) {
    super(presenter);
  }

  public CursorAdapter(PresenterSelector presenterSelector) {
    super(presenterSelector);
  }

  /** Replaces the current cursor without closing it and returns the previous one. */
  public Cursor swapCursor(Cursor c) {
    // Passing the current cursor does nothing and returns it rather than null.
    if (c == cursor) {
      return cursor;
    }
    final Cursor oldCursor = cursor;
    cursor = c;
    // Empties the cache so rows mapped from the previous cursor are not served.
    cache.trimToSize(0);
    refresh();
    return oldCursor;
  }

  /**
   * Associate a new mapper to the adapter. If the new mapper is different from the old one, this
   * method triggers a {@link #onMapperChanged()} call.
   */
  public final void setMapper(CursorMapper mapper) {
    boolean changed = this.mapper != mapper;
    this.mapper = mapper;
    if (changed) {
      onMapperChanged();
    }
  }

  /**
   * Called right after the current {@link #mapper} has been changed.
   */
  public void onMapperChanged() {
  }

  /** Returns the {@link #mapper current mapper}. */
  public final CursorMapper getMapper() {
    return mapper;
  }

  /** Always returns true. */
  @Override
  public boolean isImmediateNotifySupported() {
    return true;
  }

  /** Return the object from the row {@code position} of the {@link #cursor} after mapping. */
  @Override
  public Object get(int position) {
    if (cursor == null) {
      return null;
    }
    // The move comes before the cache lookup, so an out-of-range position throws even when cached,
    // and map reads the right row.
    if (!cursor.moveToPosition(position)) {
      throw new ArrayIndexOutOfBoundsException();
    }
    Object cachedItem = cache.get(position);
    if (cachedItem != null) {
      return cachedItem;
    }
    cachedItem = mapper.convert(cursor);
    cache.put(position, cachedItem);
    return cachedItem;
  }

  /** Return the number of entries in the current {@link #cursor}. */
  @Override
  public int size() {
    if (cursor == null) {
      return 0;
    }
    return cursor.getCount();
  }

  /** Closes the current cursor and refreshes the adapter with the new one. */
  public void changeCursor(Cursor c) {
    // Unlike swapCursor, this closes the previous cursor; passing the current one returns early so
    // it is not closed while in use.
    if (c == cursor) {
      return;
    }
    if (cursor != null) {
      cursor.close();
    }
    cursor = c;
    cache.trimToSize(0);
    refresh();
  }

  public void refresh() {
    notifyChanged();
  }

  public boolean isClosed() {
    // A null cursor counts as closed.
    return cursor == null || cursor.isClosed();
  }

  /**
   * Unlike changeCursor, this neither clears the cache nor calls refresh.
   */
  public void releaseCursor() {
    if (cursor != null) {
      cursor.close();
      cursor = null;
    }
  }

  public final Cursor getCursor() {
    return cursor;
  }

  public final void evict(int position) {
    cache.remove(position);
  }

  /**
   * Evicts start to start + length - 1; start 5, length 3 evicts 5, 6, 7.
   */
  public final void evictRange(int start, int length) {
    int end = start + length;
    for (int i = start; i < end; i++) {
      evict(i);
    }
  }
}

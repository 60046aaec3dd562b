package unnamed;

import androidx.media3.exoplayer.trackselection.TrackSelector;

/**
 * Listener for track selector invalidation events.
 */
public final class TrackSelectionInvalidator implements TrackSelector.InvalidationListener {

  @Override
  public final void onTrackSelectionsInvalidated() {
    // Nothing to do, as in DownloadHelper's own invalidation listener.
  }
}

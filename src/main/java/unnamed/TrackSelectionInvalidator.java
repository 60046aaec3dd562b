package unnamed;

import androidx.media3.exoplayer.Renderer;
import androidx.media3.exoplayer.trackselection.TrackSelector;

/**
 * Listener for track selector invalidation events.
 */
public final class TrackSelectionInvalidator implements TrackSelector.InvalidationListener {

  /**
   * Forwards to the interface's default, passing the changed renderer.
   */
  @Override
  public void onRendererCapabilitiesChanged(Renderer renderer) {
    TrackSelector.InvalidationListener.super.onRendererCapabilitiesChanged(renderer);
  }

  @Override
  public final void onTrackSelectionsInvalidated() {
    // Nothing to do, as in DownloadHelper's own invalidation listener.
  }
}

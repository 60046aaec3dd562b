package unnamed;

import androidx.media3.exoplayer.Renderer;
import androidx.media3.exoplayer.offline.DownloadHelper;
import androidx.media3.exoplayer.trackselection.TrackSelector;

/**
 * Listener for track selector invalidation events.
 */
public final class TrackSelectionInvalidator implements TrackSelector.InvalidationListener {

  /**
   * Forwards to RendererCapabilitiesHelper, passing this listener together with the changed
   * renderer.
   */
  @Override
  public void onRendererCapabilitiesChanged(Renderer renderer) {
    RendererCapabilitiesHelper.notifyRendererChanged(this, renderer);
  }

  @Override
  public final void onTrackSelectionsInvalidated() {
    DownloadHelper.ᠳ᠑ᠦ();
  }
}

/*
 * Declares a media session that is also a SessionProvider, with a nested factory that builds one
 * from configuration, enabled extensions, an executor, a scheduler and a creation timeout.
 */
package unnamed;

import android.content.Context;

import java.util.List;
import java.util.concurrent.Executor;

/**
 * Interface for media sessions.
 */
public interface MediaSession extends SessionProvider {

  /** Factory for creating instances of {@link MediaSession}. */
  interface Factory {

    MediaSession create(Context context, SessionConfig sessionConfig, CallbackConfig callbackConfig,
                        SessionProvider.Factory sessionProviderFactory, Executor executor, Scheduler scheduler,
                        List<Extension> enabledExtensions, long sessionCreateTimeout) throws SessionException;
  }

  /**
   * Looks up a channel by id and reports failure as SessionException.
   */
  ChannelHandle getChannel(int channelId) throws SessionException;
}

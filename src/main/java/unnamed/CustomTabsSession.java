package unnamed;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.support.customtabs.ICustomTabsCallback;
import android.support.customtabs.ICustomTabsService;

import androidx.annotation.Nullable;
import androidx.browser.customtabs.CustomTabsCallback;

/**
 * A session that {@link CustomTabsClient} opened with the browser's Custom Tabs service: the
 * service, the callback stub registered for the session, the service's component and the session
 * id (null when opened without one). androidx.browser's own session cannot be made outside its
 * package.
 */
public final class CustomTabsSession {
    public final ICustomTabsService service;
    public final ICustomTabsCallback callback;
    public final ComponentName componentName;
    @Nullable
    public final PendingIntent sessionId;

    public CustomTabsSession(ICustomTabsService service, ICustomTabsCallback callback,
                             ComponentName componentName, @Nullable PendingIntent sessionId) {
        this.service = service;
        this.callback = callback;
        this.componentName = componentName;
        this.sessionId = sessionId;
    }

    /**
     * What a session is opened from later: its callback and id (CustomTabsClient.createSessionInfo
     * and newSessionFromInfo).
     */
    public static final class SessionToken {
        @Nullable
        public final CustomTabsCallback callback;
        public final PendingIntent sessionId;

        public SessionToken(@Nullable CustomTabsCallback callback, PendingIntent sessionId) {
            this.callback = callback;
            this.sessionId = sessionId;
        }

        @Nullable
        public CustomTabsCallback getCallback() {
            return callback;
        }

        public PendingIntent getSessionId() {
            return sessionId;
        }
    }
}

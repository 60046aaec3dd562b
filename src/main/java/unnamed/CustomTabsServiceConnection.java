package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.customtabs.ICustomTabsService;

import androidx.annotation.NonNull;

/**
 * The connection that {@link CustomTabsClient}'s bind calls take: once the browser's Custom Tabs
 * service is bound it hands over a {@link CustomTabsClient} for it. (androidx.browser's own
 * connection hands over androidx's client and keeps its context setter to its package.)
 */
public abstract class CustomTabsServiceConnection implements ServiceConnection {
    public Context applicationContext;

    public void setApplicationContext(Context context) {
        applicationContext = context;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        onCustomTabsServiceConnected(name,
                new CustomTabsClient(ICustomTabsService.Stub.asInterface(service), name, applicationContext));
    }

    public abstract void onCustomTabsServiceConnected(@NonNull ComponentName name, @NonNull CustomTabsClient client);
}

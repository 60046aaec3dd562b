/*
 * Connects to a browser's custom-tabs service and opens sessions on it. The static methods choose
 * a package and bind with the service action. determinePackageNameToUse tries the default web
 * handler first and then the caller's list. An instance wraps the bound binder together with its
 * ComponentName and a Context. Instance methods call that binder and turn a RemoteException into
 * false or null. Each new session gets a callback stub that moves one-way events onto the main
 * thread. probeCustomTabsService shows the order the code needs: bind, use the client handed to
 * the connection, then unbind with the same application context.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.support.customtabs.ICustomTabsCallback;
import android.support.customtabs.ICustomTabsService;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.browser.customtabs.CustomTabsCallback;

import java.util.ArrayList;
import java.util.List;

public class CustomTabsClient {
    public static final String TAG = "CustomTabsClient";
    /**
     * Handed unchanged to every CustomTabsSession this client creates.
     */
    public final ComponentName componentName;
    /**
     * Read only by newSessionWithId, to build the PendingIntent that carries the session id.
     */
    public final Context context;
    /**
     * Every instance method goes through this binder and none checks it for null, so a null
     * service fails with NullPointerException on the first call.
     */
    public final ICustomTabsService service;

    public CustomTabsClient(ICustomTabsService iCustomTabsService, ComponentName componentName, Context context) {
        this.service = iCustomTabsService;
        this.componentName = componentName;
        this.context = context;
    }

    /**
     * The flag is BIND_AUTO_CREATE. With a null or empty packageName no package is set, so the
     * intent stays implicit. The connection is given the application context before binding, not
     * the caller's context.
     */
    public static boolean bindCustomTabsService(@NonNull Context context, @Nullable String packageName, @NonNull CustomTabsServiceConnection customTabsServiceConnection) {
        customTabsServiceConnection.setApplicationContext(context.getApplicationContext());
        // determinePackageNameToUse resolves this same action string, so a package it returns is
        // one this intent can find a service in.
        Intent intent = new Intent("android.support.customtabs.action.CustomTabsService");
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }
        // A true result means only that binding has started; the client reaches the connection
        // later, not by the time this returns.
        return context.bindService(intent, customTabsServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Same as bindCustomTabsService except for the flags, which add BIND_WAIVE_PRIORITY.
     */
    public static boolean bindCustomTabsServiceWaivePriority(@NonNull Context context, @Nullable String packageName, @NonNull CustomTabsServiceConnection customTabsServiceConnection) {
        customTabsServiceConnection.setApplicationContext(context.getApplicationContext());
        Intent intent = new Intent("android.support.customtabs.action.CustomTabsService");
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }
        return context.bindService(intent, customTabsServiceConnection, Context.BIND_AUTO_CREATE | Context.BIND_WAIVE_PRIORITY);
    }

    /**
     * The intent is empty, so sessionId, used as the request code, is the only thing that tells
     * these PendingIntents apart. The same sessionId yields a matching PendingIntent.
     */
    public static PendingIntent createPendingIntent(Context context, int sessionId) {
        return PendingIntent.getActivity(context, sessionId, new Intent(), PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Builds the token without touching any service; newSessionFromInfo later passes the token's
     * callback and session id to newSessionInternal. For example, sessionId 7 gives a
     * PendingIntent with request code 7 here, equal to one made later for the same id.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    @NonNull
    public static CustomTabsSession.SessionToken createSessionInfo(@NonNull Context context, @Nullable CustomTabsCallback customTabsCallback, int sessionId) {
        return new CustomTabsSession.SessionToken(customTabsCallback, createPendingIntent(context, sessionId));
    }

    /**
     * Passes ignoreDefault as false, so the device's default web handler is checked ahead of the
     * given list.
     */
    @Nullable
    public static String getPackageNameToUse(@NonNull Context context, @Nullable List<String> list) {
        return determinePackageNameToUse(context, list, false);
    }

    /**
     * Binds with waived priority only to warm the service up and then let go. The result is the
     * bind result, so true does not mean warmup ran or succeeded, and a null packageName gives
     * false.
     */
    public static boolean probeCustomTabsService(@NonNull Context context, @NonNull String packageName) {
        if (packageName == null) {
            return false;
        }
        // One application context both binds and, inside the callback, unbinds, because an unbind
        // must name the same context that bound the connection.
        final Context applicationContext = context.getApplicationContext();
        CustomTabsServiceConnection connection = new CustomTabsServiceConnection() {
            @Override
            public final void onCustomTabsServiceConnected(@NonNull ComponentName componentName, @NonNull CustomTabsClient customTabsClient) {
                // The boolean from warmup is ignored, and unbinding right after it makes this
                // connection single-use.
                customTabsClient.warmup(0L);
                applicationContext.unbindService(this);
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
            }
        };
        try {
            return bindCustomTabsServiceWaivePriority(applicationContext, packageName, connection);
        } catch (SecurityException e) {
            return false;
        }
    }

    @Nullable
    public final CustomTabsSession newSessionInternal(@Nullable CustomTabsCallback customTabsCallback, @Nullable PendingIntent pendingIntent) {
        // The stub is built before the remote call, and the same object is stored in the session,
        // so the service's events for that session reach customTabsCallback through it.
        ICustomTabsCallback.Stub callbackStub = createCallbackStub(customTabsCallback);
        try {
            // With a PendingIntent, the session id travels in a Bundle under the SESSION_ID extra;
            // without one, the plain newSession call is used. A false reply from either call, or a
            // RemoteException, gives null instead of a session.
            if (pendingIntent != null) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("android.support.customtabs.extra.SESSION_ID", pendingIntent);
                if (!this.service.newSessionWithExtras(callbackStub, bundle)) {
                    return null;
                }
            } else if (!this.service.newSession(callbackStub)) {
                return null;
            }
            // The session keeps the PendingIntent, which is null when newSession was used.
            return new CustomTabsSession(this.service, callbackStub, this.componentName, pendingIntent);
        } catch (RemoteException e) {
            return null;
        }
    }

    /**
     * Every one-way event is posted to the main looper, so customTabsCallback runs on the main
     * thread after the binder method has returned, in posting order. A null callback makes each
     * event do nothing.
     */
    public final ICustomTabsCallback.Stub createCallbackStub(@Nullable final CustomTabsCallback customTabsCallback) {
        return new ICustomTabsCallback.Stub() {
            // Each stub owns its handler, and tying it to the main looper lets the stub be created
            // on any thread.
            public Handler mainHandler = new Handler(Looper.getMainLooper());

            @Override
            public void onActivityLayout(final int left, final int top, final int right, final int bottom, final int state, @NonNull final Bundle bundle) throws RemoteException {
                if (customTabsCallback != null) {
                    this.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            customTabsCallback.onActivityLayout(left, top, right, bottom, state, bundle);
                        }
                    });
                }
            }

            @Override
            public Bundle extraCallbackWithResult(@NonNull String callbackName, @Nullable Bundle bundle) throws RemoteException {
                if (customTabsCallback == null) {
                    return null;
                }
                return customTabsCallback.extraCallbackWithResult(callbackName, bundle);
            }

            @Override
            public void extraCallback(final String callbackName, final Bundle bundle) throws RemoteException {
                if (customTabsCallback != null) {
                    this.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            customTabsCallback.extraCallback(callbackName, bundle);
                        }
                    });
                }
            }

            @Override
            public void onMessageChannelReady(final Bundle bundle) throws RemoteException {
                if (customTabsCallback != null) {
                    this.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            customTabsCallback.onMessageChannelReady(bundle);
                        }
                    });
                }
            }

            @Override
            public void onPostMessage(final String message, final Bundle bundle) throws RemoteException {
                if (customTabsCallback != null) {
                    this.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            customTabsCallback.onPostMessage(message, bundle);
                        }
                    });
                }
            }

            @Override
            public void onRelationshipValidationResult(final int relation, final Uri uri, final boolean result, @Nullable final Bundle bundle) throws RemoteException {
                if (customTabsCallback != null) {
                    this.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            customTabsCallback.onRelationshipValidationResult(relation, uri, result, bundle);
                        }
                    });
                }
            }

            @Override
            public void onNavigationEvent(final int navigationEvent, final Bundle bundle) {
                if (customTabsCallback != null) {
                    this.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            customTabsCallback.onNavigationEvent(navigationEvent, bundle);
                        }
                    });
                }
            }

            @Override
            public void onActivityResized(final int height, final int width, @Nullable final Bundle bundle) throws RemoteException {
                if (customTabsCallback != null) {
                    this.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            customTabsCallback.onActivityResized(height, width, bundle);
                        }
                    });
                }
            }

            @Override
            public void onWarmupCompleted(@NonNull final Bundle bundle) throws RemoteException {
                if (customTabsCallback != null) {
                    this.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            customTabsCallback.onWarmupCompleted(bundle);
                        }
                    });
                }
            }

            @Override
            public void onMinimized(@NonNull final Bundle bundle) throws RemoteException {
                if (customTabsCallback != null) {
                    this.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            customTabsCallback.onMinimized(bundle);
                        }
                    });
                }
            }

            @Override
            public void onUnminimized(@NonNull final Bundle bundle) throws RemoteException {
                if (customTabsCallback != null) {
                    this.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            customTabsCallback.onUnminimized(bundle);
                        }
                    });
                }
            }
        };
    }

    /**
     * Returns the first candidate package that has a service for the custom-tabs action, or null.
     * Example: list [a, b] with default web handler c gives candidates [c, a, b]; if only b has
     * the service, b is returned. With ignoreDefault true the list is used as given. A null or
     * empty list with no default handler gives null.
     */
    @Nullable
    public static String determinePackageNameToUse(@NonNull Context context, @Nullable List<String> list, boolean ignoreDefault) {
        PackageManager packageManager = context.getPackageManager();
        if (list == null) {
            // A null list is treated as empty, so the loop below has something to iterate.
            list = new ArrayList();
        }
        // A VIEW intent with an http URI asks which activity opens web links. When no default is
        // chosen, the system may answer with its own chooser entry, and the list is tried next if
        // that package fails the service check below.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://"));
        if (!ignoreDefault) {
            ResolveInfo defaultHandler = packageManager.resolveActivity(intent, 0);
            if (defaultHandler != null) {
                String defaultPackageName = defaultHandler.activityInfo.packageName;
                // The default handler goes first, ahead of the list; if it also appears in the
                // list, it is simply checked twice.
                ArrayList candidates = new ArrayList(list.size() + 1);
                candidates.add(defaultPackageName);
                if (list != null) {
                    candidates.addAll(list);
                }
                list = candidates;
            }
        }
        Intent serviceIntent = new Intent("android.support.customtabs.action.CustomTabsService");
        for (String packageName : list) {
            // One Intent is reused, and setPackage overwrites the previous candidate each time, so
            // only the current package is resolved.
            serviceIntent.setPackage(packageName);
            if (packageManager.resolveService(serviceIntent, 0) != null) {
                return packageName;
            }
        }
        return null;
    }

    /**
     * false covers both a refusal from the service and a failed remote call, so callers cannot
     * tell the two apart.
     */
    public boolean warmup(long flags) {
        try {
            return this.service.warmup(flags);
        } catch (RemoteException e) {
            return false;
        }
    }

    /**
     * Calling again with the same sessionId builds an equal PendingIntent, so the service receives
     * the same session id for both sessions.
     */
    @Nullable
    public CustomTabsSession newSessionWithId(@Nullable CustomTabsCallback customTabsCallback, int sessionId) {
        return newSessionInternal(customTabsCallback, createPendingIntent(this.context, sessionId));
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    @Nullable
    public CustomTabsSession newSessionFromInfo(@NonNull CustomTabsSession.SessionToken sessionToken) {
        // Uses the token's stored callback and session id, so no new PendingIntent is created
        // here.
        return newSessionInternal(sessionToken.getCallback(), sessionToken.getSessionId());
    }

    @Nullable
    public Bundle sendExtraCommand(@NonNull String commandName, @Nullable Bundle bundle) {
        try {
            return this.service.extraCommand(commandName, bundle);
        } catch (RemoteException e) {
            return null;
        }
    }

    @Nullable
    public CustomTabsSession newSession(@Nullable CustomTabsCallback customTabsCallback) {
        return newSessionInternal(customTabsCallback, null);
    }
}

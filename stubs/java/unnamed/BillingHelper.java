package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for the app's Google Play Billing helper: Play billing can't be had in this build.
 * It connects at once and always answers "no purchases, no subscriptions", so the user is never
 * taken as paid. Only a test may put entries in {@link #testPurchases} / {@link #testSubscriptions}.
 */
public class BillingHelper {

    /** Purchases the stand-in reports; empty unless a test fills it. */
    public static final List<String> testPurchases = new ArrayList<>();
    /** Subscriptions the stand-in reports; empty unless a test fills it. */
    public static final List<String> testSubscriptions = new ArrayList<>();

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface BillingListener {
        void onBillingSetupFinished();

        void onBillingServiceDisconnected();

        void onProductDetailsLoaded(String productId, PurchaseDetails productDetails);

        void onBillingError(int responseCode, Throwable error);
    }

    public interface PurchaseCallback {
        void onPurchaseError();

        void onPurchasesRestored();
    }

    private final BillingListener billingListener;

    public BillingHelper(Context context, String licenseKey, BillingListener listener) {
        this.billingListener = listener;
    }

    /**
     * "Connects": the setup is reported finished on the main thread.
     */
    public void connect() {
        MAIN.post(billingListener::onBillingSetupFinished);
    }

    /**
     * Sets the purchase callback and restores the (stand-in) purchases into it.
     */
    public void setListener(PurchaseCallback callback) {
        MAIN.post(callback::onPurchasesRestored);
    }

    public List<String> getPurchases() {
        return new ArrayList<>(testPurchases);
    }

    public List<String> getSubscriptions() {
        return new ArrayList<>(testSubscriptions);
    }
}

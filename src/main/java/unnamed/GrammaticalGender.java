package unnamed;

import android.app.GrammaticalInflectionManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.OptIn;
import androidx.annotation.RequiresApi;
import androidx.annotation.RestrictTo;
import androidx.core.os.BuildCompat;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Provides values for grammatical gender APIs.
 *
 * <p>Grammatical gender is a grammatical feature which groups words into feminine,
 * masculine, neuter or neutral forms.
 */
public final class GrammaticalGender {
    /**
     * These values pass to and from the platform unchanged on API 34 and above, so they must stay
     * aligned with its gender constants.
     */
    public static final int GENDER_NOT_SPECIFIED = 0;
    public static final int GENDER_NEUTRAL = 1;
    public static final int GENDER_FEMININE = 2;
    public static final int GENDER_MASCULINE = 3;

    @Retention(RetentionPolicy.SOURCE)
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public @interface LibraryApi {
    }

    /**
     * Returns the application's grammatical gender, or {@link #GENDER_NOT_SPECIFIED} below API 34.
     *
     * @param context application context
     */
    @OptIn(markerClass = BuildCompat.PrereleaseSdkCheck.class)
    @GenderValue
    public static int getApplicationGrammaticalGender(@NonNull Context context) {
        // GrammaticalInflectionManager exists only from API 34; older devices get
        // GENDER_NOT_SPECIFIED without touching it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return Api34Impl.getGender(context);
        } else {
            return GENDER_NOT_SPECIFIED;
        }
    }

    /**
     * Sets a grammatical inflection for the specified {@code context}. Does nothing below API 34.
     *
     * @param gender the grammatical gender the application should be displayed in
     */
    @OptIn(markerClass = BuildCompat.PrereleaseSdkCheck.class)
    @GenderValue
    public static void setApplicationGrammaticalGender(
            @NonNull Context context, int gender) {
        // Below API 34 the request is dropped and the caller gets no indication.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            Api34Impl.setGender(context, gender);
        }
    }

    /**
     * Keeping API 34 calls in this nested class stops older runtimes from resolving
     * GrammaticalInflectionManager when the outer class loads.
     */
    @RequiresApi(Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
    public static class Api34Impl {

        public static int getGender(Context context) {
            return getGrammaticalInflectionManager(context).getApplicationGrammaticalGender();
        }

        public static void setGender(Context context, int gender) {
            getGrammaticalInflectionManager(context)
                    .setRequestedApplicationGrammaticalGender(gender);
        }

        public static GrammaticalInflectionManager getGrammaticalInflectionManager(Context context) {
            return context.getSystemService(GrammaticalInflectionManager.class);
        }
    }
}

package unnamed;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * An int that is one of {@link GrammaticalGender}'s GENDER_ constants.
 */
@IntDef({GrammaticalGender.GENDER_NOT_SPECIFIED, GrammaticalGender.GENDER_NEUTRAL,
        GrammaticalGender.GENDER_FEMININE, GrammaticalGender.GENDER_MASCULINE})
@Retention(RetentionPolicy.SOURCE)
public @interface GenderValue {
}

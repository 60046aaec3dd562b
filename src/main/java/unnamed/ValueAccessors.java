/*
 * Static helpers that read a ValueHolder as a boxed Double, a primitive double, or its raw value.
 */
package unnamed;

import androidx.annotation.Keep;

/** Contains utilities to work with {@link ValueHolder} instances. */
public final class ValueAccessors {
  
  @Keep
  @PropertyNameHint(preferredPropertyName = "doubleValue")
  public static Double asDouble(ValueHolder input) {
    return input.doubleValue();
  }

  public static double unboxDouble(ValueHolder input) {
    // Auto-unboxes asDouble's result, so a null Double throws NullPointerException.
    return asDouble(input);
  }

  public static Object extractValue(ValueHolder input) {
    return input.getValue();
  }
}

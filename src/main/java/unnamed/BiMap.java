/*
 * Declares a Map whose values() is a Set and whose inverse() gives a BiMap keyed by the values,
 * plus forcePut alongside put; both put forms may return null.
 */
package unnamed;

import java.util.Map;
import java.util.Set;

import javax.annotation.CheckForNull;

import com.google.common.annotations.GwtCompatible;
import com.google.errorprone.annotations.CanIgnoreReturnValue;

@GwtCompatible
@NonnullElementsByDefault
public interface BiMap<K, V> extends Map<K, V> {
  @CheckForNull
  @CanIgnoreReturnValue
  @Override
  V put(@ParamNullness K key, @ParamNullness V value);

  @Override
  void putAll(Map<? extends K, ? extends V> map);

  @Override
  Set<V> values();

  BiMap<V, K> inverse();

  @CheckForNull
  @CanIgnoreReturnValue
  V forcePut(@ParamNullness K key, @ParamNullness V value);
}

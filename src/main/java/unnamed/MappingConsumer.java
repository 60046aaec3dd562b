/*
 * Adapts a merge routine to BiConsumer so it can be given to code that visits entry/value pairs,
 * reusing the mappers and operator fixed at construction for every pair.
 */
package unnamed;

import java.util.function.BiConsumer;
import java.util.function.BinaryOperator;
import java.util.function.Function;

/**
 * Passes each accepted entry and value, together with the stored mappers and
 * merge operator, to {@link MergeSupport#merge}.
 */
public final class MappingConsumer implements BiConsumer<Entry, Object> {
  public final Function tagMapper, keyMapper, valueMapper;
  public final BinaryOperator mergeOperator;


  /**
   * Arguments come as key, value, tag mapper, then merge operator, which differs from the field
   * declaration order, so match them by name.
   */
  public MappingConsumer(Function keyMapper, Function valueMapper, Function tagMapper, BinaryOperator mergeOperator) {
    this.keyMapper = keyMapper;
    this.valueMapper = valueMapper;
    this.tagMapper = tagMapper;
    this.mergeOperator = mergeOperator;
  }

  @Override
  public final void accept(Entry entry, Object obj) {
    MergeSupport.merge(keyMapper, valueMapper, tagMapper, mergeOperator, entry, obj);
  }

  public BiConsumer andThen(BiConsumer consumer) {
    // Uses the interface default, which runs this consumer first and then the given one.
    return BiConsumer.super.andThen(consumer);
  }
}

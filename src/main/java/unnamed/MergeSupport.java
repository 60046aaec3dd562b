package unnamed;

import java.util.function.BinaryOperator;
import java.util.function.Function;

/**
 * The step {@link MappingConsumer} runs for each value: maps it to key, value and tag and puts it
 * into the {@link Entry}, merging with a value already there.
 */
public final class MergeSupport {
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void merge(Function keyMapper, Function valueMapper, Function tagMapper,
                             BinaryOperator mergeOperator, Entry entry, Object obj) {
        entry.put(keyMapper.apply(obj), tagMapper.apply(obj), valueMapper.apply(obj), mergeOperator);
    }
}

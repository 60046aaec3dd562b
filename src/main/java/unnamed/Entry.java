package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BinaryOperator;

/**
 * What a {@link MappingConsumer} collects into: values kept under a key and a tag, in the order
 * they came; a second value for the same key and tag is merged with the first.
 */
public final class Entry {
    public final Map<Object, Map<Object, Object>> values = new LinkedHashMap<>();

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void put(Object key, Object tag, Object value, BinaryOperator mergeOperator) {
        values.computeIfAbsent(key, k -> new LinkedHashMap<>()).merge(tag, value, mergeOperator);
    }
}

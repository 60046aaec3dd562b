package unnamed;

import java.util.function.Function;

/**
 * Static helpers for {@link Function}s (see {@link FunctionWrapper}).
 */
public final class FunctionUtils {
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Object applyFunction(Function function, Object value) {
        return function.apply(value);
    }
}

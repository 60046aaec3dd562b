/*
 * Wraps a Function so that apply runs through FunctionUtils.applyFunction with the wrapped
 * delegate; andThen and compose keep the interface defaults, so chained functions still call this
 * wrapper's apply.
 */
package unnamed;

import java.util.function.Function;

public final class FunctionWrapper implements Function {
    public final Function delegate;

    public FunctionWrapper(Function function) {
        this.delegate = function;
    }

    @Override
    public Function andThen(Function function) {
        return Function.super.andThen(function);
    }

    @Override
    public final Object apply(Object obj) {
        return FunctionUtils.applyFunction(this.delegate, obj);
    }

    public Function compose(Function function) {
        return Function.super.compose(function);
    }
}

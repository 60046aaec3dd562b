package unnamed;

import j$.util.function.Function$_CC;

import java.util.function.Function;

/**
 * apply always goes through FunctionUtils.applyFunction. andThen and compose wrap this object, so
 * composed functions take the same route.
 */
public final class FunctionWrapper implements Function {
    public final Function delegate;

    public FunctionWrapper(Function function) {
        this.delegate = function;
    }

    @Override
    public Function andThen(Function function) {
        return Function$_CC.$default$andThen(this, function);
    }

    @Override
    public final Object apply(Object obj) {
        return FunctionUtils.applyFunction(this.delegate, obj);
    }

    public Function compose(Function function) {
        return Function$_CC.$default$compose(this, function);
    }
}

package unnamed;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

/**
 * The parameter set a {@link ParamsMessage} carries, a protobuf-lite message. Its fields are not
 * known here, so it declares none: what it reads is kept as unknown fields and written back.
 */
public final class ParameterSet extends GeneratedMessageLite<ParameterSet, ParameterSet.Builder>
        implements MessageLiteOrBuilder {
    private static final ParameterSet DEFAULT_INSTANCE = new ParameterSet();
    private static volatile Parser<ParameterSet> PARSER;

    static {
        GeneratedMessageLite.registerDefaultInstance(ParameterSet.class, DEFAULT_INSTANCE);
    }

    public static final class Builder extends GeneratedMessageLite.Builder<ParameterSet, Builder>
            implements MessageLiteOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }
    }

    public static ParameterSet getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder(ParameterSet prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new ParameterSet();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                // no fields
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0000", null);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<ParameterSet> parser = PARSER;
                if (parser == null) {
                    synchronized (ParameterSet.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }
}

package unnamed;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * The read side shared by {@link ParamsMessage} and its builder (protobuf-lite style).
 */
public interface ParamsMessageOrBuilder extends MessageLiteOrBuilder {
    ParameterSet getParams();

    boolean hasParams();
}

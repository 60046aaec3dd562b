/*
 * A protobuf lite message with one field, number 1, holding a ParameterSet. Readers and parsers
 * work from a shared default instance registered at class load. ParamsBuilder changes its own copy
 * of the message by calling copyOnWrite and then the static helpers, which forward to private or
 * final mutators. dynamicMethod answers the runtime's requests for new instances, builders, field
 * layout and the lazily created parser.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

public final class ParamsMessage extends
        GeneratedMessageLite<ParamsMessage, ParamsMessage.ParamsBuilder> implements
        ParamsMessageOrBuilder {
    /**
     * Shared empty message that serves as the prototype for every parse and every new builder;
     * getDefaultInstance and defaultInstance both return this same object.
     */
    private static final ParamsMessage DEFAULT_INSTANCE = new ParamsMessage();
    public static final int PARAMS_FIELD_NUMBER = 1;
    /**
     * Created on first use inside dynamicMethod; volatile so that a parser published by one thread
     * is seen fully built by others.
     */
    private static volatile Parser<ParamsMessage> PARSER;
    /**
     * Null means the field is unset: hasParams tests exactly this, and getParams substitutes the
     * ParameterSet default.
     */
    private ParameterSet params_;

    public static final class ParamsBuilder extends
            GeneratedMessageLite.Builder<ParamsMessage, ParamsBuilder> implements
            ParamsMessageOrBuilder {
        @Override
        public ParameterSet getParams() {
            return this.instance.getParams();
        }

        public ParamsBuilder setParams(ParameterSet.Builder builderForValue) {
            // Each builder mutator calls copyOnWrite first, so a message already returned from
            // build is not changed by later edits on the builder.
            copyOnWrite();
            ParamsMessage.setParams(this.instance, builderForValue.build());
            return this;
        }

        public ParamsBuilder mergeParams(ParameterSet value) {
            copyOnWrite();
            ParamsMessage.mergeParams(this.instance, value);
            return this;
        }

        @Override
        public boolean hasParams() {
            return this.instance.hasParams();
        }

        public ParamsBuilder setParams(ParameterSet value) {
            copyOnWrite();
            ParamsMessage.setParams(this.instance, value);
            return this;
        }

        public ParamsBuilder clearParams() {
            copyOnWrite();
            ParamsMessage.clearParams(this.instance);
            return this;
        }

        /**
         * Starts from the shared default instance, so a new builder begins with params unset.
         */
        public ParamsBuilder() {
            super(ParamsMessage.getDefaultInstance());
        }
    }

    static {
        // Registers the default instance with the runtime, so the runtime can find it by class
        // during parsing.
        GeneratedMessageLite.registerDefaultInstance(ParamsMessage.class, DEFAULT_INSTANCE);
    }

    public static ParamsMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static ParamsMessage defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    // Static helpers through which the builder mutates its instance.
    public static void clearParams(ParamsMessage obj) {
        obj.clearParams();
    }

    private void clearParams() {
        this.params_ = null;
    }

    @Override
    public ParameterSet getParams() {
        ParameterSet parameterSet = this.params_;
        // Never returns null: on a fresh message, hasParams is false and this yields
        // ParameterSet.getDefaultInstance().
        return parameterSet == null ? ParameterSet.getDefaultInstance() : parameterSet;
    }

    public static void setParams(ParamsMessage obj, ParameterSet value) {
        obj.setParams(value);
    }

    public final void setParams(ParameterSet value) {
        // getClass throws NullPointerException on null, so null is never stored here; unsetting
        // goes through clearParams only.
        value.getClass();
        this.params_ = value;
    }

    public static void mergeParams(ParamsMessage obj, ParameterSet value) {
        obj.mergeParams(value);
    }

    public final void mergeParams(ParameterSet value) {
        value.getClass();
        ParameterSet parameterSet = this.params_;
        // When nothing is set, or only the default is set, the value is adopted as is. Otherwise
        // the current value and the new one are merged field by field through a builder, and
        // buildPartial skips the initialization check.
        if (parameterSet == null || parameterSet == ParameterSet.getDefaultInstance()) {
            this.params_ = value;
        } else {
            this.params_ = ParameterSet.newBuilder(this.params_).mergeFrom(value).buildPartial();
        }
    }

    @Override
    public boolean hasParams() {
        return this.params_ != null;
    }

    /**
     * Every parseFrom overload hands DEFAULT_INSTANCE to the runtime as the prototype and throws
     * InvalidProtocolBufferException on malformed input.
     */
    public static ParamsMessage parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ParamsMessage parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ParamsMessage parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ParamsMessage parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ParamsMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ParamsMessage parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ParamsMessage parseFrom(InputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static ParamsMessage parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Reads a varint length prefix first, then exactly that many bytes, so several messages can be
     * read in turn from one stream.
     */
    public static ParamsMessage parseDelimitedFrom(InputStream input) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static ParamsMessage parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ParamsMessage parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static ParamsMessage parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Parser<ParamsMessage> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static ParamsBuilder newBuilder() {
        // The cast holds because NEW_BUILDER in dynamicMethod always creates a ParamsBuilder.
        return (ParamsBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static ParamsBuilder newBuilder(ParamsMessage prototype) {
        return (ParamsBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new ParamsMessage();
            case NEW_BUILDER:
                return new ParamsBuilder();
            case BUILD_MESSAGE_INFO:
                // Names the Java field the runtime reads and writes for field 1; it must match
                // params_ exactly.
                Object[] objects = {"params_"};
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "", objects);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // Double-checked locking: the unsynchronized read skips the lock once PARSER is
                // set, and the second read under the lock stops two threads from each creating
                // one.
                Parser<ParamsMessage> parser = PARSER;
                if (parser == null) {
                    synchronized (ParamsMessage.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                // Always reports the message as initialized, since the message declares no
                // required fields to check.
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                // The memoized value is never stored, because the answer above is fixed.
                return null;
            default:
                // Any other request from the runtime is refused with
                // UnsupportedOperationException.
                throw new UnsupportedOperationException();
        }
    }
}

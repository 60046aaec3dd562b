package unnamed;

import java.io.Externalizable;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.StreamCorruptedException;

/**
 * The serialized form of {@link ZonedDateTime} (its writeReplace gives one): a type byte (13 for
 * a zoned date-time), then the object's own external form; reading it gives the object back.
 */
public final class SerialProxy implements Externalizable {
    private static final long serialVersionUID = 1L;
    public static final byte ZONED_DATE_TIME = 13;

    public byte type;
    public Object object;

    /** For deserialization. */
    public SerialProxy() {
    }

    public SerialProxy(byte type, Object object) {
        this.type = type;
        this.object = object;
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        if (type != ZONED_DATE_TIME) {
            throw new InvalidClassException("Unknown serialized type " + type);
        }
        out.writeByte(type);
        ((ZonedDateTime<?>) object).writeExternal(out);
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        type = in.readByte();
        if (type != ZONED_DATE_TIME) {
            throw new StreamCorruptedException("Unknown serialized type " + type);
        }
        object = ZonedDateTime.read(in);
    }

    private Object readResolve() {
        return object;
    }
}

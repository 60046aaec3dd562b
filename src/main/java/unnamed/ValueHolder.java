package unnamed;

/**
 * Holds one value; {@link #doubleValue()} gives it as a Double when it is a number, else null (see
 * {@link ValueAccessors}).
 */
public class ValueHolder {
    public final Object value;

    public ValueHolder(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public Double doubleValue() {
        return value instanceof Number ? ((Number) value).doubleValue() : null;
    }
}

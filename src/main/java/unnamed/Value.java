package unnamed;

/**
 * A value and the {@link Data} it holds (see {@link ValueAccessKt}).
 */
public final class Value {
    public final Data data;

    public Value(Data data) {
        this.data = data;
    }

    public Data getData() {
        return data;
    }
}

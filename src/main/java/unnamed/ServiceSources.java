/*
 * Pairs a primary and a secondary source, and keeps one shared default built at class load from
 * ServiceSourceHolder; getDefault returns null when isAvailable is false.
 */
package unnamed;

public abstract class ServiceSources {
    public static final ServiceSources DEFAULT;
    public final PrimarySource first;
    public final SecondarySource second;

    static {
        DEFAULT = ServiceSourceHolder.hasDefault() ? ServiceSourceHolder.defaultSources() : null;
    }

    public ServiceSources(PrimarySource first, SecondarySource second) {
        this.first = first;
        this.second = second;
    }

    public static boolean isAvailable() {
        return DEFAULT != null;
    }

    public static ServiceSources getDefault() {
        return DEFAULT;
    }
}

package unnamed;

import java.util.Iterator;
import java.util.ServiceLoader;

/**
 * Finds the default {@link ServiceSources}: the first implementation registered as a service
 * provider (META-INF/services/unnamed.ServiceSources), if any.
 */
public final class ServiceSourceHolder {
    public static boolean hasDefault() {
        return ServiceLoader.load(ServiceSources.class).iterator().hasNext();
    }

    public static ServiceSources defaultSources() {
        Iterator<ServiceSources> it = ServiceLoader.load(ServiceSources.class).iterator();
        return it.hasNext() ? it.next() : null;
    }
}

package unnamed;

import java.time.ZoneOffset;
import java.time.chrono.ChronoLocalDate;
import java.time.chrono.ChronoLocalDateTime;

/**
 * A local date-time in any calendar system (a JDK {@link ChronoLocalDateTime}) that can be placed
 * at a fixed offset, giving a {@link ZonedBase} (see {@link ZonedDateTime#read}).
 */
public interface DateTimeBase<D extends ChronoLocalDate> extends ChronoLocalDateTime<D> {
    ZonedBase<D> atOffset(ZoneOffset offset);
}

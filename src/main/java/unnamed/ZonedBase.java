package unnamed;

import java.time.ZoneId;
import java.time.chrono.ChronoLocalDate;
import java.time.chrono.ChronoZonedDateTime;
import java.time.temporal.TemporalUnit;

/**
 * Base of a zoned date-time in any calendar system ({@link ZonedDateTime} is the one): a JDK
 * {@link ChronoZonedDateTime} whose zone changes give this type again, with the calendar system
 * (getChronoHolder) and re-resolving a local date-time in this zone (resolveLocal).
 */
public abstract class ZonedBase<D extends ChronoLocalDate> implements ChronoZonedDateTime<D> {

    @Override
    public abstract ZonedBase<D> withZoneSameLocal(ZoneId zone);

    @Override
    public abstract ZonedBase<D> withZoneSameInstant(ZoneId zone);

    public abstract boolean isUnitSupported(TemporalUnit unit);

    @Override
    public boolean isSupported(TemporalUnit unit) {
        return isUnitSupported(unit);
    }

    public ChronoHolder getChronoHolder() {
        return new ChronoHolder(new Chronology(toLocalDate().getChronology()));
    }

    /** The given local date-time in this zone, keeping this offset where it is still valid. */
    public ZonedBase<D> resolveLocal(LocalDateTimeValue<D> localDateTime) {
        return ZonedDateTime.ofLocal(localDateTime, getZone(), getOffset());
    }
}

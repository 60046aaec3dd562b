package unnamed;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.chrono.ChronoLocalDate;
import java.time.temporal.Temporal;

/**
 * The calendar system of a {@link ZonedDateTime}: the JDK chronology it wraps, making the local
 * and zoned date-times of this package in it.
 */
public final class Chronology {
    public final java.time.chrono.Chronology base;

    public Chronology(java.time.chrono.Chronology base) {
        this.base = base;
    }

    /** The same date and time of day in this calendar system. */
    public LocalDateTimeValue<?> localDateTimeOf(LocalDateTime dateTime) {
        return new LocalDateTimeValue<>(base.date(dateTime), dateTime.toLocalTime());
    }

    /** The instant and zone of a temporal, as a zoned date-time in this calendar system. */
    public ZonedBase<?> zonedDateTime(Temporal temporal) {
        return ZonedDateTime.ofInstant(this, Instant.from(temporal), ZoneId.from(temporal));
    }

    /** The temporal as a zoned date-time of this calendar system; ClassCastException if it is not one. */
    @SuppressWarnings("unchecked")
    public <D extends ChronoLocalDate> ZonedBase<D> ensureZoned(Temporal temporal) {
        ZonedBase<D> other = (ZonedBase<D>) temporal;
        if (!base.equals(other.getChronology())) {
            throw new ClassCastException("Chronology mismatch, required: " + base.getId()
                    + ", actual: " + other.getChronology().getId());
        }
        return other;
    }
}

/*
 * Pairs a non-null ChronoLocalDate with a LocalTime and implements the temporal operations by
 * routing each ChronoField or ChronoUnit to one half. Time-based ones go to the time and all
 * others go to the date. Time arithmetic carries whole days into the date using floor division.
 * Fields and units of other types are delegated to their own adjustInto, addTo, getFrom or
 * between. Values are immutable, and every change builds a new instance.
 */
package unnamed;

import java.io.Serializable;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.chrono.ChronoLocalDate;
import java.time.temporal.ChronoField;
import java.time.temporal.ChronoUnit;
import java.time.temporal.Temporal;
import java.time.temporal.TemporalField;
import java.time.temporal.TemporalUnit;
import java.util.Objects;

/**
 * A date in any calendar system and a time of day: the local date-time a {@link ZonedDateTime}
 * holds. Time fields and units act on the time, rolling over into the date; the rest act on the
 * date.
 */
public final class LocalDateTimeValue<D extends ChronoLocalDate> implements DateTimeBase<D>, Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Nanoseconds in a 24-hour day (86,400 s times 10^9). It is the modulus for splitting a
     * nano-of-day total into whole days and a time.
     */
    private static final long NANOS_PER_DAY = 86_400_000_000_000L;

    public final D date;
    public final LocalTime time;

    public LocalDateTimeValue(D date, LocalTime time) {
        this.date = Objects.requireNonNull(date, "date");
        this.time = Objects.requireNonNull(time, "time");
    }

    @Override
    public D toLocalDate() {
        return date;
    }

    @Override
    public LocalTime toLocalTime() {
        return time;
    }

    @Override
    public boolean isSupported(TemporalField field) {
        if (field instanceof ChronoField) {
            // Instant and offset ChronoFields are neither date- nor time-based, so they count as
            // unsupported. A null field returns false.
            return field.isDateBased() || field.isTimeBased();
        }
        return field != null && field.isSupportedBy(this);
    }

    @Override
    public long getLong(TemporalField field) {
        if (field instanceof ChronoField) {
            return field.isTimeBased() ? time.getLong(field) : date.getLong(field);
        }
        return field.getFrom(this);
    }

    @Override
    @SuppressWarnings("unchecked")
    public LocalDateTimeValue<D> with(TemporalField field, long newValue) {
        if (field instanceof ChronoField) {
            if (field.isTimeBased()) {
                return new LocalDateTimeValue<>(date, time.with(field, newValue));
            }
            return new LocalDateTimeValue<>((D) date.with(field, newValue), time);
        }
        return field.adjustInto(this, newValue);
    }

    @Override
    @SuppressWarnings("unchecked")
    public LocalDateTimeValue<D> plus(long amountToAdd, TemporalUnit unit) {
        if (unit instanceof ChronoUnit) {
            if (unit.isTimeBased()) {
                // Worked example: 23:00 plus 2 HOURS gives amount 2h and days 0, so nanos is 25h;
                // floorDiv adds 1 day and floorMod leaves 01:00. At 01:00 minus 2 HOURS, nanos is
                // -1h, so floorDiv gives -1 day and floorMod gives 23:00. Floor division, rather
                // than truncation, keeps the time in range for negative totals. A multiple too
                // large for Duration throws ArithmeticException.
                Duration amount = unit.getDuration().multipliedBy(amountToAdd);
                long days = amount.toDays();
                long nanos = time.toNanoOfDay() + amount.minusDays(days).toNanos();
                days += Math.floorDiv(nanos, NANOS_PER_DAY);
                return new LocalDateTimeValue<>((D) date.plus(days, ChronoUnit.DAYS),
                        LocalTime.ofNanoOfDay(Math.floorMod(nanos, NANOS_PER_DAY)));
            }
            return new LocalDateTimeValue<>((D) date.plus(amountToAdd, unit), time);
        }
        return unit.addTo(this, amountToAdd);
    }

    public LocalDateTimeValue<D> plusSeconds(long seconds) {
        return plus(seconds, ChronoUnit.SECONDS);
    }

    @Override
    public long until(Temporal endExclusive, TemporalUnit unit) {
        // The end is first converted to an ISO LocalDateTime, which throws if it lacks date or
        // time fields.
        LocalDateTime end = LocalDateTime.from(endExclusive);
        if (unit instanceof ChronoUnit) {
            if (unit.isTimeBased()) {
                // Time units measure the exact span, whole days plus the nano-of-day difference,
                // and truncate by the unit's length, so 90 minutes measured in HOURS gives 1.
                Duration between = Duration.ofDays(end.toLocalDate().toEpochDay() - date.toEpochDay())
                        .plusNanos(end.toLocalTime().toNanoOfDay() - time.toNanoOfDay());
                return between.dividedBy(unit.getDuration());
            }
            ChronoLocalDate endDate = date.getChronology().date(end);
            // For date units, a day counts only once the end time reaches the start time. From day
            // 10 at 12:00 to day 12 at 08:00, the end date moves back to day 11, giving 1 in DAYS.
            // The mirror step handles spans that run backwards.
            if (endDate.isAfter(date) && end.toLocalTime().isBefore(time)) {
                endDate = endDate.minus(1, ChronoUnit.DAYS);
            } else if (endDate.isBefore(date) && end.toLocalTime().isAfter(time)) {
                endDate = endDate.plus(1, ChronoUnit.DAYS);
            }
            return date.until(endDate, unit);
        }
        return unit.between(this, endExclusive);
    }

    @Override
    public ZonedBase<D> atZone(ZoneId zone) {
        return ZonedDateTime.ofLocal(this, zone, null);
    }

    @Override
    public ZonedBase<D> atOffset(ZoneOffset offset) {
        return new ZonedDateTime<>(this, offset, offset);
    }

    @Override
    public boolean equals(Object o) {
        // Equal only to another value with an equal date and an equal time. The chronology is
        // compared through the dates' own equals.
        return o instanceof LocalDateTimeValue<?> other && date.equals(other.date) && time.equals(other.time);
    }

    @Override
    public int hashCode() {
        return date.hashCode() ^ time.hashCode();
    }

    @Override
    public String toString() {
        return date.toString() + 'T' + time.toString();
    }
}

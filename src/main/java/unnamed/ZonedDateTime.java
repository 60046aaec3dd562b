package unnamed;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.chrono.ChronoLocalDate;
import java.time.temporal.ChronoField;
import java.time.temporal.ChronoUnit;
import java.time.temporal.Temporal;
import java.time.temporal.TemporalField;
import java.time.temporal.TemporalUnit;
import java.time.zone.ZoneOffsetTransition;
import java.time.zone.ZoneRules;
import java.util.List;
import java.util.Objects;

/**
 * Immutable pairing of a local date-time with the offset and zone it was resolved in; all three
 * are required non-null.
 */
public final class ZonedDateTime<D extends ChronoLocalDate> extends ZonedBase<D> implements Serializable {

    private static final long serialVersionUID = -5261813987200935591L;
    /**
     * The local date-time.
     */
    private final LocalDateTimeValue<D> dateTime;
    /**
     * The offset from UTC/GMT.
     */
    private final ZoneOffset offset;
    /**
     * The time-zone.
     */
    private final ZoneId zone;

    /**
     * Constructor.
     *
     * @param dateTime  the date-time, validated as not null
     * @param offset  the zone offset, validated as not null
     * @param zone  the time-zone, validated as not null
     */
    public ZonedDateTime(LocalDateTimeValue<D> dateTime, ZoneOffset offset, ZoneId zone) {
        this.dateTime = Objects.requireNonNull(dateTime, "dateTime");
        this.offset = Objects.requireNonNull(offset, "offset");
        this.zone = Objects.requireNonNull(zone, "zone");
    }

    /**
     * <p>Rejects direct deserialization; instances are read through the serialization delegate.</p>
     *
     * @see Serializable
     */
    private Object readResolve() throws ObjectStreamException {
        // Any stream that names this class directly instead of the delegate is rejected, so
        // instances are only rebuilt through read().
        throw new InvalidObjectException("Deserialization via serialization delegate");
    }

    /**
     * <p>Replaces this instance with its serialization delegate.</p>
     *
     * @see Serializable
     * @see SerialProxy
     */
    private Object writeReplace() {
        return new SerialProxy((byte) 13, this);
    }

    /**
     * Must read the three objects in exactly the order writeExternal writes them: date-time,
     * offset, zone.
     */
    public static ZonedBase<?> read(ObjectInput in) throws IOException, ClassNotFoundException {
        DateTimeBase<?> ldt = (DateTimeBase<?>) in.readObject();
        ZoneOffset offset = (ZoneOffset) in.readObject();
        ZoneId zone = (ZoneId) in.readObject();
        return ldt.atOffset(offset).withZoneSameLocal(zone);
    }

    /**
     * Returns a zoned date-time from a local date-time using the preferred offset if possible.
     * <p>
     * The zone ID is used to determine the offset which is usually simply the offset of
     * the first matching valid offset from the zone rules.
     * However, if a {@code preferredOffset} is specified and it is one of the valid
     * offsets for the local date-time then it is used instead to allow disambiguation
     * of local date-times which would otherwise be ambiguous.
     * <p>
     * In a gap, the local date-time is moved forward by the length of the transition
     * and the offset after the transition is used.
     *
     * @param localDateTime  the local date-time to use, not null
     * @param zone  the time-zone to use, not null
     * @param preferredOffset  the zone offset, null if no preference
     * @return the zoned date-time, not null
     */
    public static <R extends ChronoLocalDate> ZonedBase<R> ofLocal(
            LocalDateTimeValue<R> localDateTime,
            ZoneId zone,
            ZoneOffset preferredOffset) {
        Objects.requireNonNull(localDateTime, "localDateTime");
        Objects.requireNonNull(zone, "zone");

        // A fixed-offset zone has one offset, so no rules lookup, gap or overlap handling is
        // needed.
        if (zone instanceof ZoneOffset offset) {
            return new ZonedDateTime<>(localDateTime, offset, zone);
        }

        ZoneRules rules = zone.getRules();

        LocalDateTime seconds = LocalDateTime.from(localDateTime);

        // One valid offset is the normal case, none means the local time falls in a gap, and more
        // than one means an overlap.
        List<ZoneOffset> offsets = rules.getValidOffsets(seconds);
        ZoneOffset offset;
        if (offsets.size() == 1) {
            offset = offsets.get(0);
        } else if (offsets.size() == 0) {
            ZoneOffsetTransition trans = rules.getTransition(seconds);
            // The time is shifted by the gap length, so 02:30 in a one-hour gap becomes 03:30 at
            // the offset after the transition.
            localDateTime = localDateTime.plusSeconds(trans.getDuration().getSeconds());
            offset = trans.getOffsetAfter();
        } else {
            if (preferredOffset != null && offsets.contains(preferredOffset)) {
                offset = preferredOffset;
            } else {
                // In an overlap with no usable preference, the first listed offset is taken.
                offset = offsets.get(0);
            }
        }
        Objects.requireNonNull(offset, "offset");
        return new ZonedDateTime<>(localDateTime, offset, zone);
    }

    /**
     * Returns a zoned date-time from an instant.
     * <p>
     * This creates a zoned date-time matching the input instant.
     *
     * @param chronology  the chronology used to build the local date-time, not null
     * @param instant  the instant to create the date-time from, not null
     * @param zone  the time-zone, not null
     * @return the zoned date-time, not null
     */
    @SuppressWarnings("unchecked")
    public static <R extends ChronoLocalDate> ZonedDateTime<R> ofInstant(Chronology chronology, Instant instant, ZoneId zone) {
        // An instant maps to exactly one offset, so no gap or overlap choice arises here.
        ZoneOffset offset = zone.getRules().getOffset(instant);
        Objects.requireNonNull(offset, "offset");
        // Unchecked: the caller's chronology must produce dates of type R, or a later use fails
        // with ClassCastException.
        LocalDateTimeValue<R> ldt = (LocalDateTimeValue<R>)
                chronology.localDateTimeOf(LocalDateTime.ofEpochSecond(instant.getEpochSecond(), instant.getNano(), offset));
        return new ZonedDateTime<>(ldt, offset, zone);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o instanceof ZonedBase<?> ztd) {
            // Equal whenever compareTo returns 0, so a different ZonedBase implementation can also
            // be equal.
            return compareTo(ztd) == 0;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The zone hash is rotated so that when the zone is the offset itself, the two hashes do
        // not XOR to zero.
        return toLocalDateTime().hashCode() ^ getOffset().hashCode() ^ Integer.rotateLeft(getZone().hashCode(), 3);
    }

    @Override
    public boolean isSupported(TemporalField field) {
        return field instanceof ChronoField || (field != null && field.isSupportedBy(this));
    }

    @Override
    public String toString() {
        String str = toLocalDateTime().toString() + getOffset().toString();
        // Reference comparison: the bracketed zone is left out only when the zone is the very
        // offset object, as with fixed-offset zones, giving plain "+01:00".
        if (getOffset() != getZone()) {
            str += '[' + getZone().toString() + ']';
        }
        return str;
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeObject(dateTime);
        out.writeObject(offset);
        out.writeObject(zone);
    }

    @Override
    public boolean isUnitSupported(TemporalUnit unit) {
        if (unit instanceof ChronoUnit) {
            return unit.isDateBased() || unit.isTimeBased();
        }
        return unit != null && unit.isSupportedBy(this);
    }

    @Override
    public ZonedBase<D> withZoneSameLocal(ZoneId zone) {
        // The current offset is passed as the preference so an overlap keeps it while it stays
        // valid.
        return ofLocal(dateTime, zone, offset);
    }

    @Override
    public ZonedBase<D> with(TemporalField field, long newValue) {
        if (field instanceof ChronoField chrono) {
            return switch (chrono) {
                // The instant is moved by the difference in seconds, so the zone's rules pick the
                // resulting offset.
                case INSTANT_SECONDS -> plus(newValue - toEpochSecond(), ChronoUnit.SECONDS);
                case OFFSET_SECONDS -> {
                    // Out-of-range values are rejected before use; the local time is read at the
                    // new offset, then re-resolved in this zone.
                    ZoneOffset offset = ZoneOffset.ofTotalSeconds(chrono.checkValidIntValue(newValue));
                    yield this.resolveInstant(this.dateTime.toInstant(offset), this.zone);
                }
                // Other fields change the local date-time, and it is re-resolved keeping the
                // current offset as the preference.
                default -> ZonedDateTime.ofLocal(this.dateTime.with(field, newValue), zone, offset);
            };
        }
        return this.getChronoHolder().getChronology().ensureZoned(field.adjustInto(this, newValue));
    }

    @Override
    public ZonedBase<D> withZoneSameInstant(ZoneId zone) {
        Objects.requireNonNull(zone, "zone");
        // The same zone returns this unchanged.
        return this.zone.equals(zone) ? this : resolveInstant(this.dateTime.toInstant(this.offset), zone);
    }

    @Override
    public ZoneId getZone() {
        return zone;
    }

    @Override
    public long until(Temporal endTemporal, TemporalUnit unit) {
        Chronology chronology = this.getChronoHolder().getChronology();
        ZonedBase<?> endZonedDateTime = chronology.zonedDateTime(endTemporal);
        if (unit instanceof ChronoUnit) {
            // Both ends are put on this offset so local units are counted on one common offset.
            endZonedDateTime = endZonedDateTime.withZoneSameInstant(offset);
            return dateTime.until(endZonedDateTime.toLocalDateTime(), unit);
        }
        return unit.between(this, endZonedDateTime);
    }

    @Override
    public ZoneOffset getOffset() {
        return offset;
    }

    public final ZonedDateTime<D> resolveInstant(Instant instant, ZoneId zone) {
        return ZonedDateTime.ofInstant(this.getChronoHolder().getChronology(), instant, zone);
    }

    @Override
    public ZonedBase<D> withEarlierOffsetAtOverlap() {
        // Only a transition that is an overlap changes the result; otherwise this is returned.
        ZoneOffsetTransition trans = this.getZone().getRules().getTransition(LocalDateTime.from(this));
        if (trans != null && trans.isOverlap()) {
            ZoneOffset earlierOffset = trans.getOffsetBefore();
            if (!earlierOffset.equals(offset)) {
                return new ZonedDateTime<>(dateTime, earlierOffset, zone);
            }
        }
        return this;
    }

    @Override
    public ZonedBase<D> withLaterOffsetAtOverlap() {
        ZoneOffsetTransition trans = this.getZone().getRules().getTransition(LocalDateTime.from(this));
        if (trans != null) {
            ZoneOffset laterOffset = trans.getOffsetAfter();
            if (!laterOffset.equals(getOffset())) {
                return new ZonedDateTime<>(dateTime, laterOffset, zone);
            }
        }
        return this;
    }

    @Override
    public DateTimeBase<D> toLocalDateTime() {
        return dateTime;
    }

    @Override
    public ZonedBase<D> plus(long amountToAdd, TemporalUnit unit) {
        if (unit instanceof ChronoUnit) {
            return this.resolveLocal(dateTime.plus(amountToAdd, unit));
        }
        return this.getChronoHolder().getChronology().ensureZoned(unit.addTo(this, amountToAdd));
    }
}

package unnamed;

/**
 * Gives the {@link Chronology} (calendar system) of a {@link ZonedBase}.
 */
public final class ChronoHolder {
    public final Chronology chronology;

    public ChronoHolder(Chronology chronology) {
        this.chronology = chronology;
    }

    public Chronology getChronology() {
        return chronology;
    }
}

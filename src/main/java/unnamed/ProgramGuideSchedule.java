package unnamed;

/**
 * One programme cell of the programme guide (EpgFragment): the programme and the row (channel
 * index) it sits in.
 */
public class ProgramGuideSchedule<T> {

    private final T program;
    private final int channelIndex;

    public ProgramGuideSchedule(T program, int channelIndex) {
        this.program = program;
        this.channelIndex = channelIndex;
    }

    public T getProgram() {
        return program;
    }

    public int getChannelIndex() {
        return channelIndex;
    }

    @Override
    public String toString() {
        return "ProgramGuideSchedule{channelIndex=" + channelIndex + ", program=" + program + "}";
    }
}

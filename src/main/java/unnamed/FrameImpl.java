package unnamed;

/**
 * The {@link Frame} a {@link FrameSpec} makes: the parent context, the base viewport and the spec.
 */
public class FrameImpl implements Frame {
    public final RenderContext parent;
    public final Viewport base;
    public final FrameSpec spec;

    public FrameImpl(RenderContext parent, Viewport base, FrameSpec spec) {
        this.parent = parent;
        this.base = base;
        this.spec = spec;
    }
}

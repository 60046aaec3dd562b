package unnamed;

/**
 * Makes a {@link Frame} for a render context, scope and viewport (see {@link FrameSpec}).
 */
public interface SpecFactory {
    Frame create(RenderContext parent, RenderScope scope, Viewport base);
}

/*
 * Holds a frame's settings (a name, two nodes, a configuration and an enabled flag) in final
 * fields and acts as the factory that builds frames from them. Each created frame receives this
 * spec itself, so these values reach the frame through the spec.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;

public class FrameSpec implements SpecFactory {

    public final String name;

    public final Node first, second;

    public final Settings config;

    public final boolean enabled;

    public FrameSpec(String name, Node first, Node second, Settings config, boolean enabled) {
        this.name = name;
        this.first = first;
        this.second = second;
        this.config = config;
        this.enabled = enabled;
    }

    @Override
    @NotNull public Frame create(RenderContext parent, RenderScope scope, Viewport base) {
        // The scope argument is not passed on; only the parent context, the base viewport and this
        // spec reach the new frame.
        return new FrameImpl(parent, base, this);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public Node getSecond() {
        return second;
    }

    public String getName() {
        return name;
    }

    public Settings getConfig() {
        return config;
    }

    public Node getFirst() {
        return first;
    }
}

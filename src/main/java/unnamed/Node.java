package unnamed;

/**
 * A node; a {@link FrameSpec} holds two of them (first and second).
 */
public class Node {
}

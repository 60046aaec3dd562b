/*
 * Declares a closeable tracer that starts labelled spans under a trace id and can be named,
 * checked and flushed.
 */
package unnamed;

import java.io.Closeable;
import java.util.UUID;

public interface Tracer extends Closeable {
  /**
   * Implementations may reject arguments by throwing IllegalArgumentException.
   */
  Span startSpan(String label, UUID traceId, SpanContext sideEffectId, SpanOptions options) throws IllegalArgumentException;

  void setName(String value);

  boolean isEnabled();

  void flush();
}

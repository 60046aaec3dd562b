package unnamed;

import java.io.IOException;

/**
 * An interface for creating codec.
 */
public interface CodecFactory {

  /**
   * Creates an adapter for the named codec; failures surface as IOException.
   */
  CodecAdapter createByCodecName(String codecName) throws IOException;
}

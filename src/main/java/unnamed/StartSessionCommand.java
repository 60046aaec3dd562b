/*
 * Command whose getType returns the constant "startSession".
 */
package unnamed;

/**
 * The Startsession command
 */
public class StartSessionCommand extends Command {

  public static final String START_SESSION_TYPE = "startSession";

  @Override
  public String getType() {
    return START_SESSION_TYPE;
  }
}

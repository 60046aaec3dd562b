package unnamed;

/**
 * Formatter for strings to make their first character an uppercase.
 *
 * <p>For example:
 * <ul><li>"word" => "Word"</li>
 *     <li>"randomCamelCaseWord" => "RandomCamelCaseWord"</li>
 * </ul>
 */
public  class Capitalizer implements Formatter {
  @Override
  public String capitalize(Object src, String str, Object dest) {
    // Null and empty input is returned unchanged, so c[0] below always exists.
    if ((str == null) || (str.length() == 0)) {
      return str;
    }
    char[] c = str.toCharArray();
    // Only the first character changes; "word" becomes "Word".
    c[0] = Character.toUpperCase(c[0]);
    return new String(c);
  }
}

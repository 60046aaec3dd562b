/*
 * Declares the contract of a character-level JSON reader. It covers moving through input (next,
 * peekChar, skipWhitespace, nextToken) and reading values as numbers, strings, symbols or enums.
 * It also covers scanning arrays and objects into a JsonContainer and holding locale, time zone
 * and feature settings. Only signatures are given, with no default methods, so every
 * implementation must supply all of them.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Locale;
import java.util.TimeZone;

public interface JsonScanner {
    /**
     * EOI is 0 and the two not-found codes are negative, so none of them collides with the TOKEN_
     * codes, which take the values 1 through 5.
     */
    int EOI = 0;
    char EOI_CHAR = '\u001a';
    int NOT_FOUND = -1;
    int NOT_MATCH = -2;
    int TOKEN_COLON_VALUE = 2;
    int TOKEN_COMMA_VALUE = 4;
    int TOKEN_LBRACE_VALUE = 5;
    int TOKEN_NUMBER_VALUE = 1;
    int TOKEN_STRING_VALUE = 3;

    void close();

    BigDecimal decimalValue();

    Locale getLocale();

    String getNumber();

    String getString();

    TimeZone getTimeZone();

    int getToken();

    boolean isEnabled(int feature);

    char next();

    char peekChar();

    BigDecimal scanDecimalValue(char c);

    String scanFieldStringKey(SymbolTable symbolTable);

    String scanFieldStringValue(char c);

    String scanFieldValue(SymbolTable symbolTable, char c);

    boolean scanArray(JsonContainer jsonContainer);

    boolean isBlankInput();

    boolean isEOF();

    boolean isMatch(char c);

    void nextToken();

    void resetStringBuffer();

    void scanNextChar();

    void scanNull();

    void scanObject(JsonContainer jsonContainer, boolean enabled);

    void setTokenType(int tokenType);

    Number scanNumberValue(boolean flag);

    String scanIdentifier();

    long scanLong();

    float scanFloat();

    double scanDouble(char c);

    int scanInt();

    void setLocale(Locale locale);

    void setTimeZone(TimeZone timeZone);

    String scanString(SymbolTable symbolTable, char c);

    void scanStringArray(Collection<String> collection, char c);

    String scanSymbol(SymbolTable symbolTable);

    void setFeature(int feature);

    Number numberValue();

    Enum<?> scanEnum(Class<?> cls, SymbolTable symbolTable, char c);

    int getFeatures();

    int scanIntValue(char c);

    float scanFloatValue(char c);

    long scanLongValue(char c);

    void skipWhitespace();

    int getTokenPosition();

    String stringValue();

    void scanHexValue();

    byte[] getBytesValue();
}

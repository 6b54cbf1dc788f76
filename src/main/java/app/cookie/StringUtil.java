package app.cookie;

/**
 * String helpers for typed input: address normalization and the 对数 (digit pair) test.
 */
public class StringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /**
     * True when the number holds the pair: both digits, at two different places (so the pair
     * "11" needs two 1s). "16XX" holds the pair 1,6.
     */
    public static boolean isDuiShu(String number, char first, char second) {
        int i = number.indexOf(first);
        return i >= 0 && (first == second ? number.indexOf(second, i + 1) : number.indexOf(second)) >= 0;
    }

    /**
     * An address as typed with an input method: full-width characters become ASCII, the
     * ideographic full stop becomes ".", and blanks are dropped. "ｗｗｗ。ａ．com " gives "www.a.com".
     */
    public static String normalize(String s) {
        StringBuilder out = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c >= '\uFF01' && c <= '\uFF5E') {
                c = (char) (c - 0xFEE0);
            } else if (c == '\u3002') {
                c = '.';
            }
            if (!Character.isWhitespace(c) && c != '\u3000') {
                out.append(c);
            }
        }
        return out.toString();
    }
}

package strings;

public final class StringUtils {
    private StringUtils() {}

    /**
     * The Integer that the text holds (an optional sign and decimal digits), or null when it holds none.
     */
    public static Integer toNumber(String text) {
        try {
            return Integer.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}

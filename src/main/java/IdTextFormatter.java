/** Fills a text's one placeholder, %d, with a value. */
public final class IdTextFormatter {
    public static String format(int value, int id) {
        String text = Strings.get(id);
        int at = text.indexOf("%d");
        return text.substring(0, at) + value + text.substring(at + 2);
    }
}

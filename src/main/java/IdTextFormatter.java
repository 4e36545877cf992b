/** Fills a text's one placeholder, %d, with a value. */
public final class IdTextFormatter {
    public static String format(int value, int id) {
        String text = Strings.get(id);
        int at = text.indexOf("%d");
        return new StringBuffer().append(text.substring(0, at)).append(value).append(text.substring(at + 2)).toString();
    }
}

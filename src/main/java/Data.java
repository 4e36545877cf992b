/*
 * Turns a text resource into named integer tables. lines() reads the whole stream, decodes it as
 * UTF-8, splits it on newlines, trims each line and drops blank and #-lines. read() walks those
 * lines: each "@" line opens a table, each other line becomes an int[] through row(), and the
 * collected rows are stored under the table's name when the next "@" line or the end is reached.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Reads the game's plain text data resources. A line "@name" starts a table; each following line
 * is one row of whitespace-separated integers. Lines starting with # are comments.
 */
public final class Data {

    /** The resource's lines, read as UTF-8. */
    public static Vector lines(String name) {
        Vector lines = new Vector();
        try {
            InputStream in = Data.class.getResourceAsStream(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            String text = new String(out.toByteArray(), "UTF-8");
            for (int start = 0, end; start < text.length(); start = end + 1) {
                // A last line with no newline still ends at the text's end, and trim also drops a
                // '\r' left by CRLF endings.
                if ((end = text.indexOf('\n', start)) < 0) {
                    end = text.length();
                }
                String line = text.substring(start, end).trim();
                if (line.length() > 0 && line.charAt(0) != '#') {
                    lines.addElement(line);
                }
            }
        } catch (java.io.IOException e) {
            // A read or decoding failure becomes an unchecked exception whose message is the
            // resource name.
            throw new RuntimeException(name);
        }
        return lines;
    }

    /** The integers of one line. */
    public static int[] row(String line) {
        Vector values = new Vector();
        for (int start = 0, end; start < line.length(); start = end + 1) {
            // Splits on single spaces, so "3  -4" gives the pieces "3", "" and "-4", and the empty
            // one is skipped below, giving {3, -4}.
            if ((end = line.indexOf(' ', start)) < 0) {
                end = line.length();
            }
            if (end > start) {
                values.addElement(line.substring(start, end));
            }
        }
        int[] row = new int[values.size()];
        for (int i = 0; i < row.length; i++) {
            row[i] = Integer.parseInt((String) values.elementAt(i));
        }
        return row;
    }

    /** Every table of the resource, by name, as int[][]. */
    public static Hashtable read(String name) {
        Hashtable tables = new Hashtable();
        Vector lines = lines(name);
        Vector rows = null;
        String table = null;
        // Runs one step past the end with a sentinel "@" so the last table is stored the same way
        // as one closed by a following header. For example, "@a", "1 2", "@b" gives a = {{1, 2}}
        // and b = {}.
        for (int i = 0; i <= lines.size(); i++) {
            String line = i < lines.size() ? (String) lines.elementAt(i) : "@";
            if (line.charAt(0) == '@') {
                if (table != null) {
                    // A header with no rows stores a zero-length array, and a repeated name
                    // replaces the earlier table.
                    int[][] values = new int[rows.size()][];
                    rows.copyInto(values);
                    tables.put(table, values);
                }
                rows = new Vector();
                table = line.substring(1);
            } else {
                rows.addElement(row(line));
            }
        }
        return tables;
    }
}

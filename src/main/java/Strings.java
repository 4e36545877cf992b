import java.util.Hashtable;
import java.util.Vector;

/**
 * The game's texts by id, bank << 16 | index, read from /strings.txt ("id text" lines). Texts
 * built at run time are registered under ids of their own; those registered with keep false go
 * when the screen is reset.
 */
public final class Strings {
    private static Hashtable texts = new Hashtable();
    private static Vector temporary = new Vector();
    private static int nextId = 200 << 16;

    public static void load() {
        Vector lines = Data.lines("/strings.txt");
        for (int i = 0; i < lines.size(); i++) {
            String line = (String) lines.elementAt(i);
            int space = line.indexOf(' ');
            texts.put(new Integer(Integer.parseInt(line.substring(0, space))), line.substring(space + 1));
        }
    }

    public static String get(int id) {
        return (String) texts.get(new Integer(id));
    }

    /** The id of a text already in the table, else the text registered until the next reset. */
    public static int idOf(String text) {
        for (java.util.Enumeration e = texts.keys(); e.hasMoreElements(); ) {
            Integer id = (Integer) e.nextElement();
            if (texts.get(id).equals(text)) {
                return id.intValue();
            }
        }
        return register(text, false);
    }

    public static int register(String text, boolean keep) {
        Integer id = new Integer(nextId++);
        texts.put(id, text);
        if (!keep) {
            temporary.addElement(id);
        }
        return id.intValue();
    }

    /** Drops the texts registered with keep false. */
    public static void releaseTemporary() {
        for (int i = 0; i < temporary.size(); i++) {
            texts.remove(temporary.elementAt(i));
        }
        temporary.removeAllElements();
    }

    /** The game ships one language. */
    public static String translate(String text) {
        return text;
    }
}

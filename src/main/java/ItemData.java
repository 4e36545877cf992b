import java.util.Hashtable;

/**
 * The game's tables, read from /items.txt. table[type]: [0],[1] footprint, [4] sprite, [17]
 * category, [22] cells, [24],[25] extra-layer offset or -9999. unitStats[entry]: [0] build time
 * in hundredths, [1] name, [2] sprite, [3] frame, [4] price, [5..8] the four stats. itemStats
 * [entry]: [0] build time, [1] name, [2] sprite, [3] frame, [4] description. formations[i]: [2]
 * icon sprite, [5..8] the sizes of the four groups. quantityRanges[item]: base, largest change.
 */
public final class ItemData {
    public static int[][] table;
    public static int[][] unitStats;
    public static int[][] itemStats;
    public static int[][] formations;
    public static int[][] quantityRanges;
    public static int[][] levelsA;
    public static int[][] levelsB;

    public static void load() {
        Hashtable t = Data.read("/items.txt");
        table = (int[][]) t.get("table");
        unitStats = (int[][]) t.get("unitStats");
        itemStats = (int[][]) t.get("itemStats");
        formations = (int[][]) t.get("formations");
        quantityRanges = (int[][]) t.get("quantityRanges");
        levelsA = (int[][]) t.get("levelsA");
        levelsB = (int[][]) t.get("levelsB");
        GameState.levelCount = ((int[][]) t.get("levels"))[0][0];
        GameState.levelScores = new int[GameState.levelCount];
        GameState.quantities = new int[itemStats.length];
        // One piece id per footprint cell of each type, from 1.
        Inventory.frameBases = new int[table.length];
        int next = 1;
        for (int type = 0; type < table.length; type++) {
            Inventory.frameBases[type] = next;
            next += table[type][0] * table[type][1];
        }
        MapGrid.unitTypeOf = new byte[next];
        for (int type = 0; type < table.length; type++) {
            for (int piece = 0; piece < table[type][0] * table[type][1]; piece++) {
                MapGrid.unitTypeOf[Inventory.frameBases[type] + piece] = (byte) type;
            }
        }
    }
}

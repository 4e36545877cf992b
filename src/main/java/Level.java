/*
 * Reads /level<n>.txt into the shared tables Hashtable, then copies its named tables into the
 * static fields of MapGrid, SlotTable, EntityTable, Monsters, MapRenderer, GameState, Army,
 * ItemIcons and Inventory. ItemData.load must have run first, because SlotTable.slotCount is sized
 * from ItemData.table. Each call replaces the previous level's state.
 */
import java.util.Hashtable;

/**
 * Loads a level from /level<n>.txt: the map, its objects (placed with SlotTable.placeUnit), the
 * people, the HUD, the army and item strips and the inventory. unitCodes lists who is drawn: 1
 * the player, 100 + i monster i, 200 + i hero i, 0 nobody.
 */
public final class Level {
    public static int[] unitCodes;
    public static int unitCount;

    private static Hashtable tables;

    /**
     * A name missing from the file gives null, so the indexing in load would throw.
     */
    private static int[][] table(String name) {
        return (int[][]) tables.get(name);
    }

    /**
     * Keeps the low 8 bits of each value, so 200 becomes -56.
     */
    private static byte[] bytes(int[] row) {
        byte[] b = new byte[row.length];
        for (int i = 0; i < row.length; i++) {
            b[i] = (byte) row[i];
        }
        return b;
    }

    /**
     * Any nonzero value counts as set, so {0, 3, 1} gives {false, true, true}.
     */
    private static boolean[] flags(int[] row) {
        boolean[] b = new boolean[row.length];
        for (int i = 0; i < row.length; i++) {
            b[i] = row[i] != 0;
        }
        return b;
    }

    public static void load(int n) {
        // For n = 2 the path is "/level2.txt".
        tables = Data.read(new StringBuffer().append("/level").append(n).append(".txt").toString());
        MapGrid.mapWidth = table("map")[0][0];
        MapGrid.mapHeight = table("map")[0][1];
        MapGrid.regions = table("regions");
        MapGrid.regionCount = MapGrid.regions.length;
        MapGrid.terrain = table("terrain");
        MapGrid.overlay = table("overlay");
        MapGrid.decor = table("decor");
        MapGrid.extra = table("extra");
        MapGrid.open = table("open");
        MapGrid.revealed = table("revealed");
        // -1 means nothing selected, so no selection or view limit carries over from the previous
        // level.
        MapGrid.originX = MapGrid.originY = 0;
        MapGrid.selectedX = MapGrid.selectedY = -1;
        GameState.viewMaxX = GameState.viewMaxY = -1;
        GameState.selectedSlot = -1;

        // Fresh slot tables must exist before placeUnit runs, so objects of an earlier level are
        // gone: 8 rows of 100 slots, matching the 100 slots MapGrid.slotAt scans.
        SlotTable.slotData = new byte[8][100];
        SlotTable.slotCount = new byte[ItemData.table.length];
        SlotTable.totalByType = new byte[32];
        SlotTable.activeByType = new byte[32];
        int[][] objects = table("objects");
        for (int i = 0; i < objects.length; i++) {
            // Columns 0 to 3 of each objects row go straight to placeUnit.
            SlotTable.placeUnit(objects[i][0], objects[i][1], objects[i][2], objects[i][3], -1);
        }

        int[][] people = table("entities");
        // Values are narrowed to short; more than 35 people or 26 columns would throw
        // ArrayIndexOutOfBoundsException.
        EntityTable.records = new short[35][26];
        for (int i = 0; i < people.length; i++) {
            for (int j = 0; j < people[i].length; j++) {
                EntityTable.records[i][j] = (short) people[i][j];
            }
        }
        unitCodes = table("units")[0];
        unitCount = unitCodes.length;
        Monsters.monsterTable = table("monsters");
        Monsters.heroTable = table("heroes");
        // Sized 35 to match the entity records.
        MapRenderer.pendingUnits = new int[35];
        MapRenderer.pendingScreenX = new int[35];
        MapRenderer.pendingScreenY = new int[35];
        MapRenderer.pendingTileX = new int[35];
        MapRenderer.pendingTileY = new int[35];

        // Row 0 of topbar is read column by column; only the fourth counter comes from the file.
        int[] bar = table("topbar")[0];
        GameState.gold = bar[0];
        GameState.barX = bar[1];
        GameState.changeAmount = bar[2];
        GameState.bonusValue = bar[3];
        GameState.rightMargin = bar[4];
        GameState.counters[3] = bar[5];
        GameState.hpCurrent = bar[6];
        GameState.hpMax = bar[7];
        GameState.turnCount = bar[8];
        GameState.turn = bar[9];
        // Row 0 of party holds the slots and row 1 the frames.
        GameState.partySlots = table("party")[0];
        GameState.partyFrames = table("party")[1];
        GameState.cursorX = table("cursor")[0][0];
        GameState.cursorY = table("cursor")[0][1];
        // The info panel hangs under the top bar.
        GameState.panelX = 10;
        GameState.panelRight = Draw.screenWidth - 44;
        GameState.panelPercent = 0;
        GameState.panelBottom = Draw.spriteHeight(354) + 4;
        // Two font-1 lines high and wrapped (mode 0); the style is top-left anchored, white
        // (16777215 is 0xFFFFFF) with a black shadow.
        GameState.infoLabel = new Label(Draw.screenWidth - 34, Draw.fontHeight(1) * 2, 0);
        GameState.infoLabel.setText(Strings.get(table("info")[0][0]), new int[]{20, 0, Draw.fontHeight(1), 1, 0, 16777215, 0});

        // Row 0 holds the scalars, rows 1 to 5 per-unit arrays, and rows 6 on one slotGrid row per
        // unit, so the file needs 6 + cellCount rows.
        int[][] army = table("army");
        Army.currentIndex = army[0][0];
        Army.columnCount = army[0][1];
        Army.selectedRow = army[0][2];
        Army.cursorPercent = army[0][3];
        Army.cursorOffset = army[0][4];
        Army.moraleValue = army[0][5];
        Army.strengthValue = army[0][6];
        Army.reserveCount = army[0][7];
        Army.orderState = army[0][8];
        Army.unitHp = army[1];
        Army.unitMaxHp = army[2];
        Army.unitThreshold = army[3];
        Army.countA = army[4];
        Army.countB = army[5];
        // The cell count comes from the length of the HP row.
        Army.cellCount = Army.unitHp.length;
        Army.slotGrid = new byte[Army.cellCount][];
        for (int row = 0; row < Army.cellCount; row++) {
            Army.slotGrid[row] = bytes(army[6 + row]);
        }
        int[][] progress = table("progress");
        Army.unitProgress = progress[0];
        Army.itemProgress = progress[1];
        Army.unitDone = flags(progress[2]);
        Army.itemDone = flags(progress[3]);

        // Row 0 holds the strip's scalars, row 1 the icon ids that give count, row 2 the fills and
        // row 3 the ring entries.
        int[][] icons = table("icons");
        ItemIcons.segments = icons[0][0];
        ItemIcons.startX = icons[0][1];
        ItemIcons.scrollPos = icons[0][2];
        ItemIcons.headIndex = icons[0][3];
        ItemIcons.selectedEntry = icons[0][4];
        ItemIcons.offsetY = icons[0][5];
        // Set true on every load, whatever the file holds.
        ItemIcons.selectedActive = true;
        ItemIcons.iconIds = icons[1];
        ItemIcons.count = ItemIcons.iconIds.length;
        ItemIcons.slotFill = icons[2];
        ItemIcons.entries = icons[3];
        ItemIcons.entryCount = ItemIcons.entries.length;

        Inventory.unitEntries = bytes(table("shop")[0]);
        Inventory.itemEntries = bytes(table("shop")[1]);
        Inventory.tabIcons = table("tabs")[0];
        Inventory.tabItems = table("tabs")[1];
        Inventory.tabCount = Inventory.tabIcons.length;
        // Each row of slots is one inventory item, so itemCount is its row count.
        Inventory.slots = table("slots");
        Inventory.itemCount = Inventory.slots.length;
    }
}

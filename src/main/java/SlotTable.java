/**
 * slotData[field][slot] holds up to 100 units. Field 0 is the type, and 0 marks a free slot.
 * Fields 1 and 2 are col and row, 5 is team, and 6 is the category from table[type][17]. Field 7
 * is the owning slot for extra cells, or negative for a unit's main slot.
 */
public final class SlotTable {
    public static byte[] slotCount;
    public static byte[] totalByType;
    public static byte[] activeByType;
    public static byte[][] slotData;
    public static int capacity;

    /**
     * Takes the first free slot. Returns false when all 100 are taken. slotCount and activeByType
     * count only main slots, while totalByType counts every occupied slot, extra cells included.
     */
    public static boolean placeUnit(int type, int col, int row, int team, int slotHint) {
        boolean placed = false;

        for (int slot = 0; slot < 100; ++slot) {
            if (slotData[0][slot] == 0) {
                slotData[0][slot] = (byte) type;
                slotData[6][slot] = (byte) ItemData.table[type][17];
                slotData[1][slot] = (byte) col;
                slotData[2][slot] = (byte) row;
                slotData[5][slot] = (byte) team;
                slotData[3][slot] = 0;
                slotData[4][slot] = 0;
                slotData[7][slot] = (byte) slotHint;
                placed = true;
                if (slotHint < 0) {
                    ++slotCount[type];
                    ++activeByType[ItemData.table[type][17]];
                }

                ++totalByType[ItemData.table[type][17]];
                if (GameState.mode == 0) {
                    if (ItemData.table[type][17] == 10) {
                        MapGrid.playSound(8);
                    }

                    if (ItemData.table[type][17] == 2) {
                        MapGrid.playSound(2);
                    }
                }

                // Units spanning several cells get extra slots that point back to this one
                if (ItemData.table[type][22] > 1 && slotHint < 0) {
                    // Each extra cell steps along a column or a row, depending on the type's
                    // footprint [0] versus [1] and on the team. A team other than 0 or 1 puts
                    // every part on the base cell. Passing slot as the hint stops the parts from
                    // spawning parts of their own.
                    for (int part = 1; part < ItemData.table[type][22]; ++part) {
                        int partRow = row;
                        int partCol = col;
                        if (ItemData.table[type][0] > ItemData.table[type][1]) {
                            if (team == 0) {
                                partCol += part;
                            }

                            if (team == 1) {
                                partRow -= part;
                            }
                        } else {
                            if (team == 0) {
                                partRow += part;
                            }

                            if (team == 1) {
                                partCol += part;
                            }
                        }

                        // Packs and unpacks col and row. For example, col 3 and row 2 give 515,
                        // which gives back 3 and 2. This only round-trips for col 0 to 255 and a
                        // non-negative row.
                        int packed = partCol + (partRow << 8);
                        placeUnit(type, packed % 256, packed / 256, team, slot);
                    }
                }

                // The counters above have already used the unmapped category. Only the stored
                // field 6 is remapped.
                if (slotData[6][slot] == 18 || slotData[6][slot] == 17 || slotData[6][slot] == 20) {
                    slotData[6][slot] = 6;
                }

                if (slotData[6][slot] == 19) {
                    slotData[6][slot] = 16;
                }

                // Ends the search after the first free slot is filled.
                slot = 100;
            }
        }

        return placed;
    }

    /**
     * Frees every occupied slot whose col and row lie inside the view bounds. The counters for
     * GameState.currentUnit drop once, and totalByType drops once per freed slot. Entities tied to
     * a freed slot in states 10, 11, 20 or 30 are reset. Only fields 0 and 6 are cleared, which is
     * enough for placeUnit to reuse the slot.
     */
    public static void removeUnit() {
        int minX = GameState.viewMinX;
        int minY = GameState.viewMinY;
        int maxX = GameState.viewMaxX;
        int maxY = GameState.viewMaxY;
        --slotCount[GameState.currentUnit];
        --activeByType[ItemData.table[GameState.currentUnit][17]];

        for (int slot = 0; slot < 100; ++slot) {
            if (slotData[0][slot] != 0 && slotData[1][slot] >= minX && slotData[1][slot] <= maxX && slotData[2][slot] >= minY && slotData[2][slot] <= maxY) {
                --totalByType[ItemData.table[GameState.currentUnit][17]];

                for (int entity = 0; entity < 35; ++entity) {
                    if (EntityTable.records[entity][25] == slot && (EntityTable.records[entity][14] == 11 || EntityTable.records[entity][14] == 10 || EntityTable.records[entity][14] == 30 || EntityTable.records[entity][14] == 20)) {
                        EntityTable.records[entity][14] = 0;
                        EntityTable.records[entity][7] = 0;
                    }
                }

                if (GameState.selectedSlot == slot) {
                    EntityTable.records[0][14] = 0;
                    EntityTable.records[0][7] = 0;
                    GameState.actionMode = 0;
                    GameState.selectedSlot = -1;
                    GameState.targetSlot = -1;
                    GameState.hoverSlot = -1;
                    GameState.pathSlot = -1;
                }

                slotData[0][slot] = 0;
                slotData[6][slot] = 0;
            }
        }

    }
}

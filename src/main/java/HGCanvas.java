/*
 * Runs the game loop and input for the single canvas. run() advances the counters, requests a
 * repaint and sleeps 80 ms, repeating until running is false or the thread is interrupted. paint
 * draws either the menu screen or the map, the top bar and the current view's panel. keyPressed
 * turns a key into its game action and dispatches on GameState.view to the menu, the map, or the
 * list, tab, grid, army and item panels. Each of these updates shared Inventory, Army and
 * GameState fields that the next paint reads. Scrolled lists share move(), which keeps a cursor
 * inside the visible rows and shifts an offset.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The one full-screen canvas: repaints on a timer and routes keys to the menu or to the game's
 * views (GameState.view).
 */
public class HGCanvas extends Canvas implements Runnable {
    public static final int LEFT_SOFT_KEY = -6;
    public static final int RIGHT_SOFT_KEY = -7;
    public boolean running = true;

    public HGCanvas() {
        setFullScreenMode(true);
    }

    public void run() {
        // Ticking before the repaint makes each frame show the updated counters, and the 80 ms
        // sleep caps updates at about 12 a second.
        while (running) {
            tick();
            repaint();
            try {
                Thread.sleep(80);
            } catch (InterruptedException e) {
                // Interrupting the thread also ends the loop.
                return;
            }
        }
    }

    public static void tick() {
        GameState.tick++;
        GameState.bobTick++;
        if (GameState.view == GameState.VIEW_MENU) {
            MenuRenderer.advanceScroll(Navigator.current);
        }
        if (GameState.view == GameState.VIEW_ITEMS) {
            ItemIcons.animTick++;
            // tick / 2 % 2 gives 0, 0, 1, 1, so the bob flips every second tick.
            ItemIcons.bobOffset = GameState.tick / 2 % 2;
        }
    }

    protected void paint(Graphics g) {
        // The clip is widened to the whole screen before drawing, and again after the map, whose
        // drawing may narrow it.
        Draw.resetClip(g);
        paintView(g);
    }

    private static void paintView(Graphics g) {
        int view = GameState.view;
        if (view == GameState.VIEW_MENU) {
            if (Navigator.current != null) {
                MenuRenderer.drawScreen(g, Navigator.current);
                MenuRenderer.drawHeader(g, Navigator.current);
                MenuRenderer.drawScrollArrows(g, Navigator.current);
            }
            return;
        }
        // Only the map-based views clear to black, because the menu path returns above.
        g.setColor(0);
        g.fillRect(0, 0, Draw.screenWidth, Draw.screenHeight);
        MapRenderer.drawMap(g, GameState.viewX, GameState.viewY);
        Draw.resetClip(g);
        if (view == GameState.VIEW_MAP) {
            MapRenderer.drawBottomPanel(g);
        }
        MapRenderer.drawTopBar(g);
        if (view == GameState.VIEW_MAP) {
            MapRenderer.drawPartyPanel(g);
            MapRenderer.drawLeftIcon(g, 0);
        } else if (view == GameState.VIEW_LIST) {
            ItemListLayout.drawList(g);
        } else if (view == GameState.VIEW_TABS) {
            ItemListLayout.drawTabs(g);
        } else if (view == GameState.VIEW_GRID) {
            ItemListLayout.drawGrid(g);
        } else {
            // VIEW_ARMY and VIEW_ITEMS both land here, with 2 for the army and 1 for items, the
            // same codes layout() receives when these views open.
            StatusPanel.paintPanel(g, view == GameState.VIEW_ARMY ? 2 : 1, true);
        }
        // Every view other than the map shows the right icon, matching the right soft key that
        // returns to the map in key().
        if (view != GameState.VIEW_MAP) {
            MapRenderer.drawRightIcon(g, 1);
        }
        Draw.resetClip(g);
    }

    protected void keyPressed(int keyCode) {
        int action = 0;
        try {
            // getGameAction throws for codes with no action, so action stays 0, which equals none
            // of Canvas's game action constants.
            action = getGameAction(keyCode);
        } catch (IllegalArgumentException e) {
            // A key with no game action, such as a soft key.
        }
        key(keyCode, action);
        repaint();
    }

    /** A key: its code and game action. */
    private static void key(int keyCode, int action) {
        int view = GameState.view;
        if (view == GameState.VIEW_MENU) {
            Navigator.keyPressed(keyCode, action);
        } else if (view == GameState.VIEW_MAP) {
            mapKey(keyCode, action);
        } else if (keyCode == RIGHT_SOFT_KEY) {
            GameState.view = GameState.VIEW_MAP;
            StatusPanel.markerVisible = false;
        } else if (view == GameState.VIEW_LIST) {
            listKey(action);
        } else if (view == GameState.VIEW_TABS) {
            tabKey(action);
        } else if (view == GameState.VIEW_GRID) {
            gridKey(action);
        } else if (action == LEFT || action == RIGHT) {
            int step = action == LEFT ? -1 : 1;
            if (view == GameState.VIEW_ARMY) {
                Army.selectedRow = clamp(Army.selectedRow + step, Army.cellCount - 1);
            } else {
                ItemIcons.visibleCount = clamp(ItemIcons.visibleCount + step, ItemIcons.count - 1);
                ItemIcons.animTick = 0;
            }
        }
    }

    /**
     * For example, clamp(5, 3) gives 3 and clamp(-1, 3) gives 0.
     */
    private static int clamp(int value, int max) {
        return value < 0 ? 0 : value > max ? max : value;
    }

    private static void mapKey(int keyCode, int action) {
        if (keyCode == LEFT_SOFT_KEY) {
            Navigator.showScreen(7);
        } else if (keyCode == KEY_NUM0 && GameState.selectedSlot >= 0) {
            SlotTable.removeUnit();
            select(-1);
        } else if (keyCode == KEY_NUM1 || keyCode == KEY_NUM3) {
            // Keys 1 and 3 open the same list: 1 with unit entries and shop mode 0 (prices), 3
            // with item entries and shop mode 1. The cursor and scroll restart because the entry
            // set changes.
            Inventory.unitMode = keyCode == KEY_NUM1;
            GameState.shopMode = Inventory.unitMode ? 0 : 1;
            Inventory.entries = Inventory.unitMode ? Inventory.unitEntries : Inventory.itemEntries;
            Inventory.entryCount = Inventory.entries.length;
            Inventory.cursor = Inventory.firstVisible = 0;
            // The list height is the screen minus the heights of sprites 354 and 2, less 6 pixels.
            ItemListLayout.initList(Draw.screenHeight - Draw.spriteHeight(354) - Draw.spriteHeight(2) - 6);
            GameState.detailDirty = true;
            GameState.view = GameState.VIEW_LIST;
        } else if (keyCode == KEY_NUM7) {
            ItemListLayout.initTabLayout();
            Inventory.quantityMode = false;
            // The tab panel opens on the current tab's item, with the quantity slider off.
            Inventory.selectSlot(Inventory.tabItems[Inventory.currentTab]);
            GameState.view = GameState.VIEW_TABS;
        } else if (keyCode == KEY_NUM9) {
            ItemListLayout.initGridLayout();
            GameState.view = GameState.VIEW_GRID;
        } else if (keyCode == KEY_STAR || keyCode == KEY_POUND) {
            StatusPanel.layout(keyCode == KEY_STAR ? 2 : 1);
            StatusPanel.markerVisible = true;
            GameState.view = keyCode == KEY_STAR ? GameState.VIEW_ARMY : GameState.VIEW_ITEMS;
        } else if (action == FIRE) {
            select(MapGrid.slotAt(GameState.cursorX, GameState.cursorY));
        } else if (action == UP || action == DOWN || action == LEFT || action == RIGHT) {
            // Each arrow moves the cursor one tile, kept inside the map, and the view then scrolls
            // to follow it.
            GameState.cursorX = clamp(GameState.cursorX + (action == LEFT ? -1 : action == RIGHT ? 1 : 0), MapGrid.mapWidth - 1);
            GameState.cursorY = clamp(GameState.cursorY + (action == UP ? -1 : action == DOWN ? 1 : 0), MapGrid.mapHeight - 1);
            followCursor();
        }
    }

    /** Selects the object in the main slot (-1: none): its footprint and its type. */
    public static void select(int slot) {
        GameState.selectedSlot = slot;
        if (slot < 0) {
            // Maximum corners of -1 lie below every tile, so the footprint becomes empty.
            MapGrid.selectedX = MapGrid.selectedY = GameState.viewMaxX = GameState.viewMaxY = -1;
            return;
        }
        // Rows 0, 1 and 2 of slotData hold the slot's type and top-left tile. For example, origin
        // (4, 6) with width 2 and height 3 gives the far corner (5, 8).
        GameState.currentUnit = SlotTable.slotData[0][slot];
        MapGrid.originX = GameState.viewMinX = SlotTable.slotData[1][slot];
        MapGrid.originY = GameState.viewMinY = SlotTable.slotData[2][slot];
        MapGrid.selectedX = GameState.viewMaxX = MapGrid.originX + MapGrid.width(slot) - 1;
        MapGrid.selectedY = GameState.viewMaxY = MapGrid.originY + MapGrid.height(slot) - 1;
    }

    /** Puts the cursor on screen and scrolls the map so that it stays inside the margins. */
    public static void followCursor() {
        // The map origin sits 40 pixels down, placed so that tile (0, 0) is centred horizontally.
        GameState.cameraX = Draw.screenWidth / 2 - MapRenderer.tileWidth / 2;
        GameState.cameraY = 40;
        // The second pass recomputes the cursor's screen point from the scrolled view, so
        // cursorScreenX and cursorScreenY leave the loop matching viewX and viewY.
        for (int pass = 0; pass < 2; pass++) {
            // This is an isometric projection: +1 in x moves half a tile right and down, +1 in y
            // moves half a tile left and down, and the extra half tile aims at the tile's centre.
            // For example, with 32 by 16 tiles, cursor (3, 1) lands 48 pixels right of and 40
            // below the origin, less the view scroll.
            GameState.cursorScreenX = GameState.cameraX - GameState.viewX + (GameState.cursorX - GameState.cursorY) * (MapRenderer.tileWidth / 2) + MapRenderer.tileWidth / 2;
            GameState.cursorScreenY = GameState.cameraY - GameState.viewY + (GameState.cursorX + GameState.cursorY) * (MapRenderer.tileHeight / 2) + MapRenderer.tileHeight / 2;
            // The margins are 30 pixels at both sides, 50 at the top and 80 at the bottom.
            // Overshoot scrolls forward and undershoot scrolls back. For example, on a 240-pixel
            // screen, x 225 passes 210 by 15, so viewX grows by 15.
            GameState.viewX += Math.max(0, GameState.cursorScreenX - (Draw.screenWidth - 30)) - Math.max(0, 30 - GameState.cursorScreenX);
            GameState.viewY += Math.max(0, GameState.cursorScreenY - (Draw.screenHeight - 80)) - Math.max(0, 50 - GameState.cursorScreenY);
        }
    }

    /**
     * Moves a cursor over visible rows by step, scrolling the first visible row (offset) while
     * rows are hidden beyond: {cursor, offset}.
     */
    private static int[] move(int cursor, int offset, int visible, int count, int step) {
        // The cursor moves while it stays among the visible rows, otherwise the offset shifts. For
        // example, with 5 visible and 8 in all, cursor 4 with offset 0 and step +1 moves the
        // offset to 1. At offset 3 nothing changes, since 3 + 1 + 5 exceeds 8.
        if (cursor + step >= 0 && cursor + step < visible) {
            cursor += step;
        } else if (offset + step >= 0 && offset + step + visible <= count) {
            offset += step;
        }
        return new int[]{cursor, offset};
    }

    private static void listKey(int action) {
        if (action == UP || action == DOWN) {
            int[] moved = move(Inventory.cursor, Inventory.firstVisible, ItemListLayout.visibleItems, Inventory.entryCount, action == UP ? -1 : 1);
            Inventory.cursor = moved[0];
            Inventory.firstVisible = moved[1];
        }
        // Every key marks the detail text for rebuilding, even when nothing moved.
        GameState.detailDirty = true;
    }

    private static void tabKey(int action) {
        int item = Inventory.selectedItem;
        if (action == FIRE) {
            // Fire toggles the detail area: height 0 means closed, and opening gives it the
            // label's height. The slider turns on only when the area opens and the item's range
            // [1] is above 0.
            boolean open = ItemListLayout.detailHeight == 0;
            ItemListLayout.detailHeight = open ? GameState.detailLabel.height : 0;
            Inventory.quantityMode = open && ItemData.quantityRanges[item][1] > 0;
        } else if ((action == LEFT || action == RIGHT) && Inventory.quantityMode) {
            int max = ItemData.quantityRanges[item][1];
            // The quantity stays within -max to max. For example, with max 3 and the value at 3,
            // RIGHT leaves it at 3.
            GameState.quantities[item] = Math.max(-max, Math.min(max, GameState.quantities[item] + (action == LEFT ? -1 : 1)));
        } else if (action == LEFT || action == RIGHT) {
            // Changing tab closes the detail area and selects the new tab's item. This branch is
            // reached only while the slider is off.
            Inventory.currentTab = clamp(Inventory.currentTab + (action == LEFT ? -1 : 1), Inventory.tabCount - 1);
            ItemListLayout.detailHeight = 0;
            Inventory.selectSlot(Inventory.tabItems[Inventory.currentTab]);
        }
    }

    private static void gridKey(int action) {
        // The column count is taken from the grid's first row.
        int columns = Inventory.slots[0].length;
        int step = action == UP || action == LEFT ? -1 : 1;
        if (action == UP || action == DOWN) {
            // Rows scroll over itemCount grid rows with visibleCount shown, and columns scroll
            // over the row width with at most pageSize shown.
            int[] moved = move(Inventory.slotRow, Inventory.rowOffset, ItemListLayout.visibleCount, Inventory.itemCount, step);
            Inventory.slotRow = moved[0];
            Inventory.rowOffset = moved[1];
        } else if (action == LEFT || action == RIGHT) {
            int[] moved = move(Inventory.slotColumn, Inventory.columnOffset, Math.min(ItemListLayout.pageSize, columns), columns, step);
            Inventory.slotColumn = moved[0];
            Inventory.columnOffset = moved[1];
        } else {
            // Other keys, fire included, leave the selection as it is.
            return;
        }
        // The selected slot sits at cursor plus offset along each axis.
        Inventory.selectSlot(Inventory.slots[Inventory.slotRow + Inventory.rowOffset][Inventory.slotColumn + Inventory.columnOffset]);
    }
}

/*
 * Drives level 0's inventory views through the phone's keys and checks both the game's static
 * fields and the calls a Recorder captured from paint. Each test starts on a fresh level 0 from
 * OnLevel, opens a view with a number key, moves with game actions and reads the drawn calls back
 * by prefix. The helpers pull fields out of recorded strings, so they rely on Recorder's "kind a b
 * c d colour" layout. The game runs once for all tests, so tests that change shared fields such as
 * quantities or grid offsets set them back at the end.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class InventoryTest extends OnLevel {
    /**
     * Counts from the end because the text may itself hold spaces: "text Heavy armoured 30 40 0"
     * splits into six fields, and index 6 - 3 = 3 gives "30", the x.
     */
    private static int x(String call) {
        return Integer.parseInt(call.split(" ")[call.split(" ").length - 3]);
    }

    /** The y of the list's one yellow cursor frame. */
    private static int cursorFrameY(Recorder g) {
        // Counting the matches makes the assert fail if the cursor frame is drawn twice or not at
        // all; the last match's y is returned.
        int frames = 0, y = -1;
        for (int i = 0; i < g.calls.size(); i++) {
            String call = (String) g.calls.elementAt(i);
            // Only fills whose colour field is the yellow 16776960 count; field 2 of "fill x y w h
            // colour" is the y.
            if (call.startsWith("fill ") && call.endsWith(" 16776960")) {
                frames++;
                y = Integer.parseInt(call.split(" ")[2]);
            }
        }
        assertEquals(1, frames);
        return y;
    }

    /** The list's knob: its y and height. */
    private static int[] knob(Recorder g) {
        // The knob is the first fill whose x is 164; field 2 is its y and field 4 its height.
        String[] f = g.find("fill " + (6 + 164 - 6) + " ").split(" ");
        return new int[]{Integer.parseInt(f[2]), Integer.parseInt(f[4])};
    }

    @Test
    public void listShowsTheShopAndThingsInProgressAndScrollsByKeysWithCursorAndKnob() {
        Phone.key(Canvas.KEY_NUM1);
        assertEquals(GameState.VIEW_LIST, GameState.view);
        assertEquals(3, ItemListLayout.visibleItems);
        assertTrue(Inventory.scrollable);
        Recorder g = Phone.paint();
        assertNotNull(g.find("text Units for hire"));
        assertNotNull(g.find("text Spearman"));
        assertNotNull(g.find("text 38%"));
        // The colour asserted is red 223, green 160, blue 0, that is 14655488.
        assertTrue(g.any("rect ") && g.any(" " + (223 << 16 | 160 << 8)));
        assertNotNull(g.find("sprite 27 1 "));
        int firstRow = cursorFrameY(g);
        int[] top = knob(g);

        // The cursor moves within the three visible rows, so two DOWNs move the frame down two
        // 45-pixel rows while firstVisible stays 0.
        Phone.action(Canvas.DOWN);
        Phone.action(Canvas.DOWN);
        assertEquals(2, Inventory.cursor);
        assertTrue(GameState.detailDirty);
        g = Phone.paint();
        assertEquals(firstRow + 2 * 45, cursorFrameY(g));
        // The first paint after the move clears detailDirty, and each later paint draws the name
        // one pixel further left.
        int first = x(g.find("text Heavy armoured"));
        assertFalse(GameState.detailDirty);
        assertEquals(first - 1, x(Phone.paint().find("text Heavy armoured")));
        // On the last visible row, DOWN scrolls the list instead of moving the cursor.
        Phone.action(Canvas.DOWN);
        assertEquals(1, Inventory.firstVisible);
        assertEquals(2, Inventory.cursor);
        assertNotNull(Phone.paint().find("text Ready"));
        Phone.action(Canvas.DOWN);
        Phone.action(Canvas.DOWN);
        int[] bottom = knob(Phone.paint());
        // The knob track is the list height less the header, two 6-pixel margins and two sheet-2
        // sprites. The knob is track * track / (6 * 45), at least 6: with a track of 90 that is
        // 8100 / 270 = 30. At the list's end it has moved track - knob.
        int header = 9 + Draw.fontHeight(1);
        int track = ItemListLayout.itemsHeight - header - 6 - 6 - 2 * Draw.spriteHeight(2);
        int knob = Math.max(6, track * track / (6 * 45));
        assertEquals(knob, top[1]);
        assertEquals(track - knob, bottom[0] - top[0]);

        Phone.key(HGCanvas.RIGHT_SOFT_KEY);
        assertEquals(GameState.VIEW_MAP, GameState.view);
        Phone.key(Canvas.KEY_NUM3);
        assertFalse(Inventory.scrollable);
        g = Phone.paint();
        assertNotNull(g.find("text In progress"));
        assertNotNull(g.find("text 40%"));
        assertNotNull(g.find("text Iron sword"));
        assertNotNull(g.find("text 50%"));
        assertNotNull(g.find("sprite 24 1 "));
    }

    @Test
    public void tabPanelChangesTabsOpensDetailsAndTheQuantitySlider() {
        // On level 0 the tab panel sits at x 9; on level 1, with eight tabs, it starts at 0.
        Phone.key(Canvas.KEY_NUM7);
        assertEquals(9, ItemListLayout.panelX);
        assertEquals("Bread", Strings.get(ItemData.itemStats[Inventory.selectedItem][1]));
        Phone.action(Canvas.RIGHT);
        assertEquals(1, Inventory.currentTab);
        assertNotNull(Phone.paint().find("text Arrows"));
        Phone.key(Phone.fire());
        assertEquals(GameState.detailLabel.height, ItemListLayout.detailHeight);
        assertTrue(ItemListLayout.detailHeight > 0);
        assertFalse(Inventory.quantityMode);
        assertNotNull(Phone.paint().find("text A quiver"));

        // Fire, LEFT and fire end in quantity mode, where LEFT and RIGHT change quantities[0].
        Phone.key(Phone.fire());
        Phone.action(Canvas.LEFT);
        Phone.key(Phone.fire());
        assertTrue(Inventory.quantityMode);
        // Seven RIGHTs stop at 5, so the quantity is capped there.
        for (int i = 0; i < 7; i++) Phone.action(Canvas.RIGHT);
        assertEquals(5, GameState.quantities[0]);
        Phone.action(Canvas.LEFT);
        assertEquals(4, GameState.quantities[0]);
        Recorder g = Phone.paint();
        assertTrue(g.count("sprite 27 1 ") + g.count("sprite 27 4 ") >= 2);
        // quantities is shared by every test, so it goes back to 0.
        GameState.quantities[0] = 0;

        Phone.startLevel(1);
        Phone.key(Canvas.KEY_NUM7);
        assertEquals(8, Inventory.tabCount);
        assertEquals(0, ItemListLayout.panelX);
    }

    @Test
    public void gridSnapsToColumnsMovesOverRowsAndColumnsAndShowsTheSelectedItem() {
        Phone.key(Canvas.KEY_NUM9);
        assertEquals(6, ItemListLayout.visibleCount);
        assertEquals(3, ItemListLayout.pageSize);
        assertEquals(40, ItemListLayout.colWidth);
        assertEquals(37, ItemListLayout.cellInner);
        assertNotNull(Phone.paint().find("text Bread"));
        // Three RIGHTs reach column 2 and scroll one column, so the item is column 2 + offset 1 =
        // 3.
        for (int i = 0; i < 3; i++) Phone.action(Canvas.RIGHT);
        assertEquals(2, Inventory.slotColumn);
        assertEquals(1, Inventory.columnOffset);
        assertEquals(3, Inventory.selectedItem);
        // Six DOWNs reach row 5 with one row scrolled, so the item is slots[5 + 1][2 + 1].
        for (int i = 0; i < 6; i++) Phone.action(Canvas.DOWN);
        assertEquals(5, Inventory.slotRow);
        assertEquals(1, Inventory.rowOffset);
        assertEquals(Inventory.slots[6][3], Inventory.selectedItem);
        Recorder g = Phone.paint();
        assertNotNull(g.find("text " + Strings.get(ItemData.itemStats[Inventory.selectedItem][1])));
        assertNotNull(g.find("sprite 2 5 "));
        Inventory.slotRow = Inventory.slotColumn = Inventory.rowOffset = Inventory.columnOffset = 0;
    }
}

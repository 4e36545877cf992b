import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class InventoryTest extends OnLevel {
    private static int x(String call) {
        return Integer.parseInt(call.split(" ")[call.split(" ").length - 3]);
    }

    @Test
    public void listShowsTheShopAndThingsInProgressAndScrollsByKeys() {
        Phone.key(Canvas.KEY_NUM1);
        assertEquals(GameState.VIEW_LIST, GameState.view);
        assertEquals(3, ItemListLayout.visibleItems);
        assertTrue(Inventory.scrollable);
        Recorder g = Phone.paint();
        assertNotNull(g.find("text Units for hire"));
        assertNotNull(g.find("text Spearman"));
        assertNotNull(g.find("text 38%"));
        assertTrue(g.any("rect ") && g.any(" " + (223 << 16 | 160 << 8)));
        assertNotNull(g.find("sprite 27 1 "));

        Phone.action(Canvas.DOWN);
        Phone.action(Canvas.DOWN);
        assertEquals(2, Inventory.cursor);
        assertTrue(GameState.detailDirty);
        int first = x(Phone.paint().find("text Heavy armoured"));
        assertFalse(GameState.detailDirty);
        assertEquals(first - 1, x(Phone.paint().find("text Heavy armoured")));
        Phone.action(Canvas.DOWN);
        assertEquals(1, Inventory.firstVisible);
        assertEquals(2, Inventory.cursor);
        assertNotNull(Phone.paint().find("text Ready"));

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
        Phone.key(Canvas.KEY_NUM7);
        assertEquals("Bread", Strings.get(ItemData.itemStats[Inventory.selectedItem][1]));
        Phone.action(Canvas.RIGHT);
        assertEquals(1, Inventory.currentTab);
        assertNotNull(Phone.paint().find("text Arrows"));
        Phone.key(Phone.fire());
        assertEquals(GameState.detailLabel.height, ItemListLayout.detailHeight);
        assertTrue(ItemListLayout.detailHeight > 0);
        assertFalse(Inventory.quantityMode);
        assertNotNull(Phone.paint().find("text A quiver"));

        Phone.key(Phone.fire());
        Phone.action(Canvas.LEFT);
        Phone.key(Phone.fire());
        assertTrue(Inventory.quantityMode);
        for (int i = 0; i < 7; i++) Phone.action(Canvas.RIGHT);
        assertEquals(5, GameState.quantities[0]);
        Phone.action(Canvas.LEFT);
        assertEquals(4, GameState.quantities[0]);
        Recorder g = Phone.paint();
        assertTrue(g.count("sprite 27 1 ") + g.count("sprite 27 4 ") >= 2);
        GameState.quantities[0] = 0;
    }

    @Test
    public void gridMovesOverRowsAndColumnsAndShowsTheSelectedItem() {
        Phone.key(Canvas.KEY_NUM9);
        assertEquals(6, ItemListLayout.visibleCount);
        assertNotNull(Phone.paint().find("text Bread"));
        for (int i = 0; i < 3; i++) Phone.action(Canvas.RIGHT);
        assertEquals(2, Inventory.slotColumn);
        assertEquals(1, Inventory.columnOffset);
        assertEquals(3, Inventory.selectedItem);
        for (int i = 0; i < 6; i++) Phone.action(Canvas.DOWN);
        assertEquals(5, Inventory.slotRow);
        assertEquals(1, Inventory.rowOffset);
        assertEquals(Inventory.slots[6][3], Inventory.selectedItem);
        Recorder g = Phone.paint();
        assertNotNull(g.find("text " + Strings.get(ItemData.itemStats[Inventory.selectedItem][1])));
        assertNotNull(g.find("sprite 2 5 "));
        Inventory.slotRow = Inventory.slotColumn = Inventory.rowOffset = Inventory.columnOffset = 0;
    }

    @Test
    public void listWindowIsCorrectedAndOnlyScrollsWithHiddenEntries() {
        Phone.key(Canvas.KEY_NUM1);
        Inventory.firstVisible = 5;
        ItemListLayout.initList(Draw.screenHeight - Draw.spriteHeight(354) - Draw.spriteHeight(2) - 6);
        assertEquals(3, Inventory.firstVisible);
        assertEquals(2, Inventory.cursor);
        Inventory.entryCount = 3;
        ItemListLayout.initList(Draw.screenHeight - Draw.spriteHeight(354) - Draw.spriteHeight(2) - 6);
        assertFalse(Inventory.scrollable);
    }

    @Test
    public void knobRunsFromTheTopOfTheTrackToItsEndAtTheLastEntry() {
        Phone.key(Canvas.KEY_NUM1);
        String top = Phone.paint().find("fill " + (6 + 164 - 6) + " ");
        for (int i = 0; i < 5; i++) Phone.action(Canvas.DOWN);
        String bottom = Phone.paint().find("fill " + (6 + 164 - 6) + " ");
        int header = 9 + Draw.fontHeight(1);
        int track = ItemListLayout.itemsHeight - header - 6 - 6 - 2 * Draw.spriteHeight(2);
        int knob = Math.max(6, track * track / (6 * 45));
        assertEquals(track - knob, Integer.parseInt(bottom.split(" ")[2]) - Integer.parseInt(top.split(" ")[2]));
        assertEquals(knob, Integer.parseInt(top.split(" ")[4]));
    }

    @Test
    public void tabMarginsShrinkWhenTheTabsDoNotFitAndTheGridSnapsToColumns() {
        Inventory.tabCount = 8;
        ItemListLayout.initTabLayout();
        assertEquals(0, ItemListLayout.panelX);
        Inventory.tabCount = 4;
        ItemListLayout.initTabLayout();
        assertEquals(9, ItemListLayout.panelX);
        ItemListLayout.initGridLayout();
        assertEquals(3, ItemListLayout.pageSize);
        assertEquals(40, ItemListLayout.colWidth);
        assertEquals(37, ItemListLayout.cellInner);
    }
}

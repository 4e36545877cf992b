/*
 * Checks the army strip, opened with the star key, and the item strip, opened with the pound key,
 * by exact fill and sprite calls. Their positions are worked out from StatusPanel.panelY, sprite
 * heights and the screen size. Each test starts on a fresh level 0; the last one moves to level 1.
 * cellY gives the y of the strip's cells, and cellX gives an item cell's x for the current
 * visibleCount.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class StatusTest extends OnLevel {
    private static final int DARK = 3612249;

    private static int cellY() {
        // The cells lie below sprites 32 and 34, which are stacked under panelY.
        return StatusPanel.panelY + Draw.spriteHeight(32) + Draw.spriteHeight(34);
    }

    @Test
    public void armyStripShowsMessageCellsLevelsAndCursorAndMovesBetweenCells() {
        Phone.key(Canvas.KEY_STAR);
        assertEquals(GameState.VIEW_ARMY, GameState.view);
        Recorder g = Phone.paint();
        assertNotNull(g.find("text Your army awaits orders."));
        assertNotNull(g.find("sprite 68 0 "));
        // The cells are 16 wide, at x 40, 56 and 72. The third is a 4-high fill at the cell's
        // bottom, cellY + 12.
        assertTrue(g.calls.contains("fill 40 " + cellY() + " 16 16 65280"));
        assertTrue(g.calls.contains("fill 56 " + cellY() + " 16 16 16711680"));
        assertTrue(g.calls.contains("fill 72 " + (cellY() + 16 - 4) + " 16 4 32512"));
        assertTrue(g.count("rect ") >= 6);
        assertTrue(g.calls.contains("fill 12 " + StatusPanel.panelY + " 38 30 " + DARK));
        assertTrue(g.calls.contains("fill 50 " + (StatusPanel.panelY + 7) + " 38 15 12559841"));
        assertTrue(g.calls.contains("fill 126 " + StatusPanel.panelY + " 38 30 " + DARK));
        assertNotNull(g.find("sprite 27 4 "));
        // Integer maths: 250 * 19 / 100 = 47, so the sprite is at x 59, and its y is panelY + 15 -
        // 6 - 8 = panelY + 1.
        assertTrue(g.calls.contains("sprite 28 0 " + (12 + 250 * 19 / 100) + " " + (StatusPanel.panelY + 15 - 6 - 8)));
        assertNotNull(g.find("sprite 259 0 "));

        // After RIGHT, no 30-high fill in DARK is drawn.
        Phone.action(Canvas.RIGHT);
        assertEquals(3, Army.selectedRow);
        assertFalse(Phone.paint().any(" 30 " + DARK));
        Phone.key(HGCanvas.RIGHT_SOFT_KEY);
        assertEquals(GameState.VIEW_MAP, GameState.view);
    }

    @Test
    public void itemStripShowsFillsTheRingAndABlinkingCount() {
        Phone.key(Canvas.KEY_POUND);
        assertEquals(GameState.VIEW_ITEMS, GameState.view);
        Recorder g = Phone.paint();
        assertNotNull(g.find("text Your army awaits orders."));
        assertTrue(g.calls.contains("fill 80 " + (cellY() - Draw.spriteHeight(34) + 9) + " 16 16 0"));
        assertTrue(g.any(" 16 16 16711680"));
        assertTrue(g.calls.contains("sprite 46 1 48 " + (StatusPanel.panelY + 3)));
        // The second icon is shifted down by bobOffset * 6.
        assertTrue(g.calls.contains("sprite 46 2 80 " + (StatusPanel.panelY + 3 + ItemIcons.bobOffset * 6)));
        assertTrue(g.calls.contains("sprite 46 1 160 " + (StatusPanel.panelY + 3)));
        assertTrue(g.calls.contains("sprite 27 0 " + (cellX(0) + 8 - 3) + " " + (Draw.screenHeight - 8)));
        // The count blinks with animTick: frame 1 at x 85 is gone after two ticks, and frame 3
        // shows after forty.
        assertEquals(0, ItemIcons.animTick);
        assertNotNull(g.find("sprite 27 1 85 "));
        HGCanvas.tick();
        HGCanvas.tick();
        assertNull(Phone.paint().find("sprite 27 1 85 "));
        for (int i = 0; i < 38; i++) HGCanvas.tick();
        assertNotNull(Phone.paint().find("sprite 27 3 85 "));

        // RIGHT raises visibleCount to 1, restarts animTick and shifts the cells.
        Phone.action(Canvas.RIGHT);
        assertEquals(1, ItemIcons.visibleCount);
        assertEquals(0, ItemIcons.animTick);
        assertTrue(Phone.paint().any("sprite 27 2 " + (cellX(1) + 8 - 3) + " "));
    }

    private static int cellX(int cell) {
        // For a screen 176 wide with visibleCount 0: (176 - 80) / 2 = 48, minus (0 - 5 + 1) * 8 =
        // -32, gives 80, and 80 + 8 - 3 = 85, the x the blink asserts use.
        return (Draw.screenWidth - 5 * 16) / 2 + cell * 16 - (2 * ItemIcons.visibleCount - 5 + 1) * 8;
    }

    @Test
    public void armyCellsSnapToWholeColumnsAndRunsMergeUpToTheLastColumn() {
        // The level 1 runs tile the strip: 13 + 30 = 43, 43 + 45 = 88 and 88 + 75 = 163, which
        // equals 13 + 150, the full background fill.
        Phone.startLevel(1);
        Phone.key(Canvas.KEY_STAR);
        Recorder g = Phone.paint();
        assertTrue(g.calls.contains("fill 13 " + StatusPanel.panelY + " 150 30 7552698"));
        assertTrue(g.calls.contains("fill 13 " + (StatusPanel.panelY + 10) + " 30 9 12559841"));
        assertTrue(g.calls.contains("fill 43 " + StatusPanel.panelY + " 45 30 " + DARK));
        assertTrue(g.calls.contains("fill 88 " + (StatusPanel.panelY + 9) + " 75 12 12559841"));
    }
}

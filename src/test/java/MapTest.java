/*
 * Checks the map of levels 0 and 1: the slot tables that hold each object and its parts, the
 * people on cells, what paint draws, and how the cursor moves, selects and removes objects. Each
 * test starts on a fresh level 0 from OnLevel, and some switch to level 1 partway through.
 * moveCursorTo steers the cursor with arrow actions, and the asserts then read GameState, MapGrid
 * and SlotTable directly. In the sprite calls, a frame of 512 or more is Recorder's mark for a
 * transformed region, so 513 is frame 1 drawn with a transform.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class MapTest extends OnLevel {
    private static void moveCursorTo(int x, int y) {
        // Each axis gets at most 12 presses, so a cell the cursor can't reach ends the loop
        // instead of hanging it. x is set before y.
        for (int i = 0; i < 12 && GameState.cursorX != x; i++) Phone.action(GameState.cursorX < x ? Canvas.RIGHT : Canvas.LEFT);
        for (int i = 0; i < 12 && GameState.cursorY != y; i++) Phone.action(GameState.cursorY < y ? Canvas.DOWN : Canvas.UP);
    }

    @Test
    public void levelLoadsObjectsWithTheirPartsAlongTheOrientationAndPeople() {
        assertEquals(12, MapGrid.mapWidth);
        // Each type from 1 to 6 has one slot, yet type 2 counts 3 in totalByType, one for each
        // cell of its object.
        for (int type = 1; type <= 6; type++) {
            assertEquals(1, SlotTable.slotCount[type]);
        }
        assertEquals(3, SlotTable.totalByType[2]);
        int main = MapGrid.slotAt(7, 2);
        // The parts follow the main slot. Each stores the main slot in row 7, x 7 in row 1 and y 2
        // + part in row 2, so the object covers (7,2), (7,3) and (7,4).
        for (int part = 1; part < 3; part++) {
            assertEquals(main, SlotTable.slotData[7][main + part]);
            assertEquals(7, SlotTable.slotData[1][main + part]);
            assertEquals(2 + part, SlotTable.slotData[2][main + part]);
        }
        assertEquals(Inventory.frameBases[1] + 3, MapGrid.unitAt(3, 3, false));
        assertEquals(1, MapGrid.facingAt(8, 7));
        assertEquals(Inventory.frameBases[4] + 1, MapGrid.unitAt(9, 7, false));
        assertEquals(0, MapGrid.unitAt(8, 8, false));
        assertArrayEquals(new int[]{100, 1, 200}, Level.unitCodes);

        // On level 1 the object at (1,7) is three wide and its last part is at (3,7), so it runs
        // along x instead.
        Phone.startLevel(1);
        main = MapGrid.slotAt(1, 7);
        assertEquals(3, MapGrid.width(main));
        assertEquals(3, SlotTable.slotData[1][main + 2]);
        assertEquals(7, SlotTable.slotData[2][main + 2]);
    }

    @Test
    public void mapDrawsGroundObjectsPeopleAndTheCursorThatMovesAndSelects() {
        Recorder g = Phone.paint();
        assertTrue(g.count("sprite 253 ") > 50);
        assertNotNull(g.find("sprite 242 0 "));
        int walls = g.count("sprite 76 513 ");
        int decor = g.count("sprite 76 1 ");
        assertTrue(walls >= 3 && decor == 2);
        assertNotNull(g.find("sprite 87 0 "));
        assertEquals(5, g.count("sprite 128 "));
        assertNotNull(g.find("sprite 289 512 "));
        assertNotNull(g.find("sprite 291 5 "));
        assertNotNull(g.find("sprite 25 3 "));
        assertNotNull(g.find("sprite 26 47 "));
        assertNotNull(g.find("sprite 360 0 "));
        assertTrue(g.any(" 11 4 16777215"));
        // The cursor sprite is drawn 12 left of and 6 above the cursor's screen point.
        assertTrue(g.calls.contains("sprite 257 0 " + (GameState.cursorScreenX - 12) + " " + (GameState.cursorScreenY - 6)));

        int screenX = GameState.cursorScreenX, screenY = GameState.cursorScreenY;
        // One step RIGHT moves the screen point 12 right and 6 down, a diagonal on screen.
        Phone.action(Canvas.RIGHT);
        assertEquals(6, GameState.cursorX);
        assertEquals(screenX + 12, GameState.cursorScreenX);
        assertEquals(screenY + 6, GameState.cursorScreenY);
        // Going down scrolls viewY so that the cursor stays at least 80 pixels above the bottom
        // edge.
        for (int i = 0; i < 6; i++) Phone.action(Canvas.DOWN);
        assertTrue(GameState.viewY > 0);
        assertTrue(GameState.cursorScreenY <= Draw.screenHeight - 80);

        // Fire on (2,3) selects unit 1 and slot 0. The selection box from (2,2) to (3,4) is also
        // copied into the view bounds.
        moveCursorTo(2, 3);
        Phone.key(Phone.fire());
        assertEquals(1, GameState.currentUnit);
        assertEquals(0, GameState.selectedSlot);
        assertArrayEquals(new int[]{2, 2, 3, 4}, new int[]{MapGrid.originX, MapGrid.originY, MapGrid.selectedX, MapGrid.selectedY});
        assertArrayEquals(new int[]{2, 2, 3, 4}, new int[]{GameState.viewMinX, GameState.viewMinY, GameState.viewMaxX, GameState.viewMaxY});
        g = Phone.paint();
        assertNotNull(g.find("sprite 259 0 "));
        assertTrue(g.count("sprite 255 ") >= 6);
        // With a selection, three fewer transformed frame-1 sprites of sheet 76 are drawn and no
        // plain frame-1 ones.
        assertEquals(walls - 3, g.count("sprite 76 513 "));
        assertEquals(0, g.count("sprite 76 1 "));
        assertEquals(10, g.count("line "));
    }

    @Test
    public void hudShowsTopBarPartyInfoAndSoftKeys() {
        Recorder g = Phone.paint();
        // hw centres sprite 354 on the screen.
        int hw = (Draw.screenWidth - Draw.spriteWidth(354)) / 2;
        assertTrue(g.calls.contains("sprite 359 1 " + (hw + 33 - 12) + " 5"));
        assertNull(g.find("sprite 360 1 "));
        // Integer maths: 14 * 6 / 10 is 8, so the clip's y is 14 - 8 + 7 = 13.
        assertTrue(g.calls.contains("clip 0 " + (14 - 14 * 6 / 10 + 7) + " " + Draw.screenWidth + " 14"));
        assertEquals(1, g.count("sprite 344 "));
        assertEquals(3, g.count("sprite 345 "));
        assertNotNull(g.find("text Green Valley: clear"));
        assertNotNull(g.find("sprite 2 0 1 "));

        Phone.startLevel(1);
        g = Phone.paint();
        assertEquals(3, g.count("sprite 360 1 "));
        assertTrue(g.any(" 11 4 16777215"));
    }

    @Test
    public void removingTheSelectedObjectFreesAllItsCellsAndResetsItsPeople() {
        // Fire on (7,3), a part cell of the object whose main slot is at (7,2), selects that
        // object, and KEY_NUM0 removes it.
        moveCursorTo(7, 3);
        Phone.key(Phone.fire());
        Phone.key(Canvas.KEY_NUM0);
        assertEquals(-1, MapGrid.slotAt(7, 2));
        assertEquals(0, SlotTable.slotCount[2]);
        assertEquals(0, SlotTable.totalByType[2]);
        assertEquals(0, EntityTable.records[1][14]);
        assertEquals(11, EntityTable.records[2][14]);
        assertEquals(-1, GameState.selectedSlot);
        assertEquals(-1, MapGrid.selectedX);
        assertEquals(0, Phone.paint().count("sprite 129 "));
        // A second KEY_NUM0 with nothing selected leaves type 4's count at 1.
        Phone.key(Canvas.KEY_NUM0);
        assertEquals(1, SlotTable.slotCount[4]);

        // A forge placed on the cleared cells: the freed parts still there are not freed again.
        SlotTable.placeUnit(4, 7, 3, 0, -1);
        moveCursorTo(7, 3);
        Phone.key(Phone.fire());
        Phone.key(Canvas.KEY_NUM0);
        assertEquals(1, SlotTable.totalByType[3]);
    }
}

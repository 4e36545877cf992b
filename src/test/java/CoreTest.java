import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class CoreTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    @Test
    public void spritesDrawFramesFromRowsOfSixteenMirroredAbove511AndNothingPastTheSheet() {
        Recorder g = new Recorder();
        Draw.drawSprite(g, 10, 20, 253, 34 | 512, 3);
        Draw.drawSprite(g, 0, 0, 253, 3 * 16);
        Draw.drawNumber(g, 100, 5, 1250, 17, 359);
        assertEquals("sprite 253 546 -2 14", g.calls.elementAt(0));
        assertEquals(1, g.count("sprite 253 "));
        assertEquals("sprite 359 1 88 5", g.calls.elementAt(1));
        assertEquals("sprite 359 0 106 5", g.calls.elementAt(4));
    }

    @Test
    public void panelCornersLieInsideOrCentredOnTheCorners() {
        Recorder g = new Recorder();
        Draw.drawPanel(g, 10, 10, 50, 40, 340, -1, 255, true);
        Draw.drawPanel(g, 10, 10, 50, 40, 340, -1, -1, false);
        assertEquals("fill 10 10 50 40 255", g.calls.elementAt(0));
        assertEquals("sprite 340 3 54 44", g.calls.elementAt(4));
        assertEquals("sprite 340 0 7 7", g.calls.elementAt(5));
        assertEquals(9, g.calls.size());
    }

    @Test
    public void labelsWrapOrScrollOneStepADrawUntilTheGap() {
        int[] style = {20, 0, 10, 1, 0, 0, 0};
        Label wrapped = new Label(60, 40, 0);
        wrapped.setText("one two three four five six seven", style);
        assertTrue(wrapped.height >= 30);
        assertEquals(0, wrapped.height % 10);

        Label line = new Label(30, 10, 5);
        line.lineGap = 8;
        line.setText("a line far wider than thirty", style);
        int width = Draw.textWidth("a line far wider than thirty", Draw.font(1));
        for (int draw = 0; draw <= width + 8; draw++) {
            Recorder g = new Recorder();
            line.draw(g, 0, 0, 20);
            assertEquals("text a line far wider than thirty " + -draw + " 0 0", g.calls.elementAt(2));
        }
        Recorder g = new Recorder();
        line.draw(g, 0, 0, 20);
        assertEquals("text a line far wider than thirty 0 0 0", g.calls.elementAt(2));
        line.draw(g, 0, 0, 20);
        line.reset();
        g = new Recorder();
        line.draw(g, 0, 0, 20);
        assertEquals("text a line far wider than thirty 0 0 0", g.calls.elementAt(2));
    }

    @Test
    public void textsBuiltAtRunTimeGoWhenTheScreenIsReset() {
        int kept = Strings.register("kept text", true);
        int screenText = Strings.idOf("a text for one screen");
        assertEquals(131145, Strings.idOf("Total score"));
        ScreenManager.reset(new UiScreen());
        assertNull(Strings.get(screenText));
        assertEquals("kept text", Strings.get(kept));
        assertEquals("Ready: 7", IdTextFormatter.format(7, Strings.register("Ready: %d", false)));
    }
}

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    @Test
    public void startShowsAccessScreenThenTitleThenMainMenu() {
        assertEquals(2, Navigator.current.state);
        assertEquals(16384, Navigator.current.leftCommand);
        Phone.key(HGCanvas.LEFT_SOFT_KEY);
        assertEquals(0, Navigator.current.state);
        assertEquals(4, Navigator.current.type);
        Phone.paint();
        Phone.key(HG.canvas.getKeyCode(javax.microedition.lcdui.Canvas.FIRE));
        assertEquals(1, Navigator.current.state);
    }
}

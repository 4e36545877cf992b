import org.junit.Before;
import org.junit.BeforeClass;

/** Tests that start on level 0 of the running game. */
public abstract class OnLevel {
    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    @Before
    public void levelZero() {
        Phone.startLevel(0);
    }
}

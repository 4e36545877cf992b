import javax.microedition.lcdui.Canvas;

/** Builds and shows the menu screens, and runs their keys and commands. */
public final class Navigator {
    public static UiScreen current;
    private static int shown;

    /** Builds the screen of state n and shows it on the canvas. */
    public static void showScreen(int n) {
        UiScreen screen = new UiScreen();
        screen.state = n;
        int mark = ++shown;
        MenuRenderer.setCommandsForState(screen, n);
        // The state's own commands may have shown another screen already.
        if (mark != shown) {
            return;
        }
        MenuRenderer.layoutScreen(screen);
        screen.left = screen.marginLeft;
        screen.top = screen.marginTop;
        screen.width = Draw.screenWidth - screen.marginLeft - screen.marginRight;
        screen.height = Draw.screenHeight - screen.marginTop - screen.marginBottom;
        for (int i = 0; i < screen.itemCount(); i++) {
            int[] p = screen.item(i);
            screen.setLines(i, MenuRenderer.prepareItem(screen, i, p[0], p));
        }
        screen.focus = nextFocus(screen, -1, 1);
        current = screen;
        GameState.view = GameState.VIEW_MENU;
    }

    public static void saveSettings() {
        Settings.save();
    }

    /** The next item from i in direction step that can be chosen, or i if there is none. */
    private static int nextFocus(UiScreen screen, int i, int step) {
        for (int j = i + step; j >= 0 && j < screen.itemCount(); j += step) {
            int action = screen.item(j)[0];
            if (action >= 201 && action <= 205 && screen.isEnabled(j)) {
                return j;
            }
        }
        return i;
    }

    /** A key on the current screen: its game action, or the soft key it is (-6 left, -7 right). */
    public static void keyPressed(int keyCode, int action) {
        UiScreen screen = current;
        if (keyCode == HGCanvas.LEFT_SOFT_KEY && screen.leftCommand != -1) {
            runCommand(screen.leftCommand, screen.leftCommandParam);
            return;
        }
        if (keyCode == HGCanvas.RIGHT_SOFT_KEY && screen.rightCommand != -1) {
            runCommand(screen.rightCommand, screen.rightCommandParam);
            return;
        }
        if (action == Canvas.UP || action == Canvas.DOWN) {
            int step = action == Canvas.UP ? -1 : 1;
            int next = nextFocus(screen, screen.focus, step);
            if (next == screen.focus) {
                screen.scrollY += step * Draw.lineHeight(1);
                if (screen.scrollY < 0) {
                    screen.scrollY = 0;
                }
            }
            screen.followFocus = next != screen.focus;
            screen.focus = next;
            return;
        }
        if (screen.focus < 0) {
            return;
        }
        int[] p = screen.item(screen.focus);
        if (action == Canvas.FIRE && p[0] >= 201 && p[0] <= 203) {
            runCommand(p[4], p[5]);
        } else if (action == Canvas.FIRE && p[0] == 204) {
            p[7] = 1 - p[7];
            MenuRenderer.commitItem(p[0], p);
        } else if ((action == Canvas.LEFT || action == Canvas.RIGHT) && p[0] == 205) {
            MenuRenderer.adjustSlider(p[0], p, action == Canvas.LEFT ? 3 : 4);
        }
    }

    /**
     * Bit 0x1000 runs the low 12 bits as a key command, else bit 0x4000 shows the screen of the
     * low 12 bits; any other command is a key command. Key 14 first sets the level to param.
     */
    public static void runCommand(int command, int param) {
        if ((command & 0x1000) != 0) {
            command &= 0xFFF;
        } else if ((command & 0x4000) != 0) {
            showScreen(command & 0xFFF);
            return;
        }
        if (command == 14) {
            GameState.currentLevel = param;
        }
        MenuRenderer.dispatchKey(command);
    }
}

/*
 * Menu hooks for a screen system whose items are int arrays: element 0 picks the kind (1xx text or
 * image, 106 gap, 2xx selectable rows, 205 slider), p[1] receives the computed height and the
 * remaining slots hold string ids, options and state. setCommandsForState sets global game flags
 * and adds or inserts items for a menu state, and layoutScreen turns the screen height into
 * margins. prepareItem and measureItem size the items, the draw methods paint them, and commitItem
 * and adjustSlider write options back through HG. layoutScreen stores contentTop, bottomY,
 * scrollOffset and extraSpacing, which drawScreen and drawHeader read, so it must run before them;
 * advanceScroll moves the tiled background that drawBackground paints.
 */
import javax.microedition.lcdui.Graphics;

public final class MenuRenderer {

    /**
     * Set to true on entering state 0; layoutScreen reads it in its default branch to put the top
     * margin below the title image instead of at a fixed 27 px.
     */
    private static boolean titleShown = true;

    /**
     * Half of the pixels left over when the content area is cut into 24 px rows; drawScreen
     * subtracts it from bottomY so the frame is centred.
     */
    private static int scrollOffset;
    /**
     * Reset to 36 by every layoutScreen call, then pushed down by half the row remainder plus one.
     */
    private static int contentTop; // 内容开始位置
    private static int bottomY; // 底部位置
    /**
     * Stays at its previous value (initially 0) when layoutScreen finds no positive content
     * height.
     */
    private static int extraSpacing = 0; // 额外间距

    /**
     * Pixel offsets of the tiled background; each advanceScroll call adds 2 to both, and
     * drawBackground splits them into a tile index and a sub-tile shift.
     */
    public static int scrollY;
    public static int scrollX;
    /**
     * Frame numbers for image 11, read as [cellX % 20][cellY % 20], so both dimensions need at
     * least 20 entries.
     */
    public static byte[][] tileMap;
    /**
     * Scratch value rewritten on every 2xx drawItem call; nothing else reads it.
     */
    private static int highlightWidth;
    /**
     * Makes the first state-0 call skip navigation; every later state-0 call shows screen 1.
     */
    private static boolean initialPending = true;

    /**
     * Clears the screen through ScreenManager.reset, then adjusts game flags and adds rows for the
     * given state. Each inserted row has the form {kind, height, 0, string id, p[4], p[5]}. States
     * not listed, and states 8 and 15, leave the screen as reset.
     */
    public static void setCommandsForState(UiScreen screen, int state) {
        ScreenManager.reset(screen);
        switch (state) {
            case 0:
                titleShown = true;
                GameState.gameRunning = false;
                if (initialPending) {
                    initialPending = false;
                } else {
                    Navigator.showScreen(1);
                }
                break;
            case 1: {
                GameState.campaignMode = true;
                GameState.levelSelectMode = false;
                GameState.tutorialMode = false;
                GameState.menuActive = true;
                // With no level bit set, only a spacer is added and no row is inserted.
                if (Settings.levelMask == 0) {
                    screen.addSpacer(1);
                }
                // A row is inserted at position 0 only when unlock bits 2 and 4 are both clear.
                if ((Settings.unlockFlags & 2) == 0 && (Settings.unlockFlags & 4) == 0) {
                    screen.addSpacer(0);
                    screen.insertItem(new int[]{201, 0, 0, 131140, 16388, 0}, 0);
                }
                // Needs unlock bit 1 clear and a positive levelMask, meaning at least one level
                // bit set below the sign bit.
                if ((Settings.unlockFlags & 1) == 0 && Settings.levelMask > 0) {
                    screen.addSpacer(1);
                    screen.insertItem(new int[]{201, 0, 0, 65660, 16390, 0}, 1);
                    break;
                }
                break;
            }
            case 2: {
                // The two checks are independent, so with both bits clear two rows are inserted at
                // position 0, differing only in p[5] (2 and 1).
                if ((Settings.unlockFlags & 2) == 0) {
                    screen.addSpacer(0);
                    screen.insertItem(new int[]{201, 0, 0, 131144, 8, 2}, 0);
                }
                if ((Settings.unlockFlags & 4) == 0) {
                    screen.addSpacer(0);
                    screen.insertItem(new int[]{201, 0, 0, 131144, 8, 1}, 0);
                    break;
                }
                break;
            }
            // Same campaign flags as state 1 with tutorialMode on, and no rows are added.
            case 4:
                GameState.campaignMode = true;
                GameState.levelSelectMode = false;
                GameState.tutorialMode = true;
                GameState.menuActive = true;
                break;
            case 5:
            // Both states switch to level-select mode; state 6 also syncs each level's check mark
            // with levelMask.
            case 6: {
                GameState.campaignMode = false;
                GameState.levelSelectMode = true;
                GameState.tutorialMode = false;
                GameState.menuActive = true;
                if (state == 6) {
                    // 每个关卡对应位掩码中的一位
                    int bitmask = 1;
                    for (int level = 0; level < GameState.levelCount; level++) {
                        if ((Settings.levelMask & bitmask) == 0) {
                            screen.setItemChecked(level, false);
                        } else {
                            screen.setItemChecked(level, true);
                        }
                        bitmask <<= 1;
                    }
                }
                // Only state 5 with exactly one level inserts the extra row at position 1.
                if (state == 5 && GameState.levelCount == 1) {
                    screen.addSpacer(1);
                    screen.insertItem(new int[]{201, 0, 0, 65685, 2, 1}, 1);
                    break;
                }
                break;
            }
            case 7: {
                // Campaign play on level 0 outside the tutorial gets three spacers and a row at
                // position 2; every other campaign case looks at unlock bits 2 and 4.
                if (GameState.campaignMode && !GameState.tutorialMode && GameState.currentLevel == 0) {
                    screen.addSpacer(1);
                    screen.addSpacer(1);
                    screen.addSpacer(2);
                    screen.insertItem(new int[]{201, 0, 0, 65654, 20505, 1}, 2);
                } else {
                    // Both bits clear adds only a spacer; exactly one bit set inserts a row whose
                    // p[5] is 1 or 2; both set adds nothing.
                    if (GameState.campaignMode && (Settings.unlockFlags & 2) == 0 && (Settings.unlockFlags & 4) == 0) {
                        screen.addSpacer(1);
                    }
                    if (GameState.campaignMode && (Settings.unlockFlags & 2) > 0 && (Settings.unlockFlags & 4) == 0) {
                        screen.addSpacer(1);
                        screen.insertItem(new int[]{201, 0, 0, 65666, 8, 1}, 1);
                    }
                    if (GameState.campaignMode && (Settings.unlockFlags & 2) == 0 && (Settings.unlockFlags & 4) > 0) {
                        screen.addSpacer(1);
                        screen.insertItem(new int[]{201, 0, 0, 65666, 8, 2}, 1);
                    }
                }
                // In level-select mode, unlock bit 1 decides between a bare spacer and an inserted
                // row with p[5] 0.
                if (GameState.levelSelectMode && (Settings.unlockFlags & 1) == 0) {
                    screen.addSpacer(1);
                }
                if (GameState.levelSelectMode && (Settings.unlockFlags & 1) > 0) {
                    screen.addSpacer(1);
                    screen.insertItem(new int[]{201, 0, 0, 65666, 8, 0}, 1);
                }
                break;
            }
            case 8:
                break;
            case 12:
                HG.quit();
                break;
            // Builds a score list. hasScores becomes 1 when any level score is positive, and it
            // decides between the placeholder message and one name/score pair per scoring level.
            case 13: {
                int hasScores = 0;
                for (int level = 0; level < GameState.levelCount; level++) {
                    if (GameState.levelScores[level] > 0) {
                        hasScores = 1;
                    }
                }
                addSpacing(screen);
                screen.addItem(new int[]{102, 0, 0,
                        Strings.idOf(Strings.get(131140)),
                        17});
                screen.addItem(new int[]{106, 0, 0,
                        10});
                // A zero or negative total shows a fixed message; otherwise the label, ": " and
                // the number are joined and registered as a new string id.
                if (GameState.totalScore <= 0) {
                    screen.addItem(new int[]{102, 0, 0,
                            Strings.idOf(Strings.get(131146)),
                            17});
                } else {
                    screen.addItem(new int[]{102, 0, 0,
                            Strings.idOf(new StringBuffer()
                                    .append(
                                            Strings.get(131145))
                                    .append(
                                            ": ")
                                    .append(
                                            GameState.totalScore).toString()),
                            17});
                }
                screen.addItem(new int[]{106, 0, 0,
                        10});
                screen.addItem(new int[]{102, 0, 0,
                        Strings.idOf(Strings.get(65660)),
                        17});
                if (hasScores == 0) {
                    screen.addItem(
                            new int[]{106, 0, 0,
                                    10});
                    screen.addItem(new int[]{102, 0, 0,
                            Strings.idOf(Strings.get(65663)),
                            17});
                } else {
                    for (int level = 0; level < GameState.levelCount; level++) {
                        if (GameState.levelScores[level] > 0) {
                            screen.addItem(
                                    new int[]{106, 0, 0,
                                            10});
                            // The level name id is offset from the level index: level 0 reads id
                            // 65538 and level 3 reads 65541.
                            screen.addItem(new int[]{102, 0, 0,
                                    Strings.idOf(Strings.get(level + 65537 + 1)),
                                    17});
                            screen.addItem(new int[]{102, 0, 0,
                                    Strings.idOf(new StringBuffer()
                                            .append(
                                                    Strings.get(65664))
                                            .append(
                                                    ": ")
                                            .append(
                                                    GameState.levelScores[level]).toString()),
                                    17});
                        }
                    }
                }
                // The left command appears only when there is a positive total or at least one
                // level score to show.
                if (GameState.totalScore > 0 || hasScores != 0) {
                    screen.leftCommand = 20494;
                    screen.leftCommandIcon = 3;
                }
                break;
            }
            case 15:
                break;
            case 23: {
                // Inserts at position 0 a line made of "(c) " and the four characters at index 6
                // through 9 of the fixed timestamp string.
                screen.insertItem(new int[]{102, 0, 0,
                        Strings.idOf(new StringBuffer().append("(c) ")
                                .append("18-12-2009 12:39:52".substring(
                                        6, 10)).toString()),
                        20}, 0);
                // Inserts at position 3 the MIDlet-Version application property, registered as a
                // string id.
                screen.insertItem(new int[]{102, 0, 0,
                        Strings.idOf(HG.instance
                                .getAppProperty(
                                        "MIDlet-Version")),
                        20}, 3);
                break;
            }
        }
    }

    /**
     * Adds a gap row with p[3] = 10, which prepareItem turns into a height of 10 * 3 / 4 = 7 px.
     */
    private static void addSpacing(UiScreen screen) {
        screen.addItem(new int[]{106, 0, 0,
                10});
    }

    /**
     * Moves the background diagonally by 2 px per call, and only when a screen is given.
     */
    public static void advanceScroll(UiScreen screen) {
        if (screen != null) {
            scrollX += 2;
            scrollY += 2;
        }
    }

    /**
     * Centres the menu frame by spreading the leftover of the content height modulo 24. Example:
     * screenHeight 208 and imageHeight(2) 16 give bottomY 186 and contentHeight 186 - 18 - 48 - 36
     * = 84. 84 % 24 = 12, so scrollOffset = 6, contentTop = 36 + 7 = 43 and extraSpacing = 7.
     */
    public static void layoutScreen(UiScreen screen) {
        contentTop = 36;
        bottomY = Draw.screenHeight - Draw.imageHeight(2) - 6;
        scrollOffset = 0;
        int contentHeight = bottomY - 18 - 48 - contentTop;
        if (contentHeight > 0) {
            // 将多余空间按24像素行的余量分配
            scrollOffset = contentHeight % 24;
            scrollOffset = scrollOffset / 2;
            contentTop += contentHeight % 24 / 2 + 1;
            extraSpacing = contentHeight % 24 / 2 + 1; // 将菜单置于屏幕中央
        }
        switch (screen.type) {
            // Type 3 is a dialog: 15 px side margins, a quarter of the screen height above and
            // below, and no scrolling.
            case 3:
                screen.marginRight = 15;
                screen.marginLeft = 15;
                screen.marginTop = screen.marginBottom = Draw.screenHeight / 4;
                screen.scrollable = false;
                break;
            case 5:
                screen.marginLeft = 24;
                screen.marginRight = 18;
                screen.marginBottom = Draw.imageHeight(2) + 12 + extraSpacing;
                // marginTop is assigned again on the next line, so the value that holds is
                // contentTop + 7, aligning type-5 content with the frame drawn by drawScreen.
                screen.marginTop = 18 + Draw.lineHeight(0) * 3 / 2 + extraSpacing;
                screen.marginTop = contentTop + 7;
                break;
            default:
                screen.marginLeft = 24;
                screen.marginRight = 18;
                // With the title image shown, content starts 6 px below it; otherwise at a fixed
                // 27 px, plus the centring shift in both cases.
                if (titleShown) {
                    screen.marginTop = Draw.imageHeight(0) + 6 + extraSpacing;
                } else {
                    screen.marginTop = 27 + extraSpacing;
                }
                screen.marginBottom = Draw.imageHeight(2) + 12 + extraSpacing;
                break;
        }
    }

    /**
     * Only keys 14 and 15 act, starting or resuming a game; all other keys are ignored.
     */
    public static void dispatchKey(int key) {
        switch (key) {
            case 14:
                HG.startNewGame();
                break;
            case 15:
                HG.resumeGame();
                break;
        }
    }

    /**
     * Applies the title and left or right command settings from a row array. It returns false for
     * the three actions it handles and true for every other action.
     */
    public static boolean handleAction(UiScreen screen, int action, int[] p) {
        switch (action) {
            case 1:
                // For actions 2 and 3, p[3] becomes the icon frame, p[4] the command and p[5] its
                // parameter.
                screen.setTitle(Strings.get(p[3]));
                return false;
            case 2:
                screen.leftCommand = p[4];
                screen.leftCommandParam = p[5];
                screen.leftCommandIcon = p[3];
                return false;
            case 3:
                screen.rightCommand = p[4];
                screen.rightCommandParam = p[5];
                screen.rightCommandIcon = p[3];
                return false;
        }
        return true;
    }

    /**
     * Computes each item's height into p[1] and returns the wrapped text object that drawItem
     * later reads back through screen.getLines(idx). Kinds without text return null.
     */
    public static Object prepareItem(UiScreen screen, int idx, int action, int[] p) {
        switch (action) {
            case 101: {
                Object lbl = screen.wrapText(idx,
                        Strings.get(p[3]), 1);
                // Body text gets 10 px of padding: 3 wrapped lines at a line height of 14 give 52.
                p[1] = UiScreen.toLines(lbl).length * Draw.lineHeight(1) + 10;
                return lbl;
            }
            case 102: {
                Object lbl = screen.wrapText(idx,
                        Strings.get(p[3]), 1);
                p[1] = UiScreen.toLines(lbl).length * Draw.lineHeight(1);
                return lbl;
            }
            case 103: {
                // The text for kind 103 comes from IdTextFormatter using p[5] and p[3], not from a
                // plain string id.
                Object lbl = screen.wrapText(idx,
                        IdTextFormatter.format(p[5], p[3]),
                        1);
                p[1] = UiScreen.toLines(lbl).length * Draw.lineHeight(1);
                return lbl;
            }
            case 104: {
                // An image row is exactly as tall as image p[3].
                p[1] = Draw.imageHeight(p[3]);
                return null;
            }
            // An image with text. When the frame leaves more than 40 px beside it, the first lines
            // wrap to its right; otherwise the image sits above the text. drawItem repeats this
            // test, so the two must stay in step.
            case 105: {
                Object lbl = null;
                int imageId = p[3];
                int frame = p[4];
                int textId = p[5];
                int lineHeight = Draw.lineHeight(1);
                int overlayW = 0;
                int overlayH = 0;
                int maxOverlayLines = 0;
                if (Draw.hasImage(imageId)) {
                    overlayW = Draw.frameWidth(imageId,
                            frame);
                    overlayH = Draw.frameHeight(imageId,
                            frame);
                    // 空间足够时文本绕排在图片右侧
                    if (screen.width - overlayW - 5 > 40) {
                        // Example: width 176 and frame width 60 leave 111 px, so with frame height
                        // 50 and line height 14, 50 / 14 + 1 = 4 lines flow beside the image.
                        maxOverlayLines = overlayH / lineHeight + 1;
                    }
                }
                lbl = screen.wrapTextAround(idx,
                        Strings.get(textId), 1, screen.width,
                        maxOverlayLines, overlayW + 5);
                if (maxOverlayLines == 0) {
                    // In the stacked layout the height is the text plus the image plus a 5 px gap;
                    // with no image it is the text alone.
                    p[1] = UiScreen.toLines(lbl).length * lineHeight + overlayH;
                    if (Draw.hasImage(imageId)) {
                        p[1] += 5;
                    }
                } else {
                    // Side by side, the row is as tall as the taller of the text and the image.
                    p[1] = Math.max(UiScreen.toLines(lbl).length * lineHeight, overlayH);
                }
                return lbl;
            }
            case 106: {
                // Gap rows are three quarters of p[3]: 10 gives 7 px.
                p[1] = p[3] * 3 / 4;
                return null;
            }
            case 201:
            case 202: {
                // Command rows are one large-font line plus 15 px. When translating the label
                // changes it, the translated text is registered and p[3] is replaced by its id, so
                // later lookups return the translated label.
                p[1] = Draw.lineHeight(2);
                p[1] += 15;
                {
                    String text;
                    if (!Strings.translate(text = Strings.get(p[3])).equals(
                            text)) {
                        p[3] = Strings.register(Strings.translate(
                                Strings.get(
                                        p[3])), false);
                    }
                    return null;
                }
            }
            case 203: {
                // p[6] = -1 means the row has no description; the collapsed height ignores the
                // description, and measureItem adds it while the row is selected.
                Object lbl = screen.wrapText(idx,
                        p[6] != -1
                                ? Strings.get(p[6])
                                : null,
                        2);
                p[1] = Draw.lineHeight(2);
                p[1] += 12;
                return lbl;
            }
            case 204:
                p[1] = Draw.lineHeight(2);
                p[1] += 12;
                // A checkbox is ticked (p[7] = 1) when option p[5] currently equals p[6]; p[5] =
                // -1 leaves p[7] untouched.
                if (p[5] != -1) {
                    p[7] = HG.getOption(p[5]) == p[6]
                            ? 1
                            : 0;
                }
                return null;
            case 205:
                // A slider takes a label line, a track line and 12 px. p[3] and p[4] are its
                // minimum and maximum and p[5] mirrors option p[6].
                p[1] = Draw.lineHeight(2);
                p[1] += 12;
                p[1] += Draw.lineHeight(2);
                p[5] = HG.getOption(p[6]);
                // Either the step p[7] or the step count p[8] is given and the other is derived:
                // range 0..100 with p[8] = 4 gives a step of 25.
                if (p[8] == 0) {
                    p[8] = (p[4] - p[3])
                            / p[7];
                } else {
                    p[7] = (p[4] - p[3])
                            / p[8];
                }
        }
        return null;
    }

    /**
     * Only description rows change height: selected, they grow by one large-font line per wrapped
     * description line.
     */
    public static void measureItem(UiScreen screen, int idx, int action, int[] p, boolean selected) {
        switch (action) {
            case 203:
                p[1] = Draw.lineHeight(2);
                p[1] += 12;
                if (selected && screen.getLines(idx) != null) {
                    p[1] += screen.getLines(idx).length * Draw.lineHeight(2);
                }
        }
    }

    /**
     * For a checkbox, writes p[6] to option p[5] when ticked and 0 when not, then saves the
     * settings. It always returns false.
     */
    public static boolean commitItem(int action, int[] p) {
        switch (action) {
            case 204:
                HG.setOption(p[5],
                        p[7] != 0 ? p[6] : 0);
                Navigator.saveSettings();
        }
        return false;
    }

    /**
     * Key 3 steps the slider down and key 4 steps it up, clamped to [p[3], p[4]]. Example: value
     * 90, step 25 and maximum 100 give 115, clamped to 100.
     */
    public static boolean adjustSlider(int action, int[] p, int key) {
        switch (action) {
            case 205: {
                int data = HG.getOption(p[6]);
                switch (key) {
                    case 3:
                        data -= p[7];
                        if (data < p[3]) {
                            data = p[3];
                        }
                        break;
                    case 4:
                        data += p[7];
                        if (data > p[4]) {
                            data = p[4];
                        }
                        break;
                }
                // The option is written only when the value really changed, so pressing at a limit
                // stores nothing. The method always returns false.
                if (p[5] != data) {
                    p[5] = data;
                    HG.setOption(p[6], data);
                }
            }
        }
        return false;
    }

    public static void drawBackground(Graphics g) {
        int tx, ty;
        g.setColor(8850705);
        g.fillRect(0, 0, Draw.screenWidth, Draw.screenHeight);
        // Splits the scroll into a whole tile index and a negative start offset: scrollX 50 with
        // 16 px tiles gives cellX 3 and offsetX -2.
        int offsetX = -(scrollX % Draw.imageWidth(11));
        int offsetY = -(scrollY % Draw.imageHeight(11));
        int cellX = scrollX / Draw.imageWidth(11);
        int cellY = scrollY / Draw.imageHeight(11);
        // 用20x20的图块表平铺背景
        for (ty = offsetY; ty < Draw.screenHeight;) {
            for (tx = offsetX; tx < Draw.screenWidth;) {
                Draw.drawFrame(g, tx, ty, 11, MenuRenderer.tileMap[(cellX % 20)][(cellY % 20)]);
                tx += Draw.imageWidth(11);
                cellX++;
            }
            // Each row starts again from the same column index and offset; only cellY advances
            // between rows.
            cellX = scrollX / Draw.imageWidth(11);
            offsetX = -(scrollX % Draw.imageWidth(11));
            ty += Draw.imageHeight(11);
            cellY++;
        }
    }

    /**
     * Paints the background, then the vertical frame between contentTop and bottomY - scrollOffset
     * for every type except 4, so layoutScreen must already have run.
     */
    public static void drawScreen(Graphics g, UiScreen screen) {
        drawBackground(g);

        if (screen.type != 4) {
            MapRenderer.drawVerticalStack(g, 18, 0, contentTop, bottomY - scrollOffset, true);
        }
    }

    public static void drawHeader(Graphics g, UiScreen screen) {
        if (screen.getTitle() != null) {
            // 绘制标题背景条
            screen.drawTitleBar(g, screen.marginTop - 21 - Draw.lineHeight(0) / 2, Draw.screenWidth, Draw.lineHeight(0), Draw.color(11),
                    Draw.color(10));
        }

        int y = 0;
        switch (screen.type) {
            case 3:
                // Type 3 dims the whole screen, then draws the panel inset by half the border
                // image on each side.
                g.setColor(8421504);
                Draw.fillBox(g, 0, 0, Draw.screenWidth, Draw.screenHeight);
                Draw.drawPanel(g,
                        screen.left + Draw.imageWidth(341) / 2,
                        screen.top + Draw.imageHeight(341) / 2,
                        screen.width - 1 * Draw.imageWidth(341),
                        screen.height - 1 * Draw.imageHeight(341),
                        341,
                        -1,
                        16577506,
                        false);
                break;

            case 4:

            {
                // Type 4 starts its header 52 px above the centre. When the space left below the
                // header image is smaller than the content, the negative difference moves the
                // header up: a shortfall of 10 moves it 10 px higher.
                int headerY = Draw.screenHeight / 2 - 52;
                int overflow;
                // 内容放不下时把标题上移
                if ((overflow = screen.top + screen.height - (headerY + 26 + Draw.imageHeight(0)) - screen.contentHeight()) < 0) {
                    headerY += overflow;
                }
                Draw.drawPanel(g,
                        screen.left + Draw.imageWidth(341) / 2,
                        headerY + 63,
                        screen.width - 1 * Draw.imageWidth(341) - 6,
                        Draw.screenHeight - (headerY + 63) - 36,
                        341,
                        -1,
                        16577506,
                        false);

                if (Draw.hasSprite(0) && Draw.hasSprite(1)) {
                    Draw.drawSprite(g,
                            Draw.screenWidth / 2,
                            headerY + 26,
                            0);
                    Draw.drawSprite(g,
                            Draw.screenWidth / 2,
                            headerY,
                            1);
                }
                // The items are drawn from 15 px below the header top; every other type passes 0.
                y = headerY;
                y += 15;
                break;
            }

            case 5:
                break;
            default:
                if (Draw.hasSprite(0)) {
                    // Other types draw the title sprite centred, pushed down by the same centring
                    // shift as their margins.
                    Draw.drawSprite(g, Draw.screenWidth / 2, 9 + extraSpacing, 0);
                    break;
                }
                break;
        } // 绘制项目
        screen.drawItems(g, y);
    }

    /**
     * Draws the soft-key bar, the page arrows as frames 6 and 5 of image 2 on each side of the
     * centre, and the command icons in the bottom corners when their command is not -1.
     */
    public static void drawScrollArrows(Graphics g, UiScreen screen) {
        Draw.drawSoftkeyBar(g);
        if (screen.showRightArrow) {
            Draw.drawFrame(g,
                    Draw.screenWidth / 2 + 2,
                    Draw.screenHeight,
                    2, 6);
        }
        if (screen.showLeftArrow) {
            Draw.drawFrame(g,
                    Draw.screenWidth / 2 - 2 - Draw.imageWidth(2),
                    Draw.screenHeight,
                    2, 5);
        }
        if (screen.leftCommand != -1) {
            Draw.drawFrame(g,
                    1,
                    -1 + Draw.screenHeight,
                    2, screen.leftCommandIcon);
        }
        if (screen.rightCommand != -1) {
            Draw.drawFrame(g,
                    Draw.screenWidth - Draw.imageWidth(2) - 1,
                    Draw.screenHeight - 1,
                    2, screen.rightCommandIcon);
        }
    }

    public static void drawItem(Graphics g, UiScreen screen, int y, int idx, int action, boolean enabled, boolean focused, int[] p) {
        // Clips drawing to the screen's content band so partly scrolled rows are cut at its edges.
        g.setClip(0,
                screen.top,
                Draw.screenWidth,
                screen.height);
        switch (action) {
            case 101:
                screen.drawLines(g,
                        screen.getLines(idx),
                        1,
                        1,
                        1,
                        Draw.color(10),
                        Draw.color(11));
                break;

            case 103:
            case 102: {
                // p[4] is passed on to drawLines, and the colour comes from whether the row is
                // enabled.
                screen.drawLines(g,
                        screen.getLines(idx), 1,
                        p[4], 0,
                        enabled
                                ? Draw.color(16)
                                : Draw.color(13),
                        0);
                break;
            }

            case 104:
            {
                int imageId = p[3];
                int frame = p[4];
                Draw.drawFrame(g, screen.left, y, imageId, frame);
                break;
            }
            case 105: {
                int imageId = p[3];
                int frame = p[4];
                int lineHeight = Draw.lineHeight(1);
                int overlayW = 0;
                int overlayH = 0;
                int maxOverlayLines = 0;
                String[] lbls = screen.getLines(idx);
                if (Draw.hasImage(imageId)) {
                    overlayW = Draw.frameWidth(imageId, frame);
                    overlayH = Draw.frameHeight(imageId, frame);
                    if (screen.width - overlayW - 5 > 40) {
                        maxOverlayLines = overlayH / lineHeight + 1;
                    }
                }
                // Mirrors prepareItem's layout: the first maxOverlayLines lines are drawn right of
                // the image with cursorX shifted, cursorX is then restored, and cursorY moves past
                // those lines before the rest are drawn.
                if (maxOverlayLines != 0) {
                    Draw.drawImage(g, UiScreen.cursorX, y, imageId, frame, 20);
                    UiScreen.cursorX += overlayW + 5; // 将文本显示在右边
                    screen.drawLineRange(g, lbls, 0,
                            maxOverlayLines, 1, 4, 0,
                            enabled
                                    ? Draw.color(16)
                                    : Draw.color(13),
                            0);
                    UiScreen.cursorX -= overlayW + 5;
                    UiScreen.cursorY += maxOverlayLines * lineHeight;
                } else if (Draw.hasImage(imageId)) {
                    // 图片居中显示在文本上方
                    Draw.drawImage(g,
                            UiScreen.cursorX + UiScreen.cellWidth / 2, y, imageId,
                            frame, 17);
                    // In the stacked layout the image is centred in the cell and the text starts 5
                    // px below it.
                    UiScreen.cursorY += overlayH + 5;
                }
                screen.drawLineRange(g, lbls, maxOverlayLines, lbls.length,
                        1, 4, 0,
                        enabled
                                ? Draw.color(16)
                                : Draw.color(13),
                        0);
                break;
            }
            case 201:
            case 202:
            case 203:
            case 204: {
                if (action == 204) {
                    // The highlight is the full cell wide for checkboxes,
                    // otherwise the label width plus two frame widths, capped at cellWidth+9.
                    highlightWidth = UiScreen.cellWidth;
                } else {
                    // Example: an 80 px label with 8 px border frames gives 96, cut to cellWidth +
                    // 9 when wider.
                    highlightWidth = Draw.stringWidth(Strings.get(p[3]), Draw.font(2)) + 2 * Draw.imageWidth(10);
                    if (highlightWidth > UiScreen.cellWidth + 9) {
                        highlightWidth = UiScreen.cellWidth + 9;
                    }
                }
                if (focused) {
                    // The focus panel is centred in the cell, set in by one border frame, and
                    // sized to the highlight width.
                    Draw.drawPanel(g,
                            UiScreen.cursorX + Draw.imageWidth(10) + (UiScreen.cellWidth - highlightWidth)
                                    / 2 - 4,
                            UiScreen.cursorY + Draw.imageHeight(10),
                            highlightWidth - 2 * Draw.imageWidth(10) + 4,
                            UiScreen.cellHeight - 2 * Draw.imageHeight(10) - 3, 10, -1, -1, false);
                }
                // Narrows the shared cell by 3 px on each side and one pixel in height;
                // cellCenterY is the vertical centre used to place the checkbox.
                UiScreen.cursorX += 3;
                UiScreen.cellWidth -= 6;
                UiScreen.cellHeight--;
                UiScreen.cellCenterY = UiScreen.cursorY + UiScreen.cellHeight / 2;
                if (action == 204) {
                    // 复选框画在左边
                    int checkWidth = Draw.imageWidth(3);
                    Draw.drawImage(g, UiScreen.cursorX + 4 + checkWidth / 2,
                            UiScreen.cellCenterY + 1,
                            3,
                            p[7] == 0 ? 1 : 0,
                            3);
                    UiScreen.cursorX += checkWidth + 7;
                    UiScreen.cellWidth -= checkWidth + 7;
                }
                int textColor;
                int shadowColor;
                // Kind 202 uses its own colour pair for focused and unfocused rows, the other
                // kinds use colours 16 and 17, and disabled rows use colour 21 with no shadow.
                if (enabled) {
                    if (focused) {
                        if (action == 202) {
                            textColor = Draw.color(7);
                            shadowColor = Draw.color(8);
                        } else {
                            textColor = Draw.color(16);
                            shadowColor = Draw.color(17);
                        }
                    } else {
                        if (action == 202) {
                            textColor = Draw.color(5);
                            shadowColor = Draw.color(6);
                        } else {
                            textColor = Draw.color(16);
                            shadowColor = Draw.color(17);
                        }
                    }
                } else {
                    textColor = Draw.color(21);
                    shadowColor = 0;
                }
                screen.drawLabel(g, Strings.get(p[3]),
                        2, 3, 0, textColor, shadowColor,
                        focused);
                // A focused description row shows its wrapped description 1.5 lines below the
                // label.
                if (action == 203 && focused) {
                    UiScreen.cursorY += Draw.lineHeight(2) * 3 / 2;
                    screen.drawLines(g, screen.getLines(idx),
                            2, 6, 0,
                            enabled
                                    ? Draw.color(16)
                                    : Draw.color(13),
                            0);
                }
                break;
            }
            case 205: {
                UiScreen.cellCenterY = y;
                // The knob position scales the value by the maximum p[4] alone. Example: width 176
                // gives a track of 164, and a value of 50 of 100 puts the knob at (164 - 12) * 50
                // / 100 + 6 = 82.
                int percent = p[5] * 100 / p[4];
                int sliderHeight = Draw.imageHeight(4);
                int trackWidth = screen.width - 6 - 6;
                UiScreen.cursorY += 4;
                if (focused) {
                    Draw.drawPanel(g,
                            UiScreen.cursorX + Draw.imageWidth(10) - 4, UiScreen.cursorY + Draw.imageHeight(10)
                                    - 3, UiScreen.cellWidth - 2 * Draw.imageWidth(10) + 4,
                            sliderHeight - 2 * Draw.imageHeight(10) + 6, 10, -1, -1, false);
                }
                Draw.drawTrack(g, UiScreen.cursorX + 3, UiScreen.cursorY, trackWidth + 3, 4);
                // 滑块位置按百分比落在轨道上
                int knobX = (trackWidth - 12) * percent / 100 + 3 + 3;
                Draw.drawImage(g, UiScreen.cursorX + knobX,
                        UiScreen.cursorY, 5, 0, 20);
                break;
            }
        }
    }

    /**
     * Returns eight bytes, all zero except index 1, which is 1.
     */
    public static byte[] createFlags() {
        byte[] v = new byte[8];
        v[6] = 0;
        v[7] = 0;
        v[1] = 1;
        v[2] = 0;
        v[0] = 0;
        return v;
    }

    /**
     * Returns 1 when record 0 exists; otherwise it shows screen 2 and returns 2.
     */
    public static int verifyAccess() {
        int result = HG.getRecords().hasRecord(0)
                ? 1
                : 2;
        if (result == 2) {
            Navigator.showScreen(2);
        }
        return result;
    }

}

/*
 * Lays out and paints a status panel in two modes, with all geometry kept in static fields. layout
 * must run before paintPanel, because paintPanel reads the origin, widths and panel position that
 * layout computes and otherwise sees zeros. In mode 2, paintPanel draws army data: a morale
 * number, a strength bar, a row of cells filled by unit hit points, and a bar built from
 * Army.slotGrid with a cursor. In mode 1 it draws item cells split into segments and a wrapping
 * strip of icon entries around the screen centre. The draw flag false skips the message box, frame
 * and bar, and draws only the cell row with no scroll offset.
 */
import javax.microedition.lcdui.Graphics;

public final class StatusPanel {
    /**
     * Left edge of the centred panel; layout sets it from the screen width minus panelWidth.
     */
    private static int originX;
    public static int panelY;
    private static int panelWidth;
    private static int barHeight;
    private static int headerHeight;
    private static int cellWidth;
    private static int margin;
    /**
     * Room kept for the icon inside the message box. It stays 0 until layout sets it, and
     * paintPanel draws the icon only when it is positive.
     */
    private static int textOffset = 0;
    private static int iconId = 0;
    /**
     * Anchor for the bouncing marker. paintPanel overwrites it from whichever bar it drew last.
     */
    private static int markerX;
    private static int markerY;
    /**
     * Public switch; the marker sprite appears only while this is set and GameState.mode is 0.
     */
    public static boolean markerVisible = false;
    private static int boxX;
    private static int boxY;
    private static int boxWidth;
    private static int boxHeight;

    public static void layout(int mode) {
        margin = 3;
        // The width left after a 24-pixel border is split into whole cells, and panelWidth is then
        // cut to a whole number of cells. Example: screen 240 and 10 columns give 216/10 = 21,
        // panelWidth 210 and originX (240-210)/2 = 15.
        cellWidth = (panelWidth = Draw.screenWidth - 24) / Army.columnCount;
        panelWidth = Army.columnCount * cellWidth;
        barHeight = 30;
        headerHeight = 18 + Draw.spriteHeight(46);
        originX = (Draw.screenWidth - panelWidth) / 2;
        // Mode 2 sits the panel above the bar, sprite 2, the header and a margin. Other modes
        // start from the same base, lower it by spriteHeight(34)-9, and use fixed icon 68 in place
        // of the formation's entry [2].
        if (mode == 2) {
            panelY = Draw.screenHeight - barHeight - Draw.spriteHeight(2) - headerHeight - margin;
            iconId = ItemData.formations[Army.currentIndex][2];
        } else {
            panelY = (panelY = Draw.screenHeight - barHeight - Draw.spriteHeight(2) - headerHeight - margin) + (Draw.spriteHeight(34) - 9);
            iconId = 68;
        }
        boxWidth = Draw.screenWidth - 2 * margin;
        // Room for three font lines (6/2) plus four margins. For example, font height 14 gives
        // 21+12 = 33. The box is raised below if the icon plus margins is taller.
        boxHeight = Draw.fontHeight(1) * 6 / 2 + 4 * margin;
        boxX = (Draw.screenWidth - boxWidth) / 2;
        boxY = 30;
        textOffset = Draw.spriteWidth(iconId) + 3;
        if (Draw.spriteHeight(iconId) + 4 * margin > boxHeight) {
            boxHeight = Draw.spriteHeight(iconId) + 4 * margin;
        }
        // layout always ends by loading a default message, so the label is rebuilt to the new box
        // size.
        showMessage(Strings.get(65769));
    }

    public static void showMessage(String text) {
        // The label is narrower than the box by 12 pixels of padding and by textOffset, so text
        // starts right of the icon.
        GameState.activeLabel = new Label(boxWidth - 12 - textOffset, boxHeight - 12, 0);
        GameState.activeLabel.setAlign(0);
        // This width works out to the constructor width plus sprite 340's width minus 8, so the
        // visible width differs from the layout width.
        GameState.activeLabel.visibleWidth = boxWidth - textOffset - 18 + (Draw.spriteWidth(340) << 1) / 2 - 2;
        int[] label = new int[]{17, 0, Draw.fontHeight(1), 1, 0, 16777215, 16752800};
        GameState.activeLabel.setText(text, label);
    }

    /**
     * Paints one frame. The draw flag false limits the work to the cell strip, with no selection
     * highlight.
     */
    public static void paintPanel(Graphics g, int mode, boolean draw) {
        int selectedGroup = 0;
        if (draw) {
            Draw.drawPanel(g, boxX, boxY, boxWidth, boxHeight, 342, -1, 1446722, true);
            if (textOffset > 0) {
                Draw.drawSprite(g, boxX + 6, boxY + 6, iconId, 0, 20);
            }

            // In the top position the label shows only while Army.orderState is 0 in mode 2, or
            // ItemIcons.mode is 0 in mode 1. When reserveCount is positive it is drawn again,
            // centred in the box, so both copies can appear in one frame.
            if (Army.orderState == 0 && mode == 2 || ItemIcons.mode == 0 && mode == 1) {
                if (GameState.activeLabel != null) {
                    GameState.activeLabel.draw(g, boxX + 6 + textOffset, boxY + 6, 20);
                }
            }

            if (Army.reserveCount > 0 && GameState.activeLabel != null) {
                GameState.activeLabel.draw(g, boxX + 6 + textOffset, boxY + boxHeight / 2 - GameState.activeLabel.height / 2, 20);
            }

            // Frame above the panel: corner sprites 30 and 31 with sprite 29 tiled between them,
            // then side pieces 32 and 33 at panelY.
            int left = originX - Draw.spriteWidth(32) - 8;
            int right = originX + panelWidth + Draw.spriteWidth(33) - Draw.spriteWidth(31) + 8;
            int top = panelY - Draw.spriteHeight(30);
            Draw.drawSprite(g, left, top, 30);
            MapRenderer.drawTiledRow(g, left + Draw.spriteWidth(30), top, right - left - Draw.spriteWidth(30), 29, 0, 0);
            Draw.drawSprite(g, right, top, 31);
            Draw.drawSprite(g, left + 8, panelY, 32);
            Draw.drawSprite(g, originX + panelWidth, panelY, 33);
            int rowY;
            int rowLeft;
            int rowRight;
            if (mode == 2) {
                rowY = panelY + Draw.spriteHeight(32);
                rowLeft = originX - Draw.spriteWidth(32) + 3;
                rowRight = originX + panelWidth + Draw.spriteWidth(33) - Draw.spriteWidth(36) - 3;
                Draw.drawSprite(g, rowLeft, rowY, 34);
                MapRenderer.drawTiledRow(g, rowLeft + Draw.spriteWidth(34), rowY, rowRight - rowLeft - Draw.spriteWidth(34), 35, 0, 0);
                Draw.drawSprite(g, rowRight, rowY, 36);

                int x;
                // Sprite 43 repeats outward from both row ends until it passes the screen edges.
                for (x = rowLeft; x >= 0; x -= Draw.spriteWidth(43)) {
                    Draw.drawSprite(g, x, rowY + 6, 43, 0, 8);
                }

                for (x = rowRight + Draw.spriteWidth(36); x < Draw.screenWidth; x += Draw.spriteWidth(43)) {
                    Draw.drawSprite(g, x, rowY + 6, 43);
                }

                // Morale is shown in hundreds; for example 4567 shows 45.
                Draw.drawNumber(g, originX + 12, rowY + Draw.spriteHeight(34) / 2, Army.moraleValue / 100, 3, 27);
                // The bar starts 51 pixels in from originX. Example: panelWidth 210 gives barWidth
                // 159, and strength 50 clips the filled pass to 157*50/100 = 78 pixels.
                int barWidth = panelWidth - 51;
                g.clipRect(originX + 51, rowY + 6, barWidth + 1, 12);
                Draw.drawSprite(g, originX + 51, rowY + 6, 44);
                g.setColor(4009985);
                g.fillRect(originX + 51 + Draw.spriteWidth(44), rowY + 6, barWidth - Draw.spriteWidth(44), 12);
                Draw.resetClip(g);
                // Filled part of the bar, clipped to the strength percentage
                g.clipRect(originX + 51, rowY + 6, (barWidth - 2) * Army.strengthValue / 100, 12);
                Draw.drawSprite(g, originX + 51, rowY + 6, 45);
                g.setColor(11483393);
                g.fillRect(originX + 51 + Draw.spriteWidth(44), rowY + 6, barWidth - Draw.spriteWidth(44), 12);
                Draw.resetClip(g);
            } else {
                rowY = panelY + Draw.spriteHeight(32);
                rowLeft = originX - Draw.spriteWidth(32) + 3;
                rowRight = originX + panelWidth + Draw.spriteWidth(33) - Draw.spriteWidth(41) - 3;
                Draw.drawSprite(g, rowLeft, rowY, 39);
                MapRenderer.drawTiledRow(g, rowLeft + Draw.spriteWidth(39), rowY, rowRight - rowLeft - Draw.spriteWidth(39), 40, 0, 0);
                Draw.drawSprite(g, rowRight, rowY, 41);

                int x;
                for (x = rowLeft; x >= 0; x -= Draw.spriteWidth(40)) {
                    Draw.drawSprite(g, x, rowY, 40, 0, 8);
                }

                for (x = rowRight + Draw.spriteWidth(41); x < Draw.screenWidth; x += Draw.spriteWidth(40)) {
                    Draw.drawSprite(g, x, rowY, 40);
                }
            }
        }

        int groupCount;
        int perGroup = 0;
        int iconIndex = 0;
        int scrollOffset = 0;
        int selectedIndex;
        int cellCount;
        // Mode 2 walks 4 groups whose sizes come from formation entries [5] to [8], with the group
        // index as the icon. Mode 1 uses one cell per icon, taking each icon from
        // ItemIcons.iconIds.
        if (mode == 2) {
            cellCount = Army.cellCount;
            selectedIndex = Army.selectedRow;
            groupCount = 4;
        } else {
            cellCount = ItemIcons.count;
            groupCount = ItemIcons.count;
            perGroup = 1;
            selectedIndex = ItemIcons.visibleCount;
            // This offset puts the selected cell's centre at screen centre minus startX. The
            // cell's centre is cellX + visibleCount*w + w/2, which equals screen/2 +
            // (2*visibleCount - count + 1)*w/2. Example: 5 cells of width 20 with visibleCount 2
            // gives 0*10, so the offset is just startX.
            scrollOffset = ItemIcons.startX + ((ItemIcons.visibleCount << 1) - cellCount + 1) * (Draw.spriteWidth(46) / 2);
        }

        int cellX = (Draw.screenWidth - cellCount * Draw.spriteWidth(46)) / 2;
        int cellY = panelY + Draw.spriteHeight(32) + Draw.spriteHeight(34);
        if (mode == 1) {
            cellY -= Draw.spriteHeight(34) - 9;
        }

        // With draw off, the strip stays centred; mode 2 always has offset 0 as well.
        if (!draw) {
            scrollOffset = 0;
        }

        Draw.drawSprite(g, cellX - scrollOffset, cellY - 2, 37, 0, 8);
        Draw.drawSprite(g, cellX - scrollOffset + cellCount * Draw.spriteWidth(46), cellY - 2, 38);
        g.setColor(141, 136, 167);
        g.fillRect(cellX - scrollOffset, cellY - 2, cellCount * Draw.spriteWidth(46), Draw.spriteHeight(37));
        g.setColor(0, 0, 0);
        g.drawLine(cellX - scrollOffset - 4, cellY - 2 + Draw.spriteHeight(37), cellX + cellCount * Draw.spriteWidth(46) + 4 - scrollOffset, cellY - 2 + Draw.spriteHeight(37));
        // A flat index that runs on across groups, used to read Army.unitHp and its peers or
        // ItemIcons.slotFill.
        int slot = 0;

        for (int group = 0; group < groupCount; ++group) {
            if (mode == 2) {
                perGroup = ItemData.formations[Army.currentIndex][group + 5];
                iconIndex = group;
            }

            if (mode == 1) {
                iconIndex = ItemIcons.iconIds[group];
            }

            for (int member = 0; member < perGroup; ++member) {
                g.setColor(0, 0, 0);
                g.fillRect(cellX - scrollOffset, cellY, Draw.spriteWidth(46), Draw.spriteHeight(46));
                g.setColor(0, 127, 0);
                int fill;
                if (mode == 2) {
                    // Fill is proportional to hit points; height 20, hp 30 and max 60 give 10
                    // pixels. Full hp paints the whole cell bright green. A damaged unit before
                    // the selected row, or on it while attacking or defending, paints the whole
                    // cell red.
                    fill = Draw.spriteHeight(46) * Army.unitHp[slot] / Army.unitMaxHp[slot];
                    if (Army.unitHp[slot] >= Army.unitMaxHp[slot]) {
                        fill = Draw.spriteHeight(46);
                        g.setColor(0, 255, 0);
                    }

                    if (Army.unitHp[slot] < Army.unitMaxHp[slot] && (slot < Army.selectedRow || slot == Army.selectedRow && (Army.attacking || Army.defending))) {
                        g.setColor(255, 0, 0);
                        fill = Draw.spriteHeight(46);
                    }

                    if (fill > 0) {
                        g.fillRect(cellX, cellY + Draw.spriteHeight(46) - fill, Draw.spriteWidth(46), fill);
                    }

                    // At or above the threshold, a yellow outline is drawn, and an inner box
                    // pulses inward by tick%8/2, which runs 0 to 3 pixels.
                    if (Army.unitHp[slot] >= Army.unitThreshold[slot]) {
                        g.setColor(255, 255, 0);
                        g.drawRect(cellX, cellY + Draw.spriteHeight(46) - fill, Draw.spriteWidth(46), fill);
                        g.drawRect(cellX + 2 + GameState.tick % 8 / 2, cellY + Draw.spriteHeight(46) - fill + 2 + GameState.tick % 8 / 2, Draw.spriteWidth(46) - 4 - (GameState.tick % 8 / 2 << 1), fill - 4 - (GameState.tick % 8 / 2 << 1));
                    }
                } else {
                    // In mode 1, slotFill counts filled segments out of ItemIcons.segments. Grey
                    // lines split the cell into those segments. The value -1 paints a full red
                    // cell, a full count adds the pulsing box, and a value above segments keeps
                    // the grey colour.
                    fill = Draw.spriteHeight(46) * ItemIcons.slotFill[slot] / ItemIcons.segments;
                    g.setColor(127, 127, 127);

                    for (int segment = 1; segment < ItemIcons.segments; ++segment) {
                        g.setColor(127, 127, 127);
                        g.drawLine(cellX - scrollOffset + 1, cellY + segment * Draw.spriteHeight(46) / ItemIcons.segments, cellX - scrollOffset + Draw.spriteWidth(46) - 1, cellY + segment * Draw.spriteHeight(46) / ItemIcons.segments);
                    }

                    if (ItemIcons.slotFill[slot] <= ItemIcons.segments) {
                        g.setColor(0, 255, 0);
                    }

                    if (ItemIcons.slotFill[slot] == -1) {
                        g.setColor(255, 0, 0);
                        fill = Draw.spriteHeight(46);
                    }

                    if (fill > 0) {
                        g.fillRect(cellX - scrollOffset, cellY + Draw.spriteHeight(46) - fill, Draw.spriteWidth(46), fill);
                    }

                    if (ItemIcons.slotFill[slot] == ItemIcons.segments) {
                        g.setColor(255, 255, 0);
                        g.drawRect(cellX - scrollOffset + 2 + GameState.tick % 8 / 2, cellY + Draw.spriteHeight(46) - fill + 2 + GameState.tick % 8 / 2, Draw.spriteWidth(46) - 4 - (GameState.tick % 8 / 2 << 1), fill - 4 - (GameState.tick % 8 / 2 << 1));
                    }
                }

                Draw.drawItemIcon(g, cellX - scrollOffset, cellY, 46, iconIndex);
                if (slot == selectedIndex && draw) {
                    g.setColor(255, 255, 255);
                    g.drawRect(cellX - scrollOffset, cellY, Draw.spriteWidth(46) - 2, Draw.spriteHeight(46));
                    g.drawRect(cellX - scrollOffset - 1, cellY - 1, Draw.spriteWidth(46), Draw.spriteHeight(46) + 2);
                    if (mode != 2) {
                        // Only non-army modes draw sprite 27 at the screen bottom under the
                        // selected cell, passing the number of empty segments.
                        Draw.drawSprite(g, cellX - scrollOffset + Draw.spriteWidth(46) / 2, Draw.screenHeight, 27, ItemIcons.segments - ItemIcons.slotFill[slot], 33);
                    }

                    // The selected group is remembered so that the mode 2 bar tiles sprite 47 with
                    // its icon.
                    selectedGroup = group;
                }

                cellX += Draw.spriteWidth(46);
                ++slot;
            }
        }

        if (draw) {
            if (mode == 2) {
                g.setColor(7552698);
                g.fillRect(originX, panelY, panelWidth, barHeight);
                g.clipRect(originX, panelY, panelWidth, barHeight);

                for (int x = originX; x < originX + panelWidth; x += Draw.spriteWidth(47)) {
                    Draw.drawItemIcon(g, x, panelY, 47, selectedGroup);
                }

                Draw.resetClip(g);

                // Walks the selected row of Army.slotGrid in runs. Values below 1 merge into a
                // dark block. A run of one equal value above 1 becomes a centred band of height
                // value*barHeight/10; for example 5 with barHeight 30 gives 15 pixels, inset 7. A
                // value of exactly 1 leaves the sprite 47 background.
                for (int column = 0; column < Army.columnCount; ++column) {
                    // Merge consecutive empty columns into one dark block
                    int emptyRun;
                    for (emptyRun = 0; column + emptyRun < Army.columnCount && Army.slotGrid[Army.selectedRow][column + emptyRun] < 1; ++emptyRun) {
                    }

                    if (emptyRun > 0) {
                        g.setColor(3612249);
                        g.fillRect(originX + column * cellWidth, panelY, cellWidth * emptyRun, barHeight);
                        column += emptyRun - 1;
                    }

                    if (Army.slotGrid[Army.selectedRow][column] > 1) {
                        int levelHeight = Army.slotGrid[Army.selectedRow][column] * barHeight / 10;
                        byte level = Army.slotGrid[Army.selectedRow][column];

                        int levelRun;
                        for (levelRun = 0; column + levelRun < Army.columnCount && Army.slotGrid[Army.selectedRow][column + levelRun] == level; ++levelRun) {
                        }

                        g.setColor(7552698);
                        g.fillRect(originX + column * cellWidth, panelY, cellWidth * levelRun, barHeight);
                        g.setColor(12559841);
                        g.fillRect(originX + column * cellWidth, panelY + (barHeight - levelHeight) / 2, cellWidth * levelRun, levelHeight);
                        column += levelRun - 1;
                    }
                }

                g.setColor(255, 255, 255);
                g.drawLine(originX, panelY + barHeight / 2, originX + panelWidth, panelY + barHeight / 2);
                // The cursor sits cursorPercent percent of one cell width from originX; 250 with
                // 21-pixel cells gives 52. It rises by 3*cursorOffset, and the marker anchor is
                // set one sprite 28 height above the centre line.
                Draw.drawSprite(g, originX + Army.cursorPercent * cellWidth / 100, panelY + barHeight / 2 - 2 * Army.cursorOffset * 3 / 2, 28, 0, 36);
                markerX = originX + Army.cursorPercent * cellWidth / 100;
                markerY = panelY + barHeight / 2 - Draw.spriteHeight(28);
                g.setColor(127, 127, 127);
                g.drawLine(originX + Army.cursorPercent * cellWidth / 100, panelY + barHeight / 2, originX + Army.cursorPercent * cellWidth / 100 + 1, panelY + barHeight / 2);
            } else {
                g.setColor(8091350);
                g.fillRect(originX, panelY, panelWidth, barHeight);
                int step = Draw.spriteWidth(46);
                // scrollPos counts thousandths of a step. The head entry sits left of centre by
                // scrollPos*step/1000; for example step 20 and scrollPos 500 give 10 pixels.
                // Entries wrap modulo entryCount, and negative entries are left blank.
                int x = Draw.screenWidth / 2 - ItemIcons.scrollPos * step / 1000;
                int iconY = panelY + 3;
                int centerX = x;
                g.clipRect(originX, panelY, panelWidth, barHeight);

                // Entries from the centre towards the left edge
                for (int back = 0; x > 0; ++back) {
                    int entry = ItemIcons.entries[(ItemIcons.headIndex - back + ItemIcons.entryCount) % ItemIcons.entryCount];
                    if (entry >= 0) {
                        if (ItemIcons.selectedEntry == (ItemIcons.headIndex - back + ItemIcons.entryCount) % ItemIcons.entryCount && ItemIcons.selectedActive) {
                            // A selected, active entry is lowered by 6*bobOffset, since <<2 then
                            // *3/2 multiplies by 6.
                            Draw.drawItemIcon(g, x, iconY + (ItemIcons.bobOffset << 2) * 3 / 2, 46, entry);
                        } else {
                            Draw.drawItemIcon(g, x, iconY, 46, entry);
                        }
                    }

                    x -= step;
                }

                x = centerX + step;

                // Entries to the right of the centre
                for (int ahead = 1; x < Draw.screenWidth; ++ahead) {
                    int entry = ItemIcons.entries[(ItemIcons.headIndex + ahead) % ItemIcons.entryCount];
                    if (entry >= 0) {
                        if (ItemIcons.selectedEntry == (ItemIcons.headIndex + ahead) % ItemIcons.entryCount && ItemIcons.selectedActive) {
                            Draw.drawItemIcon(g, x, iconY + (ItemIcons.bobOffset << 2) * 3 / 2, 46, entry);
                        } else {
                            Draw.drawItemIcon(g, x, iconY, 46, entry);
                        }
                    }

                    x += step;
                }

                Draw.resetClip(g);
                int midX = Draw.screenWidth / 2;
                int top = panelY;
                Draw.drawSprite(g, midX, top + ItemIcons.offsetY, 42, 0, 33);
                markerX = midX;
                markerY = top + ItemIcons.offsetY - Draw.spriteHeight(42);
                // The number shows animTick/20+1. Below 20 ticks it blinks, showing only when
                // animTick%4 is under 2.
                if (ItemIcons.animTick / 20 > 0 || ItemIcons.animTick % 4 < 2) {
                    Draw.drawNumber(g, midX, top - 15 + ItemIcons.offsetY, ItemIcons.animTick / 20 + 1, 33, 27);
                }
            }
        }

        if (GameState.mode == 0 && markerVisible) {
            // The marker bobs down by tick%10*3/2, which gives 0 to 13 pixels over ten ticks.
            Draw.drawSprite(g, markerX, markerY + GameState.tick % 10 * 3 / 2, 259, 0, 33);
        }

    }
}

/*
 * Lays out and draws three inventory screens from one set of shared static fields: a grid of rows
 * with a page of item cells, a tab strip over a collapsible detail panel with an optional quantity
 * slider, and a scrolling list of entries with progress bars and stat pips. Each init method
 * derives its geometry from the screen size and font and sprite heights, and rebuilds
 * GameState.titleLabel and detailLabel. Its paired draw method then reads those fields and the
 * live Inventory state every frame. All three init methods overwrite the same fields, such as gap,
 * scrollY, panelX and cellWidth, so a draw method is only valid after its own init has run. Every
 * y coordinate adds scrollY so the whole screen can be shifted vertically.
 */
import javax.microedition.lcdui.Graphics;

public final class ItemListLayout {

   private static int contentWidth;
   private static int contentHeight;
   public static int  itemBaseX;
   public static int  padding;
   public static int  listWidth;
   public static int  listHeight;
   public static int  rowGap;
   public static int  startY;
   public static int  rowHeight;
   public static int  cellWidth;
   private static int innerGap;
   public static int  pageSize;
   private static int maxRows;
   public static int  scrollY;
   public static int  visibleCount;
   public static int  spacing;
   public static int  panelX;
   public static int  panelY;
   private static int panelWidth;
   private static int titleHeight;
   public static int  detailX;
   public static int  detailY;
   private static int gridWidth;
   public static int  colWidth;
   public static int  cellInner;
   private static int minCellWidth;
   public static int  iconX;
   public static int  lineY;
   public static int  barX;
   public static int  barY;
   public static int  bottomY;
   public static int  detailHeight;
   public static int  hoverRow;
   public static int  selectedRow;
   public static int  barHeight;
   private static int gridX;
   private static int gridY;
   private static int listX;
   public static int  itemsY;
   private static int innerWidth;
   public static int  itemsHeight;
   private static int itemOffset;
   private static int itemWidth;
   private static int rowStride;
   private static int headerHeight;
   private static int iconOffset;
   private static int paddingTop;
   private static int iconHeight;
   private static int iconWidth;
   private static int textX;
   private static int paddingY;
   private static int textWidth;
   private static int textHeight;
   private static int statsX;
   private static int statsY;
   private static int statsHeight;
   public static int  visibleItems;
   public static int  margin;
   public static int  arrowHeight;
   public static int  gap;
   private static int[]    normalStyle;
   private static int[]    selectedStyle;

   /**
    * Derives the grid geometry for a given screen. For a 176-wide screen: contentWidth 164,
    * listWidth 164-9-24-6 = 125, gridWidth 122, pageSize 122/33 = 3, colWidth 122/3 = 40,
    * gridWidth rounded back to 120, cellInner 37. If listWidth minus gap falls below 33, pageSize
    * is 0 and the colWidth division throws ArithmeticException.
    */
   public static void initGridLayout() {
      // Unlike the tab and list layouts, which start scrollY at 0, this layout starts it below
      // sprite 354's height plus 3.
      scrollY = 3 + Draw.spriteHeight(354);
      gap = 3;
      arrowHeight = Draw.spriteHeight(2);
      cellWidth = 24;
      rowHeight = 24;
      rowGap = 9;
      innerGap = 6;
      itemBaseX = rowGap + cellWidth;
      minCellWidth = 33;
      contentWidth = Draw.screenWidth - 12;
      contentHeight = Draw.screenHeight - 18 - Draw.spriteHeight(354);
      padding = 3;
      listWidth = contentWidth - rowGap - cellWidth - innerGap;
      // listHeight is assigned inline, and maxRows counts the whole rows that fit into it less 6.
      // With contentHeight 180: listHeight 171, maxRows (165)/24 = 6.
      maxRows = ((listHeight = contentHeight - padding - 6) - 6) / rowHeight;
      panelX = itemBaseX;
      panelY = padding + 3;
      panelWidth = listWidth;
      titleHeight = Draw.fontHeight(1);
      detailX = itemBaseX + gap;
      pageSize = (gridWidth = listWidth - gap) / minCellWidth;
      // Rounds gridWidth down to a whole number of columns so the cells fill it exactly.
      gridWidth = (colWidth = gridWidth / pageSize) * pageSize;
      cellInner = colWidth - 3;
      // Centres the rows in the list height. With listHeight 171 and 6 rows of 24: (171-144)/2 =
      // 13, plus padding gives 16.
      startY = padding + (listHeight - maxRows * rowHeight) / 2;
      detailY = panelY + titleHeight + 3;
      iconX = itemBaseX + gap * 1;
      lineY = detailY + cellInner + gap * 2;
      barX = listWidth - gap * 2;
      barY = listHeight - cellInner - titleHeight - gap * 3;
      // Shows at most maxRows rows; Inventory.rowOffset scrolls through the rest.
      if ((visibleCount = Inventory.itemCount) > maxRows) {
         visibleCount = maxRows;
      }

      Inventory.displayMode = 1;
      GameState.titleLabelHeight = Draw.fontHeight(1);
      (GameState.titleLabel = new Label(panelWidth - 6, GameState.titleLabelHeight, 5)).setAlign(20);
      // The detail label fills the panel from its top down to barY, less 12 pixels of margin.
      GameState.detailLabelHeight = barY - 12;
      (GameState.detailLabel = new Label(barX - 12, GameState.detailLabelHeight, 0)).setAlign(0);
      // The visible width runs past the label's own width by half the width of sprite 340, less 2.
      GameState.detailLabel.visibleWidth = barX - 12 + Draw.spriteWidth(340) / 2 - 2;
      // Selects the item at the cursor, with row and column each shifted by its scroll offset.
      // This runs last, once both labels exist.
      Inventory.selectSlot(Inventory.slots[Inventory.slotRow + Inventory.rowOffset][Inventory.slotColumn + Inventory.columnOffset]);
   }

   /**
    * The grid after initGridLayout: the rows down the left, the selected row's items across the
    * top of the panel, and the selected item's name and description under them.
    */
   public static void drawGrid(Graphics graphics) {
      // Each visible row shows the icon of its first slot, column 0. Row is compared with slotRow
      // without rowOffset, so slotRow counts from the top of the visible window.
      for (int row = 0; row < visibleCount; ++row) {
         int y = scrollY + startY + row * rowHeight;
         graphics.setColor(row == Inventory.slotRow ? 16776960 : 1644897);
         graphics.fillRect(padding * 2 - 1, y - 1, cellWidth + 2, cellWidth + 2);
         Draw.drawItemIcon(graphics, padding * 2, y, 46, ItemData.itemStats[Inventory.slots[row + Inventory.rowOffset][0]][3]);
      }

      // Arrows are drawn above the first row when rows are scrolled off the top, and below the
      // last row when rows remain below.
      if (Inventory.rowOffset > 0) {
         Draw.drawSprite(graphics, padding * 2 + cellWidth / 2, scrollY + startY - 1, 2, 5, 33);
      }

      if (Inventory.rowOffset + visibleCount < Inventory.itemCount) {
         Draw.drawSprite(graphics, padding * 2 + cellWidth / 2, scrollY + startY + visibleCount * rowHeight, 2, 6, 17);
      }

      Draw.drawPanel(graphics, panelX, scrollY + panelY, panelWidth, listHeight - panelY, 343, -1, 4211630, true);
      GameState.titleLabel.draw(graphics, detailX, scrollY + panelY + gap, 20);
      // The loop stops at pageSize or at the end of the selected row, so a short row draws fewer
      // cells. slotColumn, like slotRow, is relative to the scrolled window.
      int[] row = Inventory.slots[Inventory.slotRow + Inventory.rowOffset];
      for (int column = 0; column < pageSize && column + Inventory.columnOffset < row.length; ++column) {
         int x = iconX + column * colWidth;
         graphics.setColor(column == Inventory.slotColumn ? 16776960 : 1644897);
         graphics.fillRect(x, scrollY + detailY, cellInner, cellInner);
         Draw.drawItemIcon(graphics, x + 1, scrollY + detailY + 1, 47, ItemData.itemStats[row[column + Inventory.columnOffset]][3]);
      }

      GameState.detailLabel.draw(graphics, detailX, scrollY + lineY, 20);
   }

   /**
    * Lays out a tab strip centred vertically over a panel. Tabs start 12 pixels in. If the strip
    * plus both margins is wider than the screen less 6, the margin drops to 3. On a 176 screen, 6
    * tabs need 168 and fit, while 7 tabs need 192 and switch to 3.
    */
   public static void initTabLayout() {
      scrollY = 0;
      gap = 3;
      gridX = 12;
      gridY = 0;
      cellWidth = 24;
      rowHeight = 27;
      if (Inventory.tabCount * cellWidth + 2 * gridX > Draw.screenWidth - 6) {
         gridX = 3;
      }

      panelX = gridX - 3;
      titleHeight = Draw.fontHeight(1) + 4;
      panelWidth = Draw.screenWidth - (panelX << 1);
      // gridY centres the tab row and title height on screen, and the panel starts directly under
      // the tab row.
      panelY = (gridY = (Draw.screenHeight - rowHeight - titleHeight) / 2) + rowHeight;
      barHeight = Draw.spriteHeight(27) + 1 * gap;
      GameState.detailLabelHeight = Draw.fontHeight(1);
      (GameState.detailLabel = new Label(panelWidth - 12, GameState.detailLabelHeight, 0)).setAlign(0);
      GameState.detailLabel.visibleWidth = panelWidth - 12 + 2;
      bottomY = Draw.screenHeight - Draw.spriteHeight(2) - panelY - titleHeight - 5 * gap;
      // A detailHeight of 0 makes drawTabs show only the title strip until other code sets a
      // height.
      detailHeight = 0;
      hoverRow = 0;
      selectedRow = 0;
      GameState.titleLabelHeight = Draw.fontHeight(1);
      (GameState.titleLabel = new Label(panelWidth - 3 * gap, GameState.titleLabelHeight, 5)).setAlign(20);
   }

   /**
    * The outer panel height depends on detailHeight. When it is 0, the panel holds only the title
    * plus 3 pixels. Otherwise it adds four gaps, and in quantity mode also the slider bar.
    */
   public static void drawTabs(Graphics graphics) {
      int extraHeight;
      if (detailHeight > 0) {
         extraHeight = 4 * gap;
         if (Inventory.quantityMode) {
            extraHeight += barHeight;
         }
      } else {
         extraHeight = 3;
      }

      Draw.drawPanel(graphics, panelX, panelY + scrollY, panelWidth, titleHeight + detailHeight + extraHeight, 343, -1, 4211630, true);
      if (detailHeight > 0) {
         Draw.drawPanel(graphics, panelX, panelY + scrollY + titleHeight, panelWidth, detailHeight + 3 * gap, 340, -1, 4211630, true);
         if (GameState.detailLabel != null) {
            GameState.detailLabel.draw(graphics, panelX + 2 * gap, panelY + scrollY + titleHeight + 1 + gap, 20);
         }

         if (Inventory.quantityMode) {
            Draw.drawSprite(graphics, panelX + 4, panelY + scrollY + titleHeight + detailHeight + 3 * gap + barHeight / 2, 2, 7, 6);
            Draw.drawSprite(graphics, panelX + panelWidth - 4, panelY + scrollY + titleHeight + detailHeight + 3 * gap + barHeight / 2, 2, 8, 10);
            // The stored quantity is centred on 0, so doubling the upper bound gives the slider's
            // full span. With bound 10, range 20 and trackWidth 100: quantity 0 places the knob at
            // 10*100/20 = 50, the middle, and -10 places it at 0.
            int range = ItemData.quantityRanges[Inventory.selectedItem][1] << 1;
            int trackWidth = panelWidth - 12 - 2 * Draw.spriteWidth(2) - 24;
            int knobX = (GameState.quantities[Inventory.selectedItem] + range / 2) * trackWidth / range;
            graphics.setColor(0);
            graphics.fillRect(panelX + 6 + Draw.spriteWidth(2) + knobX, panelY + scrollY + titleHeight + detailHeight + 5 + 2 * gap, 24, barHeight - 4);
            graphics.setColor(15395309);
            graphics.fillRect(panelX + 6 + Draw.spriteWidth(2) + knobX + 1, panelY + scrollY + titleHeight + detailHeight + 5 + 2 * gap + 1, 22, barHeight - 4 - 2);
            graphics.setColor(6841473);
            graphics.fillRect(panelX + 6 + Draw.spriteWidth(2) + knobX + 2, panelY + scrollY + titleHeight + detailHeight + 5 + 2 * gap + 3 + 1, 21, barHeight - 7 - 2);
            // The number shown is the range's base value plus the stored offset, centred over the
            // panel.
            Draw.drawNumber(graphics, panelX + panelWidth / 2, panelY + scrollY + titleHeight + detailHeight + 4 + 2 * gap, ItemData.quantityRanges[Inventory.selectedItem][0] + GameState.quantities[Inventory.selectedItem], 17, 27);
            // Places sprite 24 to the left of the centred number, shifted by half the digits'
            // total width from MapRenderer.digitCount.
            Draw.drawSprite(graphics, panelX + panelWidth / 2 - Draw.spriteWidth(27) * MapRenderer.digitCount(ItemData.quantityRanges[Inventory.selectedItem][0] + GameState.quantities[Inventory.selectedItem]) / 2, panelY + scrollY + titleHeight + detailHeight + 4 + 2 * gap, 24, 0, 24);
         }
      }

      // The current tab is drawn with image 350, one pixel further left and two pixels higher than
      // the others. Every tab's icon frame is its tabIcons value modulo 6.
      for (int tab = 0; tab < Inventory.tabCount; ++tab) {
         if (tab == Inventory.currentTab) {
            Draw.drawImage(graphics, gridX + tab * cellWidth - 1, gridY + scrollY + 1, 350);
            Draw.drawSprite(graphics, gridX + tab * cellWidth + cellWidth / 2, gridY + scrollY + rowHeight / 2 + 1, 17, Inventory.tabIcons[tab] % 6, 3);
         } else {
            Draw.drawImage(graphics, gridX + tab * cellWidth, gridY + scrollY + 3, 351);
            Draw.drawSprite(graphics, gridX + tab * cellWidth + cellWidth / 2, gridY + scrollY + rowHeight / 2 + 3, 17, Inventory.tabIcons[tab] % 6, 3);
         }
      }

      if (GameState.titleLabel != null) {
         GameState.titleLabel.draw(graphics, panelX + 2 * gap, panelY + scrollY + 3, 20);
      }

   }

   /**
    * Lays out a vertical list inside availableHeight pixels. Row height is the larger of the
    * 36-pixel icon and the text plus stats height, plus three gaps. With a 12-pixel font the
    * header is 21. Then bodyHeight is 200-24 = 176 for 200 available. With a rowStride of 45 that
    * gives 3 visible rows.
    */
   public static void initList(int availableHeight) {
      scrollY = 0;
      gap = 3;
      Inventory.scrollable = false;
      headerHeight = gap * 3 + Draw.fontHeight(1);
      itemOffset = gap * 3;
      int bodyHeight = availableHeight - (headerHeight + gap);
      listX = 2 * gap;
      innerWidth = Draw.screenWidth - 4 * gap;
      iconHeight = 36;
      paddingTop = gap;
      paddingY = gap;
      textHeight = Draw.fontHeight(1) + gap;
      statsY = gap + textHeight + gap;
      statsHeight = Draw.spriteHeight(19) + gap;
      if ((rowStride = iconHeight) < textHeight + statsHeight) {
         rowStride = textHeight + statsHeight;
      }

      rowStride += 3 * gap;
      itemWidth = innerWidth - 5 * gap;
      // Leaves itemWidth six gaps narrower than innerWidth.
      itemWidth -= 0 + gap;
      visibleItems = bodyHeight / rowStride;
      // Caps the visible rows at the number of entries. Inventory.scrollable is true only when
      // some entries stay off screen.
      if (Inventory.unitMode) {
         if (visibleItems > Inventory.entryCount) {
            visibleItems = Inventory.entryCount;
         }

         if (visibleItems < Inventory.entryCount) {
            Inventory.scrollable = true;
         }
      } else {
         if (visibleItems > Inventory.entryCount) {
            visibleItems = Inventory.entryCount;
         }

         if (visibleItems < Inventory.entryCount) {
            Inventory.scrollable = true;
         }
      }

      iconWidth = 36;
      iconOffset = gap;
      textX = iconOffset + iconWidth + gap;
      textWidth = itemWidth - iconWidth - iconOffset - 2 * gap;
      statsX = iconOffset + iconWidth + gap;
      // Centres the rows in the body, then moves them below sprite 354's height.
      itemsY = (itemsY = (bodyHeight - visibleItems * rowStride) / 2) + Draw.spriteHeight(354);
      itemsHeight = visibleItems * rowStride + headerHeight + (gap << 1);
      GameState.titleLabelHeight = Draw.fontHeight(1);
      (GameState.titleLabel = new Label(innerWidth - 15, GameState.titleLabelHeight, 5)).setAlign(20);
      GameState.detailLabelHeight = Draw.fontHeight(1);
      (GameState.detailLabel = new Label(textWidth - 3, GameState.detailLabelHeight, 5)).setAlign(0);
      String title;
      // The title string depends on shopMode: one for 0, one for 1 or 2, and another for every
      // other value.
      if (GameState.shopMode == 0) {
         title = Strings.get(65552);
      } else if (GameState.shopMode != 2 && GameState.shopMode != 1) {
         title = Strings.get(110);
      } else {
         title = Strings.get(65571);
      }

      // Two seven-slot style arrays; slot 1 is left at 0 in both. normalStyle formats the title,
      // and selectedStyle is used later by drawList for the scrolling text on the selected row.
      normalStyle = new int[7];
      selectedStyle = new int[7];
      normalStyle[0] = 20;
      normalStyle[2] = Draw.fontHeight(1);
      normalStyle[3] = 1;
      normalStyle[4] = 0;
      normalStyle[5] = 16777215;
      normalStyle[6] = 16752800;
      selectedStyle[0] = 6;
      selectedStyle[2] = Draw.fontHeight(1);
      selectedStyle[3] = 1;
      selectedStyle[4] = 0;
      selectedStyle[5] = 1644897;
      selectedStyle[6] = 0;
      GameState.titleLabel.reset();
      GameState.titleLabel.lineGap = 8;
      GameState.titleLabel.setAlign(10);
      GameState.titleLabel.lineHeight = Draw.fontHeight(1);
      GameState.titleLabel.setText(title, normalStyle);
      GameState.detailLabel.reset();
      GameState.detailLabel.lineGap = 8;
      GameState.detailLabel.setAlign(10);
      GameState.detailLabel.lineHeight = Draw.fontHeight(1) + 2;
      // keep the cursor inside the list when the visible window would run past the end
      if (Inventory.firstVisible + visibleItems > Inventory.entryCount) {
         // Pulls the window back so it ends at the last entry, keeping the old first entry on
         // screen at the cursor row. Example: with 10 entries, 4 visible and firstVisible 8, the
         // window starts at 6 and cursor becomes 2, pointing again at entry 8.
         Inventory.cursor = Inventory.firstVisible - (Inventory.entryCount - visibleItems);
         Inventory.firstVisible = Inventory.entryCount - visibleItems;
      }

   }

   /**
    * Draws the list panel, title and scrollbar, then for each visible row a highlight, icon,
    * progress bar with caption, and stats strip.
    */
   public static void drawList(Graphics graphics) {
      graphics.setColor(127, 0, 0);
      Draw.drawPanel(graphics, listX, itemsY + scrollY, innerWidth, itemsHeight, 340, -1, 4211630, true);
      if (GameState.titleLabel != null) {
         GameState.titleLabel.draw(graphics, listX + gap * 3, itemsY + (gap << 1) + scrollY, 20);
      }

      int rowY = itemsY + headerHeight;
      if (Inventory.scrollable) {
         Draw.drawSprite(graphics, listX + innerWidth - 3, itemsY + headerHeight + 1 + scrollY, 2, 5, 17);
         Draw.drawSprite(graphics, listX + innerWidth - 3, itemsY + itemsHeight - 2 * gap - 1 + scrollY, 2, 6, 33);
         // The knob height is trackHeight squared over the total content height, never below 6.
         // Its offset scales the absolute index firstVisible+cursor over the last index. Example:
         // track 100, 10 entries, stride 45: knob 10000/450 = 22; at index 9 the offset is 9*78/9
         // = 78, the bottom.
         int lastIndex = Inventory.entryCount - 1;
         int trackHeight = itemsHeight - headerHeight - 2 * gap - 6 - 2 * Draw.spriteHeight(2);
         int knobHeight;
         if ((knobHeight = trackHeight * trackHeight / (Inventory.entryCount * rowStride)) < 6) {
            knobHeight = 6;
         }

         int knobY = (Inventory.firstVisible + Inventory.cursor) * (trackHeight - knobHeight) / lastIndex;
         graphics.setColor(0);
         graphics.fillRect(listX + innerWidth - 3 - 3, itemsY + headerHeight + 3 + knobY + Draw.spriteHeight(2) + scrollY, 6, knobHeight);
         graphics.setColor(15395309);
         graphics.fillRect(listX + innerWidth - 3 - 3 + 1, itemsY + headerHeight + 3 + knobY + Draw.spriteHeight(2) + 1 + scrollY, 4, knobHeight - 2);
         graphics.setColor(6841473);
         graphics.fillRect(listX + innerWidth - 3 - 3 + 1, itemsY + headerHeight + 3 + knobY + Draw.spriteHeight(2) + 2 + scrollY, 1, knobHeight - 3);
      }

      for (int row = 0; row < visibleItems; ++row) {
         byte entry = Inventory.entries[Inventory.firstVisible + row];
         graphics.setColor(1644897);
         // cursor is relative to firstVisible, so it is compared with the on-screen row.
         if (Inventory.cursor == row) {
            graphics.setColor(255, 255, 0);
            graphics.fillRect(listX + itemOffset - gap / 2, rowY - gap / 2 + scrollY, itemWidth + gap, rowStride);
            graphics.setColor(8091350);
         }

         graphics.fillRect(listX + itemOffset, rowY + scrollY, itemWidth, rowStride - gap);
         boolean unitMode;
         // In unit mode the icon box is a grey fill. A finished unit shows its own sprite from
         // unitStats, and an unfinished one shows sprite 68.
         if (unitMode = Inventory.unitMode) {
            graphics.setColor(127, 127, 127);
            graphics.fillRect(listX + itemOffset + iconOffset, rowY + paddingTop + scrollY, iconWidth, iconHeight);
            if (Army.isUnitDone(entry)) {
               Draw.drawSprite(graphics, listX + itemOffset + iconOffset + iconWidth / 2, rowY + paddingTop + iconWidth / 2 + scrollY, ItemData.unitStats[entry][2], ItemData.unitStats[entry][3], 3);
            } else {
               Draw.drawSprite(graphics, listX + itemOffset + iconOffset + iconWidth / 2, rowY + paddingTop + iconWidth / 2 + scrollY, 68, 0, 3);
            }
         } else {
            if (Inventory.cursor == row) {
               Draw.drawPanel(graphics, listX + itemOffset + iconOffset, rowY + paddingTop + scrollY, iconWidth, iconHeight, 348, -1, 2763213, true);
            } else {
               Draw.drawPanel(graphics, listX + itemOffset + iconOffset, rowY + paddingTop + scrollY, iconWidth, iconHeight, 349, -1, 3290271, true);
            }

            Draw.drawSprite(graphics, listX + itemOffset + iconOffset + iconWidth / 2, rowY + paddingTop + iconWidth / 2 + scrollY, ItemData.itemStats[entry][2], ItemData.itemStats[entry][3], 3);
         }

         graphics.setColor(192, 192, 192);
         graphics.fillRect(listX + itemOffset + textX, rowY + paddingY + scrollY, textWidth, textHeight);
         // Progress is scaled by stat 0 times 100, and the bar shrinks as it grows. Example: stat
         // 5, progress 250, barWidth 100: fillWidth 100-25000/500 = 50, percent 50, and the
         // caption reads "50%", the share still remaining.
         int barWidth = textWidth - 2;
         int fillWidth;
         int percent;
         if (Inventory.unitMode) {
            if (Army.isUnitDone(entry)) {
               fillWidth = barWidth;
               percent = 0;
            } else {
               fillWidth = barWidth - Army.unitProgress[entry] * barWidth / (ItemData.unitStats[entry][0] * 100);
               percent = Army.unitProgress[entry] / ItemData.unitStats[entry][0];
            }
         } else if (Army.isItemDone(entry)) {
            fillWidth = barWidth;
            percent = 0;
         } else {
            fillWidth = barWidth - Army.itemProgress[entry] * barWidth / (ItemData.itemStats[entry][0] * 100);
            percent = Army.itemProgress[entry] / ItemData.itemStats[entry][0];
         }

         if (fillWidth > 0) {
            graphics.setColor(255, 255, 255);
            graphics.fillRect(listX + itemOffset + textX + 1, rowY + paddingY + 1 + scrollY, fillWidth, textHeight - 2);
         }

         String text = "";
         graphics.setClip(listX + itemOffset + textX + 1, rowY + paddingY + scrollY, textWidth - 3, textHeight);
         boolean scrollText = false;
         // Picks the caption. At percent 100 the special string holds only in unit mode, because
         // in item mode the next check replaces it with the item name. At 0 the name is shown, and
         // between 1 and 99 the remaining percentage is shown.
         if (percent == 100) {
            text = Strings.get(65690);
         }

         if (percent == 0 || !unitMode) {
            if (unitMode) {
               text = Strings.get(ItemData.unitStats[entry][1]);
            } else {
               text = Strings.get(ItemData.itemStats[entry][1]);
            }
         }

         if (percent > 0 && percent < 100) {
            text = (new StringBuffer()).append(100 - percent).append("%").toString();
         }

         int anchor = 3;
         int textOffset = textWidth / 2;
         // text too wide for the bar: left-align it and scroll it on the selected row
         if (Draw.textWidth(text, Draw.font(1)) > textWidth - 3) {
            anchor = 6;
            textOffset = 1;
            if (Inventory.cursor == row) {
               scrollText = true;
            }
         }

         if (scrollText) {
            // The scrolling label is rebuilt only when GameState.detailDirty is set, and the flag
            // is cleared so the rebuild happens once per change rather than every frame.
            if (GameState.detailDirty) {
               GameState.detailLabel.resize(textWidth - 3, GameState.detailLabelHeight, 5);
               GameState.detailLabel.setText(text, selectedStyle);
               GameState.detailLabel.reset();
               GameState.detailLabel.lineGap = 8;
               GameState.detailDirty = false;
            }

            if (GameState.detailLabel != null) {
               GameState.detailLabel.draw(graphics, listX + itemOffset + textX + textOffset, rowY + paddingY + textHeight / 2 + scrollY, anchor);
            }
         } else {
            Draw.drawText(graphics, listX + itemOffset + textX + textOffset, rowY + paddingY + textHeight / 2 + scrollY, text, 1, anchor, 0, 1644897, 0);
         }

         // Restores a full-screen clip after the caption so the stats and later rows are not cut
         // off.
         graphics.setClip(0, 0, Draw.screenWidth, Draw.screenHeight);
         if (GameState.shopMode == 0) {
            // rating shades the stats bar from yellow towards red or green
            int rating = (ItemIcons.rating(entry, false) + 100000) % 1000;
            int red = 255 - rating;
            int green = rating + 128;
            if (rating > 96) {
               red -= rating - 96 << 2;
            }

            if (rating < 32) {
               green -= 32 - rating << 2;
            }

            graphics.setColor(red, green, 0);
            graphics.drawRect(listX + itemOffset + statsX, rowY + statsY + scrollY, textWidth - 1, statsHeight - 1);
            // Fills only the part of the stats strip to the right of space for five pip widths.
            graphics.fillRect(listX + 5 * Draw.spriteWidth(19) + itemOffset + statsX + gap / 2 + 1, rowY + statsY + scrollY, textWidth - 5 * Draw.spriteWidth(19) - gap / 2 - 1, statsHeight);
         }

         if (GameState.shopMode < 3) {
            int statX = listX + itemOffset + statsX + gap / 2;

            // Draws four kinds of pip, each repeated by unitStats columns 5 to 8 for the entry,
            // advancing one sprite-19 width per pip.
            for (int stat = 0; stat < 4; ++stat) {
               for (int pip = 0; pip < ItemData.unitStats[entry][stat + 5]; ++pip) {
                  Draw.drawFrame(graphics, statX, rowY + statsY + gap / 2 + scrollY, 19, stat);
                  statX += Draw.spriteWidth(19);
               }
            }
         }

         if (GameState.shopMode == 0) {
            // In shopMode 0 the number from unitStats column 4 is drawn at the right edge with
            // sprite 24 frame 0 before its digits. Otherwise the progress divided by 1000 is shown
            // with frame 1, and only when it is positive.
            Draw.drawNumber(graphics, listX + itemOffset + textWidth + textX - gap / 2, rowY + statsY + gap / 2 + scrollY, ItemData.unitStats[entry][4], 24, 27);
            Draw.drawSprite(graphics, listX + itemOffset + textWidth + textX - gap / 2 - Draw.spriteWidth(27) * MapRenderer.digitCount(ItemData.unitStats[entry][4]), rowY + statsY + gap / 2 + scrollY, 24, 0, 24);
         } else {
            int amount;
            if (Inventory.unitMode) {
               amount = Army.unitProgress[entry] / 1000;
            } else {
               amount = Army.itemProgress[entry] / 1000;
            }

            if (amount > 0) {
               Draw.drawNumber(graphics, listX + itemOffset + textWidth + textX - gap / 2, rowY + statsY + gap / 2 + scrollY, amount, 24, 27);
               Draw.drawSprite(graphics, listX + itemOffset + textWidth + textX - gap / 2 - Draw.spriteWidth(27) * MapRenderer.digitCount(amount), rowY + statsY + gap / 2 + scrollY, 24, 1, 24);
            }
         }

         rowY += rowStride;
      }

   }
}

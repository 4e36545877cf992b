/*
 * Renders an isometric tile map and the HUD around it onto a Graphics. drawMap makes three passes.
 * The first draws ground tiles region by region. The second draws the objects on revealed tiles.
 * The third scans rows and columns in depth order, drawing walls, decor, the objects on unrevealed
 * tiles, deferred units, units from Level.unitCodes, the selection marker and finally the cursor.
 * Units reach the scan through findNextEntry, which caches the next unit's tile in static fields
 * that drawMap compares with its scan position. drawUnitSprite may defer a unit into the parallel
 * pending arrays, and drawMap drains them when the scan reaches the stored tile.
 */
import javax.microedition.lcdui.Graphics;

public final class MapRenderer {
	/**
	 * Tile (x, y) projects to screen offset ((x - y) * tileWidth / 2, (x + y) * tileHeight / 2)
	 * from the camera origin. With 24 and 12, tile (3, 1) lands 24 px right and 24 px down.
	 */
	public static int tileWidth  = 24;
	public static int tileHeight = 12;
	
	/**
	 * Number of occupied pending slots. drawMap resets it before a frame, decrements it as slots
	 * are drained, and clears every slot at the end of the frame.
	 */
	public static int pendingCount   = 0;
	/**
	 * Parallel arrays indexed by pending slot, which must be allocated with equal lengths before
	 * the first draw. A slot whose pendingUnits value is 0 counts as free, so record 0 can never
	 * be deferred.
	 */
	public static int[] pendingUnits;
	public static int[] pendingScreenX;
	public static int[] pendingScreenY;
	public static int[] pendingTileX;
	public static int[] pendingTileY;
	public static byte[] slotTable = {1, 1, 1, 2, 3, 10, 21, 100, 16, 100, 13, 100};
	/**
	 * Filled by findNextEntry from EntityTable columns 1 to 4 of the found record: the tile
	 * coordinates and the sub-tile offsets that drawMap projects onto the screen.
	 */
	private static int entryTileX;
	private static int entryRecord;
	/**
	 * The unit code of the cached entry, or -1 once no further entry exists.
	 */
	private static int entryCode;
	private static int entryTileY;
	private static int entryOffsetX, entryOffsetY;
	/**
	 * Per-object scratch values that drawMap sets on every tile holding an object.
	 */
	private static int spriteOffsetX;
	private static int spriteOffsetY;
	private static int extraSprite;
	
	// Walking animation step -> sprite frame
	private static int[] frameIndexMap = {1, 0, 2, 3, 0, 4};
	
	// Finds the next placed unit from start on and caches its tile and pixel offsets.
	private static int findNextEntry(int start) {
		// Codes map to EntityTable rows as follows: 1 maps to row 0, 100 to 199 index
		// Monsters.monsterTable, and 200 and up index Monsters.heroTable, each through column 0. A
		// code from 2 to 99 still ends the search and sets entryCode, but it leaves entryRecord at
		// -1.
		entryCode      = -1;
		entryRecord = -1;
		int result   = start;

		for (int j = start; j < Level.unitCount; j++) {
			if (Level.unitCodes[j] > 0) {
				if (Level.unitCodes[j] == 1) entryRecord = 0;
				if (Level.unitCodes[j] >= 100 && Level.unitCodes[j] < 200) {
					entryRecord = Monsters.monsterTable[Level.unitCodes[j] - 100][0];
				}
				if (Level.unitCodes[j] >= 200) {
					entryRecord = Monsters.heroTable[Level.unitCodes[j] - 200][0];
				}
				entryCode = Level.unitCodes[j];
				result   = j;
				// Forces the loop to end at the first placed entry. If there is none, result stays
				// at start and entryCode stays -1.
				j = Level.unitCount;
			}
		}

		// The tile fields are only refreshed when a record was resolved. Otherwise they keep the
		// previous entry's values, and only entryCode tells drawMap whether anything is left.
		if (entryRecord >= 0) {
			entryTileX       = EntityTable.records[entryRecord][1];
			entryTileY       = EntityTable.records[entryRecord][2];
			entryOffsetX      = EntityTable.records[entryRecord][3];
			entryOffsetY      = EntityTable.records[entryRecord][4];
		}

		// Returns the index of the entry found, or start when none is left. drawMap passes this
		// value plus one on the next call, so each entry is visited once.
		return result;
	}
	
	/**
	 * Draws EntityTable record id with its feet centred at (cx, feetY). Columns 12 and 13 give the
	 * movement direction, column 16 drives the walk step, column 21 stores the facing and column
	 * 22 packs the appearance. isPending is true when drawMap is draining a deferred unit, which
	 * makes a queued unit draw instead of being deferred again.
	 */
	private static void drawUnitSprite(Graphics g, int id, int cx, int feetY, boolean isPending) {
		int waitBadge     = 0;
		int flipX         = 1;
		int flipY         = 1;
		int queued    = 0;
		int mirror    = 0;
		int layerY = feetY;
		int flip          = -1;
		int dx     = 0;
		int dy   = 0;
		int dx1 = 0;
		int dy1   = 0;
		int dx2 = 0;
		int dy2 = 0;

		// All appearance fields are decoded from the single packed value in column 22.
		int variant = EntityTable.variant(EntityTable.records[id][22]);
		int headFrame    = EntityTable.headFrame(EntityTable.records[id][22]);
		int torsoFrame  = EntityTable.torsoFrame(EntityTable.records[id][22]);
		int armsVariant = EntityTable.armsVariant(EntityTable.records[id][22]);
		int feetVariant    = EntityTable.feetVariant(EntityTable.records[id][22]);
		// The result stays in 0 to 5 while column 16 is at most 10000. For example, a value of 7
		// gives 9993 % 6 = 3, and frameIndexMap maps that to frame 3.
		int walkStep           = (10000 - EntityTable.records[id][16]) % 6;
		int armsFrame     = 0;
		int footFrame       = 0;
		boolean bobDown = false;

		// Both direction columns are zero, so the unit is standing. It keeps frame 0 unless the
		// monster case below applies.
		if (EntityTable.records[id][12] == 0 && EntityTable.records[id][13] == 0) {
			footFrame = 0;
			armsFrame   = 0;
			// Only monsters in state 11 or 20 are affected. They use frame 5 and become queued
			// when their slot's category (slotData row 6) is 1 or 2 and MapGrid reports a unit on
			// their tile.
			if (EntityTable.records[id][0] >= 100 && EntityTable.records[id][0] < 200) {
				if (EntityTable.records[id][14] == 11 || EntityTable.records[id][14] == 20) {
					short unitSlot  = EntityTable.records[id][25];
					byte category = SlotTable.slotData[6][unitSlot];
					if (MapGrid.unitAt(EntityTable.records[id][1], EntityTable.records[id][2], false) > 0 && (category == 1 || category == 2)) {
						armsFrame = 5;
						footFrame = 5;
						queued = 1;
						// On the first pass, category 1 may defer the unit while category 2 draws
						// it at once and may add the badge.
						if (!isPending) {
							if (category == 1) {
								// Defer drawing until the tile in front of the unit is reached
								int pendingSlot = 0;
								while (pendingUnits[pendingSlot] > 0) pendingSlot++;
								// Bit 0 of slotData row 5 decides whether ItemData columns 0 and 1
								// add to the owner's x and y, or the other way round.
								int orientation  = SlotTable.slotData[5][unitSlot] & 0x1;
								int tx = -1;
								int ty = -1;

								byte ownerSlot;
								// When the slot has an owner (row 7 is at least 0), (tx, ty)
								// becomes the owner's far corner, found by adding the footprint
								// size minus one. An owner at (4, 6) with a 2 by 3 footprint gives
								// (5, 8) for orientation 0 and (6, 7) for orientation 1.
								if ((ownerSlot = SlotTable.slotData[7][unitSlot]) >= 0) {
									int ox = SlotTable.slotData[1][ownerSlot];
									int oy = SlotTable.slotData[2][ownerSlot];
									if (orientation == 0) {
										tx = ox + (ItemData.table[SlotTable.slotData[0][unitSlot]][0] - 1);
										ty = oy + (ItemData.table[SlotTable.slotData[0][unitSlot]][1] - 1);
									} else {
										tx = ox + (ItemData.table[SlotTable.slotData[0][unitSlot]][1] - 1);
										ty = oy + (ItemData.table[SlotTable.slotData[0][unitSlot]][0] - 1);
									}
								}

								// A unit that is not on that far corner is stored for the tile one
								// step further along y (orientation 0) or x (orientation 1). It is
								// therefore painted after the object parts the scan draws up to
								// that tile. A unit on the corner draws immediately.
								if (tx != EntityTable.records[id][1] || ty != EntityTable.records[id][2]) {
									pendingUnits[pendingSlot]          = id;
									pendingScreenX[pendingSlot] = cx;
									pendingScreenY[pendingSlot] = feetY;
									if (orientation == 0) {
										pendingTileX[pendingSlot] = EntityTable.records[id][1];
										pendingTileY[pendingSlot] = EntityTable.records[id][2] + 1;
									} else {
										pendingTileX[pendingSlot] = EntityTable.records[id][1] + 1;
										pendingTileY[pendingSlot] = EntityTable.records[id][2];
									}
									// drawMap skips its drain loop while this count is zero.
									pendingCount++;
								} else {
									isPending = true;
								}
							} else {
								isPending = true;

								// The badge shows for a slot whose row 4 equals 2, unless it is
								// the active unit during a move. It also shows for the active
								// moving unit while Army.actions is positive and Army.waitTicks is
								// at most 0.
								if ((SlotTable.slotData[4][unitSlot] == 2 && (GameState.activeUnit != unitSlot || !GameState.inMove)) || (GameState.inMove && GameState.activeUnit == unitSlot && Army.actions > 0 && Army.waitTicks <= 0)) {
									waitBadge = 1;
								}
							}
						}
					}
				}
			}
		} else {
			// A moving unit's arms and feet share a frame. Frames 2 and 5 lower the torso and head
			// by 1 px.
			armsFrame = frameIndexMap[walkStep];
			footFrame     = armsFrame;
			if (armsFrame == 2 || armsFrame == 5) bobDown = true;
		}

		// Everything below is skipped only for a unit that was queued and just deferred.
		if (queued == 0 || isPending) {
			// The facing follows the dominant axis of columns 12 and 13, and on ties the later
			// check wins. For example, (2, 2) first yields facing 0 and then facing 3. The result
			// is stored in column 21 so that a standing unit keeps it.
			if (EntityTable.records[id][13] >= 1 && EntityTable.records[id][13] >= Math.abs(EntityTable.records[id][12])) { flipX = 0; flipY = 1; flip = 0; }
			if (EntityTable.records[id][12] <= -1 && EntityTable.records[id][12] <= -Math.abs(EntityTable.records[id][13])) { flipX = 1; flipY = 0; flip = 1; }
			if (EntityTable.records[id][13] <= -1 && EntityTable.records[id][13] <= -Math.abs(EntityTable.records[id][12])) { flipX = 0; flipY = 0; flip = 2; }
			if (EntityTable.records[id][12] >= 1 && EntityTable.records[id][12] >= Math.abs(EntityTable.records[id][13])) { flipX = 1; flipY = 1; flip = 3; }
			if (flip >= 0) {
				EntityTable.records[id][21] = (short) flip;
			} else {
				// A standing unit reuses the facing it last stored.
				switch (EntityTable.records[id][21]) {
					case 0: flipX = 0; flipY = 1; break;
					case 1: flipX = 1; flipY = 0; break;
					case 2: flipX = 0; flipY = 0; break;
					case 3: flipX = 1; flipY = 1; break;
				}

				// Only a queued unit, which is always standing, reaches this code. It forces flipY
				// to 1 and shifts each layer by the object's sprite offset scaled by 3/4, with
				// Java truncating toward zero. Sprite 130 with offsets (-6, -8) becomes (-4, -6),
				// which gives dx = -3 and, for variant 0, dx1 = -1 and dy2 = -1.
				if (queued != 0) {
					flipY = 1;

					int armsShiftX;
					int torsoShiftX;
					int torsoShiftY;

					if (variant == 0) {
						armsShiftX  = 3;
						torsoShiftX = 3;
						torsoShiftY = 5;
					} else {
						armsShiftX  = 4;
						torsoShiftX = 4;
						torsoShiftY = 4;
					}

					short unitSlot = EntityTable.records[id][25];
					byte objectType   = SlotTable.slotData[0][unitSlot];

					int objectSprite   = ItemData.table[objectType][4];
					int offsetX = 0;
					int offsetY = 0;

					switch (objectSprite) {
						case 128: offsetX = -6; offsetY = -4; break;
						case 129: offsetX = -6; offsetY = -4; break;
						case 130: offsetX = -6; offsetY = -8; break;
						case 131: offsetX = -6; offsetY = -4; break;
						case 132: offsetX = -6; offsetY = -4; break;
						case 162: offsetX = -5; offsetY = -2; break;
					}

					dx1 = armsShiftX  + offsetX * 3 / 4;
					dy1 = 0 + offsetY * 3 / 4;
					dx2 = torsoShiftX + offsetX * 3 / 4;
					dy2 = torsoShiftY + offsetY * 3 / 4;
					dx = 1 + offsetX * 3 / 4;
					dy = 0 + offsetY * 3 / 4;

					if (flipX != 0) {
						dx   = -dx;
						dx2 = -dx2;
						dx1  = -dx1;
					}
				}
			}

			int headSpriteID;
			int torsoSpriteID;
			int armsSpriteID;
			int feetSpriteID;

			// flipY and variant together choose one of four sprite sets. The arms and feet then
			// add their variant offsets.
			if (flipY != 0) {
				if (variant == 0) {
					headSpriteID  = 260;
					torsoSpriteID  = 264;
					armsSpriteID = 268;
					feetSpriteID   = 288;
				} else {
					headSpriteID  = 261;
					torsoSpriteID  = 265;
					armsSpriteID = 273;
					feetSpriteID   = 291;
				}
			} else {
				if (variant == 0) {
					headSpriteID  = 262;
					torsoSpriteID  = 266;
					armsSpriteID = 278;
					feetSpriteID   = 294;
				} else {
					headSpriteID  = 263;
					torsoSpriteID  = 267;
					armsSpriteID = 283;
					feetSpriteID   = 297;
				}
			}

			// Every frame argument below carries +512 when flipX is set.
			if (flipX != 0) mirror = 512;

			// Layers stack upward from the feet. Both branches leave layerY 21 px above the
			// top of the layer-3 sprite, and the head, badges and bars below rely on that. Only
			// the order in which the torso and arms overlap differs.
			layerY -= Draw.frameHeight(feetSpriteID, 0);
			// Each layer is centred on cx using the width of frame 0. The feet go first, and
			// layerY moves up by their height.
			Draw.drawSprite(g, cx - Draw.frameWidth(feetSpriteID, 0) / 2 + dx, layerY + dy, feetSpriteID + feetVariant, footFrame + mirror);
			if (flipY != 0) {
				layerY -= 9;
				Draw.drawSprite(g, cx - Draw.frameWidth(armsSpriteID, 0) / 2 + dx1, layerY + dy1, armsSpriteID + armsVariant, armsFrame + mirror);
				layerY -= 12;
				Draw.drawSprite(g, cx - Draw.frameWidth(torsoSpriteID, 0) / 2 + dx2, layerY + (bobDown ? 1 : 0) + dy2, torsoSpriteID, mirror + torsoFrame);
			} else {
				layerY -= 21;
				Draw.drawSprite(g, cx - Draw.frameWidth(torsoSpriteID, 0) / 2, layerY + (bobDown ? 1 : 0), torsoSpriteID, mirror);
				layerY += 12;
				Draw.drawSprite(g, cx - Draw.frameWidth(armsSpriteID, 0) / 2, layerY, armsSpriteID + armsVariant, armsFrame + mirror);
				layerY -= 12;
			}
			// A headFrame of 0 means no head. Otherwise frame headFrame - 1 is drawn at the
			// torso's offsets.
			if (headFrame > 0) Draw.drawSprite(g, cx - Draw.frameWidth(headSpriteID, 0) / 2 + dx2, layerY + (bobDown ? 1 : 0) + dy2, headSpriteID, mirror + headFrame - 1);

			if (waitBadge != 0) {
				// iconFrame cycles 6, 5, ... 0 as the turn advances. At turn 9 it is 4, which
				// makes the second sprite use frame (4 + 3) % 7 = 0 with no vertical shift. At
				// turn 7 it is 6, which gives frame 2 raised by 3 px. The expression - -6 adds 6
				// px.
				int iconFrame  = 6 - GameState.turn % 7;
				int addX = 7;
				if (flipX != 0) addX = -7;
				Draw.drawSprite(g, cx - Draw.frameWidth(headSpriteID, 0) / 2 + dx2 + addX, layerY + (bobDown ? 1 : 0) + dy2 - -6, 74, iconFrame);
				Draw.drawSprite(g, cx - Draw.frameWidth(headSpriteID, 0) / 2 + dx2, layerY + (bobDown ? 1 : 0) + dy2 - ((iconFrame - 4) * 3) / 2, 74, (iconFrame + 3) % 7);
			}

			int color = -1;
			int hpW  = -1;
			if (EntityTable.records[id][0] >= 100 && EntityTable.records[id][0] < 200) {
				int monsterIdx  = EntityTable.records[id][0] - 100;
				// The target turn is stored as a low part plus a high part times 10000. The
				// counter shows while the difference from the current turn is below 20, negative
				// values included, and the value column is non-negative.
				int localTurn     = Monsters.monsterTable[monsterIdx][14] + Monsters.monsterTable[monsterIdx][15] * 10000 - GameState.turn;
				if (localTurn < 20 && Monsters.monsterTable[monsterIdx][13] >= 0) {
					drawCounter(g, cx, layerY, Monsters.monsterTable[monsterIdx][13]);
				}
			}

			if (EntityTable.records[id][0] >= 200) {
				int heroIdx           = EntityTable.records[id][0] - 200;
				int localTurn = Monsters.heroTable[heroIdx][11] + Monsters.heroTable[heroIdx][12] * 10000 - GameState.turn;

				if (localTurn < 20 && Monsters.heroTable[heroIdx][10] >= 0) {
					drawCounter(g, cx, layerY, Monsters.heroTable[heroIdx][10]);
				}

				short unitSlot = EntityTable.records[id][25];
				// A hero in state 11 on a slot whose item category (ItemData column 17) is 3 or 4
				// gets a bar of width 21 - count * 21 / (level * 100). A count of 150 at level 3
				// gives 21 - 3150 / 300 = 21 - 10 = 11 px.
				if (EntityTable.records[id][14] == 11 && unitSlot >= 0) {
					byte type = SlotTable.slotData[0][unitSlot];
					int category = ItemData.table[type][17];
					if (category == 3) { hpW = 21 - (Army.countA[Monsters.heroTable[heroIdx][9]]) * 21 / ((ItemData.levelsA[Monsters.heroTable[heroIdx][9]][0]) * 100); color = 0; }
					if (category == 4) { hpW = 21 - (Army.countB[Monsters.heroTable[heroIdx][9]]) * 21 / ((ItemData.levelsB[Monsters.heroTable[heroIdx][9]][0]) * 100); color = 0; }
				}
			}

			// Record 0 in menu mode 11 overrides the bar with the slot chosen in the menu.
			if (id == 0 && GameState.menuMode == 11) {
				if (GameState.slotMode == 3) { hpW = 21 - (Army.countA[GameState.slotIndex]) * 21 / ((ItemData.levelsA[GameState.slotIndex][0]) * 100); color = 0; }
				if (GameState.slotMode == 4) { hpW = 21 - (Army.countB[GameState.slotIndex]) * 21 / ((ItemData.levelsB[GameState.slotIndex][0]) * 100); color = 0; }
			}

			if (color >= 0) {
				int iconFrame  = 6 - GameState.turn % 7;
				int addX = 7;
				if (flipX != 0) addX = -7;

				// Caps the fill at the 21 px the box holds.
				if (hpW > 21) hpW = 21;

				Draw.drawSprite(g, cx - Draw.frameWidth(headSpriteID, 0) / 2 + dx2 + addX, layerY + (bobDown ? 1 : 0) + dy2 - -6, 74, iconFrame);
				Draw.drawSprite(g, cx - Draw.frameWidth(headSpriteID, 0) / 2 + dx2, layerY + (bobDown ? 1 : 0) + dy2 - ((iconFrame - 4) * 3) / 2, 74, (iconFrame + 3) % 7);

				// drawRect with width 24 and height 7 covers 25 by 8 px. Inside it a grey 23 by 6
				// strip is drawn, and then the white fill of hpW by 4 px one pixel lower.
				g.setColor(0, 0, 0);
				g.drawRect(cx - 12, layerY - 16, 24, 7);
				g.setColor(127, 127, 127);
				g.fillRect(cx - 12 + 2 - 1, layerY - 16 + 1, 23, 6);
				g.setColor(255, 255, 255);
				g.fillRect(cx - 12 + 2, layerY - 16 + 1 + 1, hpW, 4);
			}

			// The selection arrow bobs by bobTick % 5 * 3 / 2, which steps through 0, 1, 3, 4 and
			// 6 px.
			if (GameState.hasSelection && GameState.selectedIndex == id) {
				Draw.drawFrame(g, cx, layerY - 37 + GameState.bobTick % 5 * 3 / 2, 259, 0, 17);
			}
		}
	}

	/**
	 * Values below 1000 draw two frames: the hundreds digit from sprite 25 and value % 100 from
	 * sprite 26, so 347 gives frames 3 and 47. Larger values count from 1500: 1523 shows sign
	 * frame 0 and 23, and 1480 shows sign frame 1 and 20. Exactly 1500 draws nothing. The sign
	 * sits left of cx by the digit count times the width of sprite 360.
	 */
	private static void drawCounter(Graphics g, int cx, int layerY, int value) {
		if (value < 1000) {
			Draw.drawFrame(g, cx, layerY - Draw.frameHeight(25, 0) / 2 , 25, value % 1000 / 100, 3);
			Draw.drawFrame(g, cx, layerY - Draw.frameHeight(25, 0) / 2 - 3, 26, value % 1000 % 100, 3);
		} else {
			if (value > 1500) {
				Draw.drawFrame(g, cx - digitCount(value - 1500)*Draw.spriteWidth(360), layerY - Draw.frameHeight(25, 0) / 3, 360, 0, 3);
				Draw.drawNumber(g, cx, layerY - Draw.frameHeight(25, 0) / 3, value - 1500, 3, 359);
			}
			if (value < 1500) {
				Draw.drawFrame(g, cx - digitCount(1500 - value)*Draw.spriteWidth(360), layerY - Draw.frameHeight(25, 0) / 3, 360, 1, 3);
				Draw.drawNumber(g, cx, layerY - Draw.frameHeight(25, 0) / 3, 1500 - value, 3, 359);
			}
		}
	}

	/**
	 * Draws the single part of a multi-tile object whose map id equals id.
	 * Inventory.frameBases[id2] is the id of its first part, and ItemData columns 0 and 1 give the
	 * footprint. dir 0 uses frames in one order, and dir 1 uses frames 512 and up in reverse
	 * order. The method returns 50 for the footprints handled (2x3, 1x3, 2x2, 1x2, 1x1) and 0 for
	 * any other footprint or dir.
	 */
	private static int drawAnimationFrames(Graphics g, int x, int y, int id, int id2, int spriteID, int dir) {
		int result = 0;

		switch (dir) {
			case 0:
				if (ItemData.table[id2][0] == 2 && ItemData.table[id2][1] == 3) {
					// With tileHeight 12, the parts are lowered below the sprite's top by 12, 18
					// or 30 px depending on which tile of the footprint they cover.
					if (id == Inventory.frameBases[id2] + 4) Draw.drawSprite(g, x, y - Draw.spriteHeight(spriteID) + (tileHeight << 1) + (tileHeight / 2), spriteID, 0);
					if (id == Inventory.frameBases[id2] + 5) Draw.drawSprite(g, x, y - Draw.spriteHeight(spriteID) + (tileHeight << 0) + (tileHeight / 2), spriteID, 1);
					if (id == Inventory.frameBases[id2] + 3) Draw.drawSprite(g, x, y - Draw.spriteHeight(spriteID) + (tileHeight << 0) + (tileHeight / 2), spriteID, 2);
					if (id == Inventory.frameBases[id2] + 1) {
					  Draw.drawSprite(g, x, y - Draw.spriteHeight(spriteID) + (tileHeight << 0) + (tileHeight / 2), spriteID, 3);
					  Draw.drawSprite(g, x + Draw.frameWidth(spriteID, 0), y - Draw.spriteHeight(spriteID) + (tileHeight << 0), spriteID, 4);
					}
					result = 50;
				}

				if (ItemData.table[id2][0] == 1 && ItemData.table[id2][1] == 3) {
					if (id == Inventory.frameBases[id2]) Draw.drawSprite(g, x + Draw.frameWidth(spriteID, 1), y - Draw.spriteHeight(spriteID) + (tileHeight << 0), spriteID, 3);
					if (id == Inventory.frameBases[id2] + 1) Draw.drawSprite(g, x + Draw.frameWidth(spriteID, 1), y - Draw.spriteHeight(spriteID) + (tileHeight << 0), spriteID, 2);
					if (id == Inventory.frameBases[id2] + 2) {
					  Draw.drawSprite(g, x, y - Draw.spriteHeight(spriteID) + (tileHeight << 0) + (tileHeight / 2), spriteID, 0);
					  Draw.drawSprite(g, x + Draw.frameWidth(spriteID, 0), y - Draw.spriteHeight(spriteID) + (tileHeight << 0), spriteID, 1);
					}
					result = 50;
				}

				if (ItemData.table[id2][0] == 2 && ItemData.table[id2][1] == 2) {
					if (id == Inventory.frameBases[id2] + 2) Draw.drawSprite(g, x, y - Draw.spriteHeight(spriteID) + (tileHeight << 0) + (tileHeight / 2), spriteID, 0);
					if (id == Inventory.frameBases[id2] + 3) Draw.drawSprite(g, x, y - Draw.spriteHeight(spriteID) + (tileHeight << 0), spriteID, 1);
					if (id == Inventory.frameBases[id2] + 1) {
					  Draw.drawSprite(g, x, y - Draw.spriteHeight(spriteID) + (tileHeight << 0) + (tileHeight / 2), spriteID, 2);
					  Draw.drawSprite(g, x + Draw.frameWidth(spriteID, 0), y - Draw.spriteHeight(spriteID) + (tileHeight << 0) + (tileHeight / 2), spriteID, 3);
					}
					result = 50;
				}

				if (ItemData.table[id2][0] == 1 && ItemData.table[id2][1] == 2) {
					if (id == Inventory.frameBases[id2]) Draw.drawSprite(g, x + Draw.frameWidth(spriteID, 1), y - Draw.spriteHeight(spriteID) + (tileHeight << 0) + (tileHeight / 2), spriteID, 2);
					if (id == Inventory.frameBases[id2] + 1) {
					  Draw.drawSprite(g, x, y - Draw.spriteHeight(spriteID) + (tileHeight << 0), spriteID, 0);
					  Draw.drawSprite(g, x + Draw.frameWidth(spriteID, 0), y - Draw.spriteHeight(spriteID) + (tileHeight << 0), spriteID, 1);
					}
					result = 50;
				}

				if (ItemData.table[id2][0] == 1 && ItemData.table[id2][1] == 1) {
					if (id == Inventory.frameBases[id2]) Draw.drawSprite(g, x, y - Draw.spriteHeight(spriteID) + (tileHeight << 0), spriteID, 0);
					result = 50;
				}
				break;

			case 1:
				if (ItemData.table[id2][0] == 2 && ItemData.table[id2][1] == 3) {
					if (id == Inventory.frameBases[id2] + 3) Draw.drawSprite(g, x, y - Draw.spriteHeight(spriteID) + (tileHeight << 0), spriteID, 516);
					if (id == Inventory.frameBases[id2] + 4) Draw.drawSprite(g, x, y - Draw.spriteHeight(spriteID) + (tileHeight << 0), spriteID, 515);
					if (id == Inventory.frameBases[id2] + 5) Draw.drawSprite(g, x, y - Draw.spriteHeight(spriteID) + (tileHeight << 0), spriteID, 514);
					if (id == Inventory.frameBases[id2] + 2) {
					  Draw.drawSprite(g, x, y - Draw.spriteHeight(spriteID) + (tileHeight << 1), spriteID, 513);
					  Draw.drawSprite(g, x + Draw.frameWidth(spriteID, 0), y - Draw.spriteHeight(spriteID) + (tileHeight << 1) + (tileHeight / 2), spriteID, 512);
					}
					result = 50;
				}

				if (ItemData.table[id2][0] == 1 && ItemData.table[id2][1] == 3) {
					if (id == Inventory.frameBases[id2]) Draw.drawSprite(g, x, y - Draw.spriteHeight(spriteID) + (tileHeight << 0), spriteID, 515);
					if (id == Inventory.frameBases[id2] + 1) Draw.drawSprite(g, x, y - Draw.spriteHeight(spriteID) + (tileHeight << 0), spriteID, 514);
					if (id == Inventory.frameBases[id2] + 2) {
					  Draw.drawSprite(g, x, y - Draw.spriteHeight(spriteID) + (tileHeight << 0), spriteID, 513);
					  Draw.drawSprite(g, x + Draw.frameWidth(spriteID, 0), y - Draw.spriteHeight(spriteID) + (tileHeight << 0) + (tileHeight / 2), spriteID, 512);
					}
					result = 50;
				}

				if (ItemData.table[id2][0] == 2 && ItemData.table[id2][1] == 2) {
					if (id == Inventory.frameBases[id2] + 2) Draw.drawSprite(g, x, y - Draw.spriteHeight(spriteID) + (tileHeight << 0) + (tileHeight / 2), spriteID, 515);
					if (id == Inventory.frameBases[id2] + 3) Draw.drawSprite(g, x, y - Draw.spriteHeight(spriteID) + (tileHeight << 0), spriteID, 514);
					if (id == Inventory.frameBases[id2] + 1) {
					  Draw.drawSprite(g, x, y - Draw.spriteHeight(spriteID) + (tileHeight << 0) + (tileHeight / 2), spriteID, 513);
					  Draw.drawSprite(g, x + Draw.frameWidth(spriteID, 0), y - Draw.spriteHeight(spriteID) + (tileHeight << 0) + (tileHeight / 2), spriteID, 512);
					}
					result = 50;
				}

				if (ItemData.table[id2][0] == 1 && ItemData.table[id2][1] == 2) {
					if (id == Inventory.frameBases[id2]) Draw.drawSprite(g, x, y - Draw.spriteHeight(spriteID) + (tileHeight << 0) + (tileHeight / 2), spriteID, 514);
					if (id == Inventory.frameBases[id2] + 1) {
					  Draw.drawSprite(g, x, y - Draw.spriteHeight(spriteID) + (tileHeight << 0), spriteID, 513);
					  Draw.drawSprite(g, x + Draw.frameWidth(spriteID, 0), y - Draw.spriteHeight(spriteID) + (tileHeight << 0), spriteID, 512);
					}
					result = 50;
				}

				if (ItemData.table[id2][0] == 1 && ItemData.table[id2][1] == 1) {
					if (id == Inventory.frameBases[id2]) Draw.drawSprite(g, x, y - Draw.spriteHeight(spriteID) + (tileHeight << 0), spriteID, 512);
					result = 50;
				}
				break;
		}

		return result;
	}
	
	/**
	 * selX and selY are subtracted from the camera position, so every projected coordinate below
	 * shares that origin.
	 */
	public static void drawMap(Graphics g, int selX, int selY) {
		int cx = GameState.cameraX;
		int cy = GameState.cameraY;
		int wallSprite = 0;
		boolean showMarker = false;
		
		// The first entry is cached before the scan, so the unit loop can match it when its tile
		// is reached.
		int nextEntry         = findNextEntry(0);
		pendingCount         = 0;

		// Ground tiles
		for (int d = 0; d < MapGrid.regionCount; d++) {
			// Region columns 1 to 4 hold the corner tiles, and the second corner is exclusive.
			int x1 = MapGrid.regions[d][1];
			int y1 = MapGrid.regions[d][2];
			int x2 = MapGrid.regions[d][3];
			int y2 = MapGrid.regions[d][4];

			int dx2 = x2 - x1;
			int dy2 = y2 - y1;

			for (int y = 0; y < dy2; y++) {
				for (int x = 0; x < dx2; x++) {
					boolean coveredTile = false;
					int     scale  = 1;
					int terrain;
					int tileSprite;
					int tileFrame;
					
					// Codes below 100 use sprite 240 + (tens - 1) * 3 + ones, so 23 gives 246.
					// These tiles are drawn double size only at even region-local x and y, so each
					// one covers a 2 by 2 block. Codes of 100 and up use sprite 253 with frame (t
					// - 100) % 5 + ((t - 100) / 5) * 16, so 112 gives frame 34.
					if ((terrain = MapGrid.terrainAt(x1 + x, y1 + y)) < 100) {
						tileSprite   = 240 + ((terrain / 10) - 1) * 3 + (terrain % 10);
						tileFrame  = 0;
						scale = 2;
						if (x % 2 == 1 || y % 2 == 1) coveredTile = true;
					} else {
						tileSprite   = 253;
						tileFrame  = ((terrain - 100) % 5) + (((terrain - 100) / 5) << 4);
					}

					int dx3 = cx - selX  + ((x + x1) * (tileWidth / 2)) - ((y + y1) * (tileWidth  / 2));
					int dy3 = cy - selY  + ((y + y1) * (tileHeight / 2)) + ((x + x1) * (tileHeight / 2));

					// A terrain of 0 draws nothing. The culling margins scale with the tile size
					// so that double tiles partly off the left or top edge still draw.
					if (terrain > 0 && dx3 >= -tileWidth * scale && dy3 >= -tileHeight * scale && dx3 < Draw.screenWidth + (tileWidth / 2) && dy3 < Draw.screenHeight) {
						// Closed tiles only get sprite 252. Open tiles take overlays in priority
						// order: inside the origin-to-selected rectangle when not picking, then on
						// the cursor tile (255 if in range or not picking, 256 otherwise), then on
						// in-range tiles.
						if (MapGrid.isOpen(x1 + x, y1 + y)) {
							if (!GameState.pickingTarget && !GameState.pickingArea && x1 + x >= MapGrid.originX && y1 + y >= MapGrid.originY && x1 + x <= MapGrid.selectedX && y1 + y <= MapGrid.selectedY) {
								// A double tile shifts left by half a tile so that it centres on
								// its 2 by 2 block.
								if (!coveredTile) Draw.drawSprite(g, dx3 - (scale - 1) * (tileWidth / 2), dy3, tileSprite, tileFrame);
								Draw.drawSprite(g, dx3,dy3, 255 , 0) ;
							} else if (x1 + x == GameState.cursorX && y1 + y == GameState.cursorY) {
								if (!coveredTile) Draw.drawSprite(g, dx3 - (scale - 1) * (tileWidth / 2), dy3, tileSprite, tileFrame);
								if (MapGrid.canUse(GameState.actionType, 1) && !GameState.inTarget && !GameState.inAttackPreview && !GameState.inMove && !GameState.inSpellMenu && !GameState.inItemMenu) {
									if (!GameState.pickingTarget && !GameState.pickingArea || MapGrid.isInRange(x1 + x, y1 + y))
										Draw.drawSprite(g, dx3,dy3, 255 , 0) ;
									else
										Draw.drawSprite(g, dx3,dy3, 256 , 0) ;
								}
							} else if (MapGrid.isInRange(x1 + x, y1 + y)) {
								if (!coveredTile) Draw.drawSprite(g, dx3 - (scale - 1) * (tileWidth / 2), dy3, tileSprite, tileFrame);
								Draw.drawSprite(g, dx3, dy3, 254, 0);
							} else {
								if (!coveredTile) Draw.drawSprite(g, dx3 - (scale - 1) * (tileWidth / 2), dy3, tileSprite, tileFrame);
							}
						} else {
							if (!coveredTile) Draw.drawSprite(g, dx3 - (scale - 1) * (tileWidth / 2), dy3, 252, 0);
						}
					}
				}
			}
		}

		
		// Unit sprites of revealed tiles, drawn before walls
		for (int y = 0; y < MapGrid.mapHeight; y++) {
			for (int x = 0; x < MapGrid.mapWidth; x++) {
				byte t;
				// Objects on revealed tiles are drawn here, before all walls. The depth scan below
				// draws only the objects on unrevealed tiles.
				if ((t = MapGrid.unitAt(x, y, false)) > 0 && MapGrid.isRevealed(x, y)) {
					int dx = cx - selX + (x * (tileWidth / 2)) - (y * (tileWidth / 2));
					int dy = cy - selY + (y * (tileHeight / 2)) + (x * (tileHeight / 2));
					if (dx >= -tileWidth && dy >= -tileHeight && dx < Draw.screenWidth && dy < Draw.screenHeight + 30) {
						byte id       = MapGrid.unitTypeOf[t];
						drawAnimationFrames(g, dx, dy, t, id, ItemData.table[id][4], MapGrid.facingAt(x, y));
					}
				}
			}
		}
		
		// Walls, remaining units and entities in depth order
		int prevX = 0;
		int prevY = 0;

		for (int y = 0; y < MapGrid.mapHeight; y++) {
			for (int x = 0; x < MapGrid.mapWidth; x++) {
				// Stays 50 unless an object on this tile resets it to 3/4 of drawAnimationFrames'
				// result. Each unit drawn here while the marker is pending raises it by 15.
				int markerHeight  = 50;
				int up = 0;
				int dx = cx - selX + (x * (tileWidth / 2)) - (y * (tileWidth / 2));
				int dy = cy - selY + (y * (tileHeight / 2)) + (x * (tileHeight / 2));

				// The margins are wider than in the ground pass: two tiles to the left and 81 px
				// below the screen, so tall sprites rooted off screen still show.
				if (dx >= -tileWidth * 2 && dy >= -tileHeight && dx < Draw.screenWidth && dy < Draw.screenHeight + 81) {
					byte b;
					// On open tiles, codes below 100 pick sprite 76 + tens - 1 with the ones digit
					// as frame, so 34 gives sprite 78, frame 4. Codes of 100 and up use sprite 85
					// with label sprite 97. Closed tiles use sprite 86 and fold ones digits 1 to 4
					// into frame 1 and 5 into frame 2. Frames of 6 and up draw the label sprite
					// with frame f - 6.
					if ((b = MapGrid.overlayAt(x, y)) > 0) {
						int l = 87 + (b / 10) - 1;
						int f = 0;

						if (MapGrid.isOpen(x, y)) {
							if (b < 100) { wallSprite = 76 + (b / 10) - 1; f = b % 10; }
							else {
								wallSprite = 85;
								l = 97;
								f = (b - 100) % 10;
								// While labelShift is positive, frames 7 and 8 switch to label
								// sprite 97 + labelShift and use one frame lower.
								if (MapGrid.labelShift > 0 && ((f - 6) == 1 || (f - 6) == 2)) { l = 97 + MapGrid.labelShift; f = f - 1; }
							}
						} else {
							wallSprite = 86;
							f = (b % 10); if (f > 0 && f < 5) f = 1; if (f == 5) f = 2;
						}

						if (f < 6) {
							short frame = Draw.mirroredFrame(f);
							// Inside the view rectangle, extended one column left, the wall is
							// replaced by white outline lines at the height of wallSprite.
							if (x >= GameState.viewMinX - 1 && x <= GameState.viewMaxX && y >= GameState.viewMinY && y <= GameState.viewMaxY) {
								g.setColor(255, 255, 255);
								g.drawLine(dx + tileWidth / 2, dy + tileHeight / 2 - Draw.spriteHeight(wallSprite) + 1, dx + tileWidth / 2 + tileWidth / 2, dy + tileHeight / 2 - Draw.spriteHeight(wallSprite) + tileHeight / 2 + 1);
								g.drawLine(dx + tileWidth / 2, dy - 1, dx + tileWidth / 2 + tileWidth / 2, dy + tileHeight / 2 - 1);
							} else {
								Draw.drawSprite(g, dx + tileWidth / 2 , dy + tileHeight / 2 - Draw.spriteHeight(wallSprite), wallSprite, frame);
							}
						} else {
							// The label falls back to sprite 96 when this tile or the one at y - 1
							// is closed.
							if (!MapGrid.isOpen(x, y) || !MapGrid.isOpen(x, y - 1)) l = 96;

							short frame = Draw.mirroredFrame((f % 10) - 6);
							if (x >= GameState.viewMinX - 1 && x <= GameState.viewMaxX && y >= GameState.viewMinY && y <= GameState.viewMaxY) {
								g.setColor(127, 127, 127);
								g.drawLine(dx + tileWidth / 2, dy + tileHeight / 2 - Draw.spriteHeight(wallSprite) + 1, dx + tileWidth / 2 + tileWidth / 2, dy + tileHeight / 2 - Draw.spriteHeight(wallSprite) + tileHeight / 2 + 1);
							} else {
								Draw.drawSprite(g, dx + tileWidth / 2 , dy + tileHeight / 2 - Draw.spriteHeight(l), l, frame);
							}
						}
					}

					// Decor decodes its code exactly like the overlay above. It draws at the
					// tile's left half, passes frames without mirroredFrame, extends the view
					// rectangle one row up and checks the x - 1 neighbour.
					if ((b = MapGrid.decorAt(x, y)) > 0) {
						int l = 87 + (b / 10) - 1;
						int f = 0;

						if (MapGrid.isOpen(x, y)) {
							if (b < 100) { wallSprite = 76 + (b / 10) - 1; f = b % 10; }
							else {
								wallSprite = 85;
								l = 97;
								f = (b - 100) % 10;
								if (MapGrid.labelShift > 0 && ((f - 6) == 1 || (f - 6) == 2)) { l = 97 + MapGrid.labelShift; f = f - 1; }
							}
						} else {
							wallSprite = 86;
							f = (b % 10); if (f > 0 && f < 5) f = 1; if (f == 5) f = 2;
						}

						if (f < 6) {
							if (x >= GameState.viewMinX && x <= GameState.viewMaxX && y >= GameState.viewMinY - 1 && y <= GameState.viewMaxY) {
								g.setColor(255, 255, 255);
								g.drawLine(dx - 1 + tileWidth / 2, dy + tileHeight / 2 - Draw.spriteHeight(wallSprite) + 1, dx, dy + tileHeight / 2 - Draw.spriteHeight(wallSprite) + tileHeight / 2 + 1);
								g.drawLine(dx - 1 + tileWidth / 2, dy - 1, dx - 1, dy + tileHeight / 2 - 1);
							} else {
								Draw.drawSprite(g, dx , dy + tileHeight / 2 - Draw.spriteHeight(wallSprite), wallSprite, f);
							}
						} else {
							if (!MapGrid.isOpen(x, y) || !MapGrid.isOpen(x - 1, y)) l = 96;
							if (x >= GameState.viewMinX && x <= GameState.viewMaxX && y >= GameState.viewMinY - 1 && y <= GameState.viewMaxY) {
								g.setColor(127, 127, 127);
								g.drawLine(dx - 1 + tileWidth / 2, dy + tileHeight / 2 - Draw.spriteHeight(wallSprite) + 1, dx, dy + tileHeight / 2 - Draw.spriteHeight(wallSprite) + tileHeight / 2 + 1);
							} else {
								Draw.drawSprite(g, dx , dy + tileHeight / 2 - Draw.spriteHeight(l), l, f - 6);
							}
						}
					}

					byte unitId     = MapGrid.unitAt(x, y, false);
					byte extraIndex = MapGrid.extraAt(x, y);

					if (unitId > 0) {
						byte id        = MapGrid.unitTypeOf[unitId];
						int objectSprite   = ItemData.table[id][4];
						int dir           = MapGrid.facingAt(x, y);

						// Column 24 equal to -9999 marks an object whose variant is the extraIndex
						// added to its sprite. Otherwise columns 24 and 25 give an offset for a
						// separate extra sprite, scaled by 3/4, so 8 becomes 6.
						if (ItemData.table[id][24] != -9999) {
							spriteOffsetX = ItemData.table[id][24] * 3 / 4;
							spriteOffsetY = ItemData.table[id][25] * 3 / 4;
							extraSprite  = -1;
						} else {
							spriteOffsetX = 0;
							spriteOffsetY = 0;
							objectSprite += extraIndex;
							extraIndex = 0;
						}

						// Objects on revealed tiles were already drawn in the second pass.
						if (!MapGrid.isRevealed(x, y)) {
							if (ItemData.table[id][17] == 16 || ItemData.table[id][17] == 19) {
								// Categories 16 and 19 are raised to line up with wallSprite. That
								// holds whichever value the latest overlay or decor set, on this
								// tile or an earlier one.
								up = Draw.spriteHeight(wallSprite) - (Draw.spriteHeight(objectSprite) - ((Draw.rowCount(objectSprite) - 2) * (tileHeight / 2)));
								up -= 3;
							}
							
							markerHeight = drawAnimationFrames(g, dx, dy - up, unitId, id, objectSprite, dir) * 3 / 4;
							
							if (extraIndex > 0) {
								extraSprite = objectSprite + extraIndex;
								switch (dir) {
									case 0:
										Draw.drawSprite(g, dx + spriteOffsetX , dy - Draw.spriteHeight(objectSprite) + (tileHeight << 0) - up + spriteOffsetY, extraSprite, 0);
										break;
									case 1:
										// For dir 1 the offset is measured from the right edge. An
										// object 48 px wide with a 16 px extra and column 24 equal
										// to 8 gives 48 - 16 - 6 = 26.
										spriteOffsetX = Draw.spriteWidth(objectSprite) - Draw.spriteWidth(extraSprite) - ItemData.table[id][24] * 3 / 4;
										Draw.drawSprite(g, dx + spriteOffsetX , dy - Draw.spriteHeight(objectSprite) + (tileHeight << 0) - up + spriteOffsetY, extraSprite, 512);
										break;
								}
							}
						}

						// The marker is only flagged here. It is drawn after the units on this
						// tile, so it can be raised above them.
						if (MapGrid.selectedX == x && MapGrid.selectedY == y && !GameState.pickingTarget && !GameState.pickingArea && !GameState.inTarget) showMarker = true;
					}

					// Units deferred to this tile are drawn now, over the object parts already
					// painted, and their slots are freed for reuse.
					if (pendingCount > 0) {
						for (int u = 0; u < pendingUnits.length; u++) {
							if (pendingUnits[u] > 0 && pendingTileX[u] == x && pendingTileY[u] == y) {
								drawUnitSprite(g, pendingUnits[u], pendingScreenX[u], pendingScreenY[u], true);
								pendingUnits[u] = 0;
								pendingCount--;
							}
						}
					}
				}

				// Entries are used strictly in unitCodes order, and this loop only fires when the
				// scan reaches the cached tile. They must therefore follow the same row-by-row
				// order as this scan. An entry whose tile has already been passed blocks every
				// later entry for this frame. Several entries on one tile are drawn here one after
				// another. The loop ends when findNextEntry finds nothing and entryCode stays
				// -1.
				while (x == entryTileX && y == entryTileY && entryCode != -1) {
					// Resolves the EntityTable row with the same code mapping as findNextEntry.
					int id      = 0;

					if (entryCode == 1) id = 0;
					if (entryCode >= 100 && entryCode < 200) id = Monsters.monsterTable[entryCode - 100][0];
					if (entryCode >= 200) id = Monsters.heroTable[entryCode - 200][0];

					// Each offset term is projected and truncated on its own. Offsets (10, 4) give
					// shiftX = 5 - 2 = 3 and shiftY = 1 + 2 = 3, so the feet land 3 px right of
					// and 3 px below the bottom of the tile's centre line.
					int shiftX = (entryOffsetX  * (tileWidth /2) / tileWidth) - (entryOffsetY  * (tileWidth /2) / tileWidth);
					int shiftY = (entryOffsetY  * (tileHeight/2) / tileWidth) + (entryOffsetX * (tileHeight/2) / tileWidth);
					drawUnitSprite(g, id, dx + tileWidth / 2 + shiftX, dy + shiftY + tileHeight, false);

					// Searching from the next index guarantees progress. A further entry on the
					// same tile repeats the loop.
					nextEntry = findNextEntry(nextEntry + 1);

					if (showMarker) markerHeight += 15;
				}

				if (showMarker) {
					// Half-tile steps centre the marker on the selection rectangle. With origin
					// (2, 2) and selection (3, 3), the scan at (3, 3) gives markY 30, halfway
					// between tile (2, 2) at 24 and tile (3, 3) at 36.
					int markX = cx - selX  + (((x << 1) - (MapGrid.selectedX - MapGrid.originX)) * (tileWidth / 4)) - (((y << 1) - (MapGrid.selectedY - MapGrid.originY)) * (tileWidth  / 4));
					int markY = cy - selY  + (((y << 1) - (MapGrid.selectedY - MapGrid.originY)) * (tileHeight / 4)) + (((x << 1) - (MapGrid.selectedX - MapGrid.originX)) * (tileHeight / 4));
					Draw.drawSprite(g, markX - Draw.frameWidth(259, 0) / 2 + tileWidth / 2, markY - markerHeight + GameState.bobTick % 5 * 3 / 2, 259, 0);
					showMarker = false;
				}
			}
		}

		// The cursor is drawn last so that it stays above everything. Sprite 258 is used while a
		// target or area is being picked and the cursor is not locked.
		if (!GameState.inTarget && !GameState.inAttackPreview && !GameState.inMove && !GameState.inSpellMenu && !GameState.inItemMenu) {
			int cursorSprite = 257;
			if ((GameState.pickingTarget || GameState.pickingArea) && !GameState.cursorLocked) cursorSprite = 258;
			Draw.drawFrame(g, GameState.cursorScreenX, GameState.cursorScreenY, cursorSprite, 0, 3);
		}

		// Units deferred to tiles the scan never reached are dropped, so no slot carries over into
		// the next frame.
		if (pendingCount > 0) {
			for (int u = 0; u < pendingUnits.length; u++) pendingUnits[u] = 0;
			pendingCount = 0;
		}
	}
	
	/**
	 * Sprite 354 is centred, and sprite 355 is tiled outward from both of its sides to the screen
	 * edges. The anchor values 20 and 24 equal Graphics.TOP|LEFT and Graphics.TOP|RIGHT.
	 */
	public static void drawTopBar(Graphics g) {
		int hw = ((Draw.screenWidth - Draw.spriteWidth(354)) / 2);
		
		Draw.drawFrame(g, hw, 0, 354, 0, 20);
		for (int x = hw - Draw.spriteWidth(355); x > -Draw.spriteWidth(355); x -= Draw.spriteWidth(355)) Draw.drawFrame(g, x, 0, 355, 0, 20);
		for (int x = hw + Draw.spriteWidth(354); x < Draw.screenWidth; x += Draw.spriteWidth(355)) Draw.drawFrame(g, x, 0, 355, 0, 20);
		// Writes the clamp back into GameState.gold, not just the displayed value.
		if (GameState.gold > 99999) GameState.gold = 99999;
		if (GameState.gold >= 0) Draw.drawNumber(g, hw + 33, 5, GameState.gold, 17, 359);
		else {
			// Negative gold puts sign frame 1 left of the digits, using the digit count of the
			// absolute value.
			Draw.drawFrame(g, hw + 33 + Draw.spriteWidth(360) / 2 - digitCount(GameState.gold) * Draw.spriteWidth(359) / 2, 5, 360, 1, 24);
			Draw.drawNumber(g, hw + 33 + Draw.spriteWidth(360) / 2, 5, -GameState.gold, 17, 359);
		}
		
		if (GameState.barX > 0) Draw.drawFrame(g, GameState.barX, 18, 357, 0, 24);
		// The change amount is drawn left of barX, with sign frame 0 when positive and frame 1
		// when negative, placed to the left by half the digit width per digit.
		if (GameState.changeAmount > 0) {
			Draw.drawNumber(g, GameState.barX - (8 + Draw.spriteWidth(360)), 24, GameState.changeAmount, 17, 359);
			Draw.drawFrame(g, GameState.barX - (8 + Draw.spriteWidth(360)) - digitCount(GameState.changeAmount) * Draw.spriteWidth(359) / 2, 24, 360, 0, 24);
		}
		if (GameState.changeAmount < 0) {
			Draw.drawNumber(g,GameState.barX - (8 + Draw.spriteWidth(360)), 24, -GameState.changeAmount, 17, 359);
			Draw.drawFrame(g, GameState.barX - (8 + Draw.spriteWidth(360)) - digitCount(GameState.changeAmount) * Draw.spriteWidth(359) / 2, 24, 360, 1, 24);
		}
		
		if (GameState.bonusValue >= 0) Draw.drawNumber(g, hw + 129, 5, GameState.bonusValue, 17, 359);
		
		if (GameState.rightMargin > 0) Draw.drawFrame(g, Draw.screenWidth - GameState.rightMargin, 18, 358, 0, 20);
		if (GameState.counters[3] > 0) Draw.drawNumber(g, Draw.screenWidth - GameState.rightMargin + 17, 24, GameState.counters[3], 17, 359);
		
		// Clip the gauge icon to the current fill level
		g.clipRect(0, Draw.spriteHeight(356) - Draw.spriteHeight(356) * GameState.hpCurrent / GameState.hpMax + 7, Draw.screenWidth, Draw.spriteHeight(356));
		Draw.drawIcon(g, hw + 70, 7, 356);
		// Restores the clip so that the number after it and later drawing are not cut off.
		Draw.resetClip(g);

		Draw.drawNumber(g, hw + 81, 10, GameState.turnCount, 17, 361);
	}
	
	public static void drawPartyPanel(Graphics g) {
		// Sits 24 px plus the height of sprite 2 plus 6 px above the bottom edge.
		int y  = Draw.screenHeight - 6 - Draw.spriteHeight(2) - 24;
		int x  = Draw.screenWidth / 2;
		int sprite  = 0;
		int frame = 0;
		// Shifts the start 12 px left per visible slot, about half of the 25 px stride. Three
		// slots start 36 px left of centre.
		for (int p = 0; p < 5; p++) {
			if (GameState.partySlots[p] > 1) x = x - 12;
		}

		for (int p = 0; p < 5; p++) {
			if (GameState.partySlots[p] > 1) {
				if (GameState.selectedParty == p) {
					Draw.drawIcon(g, x, y, 344);
					Draw.drawFrame(g, x + 12, y - 3, 2, 5, 33);
					Draw.drawFrame(g, x + 12, y + 3 + 24, 2, 6, 17);
				} else {
					Draw.drawIcon(g, x, y, 345);
				}

				// partyFrames[0] is slot 0's frame and also the variant for the other slots, which
				// use the same sprite sets as drawUnitSprite when flipY is set.
				int variant = GameState.partyFrames[0];
				if (p == 0) { sprite = 21; frame = variant; }

				if (p > 0) {
					if (variant == 0) {
						switch (p) {
							// A stored 0 becomes -1, so the check below skips that slot.
							case 1: sprite = 260; frame = GameState.partyFrames[1] - 1; break;
							case 2: sprite = 264; frame = GameState.partyFrames[2]; break;
							case 3: sprite = 268 + GameState.partyFrames[3]; frame = 0; break;
							case 4: sprite = 288 + GameState.partyFrames[4]; frame = 0; break;
						}
					} else {
						switch (p) {
							case 1: sprite = 261; frame = GameState.partyFrames[1] - 1; break;
							case 2: sprite = 265; frame = GameState.partyFrames[2]; break;
							case 3: sprite = 273 + GameState.partyFrames[3]; frame = 0; break;
							case 4: sprite = 291 + GameState.partyFrames[4]; frame = 0; break;
						}
					}
				}
				// sprite and frame persist between iterations, so a visible slot whose case sets
				// nothing reuses the previous values.
				if (frame >= 0) Draw.drawFrame(g, x + 12, y + 12, sprite, frame, 3);
				x += 25;
			}
		}
	}
	
	/**
	 * Draws rows of a panel from rowY upward until reaching ty. Each row is a left cap, then full
	 * middle pieces, then possibly one narrow piece, then a right cap, using rowSprite to
	 * rowSprite + 3. The first row uses 362 and later rows use 366. In a menu, rows within 18 px
	 * of ty switch to 6 and stay there.
	 */
	public static void drawVerticalStack(Graphics g, int x, int y, int ty, int offset, boolean inMenu) {
		int rowY;
		int narrowPieces        = 0;
		int capsWidth = Draw.spriteWidth(366) + Draw.spriteWidth(369);
		int middleWidth   = GameState.panelRight + 24 - capsWidth;
		int rowSprite           = 0;
		if (!inMenu) {
			// The offset cancels out, so rowY = panelBottom - y + labelHeight + 9. With
			// panelBottom 300, y 80 and a 40 px label, rowY is 269.
			rowY        = GameState.panelBottom - y - offset - 6;
			rowY += (GameState.infoLabel != null ? GameState.infoLabel.height : 0) + offset + 15;
		} else {
			rowY = y + offset;
			middleWidth = Draw.screenWidth - (x*2)+ 24 - capsWidth;
		}

		// A remainder wider than the narrow piece adds another full piece, and any smaller
		// non-zero remainder adds one narrow piece. With a middle width of 100, full pieces of 16
		// and narrow pieces of 8, the result is 6 full pieces plus 1 narrow one, while a remainder
		// of 12 would give 7 full pieces.
		int fullPieces    = middleWidth / Draw.spriteWidth(367);
		int d    = middleWidth - fullPieces * Draw.spriteWidth(367);
		if (d > Draw.spriteWidth(368)) fullPieces++; else if (d > 0) narrowPieces++;

		rowSprite                  = 362;
		// Centres the assembled row on the screen.
		int left         = (Draw.screenWidth - capsWidth - fullPieces * Draw.spriteWidth(367) - narrowPieces * Draw.spriteWidth(368)) / 2;

		// Rows are stacked bottom-up; the first row uses the top border sprites
		while (rowY > ty) {
			d = left;

			if (inMenu && rowY <= ty + 18) rowSprite = 6;

			Draw.drawFrame(g, d, rowY, rowSprite, 0, 36);
			d += Draw.spriteWidth(rowSprite);
			for (int s = 0; s < fullPieces; s++) { Draw.drawFrame(g, d, rowY, rowSprite + 1, 0, 36); d += Draw.spriteWidth(rowSprite + 1); }
			for (int s = 0; s < narrowPieces; s++) { Draw.drawFrame(g, d, rowY, rowSprite + 2, 0, 36); d += Draw.spriteWidth(rowSprite + 2); }
			Draw.drawFrame(g, d, rowY, rowSprite + 3, 0, 36);
			rowY -= Draw.spriteHeight(rowSprite);
			if (rowSprite == 362) rowSprite = 366;
		}
	}
	
	public static void drawBottomPanel(Graphics g) {
		// The panel height is a percentage of the screen height, so panelPercent 40 on a 320 px
		// screen gives 128.
		int panelHeight    = GameState.panelPercent * Draw.screenHeight/100;
		int y   = GameState.panelBottom;
		int x   = GameState.panelX;
		drawVerticalStack(g, x, panelHeight, 0, y, false);

		x += 7;
		// The label is drawn 7 px right of panelX at the panel's top edge. The anchor value 20
		// equals Graphics.TOP|LEFT.
		if (GameState.infoLabel != null) GameState.infoLabel.draw(g, x, GameState.panelBottom - panelHeight, 20);
	}
	
	public static void drawLeftIcon(Graphics g, int id) {
		// The anchor value 36 equals Graphics.BOTTOM|LEFT, so the frame sits in the lower-left
		// corner. A negative id draws nothing.
		if (id >= 0) Draw.drawFrame(g, 1, Draw.screenHeight - 1, 2, id, 36);
	}

	public static void drawRightIcon(Graphics g, int id) {
		// The anchor value 40 equals Graphics.BOTTOM|RIGHT, placing the frame in the lower-right
		// corner.
		if (id >= 0) Draw.drawFrame(g, Draw.screenWidth - 1, Draw.screenHeight - 1, 2, id, 40);
	}
	
	/**
	 * Counts decimal digits of the absolute value, so 0 gives 1 and -305 gives 3.
	 */
	public static int digitCount(int x) {
		int n   = 1;
		int tmp = Math.abs(x);
		while (tmp >= 10) { tmp /= 10; n++; }
		return n;
	}

	/**
	 * Tiles one sprite across width px. The loop stops once the next start would pass x + width -
	 * step, and one more copy is drawn there. With x 0, width 50 and step 16, copies go at 0, 16,
	 * 32 and 48, and the clip cuts the last one at 50.
	 */
	public static void drawTiledRow(Graphics g, int x, int y, int width, int spriteIndex, int cycleIndex, int arrayOfPFrame) {
		int step  = Draw.spriteWidth(spriteIndex);
		int finish = x + width - step;
		int n   = x;
		g.setClip(x, y, width, Draw.spriteHeight(spriteIndex));

		Draw.drawSprite(g, n, y, spriteIndex, 0);
		while ((n += step) < finish) Draw.drawSprite(g, n, y, spriteIndex, 0);
		Draw.drawSprite(g, n, y, spriteIndex, 0);
		Draw.resetClip(g);
	}
	
}

/** The state of the running game and of its screens. */
public final class GameState {
    public static final int VIEW_MENU = 0;
    public static final int VIEW_MAP = 1;
    public static final int VIEW_LIST = 2;
    public static final int VIEW_TABS = 3;
    public static final int VIEW_GRID = 4;
    public static final int VIEW_ARMY = 5;
    public static final int VIEW_ITEMS = 6;
    /** What the canvas shows: one of the VIEW_ values. */
    public static int view;

    public static boolean gameRunning;
    public static boolean menuActive;
    public static boolean campaignMode;
    public static boolean levelSelectMode;
    public static boolean tutorialMode;
    public static int currentLevel;
    public static int levelCount;
    public static int[] levelScores = new int[0];
    public static int totalScore;
    /** Game mode; 0 is play. */
    public static int mode;
    public static int tick;
    public static int bobTick;
    public static int turn;

    public static Label titleLabel;
    public static Label detailLabel;
    public static Label activeLabel;
    public static Label infoLabel;
    public static int titleLabelHeight;
    public static int detailLabelHeight;
    public static boolean detailDirty;
    /** 0 the shop of units with prices, 1 and 2 the lists of things in progress. */
    public static int shopMode;
    public static int[] quantities;

    // The map and its cursor: cameraX/Y place the map's origin on screen, viewX/Y scroll it.
    public static int cameraX;
    public static int cameraY;
    public static int viewX;
    public static int viewY;
    public static int cursorX;
    public static int cursorY;
    public static int cursorScreenX;
    public static int cursorScreenY;
    public static boolean cursorLocked;
    /** The selected object's footprint: drawMap cuts walls away in it and removeUnit frees it. */
    public static int viewMinX;
    public static int viewMinY;
    public static int viewMaxX = -1;
    public static int viewMaxY = -1;
    public static int currentUnit;
    public static int selectedSlot = -1;
    public static int targetSlot = -1;
    public static int hoverSlot = -1;
    public static int pathSlot = -1;
    public static int activeUnit = -1;
    public static int actionMode;
    public static int actionType;
    public static boolean pickingTarget;
    public static boolean pickingArea;
    public static boolean inTarget;
    public static boolean inAttackPreview;
    public static boolean inMove;
    public static boolean inSpellMenu;
    public static boolean inItemMenu;
    public static boolean hasSelection;
    public static int selectedIndex;
    public static int menuMode;
    public static int slotMode;
    public static int slotIndex;

    // The top bar.
    public static int gold;
    public static int barX;
    public static int changeAmount;
    public static int bonusValue;
    public static int rightMargin;
    public static int[] counters = new int[4];
    public static int hpCurrent;
    public static int hpMax = 1;
    public static int turnCount;

    // The party and the bottom panel.
    public static int[] partySlots = new int[5];
    public static int[] partyFrames = new int[5];
    public static int selectedParty;
    public static int panelPercent;
    public static int panelBottom;
    public static int panelX;
    public static int panelRight;
}

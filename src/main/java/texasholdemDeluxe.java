import java.util.Vector;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: MicroEmulator creates it and calls startApp, pauseApp and destroyApp. It builds the
 * root state, the paint context and the active game, shows the Screen and runs the main loop.
 */
public class texasholdemDeluxe extends MIDlet {
    public boolean stopped;
    public boolean suspended;
    public boolean dialogOpen;
    public boolean loading;
    public boolean closing;
    public long firstTickTime = -1;

    // Events queued by ActionUtil.postEvent, each a short[4] {type, a, b, c}, oldest first.
    public final Vector events = new Vector();

    // Later calls, after a pause, only clear suspended.
    protected void startApp() {
        suspended = false;
        if (TableLogic.midlet == this) {
            return;
        }
        TableLogic.midlet = this;
        TableLogic.rootState = new Entity(17);
        TableLogic.rootState.slots[9] = this;
        Screen screen = new Screen();
        screen.setFullScreenMode(true);
        TableLogic.currentScreen = screen;
        TableLogic.paintContext = new Entity(new int[] {TableLogic.getWidth(screen), BotStrategy.getDisplayHeight(screen), 0}, 46);
        screen.content = TableLogic.paintContext;
        TableLogic.entryCount = 25;
        new Entity(54);
        Entity game = new Entity(21);
        TableLogic.rootState.slots[2] = game;
        game.slots[10] = new short[15];
        new Entity(64);
        Entity shared = (Entity) game.slots[12];
        // The command handler's data: the view stack and the screen holder.
        Entity data = new Entity(159);
        data.slots[0] = new Entity(141);
        data.slots[1] = new Entity(113);
        shared.slots[2] = data;
        // The record store of the saves, eight entries: the defaults are put in first, so that a
        // first run, with nothing stored yet, reads them back.
        Entity[] items = new Entity[8];
        for (int i = 0; i < 8; i++) {
            items[i] = new Entity(512, 154);
        }
        Entity[] stores = {new Entity(BotStrategy.fromString("save"), items, 8, 67)};
        shared.slots[3] = stores;
        int[] saved = {0, 1, 4, 5, 6, 7};
        for (int i = 0; i < saved.length; i++) {
            ActionUtil.saveEntry(saved[i], stores);
        }
        BotStrategy.syncRecords(0, stores[0]);
        for (int i = 0; i < saved.length; i++) {
            BotStrategy.loadEntry(saved[i], stores);
        }
        // The language: the one kept from the language screen (save entry 0), else Force-Locale
        // or the device locale (2 while unresolved); the resource manager reads it to pick the
        // texts.
        short language = TableLogic.getLevelOf((Entity) shared.slots[16]);
        BotStrategy.applyLanguage(language != 2 ? language : BotStrategy.getLocale());
        shared.slots[6] = new Entity(94);
        // The table background widget that Commands.prepare made reads its gamelib object.
        BotStrategy.initWidget((Entity) shared.slots[9]);
        ActionUtil.focus(game);
        TableLogic.setSize((short) TableLogic.getWidth(screen), (short) BotStrategy.getDisplayHeight(screen), game);
        // The first screen: -101 builds the start stack and shows its top.
        synchronized (TableLogic.lock) {
            BotStrategy.handleCommand(-101, data);
        }
        Commands.showMidlet(this);
        new Thread(new Entity(this)).start();
    }

    // Counts down the steps on the running list (the root state's slot 8) and runs those whose
    // wait is over, each through its own processTurn; a step that goes on without a new wait
    // (Commands.setStep) or polls runs again at the next tick, one parked with -1 leaves the list.
    // The indicators of mode 148 on the same list don't wait. A step is held while its play state
    // (slot 1) waits, as the view sequences make it pause; the state leaves the list when it is due.
    private void tick(int elapsed) {
        Vector running = (Vector) TableLogic.rootState.slots[8];
        Vector due = new Vector();
        for (int i = 0; i < running.size(); i++) {
            Entity step = (Entity) running.elementAt(i);
            if (step.mode != 148 && step.count >= 0 && (step.mode == 186 || ((Entity) step.slots[1]).count <= 0)) {
                step.count = (short) Math.max(0, step.count - elapsed);
                if (step.count == 0) {
                    due.addElement(step);
                }
            }
        }
        for (int i = 0; i < due.size(); i++) {
            Entity step = (Entity) due.elementAt(i);
            Commands.detach(step);
            if (step.mode == 186) {
                continue;
            }
            TableLogic.processTurn(step);
            if (step.count == 0) {
                BotStrategy.setStepDelay(0, step);
            }
        }
    }

    protected void pauseApp() {
        suspended = true;
    }

    // The save entries marked since the last write (by -24, -78 and -90) are written before the
    // MIDlet goes.
    protected void destroyApp(boolean unconditional) {
        synchronized (TableLogic.lock) {
            Commands.sync();
        }
        closing = true;
        stopped = true;
    }

    private long lastTick = -1;

    // Hands the queued events on to the game, then repaints the Screen when the game asks for it.
    public void step() {
        synchronized (TableLogic.lock) {
            while (!events.isEmpty()) {
                short[] event = (short[]) events.elementAt(0);
                events.removeElementAt(0);
                if (event[0] == 5) {
                    long now = System.currentTimeMillis();
                    tick(lastTick == -1 ? 0 : (int) (now - lastTick));
                    lastTick = now;
                }
            }
            Entity game = TableLogic.getActiveGame();
            if (game.count != 0) {
                ActionUtil.markDirty(false, game);
                TableLogic.currentScreen.repaint();
            }
        }
    }
}

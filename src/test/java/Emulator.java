/**
 * Starts the MIDlet once for all the tests of a run: MicroEmulator runs it without a window, as the
 * README's command does, on a device whose locale is de-DE, and its record stores live in memory.
 */
final class Emulator {
    private static boolean started;

    // Returns the running MIDlet once its loop has ticked (or after 20 s, for the caller to check).
    static synchronized texasholdemDeluxe start() throws InterruptedException {
        if (!started) {
            started = true;
            System.setProperty("microedition.locale", "de-DE");
            Thread host = new Thread(() -> org.microemu.app.Headless.main(
                    new String[] {"--rms", "memory", "--appclassloader", "system", "texasholdemDeluxe"}));
            host.setDaemon(true);
            host.start();
        }
        long end = System.currentTimeMillis() + 20000;
        while ((TableLogic.midlet == null || TableLogic.midlet.firstTickTime == -1) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        return TableLogic.midlet;
    }

    // The table in play, as a new table gets it (Commands.prepare on the hand).
    static Entity newTable() {
        Commands.prepare((Entity) ((Entity) TableLogic.getActiveGame().slots[12]).slots[5]);
        return TableLogic.getCurrentTable();
    }
}

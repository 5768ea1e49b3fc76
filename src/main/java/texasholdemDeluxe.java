import java.util.Vector;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: MicroEmulator creates it and calls startApp, pauseApp and destroyApp.
 */
public class texasholdemDeluxe extends MIDlet {
    public boolean stopped;
    public boolean suspended;
    public boolean dialogOpen;
    public boolean loading;
    public boolean closing;
    public long firstTickTime = -1;

    protected void startApp() {
    }

    protected void pauseApp() {
        suspended = true;
    }

    protected void destroyApp(boolean unconditional) {
        closing = true;
        stopped = true;
    }

    public void step() {
    }


    // Events queued by ActionUtil.postEvent, each a short[4] {type, a, b, c}, oldest first.
    public final Vector events = new Vector();

}

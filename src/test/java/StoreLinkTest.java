import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.util.JadProperties;

/**
 * Job 11, store links: the goods screen lists the game's products (gamelib object 2) and checks
 * them against MG_PRODUCTS, a chosen product enables its buy (-36) and catalogue (-37) links, and these ask the
 * host for the product's MG_BUYURI_ / MG_CATURI_ address or fall back to -98 (screen -16). The
 * host in between answers the app properties from a JAD, read as MicroEmulator reads one, and
 * records what it is asked to open.
 */
public class StoreLinkTest {

    static JadProperties jad;
    static final List<String> asked = new ArrayList<>();

    static void jad(String text) throws Exception {
        jad = new JadProperties();
        jad.read(new ByteArrayInputStream(text.getBytes("UTF-8")));
    }

    // A loaded gamelib object: the resource manager's handle, the record's values in slot 4.
    static Entity object(Object... values) {
        Entity record = new Entity(75);
        record.slots[4] = values;
        Entity handle = new Entity(8);
        handle.slots[1] = record;
        return handle;
    }

    // A list in a view that scrolls it, with the marker widget it moves onto the selected item.
    static Entity list() {
        Entity list = new Entity(95);
        list.slots[9] = new Entity(166);
        ActionUtil.setParent(new Entity(148), list);
        return list;
    }

    // A label as a view measures it (no font here).
    static Entity label() {
        Entity label = new Entity(166);
        label.slots[7] = new short[1];
        return label;
    }

    // The host in between: it records what it is asked to open and answers the JAD's properties.
    static MicroEmulator host() {
        MicroEmulator host = MIDletBridge.getMicroEmulator();
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(StoreLinkTest.class.getClassLoader(),
                new Class<?>[] {MicroEmulator.class}, (proxy, method, args) -> {
                    if (method.getName().equals("platformRequest")) {
                        asked.add((String) args[0]);
                        return false;
                    }
                    if (method.getName().equals("getAppProperty") && jad.getProperty((String) args[0]) != null) {
                        return jad.getProperty((String) args[0]);
                    }
                    return method.invoke(host, args);
                }));
        return host;
    }

    // The goods screen opened by its id (-35), with its view shown (the product list last, the
    // buttons list, object 5's entry 4, holding the buy and catalogue buttons): leaving it at once
    // asks for nothing; it chooses its first product as it comes up, its list takes the keys, DOWN
    // chooses the second product and FIRE opens that product's buy address.
    @Test
    public void chosenProductsLinksAskTheHostForTheirAddresses() throws Exception {
        Emulator.start();
        MicroEmulator host = host();
        Entity shared = (Entity) TableLogic.getActiveGame().slots[12];
        Entity data = (Entity) shared.slots[2];
        Entity[] objects = (Entity[]) ((Entity) shared.slots[6]).slots[1];
        Entity saves = ((Entity[]) shared.slots[3])[0];
        Screen canvas = TableLogic.currentScreen;
        Entity root = KeysTest.place(new Entity(136), 0, 0, 240, 320, null);
        Entity choices = KeysTest.list(true, 2, 0, root);
        Entity buttons = KeysTest.list(false, 0, 60, root);
        Entity buy = KeysTest.place(new Entity(148), 0, 0, 100, 20, (Entity) buttons.slots[3]);
        Entity catalogue = KeysTest.place(new Entity(148), 100, 0, 100, 20, (Entity) buttons.slots[3]);
        for (Entity button : new Entity[] {buy, catalogue}) {
            ActionUtil.setShortAt(2, (short) 1, button);
            Commands.insertItem(buttons, button, TableLogic.getIntAt(1, buttons));
        }
        Entity goods = new Entity(5, 3, 80);
        synchronized (TableLogic.lock) {
            int saved = BotStrategy.getValue(1, saves);
            Object[] kept = {data.slots[0], shared.slots[12], objects[2], objects[5], objects[7], objects[0]};
            data.slots[0] = new Entity(141);
            data.slots[2] = MenuTest.record(new int[] {-35, -16}, new Entity[] {goods, MenuTest.screen(0, 0)});
            shared.slots[12] = new Entity(19);
            try {
                jad("MG_PRODUCTS: THD,XYZ\nBrowser-Launch-Enabled: 1\nMG_BUYURI_THD: http://b/THD\n"
                        + "MG_CATURI_THD: http://c/THD\nMG_BUYURI_XYZ: http://b/XYZ\nMG_CATURI_XYZ: http://c/XYZ\n");
                // Opened again with its objects, as the library delivers them again.
                for (int open = 0; open < 2; open++) {
                    KeysTest.close(data);
                    objects[2] = object(BotStrategy.fromString("THD,XYZ"));
                    objects[5] = object(root, null, null, null, buttons, buy, catalogue, null, label(), label(), choices);
                    objects[7] = object(new Object[1]);
                    objects[0] = object(new Object[1]);
                    assertTrue(BotStrategy.handleCommand(-35, data));
                }
                assertEquals(List.of(), asked);
                // The goods screen lists the game's two products; the first chosen enables both links.
                assertEquals(2, BotStrategy.getValue(11, goods));
                assertEquals(-36, TableLogic.getShortAt(7, buy));
                assertEquals(-37, TableLogic.getShortAt(7, catalogue));
                BotStrategy.handleCommand(-36, data);
                BotStrategy.handleCommand(-37, data);
                for (int key : new int[] {Canvas.DOWN, Canvas.FIRE}) {
                    canvas.keyPressed(canvas.getKeyCode(key));
                    canvas.keyReleased(canvas.getKeyCode(key));
                }
                BotStrategy.handleCommand(-37, data);
                assertEquals(List.of("http://b/THD", "http://c/THD", "http://b/XYZ", "http://c/XYZ"), asked);
                asked.clear();
                // A product without a buy address lists and shows its catalogue button alone, and
                // choosing another takes out only the buttons listed.
                jad("MG_PRODUCTS: THD,XYZ\nBrowser-Launch-Enabled: 1\nMG_CATURI_THD: http://c/THD\n"
                        + "MG_BUYURI_XYZ: http://b/XYZ\nMG_CATURI_XYZ: http://c/XYZ\n");
                for (int key : new int[] {Canvas.UP, Canvas.DOWN, Canvas.UP}) {
                    canvas.keyPressed(canvas.getKeyCode(key));
                    canvas.keyReleased(canvas.getKeyCode(key));
                }
                assertEquals(1, TableLogic.getIntAt(1, buttons));
                assertTrue(Commands.isShown(catalogue) && !Commands.isShown(buy));
                // No flag, flag 0, a NULL or an empty address: nothing is asked, and -98 leaves the
                // goods screen for screen -16 (its view: object 0).
                for (String properties : new String[] {"MG_BUYURI_XYZ: http://b/XYZ\n", "Browser-Launch-Enabled: 0\n"
                        + "MG_BUYURI_XYZ: http://b/XYZ\n", "Browser-Launch-Enabled: 1\nMG_BUYURI_XYZ: NULL\n",
                        "Browser-Launch-Enabled: 1\nMG_BUYURI_XYZ: \n"}) {
                    jad(properties);
                    data.slots[0] = new Entity(141);
                    BotStrategy.linkNode(goods, data);
                    BotStrategy.handleCommand(-36, data);
                    assertEquals(List.of(), asked);
                    assertNotSame(goods, ActionUtil.findTopView((Entity) data.slots[0]));
                }
            } finally {
                asked.clear();
                MIDletBridge.setMicroEmulator(host);
                BotStrategy.setValue(1, saved, saves);
                KeysTest.close(data);
                data.slots[0] = kept[0];
                shared.slots[12] = kept[1];
                data.slots[2] = null;
                objects[2] = (Entity) kept[2];
                objects[5] = (Entity) kept[3];
                objects[7] = (Entity) kept[4];
                objects[0] = (Entity) kept[5];
            }
        }
    }
}

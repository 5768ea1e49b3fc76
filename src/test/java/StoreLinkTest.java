import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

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

    @Test
    public void chosenProductsLinksAskTheHostForTheirAddresses() throws Exception {
        Emulator.start();
        MicroEmulator host = MIDletBridge.getMicroEmulator();
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(getClass().getClassLoader(),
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
        Entity shared = (Entity) TableLogic.getActiveGame().slots[12];
        Entity data = (Entity) shared.slots[2];
        Entity holder = (Entity) data.slots[1];
        Entity[] objects = (Entity[]) ((Entity) shared.slots[6]).slots[1];
        Entity buttons = list(), buy = new Entity((byte) 0, 164), catalogue = new Entity((byte) 0, 164);
        Entity choices = list(), goods = new Entity(5, 3, 80);
        Entity screens = MenuTest.record(new int[] {-16}, new Entity[] {MenuTest.screen(0, 0)});
        // The links save the game before they leave it: the saves' counter is put back after.
        Entity saves = ((Entity[]) shared.slots[3])[0];
        synchronized (TableLogic.lock) {
            int saved = BotStrategy.countCardsInSuit(1, saves);
            Object[] kept = {data.slots[0], holder.slots[0], holder.slots[2], shared.slots[12], objects[2], objects[5], objects[7], objects[0]};
            data.slots[0] = new Entity(141);
            data.slots[2] = screens;
            shared.slots[12] = new Entity(19);
            objects[2] = object(BotStrategy.fromString("THD,XYZ"));
            objects[5] = object(null, null, null, null, buttons, buy, catalogue, null, label(), label(), choices);
            objects[7] = object(new Object[1]);
            objects[0] = object(new Object[1]);
            try {
                jad("MG_PRODUCTS: THD,XYZ\nBrowser-Launch-Enabled: 1\nMG_BUYURI_THD: http://b/THD\n"
                        + "MG_CATURI_THD: http://c/THD\nMG_BUYURI_XYZ: http://b/XYZ\nMG_CATURI_XYZ: http://c/XYZ\n");
                Commands.openScreen(goods, data);
                // The goods screen lists the game's two products.
                assertEquals(2, BotStrategy.countCardsInSuit(11, goods));
                Commands.insertItem(choices, new Entity((byte) 0, 164), 0);
                Commands.insertItem(choices, new Entity((byte) 1, 164), 1);
                for (int i = 0; i < 2; i++) {
                    Commands.select(i, true, choices);
                    BotStrategy.dispatch(Commands.getEntry(i, choices), -127, 1, goods);
                    assertEquals(-36, TableLogic.getShortAt(7, buy));
                    assertEquals(-37, TableLogic.getShortAt(7, catalogue));
                    BotStrategy.handleCommand(-36, data);
                    BotStrategy.handleCommand(-37, data);
                }
                assertEquals(List.of("http://b/THD", "http://c/THD", "http://b/XYZ", "http://c/XYZ"), asked);
                asked.clear();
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
                MIDletBridge.setMicroEmulator(host);
                BotStrategy.setValue(1, saved, saves);
                data.slots[0] = kept[0];
                holder.slots[0] = kept[1];
                holder.slots[2] = kept[2];
                shared.slots[12] = kept[3];
                data.slots[2] = null;
                objects[2] = (Entity) kept[4];
                objects[5] = (Entity) kept[5];
                objects[7] = (Entity) kept[6];
                objects[0] = (Entity) kept[7];
            }
        }
    }
}

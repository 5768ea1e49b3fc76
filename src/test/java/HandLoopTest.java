import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * Hands of a new table (-86) played by the MIDlet's tick on the table view that
 * the program builds (BotStrategy.initWidget case 3, opened as -99 opens it), with the widgets that
 * gamelib holds for it supplied in a small library.
 */
public class HandLoopTest {

    static final int VIEW = 4;

    static int values;

    // A widget as readValue reads it: a new value of the type, its position and size, the short and
    // int arrays as the type's constructor makes them, and for each empty slot a value or none
    // (chain > 0 puts that many labels behind it: in slot 4, a view's last child, or in a label's
    // slot 0, its previous sibling).
    static void widget(DataOutputStream out, int type, int chain) throws IOException {
        Entity made = type == 71 ? new Entity(166) : type == 90 ? new Entity(90) : type == 97 ? new Entity(148) : new Entity(136);
        values++;
        ResourceTest.packed(out, 0);
        out.writeByte(type);
        for (short v : new short[] {made.index, made.turn, made.phase, made.limit}) {
            ResourceTest.packed(out, v);
        }
        for (int i = 0; i < made.slots.length; i++) {
            if (made.slots[i] instanceof short[]) {
                for (short v : (short[]) made.slots[i]) {
                    ResourceTest.packed(out, v);
                }
            } else if (made.slots[i] instanceof int[]) {
                for (int v : (int[]) made.slots[i]) {
                    out.writeInt(v);
                }
            } else if (made.slots[i] == null && chain > 0 && i == (type == 71 ? 0 : 4)) {
                widget(out, 71, chain - 1);
            } else if (made.slots[i] == null) {
                ResourceTest.packed(out, 1);
            }
        }
    }

    // The view of a message or dialog: its root widget and, as each child at (in order), a button
    // (type 97, enabled: short 2) under the root (slot 1: a reference to the object's first value)
    // that a soft key presses, with the code (short 7) 29 that takes the level screen's checks on.
    static byte[] popup(int... at) throws IOException {
        return object(at[at.length - 1] + 1, (i, out) -> {
            if (i == 0) {
                widget(out, 68, 0);
            } else if (Arrays.binarySearch(at, i) >= 0) {
                values++;
                ResourceTest.packed(out, 0);
                out.writeByte(97);
                for (int v : new int[] {0, 0, 40, 20, 1, 2, 0, 0, 1, 0, 0, 0, -1, 29, 1, 1}) {
                    ResourceTest.packed(out, v);
                }
                out.writeInt(0);
                ResourceTest.packed(out, 1);
            }
            return i == 0 || Arrays.binarySearch(at, i) >= 0;
        });
    }

    // An object of count entries; entry(i) writes entry i or returns false for none.
    interface Entry {
        boolean write(int i, DataOutputStream out) throws IOException;
    }

    static byte[] object(int count, Entry entry) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(body);
        values = 0;
        for (int i = 0; i < count; i++) {
            if (!entry.write(i, out)) {
                ResourceTest.packed(out, 1);
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream head = new DataOutputStream(bytes);
        head.writeInt(0);
        head.writeInt(count);
        head.writeInt(values);
        body.writeTo(bytes);
        return bytes.toByteArray();
    }

    // On the device player's turn, its pick, a check (option 1, where that is of kind 1) or else a
    // fold (option 0), is confirmed as the table's action 5.
    static void checkOrFold(Entity state, Entity me) {
        if (BotStrategy.isPlayerTurn(state)) {
            Slot[] options = (Slot[]) me.slots[5];
            Slot pick = options[options[1].kind == 1 ? 1 : 0];
            ((Slot) me.slots[4]).kind = pick.kind;
            ((Slot) me.slots[4]).amount = pick.amount;
            BotStrategy.isActionEnabled(5, (Entity) state.slots[5]);
        }
    }

    // gamelib's table widgets (object 45): the texts of the seat labels (31, 33-40), the board's five
    // cards (a card is four items: its indicator, face and two frames; 64-83) and pot label (124),
    // and the seat panels: their cards (84 + 8 * seat) and seven layers (125 + 7 * seat: a view of
    // twelve labels, a label, a view, a label, a view, a view of two labels, a view). The table
    // screen's own view (object VIEW) holds the board's three places (126-128); object 0 the
    // widget of the game data's slot 9 that the deal after a stage move shows, and objects 44, 49
    // and 74 the same one widget as the view of a dialog (type 33), a table message (125) and a
    // notice (23), without the widgets that soft keys press (their children 5, 6 and 9).
    static byte[][] library() throws IOException {
        byte[][] custom = new byte[93][];
        custom[0] = object(1, (i, out) -> {
            widget(out, 68, 0);
            return true;
        });
        custom[44] = custom[49] = custom[74] = object(10, (i, out) -> {
            if (i == 0) {
                widget(out, 68, 0);
            }
            return i == 0;
        });
        custom[45] = object(160, (i, out) -> {
            if (i == 31 || i >= 33 && i <= 40) {
                values++;
                ResourceTest.packed(out, 0);
                out.writeByte(35);
                ResourceTest.packed(out, 0);
            } else if (i >= 64 && i < 124) {
                widget(out, new int[] {97, 68, 90, 90}[(i - 64) % 4], 0);
            } else if (i >= 124) {
                int layer = (i - 125) % 7;
                widget(out, i == 124 || layer == 1 || layer == 3 ? 71 : 68, layer == 0 ? 12 : layer == 5 ? 2 : 0);
            } else {
                return false;
            }
            return true;
        });
        custom[VIEW] = object(129, (i, out) -> {
            if (i >= 126) {
                widget(out, 68, 0);
            }
            return i >= 126;
        });
        return custom;
    }

    // A new table of game type 2 at stage 3 (-86), with the game's random generator seeded; its
    // screen (a screens' record entry, gamelib's: its view is object VIEW) is opened and the hand
    // started as -99 does once it has found it.
    static Entity start(int seed) {
        return start(seed, 3);
    }

    static Entity start(int seed, int stage) {
        Entity shared = (Entity) TableLogic.getActiveGame().slots[12];
        Commands.prepare(shared);
        // The new game data's slot 9 widget is loaded as the start loads it.
        BotStrategy.initWidget((Entity) shared.slots[9]);
        BotStrategy.setValue(1, 2, (Entity) shared.slots[8]);
        BotStrategy.setValue(7, stage, (Entity) shared.slots[8]);
        BotStrategy.setValue(0, seed, TableLogic.rootState);
        Library.send(-86, (Entity) shared.slots[2]);
        Entity state = (Entity) ((Entity) shared.slots[5]).slots[1];
        Entity view = new Entity(VIEW, 0, 3);
        Commands.openScreen(view, (Entity) shared.slots[2]);
        TableLogic.startHand(view);
        return state;
    }

    // One tick of the MIDlet, with the steps' waits cut short; a tick that the MIDlet's own loop
    // queued meanwhile is dropped, so that each call runs one.
    static void tick(texasholdemDeluxe midlet) {
        Vector running = (Vector) TableLogic.rootState.slots[8];
        for (int i = 0; i < running.size(); i++) {
            ((Entity) running.elementAt(i)).count = (short) Math.min(((Entity) running.elementAt(i)).count, 0);
        }
        midlet.events.removeAllElements();
        ActionUtil.postEvent((short) 5, (short) 0, (short) 0, (short) 0, midlet);
        midlet.step();
    }

    static void fire(Screen canvas) {
        canvas.keyPressed(canvas.getKeyCode(Canvas.FIRE));
        canvas.keyReleased(canvas.getKeyCode(Canvas.FIRE));
    }

    static Entity[] seats() {
        return (Entity[]) ((Entity) TableLogic.getCurrentTable().slots[8]).slots[1];
    }

    // The chips of the seats, their stakes and the pots (value 3 of the seat list counts them).
    static int chips() {
        Entity seatList = (Entity) TableLogic.getCurrentTable().slots[8];
        int total = 0;
        for (int i = 0; i < 5; i++) {
            total += BotStrategy.getValue(2, seats()[i]) + ((int[]) seatList.slots[2])[i];
            for (int pot = 0; pot < BotStrategy.getValue(3, seatList); pot++) {
                total += ((int[][]) seatList.slots[3])[pot][i];
            }
        }
        return total;
    }

    // The hand's current step leaves the running list, the table view is closed as the program
    // closes a view (released: its sound lets go of the table's resource) and the game data is
    // put back.
    static void stop(Entity shared, Object[] kept) {
        synchronized (TableLogic.lock) {
            Commands.detach((Entity) ((Entity) ((Entity) shared.slots[5]).slots[1]).slots[6]);
            Entity view = (Entity) ((Entity) ((Entity) shared.slots[2]).slots[0]).slots[2];
            if (view != null) {
                ActionUtil.closeView(view);
            }
            System.arraycopy(kept, 0, shared.slots, 0, kept.length);
        }
    }

    // Over two tables, until the device player has no chips or no opponent: the blinds are the
    // table's own big blind and half of it (or the poster's stack); an opponent without chips is
    // taken out (no cards, no blind) and the next hand runs; the big blind acts before the flop
    // when the others only call; a bot's call of a big blind is no notable action; the device
    // player's call (before the flop, of a big blind at most) or check is applied, else its fold,
    // once FIRE or a tap through the Screen confirms it (FIRE over a message shown goes through);
    // the deal gives different cards, put on the seat panels and turned on the device player's
    // only, and the board's are turned as they are dealt; each pot goes to its seats with the best
    // hand; the chips are kept; the play state's view sequences, which the program makes, pick a
    // seat before the blinds and turn the opponents' cards over after an all-in and at the
    // showdown, not before: after a flop with no all-in they are face down.
    @Test
    public void handsArePlayedOnTheTableViewTheProgramBuilds() throws Exception {
        texasholdemDeluxe midlet = Emulator.start();
        Entity shared = (Entity) TableLogic.getActiveGame().slots[12];
        int options = 0;
        int outs = 0;
        int reveals = 0;
        int confirms = 0;
        int fires = 0;
        int flops = 0;
        Screen canvas = TableLogic.currentScreen;
        try (Library library = new Library(library())) {
            Object[] kept = shared.slots.clone();
            for (int seed = 4; seed <= 7; seed += 3) {
                try {
                    synchronized (TableLogic.lock) {
                        Entity state = start(seed);
                        Entity round = TableLogic.getCurrentTable();
                        Entity seatList = (Entity) round.slots[8];
                        Entity view = (Entity) state.slots[5];
                        Entity[] panels = (Entity[]) ((Entity) view.slots[24]).slots[4];
                        int big = ActionUtil.getBigBlind((Entity) round.slots[14]);
                        assertTrue(big > 0);
                        Entity me = seats()[BotStrategy.getPlayerSeat()];
                        int total = chips();
                        boolean[] out = new boolean[5];
                        int[] due = new int[5];
                        boolean called = false;
                        boolean botsActed = false;
                        boolean wasRevealing = false;
                        Entity step = (Entity) state.slots[6];
                        for (int t = 0; t < 20000 && step.mode != 115; t++) {
                            int limit = round.limit;
                            tick(midlet);
                            Entity last = step;
                            step = (Entity) state.slots[6];
                            Entity bigBlind = (Entity) round.slots[12];
                            if (step != last && step.mode == 153) {
                                for (int i = 0; i < 5; i++) {
                                    if (BotStrategy.getValue(2, seats()[i]) == 0) {
                                        assertEquals(0, ActionUtil.getStatus(seats()[i]));
                                        outs += out[i] ? 0 : 1;
                                        out[i] = true;
                                    }
                                }
                            }
                            if (step != last && last.mode == 189) {
                                // The blinds are posted after the play state's seat pick (its
                                // slot 3) has chosen a seat in the hand (the seat list's count);
                                // the seats that are out have no cards and the others' and the
                                // board's are all different; the others' are on their panels,
                                // turned on the device player's only.
                                assertTrue(seatList.count >= 0 && ActionUtil.getStatus(seats()[seatList.count]) != 0);
                                Entity small = (Entity) round.slots[13];
                                assertTrue(ActionUtil.getAction(small).amount == big / 2 || ActionUtil.getStatus(small) == 4);
                                assertTrue(ActionUtil.getAction(bigBlind).amount == big || ActionUtil.getStatus(bigBlind) == 4);
                                Vector cards = new Vector();
                                for (int i = 0; i < 15; i++) {
                                    byte card = i < 5 ? ((byte[]) seatList.slots[5])[i] : ((byte[]) seats()[(i - 5) / 2].slots[1])[i % 2];
                                    assertEquals(i >= 5 && out[(i - 5) / 2], card == -1);
                                    assertTrue(card == -1 || !cards.contains(card));
                                    cards.addElement(card);
                                    assertTrue(i < 5 || !out[(i - 5) / 2] || BotStrategy.getValue(1, seats()[(i - 5) / 2]) == 0);
                                    assertTrue(i < 5 || card == -1 || TableLogic.getShortAt(2, (Entity) panels[(i - 5) / 2].slots[5 + i % 2]) == (card & 0x30) >> 4);
                                    assertEquals(i >= 5 && seats()[(i - 5) / 2] == me ? 1 : 0, i < 5 ? 0 : seats()[(i - 5) / 2].level);
                                }
                                called = false;
                            }
                            if (step != last && (last.mode == 189 || last.mode == 97)) {
                                // The board's cards are turned, with their faces, as they are dealt.
                                for (int k = 0; k < 5; k++) {
                                    Entity card = ((Entity[]) ((Entity) view.slots[16]).slots[0])[k];
                                    boolean dealt = k < BotStrategy.getValue(4, seatList);
                                    assertEquals(dealt ? 1 : 0, TableLogic.getShortAt(3, (Entity) card.slots[11]));
                                    assertTrue(!dealt || TableLogic.getShortAt(2, card) == (((byte[]) seatList.slots[4])[k] & 0x30) >> 4);
                                }
                                // After a flop dealt with no all-in, every opponent's cards are
                                // still face down.
                                for (int i = 0; BotStrategy.getValue(4, seatList) == 3 && !TableLogic.isRoundAllIn(round) && i < 5; i++) {
                                    Entity face = (Entity) ((Entity) panels[i].slots[5]).slots[11];
                                    assertTrue(seats()[i] == me || seats()[i].level == 0 && TableLogic.getShortAt(3, face) == 0);
                                    flops += i;
                                }
                            }
                            if (round.limit == 3) {
                                for (int i = 0; i < 5; i++) {
                                    called |= seats()[i] != bigBlind && ActionUtil.getAction(seats()[i]).kind == 2;
                                }
                            } else if (limit == 3 && called && ActionUtil.getStatus(bigBlind) == 1) {
                                // The others called before the flop: the big blind has had its say.
                                assertTrue(ActionUtil.getAction(bigBlind).kind != 7);
                                options++;
                            }
                            if (step.mode == 38 && step.phase == 2 && step.slots[3] != me) {
                                botsActed = true;
                                Slot action = ActionUtil.getAction((Entity) step.slots[3]);
                                assertTrue(action.kind != 2 || action.amount > big || step.stage == 0);
                            }
                            if (!BotStrategy.isPlayerTurn(state) && ((Entity) view.slots[3]).slots[0] != null && fires++ < 3) {
                                // FIRE on the table with a message shown over it: the soft key of
                                // slot 10 that the table leaves it to holds the message's button,
                                // which this library's message view doesn't have.
                                fire(canvas);
                            }
                            if (BotStrategy.isPlayerTurn(state)) {
                                Slot call = ((Slot[]) me.slots[5])[1];
                                Slot pick = call.kind == 1 || round.limit == 3 && call.amount <= big ? call : ((Slot[]) me.slots[5])[0];
                                ((Slot) me.slots[4]).kind = pick.kind;
                                ((Slot) me.slots[4]).amount = pick.amount;
                                int stack = BotStrategy.getValue(2, me);
                                // The pick is confirmed by FIRE and by a tap away from the cards
                                // in turn, through the Screen.
                                if (confirms++ % 2 == 0) {
                                    fire(canvas);
                                } else {
                                    canvas.pointerPressed(120, 300);
                                    canvas.pointerReleased(120, 300);
                                }
                                tick(midlet);
                                assertEquals(pick.kind == 0, ActionUtil.getStatus(me) == 2);
                                assertEquals(stack - Math.max(pick.amount, 0), BotStrategy.getValue(2, me));
                            }
                            // The betting step waits in phase 7 after an all-in, the showdown of a
                            // single pot in its step 3, while the play state's reveal (its slot 4)
                            // turns over the cards of each opponent still in (level 1 marks the
                            // seat), some of them hidden until then.
                            boolean revealing = step.mode == 38 && (byte) step.phase == 7 || step.mode == 117 && (byte) step.index == 3 && step.limit == 0;
                            if (revealing != wasRevealing) {
                                boolean hidden = false;
                                for (int i = 0; i < 5; i++) {
                                    if (seats()[i] != me && ActionUtil.isInHand(seats()[i])) {
                                        hidden |= seats()[i].level == 0;
                                        assertTrue(revealing || seats()[i].level == 1);
                                    }
                                }
                                reveals += revealing && hidden ? 1 : 0;
                                wasRevealing = revealing;
                            }
                            if (step != last && step.mode == 117) {
                                // The showdown: each pot is due to its seats with the best hand.
                                for (int i = 0; i < 5; i++) {
                                    due[i] = BotStrategy.getValue(2, seats()[i]);
                                }
                                for (int pot = 0; pot < BotStrategy.getValue(3, seatList); pot++) {
                                    int[] stakes = ((int[][]) seatList.slots[3])[pot];
                                    int best = 0;
                                    int winners = 0;
                                    for (int i = 0; i < 5; i++) {
                                        int value = BotStrategy.getValue(3, seats()[i]);
                                        if (stakes[i] > 0 && ActionUtil.isInHand(seats()[i]) && TableLogic.compare(value, best) >= 0) {
                                            winners = TableLogic.compare(value, best) > 0 ? 1 : winners + 1;
                                            best = value;
                                        }
                                    }
                                    int amount = Arrays.stream(stakes).sum();
                                    for (int i = 0, paid = 0; i < 5; i++) {
                                        if (stakes[i] > 0 && ActionUtil.isInHand(seats()[i]) && BotStrategy.getValue(3, seats()[i]) == best) {
                                            due[i] += amount / winners + (paid++ < amount % winners ? 1 : 0);
                                        }
                                    }
                                }
                            }
                            if (last.mode == 117 && step != last) {
                                for (int i = 0; i < 5; i++) {
                                    assertEquals(due[i], BotStrategy.getValue(2, seats()[i]));
                                }
                            }
                            assertEquals(total, chips());
                        }
                        assertTrue(step.mode == 115 && botsActed);
                        assertTrue(BotStrategy.getValue(2, me) == 0 || BotStrategy.countPlayersInHand(round) < 2);
                    }
                } finally {
                    stop(shared, kept);
                }
            }
        }
        assertTrue(options > 0 && outs > 0 && reveals > 0 && confirms > 1 && fires > 0 && flops > 0);
    }

    // A table at stage 2, played to its end: once three opponents are out, the end of the hand
    // (step 63) moves it to stage 3 and seats new opponents with chips of their own in their
    // places; the next hand, whose deal shows the dealer, is dealt to them and runs. The device
    // player checks or folds. On the way (seed 12) a river closes where findLastActive walks past
    // seats that are out; the big blind has its option when the others call in a hand after one
    // won before the showdown, whose closing seat is not this hand's; and heads-up the device
    // player's last chips, as many as the small blind, are posted as it, the chips kept.
    @Test
    public void threeBustedOpponentsAreReplacedAndTheNextHandIsDealtToTheNewOnes() throws Exception {
        texasholdemDeluxe midlet = Emulator.start();
        Entity shared = (Entity) TableLogic.getActiveGame().slots[12];
        try (Library library = new Library(library())) {
            Object[] kept = shared.slots.clone();
            try {
                synchronized (TableLogic.lock) {
                    Entity state = start(12, 2);
                    Entity me = seats()[BotStrategy.getPlayerSeat()];
                    Entity[] replaced = null;
                    Entity round = TableLogic.getCurrentTable();
                    boolean dealt = false;
                    Entity step = (Entity) state.slots[6];
                    for (int t = 0; t < 20000 && step.mode != 115; t++) {
                        Entity[] before = seats().clone();
                        int total = chips();
                        int limit = round.limit;
                        checkOrFold(state, me);
                        tick(midlet);
                        Entity last = step;
                        step = (Entity) state.slots[6];
                        // The betting before the flop is over: if another seat with chips called,
                        // the big blind has had its say.
                        Entity bigBlind = (Entity) round.slots[12];
                        for (int i = 0; limit == 3 && round.limit != 3 && i < 5; i++) {
                            assertTrue(seats()[i] == bigBlind || ActionUtil.getStatus(seats()[i]) != 1 || ActionUtil.getAction(seats()[i]).kind != 2
                                    || ActionUtil.getStatus(bigBlind) != 1 || ActionUtil.getAction(bigBlind).kind != 7);
                        }
                        assertTrue(!Arrays.equals(before, seats()) || total == chips());
                        for (int i = 0; replaced == null && i < 5; i++) {
                            if (seats()[i] != before[i]) {
                                replaced = before;
                                assertEquals(3, TableLogic.getStage((Entity) shared.slots[8]));
                            }
                        }
                        if (replaced != null && !dealt && step != last && last.mode == 189) {
                            for (int i = 0; i < 5; i++) {
                                if (seats()[i] != replaced[i]) {
                                    assertEquals(0, BotStrategy.getValue(2, replaced[i]));
                                    assertTrue(BotStrategy.getValue(2, seats()[i]) > 0);
                                    assertTrue(((byte[]) seats()[i].slots[1])[0] != -1 && ((byte[]) seats()[i].slots[1])[1] != -1);
                                    dealt = true;
                                }
                            }
                        }
                    }
                    assertTrue(dealt && step.mode == 115);
                }
            } finally {
                stop(shared, kept);
            }
        }
    }
}

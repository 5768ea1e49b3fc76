/*
 * Runs the hands of a Texas hold'em table, and much of its screen work, as static methods over
 * Entity nodes: an entity's mode selects its behaviour, and its slots, values and short fields
 * hold its state. A hand is a chain of steps: startStep creates one and enters it through
 * advanceState, processTurn moves it one tick (runOpcode runs it through at once), and handOn
 * starts the next step. processAction and computeSidePots settle bets and move the round's phase,
 * while fileCards, evaluateHand and rankHoleCards score hands as nibble-packed values that compare
 * orders. Nearly everything reaches the active game through rootState's slot 2, so rootState must
 * be set first.
 */
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class TableLogic {
	public static short[] parentModes={25,-1,-1,71,136,169,-1,-1,-1,-1,-1,145,-1,99,-1,169,
		76,-1,-1,-1,169,78,-1,122,138,162,-1,11,136,-1,-1,99,
		-1,122,-1,-1,51,149,169,-1,-1,50,-1,-1,-1,-1,129,-1,
		122,-1,-1,71,99,-1,-1,62,-1,-1,-1,-1,-1,-1,16,169,
		-1,7,37,-1,-1,-1,-1,87,122,-1,99,-1,71,-1,136,176,
		99,-1,49,-1,-1,136,-1,-1,-1,122,147,-1,169,-1,-1,28,
		-1,169,-1,76,-1,-1,149,-1,-1,99,-1,-1,85,-1,-1,99,
		136,87,-1,169,-1,169,122,-1,-1,-1,149,7,-1,122,58,-1,
		99,-1,79,-1,-1,122,122,-1,37,-1,-1,-1,-1,-1,136,-1,
		118,-1,16,37,136,-1,-1,-1,-1,169,-1,-1,10,-1,-1,-1,
		-1,-1,-1,51,85,-1,37,-1,118,-1,-1,122,-1,-1,-1,99,
		136,-1,-1,-1,-1,-1,99,149,149,138,-1,136,-1,169,-1,7};
	public static Object lock = new Object();
	public static Screen currentScreen;
	public static texasholdemDeluxe game;
	public static short localeId=0;
	/**
	 * When set, restoreState asks the runtime for a garbage collection at the end of each call.
	 */
	public static boolean busy=true;
	public static short phase=4;
	public static Entity activeGame;
	/**
	 * The MIDlet that endTurn brings back to the screen through Commands.showMidlet.
	 */
	public static texasholdemDeluxe midlet;
	/**
	 * Root of the application state: slot 2 is the active game (getActiveGame), slot 7 the shared
	 * object that getCachedObject creates on first use, and slot 9 the MIDlet whose Display
	 * vibrate uses.
	 */
	public static Entity rootState;
	public static short[] knownLocales=new short[]{10,12,13,15,20,4126,1};
	public static boolean active=true;
	public static Entity lastEntity;
	public static short entryCount;

	static {
		// Sine of 0..90 degrees scaled to 1024; built here but never stored.
		int[] sineTable = {
			0,18,36,54,71,89,107,125,143,160,
			178,195,213,230,248,265,282,299,316,333,
			350,367,384,400,416,433,449,465,481,496,
			512,527,543,558,573,587,602,616,630,644,
			658,672,685,698,711,724,737,749,761,773,
			784,796,807,818,828,839,849,859,868,878,
			887,896,904,912,920,928,935,943,949,956,
			962,968,974,979,984,989,994,998,1002,1005,
			1008,1011,1014,1016,1018,1020,1022,1023,1023,1024,
			1024};
	}

	/**
	 * Slot 1 gets what Commands.copyOf returns for values, and slot 2 gets a rectangle at (0, 0)
	 * sized values[0] by values[1], so values needs at least two entries; {120, 40, 7} gives the
	 * rectangle {0, 0, 120, 40}.
	 */
	public static void setupValuesAndBounds(int[] values, Entity entity) {
		int[] copied = Commands.copyOf(values);
		entity.slots[1] = copied;
		short[] rect = rect((short)0, (short)0, (short)values[0], (short)values[1]);
		entity.slots[2] = rect;
	}

	public static int countSeated(Entity entity) {
		// Starts from four and drops one for each of the first getSize entries whose state is
		// 0, so three such entries give 1.
		int empty = 4;
		// Only the first getSize entries of slot 1's array are checked, so the array must be at
		// least that long, and the result goes below zero when more than four of them have status
		// 0. resetRound draws the starting button seat from 0 to this count minus one.
		int slotCount = ActionUtil.getSize(entity);
		
		for (int k = 0; k < slotCount; k++) {
			if (ActionUtil.getStatus(((Entity[]) entity.slots[1])[k]) == 0)
				empty--; 
		} 
		return empty;
	}

	public static void clearGrid(Entity entity) {
		// The grid is cleared as a square, sized by getValue(2, entity) on each pass.
		for (int i = 0; i < BotStrategy.getValue(2, entity); i++) {
			// Slot 3 is indexed [j][i], so each pass of the inner loop walks down one column.
			// Value 2 is read again on every test, so the side must stay the same for the whole
			// clear.
			for (int j = 0; j < BotStrategy.getValue(2, entity); j++)
				(((int[][]) (entity.slots[3]))[j])[i] = 0; 
		} 
	}

	/**
	 * startHand calls this for each of its three view sequences (modes 65, 191 and 123), so slot 0
	 * of each holds the table view. Every mode ends with the same store; the listed modes just
	 * return early.
	 */
	public static void linkParent(Entity parent, Entity child) {
		switch (child.mode) {
			case 7:
			case 65:
			case 123:
			case 191:
				child.slots[0] = parent;
				return;
		} 
		child.slots[0] = parent;
	}
	
	public static int getPlayerState(Entity entity)
	{
		int i = 0;
		// Slot 2 is read under the lock object that createPlayer, stopPlayers and playMusic also
		// synchronize on, so the Player is not read while one of them replaces or restarts it.
		// With no Player the result is 0, the same value as Player.CLOSED.
		synchronized(ActionUtil.getAudio())
		{	
			if((Player)entity.slots[2] == null)
				i =  0;
			else 
				i = ((Player)entity.slots[2]).getState();
		}
		return i;
	}

	/**
	 * Reads int 30 + row * 5 + column of data resource 917532, so each row spans five columns: row
	 * 2, column 1 reads int 41. The resource is unloaded before returning, so every call opens it
	 * again. The session end passes the table level as row, and 0 or the number of seats still
	 * seated as column.
	 */
	public static int lookupValue(int row, int column) {
		Entity table = openData(917532);
		int value = BotStrategy.getInt(30 + row * 5 + column, (Entity) table.slots[1]);
		Commands.unload(table);
		return value;
	}

	// Follows slot 1 down through entities of mode 172 before attaching.
	public static void attachEntity(Entity entity, Entity target) {
		if (target.mode != 172) {
			target.slots[2] = entity;
			return;
		}
		attachEntity(entity, (Entity) target.slots[1]);
	}

	/**
	 * Value 0 of slot 8 is the index into slot 7's array. No range check is made, so the selection
	 * must stay inside the array.
	 */
	public static Entity getSelectedEntry(Entity entity) {
		return ((Entity[]) entity.slots[7])[BotStrategy.getValue(0, (Entity) entity.slots[8])];
	}

	/**
	 * Clears slot 6 and the seat entries of slot 7, one for each seat that slot 8 counts.
	 * readState fills the same two slots when a table is loaded, and the deal step calls this
	 * before every new hand.
	 */
	private static void resetSlots(Entity entity) {
		int count = ActionUtil.getSize((Entity)entity.slots[8]);
 		for (int i = 0; i < count; i++)
			((Entity[])entity.slots[7])[i] = null; 
		entity.slots[6] = null;
	}

	public static void stopPlayers(Entity entity) {
		synchronized(ActionUtil.getAudio())
		{
			// Only entry 0 of slot 1 is stopped. setSoundSuspended passes the audio entity here
			// when it suspends sound.
			for (int i = 0; i < 1; i++)
			{
				Commands.stop(((Entity[])entity.slots[1])[i]);
			}
		}
	}

	/**
	 * Every mode posts the change through onInputCompleted. Mode 171 then also refreshes the
	 * entity that dispatch stored in its slot 11 (child 6 of its option tree) and updates that
	 * entity's bounds.
	 */
	public static void processInput(Entity entity) {
		if (entity.mode != 171) {
			onInputCompleted(entity);
			return;
		} 
		onInputCompleted(entity);
		Entity cpl=((Entity)entity.slots[11]);
		Commands.refresh(cpl);
		BotStrategy.updateBounds(cpl);
	}

	/**
	 * A table (mode 82) asks its slot 14 entity; anything else is ready when count is non-zero.
	 * runSteps applies this to seat panels, and the blinds step applies it to the round to decide
	 * whether to wait 2500 ms.
	 */
	private static boolean isReady(Entity entity) {
		if (entity.mode != 82)
			return entity.count != 0; 
		return isReady((Entity)entity.slots[14]);
	}

	/**
	 * placeCard passes a player's two hole cards in order, so the first card goes to the panel's
	 * slot 5 face and the second to its slot 6 face; visitTree links the same two slots.
	 */
	public static void setCardFaces(byte first, byte second, Entity entity) {
		BotStrategy.applyFlags(first, (Entity)entity.slots[5]);
		BotStrategy.applyFlags(second, (Entity)entity.slots[6]);
	}

	/**
	 * Table game logic: advances the table state and evaluates poker hands.
	 */
    public static Object sharedObject;
    public static Entity primaryEntity;
    public static Entity secondaryEntity;

    // Returns the next byte of the list in slots[1] and advances the read position kept in value 0.
    public static byte drawCard(final Entity ent) {
        final ByteBuffer buf = (ByteBuffer)ent.slots[1];
        final int idx = BotStrategy.getValue(0, ent);
        BotStrategy.setValue(0, idx + 1, ent);
        // Nothing checks the read position against the buffer, so drawing past the end of bytes
        // throws. The deal draws two cards for each seat in the hand and then five for the board,
        // all from one deck.
        return buf.bytes[idx];
    }

    /**
     * Enters a step of the hand by its mode, as startStep creates it. Each case prepares the
     * table, seats or view for the step and then either hands on at once through
     * BotStrategy.dispatchByType, or leaves the step's level, limit or phase set so processTurn
     * continues it on later ticks. The (byte) -1 tests choose between the first-entry work and the
     * continuing path; for the showdown and betting steps, the continuing path runs the rest
     * through runOpcode.
     */
    public static void advanceState(final Entity ent) {
        switch(ent.mode) {
            case 189:
                if ((byte)ent.limit == -1) {
                    BotStrategy.dispatchByType((byte)0, ent);
                } else {
                    // With limit already set the step keeps level 1, and processTurn's blinds
                    // phase posts blinds only at level 0, so the blinds are not posted twice.
                    ent.level = 1;
                }
                break;
            case 153:
                // A new hand starts from a fresh table: every seat panel's children get state 4,
                // turnBoardCards with state 0 turns all five board cards down, and the seat links
                // are released before the play state in slot 1 is marked done.
                BotStrategy.setAllChildren((byte)4, TableLogic.getPanelList((Entity)ent.slots[0]));
                TableLogic.turnBoardCards((byte)0, TableLogic.hudOf((Entity)ent.slots[0]));
                Commands.releaseResource(ActionUtil.getSeatLinks((Entity)ent.slots[0]));
                BotStrategy.markDone((Entity)ent.slots[1]);
                if ((byte)ent.limit == -1) {
                    BotStrategy.dispatchByType((byte)0, ent);
                } else {
                    ent.level = 1;
                }
                break;
            case 117:
                ((Entity)ent.slots[1]).limit = 0;
                BotStrategy.resetState2((Entity)ent.slots[0]);
                // limit becomes 1 when the seat list has side pots. Here it decides whether
                // message 21 is queued after the evaluation; in processTurn's showdown it lets
                // later passes skip the wait on the reveal sequence.
                ent.limit = (short)(Commands.hasSidePots((Entity)((Entity)ent.slots[1]).slots[19]) ? 1 : 0);
                if ((byte)ent.index == -1) {
                    // The showdown: each seat still in gets its hand value (value 3) from its hole
                    // cards and the board, and the round's value 2, which the comparison starts
                    // from, the best of them.
                    final Entity seats = (Entity) ((Entity) ent.slots[2]).slots[8];
                    // The evaluator holds all five board cards (slot 5 of the seat list, which
                    // dealCard turns over from). rankHoleCards adds each player's two cards and
                    // removes them again, so one evaluator serves every seat.
                    final Entity evaluator = boardEvaluator((byte[]) seats.slots[5], 5);
                    BotStrategy.setValue(2, 0, (Entity) ent.slots[2]);
                    for (int k = 0; k < TableLogic.countEntries(seats); k++) {
                        final Entity player = getChildAt(k, seats);
                        if (ActionUtil.isInHand(player)) {
                            BotStrategy.setValue(3, rankHoleCards((byte[]) player.slots[1], evaluator), player);
                            // compare is positive only for a strictly better value, so on a tie
                            // the value of the earlier seat stays the best.
                            if (compare(BotStrategy.getValue(3, player), BotStrategy.getValue(2, (Entity) ent.slots[2])) > 0) {
                                BotStrategy.setValue(2, BotStrategy.getValue(3, player), (Entity) ent.slots[2]);
                            }
                        }
                    }
                    if (ent.limit == 0) {
                        Commands.queueMessage((byte)21, ent);
                    }
                    BotStrategy.dispatchByType((byte)0, ent);
                    final Entity playerState = (Entity)((Entity)TableLogic.getActiveGame().slots[12]).slots[17];
                    // These counters move only while the device player is still in the hand. Stat
                    // 4 counts its showdowns, and the low nibble of its hand value (the hand type)
                    // adds one more count for types 3 to 9; types 7, 8 and 9 also set markers 13,
                    // 14 and 15.
                    if (ActionUtil.isInHand(ActionUtil.getLocalPlayer(ActionUtil.getCurrentSeats()))) {
                        Commands.addToStat((byte)4, 1, playerState);
                        switch((byte)(BotStrategy.getValue(3, ActionUtil.getLocalPlayer((Entity)BotStrategy.getContent((Entity)((Entity)TableLogic.getActiveGame().slots[12]).slots[5]).slots[19])) & 0xF)) {
                            case 3:
                                Commands.addToStat((byte)6, 1, playerState);
                                return;
                            case 4:
                                Commands.addToStat((byte)7, 1, playerState);
                                return;
                            case 5:
                                Commands.addToStat((byte)8, 1, playerState);
                                return;
                            case 6:
                                Commands.addToStat((byte)9, 1, playerState);
                                return;
                            case 7:
                                Commands.setMarker((byte)13, playerState);
                                Commands.addToStat((byte)10, 1, playerState);
                                return;
                            case 8:
                                Commands.setMarker((byte)14, playerState);
                                Commands.addToStat((byte)11, 1, playerState);
                                return;
                            case 9:
                                Commands.setMarker((byte)15, playerState);
                                Commands.addToStat((byte)12, 1, playerState);
                                return;
                            default:
                                return;
                        }
                    }
                } else {
                    // A showdown step entered again does not evaluate again: it sets the play
                    // state's flag and lets runOpcode run the step through.
                    BotStrategy.setFlagAndCheck(true, (Entity)ent.slots[1]);
                    TableLogic.runOpcode(ent);
                    ent.limit = (short)(Commands.hasSidePots((Entity)((Entity)ent.slots[1]).slots[19]) ? 1 : 0);
                }
                break;
            case 115:
                // Session end: the view is cleared, entry 0 of its slot 9 is emptied and its value
                // 0 is set to 14; only a first entry hands on at once.
                ActionUtil.clearAll((Entity)ent.slots[0]);
                Commands.clearEntry(0, (Entity)((Entity)ent.slots[0]).slots[9]);
                BotStrategy.setValue(0, 14, (Entity)ent.slots[0]);
                if ((byte)ent.limit == -1) {
                    BotStrategy.dispatchByType((byte)0, ent);
                }
                break;
            case 92:
                BotStrategy.resetState2((Entity)ent.slots[0]);
                // The pending list (slot 9) is rebuilt from scratch with every seat that has no
                // chips left (value 2 is 0) but is not yet out (status 0). processTurn then takes
                // these seats from the end of the list, one per pass, until none is left.
                if ((byte)ent.level == -1) {
                    final Entity table = (Entity)ent.slots[2];
                    ((Vector)table.slots[9]).removeAllElements();
                    for (int limit = TableLogic.countEntries((Entity)table.slots[8]), index = 0; index < limit; index++) {
                        final Entity child = TableLogic.getChildAt((byte)index, (Entity)table.slots[8]);
                        if (BotStrategy.getValue(2, child) == 0 && ActionUtil.getStatus(child) != 0) {
                            ((Vector)table.slots[9]).addElement(child);
                        }
                    }
                    BotStrategy.dispatchByType((byte)0, ent);
                    break;
                }
                break;
            case 63:
                // On first entry, the table's cached seat data (slot 14) and the game statistics
                // each record the hand when they are mode 40, and are reset otherwise.
                if ((byte)ent.level == -1) {
                    final Entity table = (Entity)ent.slots[2];
                    final Entity seatCache = (Entity)table.slots[14];
                    if (seatCache.mode != 40) {
                        Commands.resetNode(seatCache);
                    } else {
                        BotStrategy.recordHandResult(seatCache);
                    }
                    final Entity playerState = (Entity)((Entity)TableLogic.getActiveGame().slots[12]).slots[17];
                    if (playerState.mode != 40) {
                        Commands.resetNode(playerState);
                    } else {
                        BotStrategy.recordHandResult(playerState);
                    }
                    // The seat list is reset and the table's limit set to 12, which lies outside
                    // the phases 3 to 9 that startHand resumes in, so a table saved from here on
                    // starts a fresh hand.
                    TableLogic.resetState((Entity)table.slots[8]);
                    table.limit = 12;
                    final Entity checkTable = (Entity)ent.slots[2];
                    // In game type 2 (isStateTwo), before stage 3, once more than two seats are
                    // out, the table moves up a stage: the blinds are raised and up to three empty
                    // seats are refilled with new opponents.
                    if (BotStrategy.isStateTwo((Entity)((Entity)TableLogic.getActiveGame().slots[12]).slots[8]) && TableLogic.getStage((Entity)((Entity)TableLogic.getActiveGame().slots[12]).slots[8]) < 3
                            && BotStrategy.countWithStatus((byte)0, (Entity)checkTable.slots[8]) > 2) {
                        int skip;
                        // A zero amount on the table's status skips the whole move.
                        if (ActionUtil.getStatus(ActionUtil.getLocalPlayer((Entity)ent.slots[2])) == 0) {
                            skip = 1;
                        } else {
                            skip = 0;
                        }
                        if (skip == 0) {
                            final Entity settings = (Entity)((Entity)TableLogic.getActiveGame().slots[12]).slots[8];
                            // getStage reads value 7, so setBlinds, computeStartingStack and the
                            // record offset below all see this raised stage from now on.
                            BotStrategy.setValue(7, BotStrategy.getValue(7, settings) + 1, settings);
                            TableLogic.setBlinds((Entity)((Entity)ent.slots[2]).slots[14]);
                            BotStrategy.markDone((Entity)ent.slots[1]);
                            final Entity moveTable = (Entity)ent.slots[2];
                            final Entity backBuffer = TableLogic.getPanelList((Entity)ent.slots[0]);
                            final Entity[] list = (Entity[])moveTable.slots[10];
                            final Entity seats = (Entity)moveTable.slots[8];
                            final Entity activeGame = TableLogic.getActiveGame();
                            final Entity currentTable = (Entity)((Entity)((Entity)activeGame.slots[12]).slots[5]).slots[2];
                            // New opponents come from the ten records in the table's slot 10,
                            // starting at 4 + 3 * (stage - 2) with the stage already raised: stage
                            // 2 starts at record 4 and stage 3 at record 7, so each stage brings
                            // its own three.
                            int targetSlot = 4 + 3 * (TableLogic.getStage((Entity)((Entity)activeGame.slots[12]).slots[8]) - 2);
                            int moved = 0;
                            // Only seats up to the last index of the hand's play content are
                            // scanned, and no more than three seats are filled, however many are
                            // out.
                            for (int seatCount = TableLogic.getLastIndex(BotStrategy.getContent((Entity)((Entity)activeGame.slots[12]).slots[5])), seatIndex = 0; seatIndex < seatCount && moved < 3; ++seatIndex) {
                                if (ActionUtil.getStatus(TableLogic.getChildAt((byte)seatIndex, seats)) == 0) {
                                    final int wanted = seatIndex;
                                    int found = -1;
                                    // The record now bound to this seat (its value 2 equal to the
                                    // seat index) is found among all ten, so it can be unbound
                                    // with -1 before the new record takes the seat.
                                    for (int k = 0; k < 10; ++k) {
                                        if (BotStrategy.getValue(2, list[k]) == wanted) {
                                            found = k;
                                        }
                                    }
                                    BotStrategy.setValue(2, -1, list[found]);
                                    // The new record sits down with a stack from
                                    // computeStartingStack for the current table and is bound to
                                    // the seat through its value 2; the seat's player then gets
                                    // the profile for its index (loadPlayerState) and a reset
                                    // state.
                                    BotStrategy.placeEntity((byte)seatIndex, TableLogic.computeStartingStack(currentTable), list[targetSlot], false, seats);
                                    BotStrategy.setValue(2, seatIndex, list[targetSlot]);
                                    loadPlayerState(TableLogic.getChildAt((byte)seatIndex, seats));
                                    TableLogic.resetState(TableLogic.getChildAt((byte)seatIndex, seats));
                                    final Entity panel = ((Entity[])backBuffer.slots[4])[(byte)seatIndex];
                                    // Short 4 marks a panel whose seat was taken out, so clearing
                                    // it and running panel action 5 brings the panel back into
                                    // play; mode-164 panels also get short 7 set.
                                    if (panel.mode == 164) {
                                        ActionUtil.setShortAt(7, (short)1, panel);
                                    }
                                    ActionUtil.setShortAt(4, (short)0, panel);
                                    BotStrategy.runPanelAction((byte)5, false, panel);
                                    ++targetSlot;
                                    ++moved;
                                }
                            }
                            Commands.clearPick(seats);
                            // Setting the view's busy count makes the next deal wait in isDealt
                            // until placeCard has put cards on the panels.
                            backBuffer.count = 1;
                            ActionUtil.setLimit(BotStrategy.getContent((Entity)((Entity)TableLogic.getActiveGame().slots[12]).slots[5]));
                            Commands.queueMessage((byte)15, ent);
                        }
                    }
                    BotStrategy.dispatchByType((byte)0, ent);
                    break;
                }
                break;
            case 5:
                ((Entity)ent.slots[1]).limit = 0;
                final Entity pot = (Entity)((Entity)ent.slots[1]).slots[19];
                final Entity view = TableLogic.getPanelList((Entity)ent.slots[0]);
                // On first entry the contenders for pot 0 are collected. The first one is kept in
                // slot 3 for processTurn, and distributePot divides the pot at index value 3 - 1
                // among all of them.
                if ((byte)ent.limit == -1) {
                    final Vector v = new Vector(0, 32);
                    BotStrategy.collectContenders(v, 0, pot);
                    ent.slots[3] = (Entity)v.elementAt(0);
                    final byte seatIndex = ActionUtil.getSeatIndex((Entity)ent.slots[3], pot);
                    // A winner is shown with its chips only when it sits at another seat than the
                    // device player's. Showing one sets level, which makes the step wait 250 ms
                    // instead of 0 before its next phase.
                    if (seatIndex != BotStrategy.getPlayerSeat()) {
                        showPanel(seatIndex, true, BotStrategy.getValue(2, (Entity)ent.slots[3]), true, view);
                        ent.level = 1;
                    }
                    TableLogic.distributePot(v, BotStrategy.getValue(3, pot) - 1, pot);
                    v.removeAllElements();
                    int result;
                    if (ent.level != 0) {
                        result = 250;
                    } else {
                        result = 0;
                    }
                    BotStrategy.scheduleStep((byte)0, result, ent);
                    break;
                }
                break;
            case 38:
                // phase -1 marks a first entry, which hands on at once: with type 0 while the
                // round is open, with type 11 otherwise. A step entered again while not locked
                // continues its turns through runOpcode.
                if ((byte)ent.phase == -1) {
                    if (ActionUtil.isRoundOpen((Entity)ent.slots[2])) {
                        BotStrategy.dispatchByType((byte)0, ent);
                    } else {
                        BotStrategy.dispatchByType((byte)11, ent);
                    }
                } else if (BotStrategy.isNotLocked(ent)) {
                    BotStrategy.setFlagAndCheck(true, (Entity)ent.slots[1]);
                    TableLogic.runOpcode(ent);
                }
                BotStrategy.resetState2((Entity)ent.slots[0]);
                ActionUtil.resetPending(ent);
                break;
            case 169:
                ActionUtil.resetPending(ent);
                break;
            case 97:
                // The board step hands on at once only on first entry; processTurn's level 0 deals
                // the cards and turns them over.
                if ((byte)ent.level == -1) {
                    BotStrategy.dispatchByType((byte)0, ent);
                }
                BotStrategy.resetState2((Entity)ent.slots[0]);
                BotStrategy.refreshSeats(ent);
                ActionUtil.resetPending(ent);
                break;
            case 15:
                final Entity tableView = TableLogic.getPanelList((Entity)ent.slots[0]);
                if ((byte)ent.level == -1) {
                    final Entity table = (Entity)ent.slots[2];
                    // Both kinds of table drop the seat entries kept from the last hand; a mode-82
                    // table also starts its round afresh.
                    if (table.mode != 82) {
                        TableLogic.resetSlots(table);
                    } else {
                        TableLogic.resetSlots(table);
                        // limit 0 is the phase before the blinds. The pending list is emptied, the
                        // bet values (0, 1 and 3) are cleared, and count 0 leaves the round open,
                        // so isOver is false.
                        table.limit = 0;
                        ((Vector)table.slots[9]).removeAllElements();
                        BotStrategy.setValue(3, 0, table);
                        BotStrategy.setValue(0, 0, table);
                        BotStrategy.setValue(1, 0, table);
                        table.count = 0;
                        // The seat whose action was to close the last hand's betting (slot 3,
                        // which resetRound clears only after a river) closes none of this hand's.
                        table.slots[3] = null;
                        // The deal: the 52 cards shuffled with the game's random generator, as -86
                        // shuffles the opponent pool, two to each seat in the hand, then five for
                        // the board, which dealCard turns over.
                        final Entity deck = new Entity(59);
                        final byte[] cards = ((ByteBuffer) deck.slots[1]).bytes;
                        // 156 swaps, each of two positions chosen from 0 to 51; a swap may pick
                        // the same position twice, which leaves the deck as it was.
                        for (int k = 0; k < 52 * 3; k++) {
                            final short from = Commands.randomBetween((short) 0, (short) 51);
                            final short to = Commands.randomBetween((short) 0, (short) 51);
                            final byte swap = cards[from];
                            cards[from] = cards[to];
                            cards[to] = swap;
                        }
                        final Entity seats = (Entity) table.slots[8];
                        // Only seats with a non-zero status are dealt, two cards each in seat
                        // order, so the first seat in the hand takes the first two cards of the
                        // shuffled deck.
                        for (int k = 0; k < TableLogic.countEntries(seats); k++) {
                            if (ActionUtil.getStatus(getChildAt(k, seats)) != 0) {
                                ((byte[]) getChildAt(k, seats).slots[1])[0] = drawCard(deck);
                                ((byte[]) getChildAt(k, seats).slots[1])[1] = drawCard(deck);
                            }
                        }
                        // The five board cards are drawn now and kept in slot 5 of the seat list;
                        // dealCard copies them one at a time into slot 4 as the flop, turn and
                        // river come.
                        for (int k = 0; k < 5; k++) {
                            ((byte[]) seats.slots[5])[k] = drawCard(deck);
                        }
                        // The seat panels are to be dealt (busy) until placeCard puts the cards
                        // on them, so the step goes through its dealing levels.
                        tableView.count = 1;
                        final Entity lastBigBlind = (Entity)table.slots[12];
                        final Entity lastButton = (Entity)table.slots[4];
                        // Before each nextActiveSeat call, the previous slots[1] is saved in
                        // slots[5] and slots[1] is loaded, so the three calls chain. slots[4]
                        // comes from the old slots[4], slots[13] from the new slots[4], and
                        // slots[12] from slots[13].
                        table.slots[5] = table.slots[1];
                        table.slots[1] = lastButton;
                        final Entity newButton = BotStrategy.nextActiveSeat(table);
                        table.slots[4] = newButton;
                        final Entity button = (Entity)table.slots[4];
                        table.slots[5] = table.slots[1];
                        table.slots[1] = button;
                        final Entity newSmallBlind = BotStrategy.nextActiveSeat(table);
                        table.slots[13] = newSmallBlind;
                        final Entity smallBlind = (Entity)table.slots[13];
                        table.slots[5] = table.slots[1];
                        table.slots[1] = smallBlind;
                        final Entity newBigBlind = BotStrategy.nextActiveSeat(table);
                        table.slots[12] = newBigBlind;
                        // With two players the button and the big blind can fall on the same seat.
                        // The button then posts the small blind (slot 13), and the next active
                        // seat after it posts the big blind.
                        if ((Entity)table.slots[4] == (Entity)table.slots[12]) {
                            table.slots[1] = table.slots[4];
                            table.slots[12] = BotStrategy.nextActiveSeat(table);
                            table.slots[13] = table.slots[4];
                        }
                        // lastBigBlind holds slots[12] from before the rotation. If the new value is the
                        // same, one more step is taken from slots[13].
                        if (lastBigBlind == (Entity)table.slots[12]) {
                            table.slots[12] = table.slots[4];
                            table.slots[12] = table.slots[13];
                            table.slots[1] = table.slots[12];
                            table.slots[12] = BotStrategy.nextActiveSeat(table);
                        }
                        // Applied whenever level is 0. When exactly two seats have status 1, the
                        // last non-empty one has values 23 and 24 scaled by 102/256 and values 14
                        // to 17 by 154/256, so 1000 becomes 398 and 601 respectively. Level then
                        // becomes 1, so later deals skip this.
                        if (table.level == 0) {
                            final Entity players = (Entity)table.slots[8];
                            Entity lastSeat = null;
                            int activeCount = 0;
                            final int seatCount = TableLogic.countEntries(players);
                            for (byte i = 0; i < seatCount; ++i) {
                                if (ActionUtil.getStatus(((Entity[])players.slots[1])[i]) == 1) {
                                    ++activeCount;
                                    if (!Commands.isEmptySeat(((Entity[])players.slots[1])[i])) {
                                        lastSeat = ((Entity[])players.slots[1])[i];
                                    }
                                }
                            }
                            int headsUp;
                            if (activeCount == 2) {
                                // The multiply is done in long so a large value cannot overflow
                                // before the shift.
                                BotStrategy.setValue(23, (int)((long)BotStrategy.getValue(23, lastSeat) * 102 >> 8), lastSeat);
                                BotStrategy.setValue(24, (int)((long)BotStrategy.getValue(24, lastSeat) * 102 >> 8), lastSeat);
                                BotStrategy.setValue(14, (int)((long)BotStrategy.getValue(14, lastSeat) * 154 >> 8), lastSeat);
                                BotStrategy.setValue(15, (int)((long)BotStrategy.getValue(15, lastSeat) * 154 >> 8), lastSeat);
                                BotStrategy.setValue(17, (int)((long)BotStrategy.getValue(17, lastSeat) * 154 >> 8), lastSeat);
                                BotStrategy.setValue(16, (int)((long)BotStrategy.getValue(16, lastSeat) * 154 >> 8), lastSeat);
                                headsUp = 1;
                            } else {
                                headsUp = 0;
                            }
                            table.level = (short)headsUp;
                        }
                    }
                }
                // Every deal, first or continued, resets the table view: the seat links are
                // released, the panels go to state 4, the board cards are turned down and the view
                // state is cleared.
                Commands.releaseResource(ActionUtil.getSeatLinks((Entity)ent.slots[0]));
                BotStrategy.setAllChildren((byte)4, tableView);
                TableLogic.turnBoardCards((byte)0, TableLogic.hudOf((Entity)ent.slots[0]));
                BotStrategy.resetState2((Entity)ent.slots[0]);
                // A seat out of the hand (status 0) has its panel taken out with action 3; every
                // other seat's panel shows its slot-10 layer.
                for (int seatCount = TableLogic.countEntries((Entity)ent.slots[1]), index = 0; index < seatCount; ++index) {
                    final Entity player = TableLogic.getChildAt((byte)index, (Entity)((Entity)ent.slots[1]).slots[19]);
                    if (ActionUtil.getStatus(player) == 0) {
                        BotStrategy.runPanelAction((byte)3, false, ((Entity[])tableView.slots[4])[(byte)index]);
                    } else {
                        BotStrategy.setAllChildren((byte)5, tableView);
                        setVisible(true, (Entity)((Entity[])tableView.slots[4])[(byte)index].slots[10]);
                    }
                }
                // The button's seat (slot 4 of the round) is selected on the view, and the device
                // player's stack is shown on its own panel.
                ActionUtil.selectSeat(false, ActionUtil.getSeatIndex((Entity)((Entity)ent.slots[2]).slots[4], (Entity)((Entity)ent.slots[1]).slots[19]), tableView);
                TableLogic.showLocalChips(ent);
                // A first entry hands on with type 0 while the view is still busy dealing. When
                // the view is not busy, it hands on with type 2, the code on which handOn moves
                // from the deal to the blinds.
                if ((byte)ent.level == -1) {
                    if (tableView.count != 0) {
                        BotStrategy.dispatchByType((byte)0, ent);
                        break;
                    }
                    BotStrategy.dispatchByType((byte)2, ent);
                    break;
                }
                break;
            default:
                BotStrategy.resetState2((Entity)ent.slots[0]);
                // Any other step, on first entry, sets each in-hand seat's two hole-card bytes to
                // 0xFF before copyBytes works on slots 1 and 2, and counts a hand in counter 0 and
                // stat 0.
                if ((byte)ent.level == -1) {
                    final Entity table = (Entity)ent.slots[2];
                    for (int seatCount = TableLogic.countEntries((Entity)table.slots[8]), index = 0; index < seatCount; index++) {
                        final Entity player = TableLogic.getChildAt((byte)index, (Entity)table.slots[8]);
                        if (ActionUtil.isInHand(player)) {
                            BotStrategy.fillWithFF((byte[])player.slots[1], 2);
                            BotStrategy.copyBytes((byte[])player.slots[2], (byte[])player.slots[1], 2);
                        }
                    }
                    final Entity playerState = (Entity)((Entity)TableLogic.getActiveGame().slots[12]).slots[17];
                    Commands.addCounter((byte)0, 1, playerState);
                    Commands.addToStat((byte)0, 1, playerState);
                    // Slot 4 of the step keeps the button of this hand, and int 0 starts at 0.
                    ent.slots[4] = (Entity)((Entity)ent.slots[2]).slots[4];
                    Commands.setInt(0, 0, ent);
                    break;
                }
                break;
        }
    }

    // Ranks the best five-card hand and copies the chosen cards into slots[1].
    public static int evaluateHand(final Entity ent) {
        // The layout this method relies on: slots[4] holds one ByteBuffer of cards per group, each
        // card byte with its rank in the low nibble and its suit in bits 4-5. slots[2] lists group
        // indices in scan order, and value 0 gives their count. slots[5][0..3] list the groups
        // used as singles, pairs, trips and quads. slots[3] collects straight starts, counted by
        // value 1.
        short previousRank = (short)((byte[])ent.slots[2])[0];
        short runLength = 1;
        final short cardCount = (short)BotStrategy.getValue(0, ent);
        int straightValue;
        if (cardCount >= 5) {
            // Slot 2 lists the filled groups from high to low (fileCards walks them from 13 down),
            // so consecutive groups descend by one. When a run reaches five, the current, lowest
            // group is recorded as a straight start, and each further group in the run adds a
            // lower start. Groups 12, 11, 10, 9, 8, 7 record 8 and then 7, so the first start
            // recorded is the highest straight.
            for (short pos = 1; pos < cardCount; pos++) {
                if (((byte[])ent.slots[2])[pos] == previousRank - 1) {
                    runLength++;
                    if (runLength >= 5) {
                        ((byte[])ent.slots[3])[BotStrategy.getValue(1, ent)] = ((byte[])ent.slots[2])[pos];
                        BotStrategy.setValue(1, BotStrategy.getValue(1, ent) + 1, ent);
                    }
                } else {
                    runLength = 1;
                }
                // The scan stops once the groups left cannot complete a run of five: with a run of
                // 2 at position 5 of 7 groups, three more are needed but only one is left.
                if (5 - runLength > cardCount - pos - 1) {
                    break;
                }
                previousRank = (short)((byte[])ent.slots[2])[pos];
            }
            // The best straight's five cards are copied from its start group upward (low to high),
            // and its value is built by setNibble from the top card, with 4 as the starting value.
            if (BotStrategy.getValue(1, ent) > 0) {
                for (int i = 0; i < 5; ++i) {
                    ((byte[])ent.slots[1])[i] = ((ByteBuffer[])ent.slots[4])[((byte[])ent.slots[3])[0] + i].bytes[0];
                }
                straightValue = BotStrategy.setNibble(((ByteBuffer[])ent.slots[4])[((byte[])ent.slots[3])[0] + 4].bytes[0], 0, 4);
            } else {
                straightValue = 0;
            }
        } else {
            straightValue = 0;
        }
        final int straight = straightValue;
        int result = straightValue;
        if (straightValue != 0) {
            int straightFlush;
            // A straight flush is tried only when flushValue is non-zero.
            if (Commands.flushValue(ent) != 0) {
                straightFlush = 0;
                // Each straight start is tried from the highest down. The first whose five groups
                // each hold a card of the flush suit is the straight flush, so a lower start is
                // used only when the higher straight is not suited.
                for (short run = 0; run < BotStrategy.getValue(1, ent); run++) {
                    final short start = (short)((byte[])ent.slots[3])[run];
                    boolean suited = true;
                    for (short k = 0; k < 5 && suited; k++) {
                        final ByteBuffer cards = ((ByteBuffer[])ent.slots[4])[start + k];
                        for (short l = 0; l < cards.size; l++) {
                            // The suit in bits 4-5 is compared with ent.level. A group with no
                            // card of that suit leaves suited false, which ends the check of this
                            // start.
                            suited = (cards.bytes[l] & 0x30) >> 4 == (byte)ent.level;
                            if (suited) {
                                break;
                            }
                        }
                    }
                    if (suited) {
                        int handType;
                        // A straight flush topped by rank 12 (the rank that fileCards also files
                        // in the lowest group) scores type 9; any other scores type 8.
                        if ((((ByteBuffer[])ent.slots[4])[start + 4].bytes[0] & 0xF) == 12) {
                            handType = 9;
                        } else {
                            handType = 8;
                        }
                        straightFlush = BotStrategy.setNibble(((ByteBuffer[])ent.slots[4])[start + 4].bytes[0], 0, handType);
                        break;
                    }
                }
            } else {
                straightFlush = 0;
            }
            // The plain straight is not returned here. It waits in straight until quads, full
            // house and a non-zero flushValue have been ruled out.
            result = straightFlush;
        }
        if (result == 0) {
            int quadsValue;
            // Four of a kind: slots[5][3] lists groups holding four cards. All four are copied,
            // and the kicker is the highest group in slot 2 with a different rank.
            if (((ByteBuffer[])ent.slots[5])[3].size != 0) {
                final short group = (short)((ByteBuffer[])ent.slots[5])[3].bytes[0];
                final byte quadCard = ((ByteBuffer[])ent.slots[4])[group].bytes[0];
                final int quadRank = quadCard & 0xF;
                ((byte[])ent.slots[1])[0] = quadCard;
                for (short pos = 1; pos < ((ByteBuffer[])ent.slots[4])[group].size; pos++) {
                    ((byte[])ent.slots[1])[pos] = ((ByteBuffer[])ent.slots[4])[group].bytes[pos];
                }
                int value = BotStrategy.setNibble(quadCard, 0, 7);
                for (short pos = 0; pos < BotStrategy.getValue(0, ent); pos++) {
                    final byte kicker = ((ByteBuffer[])ent.slots[4])[((byte[])ent.slots[2])[pos]].bytes[0];
                    // Ranks rather than groups are compared, so the extra low copy of rank 12 in
                    // group 0 cannot serve as the kicker to four cards of that rank.
                    if ((kicker & 0xF) != quadRank) {
                        value = BotStrategy.setNibble(kicker, 1, value);
                        ((byte[])ent.slots[1])[4] = kicker;
                        break;
                    }
                }
                quadsValue = value;
            } else {
                quadsValue = 0;
            }
            result = quadsValue;
            if (quadsValue == 0) {
                int fullHouseValue;
                // A full house is trips plus a pair, or two sets of trips. Groups are listed from
                // high to low, so the first trips group is the higher one.
                if (((ByteBuffer[])ent.slots[5])[2].size > 0 && ((ByteBuffer[])ent.slots[5])[1].size > 0 || ((ByteBuffer[])ent.slots[5])[2].size == 2) {
                    final short tripsGroup = (short)((ByteBuffer[])ent.slots[5])[2].bytes[0];
                    final int value = BotStrategy.setNibble(((ByteBuffer[])ent.slots[4])[tripsGroup].bytes[0], 0, 6);
                    for (int pos = 0; pos < 3; pos++) {
                        ((byte[])ent.slots[1])[pos] = ((ByteBuffer[])ent.slots[4])[tripsGroup].bytes[pos];
                    }
                    short pairGroup;
                    // With two trips groups, the second, lower one supplies the pair, and only two
                    // of its three cards are copied.
                    if (((ByteBuffer[])ent.slots[5])[2].size == 2) {
                        pairGroup = (short)((ByteBuffer[])ent.slots[5])[2].bytes[1];
                    } else {
                        pairGroup = (short)((ByteBuffer[])ent.slots[5])[1].bytes[0];
                    }
                    final int combined = BotStrategy.setNibble(((ByteBuffer[])ent.slots[4])[pairGroup].bytes[0], 1, value);
                    ((byte[])ent.slots[1])[3] = ((ByteBuffer[])ent.slots[4])[pairGroup].bytes[0];
                    ((byte[])ent.slots[1])[4] = ((ByteBuffer[])ent.slots[4])[pairGroup].bytes[1];
                    fullHouseValue = combined;
                } else {
                    fullHouseValue = 0;
                }
                result = fullHouseValue;
                // A non-zero flushValue becomes the result as it stands, ranking above a
                // straight, trips and everything below them.
                if (fullHouseValue == 0 && (result = Commands.flushValue(ent)) == 0) {
                    // No flush was found. A straight ranks above trips and everything below, so it
                    // is returned here when there is one.
                    if (straight == 0) {
                        int tripsValue;
                        if (((ByteBuffer[])ent.slots[5])[2].size != 0) {
                            final short group = (short)((ByteBuffer[])ent.slots[5])[2].bytes[0];
                            final byte tripCard = ((ByteBuffer[])ent.slots[4])[group].bytes[0];
                            for (int pos = 0; pos < 3; pos++) {
                                ((byte[])ent.slots[1])[pos] = ((ByteBuffer[])ent.slots[4])[group].bytes[pos];
                            }
                            int value = BotStrategy.setNibble(tripCard, 0, 3);
                            // Trips take as kickers the two highest groups whose rank differs from
                            // the trips rank, copied to entries 3 and 4.
                            short kickers = 0;
                            for (short pos = 0; pos < BotStrategy.getValue(0, ent); pos++) {
                                final byte kicker = ((ByteBuffer[])ent.slots[4])[((byte[])ent.slots[2])[pos]].bytes[0];
                                if ((kicker & 0xF) != (tripCard & 0xF)) {
                                    ((byte[])ent.slots[1])[3 + kickers] = kicker;
                                    value = BotStrategy.setNibble(kicker, kickers + 1, value);
                                    kickers++;
                                    if (kickers == 2) {
                                        break;
                                    }
                                }
                            }
                            tripsValue = value;
                        } else {
                            tripsValue = 0;
                        }
                        result = tripsValue;
                        if (tripsValue == 0) {
                            int twoPairValue;
                            // Two pair uses the first two pair groups, which are the two highest.
                            // The kicker is the highest remaining rank, which may come from a
                            // third pair.
                            if (((ByteBuffer[])ent.slots[5])[1].size >= 2) {
                                final short highGroup = (short)((ByteBuffer[])ent.slots[5])[1].bytes[0];
                                final byte highCard = ((ByteBuffer[])ent.slots[4])[highGroup].bytes[0];
                                ((byte[])ent.slots[1])[0] = ((ByteBuffer[])ent.slots[4])[highGroup].bytes[0];
                                ((byte[])ent.slots[1])[1] = ((ByteBuffer[])ent.slots[4])[highGroup].bytes[1];
                                final short lowGroup = (short)((ByteBuffer[])ent.slots[5])[1].bytes[1];
                                final byte lowCard = ((ByteBuffer[])ent.slots[4])[lowGroup].bytes[0];
                                ((byte[])ent.slots[1])[2] = ((ByteBuffer[])ent.slots[4])[lowGroup].bytes[0];
                                ((byte[])ent.slots[1])[3] = ((ByteBuffer[])ent.slots[4])[lowGroup].bytes[1];
                                final int highRank = highCard & 0xF;
                                final int lowRank = lowCard & 0xF;
                                int value = BotStrategy.setNibble(lowCard, 1, BotStrategy.setNibble(highCard, 0, 2));
                                for (short pos = 0; pos < BotStrategy.getValue(0, ent); pos++) {
                                    final byte kicker = ((ByteBuffer[])ent.slots[4])[((byte[])ent.slots[2])[pos]].bytes[0];
                                    if ((kicker & 0xF) != highRank && (kicker & 0xF) != lowRank) {
                                        ((byte[])ent.slots[1])[4] = kicker;
                                        value = BotStrategy.setNibble(kicker, 2, value);
                                        break;
                                    }
                                }
                                twoPairValue = value;
                            } else {
                                twoPairValue = 0;
                            }
                            result = twoPairValue;
                            if (twoPairValue == 0) {
                                int pairValue;
                                // A single pair is copied to entries 3 and 4 after the three
                                // highest singles, and those singles fill setNibble positions 1 to
                                // 3 after the pair's position 0.
                                if (((ByteBuffer[])ent.slots[5])[1].size != 1) {
                                    pairValue = 0;
                                } else {
                                    int value = BotStrategy.setNibble(((ByteBuffer[])ent.slots[4])[((ByteBuffer[])ent.slots[5])[1].bytes[0]].bytes[0], 0, 1);
                                    for (int pos = 0; pos < 3; pos++) {
                                        ((byte[])ent.slots[1])[pos] = ((ByteBuffer[])ent.slots[4])[((ByteBuffer[])ent.slots[5])[0].bytes[pos]].bytes[0];
                                        value = BotStrategy.setNibble(((ByteBuffer[])ent.slots[4])[((ByteBuffer[])ent.slots[5])[0].bytes[pos]].bytes[0], pos + 1, value);
                                    }
                                    ((byte[])ent.slots[1])[3] = ((ByteBuffer[])ent.slots[4])[((ByteBuffer[])ent.slots[5])[1].bytes[0]].bytes[0];
                                    ((byte[])ent.slots[1])[4] = ((ByteBuffer[])ent.slots[4])[((ByteBuffer[])ent.slots[5])[1].bytes[0]].bytes[1];
                                    pairValue = value;
                                }
                                result = pairValue;
                                if (pairValue == 0) {
                                    // High card: the five highest singles fill setNibble positions
                                    // 0 to 4, starting from 0, the lowest hand type.
                                    int highCardValue = 0;
                                    for (int pos = 0; pos < 5; pos++) {
                                        highCardValue = BotStrategy.setNibble(((ByteBuffer[])ent.slots[4])[((ByteBuffer[])ent.slots[5])[0].bytes[pos]].bytes[0], pos, highCardValue);
                                        ((byte[])ent.slots[1])[pos] = ((ByteBuffer[])ent.slots[4])[((ByteBuffer[])ent.slots[5])[0].bytes[pos]].bytes[0];
                                    }
                                    result = highCardValue;
                                }
                            }
                        }
                    } else {
                        result = straight;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Releases the table screen's board (slot 16, the one hudOf returns), its seat panel list
     * (slot 24) and the resource in slot 26. dispatch calls this for a mode-3 screen set up with
     * turn 0.
     */
    public static void releaseSeats(final Entity screen) {
        Commands.releaseResource((Entity)screen.slots[16]);
        Commands.releaseResource((Entity)screen.slots[24]);
        Commands.releaseResource((Entity)screen.slots[26]);
    }

	// Table logic: command dispatch, turn handling, bet processing and text line layout.
    public static Entity paintContext;
    public static short[] shortTable;

    /**
     * Sets a screen or widget up by mode, mostly by looking up children by id in its option tree
     * (slot 6, or slot 1 of slot 3) and caching them in fixed slots that later code reads. Slot 16
     * is the list that findTarget returns, or on a table screen the board that hudOf returns.
     * Modes with no case of their own get the plain widget set-up.
     */
    public static void dispatch(Entity cmd) {
        switch (cmd.mode) {
            case 3:
                {
                    Commands.setupBase(cmd);
                    // The table screen's sub-entity (slot 27) is set up first through the same
                    // dispatch, before the screen looks up its own children.
                    dispatch((Entity) cmd.slots[27]);
                    cmd.slots[19] = (Entity) Commands.findChild(126, (Entity) cmd.slots[6]);
                    cmd.slots[17] = (Entity) Commands.findChild(128, (Entity) cmd.slots[6]);
                    cmd.slots[18] = (Entity) Commands.findChild(127, (Entity) cmd.slots[6]);
                    Entity board = (Entity) cmd.slots[16];
                    Entity river = (Entity) cmd.slots[19];
                    Entity flop = (Entity) cmd.slots[17];
                    Entity turn = (Entity) cmd.slots[18];
                    for (int i = 0; i < 5; i++) {
                        // Each of the five board cards is linked to the three children 126, 128
                        // and 127, and visitTree links the two card faces of every seat panel
                        // under slot 24 the same way.
                        Commands.setLinks(river, flop, turn, ((Entity[]) board.slots[0])[i]);
                    }
                    visitTree((Entity) cmd.slots[19], (Entity) cmd.slots[17], (Entity) cmd.slots[18], (Entity) cmd.slots[24]);
                    // A screen built with turn 0 releases its board and panel resources at once.
                    if (cmd.turn == 0) {
                        releaseSeats(cmd);
                    }
                    return;
                }
            case 8:
                cmd.slots[0] = (Entity) Commands.findChild(0, (Entity) ((Entity) cmd.slots[1]).slots[1]);
                return;
            case 13:
                BotStrategy.initWithRoot(cmd);
                cmd.slots[16] = (Entity) Commands.findChild(-1, (Entity) cmd.slots[6]);
                cmd.slots[22] = (Entity) Commands.findChild(9, (Entity) cmd.slots[6]);
                cmd.slots[20] = (Entity) Commands.findChild(8, (Entity) cmd.slots[6]);
                // Child 9 starts hidden. Child 7 is kept in slot 21, where a tap on it while it is
                // shown triggers action 29.
                setVisible(false, (Entity) cmd.slots[22]);
                cmd.slots[21] = (Entity) Commands.findChild(7, (Entity) cmd.slots[6]);
                // The level screen's checks (BotStrategy.advancePhase) start at step 0, in stage
                // 29, one of the two that -82 runs them in (updateState), kept with setFlagByte.
                Commands.setStep((byte) 0, cmd);
                setFlagByte((byte) 29, cmd);
                return;
            case 16:
            case 146:
                BotStrategy.initWithRoot(cmd);
                cmd.slots[16] = (Entity) Commands.findChild(-1, (Entity) cmd.slots[6]);
                return;
            case 80: {
                // The goods screen: the store links load the game's products (object 2) and are
                // active; they keep their two links (buy -36, catalogue -37) while MG_PRODUCTS
                // lists one of the products.
                Entity links = (Entity) ((Entity) getActiveGame().slots[12]).slots[12];
                BotStrategy.initWidget(links);
                links.turn = 1;
                refreshGoodsList(2, links);
                // One product entry (texts in slots 1-3) for each of the links' product tokens.
                int count = BotStrategy.getValue(1, links);
                cmd.slots[17] = new Entity[count];
                for (int i = 0; i < count; i++) {
                    Text token = ((Text[]) links.slots[3])[i];
                    ((Entity[]) cmd.slots[17])[i] = new Entity(token, token, token, token, token, cmd, 14);
                }
                BotStrategy.setValue(11, count, cmd);
                // FIRE, the left soft key (slot 10), presses the button that the choice binds in
                // slot 2: the chosen product's buy or catalogue link.
                cmd.slots[10] = cmd.slots[2];
            }
            // Mode 80 goes on with the shared set-up below.
            case 31:
            case 74:
            case 99:
            case 111:
            case 128:
            case 175:
            case 182:
                BotStrategy.initWithRoot(cmd);
                cmd.slots[16] = (Entity) Commands.findChild(-1, (Entity) cmd.slots[6]);
                return;
            case 33:
                BotStrategy.initWidget(cmd);
                cmd.slots[11] = (Entity) Commands.findChild(6, (Entity) ((Entity) cmd.slots[3]).slots[1]);
                return;
            case 36:
            case 51:
            case 71:
            case 163:
                Commands.setupBase(cmd);
                return;
            case 48:
                {
                    BotStrategy.initWidget(cmd);
                    Entity opts = (Entity) ((Entity) cmd.slots[3]).slots[1];
                    cmd.slots[15] = (Entity) Commands.findChild(6, opts);
                    cmd.slots[16] = (Entity) Commands.findChild(7, opts);
                    // The five option children with ids 21 to 25 go to slot 18; tapPopup tests
                    // entry 3 as the area in which a tapped item stays active.
                    cmd.slots[18] = new Entity[5];
                    for (int i = 0; i < 5; i++) {
                        ((Entity[]) cmd.slots[18])[i] = (Entity) Commands.findChild(21 + i, opts);
                    }
                    cmd.slots[17] = (Entity) Commands.findChild(5, opts);
                    BotStrategy.updateEntry(0, false, getNthChild(1, Commands.getEntry(1, (Entity) cmd.slots[17])));
                    return;
                }
            case 52:
                BotStrategy.initWithRoot(cmd);
                cmd.slots[16] = (Entity) Commands.findChild(-1, (Entity) cmd.slots[6]);
                cmd.slots[17] = (Entity) Commands.findChild(4, (Entity) cmd.slots[6]);
                return;
            case 55:
            case 62:
                BotStrategy.initWithRoot(cmd);
                cmd.slots[16] = (Entity) Commands.findChild(-1, (Entity) cmd.slots[6]);
                cmd.slots[17] = (Entity) Commands.findChild(-1, (Entity) cmd.slots[6]);
                return;
            case 76:
                BotStrategy.initWithRoot(cmd);
                return;
            case 82:
                {
                    // Resource 1474605 is opened only to fetch the eight texts with ids 33 to 40,
                    // and is released afterwards.
                    Entity host = openData(1474605);
                    Entity parentOpts = (Entity) host.slots[1];
                    cmd.slots[11] = new Text[8];
                    for (int i = 0; i < 8; i++) {
                        ((Text[]) cmd.slots[11])[i] = (Text) Commands.findChild(33 + i, parentOpts);
                    }
                    Commands.release(host);
                    return;
                }
            case 105:
                BotStrategy.initWithRoot(cmd);
                cmd.slots[16] = (Entity) Commands.findChild(-1, (Entity) cmd.slots[6]);
                cmd.slots[19] = (Entity) Commands.findChild(6, (Entity) cmd.slots[6]);
                cmd.slots[18] = (Entity) Commands.findChild(7, (Entity) cmd.slots[6]);
                cmd.slots[17] = (Entity) Commands.findChild(8, (Entity) cmd.slots[6]);
                return;
            case 120:
                cmd.slots[0] = (Entity) Commands.findChild(0, (Entity) ((Entity) cmd.slots[1]).slots[1]);
                return;
            case 171:
                BotStrategy.initWidget(cmd);
                cmd.slots[11] = (Entity) Commands.findChild(6, (Entity) ((Entity) cmd.slots[3]).slots[1]);
                return;
            case 184:
                {
                    // Children 0 to 3 of slot 0's tree are cached in slots 4, 2, 3 and 1; child 2
                    // is fetched first but stored last.
                    cmd.slots[4] = (Entity) Commands.findChild(0, (Entity) ((Entity) cmd.slots[0]).slots[1]);
                    Entity actions = (Entity) Commands.findChild(2, (Entity) ((Entity) cmd.slots[0]).slots[1]);
                    cmd.slots[2] = (Entity) Commands.findChild(1, (Entity) ((Entity) cmd.slots[0]).slots[1]);
                    cmd.slots[3] = (Entity) Commands.findChild(3, (Entity) ((Entity) cmd.slots[0]).slots[1]);
                    cmd.slots[1] = actions;
                    return;
                }
            default:
                BotStrategy.initWidget(cmd);
                return;
        }
    }

    /**
     * Advances one of the hand's three view sequences by a step and returns true when it has
     * finished, leaving it at step -1. Mode 191 (the pick) steps through 0 to 5 and then runs the
     * showing sequence from the play state's slot 2. Mode 123 (the reveal) walks the seats still
     * in the hand, and mode 65 (the showing) goes through limit 0 to 3. Callers poll it on each
     * tick until it returns true.
     */
    private static boolean runSteps(Entity cmd) {
        short cmdMode = cmd.mode;
        if (cmdMode != 65) {
            if (cmdMode != 123) {
                boolean done = false;
                Entity controller = getPanelList((Entity) cmd.slots[0]);
                Entity dealerActions = (Entity) ((Entity) cmd.slots[2]).slots[8];
                switch ((byte) cmd.index) {
                    case -1:
                        // At step -1, a set limit is a restart request and the pick starts again
                        // at step 0. Without one, -1 is the finished state and the call reports
                        // done again.
                        if (cmd.limit != 0) {
                            Commands.setStep((byte) 0, cmd);
                            cmd.limit = 0;
                            break;
                        }
                        done = true;
                        break;
                    case 0:
                        BotStrategy.updateOtherSeats(true, (byte) -1, 0, controller);
                        Commands.setStep((byte) 1, cmd);
                        break;
                    case 1:
                        Commands.setStep((byte) 2, cmd);
                        break;
                    case 2:
                        {
                            int eligCount = getLastIndex((Entity) cmd.slots[1]);
                            for (int i = 0; i < eligCount; i++) {
                                // Panels with short 4 clear (seats not taken out) show their
                                // player's chips.
                                if (getShortAt(4, ((Entity[]) controller.slots[4])[(byte) i]) == 0) {
                                    showChips(ActionUtil.seatAt((byte) i, dealerActions), ((Entity[]) controller.slots[4])[(byte) i]);
                                }
                            }
                            Commands.setStep((byte) 3, cmd);
                            // With the play state's level at 0, the next step is delayed by 2500
                            // ms.
                            if (cmd.level == 0) {
                                BotStrategy.setStepDelay(2500, (Entity) cmd.slots[1]);
                            }
                            break;
                        }
                    case 3:
                        // At level 0 one seat is picked at random among the candidates and stored
                        // in the seat list's count, or -1 when there is none; with candidates at
                        // seats 1 and 3, randomBetween(0, 1) chooses between them. At other levels
                        // the count already there is used.
                        if (cmd.level == 0) {
                            byte seat = -1;
                            int candsCount = getLastIndex(dealerActions);
                            int counterCand = 0;
                            byte[] cands = new byte[candsCount];
                            for (int i = 0; i < candsCount; i++) {
                                if (Commands.isCandidate(ActionUtil.seatAt((byte) i, dealerActions))) {
                                    cands[counterCand] = (byte) i;
                                    counterCand++;
                                }
                            }
                            if (counterCand > 0) {
                                seat = cands[Commands.randomBetween((short) 0, (short) (counterCand - 1))];
                            }
                            dealerActions.count = seat;
                        }
                        ActionUtil.selectSeat(false, (byte) dealerActions.count, controller);
                        Commands.setStep((byte) 4, cmd);
                        break;
                    case 4:
                        // Step 4 ends the sequence when no seat was picked (-1). Otherwise step 5
                        // runs the showing sequence until it reports done.
                        if ((byte) dealerActions.count != -1) {
                            Commands.setStep((byte) 5, cmd);
                            break;
                        }
                        done = true;
                        break;
                    case 5:
                        if (runSteps((Entity) ((Entity) cmd.slots[1]).slots[2])) {
                            done = true;
                        }
                        break;
                    default:
                        break;
                }
                if (done) {
                    Commands.setStep((byte) -1, cmd);
                }
                return done;
            }
            // With the play state's level set, the reveal is skipped through
            // BotStrategy.skipAction instead of being walked.
            if (((Entity) cmd.slots[1]).level != 0) {
                if (cmd.mode != 65) {
                    BotStrategy.skipAction(cmd);
                } else {
                    BotStrategy.finish(cmd);
                }
            } else {
                switch ((byte) cmd.index) {
                    case -1:
                        {
                            Entity actionsB = (Entity) ((Entity) cmd.slots[2]).slots[8];
                            // Step -1 counts the seats to reveal into int 2: every seat when
                            // showsAll holds, otherwise the seats with a stake in the last pot
                            // that have not folded (state 2).
                            if (Commands.showsAll((Entity) cmd.slots[2])) {
                                Commands.setInt(2, Commands.countEntries(actionsB), cmd);
                            } else {
                                int lastB = BotStrategy.getValue(3, actionsB) - 1;
                                int counterB = 0;
                                for (int i = 0; i < BotStrategy.getValue(2, actionsB); i++) {
                                    byte seat = (byte) i;
                                    if (BotStrategy.hasStake(lastB, seat, actionsB) && ActionUtil.getState(((Entity[]) actionsB.slots[1])[seat]) != 2) {
                                        counterB++;
                                    }
                                }
                                Commands.setInt(2, counterB, cmd);
                            }
                            Commands.setStep((byte) 0, cmd);
                            break;
                        }
                    case 0:
                        {
                            Entity view = getPanelList((Entity) cmd.slots[0]);
                            Entity pot = (Entity) ((Entity) cmd.slots[1]).slots[19];
                            byte startSeat = ActionUtil.getSeatIndex(BotStrategy.getContent((Entity) cmd.slots[2]), pot);
                            byte lastSeat = BotStrategy.getPlayerSeat();
                            // On the first pass after a reset (limit set), the cursor in int 0 is
                            // put one before the start seat. When getContent gives no seat, it
                            // goes one before the seat after the button instead, so the loop below
                            // lands on the start seat first.
                            if (cmd.limit != 0) {
                                Commands.setInt(0, startSeat, cmd);
                                if (ActionUtil.getInt(0, cmd) == -1) {
                                    Commands.setInt(0, ActionUtil.getSeatIndex(Commands.seatAfter((Entity) ((Entity) cmd.slots[2]).slots[4], pot), pot), cmd);
                                }
                                Commands.setInt(0, ActionUtil.getInt(0, cmd) - 1, cmd);
                                cmd.limit = 0;
                            }
                            boolean fullCount = Commands.showsAll((Entity) cmd.slots[2]);
                            Entity seat;
                            boolean ok;
                            // Advance to the next seat still in the hand (neither out nor folded,
                            // as the count above takes them), wrapping around the table.
                            do {
                                Commands.setInt(0, ActionUtil.getInt(0, cmd) + 1, cmd);
                                if (ActionUtil.getInt(0, cmd) > lastSeat) {
                                    Commands.setInt(0, 0, cmd);
                                }
                                seat = ActionUtil.seatAt((byte) ActionUtil.getInt(0, cmd), pot);
                                if (fullCount) {
                                    ok = ActionUtil.isInHand(seat);
                                } else if (BotStrategy.hasStakeInLastPot((byte) ActionUtil.getInt(0, cmd), pot) && ActionUtil.isInHand(seat)) {
                                    ok = true;
                                } else {
                                    ok = false;
                                }
                            } while (!ok);
                            byte f = ActionUtil.getState(seat);
                            // A computer seat not yet revealed (level 0) is turned face up when it
                            // is the start seat or its state is not 3, and int 1 counts it.
                            // checkComplete then either ends the sequence or goes round again
                            // after 1000 ms.
                            if (!Commands.isLocal(seat) && seat.level == 0 && (startSeat == (byte) ActionUtil.getInt(0, cmd) || f != 3)) {
                                if (((Entity) cmd.slots[1]).level == 0) {
                                    Commands.setInt(1, ActionUtil.getInt(1, cmd) + 1, cmd);
                                    Entity control = getPanelList((Entity) cmd.slots[0]);
                                    byte idx = (byte) ActionUtil.getInt(0, cmd);
                                    BotStrategy.changeState((byte) 0, false, ((Entity[]) control.slots[4])[idx]);
                                    checkComplete(cmd);
                                }
                                break;
                            }
                            // Any other seat is counted without being turned; a computer seat not
                            // yet revealed is only marked on the view.
                            if (!Commands.isLocal(seat) && seat.level == 0) {
                                ActionUtil.markSeat((byte) ActionUtil.getInt(0, cmd), view);
                            }
                            Commands.setInt(1, ActionUtil.getInt(1, cmd) + 1, cmd);
                            checkComplete(cmd);
                            break;
                        }
                    default:
                        break;
                }
            }
            boolean done;
            // A count set by checkComplete ends the reveal. Limit 1, cursor -1, both counters at 0
            // and index -1 put it back where the next call starts afresh at step -1.
            if (cmd.count != 0) {
                cmd.limit = 1;
                Commands.setInt(0, -1, cmd);
                Commands.setInt(1, 0, cmd);
                cmd.index = -1;
                Commands.setInt(2, 0, cmd);
                cmd.count = 0;
                done = true;
            } else {
                done = false;
            }
            return done;
        }
        Entity ctlr_3 = getPanelList((Entity) cmd.slots[0]);
        // The showing sequence shows the seat list's current seat (its count), the seat the pick
        // stored in its step 3.
        byte curr_3 = (byte) ((Entity) ((Entity) cmd.slots[1]).slots[19]).count;
        Entity opts_3 = ActionUtil.seatAt(curr_3, (Entity) ((Entity) cmd.slots[1]).slots[19]);
        // It runs only while the play state's level is 0 and that seat exists with a non-zero
        // state; otherwise the sequence is finished at once.
        if (((Entity) cmd.slots[1]).level == 0 && curr_3 != -1 && opts_3 != null && ActionUtil.getState(opts_3) != 0) {
            switch ((byte) cmd.limit) {
                case -1:
                    Commands.setStep((byte) 0, cmd);
                    break;
                case 0:
                    // Step 0 shows the seat's bet amount (value 2) only if its panel is not ready.
                    // Steps 1 and 2 post event 11 and clear the seat's flag, and step 3 sets count
                    // to end the sequence.
                    if (!isReady(((Entity[]) ctlr_3.slots[4])[curr_3])) {
                        BotStrategy.applySeatState(curr_3, true, BotStrategy.getValue(2, opts_3), ctlr_3);
                    }
                    Commands.setStep((byte) 1, cmd);
                    break;
                case 1:
                    Commands.postEvent((byte) 11, (Entity) cmd.slots[0]);
                    Commands.setStep((byte) 2, cmd);
                    break;
                case 2:
                    ActionUtil.setSeatFlag(curr_3, false, ctlr_3);
                    Commands.setStep((byte) 3, cmd);
                    break;
                case 3:
                    cmd.count = 1;
                    break;
                default:
                    break;
            }
        } else if (cmd.mode != 65) {
            BotStrategy.skipAction(cmd);
        } else {
            BotStrategy.finish(cmd);
        }
        boolean done;
        if (cmd.count != 0) {
            cmd.count = 0;
            Commands.setStep((byte) -1, cmd);
            done = true;
        } else {
            done = false;
        }
        return done;
    }

    /**
     * Values of 2,140,000,000 or more are stored as 2,140,000,000, and those of -2,140,000,000 or
     * less as -2,140,000,000. A locked entity ignores the call.
     */
    public static void setClampedValue(byte idx, int val, Entity cmd) {
        if (!ActionUtil.isLocked(cmd)) {
            int[] values = (int[]) cmd.slots[3];
            int clampedVal;
            if (val >= 2140000000) {
                clampedVal = 2140000000;
            } else if (val <= -2140000000) {
                clampedVal = -2140000000;
            } else {
                clampedVal = val;
            }
            values[idx] = clampedVal;
        }
    }

    private static void processAction(Entity round) {
        byte actionType = ActionUtil.getAction((Entity) round.slots[1]).kind;
        boolean bet = false;
        int minRaise = 25;
        settle: {
            switch (actionType) {
                case 0:
                    minRaise = 16;
                    BotStrategy.setMode((byte) 2, (Entity) round.slots[1]);
                    if (Commands.isLocal((Entity) round.slots[1])) {
                        Entity stats = (Entity) ((Entity) getActiveGame().slots[12]).slots[17];
                        ActionUtil.addStat((byte) 5, 1, stats);
                        Commands.addCounter((byte) 1, 1, stats);
                    }
                    break settle;
                case 1:
                    minRaise = 15;
                    break settle;
                case 2:
                case 6:
                case 7:
                    break;
                case 3:
                case 4:
                case 5:
                    {
                        if (BotStrategy.getValue(0, round) >= ActionUtil.getAction((Entity) round.slots[1]).amount) {
                            bet = true;
                            break;
                        }
                        Entity closer = BotStrategy.previousActiveSeat(round);
                        round.slots[3] = closer;
                        int lastIndex = 2 * ActionUtil.getAction((Entity) round.slots[1]).amount - BotStrategy.getValue(0, round);
                        int someCur = (BotStrategy.getValue(3, round) + 1 - BotStrategy.getValue(1, round)) / 2;
                        int curIndex = ActionUtil.getAction((Entity) round.slots[1]).amount - BotStrategy.getValue(1, round);
                        BotStrategy.setValue(0, ActionUtil.getAction((Entity) round.slots[1]).amount, round);
                        if (round.slots[6] != null) {
                            Commands.attach((Entity) round.slots[6], round);
                            round.slots[6] = null;
                            Entity pot = (Entity) round.slots[8];
                            BotStrategy.setValue(0, BotStrategy.getValue(0, pot) + 1, pot);
                        }
                        if (curIndex >= someCur) {
                            round.slots[2] = null;
                            if (lastIndex >= BotStrategy.getValue(3, round)) {
                                BotStrategy.setValue(3, lastIndex, round);
                            }
                            BotStrategy.setValue(1, BotStrategy.getValue(0, round), round);
                        } else if (round.slots[2] == null) {
                            Entity current = BotStrategy.getContent(round);
                            round.slots[2] = current;
                        }
                        Commands.attach((Entity) round.slots[1], round);
                        break;
                    }
                default:
                    break settle;
            }
            minRaise = 17;
            int amount = ActionUtil.getAction((Entity) round.slots[1]).amount;
            int sum = amount;
            if (ActionUtil.getAction((Entity) round.slots[1]).kind != 2 && !bet) {
                sum = amount - BotStrategy.getValue(1, (Entity) round.slots[1]);
            }
            Entity pot = (Entity) round.slots[8];
            byte seatIdx = ActionUtil.getSeatIndex((Entity) round.slots[1], (Entity) round.slots[8]);
            ((int[]) pot.slots[2])[seatIdx] += sum;
            Entity player = (Entity) round.slots[1];
            BotStrategy.setValue(1, BotStrategy.getValue(1, player) + sum, player);
            setChips(BotStrategy.getValue(2, player) - sum, player);
            if (BotStrategy.getValue(2, player) == 0) {
                player.limit = 4;
            }
            if (ActionUtil.getState((Entity) round.slots[1]) == 4) {
                Entity current = BotStrategy.getContent(round);
                round.slots[6] = current;
                if (actionType == 2 || bet || actionType == 7 || actionType == 6) {
                    Entity mainPot = (Entity) round.slots[8];
                    BotStrategy.setValue(0, BotStrategy.getValue(0, mainPot) + 1, mainPot);
                    Commands.attach((Entity) round.slots[6], round);
                    round.slots[6] = null;
                }
            }
            if (actionType == 7) {
                BotStrategy.setValue(0, ActionUtil.getBigBlind((Entity) round.slots[14]), round);
                BotStrategy.setValue(1, BotStrategy.getValue(0, round), round);
                BotStrategy.setValue(3, BotStrategy.getValue(0, round) * 2, round);
                // Posting the big blind is not acting: the big blind still has its option.
                player.count = 0;
            }
        }
        if (25 != minRaise) {
            BotStrategy.applySound(minRaise, false, (Entity) ((Entity) getActiveGame().slots[12]).slots[11]);
        }
        if (!Commands.isLocal((Entity) round.slots[1]) && (ActionUtil.getState((Entity) round.slots[1]) == 2 || ActionUtil.getState((Entity) round.slots[1]) == 4)) {
            ((Entity) round.slots[1]).turn = 0;
        }
        if ((Entity) round.slots[1] == (Entity) round.slots[3] && (actionType == 2 || bet || actionType == 1 || actionType == 0)) {
            computeSidePots(round);
        }
        // Each of these checks reads round.count after any earlier computeSidePots call in this
        // method. Neither closes the betting on the small blind's post (type 6): the bet to call
        // (value 0) comes with the big blind's, which follows.
        if (actionType != 6 && round.count == 0 && !BotStrategy.canContinue(round)) {
            computeSidePots(round);
        }
        if (actionType != 6 && round.count == 0 && !ActionUtil.hasSeatToAct(round)) {
            computeSidePots(round);
        }
    }

    public static Entity previousSeat(Entity seat, Entity seats) {
        int prev = ActionUtil.getSeatIndex(seat, seats) - 1;
        if (prev < 0) {
            prev = BotStrategy.getValue(2, seats) - 1;
        }
        return ((Entity[]) seats.slots[1])[prev];
    }

    /**
     * Stage 0 only measures the text as a single line. Any later stage breaks it into lines no
     * wider than widthOf(cmd) and stores the packed line offsets in slots[6] and the widths in
     * slots[7].
     */
    public static void layoutLines(Entity cmd) {
        if (cmd.stage == 0) {
            ActionUtil.setShortAt(2, (short) 1, cmd);
            Text text = (Text) cmd.slots[5];
            int byteDisplayCount = ActionUtil.getInt(0, cmd);
            if (text != null && cmd.slots[4] != null) {
                if (cmd.owner == 0) {
                    while (byteDisplayCount > 0 && (text.chars[byteDisplayCount - 1] == 32 || text.chars[byteDisplayCount - 1] == 29)) {
                        byteDisplayCount--;
                    }
                    Commands.setInt(0, byteDisplayCount, cmd);
                }
                cmd.slots[7] = new short[]{(short) BotStrategy.measureText(text, 0, byteDisplayCount, true, (Entity) cmd.slots[4])};
            } else if (text == null) {
                Commands.setInt(0, 0, cmd);
            }
        } else {
            short maxWidth = widthOf(cmd);
            Entity opts = (Entity) cmd.slots[4];
            if (maxWidth != 0 && opts != null) {
                Entity layoutState = new Entity(192, 192, 158);
                Text text = (Text) cmd.slots[5];
                short lineCount = 1;
                int lastLineBreakOffset = 4;
                short lastLineBreakPos = -1;
                int textWidth = 0;
                int breakWidth = 0;
                boolean afterCr = false;
                short lastLineContinuationPos = 0;
                growBuffer(layoutState, 2);
                BotStrategy.setLineStart(layoutState, 0, 0);
                short lineNumberById = 0;
                short firstChar = text.chars[0];
                short currentChar = firstChar;
                int nextFlags = BotStrategy.charClass(firstChar);
                if (firstChar == 0) {
                    Commands.setLineEnd(layoutState, 0, 0);
                    BotStrategy.setLineStart(layoutState, 1, 1);
                    lineCount = 2;
                }
                while (currentChar != 0) {
                    short ch = currentChar;
                    int flags = nextFlags;
                    short next = text.chars[lineNumberById + 1];
                    currentChar = next;
                    nextFlags = BotStrategy.charClass(next);
                    boolean fits = true;
                    int widthWithChar = textWidth + BotStrategy.charWidth(ch, textWidth == 0, true, opts);
                    if (widthWithChar > maxWidth) {
                        fits = false;
                    } else if (widthWithChar == maxWidth) {
                        fits = (nextFlags & 8) != 0;
                    }
                    textWidth += BotStrategy.charWidth(ch, textWidth == 0, false, opts);
                    boolean breakFound = false;
                    if (ch == 13 && next == 10) {
                        afterCr = true;
                    } else {
                        if ((flags & 0x10) != 0) {
                            short trimCount = (short) (1 + (afterCr ? 1 : 0));
                            if (lastLineBreakOffset == 1 && lastLineBreakPos == lineNumberById - trimCount) {
                                lastLineContinuationPos += trimCount;
                            } else {
                                lastLineContinuationPos = trimCount;
                            }
                            lastLineBreakOffset = 0;
                            breakFound = true;
                        } else if (lastLineBreakOffset >= 1 && (flags & 8) != 0) {
                            if (ch != 173 || fits) {
                                int trimCount = 1;
                                if (ch == 173) {
                                    trimCount = 0;
                                }
                                if (lastLineBreakOffset == 1 && lastLineBreakPos == lineNumberById - 1) {
                                    lastLineContinuationPos += trimCount;
                                } else {
                                    lastLineContinuationPos = (short) trimCount;
                                }
                                lastLineBreakOffset = 1;
                                breakFound = true;
                            }
                        } else if (lastLineBreakOffset >= 3 && (flags & 0x20) != 0) {
                            lastLineBreakOffset = 3;
                            lastLineContinuationPos = 1;
                            breakFound = true;
                        }
                        if (fits) {
                            if (lastLineBreakOffset >= 2 && (flags & 4) != 0 && (nextFlags & 2) != 0) {
                                lastLineBreakOffset = 2;
                                lastLineContinuationPos = 0;
                                breakFound = true;
                            }
                            if (lastLineBreakOffset != 0 && next == 0) {
                                lastLineBreakOffset = 0;
                                if (!breakFound) {
                                    lastLineContinuationPos = 0;
                                }
                                breakFound = true;
                            }
                        } else if (lastLineBreakOffset == 4) {
                            lastLineBreakPos = (short) (lineNumberById - 1);
                            breakWidth = textWidth - BotStrategy.charWidth(ch, textWidth == 0, false, opts);
                        }
                        if (breakFound) {
                            lastLineBreakPos = lineNumberById;
                            breakWidth = textWidth;
                        }
                        // Close the current line at the last break position and start the next one.
                        if (lastLineBreakOffset == 0 || !fits) {
                            lineNumberById = lastLineBreakPos;
                            short trimChar = text.chars[lastLineBreakPos];
                            while (lineNumberById - lastLineContinuationPos < lastLineBreakPos) {
                                breakWidth -= BotStrategy.charWidth(trimChar, breakWidth == 0, false, opts);
                                lastLineBreakPos--;
                                if (lastLineBreakPos >= 0) {
                                    trimChar = text.chars[lastLineBreakPos];
                                }
                            }
                            if (lastLineBreakPos > ActionUtil.getLineEnd(layoutState, lineCount - 1)) {
                                int trimmed = breakWidth - BotStrategy.charWidth(trimChar, breakWidth == 0, false, opts);
                                breakWidth = trimmed + BotStrategy.charWidth(trimChar, trimmed == 0, true, opts);
                            }
                            growBuffer(layoutState, lineCount + 1);
                            ((int[]) layoutState.slots[1])[(lineCount - 1) * 3 + 2] = breakWidth;
                            Commands.setLineEnd(layoutState, lineCount - 1, lastLineBreakPos);
                            BotStrategy.setLineStart(layoutState, lineCount, lineNumberById + 1);
                            lineCount++;
                            currentChar = text.chars[lineNumberById + 1];
                            nextFlags = BotStrategy.charClass(currentChar);
                            lastLineBreakPos = -1;
                            textWidth = 0;
                            afterCr = false;
                            lastLineBreakOffset = 4;
                            lastLineContinuationPos = 0;
                        }
                    }
                    lineNumberById++;
                }
                growBuffer(layoutState, lineCount + 1);
                BotStrategy.setLineStart(layoutState, lineCount, lineNumberById);
                Commands.setLineEnd(layoutState, lineCount, -1);
                int lines = lineCount - 1;
                // Two 16-bit line offsets are packed into one int per line.
                int[] lineStarts = new int[lines + 1];
                for (int i = 0; i <= lines; i++) {
                    lineStarts[i] = (short) ActionUtil.getLineEnd(layoutState, i) | lineStarts[i] & 0xffff0000;
                    lineStarts[i] = (((int[]) layoutState.slots[1])[i * 3 + 1] << 16) | (lineStarts[i] & 0xffff);
                }
                short[] lineWidths = new short[lines];
                for (int i = 0; i < lines; i++) {
                    lineWidths[i] = (short) ((int[]) layoutState.slots[1])[i * 3 + 2];
                }
                cmd.slots[6] = lineStarts;
                cmd.slots[7] = lineWidths;
                ActionUtil.setShortAt(3, maxWidth, cmd);
                ActionUtil.setShortAt(2, (short) lines, cmd);
                setSize(maxWidth, (short) (lines * ActionUtil.getLineHeight(cmd) - ActionUtil.getLineSpacing(cmd)), cmd);
            }
        }
    }
    public static short[] activePlayersField;
    public static Object activeWinnersField;
    public static short bbRendState;
    public static boolean bgColorAnimating;
    public static short ccardLocY;
    public static texasholdemDeluxe db;
    public static Entity dispatcher;

    // Builds a string from `count` buffer entries starting at offset `offset`.
    public static String readChars(Text text, int offset, int count) {
        // offset is a local copy, so the caller's offset does not move. A count of 0 gives an
        // empty string, and a negative count throws.
        char[] chars = new char[count];
        for(int i = 0; i < count; i++) {
            chars[i] = (char) text.chars[offset++];
        }
        return new String(chars);
    }

    public static void computeSidePots(Entity table) {
        table.count = 1;
        Entity pot = (Entity) table.slots[8];
        if(BotStrategy.countWithStatus((byte) 1, pot) <= 1) {
            boolean isNoLimit = false;
            if(BotStrategy.countWithStatus((byte) 1, pot) == 1) {
                if(BotStrategy.countWithStatus((byte) 4, pot) == 0)
                    isNoLimit = true;
            } else if(BotStrategy.countWithStatus((byte) 4, pot) == 1)
                isNoLimit = true;
            int activeStake = -1;
            int topAllIn = -1;
            int secondAllIn = -1;
            int topStake = -1;
            int secondStake = -1;
            // Track the two highest stakes overall and among kind-4 players
            for(int i = 0; i < BotStrategy.getValue(2, pot); ++i) {
                byte b = (byte) i;
                // topStake ends as the highest stake and secondStake as the second highest, and the >= lets a tie
                // count twice. Stakes 100, 60, 40 give topStake = 100 and secondStake = 60, while 100, 100 give
                // topStake = secondStake = 100.
                if(((int[]) pot.slots[2])[b] >= secondStake) {
                    secondStake = ((int[]) pot.slots[2])[b];
                    if(((int[]) pot.slots[2])[b] >= topStake) {
                        secondStake = topStake;
                        topStake = ((int[]) pot.slots[2])[b];
                    }
                }
                if(ActionUtil.getState(((Entity[]) pot.slots[1])[b]) == 4 && ((int[]) pot.slots[2])[b] >= secondAllIn) {
                    secondAllIn = ((int[]) pot.slots[2])[b];
                    if(((int[]) pot.slots[2])[b] >= topAllIn) {
                        secondAllIn = topAllIn;
                        topAllIn = ((int[]) pot.slots[2])[b];
                    }
                }
                if(ActionUtil.getState(((Entity[]) pot.slots[1])[b]) == 1)
                    activeStake = ((int[]) pot.slots[2])[b];
            }
            if(topStake > secondStake) {
                // cap is the stake limit. It is the second-highest stake when isNoLimit. Otherwise it is
                // the second kind-4 stake when a kind-4 seat holds the top, or the top kind-4
                // stake when the last kind-1 seat holds the top. If none applies, cap stays 0.
                int cap = 0;
                if(isNoLimit)
                    cap = secondStake;
                else if(topAllIn == topStake)
                    cap = secondAllIn;
                else if(activeStake == topStake)
                    cap = topAllIn;
                // With stakes 100, 60, 40 and cap 60, the top seat drops to 60 and excess = 40. The
                // others are not above the cap and stay.
                int excess = 0;
                // topSeat starts one past the last index. Since topStake > secondStake, exactly one entry equals topStake,
                // and the loop overwrites topSeat with its index.
                int topSeat = BotStrategy.getValue(2, pot);
                // Cap every stake at cap and return the excess to the top bettor
                for(byte seat = 0; seat < BotStrategy.getValue(2, pot); ++seat) {
                    if(((int[]) pot.slots[2])[seat] == topStake) {
                        topSeat = seat;
                        ((int[]) pot.slots[2])[seat] -= topStake - cap;
                        excess += topStake - cap;
                    } else if(((int[]) pot.slots[2])[seat] > cap) {
                        excess += ((int[]) pot.slots[2])[seat] - cap;
                        ((int[]) pot.slots[2])[seat] -= ((int[]) pot.slots[2])[seat] - cap;
                    }
                }
                BotStrategy.addChips(excess, ((Entity[]) pot.slots[1])[topSeat]);
            }
        }
        if((byte) table.limit == 3 || (byte) table.limit == 1 || (byte) table.limit == 5 || (byte) table.limit == 7 ||
                (byte) table.limit == 9 || (byte) table.limit == 10) {
            int outCount = BotStrategy.countWithStatus((byte) 0, (Entity) table.slots[8]);
            int foldedCount = BotStrategy.countWithStatus((byte) 2, (Entity) table.slots[8]);
            boolean oneLeft = ActionUtil.getSize((Entity) table.slots[8]) - outCount - foldedCount == 1;
            if(!oneLeft)
                switch((byte) table.limit) {
                    case 3: {
                        table.limit = 4;
                        break;
                    }
                    case 5: {
                        table.limit = 6;
                        break;
                    }
                    case 7: {
                        table.limit = 8;
                        break;
                    }
                    case 9: {
                        Commands.markInPlay((Entity) table.slots[8]);
                        table.limit = 10;
                        ActionUtil.finishRound((Entity) table.slots[8]);
                        ActionUtil.resetRound(table);
                        BotStrategy.setValue(2, BotStrategy.getValue(3, findLastActive(table)), table);
                        break;
                    }
                    case 10: {
                        ActionUtil.resetRound(table);
                        break;
                    }
                    case 1: {
                        if(table.count != 0) {
                            table.limit = 4;
                            break;
                        }
                        table.limit = 3;
                        break;
                    }
                }
            else {
                Commands.markInPlay((Entity) table.slots[8]);
                table.limit = 11;
                ActionUtil.finishRound((Entity) table.slots[8]);
            }
        }
    }

    public static int getFontHeight(Entity table) {
        return ((byte[]) ((Entity) table.slots[1]).slots[0])[1];
    }

    public static void loadPlayerState(Entity player) {
        // With no current seat (-1) the player is left unchanged and the node is not finished.
        if(ActionUtil.getCurrentIndex(player) == -1) return;
        final Entity playerState = openData(9 + ActionUtil.getCurrentIndex(player));
        final Entity playerStateFields = (Entity) playerState.slots[1];
        BotStrategy.setValue(23, BotStrategy.getInt(0, playerStateFields) << 0, player);
        BotStrategy.setValue(24, BotStrategy.getInt(1, playerStateFields) << 0, player);
        BotStrategy.setValue(18, BotStrategy.getInt(2, playerStateFields) << 0, player);
        BotStrategy.setValue(10, BotStrategy.getInt(3, playerStateFields) << 0, player);
        BotStrategy.setValue(8, BotStrategy.getInt(4, playerStateFields) << 0, player);
        BotStrategy.setValue(6, BotStrategy.getInt(5, playerStateFields) << 0, player);
        BotStrategy.setValue(22, BotStrategy.getInt(6, playerStateFields) << 0, player);
        BotStrategy.setValue(9, BotStrategy.getInt(7, playerStateFields) << 0, player);
        BotStrategy.setValue(15, BotStrategy.getInt(8, playerStateFields) << 0, player);
        BotStrategy.setValue(16, BotStrategy.getInt(9, playerStateFields) << 0, player);
        BotStrategy.setValue(7, BotStrategy.getInt(10, playerStateFields) << 0, player);
        BotStrategy.setValue(12, BotStrategy.getInt(11, playerStateFields) << 0, player);
        BotStrategy.setValue(14, BotStrategy.getInt(12, playerStateFields) << 0, player);
        BotStrategy.setValue(17, BotStrategy.getInt(13, playerStateFields) << 0, player);
        BotStrategy.setValue(19, BotStrategy.getInt(14, playerStateFields) << 0, player);
        BotStrategy.setValue(11, BotStrategy.getInt(15, playerStateFields) << 0, player);
        BotStrategy.setValue(20, BotStrategy.getInt(16, playerStateFields) << 0, player);
        BotStrategy.setValue(21, BotStrategy.getInt(17, playerStateFields) << 0, player);
        BotStrategy.setValue(13, BotStrategy.getInt(18, playerStateFields), player);
        BotStrategy.release(playerState);
    }

    public static boolean dispatchAction(Entity source, int code, int arg, Entity view) {
        boolean handled = false;
        // -128 to -125 and -122 are recorded before handling, with -122 recorded only when arg
        // is nonzero. -125 is recorded whatever arg is.
        if((code == -127 || code == -126 || code == -128 || code == -125 || code == -122) && (code != -122 || arg != 0))
            Commands.requestRepaint(view, source, code, arg);
        switch(code) {
            case -117: {
                // arg packs two 14-bit card ids and a 4-bit seat index
                final short[] point = Commands.makePoint((short) (arg >> 18 & 0x3FFF), (short) (arg >> 4 & 0x3FFF));
                // For arg = (5 << 18) | (9 << 4) | 3 the ids are 5 and 9 and the seat is 3.
                // The 0x3FFF mask drops the sign bits of the arithmetic shift.
                final byte type = (byte) (arg >> 0 & 0xF);
                switch(view.mode) {
                    case 111: {
                        tapPopup(type, point, view);
                        break;
                    }
                    case 52: {
                        tapPopup(type, point, view);
                        break;
                    }
                    case 3: {
                        // In mode 3, action 5 is enabled only when tapPopup did nothing, slot 25
                        // is available and the seat panels are dealt.
                        if(!tapPopup(type, point, view) && BotStrategy.isPlayerTurn((Entity) view.slots[25]) && isDealt(getPanelList(view)))
                            BotStrategy.isActionEnabled(5, view);
                        break;
                    }
                    case 31: {
                        tapPopup(type, point, view);
                        break;
                    }
                    case 74: {
                        tapPopup(type, point, view);
                        break;
                    }
                    case 99: {
                        tapPopup(type, point, view);
                        break;
                    }
                    case 182: {
                        tapPopup(type, point, view);
                        break;
                    }
                    case 13: {
                        if(!tapPopup(type, point, view)) {
                            if(view.count == 0) {
                                ActionUtil.trigger(5, view);
                                break;
                            }
                            if(Commands.containsPoint((Entity) ((Entity) view.slots[16]).slots[7], point)) {
                                ActionUtil.passKeyToList(4, view);
                                break;
                            }
                            if(Commands.containsPoint((Entity) ((Entity) view.slots[16]).slots[8], point)) {
                                ActionUtil.passKeyToList(3, view);
                                break;
                            }
                            if(Commands.containsPoint((Entity) view.slots[21], point) && Commands.isShown((Entity) view.slots[21])) {
                                ActionUtil.trigger(29, view);
                                break;
                            }
                        }
                        break;
                    }
                    case 105: {
                        tapPopup(type, point, view);
                        break;
                    }
                    case 80: {
                        BotStrategy.pickMatch(findTarget(view), point, view);
                        tapPopup(type, point, view);
                        break;
                    }
                    case 128: {
                        tapPopup(type, point, view);
                        break;
                    }
                    case 175: {
                        tapPopup(type, point, view);
                        break;
                    }
                    default:
                        tapPopup(type, point, view);
                        break;
                }
                break;
            }
            case -119:
            case -120:
            case -121: {
                // -121 asks isActionEnabled and -119 asks passKeyToList. -120 asks neither, so enabled
                // stays false for it.
                final boolean deactivate = code == -121;
                boolean enabled = false;
                if(deactivate) {
                    enabled = BotStrategy.isActionEnabled(arg, view);
                } else if(code == -119) {
                    enabled = ActionUtil.passKeyToList(arg, view);
                }
                if(!enabled) {
                    if(arg == 6) {
                        setActive(!deactivate, (Entity) view.slots[9]);
                        handled = true;
                        break;
                    }
                    if(arg == 5) {
                        setActive(!deactivate, (Entity) view.slots[10]);
                        handled = true;
                        break;
                    }
                }
                handled = enabled;
                break;
            }

            case -116: {
                final short[] point = Commands.makePoint((short) (arg >> 18 & 0x3FFF), (short) (arg >> 4 & 0x3FFF));
                final short value = point[0];
                final short[] slots = (short[]) view.slots[13];
                slots[0] = value;
                slots[1] = point[1];
                break;
            }

            case -115: {
                final short[] point = Commands.makePoint((short) (arg >> 18 & 0x3FFF), (short) (arg >> 4 & 0x3FFF));
                final byte type = (byte) (arg >> 0 & 0xF);
                switch(view.mode) {
                    case 36: {
                        ActionUtil.sendPointer(type, point, view);
                        break;
                    }
                    case 71: {
                        ActionUtil.sendPointer(type, point, view);
                        break;
                    }
                    case 163: {
                        ActionUtil.sendPointer(type, point, view);
                        break;
                    }
                    case 13: {
                        BotStrategy.handlePointerRelease(type, point, view);
                        if(view.level != 0)
                            ActionUtil.passKeyToList(BotStrategy.getValue(3, view) == 0 ? 4 : 3, view);
                        break;
                    }
                    case 51: {
                        ActionUtil.sendPointer(type, point, view);
                        break;
                    }
                    case 3: {
                        ActionUtil.sendPointer(type, point, view);
                        break;
                    }
                    default:
                        BotStrategy.handlePointerRelease(type, point, view);
                        break;
                }
                break;
            }
            case -125: {
                // -125 triggers only when arg is 0. Other values return false.
                handled = false;
                if(arg == 0)
                    handled = ActionUtil.trigger(getShortAt(7, source), view);
                break;
            }
        }
        return handled;
    }

    public static void setDealerButton(byte dealerSeat, Entity picObj) {
        if((byte) getShortAt(0, picObj) != dealerSeat) {
            ActionUtil.setShortAt(0, dealerSeat, picObj);
            if(Commands.isShown(picObj))
                ActionUtil.markDirty(true, getActiveGame());
        }
    }

    public static void setSlot(final int index, final int value, Entity game) {
        // Field 1 is cleared before the entry is stored. value is cut to 16 bits, so 70000 is stored
        // as 4464.
        setIntAt(1, 0, game);
        ((short[]) game.slots[10])[index] = (short) value;
    }

    public static void pushFrame(final Text label, final int fileLenghth, boolean delay, Entity view) {
        Commands.enqueue(new Entity(view, (Entity) view.slots[10], (Entity) view.slots[9], label, fileLenghth), delay, view);
    }

    public static int getScreenId(Entity view) {
        // Mode 122 (one int only) counts with value 0, every other mode with value 1.
        if(view.mode != 122)
            return BotStrategy.getValue(1, view);
        return BotStrategy.getValue(0, view);
    }

    public static void restoreState(Entity reader) {
        final Entity indexTable = (Entity) reader.slots[1];
        initIndexTable(indexTable);
        final Entity source = (Entity) indexTable.slots[2];
        // count drives a resumable sequence. 1 picks 2 or 3 via hasNoStream, 3 reads the header, 4
        // reads entries, and 6 is done.
        if((byte) reader.count == 1)
            ActionUtil.seek(((int[]) indexTable.slots[3])[reader.level], source);
        reader.slots[2] = source;
        if((byte) reader.count == 1)
            reader.count = (short) (Commands.hasNoStream(reader) ? 2 : 3);
        // entries is set only by the state-3 block in this same call. Entering at state 4
        // therefore reads no entries and goes straight to 6.
        int entries = 0;
        if((byte) reader.count == 3) {
            for(int readCount = Commands.readInt(reader), i = 0; i < readCount; ++i)
                BotStrategy.readPackedShort(reader);
            entries = Commands.readInt(reader);
            BotStrategy.setValue(3, entries, reader);
            reader.slots[4] = new Object[entries];
            BotStrategy.setValue(4, Commands.readInt(reader), reader);
            reader.slots[5] = new Object[BotStrategy.getValue(4, reader)];
            BotStrategy.setValue(2, 0, reader);
            BotStrategy.setValue(0, 0, reader);
            reader.count = 4;
        }
        if((byte) reader.count == 4) {
            while(BotStrategy.getValue(0, reader) < entries) {
                ((Object[]) reader.slots[4])[BotStrategy.getValue(0, reader)] = BotStrategy.readValue((byte) 0, true, true, reader);
                BotStrategy.setValue(0, BotStrategy.getValue(0, reader) + 1, reader);
            }
            BotStrategy.setValue(1, 0, reader);
            reader.slots[5] = null;
            reader.count = 6;
        }
        reader.slots[2] = null;
        if(TableLogic.busy)
            Runtime.getRuntime().gc();
    }

    public static void runOpcode(Entity op) {
        switch(op.mode) {
            case 153: {
                ActionUtil.beginOp(op);
                processTurn(op);
                if(((Entity) op.slots[1]).count != 0)
                    op.level = 1;
                ActionUtil.completeOp(op);
                break;
            }
            case 38: {
                if((byte) op.phase != 4)
                    ActionUtil.beginOp(op);
                if(ActionUtil.isReady(ActionUtil.getState((Entity) ((Entity) op.slots[1]).slots[19]))) {
                    if((byte) op.phase == 1)
                        processTurn(op);
                    while(BotStrategy.isNotLocked(op))
                        processTurn(op);
                    if((byte) op.phase == 11)
                        ActionUtil.finalizeOp(op);
                } else {
                    while((byte) op.phase != 11)
                        processTurn(op);
                    ActionUtil.finalizeOp(op);
                }
                ActionUtil.completeOp(op);
                break;
            }
            case 92: {
                BotStrategy.refreshAllEntries(getPanelList((Entity) op.slots[0]));
                ActionUtil.beginOp(op);
                while((byte) op.level != 0 && (byte) op.level != 5)
                    processTurn(op);
                ActionUtil.completeOp(op);
                break;
            }
            case 20: {
                while((byte) op.level != 0)
                    processTurn(op);
                ActionUtil.completeOp(op);
                break;
            }
            case 115: {
                ActionUtil.beginOp(op);
                ActionUtil.completeOp(op);
                break;
            }
            case 5: {
                while((byte) op.limit != 1)
                    processTurn(op);
                ActionUtil.completeOp(op);
                break;
            }
            case 63: {
                ActionUtil.beginOp((Entity) op.slots[0]);
                ActionUtil.completeOp(op);
                break;
            }
            case 3: {
                runOpcode((Entity) op.slots[25]);
                break;
            }
            case 189: {
                ActionUtil.beginOp(op);
                processTurn(op);
                if(((Entity) op.slots[1]).count != 0)
                    op.level = 1;
                ActionUtil.completeOp(op);
                break;
            }
            case 117: {
                ActionUtil.beginOp(op);
                if((byte) op.index == 5)
                    processTurn(op);
                while((byte) op.index != 7 && (byte) op.index != 5 && (byte) op.index != 4)
                    processTurn(op);
                ActionUtil.completeOp(op);
                break;
            }
            case 186: {
                runOpcode((Entity) op.slots[6]);
                break;
            }
            default: {
                ActionUtil.completeOp(op);
                break;
            }
        }
    }

    public static void renew(Entity entity) {
        switch(entity.mode) {
            case 181: {
                entity.slots[0] = null;
                entity.slots[0] = new boolean[5];
                for(int i = 0; i < 5; ++i)
                    ((boolean[]) entity.slots[0])[i] = false;
                break;
            }
            case 40: {
                if(ActionUtil.canAct(entity))
                    BotStrategy.clearCounts(entity);
                else
                    ActionUtil.resetStats(entity);
                break;
            }
            case 35: {
                entity.level = 0;
                entity.count = -1;
                break;
            }
            case 160: {
                BotStrategy.setValue(1, 5, entity);
                BotStrategy.setValue(3, 5, entity);
                entity.count = 0;
                BotStrategy.setValue(5, 4, entity);
                BotStrategy.setValue(4, 0, entity);
                BotStrategy.setValue(6, 0, entity);
                BotStrategy.setValue(2, 0, entity);
                BotStrategy.setValue(0, 0, entity);
                BotStrategy.setValue(7, 0, entity);
                break;
            }
            case 21: {
                renew((Entity) entity.slots[12]);
                ActionUtil.saveEntry(4, (Entity[]) ((Entity) getActiveGame().slots[12]).slots[3]);
                final Entity[] saves = (Entity[]) ((Entity) entity.slots[12]).slots[3];
                ActionUtil.saveEntry(0, saves);
                ActionUtil.saveEntry(1, saves);
                ActionUtil.saveEntry(5, saves);
                ActionUtil.saveEntry(6, saves);
                ActionUtil.saveEntry(7, saves);
                break;
            }
            case 100: {
                if(entity.count != 0) {
                    entity.count = 0;
                    clearSlots((byte) 0, entity);
                    entity.count = 1;
                    break;
                }
                break;
            }
            default: {
                BotStrategy.refreshChildren(((Entity[]) entity.slots[3])[0]);
                renew((Entity) entity.slots[8]);
                renew((Entity) entity.slots[7]);
                entity.slots[1] = null;
                entity.slots[1] = new Entity(96);
                entity.slots[17] = null;
                entity.slots[17] = new Entity(40);
                entity.slots[18] = null;
                entity.slots[18] = new Entity(181);
                break;
            }
        }
    }

    // Follows the slot-0 chain for the given steps from the entity in slot 4.
    public static Entity getNthChild(final int steps, final Entity entity) {
        Entity root = (Entity) entity.slots[4];
        // steps = 0 returns slot 4 itself, and a null link along the way throws.
        for(int i = 0; i < steps; i++) {
            root = (Entity) root.slots[0];
        }
        return root;
    }

    public static void copyState(final Entity data, final Entity target) {
        switch(target.mode) {
            case 82: {
                // Slot 8 is filled first, since each seatAt lookup below resolves seat numbers
                // against it.
                copyState(data, (Entity) target.slots[8]);
                final Entity[] records = (Entity[]) target.slots[10];
                final Entity seats = (Entity) target.slots[8];
                for(int i = 0; i < 10; ++i) {
                    records[i] = new Entity(data, 56);
                    if(findIndexOf(records[i]) <= -1) {
                        records[i] = null;
                        records[i] = null;
                    } else {
                        final byte seat = (byte) BotStrategy.getValue(2, records[i]);
                        if(-1 != seat) {
                            final Entity child = ActionUtil.seatAt(seat, seats);
                            final Entity record = records[i];
                            child.slots[8] = null;
                            child.slots[8] = record;
                            loadPlayerState(child);
                        }
                    }
                }
                readState(data, target);
                final Entity goods = (Entity) target.slots[14];
                refreshGoodsList(Commands.readInt(data), goods);
                target.level = (short) (ActionUtil.readByte(data) != 0 ? 1 : 0);
                target.limit = ActionUtil.readByte(data);
                target.slots[13] = ActionUtil.seatAt(ActionUtil.readByte(data), (Entity) target.slots[8]);
                target.slots[12] = ActionUtil.seatAt(ActionUtil.readByte(data), (Entity) target.slots[8]);
                break;
            }
            case 11: {
                ActionUtil.readCommon(data, target);
                loadPlayerState(target);
                break;
            }
            case 145: {
                ActionUtil.readCommon(data, target);
                break;
            }
            case 49: {
                readState(data, target);
                break;
            }
            case 126: {
                ActionUtil.readGeneric(data, target);
                BotStrategy.setValue(4, ActionUtil.readByte(data), target);
                for(int j = 0; j < 5; ++j)
                    ((byte[]) target.slots[4])[j] = ActionUtil.readByte(data);
                for(int k = 0; k < 5; ++k)
                    ((byte[]) target.slots[5])[k] = ActionUtil.readByte(data);
                target.count = ActionUtil.readByte(data);
                for(int n = 0; n < BotStrategy.getValue(2, target); ++n)
                    copyState(data, ((Entity[]) target.slots[1])[n]);
                break;
            }
            case 27: {
                ((Slot) target.slots[13]).kind = ActionUtil.readByte(data);
                ((Slot) target.slots[13]).amount = Commands.readInt(data);
                ActionUtil.readCommon(data, target);
                loadPlayerState(target);
                break;
            }
            default:
                ActionUtil.readGeneric(data, target);
                break;
        }
    }

    public static boolean isAncestor(Entity node, Entity ancestor) {
        // This walks the slot-1 chain starting with node itself. A null ancestor gives false, and a
        // cyclic chain never ends.
        while(node != null) {
            if(node == ancestor)
                return true;
            node = (Entity) node.slots[1];
        }
        return false;
    }

    public static boolean tapPopup(final byte targetSeatIndex, final short[] point, final Entity view) {
        boolean handled = false;
        BotStrategy.setValue(4, 2, view);
        BotStrategy.setValue(3, 2, view);
        // This returns true only when the popup over an active entity with count 0 (slot 7) takes
        // the tap, inside the view it shows (its slot 7), so that a tap away from it reaches the
        // screen's own action. count is zeroed on every path, so a nonzero count blocks one call
        // only.
        if(ActionUtil.isActive(view) && view.count == 0) {
            if(view.slots[7] != null) {
                final Entity popup = (Entity) view.slots[7];
                handled = Commands.containsPoint((Entity) popup.slots[7], point);
                switch(popup.mode) {
                    case 168:
                    case 144:
                    case 118:
                    case 33:
                    case 122: {
                        break;
                    }
                    case 48: {
                        boolean found = false;
                        // Only the first child matching point with a nonzero field 2 is used. If
                        // it also matches slot 18's entry 3, it is left active.
                        for(int i = 0; i < getIntAt(1, (Entity) popup.slots[17]) && !found; ++i) {
                            final Entity child = Commands.getEntry(i, (Entity) popup.slots[17]);
                            if(Commands.containsPoint(child, point) && getShortAt(2, child) != 0) {
                                if(!Commands.containsPoint(((Entity[]) popup.slots[18])[3], point)) {
                                    Commands.setActiveAt(i, false, (Entity) popup.slots[17]);
                                    BotStrategy.dispatch(child, -127, 1, (Entity) popup.slots[1]);
                                    BotStrategy.dispatch(child, -125, 0, (Entity) popup.slots[1]);
                                }
                                found = true;
                            }
                        }
                        break;
                    }
                    case 171: {
                        final Entity record = (Entity) ((Entity) getActiveGame().slots[12]).slots[1];
                        // Slot 5 receives the point when the active game's entry has more at this
                        // value, otherwise slot 6.
                        if(hasMoreAt(BotStrategy.getValue(1, popup), record))
                            ActionUtil.tapChild((Entity) popup.slots[5], point, popup);
                        else
                            ActionUtil.tapChild((Entity) popup.slots[6], point, popup);
                        break;
                    }
                    default:
                        ActionUtil.tapChild((Entity) popup.slots[6], point, popup);
                        break;
                }
            }
        }
        view.count = 0;
        return handled;
    }

    public static void dispatchMove(final byte state, final Entity view) {
        switch(state) {
            case 1: {
                if(getShortAt(4, view) == 0) {
                    setVisible(true, (Entity) view.slots[7]);
                    setVisible(true, getNthChild(0, (Entity) view.slots[7]));
                    setVisible(true, getNthChild(1, (Entity) view.slots[7]));
                }
                setVisible(false, (Entity) ((Entity) view.slots[5]).slots[11]);
                setVisible(false, (Entity) ((Entity) view.slots[6]).slots[11]);
                break;
            }
            case 0: {
                setVisible(false, (Entity) view.slots[7]);
                setVisible(true, (Entity) ((Entity) view.slots[5]).slots[11]);
                setVisible(true, (Entity) ((Entity) view.slots[6]).slots[11]);
                break;
            }
            case 3: {
                setVisible(true, (Entity) view.slots[7]);
                setVisible(true, getNthChild(0, (Entity) view.slots[7]));
                setVisible(false, getNthChild(1, (Entity) view.slots[7]));
                break;
            }
            case 4: {
                setVisible(true, getNthChild(1, (Entity) view.slots[7]));
                break;
            }
            case 2: {
                setVisible(false, (Entity) view.slots[7]);
                setVisible(false, (Entity) ((Entity) view.slots[5]).slots[11]);
                setVisible(false, (Entity) ((Entity) view.slots[6]).slots[11]);
                break;
            }
        }
    }

    public static void closeStream(final Entity stream) {
        try {
            ((InputStream) stream.slots[3]).close();
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        stream.slots[3] = null;
    }

    private static void readState(final Entity reader, final Entity table) {
        table.count = (short) (ActionUtil.readByte(reader) == 1 ? 1 : 0);
        BotStrategy.setValue(0, Commands.readInt(reader), table);
        table.slots[1] = ActionUtil.seatAt(ActionUtil.readByte(reader), (Entity) table.slots[8]);
        table.slots[5] = ActionUtil.seatAt(ActionUtil.readByte(reader), (Entity) table.slots[8]);
        table.slots[3] = ActionUtil.seatAt(ActionUtil.readByte(reader), (Entity) table.slots[8]);
        table.slots[2] = ActionUtil.seatAt(ActionUtil.readByte(reader), (Entity) table.slots[8]);
        table.slots[4] = ActionUtil.seatAt(ActionUtil.readByte(reader), (Entity) table.slots[8]);
        BotStrategy.setValue(1, Commands.readInt(reader), table);
        BotStrategy.setValue(2, Commands.readInt(reader), table);
        BotStrategy.setValue(3, Commands.readInt(reader), table);
        final int pendingCount = ActionUtil.readByte(reader);
        ((Vector) table.slots[9]).removeAllElements();
        for(int i = 0; i < pendingCount; ++i) {
            ((Vector) table.slots[9]).addElement(ActionUtil.seatAt(ActionUtil.readByte(reader), (Entity) table.slots[8]));
        }
        // The list area spans size bytes, so with size 6 and pendingCount 2 four bytes are skipped. If
        // pendingCount exceeds size, nothing is skipped.
        final int size = ActionUtil.getSize((Entity) table.slots[8]);
        // Skip the unused entries up to the table size
        for(int j = pendingCount; j < size; ++j)
            ActionUtil.readByte(reader);
        for(int k = 0; k < size; ++k)
            ((Entity[]) table.slots[7])[k] = ActionUtil.seatAt(ActionUtil.readByte(reader), (Entity) table.slots[8]);
        table.slots[6] = ActionUtil.seatAt(ActionUtil.readByte(reader), (Entity) table.slots[8]);
    }

    /** Draw a tiled image region clipped to the rectangle (x,y,width,height) and to the clip of ctx. */
    public static void drawTiledRegion(Entity image, short tileW, short tileH, short padX, short padY,
                                short srcX, short srcY, short srcW, short srcH, short x, short y,
                                short width, short height, int flags, Entity ctx) {
        boolean mirrorX = ActionUtil.isFlippedX(flags);
        boolean mirrorY = isFlippedY(flags);
        short originX = ctx.phase;
        short originY = ctx.stage;
        short clipX = (short) (x + originX);
        short clipY = (short) (y + originY);
        int ctxRight = ctx.limit + ctx.turn;
        int clipRight = clipX + width;
        int ctxBottom = ctx.index + ctx.level;
        int clipBottom = clipY + height;

        if (ctx.limit > clipX) clipX = ctx.limit;
        if (ctx.index > clipY) clipY = ctx.index;
        if (ctxRight < clipRight) clipRight = ctxRight;
        if (ctxBottom < clipBottom) clipBottom = ctxBottom;

        short clipW = (short) (clipRight - clipX);
        short clipH = (short) (clipBottom - clipY);
        if (clipW > 0) {
            if (clipH <= 0) return;

            // Convert clamped absolute coords to layout-relative coordinates.
            int x0 = clipX - originX;
            int x1 = x0 + clipW;
            int sy = clipY - originY;
            int y1 = sy + clipH;

            int rowStep;
            for (; sy < y1; sy += rowStep) {
                int tileSrcY = (sy - y) % tileH;
                int tileEndY = y1 - sy + tileSrcY;
                if (tileH < tileEndY) tileEndY = tileH;
                rowStep = tileEndY - tileSrcY;

                // Vertical crop of the source against the padding of the tile.
                int dstOffY = padY - tileSrcY;
                if (dstOffY < 0) dstOffY = 0;
                int cropY = tileSrcY - padY;
                if (cropY < 0) cropY = 0;
                int cropEndY = tileEndY - padY;
                if (srcH < cropEndY) cropEndY = srcH;
                int paintH = cropEndY - cropY;
                if (paintH < 0) paintH = 0;
                if (mirrorY) cropY = srcH - cropEndY;

                int colStep;
                for (int sx = x0; sx < x1; sx += colStep) {
                    int tileSrcX = (sx - x) % tileW;
                    int tileEndX = x1 - sx + tileSrcX;
                    if (tileW < tileEndX) tileEndX = tileW;
                    colStep = tileEndX - tileSrcX;

                    // Horizontal crop of the source against the padding of the tile.
                    int dstOffX = padX - tileSrcX;
                    if (dstOffX < 0) dstOffX = 0;
                    int cropX = tileSrcX - padX;
                    if (cropX < 0) cropX = 0;
                    int cropEndX = tileEndX - padX;
                    if (srcW < cropEndX) cropEndX = srcW;
                    int paintW = cropEndX - cropX;
                    if (paintW < 0) paintW = 0;
                    if (mirrorX) cropX = srcW - cropEndX;

                    ctx.count = 1;
                    BotStrategy.drawSprite(image, (short) (sx + dstOffX), (short) (sy + dstOffY),
                            (short) (srcX + cropX), (short) (srcY + cropY),
                            (short) paintW, (short) paintH, flags, ctx);
                }
            }
            ctx.count = 0;
        }
    }

    public static Entity getChild(int index, Entity ctx) {
        Entity child = ((Entity[]) ctx.slots[1])[index];
        ActionUtil.setCursor(0, child);
        return child;
    }

    public static void refreshGoodsList(int conditionCode, Entity ctx) {
        if (ctx.mode != 19) {
            BotStrategy.setValue(2, conditionCode, ctx);
            BotStrategy.setValue(1, BotStrategy.getValue(0, (Entity) ctx.slots[1]), ctx);
            return;
        }

        // Shop goods filtering logic.
        BotStrategy.setValue(2, conditionCode, ctx);

        if (ActionUtil.isEnabled(ctx)) {
            if ((Text[]) ctx.slots[2] == null) {
                Text prod = new Text(ActionUtil.getProperty(BotStrategy.fromString("MG_PRODUCTS")));
                int count = 0;
                if (Commands.isValid(prod, ctx)) {
                    Text sep = new Text(BotStrategy.fromString(","));
                    Entity tok = new Entity(prod, sep);
                    count = countWordSpans(tok);
                    Text[] children = splitWords(tok, count, ctx);
                    ctx.slots[2] = children;
                }
                BotStrategy.setValue(0, count, ctx);
            }
            if ((Text[]) ctx.slots[3] == null) {
                Text raw = (Text) Commands.findChild(0,
                        (Entity) ((Entity) ctx.slots[4]).slots[1]);
                Text sep = new Text(BotStrategy.fromString(","));
                Entity tok = new Entity(raw, sep);
                BotStrategy.setValue(1, countWordSpans(tok), ctx);
                Text[] children = splitWords(tok, BotStrategy.getValue(1, ctx), ctx);
                ctx.slots[3] = children;
            }

            boolean found = false;
            if (BotStrategy.getValue(0, ctx) > 0) {
                for (int i = 0; i < BotStrategy.getValue(1, ctx); i++) {
                    Text needed = ((Text[]) ctx.slots[3])[i];
                    for (int j = 0; j < BotStrategy.getValue(0, ctx); j++) {
                        if (BotStrategy.sameText(((Text[]) ctx.slots[2])[j], needed)) { found = true; break; }
                    }
                    if (found) break;
                }
            }
            if (!found) BotStrategy.setValue(2, 0, ctx);
        }
    }

    public static void setItemFlags(int index, boolean first, boolean last, Entity ctx) {
        BotStrategy.selectSlot(index, first, last, true, ctx);
    }

    public static Entity getChildAt(int index, Entity ctx) {
        return ((Entity[]) ctx.slots[1])[getFlagBits(index, 32767, 0)];
    }

    public static void layoutItems(Entity ctx) {
        if (getIntAt(1, ctx) > 0) {
            Entity moveTarget = Commands.getSelectedItem(ctx);
            Entity cur = findLastShownItem(ctx);
            Entity selection = (Entity) ctx.slots[9];

            boolean needsClip;
            if (getShortAt(3, ctx) != 0) {
                Entity active = findLastShownItem(ctx);
                short offset = getAbsoluteOffset(active);
                needsClip = (short) (ActionUtil.getHeight(active) + offset
                        - getAbsoluteOffset(Commands.getSelectedItem(ctx))) > ActionUtil.getHeight(selection);
            } else {
                Entity active = findLastShownItem(ctx);
                short offset = BotStrategy.computeTotalOffset(active);
                needsClip = (short) (widthOf(active) + offset
                        - BotStrategy.computeTotalOffset(Commands.getSelectedItem(ctx))) > widthOf(selection);
            }

            short selX = getShortAt(0, selection);
            short selY = getShortAt(1, selection);
            if (getShortAt(4, ctx) != 0 && !needsClip) {
                if (getShortAt(3, ctx) != 0) {
                    selY = (short) (-(ActionUtil.getHeight(selection) + BotStrategy.getTurn(moveTarget)
                            - (short) (cur.turn + cur.limit - 1)) / 2);
                } else {
                    selX = (short) (-(widthOf(selection) + ActionUtil.getX(moveTarget)
                            - (short) (cur.index + cur.phase - 1)) / 2);
                }
            } else if (getShortAt(3, ctx) != 0) {
                selY = BotStrategy.getTurn(moveTarget);
            } else {
                selX = ActionUtil.getX(moveTarget);
            }

            ActionUtil.scrollTo(selX, selY, selection);
        }
        BotStrategy.updateBounds(ctx);
        BotStrategy.invalidate(ctx);
    }

    public static int computeStartingStack(Entity ctx) {
        if (ctx.mode == 82) return computeStartingStack((Entity) ctx.slots[14]);

        int amount;
        if (BotStrategy.isStateTwo((Entity) ctx.slots[1])) {
            int stage = getStage((Entity) ctx.slots[1]);
            if (stage == 1) amount = 1000;
            else {
                int base = 5000;
                int step = 1000;
                if (stage == 3) {
                    base = 10000;
                    step = 2000;
                }
                if (BotStrategy.getValue(3, ctx) == 2) {
                    amount = base - BotStrategy.getValue(0, ctx);
                    BotStrategy.setValue(0, 0, ctx);
                    BotStrategy.setValue(3, 0, ctx);
                } else {
                    int max = (base - BotStrategy.getValue(0, ctx) - (3 - BotStrategy.getValue(3, ctx)) * step) / 500;
                    amount = step + ActionUtil.pickInRange(0, max) * 500;
                    BotStrategy.setValue(0, BotStrategy.getValue(0, ctx) + amount, ctx);
                    BotStrategy.setValue(3, BotStrategy.getValue(3, ctx) + 1, ctx);
                }
            }
        } else if (ActionUtil.isAlternateMode((Entity) ctx.slots[1])) {
            amount = 1000;
        } else if (BotStrategy.getValue(1, (Entity) ctx.slots[1]) == 0) {
            amount = BotStrategy.scoreForLevel(BotStrategy.getLevel((Entity) ctx.slots[1]), 0);
        } else if (BotStrategy.getValue(1, (Entity) ctx.slots[1]) == 3) {
            amount = 1000;
        } else {
            amount = BotStrategy.scoreForLevel(BotStrategy.getLevel((Entity) ctx.slots[1]), 1);
        }
        return amount;
    }

    public static Entity findTarget(Entity ctx) {
        switch (ctx.mode) {
            case 80: return (Entity) Commands.findChild(4, (Entity) ctx.slots[6]);
            case 48: return (Entity) ctx.slots[17];
            case 171: return (Entity) ctx.slots[11];
            case 23: case 72: case 89:
                return (Entity) Commands.findChild(9, (Entity) ((Entity) ctx.slots[3]).slots[1]);
            case 125: case 134: case 133: case 33:
                return (Entity) Commands.findChild(5, (Entity) ((Entity) ctx.slots[3]).slots[1]);
            case 16: case 55: case 62: case 146:
                return getShortAt(3, (Entity) ctx.slots[16]) != 0 ? (Entity) ctx.slots[16] : null;
            case 13: case 111: case 31: case 128: case 175: case 99: case 52: case 105: case 182: case 74:
                return getShortAt(3, (Entity) ctx.slots[16]) != 0 ? (Entity) ctx.slots[16] : null;
            default: return null;
        }
    }

    public static void paintChild(Entity dst, Entity child) {
        short dx = (short) (child.index - getScroll(0, child));
        short dy = (short) (child.turn - getScroll(1, child));
        BotStrategy.shiftPosition(dx, dy, dst);

        if (child.stage != 0) {
            short viewX = (short) (dst.limit - dst.phase);
            short viewY = (short) (dst.index - BotStrategy.getStage(dst));
            short viewW = dst.turn;
            short viewH = dst.level;
            short scrollX = getScroll(0, child);
            short clipX = scrollX;
            short scrollY = getScroll(1, child);
            short clipY = scrollY;
            int cr = viewX + viewW;
            int sr = scrollX + child.phase;
            int cb = viewY + viewH;
            int sb = scrollY + child.limit;

            if (viewX > scrollX) clipX = viewX;
            if (viewY > scrollY) clipY = viewY;
            if (cr < sr) sr = cr;
            if (cb < sb) sb = cb;

            short clipW = (short) (sr - clipX);
            short clipH = (short) (sb - clipY);
            if (clipW > 0 && clipH > 0) {
                ActionUtil.setClip(clipX, clipY, clipW, clipH, dst);
                ActionUtil.paint(dst, child);
                ActionUtil.setClip(viewX, viewY, viewW, viewH, dst);
            }
        } else {
            ActionUtil.paint(dst, child);
        }

        BotStrategy.shiftPosition((short) -dx, (short) -dy, dst);
    }

    // Replaces bits 0x80000 and 0x100000 of init with the two flags.
    public static int withFlags(int init, boolean a, boolean b) {
        int bits = 0;
        if (a) {
            bits = 0x80000;
        }
        if (b) {
            bits |= 0x100000;
        }
        return init & ~0x180000 | bits;
    }

    public static void releaseScreenParts(Entity ctx) {
        if (ctx.slots[11] != null) Commands.release((Entity) ctx.slots[11]);
        if (ctx.slots[7] != null) ActionUtil.hidePopup(ctx);

        if (ctx.slots[7] != null) BotStrategy.release((Entity) ctx.slots[7]);
        ctx.slots[7] = null;
        ((Entity) ctx.slots[10]).slots[0] = null;
        ((Entity) ctx.slots[9]).slots[0] = null;

        if (ctx.slots[12] != null) { ActionUtil.setParent(null, (Entity) ctx.slots[12]); ctx.slots[12] = null; }

        if (ctx.slots[2] != null) BotStrategy.release((Entity) ctx.slots[2]);

        Entity table = (Entity) ctx.slots[8];
        BotStrategy.release(table);
        for (int i = 0; i < 7; i++) {
            ((Entity[]) table.slots[1])[i] = null;
        }
        BotStrategy.setValue(0, 0, table);

        if (ctx.slots[6] != null) {
            BotStrategy.release((Entity) ctx.slots[5]);
            ctx.slots[5] = null;
            ctx.slots[6] = null;
        }
    }

    public static void releaseArray(Entity[] extra, int count) {
        if (extra == null) return;
        for (int i = 0; i < count; i++) {
            if (extra[i] != null) {
                ActionUtil.setParent(null, extra[i]);
                BotStrategy.release(extra[i]);
                extra[i] = null;
            }
        }
    }

    public static void turnBoardCards(byte state, Entity ctx) {
        switch (state) {
            case 0:
                for (int i = 0; i < 5; i++) setActive(false, (Entity) ((Entity[]) ctx.slots[0])[i].slots[11]);
                break;
            case 2:
                for (int i = 0; i <= 2; i++) setActive(true, (Entity) ((Entity[]) ctx.slots[0])[i].slots[11]);
                setActive(false, (Entity) ((Entity[]) ctx.slots[0])[3].slots[11]);
                setActive(false, (Entity) ((Entity[]) ctx.slots[0])[4].slots[11]);
                break;
            case 3:
                setActive(true, (Entity) ((Entity[]) ctx.slots[0])[3].slots[11]);
                setActive(false, (Entity) ((Entity[]) ctx.slots[0])[4].slots[11]);
                break;
            case 4:
                setActive(true, (Entity) ((Entity[]) ctx.slots[0])[4].slots[11]);
                break;
        }
    }

    public static void layoutChildren(Entity ctx, int flags) {
        Entity header = getNthChild(0, ctx);
        Entity container = getNthChild(1, ctx);
        Entity title = Commands.getEntry(0, ctx);

        Entity grid = getNthChild(0, container);
        Entity scrollbar = getNthChild(1, container);

        short containerW = widthOf(ctx);
        short containerH = ActionUtil.getHeight(ctx);
        short titleW = widthOf(title);
        short titleH = ActionUtil.getHeight(title);
        short titleY = BotStrategy.getTurn(title);
        short scrollW = widthOf(grid);
        int scrollY = titleY + (titleH - ActionUtil.getHeight(grid)) / 2;
        int scrollX = (containerW - titleW) / 2;
        setPosition((short) scrollX, (short) 0, header);
        setSize(titleW, titleH, header);

        ctx.slots[7] = scrollbar;
        ctx.slots[8] = grid;
        ctx.slots[9] = header;
        setSize(containerW, containerH, container);
        setPosition((short) 0, (short) 0, container);
        setPosition((short) (scrollX - scrollW), (short) scrollY, grid);
        setPosition((short) (scrollX + titleW), (short) scrollY, scrollbar);

        int count = getIntAt(1, ctx);
        int cursor = 0;
        for (int i = 0; i < count; i++) {
            Entity item = Commands.getEntry(i, ctx);
            ActionUtil.setParent(header, item);
            setPosition((short) cursor, titleY, item);
            cursor += titleW;

            Entity child = getNthChild(0, item);
            if (child instanceof Entity && BotStrategy.isAncestor(((Entity) child).mode, (short) 166)) {
                Entity label = getNthChild(0, item);
                short ly = (short) ((titleH - ActionUtil.getHeight(label)) / 2);
                setPosition(ActionUtil.getX(label), ly, label);
            }
        }

        layoutItems(ctx);
        Commands.select(flags, false, ctx);
    }

    public static void drawTitle(Entity panel) {
        Entity alert = (Entity) panel.slots[1];
        setLabelText(new Text(getSelectedIndex(panel)), alert);
    }

    public static void buildSubLayers(int currentType, int regKey, Entity ctx) {
        Entity e = openData(1474605);
        Entity items = (Entity) e.slots[1];

        if (ctx.slots[5] == null) ctx.slots[5] = new Entity(items, regKey, 112);
        if (ctx.slots[6] == null) ctx.slots[6] = new Entity(items, regKey + 4, 112);

        Entity item = (Entity) Commands.findChild(currentType, items);
        ctx.slots[8] = item;
        Entity second = (Entity) Commands.findChild(currentType + 1, items);
        item = (Entity) Commands.findChild(currentType + 2, items);
        ctx.slots[10] = item;
        item = (Entity) Commands.findChild(currentType + 3, items);
        ctx.slots[7] = item;
        item = (Entity) Commands.findChild(currentType + 4, items);
        ctx.slots[11] = item;

        ctx.slots[9] = second;

        if (ctx.mode != 164) BotStrategy.init(ctx);
        else BotStrategy.init(ctx);
        BotStrategy.release(e);
    }

    public static void writeShort(short v, Entity out) {
        BotStrategy.writeByte((byte) (v >> 8), out);
        BotStrategy.writeByte((byte) (v & 0xFF), out);
    }

    public static void sendEvent(Entity parent, int index, Entity item) {
        BotStrategy.dispatchAll(parent, index, -1, item);
    }

    public static void computeScrollOffset(short[] offset, Entity root, boolean forward, Entity viewport) {
        int x = 0, y = 0, px = 0, py = 0;
        Entity r = (Entity) root.slots[1];
        // Sums each ancestor's position less its scroll offset. If viewport is not an ancestor of
        // root, the result is (0,0).
        while (r != null && r != viewport) {
            px += ActionUtil.getX(r) - getShortAt(0, r);
            py += BotStrategy.getTurn(r) - getShortAt(1, r);
            r = (Entity) r.slots[1];
        }
        if (r == null) { offset[0] = 0; offset[1] = 0; }
        else {
            int bx = px + ActionUtil.getX(root) - getShortAt(0, viewport);
            int by = py + BotStrategy.getTurn(root) - getShortAt(1, viewport);
            int rx = bx + widthOf(root) - viewport.phase;
            int ry = by + ActionUtil.getHeight(root) - viewport.limit;

            boolean lx = widthOf(root) > viewport.phase;
            boolean ly = ActionUtil.getHeight(root) > viewport.limit;

            if (lx) x = forward ? rx : bx;
            else { if (bx < 0) x = bx; if (rx > 0) x = rx; }
            if (ly) y = forward ? ry : by;
            else { if (by < 0) y = by; if (ry > 0) y = ry; }

            offset[0] = (short) x; offset[1] = (short) y;
        }
    }

    public static boolean replaceSubstring(Text target, Text old, Text replacement) {
        short[] h = target.chars, n = old.chars;
        int matched = 0;
        int idx;
        // Find the first occurrence of old in target; an empty old matches at 0.
        search: {
            if (n[0] == 0) {
                idx = 0;
            } else {
                for (int i = 0; h[i] != 0; i++) {
                    if (h[i] == n[0]) {
                        int pos = i;
                        do {
                            if (n[matched] == 0) {
                                idx = i;
                                break search;
                            }
                        } while (h[pos++] == n[matched++]);
                        matched = 0;
                    }
                }
                idx = -1;
            }
        }
        if (idx != -1) {
            int clen = BotStrategy.zeroTerminatedLength(old.chars);
            int olen = idx;
            int rlen = BotStrategy.zeroTerminatedLength(replacement.chars);
            if (rlen < clen) {
                for (int k = 0; k < rlen; k++) target.chars[k + olen] = replacement.chars[k];
                Commands.removeChars(olen + rlen, clen - rlen, target);
            } else {
                for (int k = 0; k < clen; k++) target.chars[k + olen] = replacement.chars[k];
                int k = clen;
                while (k < rlen) {
                    int dest = olen + k;
                    short ch = replacement.chars[k];
                    int dlen = BotStrategy.zeroTerminatedLength(target.chars);
                    if (dest <= dlen) {
                        ActionUtil.ensureSize(dlen + 1, target);
                        for (int j = dlen + 1; j > dest; j--) target.chars[j] = target.chars[j - 1];
                        target.chars[dest] = ch;
                    }
                    k++;
                }
            }
        }
        return (idx != -1);
    }

    public static void layoutCarousel(Entity ctx, Text text, boolean empty) {
        Entity header = getNthChild(0, ctx);
        Entity container = getNthChild(1, ctx);

        Entity grid = getNthChild(0, container);
        Entity scrollbar = getNthChild(1, container);

        short containerW = widthOf(ctx);
        short containerH = ActionUtil.getHeight(ctx);
        int h = containerH;
        short scrollH = ActionUtil.getHeight(container);

        ctx.slots[7] = scrollbar;
        ctx.slots[8] = grid;
        ctx.slots[9] = header;
        Entity item = ((Entity[]) ctx.slots[6])[0];
        ActionUtil.setParent(header, item);
        setSize(containerW, containerH, item);
        setLabelText(text, item);
        short th = ActionUtil.getLineHeight(item);
        short tc = getShortAt(2, item);

        if (tc > containerH / th) {
            h = th * ((containerH - scrollH) / th);
            setPosition(ActionUtil.getX(container), (short) (containerH - scrollH), container);
            setActive(true, container);
        } else {
            if (empty) {
                h = th * tc;
                setPosition(ActionUtil.getX(container), (short) (h - scrollH), container);
                setSize(widthOf(ctx), (short) h, ctx);
            }
            setActive(false, container);
        }

        setSize(containerW, (short) h, header);
        layoutItems(ctx);
    }

    // The table background widget (81) has no parent chain: it is shown as it is selected.
    public static void setVisible(boolean visible, Entity ctx) {
        if (ctx.mode == 81) {
            BotStrategy.setSelected(visible, ctx);
            return;
        }
        BotStrategy.dispatchAll(ctx, -128, visible ? 1 : 0, ctx);
    }

    public static void advanceSelection(Entity ctx) {
        Commands.clearSelection(ctx);
        if (getIntAt(1, (Entity) ctx.slots[16]) > 0) {
            // Skip to the next item whose flag 2 is set.
            while (getShortAt(2, Commands.getEntry(BotStrategy.getValue(8, ctx),
                    (Entity) ctx.slots[16])) == 0) {
                BotStrategy.setValue(8, BotStrategy.getValue(8, ctx) + 1, ctx);
                if (BotStrategy.getValue(8, ctx) >= getIntAt(1, (Entity) ctx.slots[16]))
                    BotStrategy.setValue(8, 0, ctx);
            }
            ActionUtil.focus(Commands.getEntry(BotStrategy.getValue(8, ctx),
                    (Entity) ctx.slots[16]));
            Commands.select(BotStrategy.getValue(8, ctx), true,
                    (Entity) ctx.slots[16]);
            Entity dr = (Entity) ctx.slots[15];
            if (dr != null) setActive(true, dr);
            if (ctx.slots[2] != null) setActive(true, (Entity) ctx.slots[2]);
        }
    }

    public static Vector copyVector(Vector from, Vector to) {
        int n = from.size();
        to.setSize(n);
        for (int i = 0; i < n; i++) to.setElementAt(from.elementAt(i), i);
        return to;
    }

    public static void fillRectangle(int x, int y, int w, int h, Entity ctx) {
        ((Graphics) ctx.slots[3]).fillRect(x, y, w, h);
    }

    public static void initIndexTable(Entity ctx) {
        if (ctx.slots[2] == null) {
            ctx.slots[2] = new Entity((Text) ctx.slots[1], 185);
            Entity in = new Entity(75);
            in.slots[2] = ctx.slots[2];
            Commands.readInt(in);
            BotStrategy.setValue(0, 0, ctx);
            BotStrategy.setValue(0, Commands.readInt(in), ctx);

            short cnt = readShort(in);
            ctx.slots[3] = new int[cnt + 1];
            for (int i = 0; i < cnt; i++) {
                ((int[]) ctx.slots[3])[i] = Commands.readInt(in);
            }
        }
    }

    public static void showOrHold(Entity view, Entity ctx) {
        short[] p = ActionUtil.getBounds(paintContext);
        // Slots 7 and 5 are re-parented and resized only when slot 7's size differs from
        // paintContext's bounds.
        if (widthOf((Entity) ctx.slots[7]) != p[2] || ActionUtil.getHeight((Entity) ctx.slots[7]) != p[3]) {
            ActionUtil.setParent(null, (Entity) ctx.slots[7]);
            ActionUtil.setBounds(p, (Entity) ctx.slots[7]);
            Entity overlay = (Entity) ctx.slots[5];
            ActionUtil.setParent(getActiveGame(), overlay);
            ActionUtil.setBounds(p, (Entity) ctx.slots[5]);
            ActionUtil.refresh((Entity) ctx.slots[5]);
        }
        // Nothing is handled while count is non-zero. When the slot is empty, view replaces
        // whatever slot 2 holds.
        if (ctx.count == 0) {
            if (!isEmptySlot(ctx)) {
                Commands.dispatch(view, (Entity) ctx.slots[0], ctx);
                return;
            }
            if (ctx.slots[2] != null) {
                ctx.slots[2] = view;
                return;
            }
            ctx.slots[2] = view;
        }
    }
    public static short[] frameData;
    public static short counter;
    public static short selection;
    public static Entity focusNode;
    public static Entity appRoot;
    public static short[] cellData;
    public static Entity rootNode;

    public static void freeAll(Entity[] entries, int count, Entity header) {
        for (int i = 0; i < count; i++) {
            if (entries[i] != null) {
                BotStrategy.release(entries[i]);
                entries[i] = null;
            }
        }
    }

    public static void rollRandomEvent(Entity stats) {
        if (BotStrategy.getValue(7, stats) != 6
                && BotStrategy.getValue(0, stats) < BotStrategy.scoreForLevel(BotStrategy.getValue(7, stats), 2)) {
            BotStrategy.setValue(7, 6, stats);
        }
        if (BotStrategy.getValue(7, stats) == 6
                && BotStrategy.getValue(0, stats) >= BotStrategy.scoreForLevel(0, 2)) {
            if (stats.count != 0) {
                BotStrategy.setValue(7, 0, stats);
                stats.count = 0;
                return;
            }
            short roll = Commands.randomBetween((short) 1, (short) 100);
            int upper = 1;
            // Each event owns the roll range [lower, upper), weighted by the chip tier.
            for (int event = 0; event < 5 && BotStrategy.getValue(7, stats) == 6; event++) {
                int lower = upper;
                int chips = BotStrategy.getValue(0, stats);
                int tier = -1;
                if (chips >= 750 && chips < 5000) {
                    tier = 0;
                } else if (chips >= 5000 && chips < 25000) {
                    tier = 1;
                } else if (chips >= 25000 && chips < 100000) {
                    tier = 2;
                } else if (chips >= 100000 && chips < 350000) {
                    tier = 3;
                } else if (chips >= 350000) {
                    tier = 4;
                }
                int weight = 0;
                if (tier != -1) {
                    Entity table = openData(917532);
                    weight = BotStrategy.getInt(55 + event * 5 + tier, (Entity) table.slots[1]);
                    BotStrategy.release(table);
                }
                upper += weight;
                if (roll >= lower && roll < upper) {
                    BotStrategy.setValue(7, event, stats);
                }
            }
        }
    }

    public static short cellValue(int row, int field, short[] cells) {
        return cells[(row << 3) + field];
    }

    public static short getLocaleId(Text buf) {
        short locale = 1;

        // Short strings have no region suffix.
        if (BotStrategy.zeroTerminatedLength(buf.chars) >= 2) {
            // Remove the first space, underscore and hyphen before comparing.
            Commands.trimSpaces(buf);
            byte[] seps = {0x20, 0x5F, 0x2D}; // ' ', '_', '-'
            for (int s = 0; s < 3; s++) {
                short sep = (short) seps[s];
                int idx = -1;
                for (int j = 0, end = BotStrategy.zeroTerminatedLength(buf.chars); j < end; j++) {
                    if (buf.chars[j] == sep) {
                        idx = j;
                        break;
                    }
                }
                if (idx != -1) {
                    Commands.removeChars(idx, 1, buf);
                }
            }

            if (BotStrategy.sameText(BotStrategy.fromString("menu"), buf)) {
                locale = 2;
            } else if (BotStrategy.sameText(BotStrategy.fromString("deat"), buf)) {
                locale = 4106;
            } else if (BotStrategy.sameText(BotStrategy.fromString("dede"), buf)) {
                locale = 8202;
            } else if (BotStrategy.sameText(BotStrategy.fromString("enau"), buf)) {
                locale = 4108;
            } else if (BotStrategy.sameText(BotStrategy.fromString("enca"), buf)) {
                locale = 8204;
            } else if (BotStrategy.sameText(BotStrategy.fromString("engb"), buf)) {
                locale = 12300;
            } else if (BotStrategy.sameText(BotStrategy.fromString("enus"), buf)) {
                locale = 16396;
            } else if (BotStrategy.sameText(BotStrategy.fromString("esco"), buf)) {
                locale = 4109;
            } else if (BotStrategy.sameText(BotStrategy.fromString("eses"), buf)) {
                locale = 8205;
            } else if (BotStrategy.sameText(BotStrategy.fromString("ptbr"), buf)) {
                locale = 4126;
            } else if (BotStrategy.sameText(BotStrategy.fromString("ptpt"), buf)) {
                locale = 8222;
            } else {
                // Fall back to the 2-letter language code.
                ActionUtil.copyTo(BotStrategy.slice(0, 2, buf), buf);
                if (BotStrategy.sameText(BotStrategy.fromString("de"), buf)) {
                    locale = 10;
                } else if (BotStrategy.sameText(BotStrategy.fromString("en"), buf)) {
                    locale = 12;
                } else if (BotStrategy.sameText(BotStrategy.fromString("es"), buf)) {
                    locale = 13;
                } else if (BotStrategy.sameText(BotStrategy.fromString("fr"), buf)) {
                    locale = 15;
                } else if (BotStrategy.sameText(BotStrategy.fromString("it"), buf)) {
                    locale = 20;
                } else if (BotStrategy.sameText(BotStrategy.fromString("pt"), buf)) {
                    locale = 30;
                }
            }
        }

        return locale;
    }

    public static void fileCards(byte[] cards, int len, Entity evaluator) {
        // Mark all supplied cards in the registration bitfields.
        for (byte k = 0; k < (byte) len; k++) {
            byte cardVal = cards[k];
            int rankIdx = cardVal & 0xF;
            BotStrategy.appendByte(cardVal, ((ByteBuffer[]) evaluator.slots[4])[rankIdx + 1]);
            if (rankIdx == 12) {
                BotStrategy.appendByte(cardVal, ((ByteBuffer[]) evaluator.slots[4])[0]);
            }
        }

        // Walk ranks from high to low and record the ranks that have entries.
        for (byte k = 13; k >= 0; k--) {
            // This is the number of cards in bucket k, not a suit. A count of 1..4 selects
            // slots[5] entry 0..3.
            byte suitFlags = (byte) ((ByteBuffer[]) evaluator.slots[4])[k].size;
            if (suitFlags > 0) {
                ((byte[]) evaluator.slots[2])[BotStrategy.getValue(0, evaluator)] = k;
                BotStrategy.setValue(0, BotStrategy.getValue(0, evaluator) + 1, evaluator);
                if (k > 0) {
                    BotStrategy.appendByte(k, ((ByteBuffer[]) evaluator.slots[5])[suitFlags - 1]);
                    for (short m = 0; m < suitFlags; m++) {
                        byte cardVal = ((ByteBuffer[]) evaluator.slots[4])[k].bytes[m];
                        BotStrategy.appendByte(cardVal, ((ByteBuffer[]) evaluator.slots[6])[(cardVal & 0x30) >> 4]);
                    }
                }
            }
        }
    }

    public static void skipUntilType(int pattern, Entity stack) {
        do {
            ActionUtil.closeTopView(stack);
        } while (ActionUtil.findTopView(stack) != null
                && getScreenId(ActionUtil.findTopView(stack)) != pattern);
    }

    public static int matchAt(Text text, int pos, int charVal, Entity header) {
        return BotStrategy.measureText(text, pos, charVal, true, header);
    }

    public static void drawTile(int cellIdx, Entity node, short destX, short destY, short regW, short regH,
                                boolean hFlip, boolean vFlip, boolean repX, boolean repY,
                                Entity atlas) {
        // Horizontal flip sets 0x20000, vertical flip sets 0x10000, and both together give
        // 0x30000. isFlippedY reads these same bits.
        int flagBits;
        if (hFlip) {
            flagBits = vFlip ? 0x30000 : 0x20000;
        } else {
            flagBits = vFlip ? 0x10000 : 0;
        }
        int result = withFlags(0xFF | flagBits, repX, repY);
        short[] grid = (short[]) atlas.slots[1];
        // Compute effective destination, accounting for flip offsets if applicable.
        short channelX = hFlip
                ? (short) (destX + cellValue(cellIdx, 6, grid)
                    - cellValue(cellIdx, 4, grid)
                    - cellValue(cellIdx, 2, grid))
                : (short) (destX + cellValue(cellIdx, 4, grid));
        short channelY = vFlip
            ? (short) (destY + cellValue(cellIdx, 7, grid)
                    - cellValue(cellIdx, 5, grid)
                    - cellValue(cellIdx, 3, grid))
            : (short) (destY + cellValue(cellIdx, 5, grid));
        // Draw region with or without repetition.
        if (!repX && !repY) {
            BotStrategy.drawSprite(
                    (Entity) atlas.slots[0], channelX, channelY,
                    cellValue(cellIdx, 0, grid), cellValue(cellIdx, 1, grid),
                    cellValue(cellIdx, 2, grid), cellValue(cellIdx, 3, grid),
                    result,
                    node
            );
            return;
        }
        drawTiledRegion(
                (Entity) atlas.slots[0],
                cellValue(cellIdx, 6, grid),
                cellValue(cellIdx, 7, grid),
                (short) (channelX - destX),
                (short) (channelY - destY),
                cellValue(cellIdx, 0, grid),
                cellValue(cellIdx, 1, grid),
                cellValue(cellIdx, 2, grid),
                cellValue(cellIdx, 3, grid),
                destX, destY, regW, regH,
                result,
                node
        );
    }

    public static void setLabelText(Text buf, Entity node) {
        if (node.mode != 180) {
            node.slots[5] = buf;
            Commands.setInt(0, BotStrategy.zeroTerminatedLength(((Text) node.slots[5]).chars), node);
            layoutLines(node);
            short pct;
            if (0 >= getShortAt(2, node) && getShortAt(2, node) > 0) {
                pct = (short) (getShortAt(2, node) - 1);
            } else {
                pct = 0;
            }
            ActionUtil.setShortAt(1, pct, node);
            if (Commands.isShown(node)) {
                ActionUtil.markDirty(true, getActiveGame());
            }
            return;
        }
        setLabelText(buf, getNthChild(0, (Entity) node.slots[0]));
    }

    public static int clampAligned(int value, int min, int max, int unit) {
        int i = value / unit * unit;
        if (i > max) {
            i = max;
        }
        if (i < min) {
            i = min;
        }
        return i;
    }

    /**
     * This walks at most countSeated seats from the starting one and returns null if none is both
     * collected and free of status 3 and 5.
     */
    private static Entity findLastActive(Entity node) {
        // Start from the current betting position, or the next seat if none.
        Entity seat = BotStrategy.getContent(node);
        if (seat == null) {
            seat = Commands.pickSeat((Entity) node.slots[4], (Entity) node.slots[8]);
        }
        Vector vector = new Vector(0, 32);
        Entity seats = (Entity) node.slots[8];
        BotStrategy.collectContenders(vector, BotStrategy.getValue(3, (Entity) node.slots[8]) - 1, seats);
        int found = 0;
        int steps = countSeated((Entity) node.slots[8]);
        // Walk the seats until one is collected and has neither status 3 nor 5.
        for (int m = 0; m < steps; m++) {
            if (vector.indexOf(seat) >= 0
                    && ActionUtil.getStatus(seat) != 3
                    && ActionUtil.getStatus(seat) != 5) {
                found = 1;
                break;
            }
            seat = Commands.pickSeat(seat, (Entity) node.slots[8]);
        }
        if (found == 0) {
            seat = null;
        }
        vector.removeAllElements();
        return seat;
    }

    public static short diffScaled(byte mode, short first, short second) {
        int i = 0;
        if (mode != 0) {
            i = (short) (first - second);
            if (mode == 1) {
                i >>= 1;
            }
        }
        return (short) i;
    }

    public static void showSectionItems(byte phase, Entity state) {
        releaseArray((Entity[]) state.slots[18], BotStrategy.getValue(10, state));
        state.slots[18] = null;
        if (phase == 0) {
            BotStrategy.setValue(10, 6, state);
            ActionUtil.setupRange(6, 7, 0, (Entity) state.slots[6], (Entity) state.slots[17], true, state);
        } else if (phase == 1) {
            BotStrategy.setValue(10, 7, state);
            ActionUtil.setupRange(7, 13, 6, (Entity) state.slots[6], (Entity) state.slots[17], true, state);
        } else if (phase == 2) {
            BotStrategy.setValue(10, 5, state);
            ActionUtil.setupRange(5, 20, 13, (Entity) state.slots[6], (Entity) state.slots[17], true, state);
        } else if (phase == 3) {
            BotStrategy.setValue(10, 2, state);
            ActionUtil.setupRange(2, 25, 18, (Entity) state.slots[6], (Entity) state.slots[17], true, state);
        }
        layoutItems((Entity) state.slots[17]);
    }

    public static Entity getFrom(int index, Entity[] list) {
        return getChild(index, list[0]);
    }

    /**
     * Each kind is queued at most once per current node. Its flag is set even when the game
     * flag blocks the enqueue, so a later call cannot retry it. This returns true only when a node
     * was enqueued.
     */
    public static boolean queueAction(byte kind, Entity owner, int value, Entity current) {
        boolean queued = false;
        if (!((boolean[]) current.slots[0])[kind]) {
            ((boolean[]) current.slots[0])[kind] = true;
            if (((Entity) ((Entity) getActiveGame().slots[12]).slots[16]).count != 0) {
                // Byte 2 always queues the fixed variant, and value is ignored.
                if (kind == 2) {
                    Commands.enqueue(new Entity(owner,
                            (Entity) owner.slots[10],
                            (Entity) owner.slots[9],
                            (byte) 1,
                            23), false, owner);
                } else {
                    Commands.enqueue(new Entity(owner,
                            (Entity) owner.slots[10],
                            (Entity) owner.slots[9],
                            kind,
                            value,
                            125), false, owner);
                }
                queued = true;
            }
        }
        return queued;
    }

    public static void setName(Text buf, Entity node) {
        node.slots[3] = buf;
    }

    public static void resetRound(Entity node) {
        ActionUtil.resetRound(node);
        Entity seats = (Entity) node.slots[8];
        for (int i = 0; i < BotStrategy.getValue(2, seats); i++) {
            if (((Entity[]) seats.slots[1])[i] == null) {
                BotStrategy.placeEntity((byte) i, 0, new Entity(-1, -1, 56), true, seats);
                BotStrategy.setMode((byte) 0, ((Entity[]) seats.slots[1])[i]);
            }
        }
        node.level = 0;
        node.limit = 0;
        Commands.resetSeats((Entity) node.slots[8]);
        // The first seat index is drawn between 0 and countSeated - 1.
        Entity first = ActionUtil.seatAt((byte) Commands.randomBetween((short) 0,
                        (short) (countSeated((Entity) node.slots[8]) - 1)),
                (Entity) node.slots[8]);
        node.slots[4] = first;
        resetCurrent((Entity) node.slots[8]);
    }

    public static int getMaxSeats() {
        return 4;
    }

    public static void showPanel(byte seat, boolean active, int avatarMode, boolean isCurrentTurn, Entity view) {
        Text name = null;
        Entity avatar = (Entity) view.slots[1];
        if (active) {
            if (avatarMode < 0) {
                name = (Text) view.slots[3];
            }
            if (isCurrentTurn) {
                avatar = (Entity) view.slots[2];
            }
        }
        Entity panelRoot = ((Entity[]) view.slots[4])[seat];
        if (active) {
            if (name != null) {
                setLabelText(name, (Entity) panelRoot.slots[13]);
            } else {
                ActionUtil.showAmount(avatarMode, panelRoot);
            }
            ActionUtil.setShortAt(6, (short) 1, panelRoot);
            ActionUtil.setFont(avatar, (Entity) panelRoot.slots[13]);
            BotStrategy.setLooping(true, (Entity) panelRoot.slots[15]);
            return;
        }
        ActionUtil.setShortAt(6, (short) 0, panelRoot);
        BotStrategy.setLooping(false, (Entity) panelRoot.slots[15]);
    }

    public static void clearTarget(Entity node) {
        node.slots[0] = null;
    }

    private static Text[] splitWords(Entity tokenizer, int numWords, Entity header) {
        Text[] words = null;
        if (numWords > 0) {
            words = new Text[numWords];
            int i = 0;
            while (true) {
                boolean done = false;
                Text text = (Text) tokenizer.slots[2];
                int j = BotStrategy.getValue(0, tokenizer);
                int textLen = BotStrategy.zeroTerminatedLength(text.chars);
                int spaceLen = BotStrategy.zeroTerminatedLength(((Text) tokenizer.slots[1]).chars);
                boolean wasSpace = true;
                for (; j < textLen && !done; j += spaceLen) {
                    if (BotStrategy.matchesText(text.chars, j, spaceLen, tokenizer)) {
                        if (wasSpace) {
                            wasSpace = tokenizer.count == 0;
                        } else {
                            done = true;
                        }
                    } else {
                        done = true;
                    }
                }
                if (!done) {
                    return words;
                }
                int k = i;
                Text word = new Text(BotStrategy.nextToken(tokenizer));
                i++;
                words[k] = new Text(word);
            }
        }
        return words;
    }

    public static Entity getPanelList(Entity node) {
        return (Entity) node.slots[24];
    }

    public static int rankHoleCards(byte[] hole, Entity evaluator) {
        // Replay the two hole cards into the joint registration bitfields.
        fileCards(hole, 2, evaluator);
        int ranking = evaluateHand(evaluator);
        // Reset the reconstruction arrays.
        BotStrategy.setValue(0, 0, evaluator);
        BotStrategy.setValue(1, 0, evaluator);
        // Reset per-state buffers.
        for (int k = 0; k < 4; k++) {
            ((ByteBuffer[]) evaluator.slots[5])[k].size = 0;
            ((ByteBuffer[]) evaluator.slots[6])[k].size = 0;
        }
        // Remove each hole card from the appropriate bitfields.
        for (int i = 0; i < 2; i++) {
            byte cardVal = hole[i];
            int rank = cardVal & 0xF;
            ByteBuffer bucket = ((ByteBuffer[]) evaluator.slots[4])[rank + 1];
            int pos = Commands.findByteIn(cardVal, bucket);
            if (pos >= 0) {
                Commands.removeAt(pos, bucket);
            }
            if (rank == 12) {
                ByteBuffer aceBucket = ((ByteBuffer[]) evaluator.slots[4])[0];
                int acePos = Commands.findByteIn(cardVal, aceBucket);
                if (acePos >= 0) {
                    Commands.removeAt(acePos, aceBucket);
                }
            }
        }
        return ranking;
    }

    private static void distributePot(Vector gainers, int fee, Entity node) {
        int pot = ActionUtil.potAmount(fee, node);
        int perPlayer = pot / gainers.size();
        // Compute remainder -- this will be at most (gainers.size() - 1).
        int remainder = pot - perPlayer * gainers.size();
        // Award each gainer their equal share plus any remainder chips.
        for (int slot = 0; slot < gainers.size(); slot++) {
            int bonus = 0;
            if (remainder > 0) {
                bonus = 1;
                --remainder;
            }
            BotStrategy.addChips(perPlayer + bonus, (Entity) gainers.elementAt(slot));
            Entity winner = (Entity) gainers.elementAt(slot);
            BotStrategy.setValue(5, BotStrategy.getValue(5, winner) + (perPlayer + bonus), winner);
        }
        BotStrategy.setValue(3, BotStrategy.getValue(3, node) - 1, node);
        BotStrategy.setValue(0, BotStrategy.getValue(0, node) - 1, node);
    }

    public static ByteBuffer[] createEntries(int count) {
        ByteBuffer[] entries = new ByteBuffer[count];
        for (int i = 0; i < count; i++) {
            entries[i] = new ByteBuffer();
        }
        return entries;
    }

    public static int getFlagBits(int mask, int a, int shift) {
        // Logical (unsigned) right shift.
        return (mask & a) >>> shift;
    }

    private static int countWordSpans(Entity root) {
        int wordSpans = 0;
        int textLen = BotStrategy.zeroTerminatedLength(((Text) root.slots[2]).chars);
        int spaceLen = BotStrategy.zeroTerminatedLength(((Text) root.slots[1]).chars);

        Text textWrapper = (Text) root.slots[2];
        int inMatch = 0;

        for (int i = 1; i < textLen + 1; i++) {
            int pos = BotStrategy.getValue(0, root) + i;
            if (textWrapper.chars[pos] == 0 && inMatch == 0) {
                ++wordSpans;
                break;
            }

            if (BotStrategy.matchesText(textWrapper.chars, BotStrategy.getValue(0, root) + i, spaceLen, root)) {
                // A new span starts unless it continues the previous match.
                if (inMatch == 0 || root.count != 0) {
                    ++wordSpans;
                }
                inMatch = 1;
                i += spaceLen - 1;
            } else {
                inMatch = 0;
            }
        }

        return wordSpans;
    }

    public static void initBuffers(Entity player) {
        player.slots[1] = null;
        player.slots[2] = null;
        player.slots[5] = null;
        player.limit = -1;
        player.slots[1] = new byte[2];
        player.slots[2] = new byte[2];
        BotStrategy.fillWithFF((byte[]) player.slots[2], 2);
        BotStrategy.fillWithFF((byte[]) player.slots[1], 2);
        player.slots[5] = new Slot[4];
        for (int k = 0; k < ((Slot[]) player.slots[5]).length; k++) {
            ((Slot[]) player.slots[5])[k] = null;
        }
        for (int k = 0; k < 4; k++) {
            ((Slot[]) player.slots[5])[k] = new Slot();
        }
    }

    public static Entity getActiveGame() {
        return (Entity) rootState.slots[2];
    }

    private static void showChips(Entity player, Entity panel) {
        switch (panel.mode) {
            case 85:
                break;
            case 164:
                setLabelText(new Text(), (Entity) panel.slots[14]);
                setLabelText(new Text(), (Entity) panel.slots[9]);
                setLabelText(new Text(BotStrategy.getValue(2, player)), (Entity) panel.slots[13]);
                break;
            default:
                setLabelText(new Text(BotStrategy.getValue(2, player)), (Entity) panel.slots[9]);
                break;
        }
    }

    public static boolean hasMoreAt(int level, Entity record) {
        return BotStrategy.getValue(0, record) >= BotStrategy.scoreForLevel(level, 1);
    }

    public static boolean isFlagSet(Entity panel) {
        return getShortAt(6, panel) != 0;
    }

    private static void visitTree(Entity river, Entity flop, Entity turn, Entity node) {
        if (node.mode != 57) {
            Commands.setLinks(river, flop, turn, (Entity) node.slots[5]);
            Commands.setLinks(river, flop, turn, (Entity) node.slots[6]);
            return;
        }
        for (int i = 0; i < BotStrategy.getValue(0, node); i++) {
            visitTree(river, flop, turn, ((Entity[]) node.slots[4])[i]);
        }
    }

    public static void setState(int value, Entity panel) {
        BotStrategy.setValue(6, value, panel);
    }

    /**
     * Modes 66, 147, 37, 166 and 90 are handled as leaves, with no recursion and no mapping. All
     * other nodes visit their child chain (slots[4], then each slots[0]) before their own
     * mapping.
     */
    public static void notifyChange(boolean force, Entity root) {
        switch (root.mode) {
            case 66:
            case 147:
            case 37:
            case 166:
            case 90:
                if (!force) {
                    Entity state = getActiveGame();
                    if ((Entity) state.slots[6] == root) {
                        ActionUtil.clearFocus(state);
                    }
                }
                break;
            default:
                for (Entity child = (Entity) root.slots[4]; child != null; child = (Entity) child.slots[0]) {
                    notifyChange(force, child);
                }
                if (!force) {
                    Entity state = getActiveGame();
                    if ((Entity) state.slots[6] == root) {
                        ActionUtil.clearFocus(state);
                    }
                }
                BotStrategy.dispatchAll(root, -122, force ? 1 : 0, root);
        }
    }

    public static void setMode(int value, Entity game) {
        setIntAt(2, value, game);
    }

    public static int readFully(byte[] b, int offset, int len, Entity stream) {
        int remaining = len;
        int endOffset = offset + len;
        do {
            int available = BotStrategy.getValue(4, stream) - BotStrategy.getValue(2, stream);
            if (available <= 0) {
                // Current chunk is used up: move on to the next one.
                closeStream(stream);
                BotStrategy.setValue(0, BotStrategy.getValue(0, stream) + 1, stream);
                BotStrategy.openResource(BotStrategy.getValue(0, stream), stream);
                available = BotStrategy.getValue(4, stream);
            }
            int n = available;
            if (remaining < available) {
                n = remaining;
            }
            readChunk: {
                try {
                    int bytesRead = 0;
                    do {
                        bytesRead += ((InputStream) stream.slots[3]).read(b, endOffset - remaining + bytesRead, n - bytesRead);
                        if (bytesRead == n) {
                            break readChunk;
                        }
                    } while (bytesRead >= 0);
                    throw new IOException();
                } catch (Exception e) {
                    // A failed read still counts the chunk as consumed.
                }
            }
            BotStrategy.setValue(2, BotStrategy.getValue(2, stream) + n, stream);
            remaining -= n;
        } while (remaining > 0);
        return len;
    }

    public static void setChips(int phase, Entity player) {
        if (player.mode != 27) {
            BotStrategy.setValue(2, phase, player);
            return;
        }
        BotStrategy.setValue(2, phase, player);
        Entity game = getActiveGame();
        if (!ActionUtil.isLocked((Entity) ((Entity) game.slots[12]).slots[8])) {
            BotStrategy.setValue(3, phase, (Entity) ((Entity) game.slots[12]).slots[1]);
        }
    }

    public static boolean isFlippedY(int flags) {
        int i = flags & 0x70000;
        if (i != 196608 && i != 65536) {
            return false;
        }
        return true;
    }

    public static void copySeatState(Entity src, Entity dst) {
        Commands.copyBase(src, dst);
        ActionUtil.setShortAt(0, BotStrategy.readPackedShort(src), dst);
        ActionUtil.setShortAt(1, BotStrategy.readPackedShort(src), dst);
        dst.stage = (short) (BotStrategy.isPortrait(src) ? 1 : 0);
        dst.owner = BotStrategy.readPackedShort(src);

        short height = BotStrategy.readPackedShort(src);
        for (int i = 0; i < height; i++) {
            ActionUtil.addChild(dst, (Entity) BotStrategy.readValue((byte) 67, true, false, src));
        }
    }

    public static void runTurn(Entity root) {
        byte target = (byte) root.limit;
        BotStrategy.setRoundPosition((byte) 0, root);

        // Process turns until the round position comes back to where it was.
        while (target != (byte) root.limit) {
            processTurn(root);
            ActionUtil.advance(root);
        }

        if ((byte) root.limit == 0) {
            Entity seats = (Entity) ((Entity) root.slots[1]).slots[3];
            byte startIndex = (byte) seats.index;
            Commands.setIndex((byte) -1, seats);
            seats.level = 1;
            seats.limit = 1;
            while (startIndex != (byte) seats.index) {
                revealStep(seats);
            }
            seats.level = 0;
        }
        root.level = 0;
    }

    public static int getGameType(Entity node) {
        return BotStrategy.getValue(1, node);
    }

    public static void setActive(boolean active, Entity node) {
        // Only mode 148 stores the state itself. Other nodes forward it to slots[0], and only
        // when that node's short 2 is non-zero.
        if (node.mode != 148) {
            // Forward the active state to the first child.
            if (node.slots[0] != null && getShortAt(2, (Entity) node.slots[0]) != 0) {
                setEnabledState(active, (Entity) node.slots[0]);
            }
            return;
        }

        ActionUtil.setShortAt(3, (short) (active ? 1 : 0), node);

        if (getShortAt(5, node) != 0) {
            if (active) {
                setIntAt(0, -350, node);
                ActionUtil.startIndicator(node);
                return;
            }
            Commands.detach(node);
        }
    }

    public static short widthOf(Entity node) {
        return node.phase;
    }

    public static void setPosition(short index, short turn, Entity node) {
        if (node.mode != 81) {
            if (Commands.isShown(node)) {
                ActionUtil.markDirty(true, getActiveGame());
            }
            node.index = index;
            node.turn = turn;
            ActionUtil.refresh(node);
            if (Commands.isShown(node)) {
                ActionUtil.markDirty(true, getActiveGame());
            }
            return;
        }
        setPosition(index, turn, (Entity) Commands.findChild(0, (Entity) ((Entity) node.slots[0]).slots[1]));
    }

    public static int getStage(Entity settings) {
        return BotStrategy.getValue(7, settings);
    }

    private static void showLocalChips(Entity node) {
        Entity view = getPanelList((Entity) node.slots[0]);
        Entity pot = (Entity) ((Entity) node.slots[1]).slots[19];
        Entity panel = ((Entity[]) view.slots[4])[BotStrategy.getPlayerSeat()];
        int bet = BotStrategy.getValue(2, ActionUtil.getLocalPlayer(pot));
        Entity label = (Entity) panel.slots[9];
        setLabelText(new Text(bet), label);
    }

    public static short getStatus(Entity header) {
        return header.count;
    }

    /**
     * The player is stored before realize so that the catch can close one that was created but
     * failed later. Any Throwable leaves slots[2] null, and the result reports whether a player
     * exists.
     */
    public static boolean createPlayer(Entity node) {
        try {
            synchronized (ActionUtil.getAudio()) {
                Player player = Manager.createPlayer(
                        new ByteArrayInputStream(Commands.getBytes((Entity) node.slots[0])),
                        (String) node.slots[1]);
                node.slots[2] = player;
                ((Player) node.slots[2]).realize();
            }
        } catch (Throwable e) {
            if ((Player) node.slots[2] != null) {
                ((Player) node.slots[2]).close();
            }
            node.slots[2] = null;
        }
        if ((Player) node.slots[2] != null) {
            return true;
        }
        return false;
    }

    // Returns the last shown seat that matches the table's reference entity, else the last seat.
    public static Entity findLastShownItem(Entity table) {
        Entity[] seats = (Entity[]) table.slots[6];
        for (int i = getIntAt(1, table) - 1; i >= 0; i--) {
            if (Commands.isShown(seats[i]) && isAncestor((Entity) seats[i].slots[1], (Entity) table.slots[9])) {
                return seats[i];
            }
        }
        Entity[] fallbackSeats = (Entity[]) table.slots[6];
        int index;
        if (getIntAt(1, table) > 0) {
            index = getIntAt(1, table) - 1;
        } else {
            index = 0;
        }
        return fallbackSeats[index];
    }

    public static void releaseResources(Entity state) {

        Entity child10 = (Entity) state.slots[14];
        if (child10 != null) {
            BotStrategy.release(child10);
            state.slots[14] = null;
        }

        Entity child11 = (Entity) state.slots[15];
        if (child11 != null) {
            BotStrategy.release(child11);
        }

        Commands.detach(getCachedObject());
        releaseScreenParts(state);
    }

    public static short readShort(Entity e) {
        byte hi = ActionUtil.readByte(e);
        byte lo = ActionUtil.readByte(e);
        return (short) ((hi << 8) | (lo & 0xFF));
    }

    private static void growBuffer(Entity state, int minLength) {
        // Target size: the current capacity, raised to at least three times minLength
        int newCapacity = Commands.capacity(state);
        int tripled = minLength * 3;
        if (newCapacity <= tripled) {
            newCapacity = tripled;
        }
        int newSize = newCapacity;
        int allocLength = newCapacity;
        int current = Commands.capacity(state);
        if (current < newCapacity) {
            // Grow by at least the configured increment
            if (newCapacity - current < BotStrategy.getValue(0, state)) {
                allocLength = current + BotStrategy.getValue(0, state);
            }
            int[] newData = new int[allocLength];
            for (int i = 0; i < BotStrategy.getValue(1, state); i++) {
                newData[i] = ((int[]) state.slots[1])[i];
            }
            state.slots[1] = newData;
        }
        BotStrategy.setValue(1, newSize, state);
    }

    public static void setIntAt(int index, int value, Entity state) {
        ((int[]) state.slots[5])[index] = value;
    }

    public static Entity openData(int option) {
        return ActionUtil.openResource(option, getCachedObject(), 0,
                (Entity) ((Entity) getActiveGame().slots[12]).slots[6]);
    }

    public static boolean isLimited(Entity e) {
        if (e.mode != 183) {
            synchronized (ActionUtil.getAudio()) {
                return e.limit != 0;
            }
        }
        return !(e.level == 0) || !(BotStrategy.getValue(1, e) == 0);
    }

    public static void resetState(Entity e){
        switch (e.mode){
            case 58:
                resetAll(e);
                break;
            case 126:
                resetAll(e);
                BotStrategy.fillWithFF((byte[]) e.slots[4], 5);
                BotStrategy.setValue(4, 0, e);
                break;
            case 145:
                BotStrategy.resetState(e);
                break;

            default:
                BotStrategy.resetState(e);
                e.stage = (byte) 0;
                e.phase = (byte) 0;
                e.index = 0;
                e.owner = (byte) 0;
                ((short[]) e.slots[6])[0] = 0;
        }
    }

    public static short getShortAt(int i, Entity e) {
        return ((short[]) e.slots[2])[i];
    }

    // A view's scroll offset (shorts 0 and 1). Leaves have no scroll: a colour fill (mode 66)
    // keeps its colour there, a tile (90) and an image (147) their flags, and a 37 has no shorts.
    public static short getScroll(int i, Entity view) {
        return isLeaf(view) ? 0 : getShortAt(i, view);
    }

    // The leaves that ActionUtil.paint draws itself (fill, image, tile, label and 37) hold no
    // children.
    public static boolean isLeaf(Entity view) {
        switch (view.mode) {
            case 37:
            case 66:
            case 90:
            case 147:
            case 166:
                return true;
            default:
                return false;
        }
    }

    public static void closeTable(Entity e) {
        switch ((byte) e.limit) {
            case 1:
                setVisible(false,
                        (Entity) ((Entity) getActiveGame().slots[12]).slots[9]);
                BotStrategy.release(e);
                break;
            case 0:
                break;
            default:
                BotStrategy.setMode((byte) 6, e);
                setVisible(false, (Entity) e.slots[4]);
        }
        BotStrategy.release((Entity) e.slots[1]);
    }

    public static void processEvent(Entity e) {
        switch (e.mode) {
            case 118:
                resetBets(e);
                break;
            case 144:
                if (((byte) e.level == 9) || ((byte) e.level == 8)
                        || ((byte) e.level == 11) || ((byte) e.level == 10)) {
                    showDialog(false, e);
                    disposeChildren(e);
                }
                resetBets(e);
                break;
            case 168:
                resetBets(e);
                break;
            case 48:
                Commands.resetInput(e);
                Commands.invalidate(e);
                break;
            default:
                Commands.invalidate(e);
        }
    }

    public static int getIntAt(int i, Entity e) {
        return ((int[]) e.slots[5])[i];
    }

    public static short translateChar(short ch, boolean firstSoftKey, Entity e) {
        switch (ch & 0xFFFF) {
            case 160, 30 -> {
                return 32;
            }
            case 10, 13, 31, 29, 255 -> {
                return 0;
            }
            case 173 -> {
                return firstSoftKey ? (short) 45 : 0; // '-'
            }
        }
        return ch;
    }

    public static void setFlagByte(byte phase, Entity e) {
        if (e.phase == 0) {
            e.stage = phase;

            Entity game = getActiveGame();
            Entity seatTable = (Entity) game.slots[12];
            Entity tableApplet = (Entity) seatTable.slots[7];

            tableApplet.count = (byte) e.stage;
        }
    }

    public static int writeBytes(byte[] src, int length, Entity dest) {
        System.arraycopy(src, 0, (byte[]) dest.slots[1], BotStrategy.getValue(1, dest), length);
        BotStrategy.setValue(1, BotStrategy.getValue(1, dest) + length, dest);

        if (BotStrategy.getValue(1, dest) > BotStrategy.getValue(2, dest)) {
            BotStrategy.setValue(2, BotStrategy.getValue(1, dest), dest);
            BotStrategy.setValue(3, BotStrategy.getValue(1, dest), dest);
        }
        return length;
    }

    private static Text trimSpaces(Text str) {
        Text tmp = new Text(str);
        while (BotStrategy.zeroTerminatedLength(tmp.chars) > 0 && tmp.chars[0] == 32) {
            Commands.removeChars(0, 1, tmp);
        }

        while (true) {
            int i = BotStrategy.zeroTerminatedLength(tmp.chars) - 1;
            if (i < 0 || (tmp.chars[i] != 32)) {
                break;
            }
            Commands.removeChars(i, 1, tmp);
        }
        return tmp;
    }

    private static void resetAll(Entity e) {
        BotStrategy.setValue(0, 0, e);
        clearGrid(e);
        for (int i = 0; i < BotStrategy.getValue(2, e); i++) {
            ((int[]) e.slots[2])[i] = 0;
        }
        for (int i = 0; i < BotStrategy.getValue(2, e); i++) {
            Entity sub = ((Entity[]) e.slots[1])[i];
            resetState(sub);
        }
    }
    public static ByteBuffer copyByteBuffer(ByteBuffer src, ByteBuffer dest) {
        dest.size = 0;
        dest.increment = src.increment;
        dest.bytes = null;
        if ((src.bytes == null ? 0 : src.bytes.length) > 0) {
            dest.bytes = new byte[(src.bytes == null ? 0 : src.bytes.length)];
        }
        for (int i = 0; i < src.size; i++) {
            dest.bytes[i] = src.bytes[i];
            dest.size++;
        }

        return dest;
    }

    public static void setFrame(Entity source, short x, short y, short width, short height, short srcX, short srcY,
                                short srcWidth, short srcHeight, Entity target) {
        drawTiledRegion(source, width, height, (short) 0, (short) 0, x, y, width, height, srcX, srcY, srcWidth,
                srcHeight, 255, target);
    }

    private static void syncPlayers(Entity e) {
        Entity statusComplex = (Entity) ((Entity) getActiveGame().slots[12]).slots[8];
        if (!ActionUtil.isReady(statusComplex)) {
            BotStrategy.setValue(3, 5, statusComplex);
            BotStrategy.setValue(1, 5, statusComplex);
        }
    }

    public static void setSource(Entity source, Entity target) {
        target.slots[3] = source;
        if (target.slots[3] != null && getShortAt(0, target) == 0 && getShortAt(1, target) == 0) {
            setSize(BotStrategy.getLevel((Entity) target.slots[3]), getImageHeight((Entity) target.slots[3]), target);
        }
    }

    public static void showDialog(boolean show, Entity e) {
        Entity dialog = openData(1474605);
        Entity content = (Entity) Commands.getItem(172, (Entity) dialog.slots[1]);
        if (show) {
            setSource((Entity) content.slots[1], e);
            Commands.activate(content);
        }
        setVisible(show, content);
        BotStrategy.release(dialog);
    }

    public static int getSelectedIndex(Entity e) {
        Entity settings = (Entity) ((Entity) getActiveGame().slots[12]).slots[1];
        int index;
        if ((index = BotStrategy.getValue(8, settings)) == -1) {
            index = BotStrategy.getValue(0, settings);
        }
        return index;
    }

    public static boolean hasEnoughForNextLevel(Entity e) {
        int level = BotStrategy.getValue(8, e);
        if (level == BotStrategy.getLevel((Entity) e.slots[17])
                && BotStrategy.getValue(0, (Entity) e.slots[17]) >= BotStrategy.scoreForLevel(level, 2)) {
            return true;
        }
        return false;
    }

    public static int filterSeat(byte seat, Entity e) {
        byte result = seat;
        if (seat != -1
                && BotStrategy.getValue(1, (Entity) ((Entity) getActiveGame().slots[12]).slots[8]) == 0
                && seat != BotStrategy.getPlayerSeat()) {
            result = 0;
        }
        return result;
    }

    public static void disposeChildren(Entity e) {
        if (e.slots[11] != null) {
            Entity label = (Entity) e.slots[11];
            setLabelText(new Text(), label);
            e.slots[11] = null;
        }
        if (e.slots[12] != null) {
            setSource(null, (Entity) e.slots[12]);
            e.slots[12] = null;
        }
    }

    public static void releaseLinks(Entity e) {
        if (e.slots[15] != null) {
            setSource(null, getNthChild(0, getNthChild(3, (Entity) e.slots[15])));
        }
        if (e.slots[12] != null) {
            BotStrategy.release((Entity) e.slots[12]);
        }
    }

    public static void vibrate(int duration, Entity e) {
        if (e.mode != 150) {
            vibrate(duration, (Entity) e.slots[0]);
            return;
        }
        int millis = duration / 1;
        if (e.count != 0) {
            Display.getDisplay((texasholdemDeluxe) rootState.slots[9]).vibrate(millis);
            System.currentTimeMillis();
        }
    }

    public static void refreshStatus(Entity e) {
        BotStrategy.recordHandResult((Entity) ((Entity) getActiveGame().slots[12]).slots[17]);
        syncPlayers((Entity) e.slots[17]);
    }

    public static int getColumnCount(Entity e) {
        if (e.mode != 105) {
            return BotStrategy.getValue(2, e);
        }
        int count = 6;
        switch (getIntAt(2, (Entity) e.slots[19])) {
            case 0:
                count = 0;
                break;
            case 1:
                count = 2;
                break;
            case 2:
                count = 4;
                break;
            default:
                break;
        }
        return count;
    }

    public static void setRect(short mode, short turn, short phase, short limit, Entity e) {
        if (Commands.isShown(e)) {
            ActionUtil.markDirty(true, getActiveGame());
        }
        e.index = mode;
        e.turn = turn;
        e.phase = phase;
        e.limit = limit;

        ActionUtil.refresh(e);
        if (Commands.isShown(e)) {
            ActionUtil.markDirty(true, getActiveGame());
        }
    }

    public static short getLevelOf(Entity e) {
        if (e.mode != 1) {
            return e.level;
        }
        return getLevelOf((Entity) ((Entity) getActiveGame().slots[12]).slots[10]);
    }

    public static boolean isFinished(Entity e) {
        if (e.mode != 38) {
            boolean finished;
            if (ActionUtil.getType((Entity) e.slots[6]) == 4) {
                finished = isFinished((Entity) e.slots[6]);
            } else {
                finished = false;
            }
            return finished;
        }
        if ((byte) e.phase == 3) {
            return true;
        }
        return false;
    }

    public static void restart(int value, boolean flag, Entity e) {
        Commands.detach((Entity) e.slots[0]);
        ActionUtil.setTarget(null, (Entity) e.slots[0]);
        BotStrategy.applyMapping(value, flag, e);
    }

    public static int indexOfId(int id, Entity e) {
        for (int i = 0; i < 6; i++) {
            if (id == Commands.resolveId(getShortAt(7, Commands.getEntry(i, (Entity) e.slots[16])))) {
                return i;
            }
        }
        return 0;
    }

    public static boolean isAvailable(int id, Entity e) {
        boolean found = false;
        if (id == -1) {
            found = ActionUtil.matches(getShortAt(7, (Entity) getActiveGame().slots[6]), e);
        }
        if (!found && !ActionUtil.isAllowed(id)) {
            return false;
        }
        return true;
    }

    public static int getRowCount(Entity e) {
        short type = e.mode;
        if (type != 38) {
            if (type != 186) {
                return 3;
            }
            return getRowCount((Entity) e.slots[6]);
        }
        return 3;
    }

    public static Entity getCurrentTable() {
        return (Entity) ((Entity) ((Entity) getActiveGame().slots[12]).slots[5]).slots[2];
    }

    // Sums the offsets of this entity and all of its parents
    public static short getAbsoluteOffset(Entity e) {
        Entity parent = (Entity) e.slots[1];
        if (parent == null) {
            return e.turn;
        }
        return (short) (e.turn + getAbsoluteOffset(parent) - getShortAt(1, parent));
    }

    public static final int getWidth(Screen screen) {
        return ((Displayable) screen).getWidth();
    }

    private static void checkComplete(Entity e) {
        if (ActionUtil.getInt(1, e) == ActionUtil.getInt(2, e)) {
            e.count = 1;
            return;
        }
        BotStrategy.setStepDelay(1000, (Entity) e.slots[1]);
        e.index = 0;
    }

    public static int getLastIndex(Entity e) {
        short type = e.mode;
        if (type != 57) {
            if (type != 186) {
                return BotStrategy.getValue(2, e) - 1;
            }
            return getLastIndex((Entity) e.slots[19]);
        }
        return BotStrategy.getValue(0, e) - 1;
    }

    public static void setEnabledState(boolean isEnabled, Entity e) {
        if (getShortAt(2, e) != 0 && (isEnabled ? 1 : 0) != getShortAt(3, e)) {
            setActive(isEnabled, e);
            BotStrategy.dispatchAll(e, -125, isEnabled ? 1 : 0, e);
        } else {
            return;
        }
    }

    public static int findLevel(Entity e) {
        int i = Commands.maxLevel((Entity) e.slots[18]);
        while (i > 0 && BotStrategy.getValue(0, (Entity) e.slots[17]) < BotStrategy.scoreForLevel(i, 1)) {
            i--;
        }
        return i;
    }

    public static void notifyChild(Entity state) {
        Entity shareEntity = (Entity) state.slots[0];
        ActionUtil.refresh(shareEntity);

        Entity sharedObject = ActionUtil.findTopView(shareEntity);
        if (sharedObject != null) {
            showOrHold(sharedObject, (Entity) state.slots[1]);
        }
    }

    public static int findIndexOf(Entity e) {
        return e.mode != 56 ? (((Entity) e.slots[8]) == null ? -1
                : findIndexOf((Entity) e.slots[8])) : BotStrategy.getValue(1, e);
    }

    public static void dispatchToChildren(byte action, Entity e) {
        for (int i = 0; i < 1; i++) {
            ActionUtil.dispatch(((Entity[]) e.slots[0])[i], (byte) -113,
                    ActionUtil.packPointer((short) -1, (short) -1, (byte) i), action, e);
            if (action == 0 || action == 2) {
                ((Entity[]) e.slots[0])[i] = null;
            }
        }
    }

    public static void setSoundSuspended(boolean visible, Entity info) {
        if (info.mode != 104) {
            setSoundSuspended(visible, (Entity) info.slots[0]);
        } else {
            Entity cachedObject = ActionUtil.getAudio();
            cachedObject.count = (short) (visible ? 1 : 0);
            if (visible) {
                stopPlayers(cachedObject);
            }
        }
    }

    private static void resetBets(Entity e) {
        if (((byte) e.limit == 3) || ((byte) e.limit == 4)
                || ((byte) e.limit == 6)) {
            BotStrategy.setValue(1, 0, e);
            Commands.resetInput(e);
        }
        BotStrategy.setValue(2, 0, e);
        Commands.invalidate(e);
    }

    public static int readInto(Entity e, int length, byte[] dest, int offset) {
        readFully(dest, offset, length, (Entity) e.slots[2]);
        return offset + length;
    }

    public static void handleKey(byte type, Slot key, Entity e) {
        if (type == 0x04) {
            ActionUtil.setShortAt(2, (short) 1, e);
        }

        switch (key.kind) {
            case 6:
                BotStrategy.setSelected(false, e);
                break;
            case 7:
                BotStrategy.setSelected(true, e);
                break;
        }
    }

    // Lazily creates the shared entity kept in the root state
    public static Entity getCachedObject() {
        if (rootState.slots[7] == null) {
            Entity root = rootState;
            Entity created = new Entity(91);
            root.slots[7] = created;
        }
        return (Entity) rootState.slots[7];
    }

    public static Text getLabel(Entity e) {
        return (Text) Commands.getItem(1, (Entity) ((Entity) e.slots[3]).slots[1]);
    }

    public static void ensureCapacity(int minLength, ByteBuffer buffer) {
        int current;
        if (buffer.bytes == null) {
            current = 0;
        } else {
            current = buffer.bytes.length;
        }
        if (current >= minLength) {
            return;
        }
        if (minLength - current < buffer.increment) {
            minLength = current + buffer.increment;
        }
        byte[] grown = new byte[minLength];
        for (int i = 0; i < buffer.size; i++) {
            grown[i] = buffer.bytes[i];
        }
        buffer.bytes = grown;
    }

    public static void endTurn(Entity e) {
        BotStrategy.finish(e);
        BotStrategy.saveGame(e);
        Entity root = getActiveGame();
        if (getShortAt(3, root) == 0) {
            Entity button = (Entity) root.slots[7];
            if (button != null) {
                sendEvent(button, -108, button);
            }
            ActionUtil.setShortAt(3, (short) 1, root);
        }

        Commands.showMidlet(midlet);
    }

    /**
     * Same before-and-after redraw request as setRect, here for the position fields.
     */
    public static void setSize(short x, short y, Entity e) {
        if (Commands.isShown(e)) {
            ActionUtil.markDirty(true, getActiveGame());
        }
        e.phase = x;
        e.limit = y;
        ActionUtil.refresh(e);
        if (Commands.isShown(e)) {
            ActionUtil.markDirty(true, getActiveGame());
        }
    }

    public static boolean isEmptySlot(Entity slot) {
        boolean isEmpty = false;
        if ((((Entity) slot.slots[0]) == null)) {
            if (!BotStrategy.needsRedraw(slot) && ((Entity) slot.slots[3]) == null) {
            } else {
                isEmpty = true;
            }
        }

        return isEmpty;
    }

    public static Text getTextLines(int option) {
        Entity strings = openData(917532);
        Text stringRef = (Text) Commands.getItem(87 + option, (Entity) strings.slots[1]);
        BotStrategy.release(strings);
        return stringRef;
    }


	// Runs one step of the event's state machine; the event's mode selects the handler.
	public static void processTurn(Entity event) {
		short type = event.mode;
		if (type != 20) {
			if (type != 115) {
				if (type != 15) {
					if (type != 153) {
						if (type != 189) {
							if (type != 38) {
								if (type != 5) {
									if (type != 97) {
										if (type != 117) {
											Entity view = getPanelList((Entity) event.slots[0]);
											Entity hand = (Entity) ((Entity) event.slots[1]).slots[19];
											switch ((byte) event.level) {
												case 0:
													{
														Entity player = playerOf((Entity) event.slots[2]);
														if (player == null) {
															if (ActionUtil.getStatus(ActionUtil.getLocalPlayer((Entity) event.slots[2])) == 0) {
																Commands.setStep((byte) 4, event);
																return;
															}
															Commands.setStep((byte) 5, event);
															return;
														}
														if (Commands.isLocal(player)) {
															Commands.setStep((byte) 1, event);
															return;
														}
														BotStrategy.applySeatState(ActionUtil.getSeatIndex(player, hand), true, 0, view);
														Commands.setStep((byte) 2, event);
														return;
													}
												case 1:
													Commands.detach((Entity) event.slots[0]);
													Commands.queueMessage((byte) 20, event);
													Commands.setStep((byte) 3, event);
													return;
												case 2:
													Commands.queueMessage((byte) 10, event);
													Commands.setStep((byte) 3, event);
													return;
												case 3:
													{
														Entity player = playerOf((Entity) event.slots[2]);
														if (!Commands.isLocal(player)) {
															byte seat = ActionUtil.getSeatIndex(player, hand);
															BotStrategy.changeState((byte) 4, false, ((Entity[]) view.slots[4])[seat]);
															ActionUtil.setSeatFlag(seat, false, view);
														}
														BotStrategy.setMode((byte) 0, player);
														Entity round = (Entity) event.slots[2];
														if (((Vector) round.slots[9]).size() != 0) {
															((Vector) round.slots[9])
																	.removeElementAt(((Vector) round.slots[9]).size() - 1);
														}
														// Returns to level 0 to look for another player, so
														// this loop ends only when playerOf yields null.
														Commands.setStep((byte) 0, event);
														return;
													}
												case 4:
													// Stays in level 4 and polls again on later turns
													// until the entity is done.
													if (runSteps((Entity) ((Entity) event.slots[1]).slots[2])) {
														Commands.setStep((byte) 5, event);
														return;
													}
													break;
												case 5:
													BotStrategy.dispatchByType((byte) 9, event);
													break;
												default:
													break;
											}
											return;
										}
										Entity view = getPanelList((Entity) event.slots[0]);
										Entity hand = (Entity) ((Entity) event.slots[1]).slots[19];
										int total = TableLogic.countEntries(hand);
										int finished = 0;
										switch ((byte) event.index) {
											case 0:
												// Level doubles as a flag that case 5 animated chips
												// for some non-local winner. It is cleared once per
												// pass so the delays in cases 5 and 6 reflect only
												// the current pass.
												event.level = 0;
												clearBets(view);
												resetViewBets(view);
												// Case 6 comes back here, so the loop runs only
												// while getValue(3, hand) is positive. It is used
												// below as a 1-based count, e.g. 2 selects pot index
												// 1.
												if (BotStrategy.getValue(3, hand) > 0) {
													BotStrategy.scheduleStep((byte) 1, 600, event);
													break;
												}
												BotStrategy.scheduleStep((byte) 7, 1000, event);
												Commands.detach((Entity) event.slots[0]);
												break;
											case 1:
												{
													Entity hud = hudOf((Entity) event.slots[0]);
													int pot = ActionUtil.potAmount(BotStrategy.getValue(3, hand) - 1, hand);
													Entity label = (Entity) hud.slots[1];
													setLabelText(new Text(pot), label);
													Commands.setStep((byte) 2, event);
													break;
												}
											case 2:
												for (int n = 0; n < total; n++) {
													Entity round = (Entity) event.slots[2];
													Entity next = nextPlayer(round);
													if (next != null) {
														if (compare(BotStrategy.getValue(2, round), BotStrategy.getValue(3, next)) > 0) {
															BotStrategy.setMode((byte) 3, next);
														} else {
															BotStrategy.setMode((byte) 5, next);
															BotStrategy.setValue(2, BotStrategy.getValue(3, next), round);
														}
													}
												}
												Commands.setStep((byte) 3, event);
												break;
											case 3:
												// Waits only while limit is 0. Case 4 sets limit to
												// 1 when side pots exist, so later passes skip the
												// wait.
												if (event.limit == 0 && !runSteps((Entity) ((Entity) event.slots[1]).slots[4])) {
													break;
												}
												Commands.setStep((byte) 4, event);
												break;
											case 4:
												event.limit = (short) (Commands.hasSidePots((Entity) ((Entity) event.slots[1]).slots[19]) ? 1 : 0);
												BotStrategy.collectWinners((Vector) event.slots[3], BotStrategy.getValue(3, hand) - 1, hand);
												Commands.queueMessage((byte) 14, event);
												Commands.setStep((byte) 5, event);
												break;
											case 5:
												{
													short hudState = ((Entity) event.slots[1]).level;
													int delay = 0;
													if (hudState == 0) {
														byte localSeat = BotStrategy.getPlayerSeat();
														for (int n = 0; n < ((Vector) event.slots[3]).size(); n++) {
															Entity winner = (Entity) ((Vector) event.slots[3]).elementAt(n);
															byte seat = ActionUtil.getSeatIndex(winner, hand);
															if (seat != localSeat) {
																// Chips are shown from each winner's value 2 before
																// distributePot runs. The seat views are refreshed only
																// after payment, so they show the new totals.
																showPanel(seat, true, BotStrategy.getValue(2, winner), true, view);
																event.level = 1;
															}
														}
														distributePot((Vector) event.slots[3], BotStrategy.getValue(3, hand) - 1, hand);
														for (int n = 0; n < ((Vector) event.slots[3]).size(); n++) {
															Entity winner = (Entity) ((Vector) event.slots[3]).elementAt(n);
															byte seat = ActionUtil.getSeatIndex(winner, hand);
															showChips(winner, ((Entity[]) view.slots[4])[seat]);
														}
														int wait;
														if (event.level != 0) {
															wait = 250;
														} else {
															wait = 0;
														}
														delay = wait;
													} else {
														distributePot((Vector) event.slots[3], BotStrategy.getValue(3, hand) - 1, hand);
													}
													BotStrategy.scheduleStep((byte) 6, delay, event);
													((Vector) event.slots[3]).removeAllElements();
													break;
												}
											case 6:
												{
													int delay;
													if (event.level != 0) {
														delay = 500;
													} else {
														delay = 0;
													}
													Entity label = (Entity) hudOf((Entity) event.slots[0]).slots[1];
													setLabelText(new Text(0), label);
													BotStrategy.scheduleStep((byte) 0, delay, event);
													break;
												}
											case 7:
												finished = 1;
												break;
											default:
												break;
										}
										if (finished != 0) {
											BotStrategy.dispatchByType((byte) 8, event);
										}
										return;
									}
									byte roundPhase = (byte) ((Entity) event.slots[2]).limit;
									int sound = 25;
									boolean allIn = isRoundAllIn((Entity) event.slots[2]);
									if (allIn || roundPhase == 4) {
										Entity view = getPanelList((Entity) event.slots[0]);
										Entity hand = (Entity) ((Entity) event.slots[1]).slots[19];
										byte actorSeat = ActionUtil.getSeatIndex((Entity) ((Entity) event.slots[2]).slots[4], hand);
										byte secondSeat = ActionUtil.getSeatIndex((Entity) ((Entity) event.slots[2]).slots[13], hand);
										byte firstSeat = ActionUtil.getSeatIndex((Entity) ((Entity) event.slots[2]).slots[12], hand);
										if (actorSeat != secondSeat) {
											revealSeat(secondSeat, view);
										}
										if (actorSeat != firstSeat) {
											revealSeat(firstSeat, view);
										}
										if (allIn) {
											revealSeat(actorSeat, view);
										}
									}
									switch ((byte) event.level) {
										case 0:
											{
												Entity cards = hudOf((Entity) event.slots[0]);
												int first = 0;
												int last = 0;
												// Each phase deals a fixed number of cards and
												// advances round.limit by one: 4 deals 3 and moves
												// to 5, 6 deals 1 and moves to 7, 8 deals 1 and
												// moves to 9. Any other phase deals nothing and
												// leaves first and last at 0.
												switch (roundPhase) {
													case 4:
														{
															sound = 8;
															Entity round = (Entity) event.slots[2];
															for (int n = 0; n < 3; n++) {
																dealCard((Entity) round.slots[8]);
															}
															Entity stats = (Entity) ((Entity) getActiveGame().slots[12]).slots[17];
															if (ActionUtil.isInHand(ActionUtil.getLocalPlayer(ActionUtil.getCurrentSeats()))) {
																Entity rootEntity = getActiveGame();
																Entity currentEntity = getCurrentTable();
																Entity owner = ActionUtil.getLocalPlayer((Entity) BotStrategy.getContent((Entity) ((Entity) rootEntity.slots[12]).slots[5]).slots[19]);
																Commands.addCounter((byte) 2, 1, stats);
																ActionUtil.addStat((byte) 1, 1, stats);
																if ((Entity) currentEntity.slots[12] == owner) {
																	ActionUtil.addStat((byte) 2, 1, stats);
																} else if ((Entity) currentEntity.slots[13] == owner) {
																	ActionUtil.addStat((byte) 3, 1, stats);
																} else {
																	ActionUtil.addStat((byte) 4, 1, stats);
																}
															}
															round.limit = 5;
															nextRound(round);
															if (!isOver(round)) {
																BotStrategy.advanceTurn(round);
															}
															turnBoardCards((byte) 2, cards);
															first = 1;
															last = 3;
															break;
														}
													case 6:
														{
															sound = 6;
															Entity round = (Entity) event.slots[2];
															dealCard((Entity) round.slots[8]);
															round.limit = 7;
															nextRound(round);
															if (!isOver(round)) {
																BotStrategy.advanceTurn(round);
															}
															turnBoardCards((byte) 3, cards);
															first = 4;
															last = 4;
															break;
														}
													case 8:
														{
															sound = 6;
															Entity round = (Entity) event.slots[2];
															dealCard((Entity) round.slots[8]);
															Entity stats = (Entity) ((Entity) getActiveGame().slots[12]).slots[17];
															if (ActionUtil.isInHand(ActionUtil.getLocalPlayer(ActionUtil.getCurrentSeats()))) {
																ActionUtil.addStat((byte) 6, 1, stats);
																Commands.addCounter((byte) 3, 1, stats);
															}
															round.limit = 9;
															nextRound(round);
															if (!isOver(round)) {
																BotStrategy.advanceTurn(round);
															}
															turnBoardCards((byte) 4, cards);
															first = 5;
															last = 5;
															break;
														}
													default:
														break;
												}
												byte[] cardCodes = (byte[]) ((Entity) ((Entity) event.slots[1]).slots[19]).slots[4];
												for (int n = first - 1; n < last; n++) {
													ActionUtil.addStat((byte) n, cardCodes[n], cards);
												}
												Commands.setStep((byte) 1, event);
												BotStrategy.dispatchByType((byte) 4, event);
												break;
											}
										default:
											break;
									}
									if (25 != sound) {
										BotStrategy.applySound(sound, false, (Entity) ((Entity) getActiveGame().slots[12]).slots[11]);
									}
									return;
								}
								switch ((byte) event.limit) {
									case 0:
										{
											Entity hand = (Entity) ((Entity) event.slots[1]).slots[19];
											Entity view = getPanelList((Entity) event.slots[0]);
											byte seat = ActionUtil.getSeatIndex((Entity) event.slots[3], hand);
											Entity seatView = ((Entity[]) view.slots[4])[seat];
											showChips((Entity) event.slots[3], seatView);
											int delay;
											if (event.level != 0) {
												delay = 500;
											} else {
												delay = 0;
											}
											Entity label = (Entity) hudOf((Entity) event.slots[0]).slots[1];
											setLabelText(new Text(0), label);
											BotStrategy.scheduleStep((byte) 1, delay, event);
											return;
										}
									case 1:
										BotStrategy.dispatchByType((byte) 9, event);
										break;
									default:
										break;
								}
								return;
							}
							// The whole betting turn runs only while limit is 0; case 11 sets
							// limit to 1, which ends the turn.
							if (event.limit == 0) {
								event.slots[3] = (Entity) ((Entity) event.slots[2]).slots[1];
								Entity player = (Entity) event.slots[3];
								Entity view = getPanelList((Entity) event.slots[0]);
								Entity hand = (Entity) ((Entity) event.slots[1]).slots[19];
								switch ((byte) event.phase) {
									case 0:
										Commands.detach((Entity) event.slots[0]);
										// A non-zero round count skips the action: on all-in it
										// shows message 21 and waits in phase 7, otherwise it ends
										// the turn at once.
										if (((Entity) event.slots[2]).count != 0) {
											if (isRoundAllIn((Entity) event.slots[2])) {
												Commands.setStep((byte) 6, event);
												break;
											}
											Commands.setStep((byte) 11, event);
											break;
										}
										if (Commands.isLocal(player)) {
											byte roundPhase = (byte) ((Entity) event.slots[2]).limit;
											// Phase 3 skips the permission check. In other phases,
											// a false flag in the player's slot 7 array leaves
											// phase 0 unchanged, and the same check runs again on
											// the next call.
											if (roundPhase != 3) {
												byte action = ActionUtil.roundIndex(roundPhase);
												if (!((boolean[]) player.slots[7])[action]) {
													event.level = 0;
													break;
												}
											}
											event.level = 1;
											applyAction((Entity) event.slots[2], player);
											Commands.setStep((byte) 3, event);
											break;
										}
										Commands.setStep((byte) 1, event);
										break;
									case 1:
										{
											if ((byte) ((Entity) event.slots[2]).limit != 3) {
												byte action = ActionUtil.roundIndex((byte) ((Entity) event.slots[2]).limit);
												if (!((boolean[]) player.slots[7])[action]) {
													event.level = 0;
													break;
												}
											}
											event.level = 1;
											applyAction((Entity) event.slots[2], player);
											Entity game = (Entity) event.slots[1];
											int largeAllIn;
											// The bet amount is scaled by 100 before it is
											// compared, e.g. an amount of 50 is tested as 5000
											// against getValue(1, game).
											if (((Slot) player.slots[4]).kind == 5 && ActionUtil.getAction(player).amount * 100 >= BotStrategy.getValue(1, game)) {
												largeAllIn = 1;
											} else {
												largeAllIn = 0;
											}
											event.index = (short) largeAllIn;
											Entity limits = (Entity) event.slots[1];
											byte kind = ActionUtil.getAction(player).kind;
											int amount = ActionUtil.getAction(player).amount * 100;
											int isAllInBet;
											if (((Slot) player.slots[4]).kind == 5) {
												isAllInBet = 1;
											} else {
												isAllInBet = 0;
											}
											int notable;
											if (isAllInBet == 0 && (kind != 2 || amount < BotStrategy.getValue(3, limits))
													&& (kind != 4 || amount <= BotStrategy.getValue(5, limits)) && (kind != 3 || amount < BotStrategy.getValue(2, limits))
													&& (kind != 0 || BotStrategy.getValue(1, player) <= BotStrategy.getValue(4, limits))) {
												notable = 0;
											} else {
												notable = 1;
											}
											event.stage = (short) notable;
											if (event.index == 0 && event.stage == 0) {
												Commands.setStep((byte) 2, event);
												break;
											}
											if (((Entity) event.slots[1]).level == 0) {
												ActionUtil.setSeatFlag(ActionUtil.getSeatIndex(player, hand), true, view);
											}
											BotStrategy.scheduleStep((byte) 2, 1000, event);
											break;
										}
									case 2:
										if (((Entity) event.slots[1]).level != 0) {
											byte seat = ActionUtil.getSeatIndex(player, hand);
											if (isHighlighted(((Entity[]) view.slots[4])[seat])) {
												ActionUtil.setSeatFlag(seat, false, view);
											}
										} else if (event.index != 0) {
											Commands.queueMessage((byte) 8, event);
										} else if (event.stage != 0) {
											Commands.queueMessage((byte) 9, event);
										}
										Commands.setStep((byte) 5, event);
										break;
									case 3:
										// Holds in phase 3 until the view is no longer busy.
										if (!ActionUtil.isBusy(view)) {
											BotStrategy.setSlot(new Slot(), player);
											Commands.setStep((byte) 4, event);
											Commands.queueMessage((byte) 12, event);
										}
										break;
									case 5:
										{
											processAction((Entity) event.slots[2]);
											// The turn moves on to the next player while the round
											// is open.
											if (!isOver((Entity) event.slots[2])) {
												BotStrategy.advanceTurn((Entity) event.slots[2]);
											}
											Entity currentHand = (Entity) ((Entity) event.slots[1]).slots[19];
											byte seat = ActionUtil.getSeatIndex(player, currentHand);
											Entity currentView = getPanelList((Entity) event.slots[0]);
											Slot bet = ActionUtil.getAction(player);
											byte kind = ActionUtil.getAction(player).kind;
											showLocalChips(event);
											if (kind == 3 || kind == 4 || kind == 5) {
												clearBets(currentView);
											}
											BotStrategy.showSeatAction(seat, (byte) ActionUtil.getStatus(player), bet, currentView);
											Entity hud = hudOf((Entity) event.slots[0]);
											int pot = potTotal(currentHand);
											Entity label = (Entity) hud.slots[1];
											setLabelText(new Text(pot), label);
											// A local player gets no pause and any other player
											// 1000; both paths go back to phase 0 with that delay.
											int delay = 0;
											if (!Commands.isLocal(player)) {
												delay = 1000;
											}
											if (ActionUtil.getStatus(player) == 2) {
												byte actorSeat = ActionUtil.getSeatIndex((Entity) event.slots[3], (Entity) ((Entity) event.slots[1]).slots[19]);
												setVisible(false, (Entity) ((Entity[]) getPanelList((Entity) event.slots[0]).slots[4])[actorSeat].slots[10]);
												BotStrategy.scheduleStep((byte) 0, delay, event);
												break;
											}
											BotStrategy.scheduleStep((byte) 0, delay, event);
											break;
										}
									case 6:
										Commands.queueMessage((byte) 21, event);
										Commands.setStep((byte) 7, event);
										break;
									case 7:
										if (runSteps((Entity) ((Entity) event.slots[1]).slots[4])) {
											Commands.setStep((byte) 11, event);
										}
										break;
									case 8:
										Commands.queueMessage((byte) 7, event);
										Commands.setStep((byte) 3, event);
										break;
									case 9:
										Commands.queueMessage((byte) 17, event);
										Commands.setStep((byte) 3, event);
										break;
									case 10:
										if (((Entity) event.slots[1]).level == 0) {
											ActionUtil.selectSeat(true, (byte) -1, view);
											Commands.detach((Entity) event.slots[0]);
										}
										Commands.setStep((byte) 3, event);
										break;
									case 11:
										event.limit = 1;
										break;
									default:
										break;
								}
								if (event.limit != 0) {
									ActionUtil.finalizeOp(event);
								}
							}
							return;
						}
						Entity hand = (Entity) ((Entity) event.slots[1]).slots[19];
						int finished = 0;
						switch ((byte) event.limit) {
							case 0:
								if (runSteps((Entity) ((Entity) event.slots[1]).slots[3])) {
									Commands.setStep((byte) 1, event);
								}
								break;
							case 1:
								// Blinds are posted only when level is 0; otherwise this phase
								// only decides whether to pause.
								if (event.level == 0) {
									Entity round = (Entity) event.slots[2];
									round.limit = 1;
									Slot bet = new Slot();
									bet.kind = 6;
									if (BotStrategy.getValue(2, (Entity) round.slots[13]) < smallBlind((Entity) round.slots[14])) {
										bet.amount = BotStrategy.getValue(2, (Entity) round.slots[13]);
									} else {
										bet.amount = smallBlind((Entity) round.slots[14]);
									}
									BotStrategy.setSlot(bet, (Entity) round.slots[13]);
									Entity second = (Entity) round.slots[13];
									round.slots[5] = round.slots[1];
									round.slots[1] = second;
									processAction(round);
									bet.kind = 7;
									if (BotStrategy.getValue(2, (Entity) round.slots[12]) < ActionUtil.getBigBlind((Entity) round.slots[14])) {
										bet.amount = BotStrategy.getValue(2, (Entity) round.slots[12]);
									} else {
										bet.amount = ActionUtil.getBigBlind((Entity) round.slots[14]);
									}
									BotStrategy.setSlot(bet, (Entity) round.slots[12]);
									Entity first = (Entity) round.slots[12];
									round.slots[5] = round.slots[1];
									round.slots[1] = first;
									processAction(round);
									// If the round is already over after the blinds, it jumps to
									// limit 3 and advances; otherwise the betting before the flop
									// (limit 3) opens with the player after the big blind.
									if (isOver(round)) {
										round.limit = 3;
										nextRound(round);
										if (!isOver(round)) {
											BotStrategy.advanceTurn(round);
										}
									} else {
										round.limit = 3;
										BotStrategy.advanceTurn(round);
									}
								}
								if (isReady((Entity) event.slots[2])) {
									BotStrategy.scheduleStep((byte) 3, 2500, event);
									break;
								}
								Commands.setStep((byte) 2, event);
								break;
							case 2:
								{
									Entity view = getPanelList((Entity) event.slots[0]);
									Entity second = (Entity) ((Entity) event.slots[2]).slots[13];
									Entity first = (Entity) ((Entity) event.slots[2]).slots[12];
									byte secondSeat = ActionUtil.getSeatIndex(second, hand);
									BotStrategy.showSeatAction(ActionUtil.getSeatIndex(first, hand), (byte) ActionUtil.getStatus(first), ActionUtil.getAction(first), view);
									BotStrategy.showSeatAction(secondSeat, (byte) ActionUtil.getStatus(second), ActionUtil.getAction(second), view);
									if (Commands.isLocal(first) || Commands.isLocal(second)) {
										showLocalChips(event);
									}
									Commands.refresh(hudOf((Entity) event.slots[0]));
									Commands.setStep((byte) 4, event);
									break;
								}
							case 3:
								if (event.level == 0) {
									Commands.queueMessage((byte) 16, event);
								}
								Commands.setStep((byte) 2, event);
								break;
							case 4:
								finished = 1;
								break;
							default:
								break;
						}
						if (finished != 0) {
							BotStrategy.dispatchByType((byte) 3, event);
						}
						return;
					}
					switch ((byte) event.limit) {
						case 0:
							// Message 13 and music play only when level is 0. The track index is
							// 18 plus the level, e.g. level 2 selects 20.
							if (event.level == 0) {
								Commands.queueMessage((byte) 13, event);
								playMusic(18 + BotStrategy.getLevel((Entity) ((Entity) getActiveGame().slots[12]).slots[8]), false, (Entity) ((Entity) getActiveGame().slots[12]).slots[11]);
							}
							Commands.setStep((byte) 1, event);
							return;
						case 1:
							Commands.setStep((byte) 2, event);
							return;
						case 2:
							Commands.setStep((byte) 3, event);
							return;
						case 3:
							if (getGameType((Entity) ((Entity) getActiveGame().slots[12]).slots[8]) == 2 && event.level == 0) {
								Commands.queueMessage((byte) 15, event);
							}
							Commands.setStep((byte) 4, event);
							return;
						case 4:
							BotStrategy.dispatchByType((byte) 1, event);
							break;
						default:
							break;
					}
					return;
				}
				Entity view = getPanelList((Entity) event.slots[0]);
				Entity dealer = (Entity) ((Entity) getActiveGame().slots[12]).slots[9];
				switch ((byte) event.level) {
					case 0:
						{
							setVisible(true, dealer);
							Entity hand = (Entity) ((Entity) event.slots[1]).slots[19];
							int players = TableLogic.countEntries((Entity) event.slots[1]);
							for (int n = 0; n < players; n++) {
								byte seat = (byte) n;
								placeCard(getChildAt(seat, hand), seat, view);
							}
							Commands.setStep((byte) 1, event);
							return;
						}
					case 1:
						// Stays in level 1, polling each turn, until isDealt reports true; only
						// then is the dealer hidden.
						if (isDealt(view)) {
							dealTo((Entity) event.slots[1], view);
							setVisible(false, dealer);
							Commands.setStep((byte) 2, event);
							return;
						}
						break;
					case 2:
						BotStrategy.dispatchByType((byte) 2, event);
						break;
					default:
						break;
				}
				return;
			}
			Entity rootEntity = getActiveGame();
			Entity settings = (Entity) ((Entity) rootEntity.slots[12]).slots[8];
			switch ((byte) event.limit) {
				case 0:
					{
						int hasChips;
						if (BotStrategy.getValue(2, ActionUtil.getLocalPlayer((Entity) ((Entity) event.slots[1]).slots[19])) > 0) {
							hasChips = 1;
						} else {
							hasChips = 0;
						}
						// Level records whether the owner ended with chips, i.e. value 2 above 0.
						// Case 1 uses it to choose between message 18 and a 2000 ms wait.
						event.level = (short) hasChips;
						if (!ActionUtil.isAlternateMode(settings)) {
							if (event.level != 0) {
								int value = BotStrategy.getValue(1, (Entity) ((Entity) event.slots[1]).slots[19]);
								Entity record = (Entity) ((Entity) rootEntity.slots[12]).slots[1];
								Entity top = getActiveGame();
								Entity topSettings = (Entity) ((Entity) top.slots[12]).slots[8];
								if (BotStrategy.getValue(1, topSettings) == 3) {
									BotStrategy.addScore(1000000, record);
									BotStrategy.setValue(9, 5, (Entity) ((Entity) top.slots[12]).slots[1]);
								} else if (BotStrategy.isStateTwo(topSettings)) {
									BotStrategy.setValue(2, 0, record);
									BotStrategy.addScore(lookupValue(BotStrategy.getLevel(topSettings), 0), record);
									BotStrategy.setValue(4, 1, record);
								} else {
									BotStrategy.addScore(BotStrategy.getValue(3, record), record);
								}
								int isFirst;
								if (BotStrategy.getValue(1, topSettings) == 0) {
									isFirst = 1;
								} else {
									isFirst = 0;
								}
								if (isFirst == 0) {
									int isLast;
									if (BotStrategy.getValue(1, topSettings) == 3) {
										isLast = 1;
									} else {
										isLast = 0;
									}
									if (isLast == 0 && !ActionUtil.isAlternateMode(topSettings)) {
										BotStrategy.setValue(1, value, record);
									}
								}
								saveResult(record);
								store(record);
							} else {
								Entity record = (Entity) ((Entity) rootEntity.slots[12]).slots[1];
								Entity top = getActiveGame();
								Entity topSettings = (Entity) ((Entity) top.slots[12]).slots[8];
								if (BotStrategy.isStateTwo(topSettings)) {
									if (getStage(topSettings) == 3) {
										BotStrategy.setValue(2, countSeated((Entity) BotStrategy.getContent((Entity) ((Entity) top.slots[12]).slots[5]).slots[19]), record);
										BotStrategy.addScore(lookupValue(BotStrategy.getLevel(topSettings), BotStrategy.getValue(2, record)), record);
										BotStrategy.setValue(4, 2, record);
									} else {
										BotStrategy.setValue(4, 3, record);
									}
								}
								BotStrategy.setValue(3, -1, record);
								resetScore(record);
								saveResult(record);
								store(record);
							}
							saveStats((Entity) ((Entity) rootEntity.slots[12]).slots[17]);
						}
						Commands.setStep((byte) 1, event);
						return;
					}
				case 1:
					{
						int delay = 2000;
						if (event.level != 0) {
							Commands.queueMessage((byte) 18, event);
							delay = -1;
						}
						BotStrategy.scheduleStep((byte) 2, delay, event);
						return;
					}
				case 2:
					resetPlayer((Entity) ((Entity) rootEntity.slots[12]).slots[1]);
					ActionUtil.discardSavedHand((Entity) ((Entity) rootEntity.slots[12]).slots[5]);
					renew((Entity) ((Entity) rootEntity.slots[12]).slots[17]);
					// The result code depends only on isAlternateMode: -98 for special settings, -100
					// otherwise. The command handler takes the command data, as ActionUtil.confirm
					// gives it.
					if (ActionUtil.isAlternateMode(settings)) {
						BotStrategy.handleCommand(-98, (Entity) ((Entity) rootEntity.slots[12]).slots[2]);
					} else {
						BotStrategy.handleCommand(-100, (Entity) ((Entity) rootEntity.slots[12]).slots[2]);
					}
					Commands.setStep((byte) 3, event);
					break;
				default:
					break;
			}
			return;
		}
		switch ((byte) event.level) {
			case 0:
				BotStrategy.dispatchByType((byte) 4, event);
				break;
			default:
				break;
		}
	}

    // The table has started (-99): the hand's play state gets the table view (slot 5) and the seat
    // list (slot 19) that the steps read, and its view sequences, which the steps run (runSteps)
    // until they end: the pick of a seat in the hand (slot 3, restarted by the intro and step 63,
    // waited on by the blinds), the showing of that seat (2, run by the pick and step 92) and the
    // reveal of the seats' cards (4, after an all-in and at the showdown). The hand begins with
    // the intro.
    public static void startHand(Entity view) {
        Entity hand = (Entity) ((Entity) getActiveGame().slots[12]).slots[5];
        Entity state = (Entity) hand.slots[1];
        state.slots[5] = view;
        state.slots[19] = ((Entity) hand.slots[2]).slots[8];
        for (int i = 2; i <= 4; i++) {
            state.slots[i] = new Entity(state, new int[] {65, 191, 123}[i - 2]);
            linkParent(view, (Entity) state.slots[i]);
        }
        // A table continued (-93) in a round of phases 3 to 9 (betting, or closed before the next
        // cards, which step 38 hands on by the limit; resetRound's 0 and a closed round's 10 and 11
        // are not) goes on with its saved hand in the betting step, from the saved seat to act;
        // any other starts a new hand with the intro.
        byte phase = (byte) ((Entity) hand.slots[2]).limit;
        if (phase >= 3 && phase <= 9) {
            // Its cards are shown as its deal left them: each seat's on its panel, face down
            // (placeCard; a seat that is out hidden first, as the deal step hides it), the device
            // player's turned (dealTo); the board's cards dealt so far take their faces and are
            // turned as step 97 turns them, turnBoardCards' state k after card k (0 turns none,
            // 2 to 4 the flop, turn and river).
            Entity seats = (Entity) state.slots[19];
            Entity panels = getPanelList(view);
            for (byte seat = 0; seat < TableLogic.countEntries(seats); seat++) {
                if (ActionUtil.getStatus(getChildAt(seat, seats)) == 0) {
                    BotStrategy.runPanelAction((byte) 3, false, ((Entity[]) panels.slots[4])[seat]);
                }
                placeCard(getChildAt(seat, seats), seat, panels);
            }
            dealTo(state, panels);
            for (int k = 0; k < BotStrategy.getValue(4, seats); k++) {
                ActionUtil.addStat((byte) k, ((byte[]) seats.slots[4])[k], hudOf(view));
                turnBoardCards((byte) k, hudOf(view));
            }
            // After the flop the seats' values for the round, which the save does not keep and
            // the betting step waits on (slot 7), are rated as nextRound rated them.
            if (phase >= 5) {
                rateHands((Entity) hand.slots[2]);
            }
            startStep(38, state);
            return;
        }
        startStep(153, state);
    }

    // A step of the hand sees the table view in slot 0, becomes the play state's current step
    // (slot 6) and is entered; parked there, it runs from the next tick.
    public static void startStep(int type, Entity state) {
        Entity step = new Entity(state, type);
        step.slots[0] = state.slots[5];
        state.slots[6] = step;
        advanceState(step);
        if ((Entity) state.slots[6] == step && step.count == -1) {
            BotStrategy.setStepDelay(0, step);
        }
    }

    // The step that follows one that hands on with code: the deal after the intro, the blinds, the
    // betting, the next board cards, the showdown or the uncontested win as the closed round's
    // limit says (computeSidePots), the end of the hand (which is done once entered), the busted
    // players leaving, then the next hand or, once the device player has no chips left or no one
    // to play against, the session result.
    public static void handOn(byte code, Entity step) {
        Entity state = (Entity) step.slots[1];
        Entity round = (Entity) step.slots[2];
        switch (step.mode) {
            case 153:
                if (code == 1) {
                    startStep(15, state);
                }
                break;
            case 15:
                if (code == 2) {
                    startStep(189, state);
                }
                break;
            case 189:
                if (code == 3) {
                    startStep(38, state);
                }
                break;
            case 38:
                if (step.limit != 0) {
                    startStep(round.limit == 10 ? 117 : round.limit == 11 ? 5 : 97, state);
                }
                break;
            case 97:
                if (code == 4) {
                    startStep(38, state);
                }
                break;
            case 117:
            case 5:
                if (code == 8 || code == 9) {
                    startStep(63, state);
                }
                break;
            case 63:
                startStep(92, state);
                break;
            case 92:
                if (code == 9) {
                    boolean over = BotStrategy.getValue(2, ActionUtil.getLocalPlayer(round)) == 0
                            || BotStrategy.countPlayersInHand(round) < 2;
                    startStep(over ? 115 : 153, state);
                }
                break;
        }
    }

    // A computer player decides its action now; the device player's is the option it picked from
    // its options (slot 5), which the input puts in its Slot (slot 4).
    public static void applyAction(Entity round, Entity player) {
        if (!Commands.isLocal(player)) {
            BotStrategy.decideBet(round, player);
        } else {
            BotStrategy.setSlot((Slot) player.slots[4], player);
        }
    }

    public static boolean checkPlayerTurn(Entity screen) {
        return ((Entity) screen.slots[17]).level == 0;
    }

    // Hides the bet amount of every seat.
    public static void clearBets(Entity seats) {
        int count = getLastIndex(seats) + 1;
        for (int i = 0; i < count; i++) {
            BotStrategy.applySeatState((byte) i, false, 0, seats);
        }
    }

    // Empties the entries of the array in slot 0 from index from on.
    public static void clearSlots(byte from, Entity entity) {
        Entity[] entries = (Entity[]) entity.slots[0];
        for (int i = from; i < entries.length; i++) {
            entries[i] = null;
        }
    }

    // Hand values keep the hand type in the lowest nibble and the ranks in the nibbles above it,
    // most significant first, so they are compared nibble by nibble from the bottom.
    public static int compare(int first, int second) {
        for (int shift = 0; shift < 32; shift += 4) {
            int a = (first >>> shift) & 0xF;
            int b = (second >>> shift) & 0xF;
            if (a != b) {
                return a - b;
            }
        }
        return 0;
    }

    public static int countEntries(Entity list) {
        return getLastIndex(list) + 1;
    }

    // The game's sound entity, whose channel plays the current clip.
    public static Entity current() {
        return (Entity) ((Entity) getActiveGame().slots[12]).slots[11];
    }

    // Turns over the next board card: the five cards of the hand wait in slot 5, the ones shown
    // are copied to slot 4, and value 4 counts them.
    public static void dealCard(Entity board) {
        int dealt = BotStrategy.getValue(4, board);
        ((byte[]) board.slots[4])[dealt] = ((byte[]) board.slots[5])[dealt];
        BotStrategy.setValue(4, dealt + 1, board);
    }

    // Once the cards have reached the seats, the local player's own cards are shown.
    public static void dealTo(Entity game, Entity seats) {
        Entity hand = (Entity) game.slots[19];
        int count = getLastIndex(hand) + 1;
        for (int i = 0; i < count; i++) {
            if (Commands.isLocal(getChildAt(i, hand))) {
                revealSeat((byte) i, seats);
            }
        }
    }



    // A rectangle as four shorts {x, y, width, height}; ActionUtil.getBounds reads [2] and [3] as
    // the size.
    public static short[] rect(short x, short y, short width, short height) {
        short[] r = new short[4];
        r[0] = x;
        r[1] = y;
        r[2] = width;
        r[3] = height;
        return r;
    }

    // The last of the list's int 1 items in slot 6; Commands.getFirstItem is the other end.
    public static Entity getLastItem(Entity view) {
        return ((Entity[]) view.slots[6])[getIntAt(1, view) - 1];
    }

    // The height of a source image: loadImage keeps the width in level and the height in count.
    public static short getImageHeight(Entity source) {
        return source.count;
    }

    // The pot label and the five board cards of a table screen live in its slot 16 (mode 124).
    public static Entity hudOf(Entity screen) {
        return (Entity) screen.slots[16];
    }

    // Goes back one screen: the top entry of the view stack in slot 0 is dropped.
    public static void goBack(Entity data) {
        ActionUtil.closeTopView((Entity) data.slots[0]);
    }

    // Back on the active game goes through the game's command handler data.
    public static void onBack(Entity game) {
        goBack((Entity) ((Entity) game.slots[12]).slots[2]);
    }

    // The input of the entity is over: its change is posted through its tree and it gives up the
    // focus.
    public static void onInputCompleted(Entity entity) {
        notifyChange(false, entity);
    }

    // The sound entity (type 172) keeps the clip it plays in slot 1 of its Entity(84), its own
    // slot 1 (slot 0 is the channel; attachEntity puts what is attached to the sound in the 84's
    // slot 2); a null child unlinks it.
    public static void linkChild(Entity child, Entity parent) {
        ((Entity) parent.slots[1]).slots[1] = child;
    }

    // Base release of the screens set up by Commands.setupBase: the view shown in slot 12 comes
    // down, as releaseScreenParts takes it down, and the view opened in slot 5 goes last, and its
    // record in slot 6 with it.
    public static void releaseScreen(Entity node) {
        if (node.slots[12] != null) { ActionUtil.setParent(null, (Entity) node.slots[12]); node.slots[12] = null; }
        if (node.slots[6] != null) {
            BotStrategy.release((Entity) node.slots[5]);
            node.slots[5] = null;
            node.slots[6] = null;
        }
    }

    // Hides the extra layer of a mode-164 panel (slot 15, which carries the label of slot 13)
    // before the caller drops it.
    public static void hideExtraLayer(Entity panel) {
        if (panel.slots[15] != null) {
            TableLogic.setVisible(false, (Entity) panel.slots[15]);
        }
    }

    // A panel is highlighted while its level is set, as ActionUtil.setSeatFlag sets it through
    // BotStrategy.setSelected (short 4 marks a seat that runAction 3 took out).
    public static boolean isHighlighted(Entity panel) {
        return panel.level != 0;
    }

    // The seat panels of the view have finished dealing once the view is no longer busy.
    public static boolean isDealt(Entity view) {
        return !ActionUtil.isBusy(view);
    }

    // Shows the seat's cards, as refreshSeats does for a revealed seat, where the device player may
    // see them: its own (dealTo), and any seat's once the betting is over with an all-in (as step
    // 97 reads it); step 97 also calls it for the two seats after the button at the flop, where an
    // opponent's cards stay face down until then or the showdown.
    public static void revealSeat(byte seat, Entity view) {
        if (Commands.isLocal(getChildAt(seat, (Entity) getCurrentTable().slots[8])) || isRoundAllIn(getCurrentTable())) {
            BotStrategy.changeState((byte) 0, false, ((Entity[]) view.slots[4])[seat]);
        }
    }

    // Clears the action label (slot 14) of every mode-164 panel; other panels show none.
    public static void resetViewBets(Entity view) {
        for (int i = 0; i < BotStrategy.getValue(0, view); i++) {
            Entity panel = ((Entity[]) view.slots[4])[i];
            if (panel.mode == 164) {
                setLabelText(new Text(), (Entity) panel.slots[14]);
            }
        }
    }

    // Moves the reveal cursor in index to the next seat, wrapping after the last one.
    public static void revealStep(Entity seats) {
        int next = seats.index + 1;
        if (next > getLastIndex(seats)) {
            next = 0;
        }
        Commands.setIndex((byte) next, seats);
    }

    // The pending players of a round are kept in its slot 9 Vector and handled from the end.
    public static Entity playerOf(Entity round) {
        Vector pending = (Vector) round.slots[9];
        if (pending.size() == 0) {
            return null;
        }
        return (Entity) pending.lastElement();
    }

    // Steps the round's current seat (slot 1) to the next one and returns its player, or null
    // when that seat is out (status 0) or folded (status 2).
    public static Entity nextPlayer(Entity round) {
        Entity next = Commands.seatAfter((Entity) round.slots[1], (Entity) round.slots[8]);
        round.slots[1] = next;
        if (ActionUtil.getStatus(next) == 0 || ActionUtil.getStatus(next) == 2) {
            return null;
        }
        return next;
    }

    // computeSidePots sets count once the betting of the round is closed.
    public static boolean isOver(Entity round) {
        return round.count != 0;
    }

    // The betting is closed with at most one player left who can bet (status 1) and at least two
    // still in the hand counting those all in (status 4).
    public static boolean isRoundAllIn(Entity round) {
        Entity pot = (Entity) round.slots[8];
        int active = BotStrategy.countWithStatus((byte) 1, pot);
        int allIn = BotStrategy.countWithStatus((byte) 4, pot);
        return active <= 1 && active + allIn >= 2;
    }

    // Opens the next betting round: nothing bet yet (values 0 and 1), the smallest bet back to
    // the big blind (value 3) and every seat's bet for the round (its value 1) and action (count)
    // cleared. As in processAction, the round closes at once when the betting cannot go on.
    public static void nextRound(Entity round) {
        round.count = 0;
        BotStrategy.setValue(0, 0, round);
        BotStrategy.setValue(1, 0, round);
        BotStrategy.setValue(3, ActionUtil.getBigBlind((Entity) round.slots[14]), round);
        Entity pot = (Entity) round.slots[8];
        for (int i = 0; i < BotStrategy.getValue(2, pot); i++) {
            BotStrategy.setValue(1, 0, ((Entity[]) pot.slots[1])[i]);
            ((Entity[]) pot.slots[1])[i].count = 0;
        }
        // No one has acted, so no seat's action closes the round yet (slot 3).
        round.slots[3] = null;
        if (round.limit > 3) {
            rateHands(round);
        }
        if (!BotStrategy.canContinue(round)) {
            computeSidePots(round);
        }
    }

    // A betting round after the flop starts with the per-round values of each seat still in
    // (ActionUtil.initSeat's slots 7, 11 and 12, read by BotStrategy.decideBet and the betting
    // step): its strength in 8.8 (slot 12), the share of the two-card hands not in sight that its
    // hand beats on the board turned over, ties counting half; no chance of improving counted
    // (slot 11 stays 0); the seat decides afresh (phase) and its flag for the round is set, which
    // the betting step waits for.
    public static void rateHands(Entity round) {
        final Entity seats = (Entity) round.slots[8];
        final byte[] board = (byte[]) seats.slots[4];
        final byte r = ActionUtil.roundIndex((byte) round.limit);
        final Entity evaluator = boardEvaluator(board, BotStrategy.getValue(4, seats));
        final boolean[] seen = new boolean[64];
        for (int k = 0; k < BotStrategy.getValue(4, seats); k++) {
            seen[board[k]] = true;
        }
        for (int k = 0; k < TableLogic.countEntries(seats); k++) {
            final Entity player = getChildAt(k, seats);
            if (ActionUtil.isInHand(player)) {
                final byte[] hole = (byte[]) player.slots[1];
                final int value = rankHoleCards(hole, evaluator);
                int beaten = 0;
                int count = 0;
                for (int a = 0; a < 52; a++) {
                    for (int b = 0; b < a; b++) {
                        final byte[] other = {(byte) (a % 4 << 4 | a / 4), (byte) (b % 4 << 4 | b / 4)};
                        if (!seen[other[0]] && !seen[other[1]] && other[0] != hole[0] && other[0] != hole[1]
                                && other[1] != hole[0] && other[1] != hole[1]) {
                            final int c = compare(value, rankHoleCards(other, evaluator));
                            beaten += c > 0 ? 2 : c == 0 ? 1 : 0;
                            count += 2;
                        }
                    }
                }
                ((int[]) player.slots[12])[r] = (beaten << 8) / count;
                player.phase = 0;
                ((boolean[]) player.slots[7])[r] = true;
            }
        }
    }

    // An evaluator (type 69) with the first count cards of the board in its rank buckets (aces
    // also in bucket 0), as fileCards files them; rankHoleCards adds a hand's two cards to them.
    public static Entity boardEvaluator(byte[] board, int count) {
        final Entity evaluator = new Entity(69);
        for (int k = 0; k < count; k++) {
            BotStrategy.appendByte(board[k], ((ByteBuffer[]) evaluator.slots[4])[(board[k] & 0xF) + 1]);
            if ((board[k] & 0xF) == 12) {
                BotStrategy.appendByte(board[k], ((ByteBuffer[]) evaluator.slots[4])[0]);
            }
        }
        return evaluator;
    }

    // The sum of every seat's stake in the pot (slot 2), as processAction adds to it.
    public static int potTotal(Entity pot) {
        int total = 0;
        for (int i = 0; i < BotStrategy.getValue(2, pot); i++) {
            total += ((int[]) pot.slots[2])[i];
        }
        return total;
    }

    // Sets a table's big blind (value 1 of its blinds, type 70) when the table is made, continued
    // or moves on a stage: a fiftieth of the stack that computeStartingStack seats a player with under the
    // blinds' settings (slot 1), at stages 2 and 3 of game type 2 the least of its draws. The play
    // state's bars for a notable action of the betting turn (values 1 to 5; the bets are counted
    // there in hundredths) follow it: ten big blinds.
    public static void setBlinds(Entity blinds) {
        Entity settings = (Entity) blinds.slots[1];
        int stack = !BotStrategy.isStateTwo(settings) ? computeStartingStack(blinds) : getStage(settings) == 3 ? 2000 : 1000;
        BotStrategy.setValue(1, stack / 50, blinds);
        Entity state = BotStrategy.getContent((Entity) ((Entity) getActiveGame().slots[12]).slots[5]);
        for (int i = 1; i <= 5; i++) {
            BotStrategy.setValue(i, (i == 4 ? 10 : 1000) * ActionUtil.getBigBlind(blinds), state);
        }
    }

    // The small blind is half the big blind.
    public static int smallBlind(Entity blinds) {
        return ActionUtil.getBigBlind(blinds) / 2;
    }

    // The local player is all in: its seat's player in the pot table of slot 19 has limit 4, which
    // processAction sets at a stack of 0.
    public static boolean isAllIn(Entity state) {
        Entity pot = (Entity) state.slots[19];
        Entity local = ((Entity[]) pot.slots[1])[BotStrategy.getPlayerSeat()];
        return (byte) local.limit == 4;
    }

    // Nothing is current in the seat table; its constructor and markDone also use -1.
    public static void resetCurrent(Entity seats) {
        seats.count = -1;
    }

    // The score starts again from the 500 the record is created with.
    public static void resetScore(Entity record) {
        BotStrategy.setValue(0, 500, record);
    }

    // Puts the session values of the record back to those it is created with: no next opponent
    // (1), result 6 (2), no chips carried (3) and no outcome (4).
    public static void resetPlayer(Entity record) {
        BotStrategy.setValue(1, -1, record);
        BotStrategy.setValue(2, 6, record);
        BotStrategy.setValue(3, -1, record);
        BotStrategy.setValue(4, 0, record);
    }

    // The record is entry 5 of the save list (BotStrategy.loadEntry binds entry 5 to the
    // game's slot 12 slot 1); it is marked for the next write.
    public static void saveResult(Entity record) {
        ActionUtil.saveEntry(5, (Entity[]) ((Entity) getActiveGame().slots[12]).slots[3]);
    }

    // Writes the marked entries of the save list, as saveGame does.
    public static void store(Entity record) {
        BotStrategy.writeSaves((Entity[]) ((Entity) getActiveGame().slots[12]).slots[3]);
    }

    // The statistics are entry 1 of the save list (bound to slot 12 slot 17): marked, then written.
    public static void saveStats(Entity stats) {
        Entity[] saves = (Entity[]) ((Entity) getActiveGame().slots[12]).slots[3];
        ActionUtil.saveEntry(1, saves);
        BotStrategy.writeSaves(saves);
    }


    // Deals a player's two hole cards (slot 1) to the panel of seat: the panel's card faces take
    // the card bytes and the cards are shown face down (state 1) until revealSeat turns them. With
    // the cards placed the view is dealt: its busy count, which the deal (and step 63 when it seats
    // new opponents) sets and which isDealt waits on, is cleared.
    public static void placeCard(Entity player, byte seat, Entity view) {
        Entity panel = ((Entity[]) view.slots[4])[seat];
        byte[] cards = (byte[]) player.slots[1];
        setCardFaces(cards[0], cards[1], panel);
        BotStrategy.changeState((byte) 1, false, panel);
        view.count = 0;
    }

    // Plays clip track of the sound manager's source list (ActionUtil.getAudio, type 54: the
    // type-104 list in slot 0) from its start, once or looping, while the sound setting (count of
    // the sound entity) is on. The playing clip is kept by the sound (linkChild), which
    // ActionUtil.clear closes, and bound to its channel (slot 0), where stopPlayers, volume
    // changes and releaseResources find it. A track whose clip is not loaded plays nothing.
    public static void playMusic(int track, boolean loop, Entity sound) {
        if (sound.count == 0) {
            return;
        }
        Entity clip = ((Entity[]) ((Entity) ActionUtil.getAudio().slots[0]).slots[1])[track];
        if (clip == null) {
            return;
        }
        linkChild(clip, sound);
        ActionUtil.bindClip(clip, (Entity) sound.slots[0]);
        if ((Player) clip.slots[2] != null || createPlayer(clip)) {
            synchronized (ActionUtil.getAudio()) {
                try {
                    Player player = (Player) clip.slots[2];
                    player.stop();
                    player.setMediaTime(0);
                    player.setLoopCount(loop ? -1 : 1);
                    player.start();
                } catch (Exception e) {
                }
            }
        }
    }

    // Marks a seated player as taking part (turn, which ActionUtil.isActive reads).
    public static void showSlot(Entity player) {
        player.turn = 1;
    }

}

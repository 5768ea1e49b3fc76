import java.util.Vector;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

public final class BotStrategy {

  	public static void refreshPanels(boolean editable, Entity as) {
  		Entity p1 = (Entity) Commands.findById(11, (Entity) as.slots[6]);
  		Entity p2 = (Entity) Commands.findById(12, (Entity) as.slots[6]);
  		Entity mg = (Entity) as.slots[17];
  		int steps = countCardsInSuit(8, as);
  		// Value 8 indexes mg's flag table; p2 is enabled only when that flag is set and it is the
  		// player's turn.
  		if (((boolean[]) mg.slots[1])[steps]) {
  			setEnabled(false, p1);
  			setEnabled(editable && TableLogic.checkPlayerTurn(as), p2);
  		} else {
  			setEnabled(editable, p1);
  			setEnabled(false, p2);
  		}
  	}

  	public static boolean checkFirstFlag(Entity[] ns) {
  		return checkEntityState(1, ns[0]);
  	}

  	public static void shiftSlot(int dir, Entity as) {
  		Entity p1 = (Entity) Commands.findById(dir, (Entity) as.slots[10]);
  		ActionUtil.addChild((Entity) as.slots[12], p1);
  		setValue(2, countCardsInSuit(2, as) + 1, as);
  		Entity ga = (Entity) as.slots[11];
  		ensureSlotCapacity(countCardsInSuit(2, as), ga);
  		// The array is read after ensureSlotCapacity so the write goes into whatever array that
  		// call leaves in slots[6]; the count is at least 1 here, so count - 1 is a valid index.
  		Entity gb = (Entity) as.slots[11];
  		((Entity[]) gb.slots[6])[countCardsInSuit(2, as) - 1] = p1;
  	}

  	public static void selectSlot(int i, boolean sleep, boolean roll, boolean tryhard, Entity as) {
  		int prevIdx = TableLogic.getIntAt(2, as);
  		TableLogic.setIntAt(2, i, as);
  		// The old selection is cleared only when it is a valid index below the count in int 1 and
  		// differs from the new one.
  		if (prevIdx >= 0 && prevIdx != i && prevIdx < TableLogic.getIntAt(1, as)) {
  			setSelected(false, false, ((Entity[]) as.slots[6])[prevIdx]);
  		}
  		Entity p = ((Entity[]) as.slots[6])[i];
  		Commands.bindTo(p, false, (Entity) as.slots[9]);
  		updateEquipment(true, roll, tryhard, p);
  		refreshLayout(as);
  		if (sleep) {
  			ActionUtil.focus(p);
  		}
  		// Index 3 mirrors index 2 only after binding, equipment and layout are done.
  		TableLogic.setIntAt(3, TableLogic.getIntAt(2, as), as);
  	}

  	public static short getStage(Entity as) {
  		return as.stage;
  	}

  	public static short getTurn(Entity as) {
  		return as.turn;
  	}

  	public static void dispatchByType(byte cmd, Entity as) {
  		switch (as.mode) {
  			case 20:
  			case 38:
  			case 92:
  			case 153:
  			case 189:
  			case 15:
  			case 117:
  			case 115:
  				sendCommand(cmd, -1, as);
  				break;
  			case 5:
  			case 97:
  				sendCommand(cmd, -1, as);
  				break;
  			default:
  				sendCommand(cmd, -1, as);
  				break;
  		}
  	}

  	public static void setLooping(boolean arg, Entity as) {
  		// This is the same audio lock that closePlayer and isPlayerActive take.
  		synchronized (ActionUtil.getAudio()) {
  			as.count = (short) (arg ? 1 : 0);
  			// count keeps the looping choice even when no player exists. A loop count of -1
  			// repeats without end; setLoopCount can throw while the player is started, and that is
  			// ignored.
  			if ((Entity) as.slots[1] != null && (Player) ((Entity) as.slots[1]).slots[2] != null) {
  				try {
  					((Player) ((Entity) as.slots[1]).slots[2]).setLoopCount(arg ? -1 : 1);
  				} catch (Exception _ex) {
  				}
  			}
  		}
  	}

  	public static short readPackedShort(Entity as) {
  		return readPackedInt(as);
  	}

  	public static int computeInverseRatio(byte denom) {
  		// The long shift makes this 256 - denom * 65536 / 4352, truncated toward zero: denom 17
  		// gives 0, denom 1 gives 241, and a negative denom gives more than 256.
  		return 256 - (int) (((long) (denom << 8) << 8) / 4352);
  	}

  	public static short getLevel(Entity as) {
  		return as.level;
  	}

  	public static void addScore(int score, Entity as) {
  		setValue(8, countCardsInSuit(0, as), as);
  		setValue(5, score, as);
  		// The old total goes to value 8 and the delta to value 5 before the total changes; the
  		// total is capped at 99,999,999.
  		setValue(0, countCardsInSuit(0, as) + score, as);
  		if (countCardsInSuit(0, as) > 99999999) {
  			setValue(0, 99999999, as);
  		}
  		if (countCardsInSuit(0, as) > countCardsInSuit(6, as)) {
  			// count becomes 1 only when this new best first reaches 750; any other new best resets
  			// it to 0.
  			as.count = (short) (countCardsInSuit(0, as) >= 750 && countCardsInSuit(6, as) < 750 ? 1 : 0);
  			setValue(6, countCardsInSuit(0, as), as);
  		}
  	}

  	public static void fillWithFF(byte[] b, int c) {
  		// c must not exceed b.length; each byte becomes 0xFF.
  		for (int i = 0; i < c; i++) {
  			b[i] = -1;
  		}
  	}

  	public static void copyState(Entity toState, Entity as) {
  		Commands.copyBase(toState, as);
  		Entity e2 = (Entity) readObject((byte) 21, true, false, toState);
  		as.slots[3] = e2;
  		// This byte follows the object in the stream, so the reads must stay in this order; bits 0
  		// to 3 each become a 0 or 1 value.
  		byte flg = ActionUtil.readByte(toState);
  		ActionUtil.setShortAt(0, (short) ((flg & 1) == 0 ? 0 : 1), as);
  		ActionUtil.setShortAt(1, (short) ((flg & 2) == 0 ? 0 : 1), as);
  		as.stage = (short) ((flg & 4) == 0 ? 0 : 1);
  		as.owner = (short) ((flg & 8) == 0 ? 0 : 1);
  	}

  	public static void setValue(int i, int n, Entity as) {
  		((int[]) as.slots[0])[i] = n;
  	}

  	public static void shiftPosition(short x, short y, Entity as) {
  		// Modes 129 and 46 move phase and stage instead of the scroll offsets; the repaint runs
  		// only when attached.
  		if (as.mode != 129 && as.mode != 46) {
  			ActionUtil.setShortAt(0, (short) (TableLogic.getShortAt(0, as) + x), as);
  			ActionUtil.setShortAt(1, (short) (TableLogic.getShortAt(1, as) + y), as);
  			if (Commands.isAttached(as)) {
  				ActionUtil.invalidate(true, TableLogic.getActiveGame());
  			}
  		} else {
  			as.phase += x;
  			as.stage += y;
  		}
  	}

  	public static void setMode(byte newMode, Entity as) {
  		switch (as.mode) {
  			case 3:
  				as.phase = newMode;
  				break;

  			case 11:
  			case 27:
  				// For modes 11 and 27, -1 also resets value 2 of slots[8] to -1.
  				if (newMode == -1) {
  					setValue(2, -1, (Entity) as.slots[8]);
  				}
  				as.limit = newMode;
  				break;

  			case 145:
  				as.limit = newMode;
  				break;

  			default:
  				as.limit = newMode;
  				break;
  		}
  	}

  	public static boolean isStateTwo(Entity as) {
  		if (countCardsInSuit(1, as) == 2) {
  			return true;
  		} else {
  			return false;
  		}
  	}

  	public static void applySound(int lvl, boolean tone, Entity as) {
  		if (resolveOwner((Entity) ((Entity) TableLogic.getActiveGame().slots[12]).slots[5]).level == 0) {
  			TableLogic.setFlagAndRefresh(lvl, tone, as);
  		}
  	}

  	public static int zeroTerminatedLength(short arr[]) {
  		int i = 0;
  		// The array must contain a 0, or the loop runs past its end and throws.
  		while (arr[i] != 0) {
  			i++;
  		}
  		return i;
  	}

  	// Reads up to three bytes; the low bit of each byte tells whether another byte follows.
  	public static short readPackedInt(Entity as) {
  		byte v1 = ActionUtil.readByte(as);
  		// Shifting a signed byte is arithmetic, so a single byte with its top bit set gives a
  		// negative result.
  		int res = v1 >> 1;
  		if ((v1 & 1) != 0) {
  			byte v2 = ActionUtil.readByte(as);
  			// The second byte's continuation bit lands at bit 6 and is masked off, so its upper
  			// seven bits fill bits 7 to 13; bytes 0x03, 0x04 give 1 | 2 << 7 = 257.
  			res = (~0x7f & v2 << 6) | (res & 0x7f);
  			if ((v2 & 1) != 0) {
  				byte v3 = ActionUtil.readByte(as);
  				// The third byte's flag lands at bit 13 and is dropped; its bits replace
  				// everything above bit 13, and the cast to short keeps only 16 bits.
  				res = (~0x3fff & v3 << 13) | (res & 0x3fff);
  			}
  		}
  		return (short) res;
  	}

  	public static void setFlag(boolean arg, Entity as) {
  		switch (as.mode) {
  			case 150:
  				if (as.count != (arg ? 1 : 0)) {
  					as.count = (short) (arg ? 1 : 0);
  					if (!arg) {
  						Commands.stop(as);
  					}
  				}
  				break;

  			case 180:
  				Commands.setActive(arg, (Entity) as.slots[0]);
  				setEnabled(arg, (Entity) as.slots[0]);
  				break;

  			default:
  				setFlag(arg, (Entity) as.slots[0]);
  				break;
  		}
  	}

  	public static int countCardsInSuit(int i, Entity as) {
  		return ((int[]) as.slots[0])[i];
  	}

  	public static Entity findObjectAt(short bx, short by, Entity as) {
  		if (Commands.isAttached(as) && Commands.contains(bx, by, as)) {
  			short lx = (short) ((bx - ActionUtil.getX(as)) + TableLogic.getShortAt(0, as));
  			short ly = (short) ((by - getTurn(as)) + TableLogic.getShortAt(1, as));
  			Entity e = (Entity) as.slots[3];
  			do {
  				// Children are tried in sibling order with local coordinates; only when none hits
  				// is the entity tested with the original coordinates.
  				if (e == null) {
  					break;
  				}
  				Entity e2 = ActionUtil.findAt(lx, ly, e);
  				if (e2 != null) {
  					return e2;
  				}
  				e = Commands.nextSibling(e, as);
  			} while (true);
  			return Commands.findAt(bx, by, as);
  		} else {
  			return null;
  		}
  	}

  	public static void applyFlags(byte v, Entity as) {
  		// Bits 4 and 5 give a group of 0 to 3, the low four bits pick the item on slots[9], and
  		// bits 6 and 7 are ignored.
  		ActionUtil.setShortAt(2, (short) ((0x30 & v) >> 4), as);
  		ActionUtil.applyGroup((byte) ((0x30 & v) >> 4), as);
  		selectItem(v & 0xf, (Entity) as.slots[9]);
  		Entity e = (Entity) as.slots[8];
  		selectItem((int) (byte) TableLogic.getShortAt(2, as), e);
  	}

  	private static void updateEquipment(boolean eat, boolean roll, boolean tryhard, Entity as) {
  		if (TableLogic.getShortAt(2, as) != 0) {
  			// Event -127 is sent only when the flag changes; -124 is sent on every call with eat
  			// and roll.
  			if ((eat ? 1 : 0) != TableLogic.getShortAt(4, as)) {
  				ActionUtil.setShortAt(4, (short) (eat ? 1 : 0), as);
  				notifyEvent(as, -127, eat ? 1 : 0, as);
  			}
  			if (eat && roll) {
  				notifyEvent(as, -124, tryhard ? 1 : 0, as);
  			}
  		}
  	}

  	public static boolean isLeading(Entity as) {
  		int[] scores = (int[]) TableLogic.pendingAction.slots[1];
  		// A tie counts as leading.
  		return scores[0] <= scores[1];
  	}

  	private static int computeCost(Entity as, short slotIdx, boolean tryhard, boolean arena, boolean nook, Entity states) {
  		short info[] = (short[]) as.slots[1];
  		int idx = Commands.glyphIndex(TableLogic.translateChar(slotIdx, arena, states), states);
  		// 65535 means no glyph for the character, so it costs nothing.
  		if (idx == 65535) {
  			return 0;
  		}
  		// Column 2 applies only when both arena and nook hold, otherwise column 6; column 4 is
  		// added unless tryhard.
  		int cost = (arena && nook ? TableLogic.getCell(idx, 2, info) : TableLogic.getCell(idx, 6, info))
  				+ (tryhard ? 0 : TableLogic.getCell(idx, 4, info));
  		return cost;
  	}

  	public static void markDone(Entity as) {
  		if (as.mode != 186) {
  			as.limit = 1;
  			((Entity) ((Entity) as.slots[2]).slots[8]).count = -1;
  		} else {
  			markDone((Entity) as.slots[3]);
  		}
  	}

  	public static short getLocale() {
  		// Zero means not yet computed; any other value is the cached result.
  		if (TableLogic.mode != 0) {
  			return TableLogic.mode;
  		}
  		ByteBuffer2 buf = new ByteBuffer2(ActionUtil.getAppProperty(fromString("Force-Locale")));
  		TableLogic.mode = TableLogic.getLocaleId(buf);
  		if (TableLogic.mode == 2) {
  			return TableLogic.mode;
  		}
  		// A property value resolving to 1 falls back to the device locale, or to "NULL" when that
  		// is missing or unreadable.
  		if (TableLogic.mode == 1) {
  			String loc = "NULL";
  			try {
  				loc = System.getProperty("microedition.locale");
  			} catch (Exception _ex) {
  			}
  			if (loc == null) {
  				loc = "NULL";
  			}
  			ByteBuffer2 locBuf = fromString(loc);
  			TableLogic.mode = TableLogic.getLocaleId(locBuf);
  		}
  		TableLogic.mode = matchKnownValue(TableLogic.mode);
  		// A property starting with "auto-" gets a second try with that prefix removed.
  		if (TableLogic.mode == 1) {
  			ByteBuffer2 prefix = slice(0, 5, buf);
  			if (sameCards(fromString("auto-"), prefix)) {
  				buf = slice(5, -1, buf);
  				TableLogic.mode = matchKnownValue(TableLogic.getLocaleId(buf));
  			}
  		}
  		// 1 is never returned; it becomes 2.
  		if (TableLogic.mode == 1) {
  			TableLogic.mode = 2;
  		}
  		return TableLogic.mode;
  	}

  	public static void setFlagAndCheck(boolean on, Entity image) {
  		image.level = (short) (on ? 1 : 0);
  		if (on) {
  			if (!ActionUtil.isIdle(ActionUtil.getState((Entity) image.slots[19]))) {
  				byte cardType = ActionUtil.getCardType((Entity) image.slots[6]);
  				if (cardType == 4 || cardType == 5) {
  					image.limit = 1;
  				}
  			}
  		}
  	}

  	public static void clearAfterTurn(Entity state) {
  		if (state.mode != 78) {
  			handleCommand(-78, (Entity) ((Entity) state.slots[12]).slots[2]);
  			checkFirstFlag((Entity[]) ((Entity) TableLogic.getActiveGame().slots[12]).slots[3]);
  		}

  	}

  	public static void attachChild(Entity entry, Entity parent) {
  		if (parent.mode != 4) {
  			parent.slots[5] = entry;
  			selectItem(((int[]) parent.slots[4])[0], parent);
  			return;
  		} else {
  			parent.slots[6] = entry;
  			if (Commands.isAttached(parent)) {
  				ActionUtil.invalidate(true, TableLogic.getActiveGame());
  			}
  			return;
  		}
  	}

  	public static void collectMatches(Vector out, int tile, Entity board) {
  		out.removeAllElements();
  		for (int i = 0; i < countCardsInSuit(2, board); i++) {
  			byte b = (byte) i;
  			if (matchesAt(tile, b, board) && ActionUtil.getStatus(((Entity[]) board.slots[1])[b]) != 2) {
  				out.addElement(((Entity[]) board.slots[1])[b]);
  			}
  		}
  	}

  	public static void detachNode(Entity e, Entity parent) {
  		Entity p = (Entity) e.slots[0];
  		Entity n = Commands.nextSibling(e, parent);
  		// slots[0] is the previous link, parent.slots[3] the head and slots[4] the tail, so an end
  		// is patched when e was first or last.
  		if (p == null) {
  			parent.slots[3] = n;
  		}
  		if (n != null) {
  			n.slots[0] = p;
  		} else {
  			parent.slots[4] = p;
  		}
  		e.slots[0] = null;
  		if (Commands.isAttached(e)) {
  			ActionUtil.invalidate(true, TableLogic.getActiveGame());
  		}
  	}

  	public static void refreshAllEntries(Entity stateArg) {
  		int count = TableLogic.getLastIndex(stateArg);
  		for (int i = 0; i < count; i++) {
  			if (Commands.isDirty(((Entity[]) stateArg.slots[4])[(byte) i])) {
  				TableLogic.showPanel((byte) i, false, -1, false, stateArg);
  			}
  		}

  	}

  	public static boolean isPlayerActive(Entity as) {
  		Entity e1 = (Entity) as.slots[1];
  		if (e1 == null || (Player) e1.slots[2] == null) {
  			return false;
  		}
  		boolean ret = false;
  		synchronized (ActionUtil.getAudio()) {
  			if (e1 != null) {
  				ret = TableLogic.getPlayerState(e1) == 400;
  			}
  		}
  		return ret;
  	}

  	public static void resetGame(Entity st) {
  		Entity e = (Entity) ((Entity) TableLogic.getActiveGame().slots[12]).slots[11];
  		releaseResources(e);
  		ActionUtil.clear(e);
  		TableLogic.linkChild((Entity) null, e);
  		TableLogic.freeAll((Entity[]) st.slots[2], 4, st);
  	}

  	public static int computeSize(Entity state) {
  		switch (state.mode) {
  			default:
  				return Commands.getBaseSize(state) + 4;

  			case 185:
  				return countCardsInSuit(1, state);

  			case 67:
  				// Mode 67 counts 8 plus its children's sizes, recursively.
  				int size = 8;
  				for (int i = 0; i < countCardsInSuit(0, state); i++) {
  					size += computeSize(((Entity[]) state.slots[1])[i]);
  				}

  				return size;
  		}
  	}

  	public static void setWidth(short w, Entity state) {
  		if (state.mode != 1) {
  			state.level = w;
  		} else {
  			setWidth(w, (Entity) ((Entity) TableLogic.getActiveGame().slots[12]).slots[10]);
  		}
  	}

  	public static byte getDefaultDepth() {
  		return (byte) (countCardsInSuit(1, (Entity) ((Entity) TableLogic.getActiveGame().slots[12]).slots[8]) != 0 ? 4 : 1);
  	}

  	public static Entity findNextVisible(Entity s) {
  		Entity e = TableLogic.previousSeat((Entity) s.slots[1], (Entity) s.slots[8]);
  		Entity e2 = e;
  		do {
  			if (ActionUtil.getStatus(e2) == 1) {
  				break;
  			}
  			e2 = TableLogic.previousSeat(e2, (Entity) s.slots[8]);
  		} while (e2 != ((Entity) s.slots[1]));
  		return e2;
  	}

  	public static Entity findPrevVisible(Entity s) {
  		Entity e = Commands.seatAfter((Entity) s.slots[1], (Entity) s.slots[8]);
  		Entity e2 = e;
  		do {
  			if (ActionUtil.getStatus(e2) == 1) {
  				break;
  			}
  			e2 = Commands.seatAfter(e2, (Entity) s.slots[8]);
  		} while (e2 != ((Entity) s.slots[1]));
  		return e2;
  	}

  	// Linear congruential step on the seed kept in the root state.
  	public static int nextRandom(boolean alt) {
  		int v = countCardsInSuit(0, TableLogic.rootState);
  		int old32;
  		if (!alt) {
  			// Seed 0 stores 2531011 as the new seed and returns 0, since only bits 32 and up are
  			// returned, masked to be nonnegative.
  			long r64 = (long) v * 214013L + 2531011L;
  			old32 = 0x7fffffff & (int) (r64 >> 32);
  			setValue(0, (int) r64, TableLogic.rootState);
  		} else {
  			// Here the product wraps in 32 bits; the shift binds before the mask, so bits 16 to 30
  			// are returned and seed 0 gives 38.
  			int r32 = v * 214013 + 2531011;
  			old32 = 0x7fff & r32 >> 16;
  			setValue(0, r32, TableLogic.rootState);
  		}
  		return old32;
  	}

  	public static int computeCostForSlot(short idx, boolean a2, boolean a3, Entity s) {
  		// nook is always true on this path.
  		return computeCost((Entity) s.slots[0], idx, a2, a3, true, (Entity) s.slots[1]);
  	}

  	public static void releaseResources2(Entity as) {
  		// count -1 means nothing is held, so a second call does nothing.
  		if ((byte) as.count != -1) {
  			Commands.freeSlot((byte) as.count, (Entity) as.slots[1]);
  			as.count = -1;
  		}
  	}

  	public static void loadImage(byte[] bytes, byte[] patch, Entity image) {
  		if (patch != null) {
  			int size = patch.length - 4;
  			// Offsets 33 to 36 take patch length minus 4 as a big-endian int with the top two
  			// bytes zero, so only sizes below 65536 fit; bytes must hold at least 41 +
  			// patch.length entries.
  			bytes[33] = 0;
  			bytes[34] = 0;
  			bytes[35] = (byte) (size >>> 8);
  			bytes[36] = (byte) (size & 0xff);
  			Commands.putString("\u504c\u5445", bytes, 37);
  			// The patch overwrites from offset 41 on; the buffer length is unchanged and the whole
  			// array is decoded.
  			System.arraycopy(patch, 0, bytes, 41, patch.length);
  		}
  		Image img = Image.createImage(bytes, 0, bytes.length);
  		image.level = (short) img.getWidth();
  		image.count = (short) img.getHeight();
  		image.slots[1] = img;
  	}

  	// Returns the table index for (u, v), or -1 if missing.
  	public static int findIndexOf(short u, short v, Entity as) {
  		// u fills the high half and v the low half, masked so a negative v cannot set high bits; u
  		// 1, v 2 give 65538. Rows in slots[1] must be sorted ascending by column 0 as signed ints,
  		// and count holds the row count.
  		int key = (0xffff0000 & u << 16) | (0xffff & v);
  		int lo = 0;
  		int hi = as.count - 1;
  		do {
  			if (lo > hi) {
  				return -1;
  			}
  			int mid = (lo + hi) >> 1;
  			int miniKey = ((int[][]) as.slots[1])[mid][0];
  			if (key == miniKey) {
  				return mid;
  			}
  			if (key < miniKey) {
  				hi = mid - 1;
  			} else {
  				lo = mid + 1;
  			}
  		} while (true);
  	}

  	public static boolean hasPendingChange() {
  		return ((Entity) ((Entity) TableLogic.getActiveGame().slots[12]).slots[11]).count != 0;
  	}

  	public static short computeTotalOffset(Entity s) {
  		Entity e1 = (Entity) s.slots[1];
  		if (e1 == null) {
  			return s.index;
  		} else {
  			// Adds each ancestor's index and subtracts its scroll from short 0, recursing up
  			// slots[1].
  			return (short) ((s.index + computeTotalOffset(e1)) - TableLogic.getShortAt(0, e1));
  		}
  	}

  	public static final int getDisplayHeight(Screen sc) {
  		return ((Displayable) sc).getHeight();
  	}

  	public static boolean needsRedraw(Entity as) {
  		if (as.mode != 113) {
  			return (byte) as.count != 6 && (byte) as.count != 0;
  		}
  		return (Entity) as.slots[1] != null;
  	}

  	public static void markRange(byte from, byte to, Entity s) {
  		if (!ActionUtil.isLocked(s)) {
  			// The range is inclusive at both ends; entries flagged in slots[1] are skipped.
  			for (int i = from; i <= to; i++) {
  				if (!((boolean[]) s.slots[1])[(byte) i]) {
  					((boolean[]) s.slots[2])[i] = true;
  				}
  			}

  		}
  	}

  	private static void applyMusicState(boolean on) {
  		setFlag(on, TableLogic.getCachedObject());
  	}

  	public static short advanceOffset(Entity cache, Entity origin, int idx, short rowY, short shift, boolean indent, Entity e) {
  		short[] rec = (short[]) cache.slots[1];
  		short mapWidth = TableLogic.getCell(idx, 6, rec);
  		short indentW = TableLogic.getCell(idx, 4, rec);
  		short drawX = rowY;
  		if (indent) {
  			drawX = (short) (rowY - indentW);
  		}
  		TableLogic.drawTile(idx, origin, drawX, shift, mapWidth, TableLogic.getCell(idx, 7, rec), false, false, false, false, cache);
  		// With rowY 10, indentW 3, width 8 and indent set, drawing starts at 7 and 18 is returned;
  		// without indent, 10 and 21.
  		return (short) (drawX + mapWidth + indentW);
  	}

  	public static void releaseResources(Entity as) {
  		Commands.stop((Entity) as.slots[0]);
  		ActionUtil.setOwner(null, (Entity) as.slots[0]);
  	}

  	public static void setVisibleState(boolean on, Entity as) {
  		if ((on ? 1 : 0) != as.stage) {
  			as.stage = (short) (on ? 1 : 0);
  			if (as.stage != 0) {
  				TableLogic.layoutLines(as);
  			}
  			if (Commands.isAttached(as)) {
  				ActionUtil.invalidate(true, TableLogic.getActiveGame());
  			}
  		}
  	}

  	public static void centerOn(Entity e1, Entity e2) {
  		// Integer division truncates toward zero; offsets are negative when the child is larger.
  		TableLogic.setPosition((short) ((TableLogic.getCursor(e1) - TableLogic.getCursor((Entity) e2.slots[11])) / 2),
  				(short) ((ActionUtil.getHeight(e1) - ActionUtil.getHeight((Entity) e2.slots[11])) / 2), (Entity) e2.slots[11]);
  	}

  	public static boolean isPlayerTurn(Entity as) {
  		switch (as.mode) {
  			default:
  				return false;

  			case 38:
  				return (byte) as.phase == 4;

  			case 186:
  				return isPlayerTurn((Entity) as.slots[6]);
  		}
  	}

  	public static int maxNibbleCount(byte arr[], int len) {
  		int counts[] = new int[4];
  		for (int i = 0; i < 4; i++) {
  			counts[i] = 0;
  		}
  		for (int i3 = 0; i3 < len; i3++) {
  			// Bits 4 and 5 pick one of four buckets; len 0 returns 0.
  			counts[(0x30 & arr[i3]) >> 4]++;
  		}
  		int max = 0;
  		for (int i6 = 0; i6 < 4; i6++) {
  			if (counts[i6] > max) {
  				max = counts[i6];
  			}
  		}
  		return max;
  	}

  	public static void destroyChildren(Entity as) {
  		Commands.dispose(as);
  		if ((Entity) as.slots[14] != null) {
  			TableLogic.disposeChildren((Entity) as.slots[14]);
  		}
  		if ((Entity) as.slots[15] != null) {
  			TableLogic.disposeChildren((Entity) as.slots[15]);
  		}
  	}

  	public static void setByteAt(byte value, Entity as) {
  		int pos = countCardsInSuit(1, as);
  		// count is set to 1 only when the byte changes, but the cursor in value 1 always advances.
  		if (((byte[]) as.slots[1])[pos] != value) {
  			((byte[]) as.slots[1])[pos] = value;
  			as.count = 1;
  		}
  		setValue(1, pos + 1, as);
  	}

  	public static int scoreForLevel(int lvl, int fmt) {
  		int raw = 0;
  		if (fmt != 3) {
  			Entity cache = TableLogic.getChildState(917532);
  			int adj = 0;
  			// Format 2 reads 25 entries further on, format 0 scales by 5, and format 3 yields 0
  			// without loading the cache.
  			if (fmt == 2) {
  				adj = 25;
  			}
  			raw = readIntAt(lvl + adj, (Entity) cache.slots[1]);
  			Commands.unload(cache);
  			if (fmt == 0) {
  				raw *= 5;
  			}
  		}
  		return raw;
  	}

  	public static int getBetStep(Entity as) {
  		int step = 500;
  		// Steps follow the best score in value 6: below 10,000 the step is 500, and 250,000 gives
  		// 50,000.
  		if (countCardsInSuit(6, as) >= 1000000) {
  			step = 500000;
  		} else if (countCardsInSuit(6, as) >= 100000) {
  			step = 50000;
  		} else if (countCardsInSuit(6, as) >= 10000) {
  			step = 5000;
  		} else if (countCardsInSuit(6, as) >= 1000) {
  			step = 500;
  		}
  		return step;
  	}

  	public static void closePlayer(Entity as) {
  		try {
  			synchronized (ActionUtil.getAudio()) {
  				// The entry leaves the audio list before the player is deallocated, both under the
  				// audio lock; any Throwable is swallowed.
  				Commands.remove(as, (Entity) ActionUtil.getAudio().slots[0]);
  				((Player) as.slots[2]).deallocate();
  			}
  		} catch (Throwable _ex) {
  		}
  	}

  	private static void applyPrimaryMusic(boolean on) {
  		Commands.setSoundFlag(on, (Entity) ((Entity) TableLogic.getActiveGame().slots[12]).slots[11]);
  	}

  	public static void setAllChildren(byte mode, Entity as) {
  		for (int i = 0; i < countCardsInSuit(0, as); i++) {
  			setChildMode(mode, false, ((Entity[]) as.slots[4])[(byte) i]);
  		}

  	}

  	private static byte[] readBytes(int count, Entity s) {
  		byte buf[] = new byte[count];
  		TableLogic.readFully(buf, 0, count, (Entity) s.slots[2]);
  		return buf;
  	}
}

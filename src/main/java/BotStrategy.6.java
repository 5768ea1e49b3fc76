import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class BotStrategy {

  /**
   * Draws one sprite region into the target's graphics, clipped to the target's visible area when
   * target.count is zero; nothing is drawn if the clipped width or height is not positive.
   */
  public static void drawSprite(Entity sprite, short originX, short originY, short offsetX, short offsetY, short width, short height, int flags, Entity target) {
    short x = (short) (originX + target.phase);
    short y = (short) (originY + target.stage);
    int mask = flags & 0x70000;
    // rotating transforms exchange the width and height of the drawn region
    boolean swap = mask == 0x50000 || mask == 0x60000 || mask == 0x70000 || mask == 0x40000;
    short clipLeft;
    short clipTop;
    short clipRight;
    short clipBottom;
    if (swap) {
      clipLeft = x;
      clipTop = y;
      clipRight = height;
      clipBottom = width;
    } else {
      clipLeft = x;
      clipTop = y;
      clipRight = width;
      clipBottom = height;
    }
    // clip against the target's visible area
    if (target.count == 0) {
      short vLeft = target.limit;
      short vTop = target.index;
      int vRight = vLeft + target.turn;
      int vRight2 = clipLeft + clipRight;
      int vBottom = vTop + target.level;
      int vBottom2 = clipTop + clipBottom;
      if (vLeft > clipLeft) clipLeft = vLeft;
      if (vTop > clipTop) clipTop = vTop;
      if (vRight < vRight2) vRight2 = vRight;
      if (vBottom < vBottom2) vBottom2 = vBottom;
      // Example: visible left 10 and width 100 give a right edge of 110; a sprite at x 50 with
      // width 80 ends at 130, so the clip becomes 50 to 110 and its width 60.
      clipRight = (short) (vRight2 - clipLeft);
      clipBottom = (short) (vBottom2 - clipTop);
    }
    if (clipRight <= 0 || clipBottom <= 0) return;
    short oldClipLeft = clipLeft;
    short oldClipTop = clipTop;
    short oldClipRight = clipRight;
    short oldClipBottom = clipBottom;
    boolean flipH = ActionUtil.isFlippedX(flags);
    boolean flipV = TableLogic.isDoubleLane(flags);
    int imgX;
    int imgY;
    // With a rotating transform the source x follows the vertical clip and the source y the
    // horizontal one, because the axes are exchanged.
    if (swap) {
      if (flipH) {
        imgX = offsetX + (y + width - (clipTop + clipBottom));
      } else {
        imgX = offsetX + (clipTop - y);
      }
      if (flipV) {
        imgY = offsetY + (x + height - (oldClipLeft + oldClipRight));
      } else {
        imgY = offsetY + (oldClipLeft - x);
      }
    } else {
      if (flipH) {
        // A mirrored axis measures the skipped part from the far edge. With x 50, width 80 and
        // clip 50 to 110, imgX is offsetX + 20, not offsetX + 0.
        imgX = offsetX + (x + width - (clipLeft + clipRight));
      } else {
        imgX = offsetX + (clipLeft - x);
      }
      if (flipV) {
        imgY = offsetY + (y + height - (clipTop + clipBottom));
      } else {
        imgY = offsetY + (clipTop - y);
      }
    }
    setBounds(oldClipLeft, oldClipTop, oldClipRight, oldClipBottom, target);
    Graphics g = (Graphics) target.slots[3];
    // The transform argument is bits 16 to 18 of flags (0 to 7). Anchor 20 is Graphics.TOP |
    // Graphics.LEFT, so the region's top-left lands on the clip corner.
    g.drawRegion((Image) sprite.slots[1], imgX, imgY, oldClipRight, oldClipBottom, (flags & 0x70000) >>> 16, oldClipLeft, oldClipTop, 20);
  }

  /**
   * Writes the low four bits of value into nibble index + 1, so index 0 covers bits 4 to 7 and the
   * lowest nibble is left alone. Example: index 1, value 0xA, packed 0 gives 0xA00. Index 7 gives
   * a shift of 32, which Java masks to 0, so it writes the lowest nibble.
   */
  public static int setNibble(byte value, int index, int packed) {
    int shift = (index + 1) * 4;
    return (packed & ~(0xF << shift)) | ((value & 0xF) << shift);
  }

  public static int charClass(short ch) {
    // Comparisons against ranges use c, the unsigned 16-bit value. The first bound that matches
    // decides the result.
    int c = ch & 0xFFFF;
    if (ch == 0) return 14;
    if (ch == 0x20 || ch == 0x1D || ch == 0x00AD || ch == 0x09) return 14;
    if (ch == 0x0D || ch == 0x0A || ch == 13) return 30;
    if (ch == 0x1F) return 32;
    if (ch == 13) return 30;
    if (c <= 47) return 2180;
    if (c <= 57) return 1156;
    if (c <= 64) return 2180;
    if (c <= 90) return 644;
    if (c <= 96) return 2180;
    if (c <= 122) return 644;
    if (c <= 191) return 2180;
    if (c <= 255) return 644;
    if (c <= 974) return 644;
    if (c <= 1273) return 644;
    if (c <= 3630) return 6;
    if (c <= 3652) return 6;
    if (c <= 3632) return 6;
    if (c <= 3635) return 6;
    if (c <= 3653) return 6;
    if (c <= 3641) return 4;
    if (c <= 3633) return 4;
    if (c <= 3639) return 4;
    if (c <= 3659) return 4;
    if (c <= 3655) return 4;
    if (c <= 3662) return 4;
    if (c <= 3642) return 4;
    if (c <= 3673) return 1030;
    if (c <= 3631) return 6;
    if (c <= 3647) return 6;
    if (c <= 3654) return 6;
    if (c <= 3663) return 6;
    if (c <= 3675) return 6;
    if (c <= 3644) return 14;
    if (c <= 7923) return 644;
    if (c <= 8191) return 644;
    if (c <= 8213) return 2180;
    if (c <= 10174) return 2180;
    if (c <= 12288) return 260;
    if (c <= 12290) return 324;
    if (c <= 12352) return 260;
    if (c <= 12436) return 326;
    if (c <= 12444) return 324;
    if (c <= 12540) return 326;
    if (c <= 64045) return 326;
    if (c <= 65281) return 2182;
    if (c <= 65282) return 2180;
    if (c <= 65286) return 2182;
    if (c <= 65287) return 2180;
    if (c <= 65288) return 2182;
    if (c <= 65289) return 2180;
    if (c <= 65291) return 2182;
    if (c <= 65292) return 2180;
    if (c <= 65293) return 2182;
    if (c <= 65294) return 2180;
    if (c <= 65295) return 2182;
    if (c <= 65305) return 1158;
    if (c <= 65312) return 2180;
    if (c <= 65338) return 646;
    if (c <= 65340) return 2182;
    if (c <= 65341) return 2180;
    if (c <= 65344) return 2182;
    if (c <= 65370) return 646;
    if (c <= 65374) return 2182;
    if (c <= 65386) return 324;
    if (c <= 65437) return 260;
    if (c <= 65439) return 324;
    if (c <= 65509) return 2182;
    if (c <= 65518) return 2180;
    return 2180;
  }

  public static int resolveIndex(int index, Entity entity) {
    // A zero entry in the table means the index is kept unchanged. The index must lie inside the
    // table.
    if (((short[]) entity.slots[10])[index] != 0) {
      index = ((short[]) entity.slots[10])[index];
    }
    return index;
  }

  public static void updateState(Entity entity) {
    switch (entity.mode) {
      case 3:
        // The byte is taken before finishTurn runs, so the switch sees the value from before that
        // call.
        byte flagByte = (byte) entity.index;
        ActionUtil.finishTurn(entity);
        switch (flagByte) {
          case 7:
            ((Entity) entity.slots[23]).phase = 1;
            break;
          case 21:
            Entity first = (Entity) ((Entity) entity.slots[27]).slots[8];
            Entity second = (Entity) ((Entity) entity.slots[27]).slots[4];
            Entity third = (Entity) ((Entity) entity.slots[27]).slots[13];
            Entity fourth = (Entity) ((Entity) entity.slots[27]).slots[12];
            Entity target5 = (Entity) entity.slots[24];
            Commands.linkItem(ActionUtil.getChildOf(second, first), target5);
            Entity target6 = (Entity) entity.slots[24];
            Commands.linkItem(ActionUtil.getChildOf(third, first), target6);
            Entity target7 = (Entity) entity.slots[24];
            Commands.linkItem(ActionUtil.getChildOf(fourth, first), target7);
            break;
          case 9:
          case 8:
            ActionUtil.startRound((Entity) entity.slots[25]);
            break;
          case 12:
            Commands.tick((Entity) entity.slots[25]);
            break;
        }
        if (!ActionUtil.isDone(entity)) {
          setMode((byte) 1, entity);
          return;
        }
        return;
      case 13:
        // The phase advances only for stages 29 and 30, before the move is applied.
        if ((byte) entity.stage == 30 || (byte) entity.stage == 29) advancePhase(entity);
        TableLogic.applyMove((byte) -1, entity);
        setFlagState(true, (Entity) entity.slots[21]);
        ActionUtil.finishTurn(entity);
        return;
      default:
        ActionUtil.finishTurn(entity);
        return;
    }
  }

  /**
   * Appends the zero-terminated contents of values after the existing text in buffer. Appending a
   * buffer to itself is refused, because the copy would read what it writes.
   */
  public static TextBuffer resizeBuffer(short[] values, TextBuffer buffer) {
    if (buffer.data == values) return buffer;
    int oldLen = zeroTerminatedLength(buffer.data);
    int newLen = zeroTerminatedLength(values);
    ActionUtil.ensureSize(oldLen + newLen, buffer);
    // One more than the counted length is copied, so the terminator comes along.
    ActionUtil.copyShorts(buffer.data, values, oldLen, 0, newLen + 1);
    return buffer;
  }

  public static void applyMapping(int index, boolean z, Entity entity) {
    if (entity.count != 0) {
      Entity first = (Entity) entity.slots[0];
      Entity second = (Entity) entity.slots[1];
      int code;
      switch (index) {
        case 0: code = 1; break;
        case 1: code = 0; break;
        case 2: code = 3; break;
        case 3: code = 1; break;
        case 4: code = 2; break;
        case 5: code = 0; break;
        case 6: code = 12; break;
        case 7: code = 17; break;
        case 8: code = 11; break;
        case 9: code = 18; break;
        case 10: code = 4; break;
        case 11: code = 10; break;
        case 12: code = 16; break;
        case 13: code = 3; break;
        case 14: code = 9; break;
        case 15: code = 15; break;
        case 16: code = 2; break;
        case 17: code = 7; break;
        case 18: code = 14; break;
        case 19: code = 6; break;
        case 20: code = 5; break;
        case 21: code = 0; break;
        case 22: code = 13; break;
        case 23: code = 1; break;
        case 24: code = 8; break;
        default: code = -1;
      }
      Entity target;
      // Indices 6 to 24 use group 1 and 2 to 5 use group 0. All others, including those that map
      // to code -1, use group 2.
      if (index >= 6 && index < 25) {
        target = (Entity) ((Entity) second.slots[1]).slots[1];
      } else if (index >= 2 && index < 6) {
        target = (Entity) ((Entity) second.slots[0]).slots[1];
      } else {
        target = (Entity) ((Entity) second.slots[2]).slots[1];
      }
      ActionUtil.attach((Entity) Commands.findChild(code, target), first);
      setLooping(z, (Entity) entity.slots[0]);
      Commands.refresh((Entity) entity.slots[0]);
    }
  }

  public static void updateSlots(Entity entity) {
    ActionUtil.prepare(entity);
    if (countCardsInSuit(8, entity) > 0) ActionUtil.notifyChild((Entity) entity.slots[11]);
  }

  /**
   * A nonzero mode writes the entries and zero reads them back. Both paths return true.
   */
  public static boolean syncRecords(int mode, Entity entity) {
    if (mode != 0) {
      // only write when at least one entry is marked
      boolean found = false;
      for (int idx = 0; idx < countCardsInSuit(0, entity); ++idx) {
        if (((Entity[]) entity.slots[1])[idx].count != 0) {
          found = true;
          break;
        }
      }
      if (found) {
        int size = computeSize(entity);
        Entity old = new Entity((TextBuffer) entity.slots[2], (byte) 1, size);
        // The fixed marker goes first and the read path checks for it. Next is the stored counter
        // plus one, written both to the entity and to the record.
        Commands.setFlags(-802096384, old);
        int next = countCardsInSuit(1, entity) + 1;
        setValue(1, next, entity);
        Commands.setFlags(next, old);
        for (int idx = 0; idx < countCardsInSuit(0, entity); ++idx) ActionUtil.addChild(old, ((Entity[]) entity.slots[1])[idx]);
        Commands.finish(old);
      }
      return true;
    }
    TextBuffer name = (TextBuffer) entity.slots[2];
    RecordStore rs = null;
    // probe whether the record store exists before reading it
    boolean exists = true;
    try {
      // Opening with createIfNecessary false throws when the store is missing. The store is closed
      // at once, because this open only tests for existence.
      rs = RecordStore.openRecordStore(TableLogic.readChars(name, 0, zeroTerminatedLength(name.data)), false);
    } catch (Exception e) {
      exists = false;
    }
    try {
      if (rs != null) rs.closeRecordStore();
    } catch (Exception e) {
      exists = false;
    }
    if (exists) {
      int size = computeSize(entity);
      Entity old = new Entity((TextBuffer) entity.slots[2], (byte) 0, size);
      refreshChildren(entity);
      // Entries are loaded only when the first value read matches the marker written by the write
      // path.
      if (ActionUtil.isValid(old) && Commands.getRecordId(old) == -802096384) {
        setValue(1, Commands.getRecordId(old), entity);
        for (int idx = 0; idx < countCardsInSuit(0, entity); ++idx) ActionUtil.loadEntry(old, ((Entity[]) entity.slots[1])[idx]);
      }
      Commands.finish(old);
    }
    return true;
  }

  public static void handleCommand(int command, boolean z, Entity entity) {
    int kc;
    int i;
    Entity target2;
    // Commands 11 and 12 shift the root's slot 6 by 51 to the left or right, only when z is false.
    switch (command) {
      case 12:
        if (!z) {
          target2 = (Entity) TableLogic.rootState.slots[6];
          if (target2 != null) Commands.shiftBy((short) (target2.limit - 51), target2);
        }
        break;
      case 11:
        if (!z) {
          target2 = (Entity) TableLogic.rootState.slots[6];
          if (target2 != null) Commands.shiftBy((short) (target2.limit + 51), target2);
        }
        break;
      case 0:
        break;
      default:
        i = resolveIndex(command, entity);
        kc = TableLogic.getIntAt(1, entity);
        target2 = (Entity) entity.slots[6];
        if (z) {
          if (kc == command) {
            TableLogic.setIntAt(1, 0, entity);
            // Int slot 1 holds the command currently held. It is cleared before event -121 is
            // posted.
            postEvent((Entity) entity.slots[6], -121, i, (Entity) entity.slots[6]);
          } else if (TableLogic.getShortAt(5, entity) != 0) handleCommand(kc, true, entity);
        } else if (kc != 0) {
          // The held command is first replayed with z true, which clears it. The re-entry then
          // reaches the branch that stores this command, so the recursion ends.
          handleCommand(kc, true, entity);
          if (TableLogic.getShortAt(5, entity) == 0) handleCommand(command, false, entity);
        } else {
          TableLogic.setIntAt(1, command, entity);
          // Event -119 follows only if slot 6 still refers to the same entity after -120 is
          // handled.
          TableLogic.setIntAt(0, Integer.MAX_VALUE, entity);
          postEvent((Entity) entity.slots[6], -120, i, (Entity) entity.slots[6]);
          if ((Entity) entity.slots[6] == target2) postEvent((Entity) entity.slots[6], -119, i, (Entity) entity.slots[6]);
        }
        break;
    }
  }

  public static int indexOfKey(short key, Entity entity) {
    // Only the first six keys are searched. -1 means the key is not among them.
    for (int idx = 0; idx < 6; ++idx) if (key == ((short[]) entity.slots[0])[idx]) return idx;
    return -1;
  }

  /**
   * A negative length measures up to the terminator, and zero returns 0 without touching the
   * buffer.
   */
  public static int measureText(TextBuffer buffer, int start, int length, boolean z, Entity entity) {
    if (length == 0) {
      return 0;
    }
    Entity obj = (Entity) entity.slots[1];
    Entity target2 = (Entity) entity.slots[0];
    int len = length;
    if (length < 0) {
      len = zeroTerminatedLength(buffer.data) - start;
    }
    int total = 0;
    if (len > 0) {
      boolean start2 = true;
      short pCh = buffer.data[(start + len) - 1];
      int i1 = start + 1;
      // skip trailing characters that have no glyph
      while (pCh == '\u00FF' || pCh == '\n' || Commands.indexOf(pCh, obj) == '\uFFFF') {
        if (--len <= 0) {
          break;
        }
        else {
          pCh = buffer.data[(start + len) - 1];
        }
      }

      pCh = buffer.data[start];
      while (len-- > 1) {
        short pCh2 = pCh;
        pCh = buffer.data[i1++];
        total += advanceOffset(target2, pCh2, start2, false, z, obj);
        // apply pair spacing when the font has such a table
        if (((byte[]) obj.slots[0])[0] > 3) {
          short ch = TableLogic.translateChar(pCh2, false, obj);
          short ch2 = TableLogic.translateChar(pCh, len == 1, obj);
          int pos = makeShortPairIndex(ch, ch2, obj);
          if (pos != -1) {
            total = total + (short) ((int[][]) obj.slots[1])[pos][1];
          }

        }

        start2 = false;
      }

      // The last character is measured with the end flag set, which no earlier character gets.
      total += advanceOffset(target2, pCh, start2, true, z, obj);
    }
    return total;
  }

  public static Entity loadPayload(Entity entity, Entity payload) {
    // Reads run in order from the same source, so the order of the calls within each case fixes
    // the data layout.
    switch (payload.mode) {
      case 41: {
        short[] values = (short[]) readValue((byte) 52, false, false, entity);
        payload.slots[2] = (Object) values;
        Commands.getRecordId(entity);
        byte[] bytes = readBytes(17, entity);
        payload.slots[0] = (Object) bytes;
        if (((byte[]) payload.slots[0])[0] > 3) {
          payload.count = readPackedShort(entity);
          if (payload.count > 0) {
            payload.slots[1] = (Object) new int[payload.count][];
          }
          for (int i = 0; i < payload.count; ++i) {
            ((int[][]) payload.slots[1])[i] = (int[]) readValue((byte) 111, false, false, entity);
          }
        }
        return payload;
      }
      case 34: {
        // Example: a count of 5 reads 5 * 3 + 4 = 19 bytes.
        byte[] bytes = readBytes((readPackedShort(entity) * 3) + 4, entity);
        payload.slots[0] = (Object) bytes;
        return payload;
      }
      default: {
        byte[] bytes = readBytes(Commands.getRecordId(entity), entity);
        payload.slots[0] = (Object) bytes;
        return payload;
      }
    }
  }

  public static void dispatchAction(int action, Entity[] entities) {
    Entity entity = entities[0];
    Entity game = TableLogic.getActiveGame();
    Entity target;
    switch (action) {
      case 2:
      case 3:
        break;
      case 4:
        target = (Entity) ((Entity) game.slots[12]).slots[8];
        ActionUtil.attachChild(TableLogic.getChild(4, entity), target);
        break;
      case 1:
        target = (Entity) ((Entity) game.slots[12]).slots[17];
        ActionUtil.attachChild(TableLogic.getChild(1, entity), target);
        break;
      case 0:
        target = (Entity) ((Entity) game.slots[12]).slots[16];
        ActionUtil.attachChild(TableLogic.getChild(0, entity), target);
        break;
      case 5:
        target = (Entity) ((Entity) game.slots[12]).slots[1];
        ActionUtil.attachChild(TableLogic.getChild(5, entity), target);
        break;
      case 6:
        target = (Entity) ((Entity) game.slots[12]).slots[18];
        ActionUtil.attachChild(TableLogic.getChild(6, entity), target);
        break;
      case 7:
        target = (Entity) ((Entity) game.slots[12]).slots[7];
        ActionUtil.attachChild(TableLogic.getChild(7, entity), target);
    }
  }

  /**
   * Each value is cut to 16 bits, so 70000 is stored as 4464.
   */
  public static short[] makeShortTriple(int v1, int v2, int v3) {
    short[] arr = new short[3];
    arr[0] = (short) v1;
    arr[1] = (short) v2;
    arr[2] = (short) v3;
    return arr;
  }

  public static void setupEntry(Entity entity, Entity node, Entity link, byte kind, Entity target) {
    ActionUtil.initEntry(entity, node, link, kind, true, target);
    target.slots[10] = TableLogic.getRootObject();
  }

  /**
   * Appends entity at the tail of the parent's list. Slot 1 is the head and slot 2 the tail, and
   * the new entry's slot 1 points back to the previous tail.
   */
  public static void linkNode(Entity entity, Entity node) {
    if (TableLogic.getSeatCount(entity) == 21) {
      Entity owner = ActionUtil.getOwner((Entity) node.slots[0]);
      switch (owner.mode) {
        default:
          ActionUtil.flush(owner);
          break;
        case 3:
          if ((Entity) owner.slots[11] != null && (Entity) owner.slots[25] != null) {
            Entity child = (Entity) owner.slots[25];
            if ((Entity) child.slots[5] != null) {
              // Level is set to 1 only for the duration of runOpcode and restored afterwards.
              short saved = child.level;
              child.level = 1;
              TableLogic.runOpcode((Entity) child.slots[6]);
              child.level = (short) saved;
              break;
            }
          }
        case 71:
        case 51:
        case 36:
        case 163:
          break;
        case 13:
          owner.phase = 1;
          ActionUtil.flush(owner);
      }
    }
    Entity parent = (Entity) node.slots[0];
    if ((Entity) parent.slots[1] == null) {
      parent.slots[1] = entity;
      parent.slots[2] = entity;
    } else {
      entity.slots[1] = (Entity) parent.slots[2];
      parent.slots[2] = entity;
    }
    setValue(0, countCardsInSuit(0, parent) + 1, parent);
  }

  private static void runAction(byte action, boolean z, Entity entity) {
    switch (action) {
      case 0:
        Entity flagTarget = (Entity) TableLogic.getRootObject().slots[8];
        Entity target7 = ActionUtil.getFlagOwner((byte) TableLogic.getShortAt(5, entity), flagTarget);
        target7.level = 1;
        TableLogic.dispatchMove((byte) 0, entity);
        if (!z) {
          applySound(7, false, (Entity) ((Entity) TableLogic.getActiveGame().slots[12]).slots[11]);
        }
        break;
      case 1:
        TableLogic.dispatchMove((byte) 1, entity);
        break;
      case 3:
        switch (entity.mode) {
          default:
            setFlagState(false, (Entity) entity.slots[7]);
            ActionUtil.setField(4, (short) 1, entity);
            break;
          // Mode 164 clears both player names before the same steps as the default case.
          case 164:
            TableLogic.setPlayerName(new TextBuffer(), (Entity) entity.slots[14]);
            TableLogic.setPlayerName(new TextBuffer(), (Entity) entity.slots[9]);
            setFlagState(false, (Entity) entity.slots[7]);
            ActionUtil.setField(4, (short) 1, entity);
        }
        break;
      case 4:
        TableLogic.dispatchMove((byte) 2, entity);
        break;
      case 5:
        switch (entity.mode) {
          default:
            reset(entity);
            break;
          case 164:
            ActionUtil.checkEmpty(entity);
        }
    }
  }

  public static void allocSlots(Entity entity) {
    // The array starts with every element null. Its length comes from countSlots.
    Entity[] als = new Entity[ActionUtil.countSlots((Entity) entity.slots[8])];
    entity.slots[7] = als;
  }

  public static void updateCursor(int x, int y, Entity entity) {
    int[] is = packCoords(x, y, ((int[]) TableLogic.pendingAction.slots[1])[2]);
    int[] is2 = Commands.copyOf((int[]) TableLogic.pendingAction.slots[1]);
    is2[0] = x;
    is2[1] = y;
    Commands.saveRecord(is);
    TableLogic.setCoords((short) x, (short) y, entity);
    TableLogic.currentScreen.content = TableLogic.pendingAction;
    if (!TableLogic.isFlagSet(entity) && entity.mode != 78) {
      Entity target = (Entity) ((Entity) entity.slots[12]).slots[2];
      short n = ((Entity) entity.slots[12]).count;
      int n2 = isLeading(entity) ? 1 : 0;
      ((Entity) entity.slots[12]).count = (short) n2;
      // The event depends on the change in leading state. Losing the lead sends -103 and gaining
      // it sends -104. Any other case sends -47.
      if (n != 0 && (n2 != 0)) {
        notifyCode(-47, target);
        return;
      }
      if (n != 0 && n2 == 0) {
        notifyCode(-103, target);
        return;
      }
      if (n == 0 && n2 != 0) {
        notifyCode(-104, target);
        return;
      }
      notifyCode(-47, target);
    }
  }

}

import java.io.InputStream;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;

public final class BotStrategy {

  private static void refreshEntry(int paramInt, Entity paramEntity) {
    if (paramEntity.mode != 28) {
      updateEntry(paramInt, true, paramEntity);
      return;
    }
    updateEntry(paramInt, true, paramEntity);
  }

  public static void handleSlotKey(byte paramByte1, byte paramByte2, Slot paramSlot, Entity paramEntity) { Entity entity = ((Entity[])paramEntity.slots[4])[paramByte1];
    if (entity.mode != 164) {
      TableLogic.handleKey(paramByte2, paramSlot, entity);
      return;
    } 
    TableLogic.setPlayerName(new ByteBuffer2(), (Entity)entity.slots[9]);
    TableLogic.handleKey(paramByte2, paramSlot, entity);
    ByteBuffer2 byteBuffer2 = new ByteBuffer2();
    byte i = paramSlot.type;
    Entity entity1 = TableLogic.getRootObject();
    // A nonzero short 2 always uses label 5. Otherwise the slot type indexes the label table
    // directly, and types 6 and 7 get an empty label.
    if (TableLogic.getShortAt(2, entity) != 0) {
      ActionUtil.append(((ByteBuffer2[])entity1.slots[11])[5], byteBuffer2);
    } else if (i != 6 && i != 7) {
      ActionUtil.append(((ByteBuffer2[])entity1.slots[11])[i], byteBuffer2);
    } 
    // Only types 3 and 4 show the slot's text; others leave the name in slots[9] cleared.
    if (paramSlot.type == 4 || paramSlot.type == 3) {
      ByteBuffer2 byteBuffer = new ByteBuffer2();
      copyText((new ByteBuffer2(paramSlot.value)).chars, byteBuffer);
      TableLogic.setPlayerName(byteBuffer, (Entity)entity.slots[9]);
    } 
    TableLogic.setPlayerName(byteBuffer2, (Entity)entity.slots[14]);
  }
  
  public static void setFlags(boolean paramBoolean1, boolean paramBoolean2, Entity paramEntity) { applyFlags(paramBoolean1, paramBoolean2, true, paramEntity); }


  public static void setSelected(boolean paramBoolean, Entity paramEntity) {
    short s = paramEntity.mode;
    if (s != 81) {
      if (s != 120) {
        if (s != 8) {
          // Nothing changes when the level already matches, so repeated calls do not mark the game
          // dirty.
          if (paramEntity.level != (paramBoolean ? 1 : 0)) {
            if (Commands.isVisible(paramEntity)) {
              ActionUtil.markDirty(true, TableLogic.getActiveGame());
            } 
            paramEntity.level = (short)(paramBoolean ? 1 : 0);
            if (paramEntity.mode == 166)
              if (Commands.isVisible(paramEntity) && paramEntity.stage != 0 && 
                Commands.isVisible(paramEntity))
                ActionUtil.markDirty(true, TableLogic.getActiveGame());   
            if (Commands.isVisible(paramEntity))
              ActionUtil.markDirty(true, TableLogic.getActiveGame()); 
          } 
          return;
        } 
        // Modes 8 and 120 pass the selection on to slots[0] when present.
        if ((Entity)paramEntity.slots[0] != null)
          setSelected(paramBoolean, (Entity)paramEntity.slots[0]); 
        return;
      } 
      if ((Entity)paramEntity.slots[0] != null)
        setSelected(paramBoolean, (Entity)paramEntity.slots[0]); 
      return;
    } 
    // Mode 81 binds the active game to its first item when selected and unbinds it otherwise.
    Entity entity = (Entity)Commands.getItem(0, (Entity)((Entity)paramEntity.slots[0]).slots[1]);
    if (paramBoolean) {
      ActionUtil.bindGame(TableLogic.getActiveGame(), entity);
    } else {
      ActionUtil.bindGame(null, entity);
    } 
  }
  
  public static boolean hasStat(int paramInt, byte paramByte, Entity paramEntity) { return 
    (((int[][])paramEntity.slots[3])[paramInt][paramByte] > 0); }
  
  public static void setupTable(Entity paramEntity1, Entity paramEntity2) {
    TableLogic.copyState2(paramEntity1, paramEntity2);
    Entity entity1 = (Entity)createEntity((byte)97, true, false, paramEntity1);
    paramEntity2.slots[7] = entity1;
    Entity entity2 = (Entity)createEntity((byte)97, true, false, paramEntity1);
    paramEntity2.slots[8] = entity2;
    Entity entity3 = (Entity)createEntity((byte)68, true, false, paramEntity1);
    paramEntity2.slots[9] = entity3;
    ActionUtil.setShortAt(3, (short)(Commands.isEnabled(paramEntity1) ? 1 : 0), paramEntity2);
    ActionUtil.setShortAt(4, (short)(Commands.isEnabled(paramEntity1) ? 1 : 0), paramEntity2);
    TableLogic.setIntAt(1, Commands.getItemCount(paramEntity1), paramEntity2);
    TableLogic.setIntAt(0, Commands.getItemCount(paramEntity1), paramEntity2);
    Entity[] arrayOfEntity = new Entity[TableLogic.getIntAt(0, paramEntity2)];
    paramEntity2.slots[6] = arrayOfEntity;
    // The array is sized by int 0 but filled up to int 1. Both are set to the same item count just
    // above, so every slot is filled.
    for (int b = 0; b < TableLogic.getIntAt(1, paramEntity2); b++) {
      Entity entity = (Entity)createEntity((byte)67, true, false, paramEntity1);
      ((Entity[])paramEntity2.slots[6])[b] = entity;
    } 
    TableLogic.layoutItems(paramEntity2);
  }
  public static boolean hasCurrentStat(byte paramByte, Entity paramEntity) { return 
    hasStat((getValue(3, paramEntity) - 1), paramByte, paramEntity); }
  
  /**
   * Percentage stats are 100 * count / base, truncated. Example: 3 of 8 gives 37. Stats 1-4 divide
   * by counter 0, 5 by 20, 17 by 22 and 19 by 21. A zero base gives 0, and other percentage ids
   * return 0. Non-percentage ids return the raw counter.
   */
  public static int getStat(byte paramByte, Entity paramEntity) {
    int j, i = 0;
    if (ActionUtil.isPercentage(paramByte, true)) {
      switch (paramByte) {
        default:
          return i;
        case 1:
        case 2:
        case 3:
        case 4:
          if (((int[])paramEntity.slots[3])[0] != 0) {
            j = 100 * ((int[])paramEntity.slots[3])[paramByte] / ((int[])paramEntity.slots[3])[0];
            break;
          } 
          j = 0;
          break;
        case 17:
          if (((int[])paramEntity.slots[3])[22] != 0) {
            j = 100 * ((int[])paramEntity.slots[3])[paramByte] / ((int[])paramEntity.slots[3])[22];
            break;
          } 
          j = 0;
          break;
        case 5:
          if (((int[])paramEntity.slots[3])[20] != 0) {
            j = 100 * ((int[])paramEntity.slots[3])[paramByte] / ((int[])paramEntity.slots[3])[20];
            break;
          } 
          j = 0;
          break;
        case 19:
          if (((int[])paramEntity.slots[3])[21] != 0) {
            j = 100 * ((int[])paramEntity.slots[3])[paramByte] / ((int[])paramEntity.slots[3])[21];
            break;
          } 
          j = 0;
          break;
      } 
    } else {
      j = ((int[])paramEntity.slots[3])[paramByte];
    } 
    return j;
  }
  
  public static void buildLayers(int paramInt, int paramInt1, Entity paramEntity) {
    if (paramEntity.mode != 164) {
      TableLogic.buildSubLayers(paramInt, paramInt1, paramEntity);
      return;
    }
    Entity entity3 = TableLogic.getChild(1474605);
    Entity entity1 = (Entity)entity3.slots[1];
    Entity entity2 = (Entity)Commands.getItem(paramInt, entity1);
    paramEntity.slots[15] = entity2;
    // Mode 164 takes two consecutive items starting at paramInt, so the remaining layers start at
    // paramInt + 2.
    int i = paramInt + 1;
    int j = i + 1;
    entity2 = (Entity)Commands.getItem(i, entity1);
    paramEntity.slots[14] = entity2;
    entity2 = TableLogic.attachChild(11, (Entity)paramEntity.slots[15]);
    paramEntity.slots[13] = entity2;
    // The x offset is -4 unless the low byte of short 5 is 2 or 3.
    int k = -4;
    if ((byte)TableLogic.getShortAt(5, paramEntity) == 2 || (byte)TableLogic.getShortAt(5, paramEntity) == 3)
      k = 4;
    entity2 = (Entity)paramEntity.slots[15];
    TableLogic.setPosition((short)k, getOffset((Entity)paramEntity.slots[15]), entity2);
    setSelected(false, (Entity)paramEntity.slots[15]);
    // The child looked up above is released once its items are stored.
    Commands.release(entity3);
    TableLogic.buildSubLayers(j, paramInt1, paramEntity);
  }
  
  public static void setClip(int paramInt1, int paramInt2, int paramInt3, int paramInt4, Entity paramEntity) { ((Graphics)paramEntity.slots[3]).setClip(paramInt1, paramInt2, paramInt3, paramInt4); }
  
  public static void setToggle(boolean paramBoolean, Entity paramEntity) {
    if (paramBoolean) {
      setToggleValue((byte)1, paramEntity);
    } else {
      setToggleValue((byte)0, paramEntity);
    } 
  }
  
  /**
   * The byte goes to limit for modes 115, 153, 189 and 5, to phase for 38, to index for 117, and
   * to level for all others. updateWith runs in every case.
   */
  public static void assignValue(byte paramByte, int paramInt, Entity paramEntity) {
    short s = paramEntity.mode;
    if (s != 20) {
      if (s != 115) {
        if (s != 15) {
          if (s != 153) {
            if (s != 189) {
              if (s != 38) {
                if (s != 5) {
                  if (s != 97) {
                    if (s != 117) {
                      if (s != 92) {
                        paramEntity.level = paramByte;
                        updateWith(paramInt, paramEntity);
                      } else {
                        paramEntity.level = paramByte;
                        updateWith(paramInt, paramEntity);
                      } 
                    } else {
                      paramEntity.index = paramByte;
                      updateWith(paramInt, paramEntity);
                    } 
                  } else {
                    paramEntity.level = paramByte;
                    updateWith(paramInt, paramEntity);
                  } 
                } else {
                  paramEntity.limit = paramByte;
                  updateWith(paramInt, paramEntity);
                } 
              } else {
                paramEntity.phase = paramByte;
                updateWith(paramInt, paramEntity);
              } 
            } else {
              paramEntity.limit = paramByte;
              updateWith(paramInt, paramEntity);
            } 
          } else {
            paramEntity.limit = paramByte;
            updateWith(paramInt, paramEntity);
          } 
        } else {
          paramEntity.level = paramByte;
          updateWith(paramInt, paramEntity);
        } 
      } else {
        paramEntity.limit = paramByte;
        updateWith(paramInt, paramEntity);
      } 
    } else {
      paramEntity.level = paramByte;
      updateWith(paramInt, paramEntity);
    } 
  }



  public static void resetTables(Entity paramEntity) {
    paramEntity.slots[1] = null;
    paramEntity.slots[3] = null;
    paramEntity.slots[2] = null;
    setValue(3, -1, paramEntity);
    setValue(2, -1, paramEntity);
    setValue(1, -1, paramEntity);
    int i = getValue(1, (Entity)((Entity)TableLogic.getActiveGame().slots[12]).slots[8]);
    // The tables hold 2 seats when value 1 of the game's slots[12].slots[8] is 0, and 5 otherwise.
    // Values 1 and 3 stay at -1.
    if (i == 0) {
      setValue(2, 2, paramEntity);
    } else {
      setValue(2, 5, paramEntity);
    } 
    Entity[] arrayOfEntity = new Entity[getValue(2, paramEntity)];
    paramEntity.slots[1] = arrayOfEntity;
    for (i = 0; i < getValue(2, paramEntity); i++)
      ((Entity[])paramEntity.slots[1])[i] = null; 
    // The stat matrix is square, one row and one column per seat.
    int[][] arrayOfInt = new int[getValue(2, paramEntity)][getValue(2, paramEntity)];
    paramEntity.slots[3] = arrayOfInt;
    int[] arrayOfInt2 = new int[getValue(2, paramEntity)];
    paramEntity.slots[2] = arrayOfInt2;
  }
  
  public static int[] triple(int paramInt1, int paramInt2, int paramInt3) {
    int[] arrayOfInt = new int[3];
    arrayOfInt[0] = paramInt1;
    arrayOfInt[1] = paramInt2;
    arrayOfInt[2] = paramInt3;
    return arrayOfInt;
  }
  
  public static void loadState(byte[] paramArrayOfByte, int paramInt, Entity paramEntity) {
    for (int b = 0; b < ((Vector)paramEntity.slots[7]).size(); b++) {
      Entity entity = (Entity)((Vector)paramEntity.slots[7]).elementAt(b);
      // turn becomes 1 exactly when the entry's status is nonzero, and all three flags are
      // cleared.
      entity.turn = (short)((ActionUtil.getStatus(entity) != 0) ? 1 : 0);
      ((boolean[])entity.slots[7])[0] = false;
      ((boolean[])entity.slots[7])[1] = false;
      ((boolean[])entity.slots[7])[2] = false;
    } 
    // Both arrays must hold at least 5 bytes.
    copyBytes(paramArrayOfByte, (byte[])paramEntity.slots[1], 5);
    paramEntity.index = (short)paramInt;
    paramEntity.phase = paramEntity.index;
    paramEntity.level = 0;
    paramEntity.count = 0;
    Commands.resetState(paramEntity);
  }
  
  public static void markDone(Entity paramEntity) {
    paramEntity.level = 1;
    paramEntity.count = 1;
  }
  public static int getBonus(Entity paramEntity) {
    int i = 0;
    short s = paramEntity.mode;
    if (s != 23) {
      if (s != 171) {
        i = getInt(4, (Entity)((Entity)paramEntity.slots[3]).slots[1]);
      } else {
        Entity entity = (Entity)((Entity)TableLogic.getActiveGame().slots[12]).slots[1];
        if (TableLogic.hasMoreAt(getValue(1, paramEntity), entity))
          i = getInt(4, (Entity)((Entity)paramEntity.slots[3]).slots[1]); 
      } 
      return i;
    } 
    // Mode 23 gives -20 at level 7 and 0 otherwise; mode 171 gives the item 4 bonus only when
    // hasMoreAt holds.
    if ((byte)paramEntity.level == 7)
      i = -20; 
    return i;
  }
  
  public static void refreshSeats(Entity paramEntity) {
    Entity entity1 = TableLogic.getCell((Entity)paramEntity.slots[0]);
    Entity entity2 = (Entity)((Entity)paramEntity.slots[2]).slots[8];
    int i = TableLogic.getLastIndex(entity2);
    boolean bool = Commands.showsAll((Entity)paramEntity.slots[2]);
    for (int b = 0; b < i; b++) {
      // Seats are visited when showsAll is set or the seat has the current stat. Inactive players
      // are left as they are.
      if (bool || hasCurrentStat((byte)b, entity2)) {
        Entity entity = ActionUtil.getPlayer((byte)b, entity2);
        if (ActionUtil.isActive(entity))
          if (ActionUtil.getStatus(entity) == 3 && entity.level == 0) {
            ActionUtil.activateSeat((byte)b, entity1);
          } else {
            changeState((byte)0, false, ((Entity[])entity1.slots[4])[(byte)b]);
          }  
      } 
    } 
    paramEntity.count = 1;
  }
  
  public static ByteBuffer2 fromChar(short paramShort) {
    short[] arrayOfShort = new short[2];
    arrayOfShort[0] = paramShort;
    // The trailing 0 ends the one-character text.
    arrayOfShort[1] = 0;
    return new ByteBuffer2(arrayOfShort);
  }
  
  public static void initReader(int paramInt1, int paramInt2, Entity paramEntity) {
    setValue(2, paramInt2, paramEntity);
    setValue(7, 0, paramEntity);
    paramEntity.index = -1;
    setValue(5, 0, paramEntity);
    setValue(0, 0, paramEntity);
    Entity entity = (Entity)((Entity)TableLogic.getActiveGame().slots[12]).slots[13];
    paramEntity.slots[8] = entity;
    setValue(1, paramInt1, paramEntity);
    setValue(6, 0, paramEntity);
    setValue(4, 2, paramEntity);
    setValue(3, 2, paramEntity);
    short[] arrayOfShort = Commands.toShorts(Commands.createRange((short)0, (short)0));
    paramEntity.slots[13] = arrayOfShort;
    ByteBuffer2 byteBuffer2 = new ByteBuffer2();
    paramEntity.slots[4] = byteBuffer2;
    ByteBuffer2 byteBuffer1 = new ByteBuffer2();
    paramEntity.slots[3] = byteBuffer1;
    Entity entity1 = new Entity(180);
    paramEntity.slots[10] = entity1;
    Entity entity2 = new Entity(180);
    paramEntity.slots[9] = entity2;
  }
  
  // Reads the text from the current position up to the next separator; a separator right at
  // the start is skipped once when the entity's count is zero.
  public static ByteBuffer2 nextToken(Entity paramEntity) {
    boolean bool = true;
    short[] arrayOfShort = ((ByteBuffer2)paramEntity.slots[2]).chars;
    int i = lengthOf(((ByteBuffer2)paramEntity.slots[1]).chars);
    int j = lengthOf(((ByteBuffer2)paramEntity.slots[2]).chars);
    // Starts one before the cursor because the loop increments first, so the cursor position
    // itself is tested.
    int k = getValue(0, paramEntity) - 1;
    while (k < j) {
      k++;
      if (!isDelimiter(arrayOfShort, k, i, paramEntity))
        continue;
      // Only a separator at the cursor is skipped; one found after the token has started ends it.
      // With count nonzero, only the first leading separator is skipped and a second one at the
      // new cursor gives an empty token. With count zero, every leading separator in a run is
      // skipped.
      if (getValue(0, paramEntity) != k || !bool)
        break;
      if (paramEntity.count == 0) {
        bool = true;
      } else {
        bool = false;
      } 
      setValue(0, getValue(0, paramEntity) + i, paramEntity);
      // Together with the loop's k++, this puts k on the new cursor after skipping a separator of
      // length i.
      k += i - 1;
    } 

    // The cursor is left on the closing separator, not past it, so the next call skips it as a
    // leading separator. Example: "a,b" with "," gives "a" with cursor 1, then "b".
    ByteBuffer2 byteBuffer2 = new ByteBuffer2((ByteBuffer2)paramEntity.slots[2], getValue(0, paramEntity), k - getValue(0, paramEntity));
    setValue(0, k, paramEntity);
    return byteBuffer2;
  }
  
  public static void loadItems(Entity paramEntity) {
    Entity entity1 = (Entity)((Entity)paramEntity.slots[2]).slots[1];
    Entity entity2 = (Entity)Commands.getItem(0, (Entity)((Entity)paramEntity.slots[3]).slots[1]);
    paramEntity.slots[7] = entity2;
    Entity entity3 = new Entity((Entity)Commands.getItem(18, entity1), 4);
    paramEntity.slots[4] = entity3;
    Entity entity4 = (Entity)paramEntity.slots[4];
    ActionUtil.setText(Commands.getText((Entity)paramEntity.slots[7]), entity4);
    Entity entity5 = (Entity)Commands.getItem(3, entity1);
    paramEntity.slots[8] = entity5;
  }
  
  public static byte categoryOf(byte paramByte) {
    // Negative values and values above 12 fall into category 3.
    if (paramByte >= 0 && paramByte <= 4)
      return 0; 
    if (paramByte >= 5 && paramByte <= 6)
      return 1; 
    if (paramByte >= 7 && paramByte <= 12) {
      return 2;
    }
    return 3;
  }
  public static void switchBackground(Entity paramEntity) {
    setSelected(true, (Entity)((Entity)TableLogic.getActiveGame().slots[12]).slots[9]);
    ActionUtil.reset((Entity)paramEntity.slots[11]);
    TableLogic.attachObject(null, (Entity)paramEntity.slots[20]);
    // The previous background is released and its holder deselected before a new one is fetched.
    if ((Entity)paramEntity.slots[19] != null) {
      Commands.release((Entity)paramEntity.slots[19]);
      setSelected(false, (Entity)paramEntity.slots[22]);
    } 
    int i = 93;
    // Index values outside 0-4 keep the default id 93.
    switch (TableLogic.getIntAt(2, (Entity)paramEntity.slots[16])) {
      case 0:
        i = 557073;
        break;
      case 1:
        i = 589842;
        break;
      case 2:
        i = 622611;
        break;
      case 3:
        i = 655380;
        break;
      case 4:
        i = 688149;
        break;
      default:
        break;
    } 
 
    Entity entity = TableLogic.getChild(i);
    paramEntity.slots[19] = entity;
    rebuild(paramEntity);
  }


  
  public static void applySeatState(byte paramByte, boolean paramBoolean, int paramInt, Entity paramEntity) { Commands.setSeat(paramByte, paramBoolean, paramInt, false, paramEntity); }
  
  public static void changeState(byte paramByte, boolean paramBoolean, Entity paramEntity) {
    if (paramEntity.mode != 164) {
      applyState(paramByte, paramBoolean, paramEntity);
      return;
    } 
    // State 2 shows text item 31 in slots[14]; state 6 clears both name fields before the common
    // state change.
    if (paramByte == 2) {
      TableLogic.setState((byte)1, paramEntity);
      TableLogic.setPlayerName(new ByteBuffer2(), (Entity)paramEntity.slots[9]);
      Entity entity = TableLogic.getChild(1474605);
      TableLogic.setPlayerName((ByteBuffer2)Commands.getItem(31, (Entity)entity.slots[1]), (Entity)paramEntity.slots[14]);
      Commands.release(entity);
    } else if (paramByte == 6) {
      TableLogic.setPlayerName(new ByteBuffer2(), (Entity)paramEntity.slots[14]);
      TableLogic.setPlayerName(new ByteBuffer2(), (Entity)paramEntity.slots[9]);
    } 
    applyState(paramByte, paramBoolean, paramEntity);
  }
  
  public static void setSlot(Slot paramSlot, Entity paramEntity) { if (paramEntity.mode != 27) {
    ((Slot)paramEntity.slots[4]).value = paramSlot.value;
    ((Slot)paramEntity.slots[4]).type = paramSlot.type;
    Commands.applySlot((Slot)paramEntity.slots[4], paramEntity);
    paramEntity.count = 1;
    return;
  } 
    ((Slot)paramEntity.slots[13]).value = paramSlot.value;
    ((Slot)paramEntity.slots[13]).type = paramSlot.type;
    Commands.applySlot((Slot)paramEntity.slots[13], paramEntity);
    paramEntity.count = 1; }
  
  public static Entity getContent(Entity paramEntity) { return (Entity)paramEntity.slots[1]; }
  
  public static void setGraphics(Graphics paramGraphics, Entity paramEntity) { paramEntity.slots[3] = paramGraphics; }
  
  public static void placeEntity(byte paramByte, int paramInt, Entity paramEntity1, boolean paramBoolean, Entity paramEntity2) { int b = TableLogic.indexOfSeat(paramByte, paramEntity2);
    Entity entity;
    // Any entity already in the slot is disposed before the slot is reused.
    if (((Entity[])paramEntity2.slots[1])[b] != null) {
      dispose(((Entity[])paramEntity2.slots[1])[b]);
      ((Entity[])paramEntity2.slots[1])[b] = null;
    } 
    ((Entity[])paramEntity2.slots[1])[b] = new Entity(paramEntity1, paramBoolean);
    TableLogic.setIndex(paramInt, ((Entity[])paramEntity2.slots[1])[b]);
    if (Commands.hasSeat(((Entity[])paramEntity2.slots[1])[b])) {
      entity = ((Entity[])paramEntity2.slots[1])[b];
      boolean bool = true;
      paramInt = TableLogic.getSeatId(entity);
      // The first seated entity always sets value 1. After that, a later one replaces it only when
      // randomBetween returns 1.
      if (getValue(1, paramEntity2) != -1) {
        if (Commands.randomBetween((short)0, (short)1) == 1) {
          bool = true;
        } else {
          bool = false;
        } 
      } else {
        bool = true;
      } 
      if (bool)
        setValue(1, paramInt, paramEntity2); 
    }  }
  
  public static void finish(Entity paramEntity) { markDone(paramEntity);
    paramEntity.owner = -1; }
  
  public static void selectFrame(int paramInt, Entity paramEntity) { Entity entity = (Entity)paramEntity.slots[5];
    if (entity != null) {
      // The frame table holds 8 shorts per row and the index wraps by row count. Example: 32
      // shorts is 4 rows, so frame 6 selects row 2. A table shorter than 8 shorts divides by zero
      // here.
      paramInt %= ((short[])entity.slots[1]).length >> 3;
      ((int[])paramEntity.slots[4])[0] = paramInt;
      short s1 = TableLogic.getRowValue(paramInt, 6, (short[])entity.slots[1]);
      short s2 = TableLogic.getRowValue(paramInt, 7, (short[])entity.slots[1]);
      // A nonzero short 0 or 1 fixes the width or height, overriding columns 6 and 7 of the row.
      if (TableLogic.getShortAt(0, paramEntity) != 0)
        s1 = TableLogic.getWidth(paramEntity); 
      if (TableLogic.getShortAt(1, paramEntity) != 0)
        s2 = ActionUtil.getHeight(paramEntity); 
      TableLogic.setCoords(s1, s2, paramEntity);
    }  }
  
  public static boolean handleKey(byte paramByte, short[] paramArrayOfShort, Entity paramEntity) {
    boolean bool = ActionUtil.processKey(paramByte, paramArrayOfShort, paramEntity);
    // Default handling runs only when processKey did not consume the key and mode is not 13. The
    // listed modes pass false as its first flag.
    if (!bool && paramEntity.mode != 13) {
      boolean bool2;
      if (paramEntity.mode != 99 && paramEntity.mode != 13 && paramEntity.mode != 31 && paramEntity.mode != 74 && paramEntity.mode != 80 && paramEntity.mode != 105 && paramEntity.mode != 111 && paramEntity.mode != 128 && paramEntity.mode != 175 && paramEntity.mode != 182) {
        bool2 = true;
      } else {
        bool2 = false;
      }  
      bool = ActionUtil.processDefaultKey(bool2, Commands.getRegion(paramEntity), TableLogic.getAnchor(paramEntity), paramEntity.level != 0, paramEntity.limit != 0, getValue(3, paramEntity), getValue(4, paramEntity));
    }
    return bool;
  }
  
  public static void copyBytes(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2, int paramInt) {
    // Both arrays must hold at least paramInt bytes.
    for (int b = 0; b < paramInt; b++)
      paramArrayOfByte2[b] = paramArrayOfByte1[b]; 
  }
  
  // Follows the parent links in TableLogic.cardSlots from the first index until the second is reached.
  public static boolean isAncestor(short paramShort1, short paramShort2) {
    short[] arrayOfShort = TableLogic.cardSlots;
    // Returns true at once when both indexes are equal. The parent chain must end in -1 or reach
    // the target.
    for (; paramShort1 != paramShort2; paramShort1 = arrayOfShort[paramShort1]) {
      if (paramShort1 == -1)
        return false; 
    } 
    return true;
  }
  
  public static boolean supportsType(byte paramByte, Entity paramEntity) {
    if (paramByte == 1) {
      ((String)paramEntity.slots[1]).equals("audio/x-wav");
      ((String)paramEntity.slots[1]).equals("audio/midi");
      if (((String)paramEntity.slots[1]).equals("audio/amr")) {
      
      }
    } else if (paramByte == 0) {
      ((String)paramEntity.slots[1]).equals("audio/x-wav");
      ((String)paramEntity.slots[1]).equals("audio/midi");
      ((String)paramEntity.slots[1]).equals("audio/amr");
    } 
    return false;
  }
  
  public static void updateOtherSeats(boolean paramBoolean1, byte paramByte, int paramInt, Entity paramEntity) { boolean bool;
    Entity entity1 = (Entity)getContent((Entity)((Entity)TableLogic.getActiveGame().slots[12]).slots[5]).slots[19];
    int i = TableLogic.getLastIndex(paramEntity);
    for (int j = 0; j < i; j++) {
      // The caller's own seat and seats with status 0 are skipped.
      if (j == paramByte)
        continue; 
      byte b = (byte)j;
      Entity entity = ActionUtil.getPlayer(b, entity1);
      if (ActionUtil.getStatus(entity) == 0) {
        bool = true;
      } else {
        bool = false;
      } 
      if (!bool)
        TableLogic.updateSeat(b, paramBoolean1, (paramInt >= 0) ? paramInt : getValue(2, entity), false, paramEntity); 
    }  }
  
  /**
   * Integer halving; heights 100 and 31 give y = 34. A taller child gets a negative y.
   */
  public static void centerVertically(Entity paramEntity1, Entity paramEntity2) { short s = (short)((ActionUtil.getHeight(paramEntity2) - ActionUtil.getHeight(paramEntity1)) / 2);
    TableLogic.setPosition(ActionUtil.getX(paramEntity1), s, paramEntity1); }
  
  /**
   * Nothing happens while count is nonzero, while busy, or for modes 13 and 52.
   */
  public static void pickMatch(Entity paramEntity, short[] paramArrayOfShort, Entity paramEntity1) { if (paramEntity1.count != 0 || ActionUtil.isBusy(paramEntity1))
      return; 
    if (paramEntity1.mode == 13 || paramEntity1.mode == 52) {
      return;
    }
    boolean bool = false;
    // The loop stops at the first matching entry, so at most one entry is marked per call.
    for (int b = 0; b < TableLogic.getIntAt(1, paramEntity) && !bool; b++) {
      Entity entity = Commands.getEntry(b, paramEntity);
      if (Commands.contains(TableLogic.attachChild(0, paramEntity), paramArrayOfShort) && Commands.contains(entity, paramArrayOfShort)) {
        Commands.markEntry(b, true, paramEntity);
        sendEvent(entity, -127, 1, paramEntity1);
        // Event -127 is always sent on a match; -125 follows unless the owner byte is 2 or -4.
        if ((byte)entity.owner != 2 && (byte)entity.owner != -4)
          sendEvent(entity, -125, 0, paramEntity1); 
        bool = true;
      } 
    } 
  }
  
  public static int getInt(int paramInt, Entity paramEntity) { return ((Integer)Commands.getItem(paramInt, paramEntity)).intValue(); }
  
  public static void setCount(int paramInt, Entity paramEntity) { TableLogic.setIntAt(1, paramInt, paramEntity); }
  
  public static void openResource(int paramInt, Entity paramEntity) { int m;
    int i = getValue(3, paramEntity);
    if (i > 0) {
      // Splits total value 1 into chunks of value 3. Indexes below the full-chunk count get a
      // whole chunk; any other index gets the remainder. Example: total 10, size 4 gives chunks 4,
      // 4, 2. A size of 0 or less leaves value 4 unchanged.
      m = getValue(1, paramEntity) / i;
      i = (paramInt < m) ? i : (getValue(1, paramEntity) - m * i);
      setValue(4, i, paramEntity);
    } 
    setValue(2, 0, paramEntity);
    ByteBuffer2 byteBuffer2 = (ByteBuffer2)paramEntity.slots[2];
    ByteBuffer2 byteBuffer21 = new ByteBuffer2(paramInt);
    ByteBuffer2 byteBuffer22 = ActionUtil.concat(byteBuffer21.chars, byteBuffer2);
    String str = TableLogic.toText(byteBuffer22, 0, lengthOf(byteBuffer22.chars));
    // A missing resource stores null in slots[3], so readers must check for null before use.
    InputStream inputStream = System.out.getClass().getResourceAsStream(str);
    if (inputStream == null) {
      paramEntity.slots[3] = null;
      return;
    } 
    paramEntity.slots[3] = inputStream; }
  
  public static void setKind(short paramShort, Entity paramEntity) { ActionUtil.setShortAt(7, paramShort, paramEntity); }
  
  public static void applyMode(Entity paramEntity) {
    Entity entity = (Entity)paramEntity.slots[18];
    int m, i = getValue(8, paramEntity);
    // Mode 3 forces the count to 4, and value 7 becomes 1 only for mode 2. The cursor in value 0
    // is reset.
    if (getValue(3, entity) == 3) {
      i = 4;
    }
    Commands.applyCount(i, entity);
    setValue(2, i, entity);
    if (getValue(3, entity) == 2) {
      m = 1;
    } else {
      m = 0;
    } 
    setValue(7, m, entity);
    setValue(0, 0, entity);
  }
  
  public static Entity resolve(Entity paramEntity) {
    Entity entity = paramEntity;
    short s = paramEntity.mode;
    if (s != 148) {
      if (s != 95)
        return entity; 
      // For mode 95, an index of -1 returns this entity; otherwise the chosen child is resolved
      // recursively.
      if (TableLogic.getIntAt(2, paramEntity) != -1) {
        int i = TableLogic.getIntAt(2, paramEntity);
        entity = resolve(((Entity[])paramEntity.slots[6])[i]);
      } 
      return entity;
    } 
    // Mode 148 redirects to slots[6] only when short 2 is nonzero and that slot is not null.
    if (TableLogic.getShortAt(2, paramEntity) != 0)
      if ((Entity)paramEntity.slots[6] != null)
        entity = (Entity)paramEntity.slots[6];  
    return entity;
  }
  
  public static int appendByte(byte paramByte, ByteBuffer paramBuffer) { int i = paramBuffer.length;
    int j = i + 1;
    // Capacity grows before the write, and the returned value is the byte's index.
    TableLogic.ensureCapacity(j, paramBuffer);
    paramBuffer.bytes[i] = paramByte;
    paramBuffer.length = j;
    return i; }
  
  public static void applyStyle(Entity paramEntity, int paramInt, boolean paramBoolean1, boolean paramBoolean2) { Entity entity1 = TableLogic.getChild(3014748);
    Entity entity2 = (Entity)entity1.slots[1];
    Entity entity3 = TableLogic.attachChild(paramInt, paramEntity);
    int i = 4;
    if (paramBoolean2)
      i = 1; 
    // Item 2 is used when short 2 is zero; otherwise item 3 when the first flag is set, else item
    // 1 or 4 by the second flag.
    Entity entity4 = (TableLogic.getShortAt(2, paramEntity) != 0) ? (paramBoolean1 ? (Entity)Commands.getItem(3, entity2) : (Entity)Commands.getItem(i, entity2)) : (Entity)Commands.getItem(2, entity2);
    ActionUtil.attach(entity4, entity3);
    Commands.release(entity1); }
}

import java.util.Vector;

public final class BotStrategy {
   // A reference of 0 reads a new value, 1 stands for null and anything else points back at a value read earlier.
   public static Object readValue(byte valueType, boolean readType, boolean unusedFlag, Entity source) {
      short reference = readPackedShort(source);
      Object value = null;
      if (reference == 0) {
         if (readType) {
            valueType = ActionUtil.readByte(source);
         }

         int index = countCardsInSuit('\u0002', source);
         setValue('\u0002', index + 1, source);
         Object[] values = (Object[]) source.slots[5];

         switch(valueType) {
         case 1:
            value = new Boolean(Commands.readBoolean(source));
            break;
         case 2:
            value = new Byte(ActionUtil.readByte(source));
            break;
         case 3:
            value = new Short(readPackedShort(source));
            break;
         case 5:
            value = new Integer(Commands.readInt(source));
            break;
         case 33:
            value = new Entity(34);
            loadPayload(source, (Entity)value);
            break;
         case 35:
            value = new WideString();
            ((WideString)value).chars = null;
            ((WideString)value).chars = ActionUtil.readChars(readPackedShort(source), source);
            break;
         case 36:
            value = new Entity(135);
            ActionUtil.readEntity(source, (Entity)value);
            break;
         case 37:
            value = new Entity(22);
            ActionUtil.readEntity(source, (Entity)value);
            break;
         case 43:
            value = new Entity(0);
            ActionUtil.readEntity(source, (Entity)value);
            break;
         case 51:
            value = loadPayload(source, new Entity(41));
            break;
         case 52:
            short length = readPackedShort(source);
            value = ActionUtil.readBlock(length << 3, source);
            break;
         case 53:
            value = new Entity(147);
            ActionUtil.readEntity(source, (Entity)value);
            break;
         case 68:
            value = new Entity(136);
            ActionUtil.readEntity(source, (Entity)value);
            break;
         case 71:
            value = new Entity(166);
            ActionUtil.readEntity(source, (Entity)value);
            break;
         case 76:
            value = new Entity(66);
            ActionUtil.readEntity(source, (Entity)value);
            break;
         case 83:
            value = new Entity(127);
            ActionUtil.readEntity(source, (Entity)value);
            break;
         case 90:
            value = new Entity(90);
            ActionUtil.readEntity(source, (Entity)value);
            break;
         case 91:
            value = new Entity(25);
            ActionUtil.readEntity(source, (Entity)value);
            break;
         case 96:
            value = new Entity(95);
            ActionUtil.readEntity(source, (Entity)value);
            break;
         case 97:
            value = new Entity(148);
            ActionUtil.readEntity(source, (Entity)value);
            break;
         case 98:
            value = new Entity(28);
            ActionUtil.readEntity(source, (Entity)value);
            break;
         case 20:
            value = new short[3];
            Commands.readShorts(source, (short[])((short[])value));
         }

         values[index] = value;
      } else if (reference != 1) {
         short offset = (short)(reference - 2);
         int scopeCount = countCardsInSuit('\u0005', source);

         for(int scopeIndex = 0; scopeIndex < scopeCount; ++scopeIndex) {
            Entity scope = ((Entity[])source.slots[3])[scopeIndex];
            if (scope != null) {
               if (offset < countCardsInSuit('\u0003', scope)) {
                  return ((Object[])scope.slots[4])[offset];
               }

               offset = (short)(offset - countCardsInSuit('\u0003', scope));
            }
         }

         if (offset < countCardsInSuit('\u0004', source)) {
            return ((Object[])source.slots[5])[offset];
         }

         return null;
      }

      return value;
   }

   public static void copyInto(int index, WideString text, Entity table) {
      TableLogic.setText(text, (Entity)Commands.getChild(index, (Entity)table.slots[10]));
   }

   public static void clearState(Entity entity) {
      switch(entity.kind) {
      case 11:
         entity.slots[9] = null;
         entity.slots[4] = null;
         break;
      case 27:
         entity.slots[13] = null;
         entity.slots[9] = null;
         entity.slots[4] = null;
         break;
      case 57:
         for(int child = 0; child < countCardsInSuit('\u0000', entity); ++child) {
            if (((Entity[])entity.slots[4])[child] != null) {
               clearState(((Entity[])entity.slots[4])[child]);
               ((Entity[])entity.slots[4])[child] = null;
            }
         }

         entity.slots[4] = null;
         break;
      case 85:
      case 108:
         entity.slots[9] = null;
         entity.slots[5] = null;
         entity.slots[6] = null;
         break;
      case 102:
         ((Vector)entity.slots[7]).removeAllElements();
         Commands.clearItems(entity);
         break;
      case 145:
         entity.slots[4] = null;
         break;
      case 159:
         if ((Entity)entity.slots[0] != null) {
            entity.slots[0] = null;
         }

         if ((Entity)entity.slots[2] != null) {
            entity.slots[2] = null;
         }

         if ((Entity)entity.slots[1] != null) {
            entity.slots[1] = null;
         }
         break;
      case 164:
         if ((Entity)entity.slots[14] != null) {
            entity.slots[14] = null;
         }

         TableLogic.hideAll(entity);
         if ((Entity)entity.slots[13] != null) {
            entity.slots[13] = null;
         }

         if ((Entity)entity.slots[15] != null) {
            entity.slots[15] = null;
         }

         entity.slots[9] = null;
         entity.slots[5] = null;
         entity.slots[6] = null;
         break;
      default:
         for(int child = 0; child < countCardsInSuit('\u0002', entity); ++child) {
            if (((Entity[])entity.slots[1])[child] != null) {
               clearState(((Entity[])entity.slots[1])[child]);
               ((Entity[])entity.slots[1])[child] = null;
               ((Entity[])entity.slots[1])[child] = null;
            }

            if (((int[][])entity.slots[3])[child] != null) {
               ((int[][])entity.slots[3])[child] = null;
            }
         }

         entity.slots[1] = null;
         entity.slots[3] = null;
         entity.slots[2] = null;
      }
   }

   private static short getActiveValue(Entity entity) {
      return entity.kind == 101 ? entity.secondaryValue : entity.primaryValue;
   }

   public static boolean handleCommand(Entity event, int command, int keyCode, Entity view) {
      if (command == -107) {
         TableLogic.layoutItems(view);
         return true;
      }

      if (command == -128) {
         if ((Entity)view.slots[7] != null) {
            boolean enabled;
            if (keyCode != 0) {
               enabled = true;
            } else {
               enabled = false;
            }

            setArrowState(enabled, false, (Entity)view.slots[7]);
            setArrowState(enabled, false, (Entity)view.slots[8]);
         }

         return false;
      }

      if (command == -125) {
         int hitNext;
         if ((Entity)view.slots[7] != null && TableLogic.isHit(event, (Entity)view.slots[7])) {
            hitNext = 1;
         } else {
            hitNext = 0;
         }

         int hitPrevious;
         if ((Entity)view.slots[8] != null && TableLogic.isHit(event, (Entity)view.slots[8])) {
            hitPrevious = 1;
         } else {
            hitPrevious = 0;
         }

         if ((keyCode == 0 || 3 == keyCode) && (hitNext != 0 || hitPrevious != 0)) {
            processChain(view, -104, 1, view);
         } else if ((1 == keyCode || 2 == keyCode) && TableLogic.getFlagValue(2, view) == 0) {
            if (hitNext != 0) {
               notifyPlayer(1, view);
            } else if (hitPrevious != 0) {
               notifyPlayer(-1, view);
            }
         }
      } else if (command == -121 || command == -120 || command == -119) {
         int direction = 0;
         if (TableLogic.getFlagValue(3, view) != 0) {
            if (keyCode == 1) {
               direction = -1;
            } else if (keyCode == 2) {
               direction = 1;
            }
         } else if (keyCode == 3) {
            direction = -1;
         } else if (keyCode == 4) {
            direction = 1;
         }

         if (direction != 0) {
            if (TableLogic.getIndexValue(1, view) <= 0) {
               return true;
            }

            if ((Entity)view.slots[7] != null) {
               Entity arrow;
               if (direction == 1) {
                  arrow = (Entity)view.slots[7];
               } else {
                  arrow = (Entity)view.slots[8];
               }

               int released;
               if (-121 != command) {
                  released = 1;
               } else {
                  released = 0;
               }

               ActionUtil.setShortField(2, (short)released, view);
               TableLogic.activate(released != 0, arrow);
            } else if (-121 == command) {
               processChain(view, -104, 1, view);
            }

            if (command == -119) {
               notifyPlayer(direction, view);
            }

            return true;
         }

         // Look for an item bound to the pressed key.
         if (view.kind != 28) {
            boolean skipDisabled = ActionUtil.skipsDisabled(view);

            for(int slot = 0; slot < TableLogic.getIndexValue(1, view); ++slot) {
               Entity item = ((Entity[])view.slots[6])[slot];
               if ((TableLogic.getFlagValue(2, item) != 0 || !skipDisabled) && keyCode == (byte)TableLogic.getFlagValue(6, item)) {
                  selectSlot(slot, true, true, true, view);
                  boolean released;
                  if (command != -121) {
                     released = true;
                  } else {
                     released = false;
                  }

                  TableLogic.activate(released, item);
                  return true;
               }
            }
         }
      }

      return false;
   }

   private static void moveCursor(int step, boolean select, Entity view) {
      if (view.kind != 28) {
         int current = TableLogic.getIndexValue('\u0002', view);
         int target = current;
         int count = TableLogic.getIndexValue('\u0001', view);
         boolean wraps = ActionUtil.isWrapping(view);
         boolean skipDisabled = ActionUtil.skipsDisabled(view);

         while(true) {
            target += step;
            int unclamped = target;
            if (target < 0) {
               target = count - 1;
            }

            if (target >= count) {
               target = 0;
            }

            if (wraps) {
               if (target == current) {
                  break;
               }
            } else {
               if (target != unclamped) {
                  target = unclamped - step;
                  if (skipDisabled && TableLogic.getFlagValue('\u0002', ((Entity[])view.slots[6])[target]) == 0) {
                     target = TableLogic.getIndexValue('\u0002', view);
                  }
                  break;
               }
            }

            if (!skipDisabled || TableLogic.getFlagValue('\u0002', ((Entity[])view.slots[6])[target]) != 0) {
               break;
            }
         }

         if (select) {
            if (TableLogic.getIndexValue('\u0003', view) != TableLogic.getIndexValue('\u0002', view)) {
               TableLogic.setIndexValue('\u0002', TableLogic.getIndexValue('\u0003', view), view);
            }

            selectSlot(target, true, true, false, view);
         } else {
            TableLogic.setIndexValue('\u0002', target, view);
         }
      } else {
         short[] offset = new short[2];
         int found = -1;
         Entity[] items = (Entity[])((Entity[])view.slots[6]);
         if (step == 1) {
            for(int index = 0; index < TableLogic.getIndexValue('\u0001', view); ++index) {
               TableLogic.measureOffset(offset, items[index], true, (Entity)view.slots[9]);
               if ((TableLogic.getFlagValue('\u0003', view) != 0 && offset[1] > 0 || TableLogic.getFlagValue('\u0003', view) == 0 && offset[0] > 0)
                  && Commands.isSelectable(items[index])) {
                  found = index;
                  break;
               }
            }
         } else {
            for(int index = TableLogic.getIndexValue('\u0001', view) - 1; index >= 0; --index) {
               TableLogic.measureOffset(offset, items[index], false, (Entity)view.slots[9]);
               if ((TableLogic.getFlagValue('\u0003', view) != 0 && offset[1] < 0 || TableLogic.getFlagValue('\u0003', view) == 0 && offset[0] < 0)
                  && Commands.isSelectable(items[index])) {
                  found = index;
                  break;
               }
            }
         }

         if (found >= 0) {
            if (items[found] instanceof Entity && isTypeOf(((Entity)items[found]).kind, (short)166)) {
               shiftPosition((short)0, (short)(step * ActionUtil.getScrollStep(items[found])), (Entity)view.slots[9]);
            } else {
               Entity container = (Entity)view.slots[9];
               Entity item = items[found];
               boolean forward;
               if (step == 1) {
                  forward = true;
               } else {
                  forward = false;
               }

               Commands.scrollTo(item, forward, container);
            }

            updateBounds(view);
            processChain(view, -104, 0, view);
         }
      }
   }

   private static boolean hasValidCount(Entity entity) {
      return countCardsInSuit('\u0002', entity) == 2 || countCardsInSuit('\u0002', entity) == 3;
   }

   public static WideString slice(int start, int length, WideString text) {
      int textLength = zeroTerminatedLength(text.chars);
      if (start >= textLength) {
         return new WideString();
      } else {
         int remaining = textLength - start;
         if (length < 0 || length > remaining) {
            length = remaining;
         }

         return new WideString(text, start, length);
      }
   }

   public static WideString fromString(String text) {
      char[] chars = text.toCharArray();
      short[] codes = new short[chars.length + 1];

      for(int index = 0; index < chars.length; ++index) {
         codes[index] = (short)chars[index];
      }

      codes[codes.length - 1] = 0;
      return new WideString(codes);
   }

   public static void processTurn(Entity profile) {
      Entity result = ActionUtil.resolveTarget((Entity)getPlayerState((Entity)((Entity)TableLogic.getGameRoot().slots[12]).slots[5]).slots[19]);
      if (countCardsInSuit('\u0005', result) > 0) {
         int amount = countCardsInSuit('\u0005', result);
         if ((byte)TableLogic.getGameConfig().mode == 10) {
            ActionUtil.incrementCounter((byte)8, 1, profile);
            int noneLeft;
            if (countCardsInSuit('\u0001', (Entity)((Entity)TableLogic.getGameRoot().slots[12]).slots[8]) == 0) {
               noneLeft = 1;
            } else {
               noneLeft = 0;
            }

            if (noneLeft == 0) {
               Entity seats = (Entity)getPlayerState((Entity)((Entity)TableLogic.getGameRoot().slots[12]).slots[5]).slots[19];
               int matches = 0;

               for(short seat = 0; seat < 4; ++seat) {
                  Entity entry = ActionUtil.getSlot((byte)seat, seats);
                  if (entry.primaryValue != 0 && ActionUtil.getCount(entry) == 0) {
                     ++matches;
                  }
               }

               if (matches >= 2) {
                  Commands.markEvent((byte)10, profile);
               }
            }
         } else if (amount >= 10000) {
            Commands.markEvent((byte)12, profile);
         }

         ActionUtil.incrementCounter((byte)7, 1, profile);
         Commands.addToStat((byte)13, 1, profile);
         Commands.addToStat((byte)23, amount, profile);
         if (getStat((byte)15, profile) < amount) {
            TableLogic.setStat((byte)15, amount, profile);
         }

         if (!ActionUtil.isAverageSkipped(profile)) {
            TableLogic.setStat((byte)14, getStat((byte)23, profile) / getStat((byte)13, profile), profile);
         }

         if (amount >= 5000 && amount == countCardsInSuit('\u0002', result)) {
            Commands.markEvent((byte)9, profile);
         }
      }
   }

   private static void writeSnapshot(Entity out, Entity snapshot) {
      writeBoolean(snapshot.secondaryValue != 0, out);
      Commands.writeInt(countCardsInSuit('\u0000', snapshot), out);
      copyState(ActionUtil.indexOf((Entity)snapshot.slots[1], (Entity)snapshot.slots[8]), out);
      copyState(ActionUtil.indexOf((Entity)snapshot.slots[5], (Entity)snapshot.slots[8]), out);
      copyState(ActionUtil.indexOf((Entity)snapshot.slots[3], (Entity)snapshot.slots[8]), out);
      copyState(ActionUtil.indexOf((Entity)snapshot.slots[2], (Entity)snapshot.slots[8]), out);
      copyState(ActionUtil.indexOf((Entity)snapshot.slots[4], (Entity)snapshot.slots[8]), out);
      Commands.writeInt(countCardsInSuit('\u0001', snapshot), out);
      Commands.writeInt(countCardsInSuit('\u0002', snapshot), out);
      Commands.writeInt(countCardsInSuit('\u0003', snapshot), out);
      int size = ((Vector)snapshot.slots[9]).size();
      setByteAt((byte)size, out);

      for(int index = 0; index < size; ++index) {
         Entity owner = (Entity)snapshot.slots[8];
         copyState(ActionUtil.indexOf((Entity)((Vector)snapshot.slots[9]).elementAt(index), owner), out);
      }

      int capacity = ActionUtil.getCapacity((Entity)snapshot.slots[8]);

      // Pad the list up to its full capacity.
      for(; size < capacity; ++size) {
         setByteAt((byte)0, out);
      }

      for(int index = 0; index < capacity; ++index) {
         copyState(ActionUtil.indexOf(((Entity[])snapshot.slots[7])[index], (Entity)snapshot.slots[8]), out);
      }

      copyState(ActionUtil.indexOf((Entity)snapshot.slots[6], (Entity)snapshot.slots[8]), out);
   }

   public static void writeObject(Entity out, Entity entity) {
      int index;
      switch(entity.kind) {
      case 11:
      case 145:
         ActionUtil.writeCommon(out, entity);
         break;
      case 27:
         setByteAt(((TaggedValue)entity.slots[13]).tag, out);
         Commands.writeInt(((TaggedValue)entity.slots[13]).value, out);
         ActionUtil.writeCommon(out, entity);
         break;
      case 49:
         writeSnapshot(out, entity);
         break;
      case 56:
         Commands.writeInt(countCardsInSuit('\u0000', entity), out);
         Commands.writeInt(countCardsInSuit('\u0001', entity), out);
         Commands.writeInt(countCardsInSuit('\u0002', entity), out);
         break;
      case 82:
         writeObject(out, (Entity)entity.slots[8]);

         for(index = 0; index < 10; ++index) {
            if (((Entity[])entity.slots[10])[index] == null) {
               Commands.writeInt(-1, out);
               Commands.writeInt(-1, out);
               Commands.writeInt(-1, out);
            } else {
               writeObject(out, ((Entity[])entity.slots[10])[index]);
            }
         }

         writeSnapshot(out, entity);
         Commands.writeInt(countCardsInSuit('\u0002', (Entity)entity.slots[14]), out);
         int active;
         if (entity.primaryValue == 1) {
            active = 1;
         } else {
            active = 0;
         }

         setByteAt((byte)active, out);
         setByteAt((byte)entity.mode, out);
         copyState(ActionUtil.indexOf((Entity)entity.slots[13], (Entity)entity.slots[8]), out);
         copyState(ActionUtil.indexOf((Entity)entity.slots[12], (Entity)entity.slots[8]), out);
         break;
      case 126:
         ActionUtil.writeGeneric(out, entity);
         setByteAt((byte)countCardsInSuit('\u0004', entity), out);

         for(index = 0; index < 5; ++index) {
            setByteAt(((byte[])entity.slots[4])[index], out);
         }

         for(index = 0; index < 5; ++index) {
            setByteAt(((byte[])entity.slots[5])[index], out);
         }

         setByteAt((byte)entity.secondaryValue, out);
         break;
      default:
         ActionUtil.writeGeneric(out, entity);
      }
   }

   public static void resetState2(Entity entity) {
      ActionUtil.resetEntity(entity);
      Commands.putValue(TableLogic.lookupValue((Entity)entity.slots[25]), '\u000e', entity);
   }

   public static void pushValue(int value, Entity stack) {
      int[] values = (int[])stack.slots[1];
      int top = countCardsInSuit('\u0000', stack) + 1;
      setValue('\u0000', top, stack);
      values[top] = value;
   }

   public static void updateBounds(Entity view) {
      if (view.kind != 28) {
         if ((Entity)view.slots[7] == null) {
            return;
         }

         if (ActionUtil.isWrapping(view)) {
            Commands.setEnabled(true, (Entity)view.slots[7]);
            Commands.setEnabled(true, (Entity)view.slots[8]);
         } else {
            int current = TableLogic.getIndexValue(2, view);
            int lastEnabled = -1;
            int firstEnabled = -1;
            int lastIndex = TableLogic.getIndexValue(1, view) - 1;

            for(int index = 0; index < TableLogic.getIndexValue(1, view); ++index) {
               if (firstEnabled == -1 && TableLogic.getFlagValue(2, ((Entity[])view.slots[6])[index]) != 0) {
                  firstEnabled = index;
               }

               if (lastEnabled == -1 && TableLogic.getFlagValue(2, ((Entity[])view.slots[6])[lastIndex - index]) != 0) {
                  lastEnabled = lastIndex - index;
               }

               if ((firstEnabled | lastEnabled) != -1) {
                  break;
               }
            }

            boolean enabled;
            Entity arrow;
            if (current < lastEnabled) {
               enabled = true;
               arrow = (Entity)view.slots[7];
            } else {
               enabled = false;
               arrow = (Entity)view.slots[7];
            }

            Commands.setEnabled(enabled, arrow);
            if (current > firstEnabled) {
               enabled = true;
            } else {
               enabled = false;
            }

            arrow = (Entity)view.slots[8];
            Commands.setEnabled(enabled, arrow);
         }
      } else {
         if ((Entity)view.slots[7] != null && TableLogic.getIndexValue(1, view) > 0) {
            short[] offset = new short[2];
            TableLogic.measureOffset(offset, Commands.getFirstItem(view), false, (Entity)view.slots[9]);
            boolean enabled;
            if (offset[1] < 0) {
               enabled = true;
            } else {
               enabled = false;
            }

            Commands.setEnabled(enabled, (Entity)view.slots[8]);
            TableLogic.measureOffset(offset, TableLogic.getLastItem(view), true, (Entity)view.slots[9]);
            if (offset[1] > 0) {
               enabled = true;
            } else {
               enabled = false;
            }

            Commands.setEnabled(enabled, (Entity)view.slots[7]);
         }
      }
   }

}

import javax.microedition.midlet.MIDlet;

public final class BotStrategy {

    // Runs the action bound to a command code; returns true when some handler took it.
    public static boolean handleCommand(int code, Entity data) {
        // A code passes through five stages in order, and each stage runs only when the earlier
        // ones did not take it. So the first stage that knows a code wins, and a matching case in
        // a later stage is never reached.
        boolean handled = true;
        Entity owner = (Entity) data.slots[0];
        // -79 is taken with no action at all.
        if (code != -79) {
            if (code == -103) {
                Entity view = ActionUtil.findTopView(owner);
                // Screen -38 opens only over a top view whose kind is not 21.
                if (view != null && TableLogic.getKind(view) != 21) {
                    Commands.openScreen(ActionUtil.findById(-38, data), data);
                }
            } else if (code == -104) {
                TableLogic.goBack(data);
            } else {
                handled = false;
            }
        }
        boolean done = handled;
        // This stage needs a top view. With none, codes 10 and 13 fall through and are looked up
        // as item ids in the next stage.
        if (!handled) {
            Entity view = ActionUtil.findTopView((Entity) data.slots[0]);
            if (view == null) {
                done = false;
            } else {
                done = true;
                switch (code) {
                    case -82:
                        updateState(view);
                        break;
                    case -81:
                        {
                            // Mode 13 also clears the flag in slot 21. Mode 3 with index 8 or 9
                            // first loads the selected entry's text. Every branch ends by
                            // resetting the view in slot 7.
                            short mode = view.mode;
                            if (mode != 3) {
                                if (mode != 13) {
                                    ActionUtil.resetView((Entity) view.slots[7]);
                                    break;
                                }
                                updateFlag(false, (Entity) view.slots[21]);
                                ActionUtil.resetView((Entity) view.slots[7]);
                                break;
                            }
                            if ((byte) view.index == 8 || (byte) view.index == 9) {
                                byte selected = ActionUtil.selectIndex((Entity) ((Entity) view.slots[27]).slots[1], (Entity) ((Entity) view.slots[25]).slots[19]);
                                Entity entry = ((Entity[]) ((Entity) view.slots[24]).slots[4])[selected];
                                TableLogic.loadText(new ByteBuffer2(), (Entity) entry.slots[13]);
                            }
                            ActionUtil.resetView((Entity) view.slots[7]);
                            break;
                        }
                    // Code 10 is swallowed with no action while a top view exists.
                    case 10:
                        break;
                    case 13:
                        {
                            ActionUtil.dispatchCode(code, view);
                            break;
                        }
                    default:
                        done = false;
                        break;
                }
                // Only codes taken in this stage put a kind-29 view back to mode 1, and only when
                // it is not busy.
                if (done && TableLogic.getKind(view) == 29 && !ActionUtil.isBusy(view)) {
                    setMode((byte) 1, view);
                }
            }
        }
        if (!done) {
            boolean found = true;
            Entity target = (Entity) data.slots[0];
            switch (code) {
                case -102:
                    TableLogic.goBack(data);
                    break;
                case -101:
                    {
                        int[] ids = new int[6];
                        ids[0] = -16;
                        ids[1] = -15;
                        ids[2] = -3;
                        ids[3] = -14;
                        ids[4] = -6;
                        ids[5] = 0;
                        // The ids list ends with a 0 sentinel and the loop stops there, so 0
                        // cannot serve as an id in this list.
                        for (int k = 0; ids[k] != 0; k++) {
                            Entity item = ActionUtil.findById(ids[k], data);
                            if (item != null) {
                                Entity dealer = (Entity) ((Entity) TableLogic.getActiveGame().slots[12]).slots[10];
                                // An item of kind 7 is linked only when the dealer level is 2,
                                // getLocale() also returns 2, and the dealer's current value is 2.
                                // Items of any other kind are always linked.
                                if (TableLogic.getKind(item) == 7) {
                                    short level;
                                    if ((level = dealer.level) == 2) {
                                        level = getLocale();
                                    }
                                    if (level != 2 || TableLogic.getCurrentValue(dealer) != 2) {
                                        continue;
                                    }
                                }
                                linkNode(item, data);
                            }
                        }
                        // Screen -38 is linked only when the active game is not leading.
                        if (!isLeading(TableLogic.getActiveGame())) {
                            linkNode(ActionUtil.findById(-38, data), data);
                        }
                        TableLogic.refreshSprite(ActionUtil.findTopView((Entity) data.slots[0]), (Entity) data.slots[1]);
                        break;
                    }
                case -100:
                    TableLogic.skipUntilType(0, target);
                    Commands.openScreen(ActionUtil.findById(-17, data), data);
                    break;
                case -99:
                    TableLogic.skipUntilType(0, target);
                    Commands.openScreen(ActionUtil.findById(-18, data), data);
                    break;
                case -98:
                    TableLogic.skipUntilType(0, target);
                    Commands.openScreen(ActionUtil.findById(-16, data), data);
                    break;
                case -97:
                    {
                        Entity view = ActionUtil.findTopView((Entity) data.slots[0]);
                        if (view != null) {
                            TableLogic.refreshSprite(view, (Entity) data.slots[1]);
                        }
                        break;
                    }
                case -77:
                    TableLogic.goBack(data);
                    break;
                case -53:
                    TableLogic.skipUntilType(0, target);
                    break;
                case -37:
                case -36:
                    {
                        // Opens the store address from the application properties when browser launch is enabled
                        Entity links = (Entity) ((Entity) TableLogic.getActiveGame().slots[12]).slots[12];
                        Commands.sync();
                        ByteBuffer2 prefix = (ByteBuffer2) links.slots[1];
                        ByteBuffer2 buyKey = fromString("MG_BUYURI_");
                        // The key is the links prefix followed by MG_BUYURI_. For -37, the prefix
                        // plus MG_CATURI_ is appended after it.
                        ByteBuffer2 key = new ByteBuffer2(resizeBuffer(prefix.data, buyKey));
                        if (code == -37) {
                            ByteBuffer2 categoryPrefix = (ByteBuffer2) links.slots[1];
                            ByteBuffer2 categoryKey = fromString("MG_CATURI_");
                            ActionUtil.appendTo(resizeBuffer(categoryPrefix.data, categoryKey), key);
                        }
                        Commands.sync();
                        ByteBuffer2 url = ActionUtil.getProperty(key);
                        int launched;
                        // The literal "NULL" or an empty value means no address, and the code
                        // falls back to screen -98.
                        if (sameCards(fromString("NULL"), url)) {
                            launched = 0;
                        } else if (url.data[0] == 0) {
                            launched = 0;
                        } else {
                            String address = TableLogic.readChars(url, 0, zeroTerminatedLength(url.data));
                            texasholdemDeluxe midlet = TableLogic.midlet;
                            int requested = 0;
                            ByteBuffer2 flag = ActionUtil.getProperty(fromString("Browser-Launch-Enabled"));
                            String enabled = TableLogic.readChars(flag, 0, zeroTerminatedLength(flag.data));
                            // The browser is launched only when this property reads exactly "1".
                            // Any other value, or null, counts as not launched.
                            if (enabled != null && enabled.equals("1")) {
                                try {
                                    // Under MIDP, true means the MIDlet must exit before the
                                    // platform can serve the request. requested is set to 1 even
                                    // when false is returned, so only a thrown exception falls
                                    // back to -98.
                                    if (((MIDlet) midlet).platformRequest(address)) {
                                        Commands.exitApp(midlet);
                                    }
                                    requested = 1;
                                } catch (Throwable ignored) {}
                            }
                            launched = requested;
                        }
                        if (launched == 0) {
                            handleCommand(-98, data);
                        }
                        break;
                    }
                default:
                    {
                        // Any code that matches an item id opens that item's screen here, before
                        // the game and dialog stages. A code that also resolves to an item never
                        // reaches its case below.
                        Entity item = ActionUtil.findById(code, data);
                        if (item != null) {
                            Commands.openScreen(item, data);
                            break;
                        }
                        found = false;
                        break;
                    }
            }
            done = found;
        }
        if (!done) {
            Entity game = TableLogic.getActiveGame();
            Entity[] players = (Entity[]) ((Entity) game.slots[12]).slots[3];
            Entity hand = (Entity) ((Entity) game.slots[12]).slots[5];
            Entity toggle = (Entity) ((Entity) game.slots[12]).slots[16];
            Entity rules = (Entity) ((Entity) game.slots[12]).slots[8];
            boolean found = true;
            switch (code) {
                case -109:
                    {
                        // The seat checked is slot 3 in alternate mode, else slot 2. A nonzero
                        // level there asks for confirmation through -25; otherwise control moves
                        // on to -26 or -17.
                        int next = -17;
                        if (ActionUtil.isAlternateMode(rules)) {
                            next = -26;
                        }
                        int slot = 2;
                        if (ActionUtil.isAlternateMode(rules)) {
                            slot = 3;
                        }
                        if (TableLogic.getFrom(slot, players).level != 0) {
                            handleCommand(-25, data);
                            break;
                        }
                        handleCommand(next, data);
                        break;
                    }
                case -96:
                    {
                        TableLogic.resetState2(game);
                        Entity view = ActionUtil.findTopView((Entity) data.slots[0]);
                        // After the title is redrawn, the top view is closed through -80. This
                        // assumes a top view exists.
                        if ((Entity) view.slots[14] != null) {
                            TableLogic.drawTitle((Entity) view.slots[14]);
                        }
                        handleCommand(-80, data);
                        break;
                    }
                case -95:
                    TableLogic.resetState2((Entity) ((Entity) game.slots[12]).slots[17]);
                    ActionUtil.resetDisplay(hand);
                    Commands.goTo(-26, data);
                    break;
                case -94:
                    {
                        Entity stats = (Entity) ((Entity) game.slots[12]).slots[1];
                        Entity root = TableLogic.getActiveGame();
                        Entity settings = (Entity) ((Entity) root.slots[12]).slots[8];
                        if (isStateTwo(settings)) {
                            // In state two, slot 2 is scored through readValue unless it holds 6.
                            // Otherwise slot 3 is scored when settings slot 1 is 1 and slot 3 is
                            // zero or more.
                            if (countCardsInSuit(2, stats) != 6) {
                                addScore(TableLogic.readValue(Commands.getLevel(settings), countCardsInSuit(2, stats)), stats);
                            }
                        } else if (countCardsInSuit(1, settings) == 1 && countCardsInSuit(3, stats) > -1) {
                            addScore(countCardsInSuit(3, stats), stats);
                        }
                        setValue(4, 4, stats);
                        ActionUtil.settle(stats);
                        // A random event and bonus need more than five entries in slot 17; with
                        // fewer, the stats level drops to 0.
                        if (ActionUtil.countEntries((byte) 0, (Entity) ((Entity) root.slots[12]).slots[17]) > 5) {
                            TableLogic.rollRandomEvent(stats);
                            ActionUtil.applyBonus(stats);
                        } else {
                            stats.level = 0;
                        }
                        // These write back 6 and -1, the same values the guards above test, so a
                        // second -94 finds nothing to add.
                        setValue(3, -1, stats);
                        setValue(2, 6, stats);
                        TableLogic.resetState2((Entity) ((Entity) game.slots[12]).slots[17]);
                        ActionUtil.resetDisplay(hand);
                        Commands.goTo(-17, data);
                        break;
                    }
                case -93:
                    {
                        Entity[] seats = (Entity[]) ((Entity) TableLogic.getActiveGame().slots[12]).slots[3];
                        Entity handOwner = (Entity) hand.slots[0];
                        int slot = 2;
                        if (ActionUtil.isAlternateMode(handOwner)) {
                            slot = 3;
                        }
                        Entity seat = TableLogic.getFrom(slot, seats);
                        Entity first = (Entity) hand.slots[0];
                        setValue(1, ActionUtil.getValue(seat), first);
                        Entity second = (Entity) hand.slots[0];
                        setValue(7, ActionUtil.getValue(seat), second);
                        Commands.prepare(hand);
                        Entity board = (Entity) hand.slots[2];
                        // A board in mode 82 is reset for a new round; any other board gets its
                        // slots allocated first.
                        if (board.mode != 82) {
                            allocSlots(board);
                        } else {
                            TableLogic.resetRound(board);
                        }
                        TableLogic.copyState(seat, (Entity) hand.slots[2]);
                        ActionUtil.copyInto(seat, (Entity) hand.slots[1]);
                        handleCommand(-99, data);
                        break;
                    }
                case -92:
                    {
                        // -90 runs first so the hand is written to the seat before the turn ends.
                        handleCommand(-90, data);
                        handleCommand(-75, data);
                        break;
                    }
                case -91:
                    {
                        handleCommand(-90, data);
                        handleCommand(-98, data);
                        break;
                    }
                case -90:
                    if (hand.count != 0 && getPlayerState(hand) != null) {
                        int slot = 2;
                        if (ActionUtil.isAlternateMode(rules)) {
                            slot = 3;
                        }
                        if (TableLogic.getFrom(slot, players).level != 0) {
                            if (!ActionUtil.isAlternateMode(rules)) {
                                Entity stats = (Entity) ((Entity) game.slots[12]).slots[1];
                                Entity root = TableLogic.getActiveGame();
                                if (isStateTwo((Entity) ((Entity) root.slots[12]).slots[8])) {
                                    setValue(2, 6, stats);
                                    // At stage 3, slot 2 takes the current game's empty count
                                    // instead of 6.
                                    if (TableLogic.getStage((Entity) ((Entity) root.slots[12]).slots[8]) == 3) {
                                        setValue(2, TableLogic.countEmpty((Entity) TableLogic.getCurrent().slots[8]), stats);
                                    }
                                    setValue(3, -1, stats);
                                } else {
                                    setValue(2, 6, stats);
                                }
                            }
                            ActionUtil.clearSlot(4, (Entity[]) ((Entity) TableLogic.getActiveGame().slots[12]).slots[3]);
                            Entity[] seats = (Entity[]) ((Entity) TableLogic.getActiveGame().slots[12]).slots[3];
                            Entity handOwner = (Entity) hand.slots[0];
                            int seatSlot = 2;
                            if (ActionUtil.isAlternateMode(handOwner)) {
                                seatSlot = 3;
                            }
                            Entity seat = TableLogic.getChild(seatSlot, seats[0]);
                            // pot and stage are stored as bytes, so values outside -128 to 127
                            // wrap.
                            setByteAt((byte) TableLogic.getPot((Entity) hand.slots[0]), seat);
                            setByteAt((byte) TableLogic.getStage((Entity) hand.slots[0]), seat);
                            bindSlot(seat, (Entity) hand.slots[2]);
                            ActionUtil.attachTo(seat, (Entity) hand.slots[1]);
                            Commands.setVisible(true, seat);
                            // Zeroing count makes a repeated -90 do nothing. This matters because
                            // -78, -91 and -92 all run -90 first.
                            hand.count = 0;
                        }
                    }
                    break;
                case -86:
                    {
                        setValue(3, -1, (Entity) ((Entity) TableLogic.getActiveGame().slots[12]).slots[1]);
                        Commands.prepare(hand);
                        Entity board = (Entity) hand.slots[2];
                        Entity[] cards = (Entity[]) board.slots[10];
                        Entity deck = (Entity) board.slots[8];
                        Entity settings = (Entity) ((Entity) TableLogic.getActiveGame().slots[12]).slots[8];
                        int pot = TableLogic.getPot(settings);
                        int padding = TableLogic.getPadding(settings);
                        if (countCardsInSuit(1, settings) == 0) {
                            int cardId;
                            if (ActionUtil.isAlternateMode(settings)) {
                                cardId = Commands.pickCard(padding, pot);
                            } else {
                                Entity stats = (Entity) ((Entity) TableLogic.getActiveGame().slots[12]).slots[1];
                                cardId = countCardsInSuit(1, stats);
                                // In standard mode the single card id is read from stats, and that
                                // field is then set to -1.
                                setValue(1, -1, stats);
                            }
                            cards[0] = new Entity(Commands.createSprite(cardId, cards), cardId, 56);
                            placeCard((byte) 2, TableLogic.computeCost(TableLogic.getCurrent()), cards[0], false, deck);
                            setValue(2, 2, cards[0]);
                            TableLogic.showSlot(ActionUtil.getSlot((byte) 2, deck));
                        } else if (countCardsInSuit(1, settings) == 3) {
                            // Here the cards are ids 18 upward, one for each index below the
                            // deck's last index.
                            int count = TableLogic.getLastIndex(deck);
                            for (int k = 0; k < count; k++) {
                                int cardId = 18 + k;
                                cards[k] = new Entity(Commands.createSprite(cardId, cards), cardId, 56);
                                placeCard((byte) k, TableLogic.computeCost(TableLogic.getCurrent()), cards[k], false, deck);
                                setValue(2, (byte) k, cards[k]);
                            }
                        } else {
                            // base is the first card id for the padding level. Example: padding 3
                            // with pot 1 gives ids 8 to 13 before shuffling.
                            int base;
                            switch (padding) {
                                case 0:
                                    base = 0;
                                    break;
                                case 1:
                                    base = 2;
                                    break;
                                case 2:
                                    base = 5;
                                    break;
                                case 3:
                                    base = 8;
                                    break;
                                case 4:
                                    base = 12;
                                    break;
                                default:
                                    base = 0;
                                    break;
                            }
                            int count;
                            if (pot == 1) {
                                count = 6;
                            } else {
                                count = 9;
                            }
                            // order holds count shuffled ids plus one picked card at index count.
                            // count is 6 or 9, so at most ten of the 11 entries are set. Entries
                            // past count stay 0, and the deal loop reads ten of them: with count
                            // 6, positions 7 to 9 give card id 0.
                            int[] order = new int[11];
                            for (int k = 0; k < count; k++) {
                                order[k] = base + k;
                            }
                            // The last fixed positions are kept out of the shuffle, since swaps
                            // draw between 0 and count - fixed. Example: count 9 and fixed 4 draws
                            // between 0 and 5.
                            int fixed = 1;
                            if (4 == padding && isStateTwo(settings)) {
                                fixed = 4;
                            }
                            // Shuffle the leading cards, leaving the last ones in place
                            for (int k = 0; k < count * 3; k++) {
                                short from = Commands.randomRange((short) 0, (short) (count - fixed));
                                short to = Commands.randomRange((short) 0, (short) (count - fixed));
                                int swap = order[from];
                                order[from] = order[to];
                                order[to] = swap;
                            }
                            // The picked card sits one past the dealt range. In mode 1 it may
                            // trade places with any dealt position. Otherwise it is swapped fixed
                            // times with one of the last two positions.
                            order[count] = Commands.pickCard(padding, pot);
                            if (countCardsInSuit(1, settings) == 1) {
                                if (Commands.randomRange((short) 0, (short) 1) == 1) {
                                    short pos = Commands.randomRange((short) 0, (short) (count - 1));
                                    int swap = order[count];
                                    order[count] = order[pos];
                                    order[pos] = swap;
                                }
                            } else {
                                for (int k = 0; k < fixed; k++) {
                                    short pos = Commands.randomRange((short) (count - 2), (short) (count - 1));
                                    int swap = order[count];
                                    order[count] = order[pos];
                                    order[pos] = swap;
                                }
                            }
                            byte[] seatOrder = new byte[4];
                            seatOrder[0] = 2;
                            seatOrder[1] = 3;
                            seatOrder[2] = 0;
                            seatOrder[3] = 1;
                            int next = 0;
                            // Ten sprites are created, so cards must hold at least ten entries.
                            // Only the first four are placed on the deck, in seat order 2, 3, 0,
                            // 1.
                            for (int k = 0; k < 10; k++) {
                                int cardId = 0 + order[k];
                                cards[next] = new Entity(Commands.createSprite(cardId, cards), cardId, 56);
                                if (next <= 3) {
                                    placeCard(seatOrder[k], TableLogic.computeCost(TableLogic.getCurrent()), cards[next], false, deck);
                                    setValue(2, seatOrder[k], cards[next]);
                                }
                                next++;
                            }
                        }
                        Entity current = (Entity) hand.slots[2];
                        // The same rule as for -93: a mode-82 board is reset, and any other board
                        // is allocated.
                        if (current.mode != 82) {
                            allocSlots(current);
                        } else {
                            TableLogic.resetRound(current);
                        }
                        Entity[] seats = (Entity[]) ((Entity) TableLogic.getActiveGame().slots[12]).slots[3];
                        Entity handOwner = (Entity) hand.slots[0];
                        int slot = 2;
                        if (ActionUtil.isAlternateMode(handOwner)) {
                            slot = 3;
                        }
                        Commands.setVisible(true, TableLogic.getFrom(slot, seats));
                        handleCommand(-99, data);
                        break;
                    }
                case -78:
                    {
                        // -90 runs before the seat slots are cleared, so the hand reaches the seat
                        // first.
                        handleCommand(-90, data);
                        Entity[] seats = (Entity[]) ((Entity) TableLogic.getActiveGame().slots[12]).slots[3];
                        ActionUtil.clearSlot(0, seats);
                        ActionUtil.clearSlot(1, seats);
                        ActionUtil.clearSlot(5, seats);
                        ActionUtil.clearSlot(6, seats);
                        ActionUtil.clearSlot(7, seats);
                        Entity selected = (Entity) ((Entity) data.slots[1]).slots[0];
                        if (selected != null) {
                            Commands.select(1, selected);
                        }
                        break;
                    }
                case -75:
                    TableLogic.endTurn(game);
                    break;
                // Codes -74 to -63 map to modes 11 down to 0 as mode = -63 - code. Example: -70
                // gives 7.
                case -74:
                    TableLogic.setMode(11, TableLogic.getActiveGame());
                    break;
                case -73:
                    TableLogic.setMode(10, TableLogic.getActiveGame());
                    break;
                case -72:
                    TableLogic.setMode(9, TableLogic.getActiveGame());
                    break;
                case -71:
                    TableLogic.setMode(8, TableLogic.getActiveGame());
                    break;
                case -70:
                    TableLogic.setMode(7, TableLogic.getActiveGame());
                    break;
                case -69:
                    TableLogic.setMode(6, TableLogic.getActiveGame());
                    break;
                case -68:
                    TableLogic.setMode(5, TableLogic.getActiveGame());
                    break;
                case -67:
                    TableLogic.setMode(4, TableLogic.getActiveGame());
                    break;
                case -66:
                    TableLogic.setMode(3, TableLogic.getActiveGame());
                    break;
                case -65:
                    TableLogic.setMode(2, TableLogic.getActiveGame());
                    break;
                case -64:
                    TableLogic.setMode(1, TableLogic.getActiveGame());
                    break;
                case -63:
                    TableLogic.setMode(0, TableLogic.getActiveGame());
                    break;
                case -62:
                    applyMusicState(false);
                    break;
                case -61:
                    applyMusicState(true);
                    break;
                case -55:
                    applyPrimaryMusic(false);
                    break;
                case -54:
                    applyPrimaryMusic(true);
                    break;
                // Codes 11 and 12 set the toggle count to 1 and 0.
                case 11:
                    toggle.count = 1;
                    break;
                case 12:
                    toggle.count = 0;
                    break;
                default:
                    found = false;
                    break;
            }
            done = found;
        }
        if (!done) {
            boolean found = true;
            Entity view = ActionUtil.findTopView((Entity) data.slots[0]);
            Entity settings = (Entity) ((Entity) TableLogic.getActiveGame().slots[12]).slots[8];
            switch (code) {
                case -80:
                    ActionUtil.closeView(view);
                    break;
                case -39:
                    // The first two arguments are command codes handled by this method, here -96
                    // and -80.
                    Commands.showConfirm(-96, -80, 11, true, -1, view);
                    break;
                case -25:
                    {
                        // In alternate mode the follow-up is -95. Otherwise it is 8 when settings
                        // slot 3 is 0, 2 or 3, and -94 for any other value.
                        int next = -94;
                        if (ActionUtil.isAlternateMode(settings)) {
                            next = -95;
                        } else {
                            int isZero;
                            if (countCardsInSuit(3, settings) == 0) {
                                isZero = 1;
                            } else {
                                isZero = 0;
                            }
                            if (isZero == 0) {
                                int isTwo;
                                if (countCardsInSuit(3, settings) == 2) {
                                    isTwo = 1;
                                } else {
                                    isTwo = 0;
                                }
                                if (isTwo != 0 || countCardsInSuit(3, settings) == 3) {
                                    next = 8;
                                }
                            } else {
                                next = 8;
                            }
                        }
                        Commands.showConfirm(-93, next, 10, true, -1, view);
                        break;
                    }
                case -24:
                    {
                        handleCommand(-91, data);
                        break;
                    }
                case -23:
                    Commands.showConfirm(-92, -80, 9, true, -1, view);
                    break;
                case 8:
                    Commands.goTo(9, data);
                    break;
                case 9:
                    {
                        // The message is 16 for setting 0, 15 for setting 3, and 14 for any other
                        // value.
                        int message = 14;
                        if (countCardsInSuit(3, settings) == 0) {
                            message = 16;
                        } else if (countCardsInSuit(3, settings) == 3) {
                            message = 15;
                        }
                        Commands.showConfirm(-94, -93, message, true, -1, view);
                        break;
                    }
                // Codes 14, 16, 18 and 20 each go to the next odd code.
                case 14:
                    Commands.goTo(15, data);
                    break;
                case 16:
                    Commands.goTo(17, data);
                    break;
                case 18:
                    Commands.goTo(19, data);
                    break;
                case 20:
                    Commands.goTo(21, data);
                    break;
                default:
                    found = false;
                    break;
            }
            done = found;
        }
        return done;
    }

    /**
     * Zeroes short fields 2 and 3 and clears the flag held in slot 8.
     */
    public static void reset(Entity data) {
        ActionUtil.setShortValue(2, (short) 0, data);
        ActionUtil.setShortValue(3, (short) 0, data);
        updateFlag(false, (Entity) data.slots[8]);
    }
}

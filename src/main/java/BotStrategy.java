/*
 * Static helpers for a MIDP poker table game, all sharing the entities kept in slots[12] of
 * TableLogic.getActiveGame() and in TableLogic.rootState. decideBet reads the option slots that
 * advanceTurn builds, the seat's cards and per-seat tuning values, picks an action into slot 9,
 * and hands it on through submitAction. The command handler routes menu and game codes through
 * several switch tiers, each tried only when the earlier ones declined; saving and resuming a hand
 * write and read the same field order through writeObject and copyState. Events reach views
 * through dispatchAll, which calls dispatch by each entity's mode along the chain that linkNode
 * builds. initWidget and release set up and tear down the sub-entities of each widget mode. The
 * rest reads packed save data with back-references, handles zero-terminated short-array texts, and
 * draws clipped sprites.
 */
import java.io.InputStream;
import java.util.Vector;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public final class BotStrategy {

    /**
     * Compares length shorts of source, starting at startOffset, with the first length shorts of
     * the text in ctx.slots[1]. A length of 0 gives true. nextToken calls it at every cursor
     * position with the reader's separator as ctx.slots[1]. source must hold startOffset + length
     * entries and the target at least length entries.
     */
    public static boolean matchesText(short[] source, int startOffset, int length, Entity ctx) {
        short[] target = ((Text) ctx.slots[1]).chars;
        for (int i = 0; i < length; i++) {
            if (source[i + startOffset] != target[i]) {
                return false;
            }
        }
        return true;
    }

    public static void tickClock(texasholdemDeluxe session) {
        long now = System.currentTimeMillis();
        // The -1 sentinel means no tick yet. The first call records its time even while the
        // session is suspended, loading or closing, because this test comes before the early
        // return.
        if (session.firstTickTime == -1) {
            session.firstTickTime = now;
        }
        if (session.suspended || session.dialogOpen || session.loading || session.closing) {
            return;
        }
        // Event 5 is posted only when none of the four session flags is set, so ticks that arrive
        // during a dialog or a load are dropped rather than queued for later.
        ActionUtil.postEvent((short) 5, (short) 0, (short) 0, (short) 0, session);
    }

    /**
     * Stores the language through storeActiveValue on the language entity at slots[12].slots[10]
     * of the active game, the same entity getLanguage reads. A mode-101 entity keeps the value in
     * count, any other entity in level.
     */
    public static void applyLanguage(short action) {
        storeActiveValue(action, (Entity) ((Entity) TableLogic.getActiveGame().slots[12]).slots[10]);
    }

    /**
     * Returns the first of the first length entries whose text in slots[1] equals cardState under
     * sameText. Null entries are skipped. The result is null when nothing matches or when length
     * is 0.
     */
    public static Entity findEntryByState(Entity[] entries, int length, Text cardState, Entity site) {
        for (int i = 0; i < length; i++) {
            Entity entry = entries[i];
            if (entry == null) {
                continue;
            }
            Text entryState = (Text) entry.slots[1];
            if (sameText(cardState, entryState)) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Compares the two texts only up to each zero terminator, so anything stored after the 0 is
     * ignored. {A,B,0,C} and {A,B,0} are equal, while {A,B,0} and {A,0} fail at the length test.
     * Both arrays must contain a 0.
     */
    public static boolean sameText(Text left, Text right) {
        int rightLength = zeroTerminatedLength(right.chars);
        int leftLength = zeroTerminatedLength(left.chars);
        if (leftLength != rightLength) {
            return false;
        }
        short[] leftData = left.chars;
        for (int i = 0; i < rightLength; i++) {
            if (right.chars[i] != leftData[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * payload keeps three ints per position, and only the first int of the triple is written:
     * position 2 writes index 6 and leaves indexes 7 and 8 as they were.
     */
    public static void setSlot(Entity action, int position, int amount) {
        int[] payload = (int[]) action.slots[1];
        int requested = position * 3;
        payload[requested + 0] = amount;
    }

    /**
     * Clears values 5 and 1, empties both card pairs through clearRound and zeroes count and
     * level. When value 2 is still positive, the entity goes back to mode 1 through setMode, which
     * writes phase for a mode-3 entity and limit for the others. loadState calls this last, after
     * copying in the new bytes.
     */
    public static void resetState(Entity context) {
        setValue(5, 0, context);
        setValue(1, 0, context);
        clearRound(context);
        context.count = 0;
        context.level = 0;
        if (getValue(2, context) > 0) {
            setMode((byte) 1, context);
        }
    }

    /**
     * Reads back what applyLanguage stored on the same shared entity: count for mode 101, level
     * otherwise.
     */
    public static short getLanguage() {
        Entity seatState = (Entity) ((Entity) TableLogic.getActiveGame().slots[12]).slots[10];
        return getActiveValue(seatState);
    }

    // Walks the chain linked through slots[1] until one of the handlers accepts.
    public static void dispatchAll(Entity ctx, int first, int second, Entity current) {
        // Each entity in the chain first gets dispatch, which routes by that entity's own mode,
        // and then ActionUtil.handleEvent. The first true ends the walk, so an entity further
        // along sees an event only when every earlier one declined it. ctx, first and second are
        // passed unchanged, and current must not be null.
        Entity state = current;
        do {
            if (dispatch(ctx, first, second, state)) {
                return;
            }
            if (ActionUtil.handleEvent(ctx, first, second, state)) {
                return;
            }
        } while ((state = (Entity) state.slots[1]) != null);
    }

    /**
     * The chip count becomes base plus value 2 of ctx. If ctx is at limit 4 and still holds a
     * positive value 2 afterwards, its limit returns to 1.
     */
    public static void addChips(int base, Entity ctx) {
        TableLogic.setChips(base + getValue(2, ctx), ctx);
        if ((byte) ctx.limit == 4 && getValue(2, ctx) > 0) {
            ctx.limit = 1;
        }
    }

    public static void clearCounts(Entity category) {
        // Installs a fresh array, so any array taken earlier from slots[4] keeps its old counts.
        category.slots[4] = null;
        category.slots[4] = new int[9];
        int[] clearValues = (int[]) category.slots[4];
        for (int rank = 0; rank < 9; rank++) {
            clearValues[rank] = 0;
        }
    }

    public static void forwardAction(int pot, Entity context) {
        // Climbs slots[1] until a context with mode 186 is reached. The chain must contain one.
        if (context.mode != 186) {
            forwardAction(pot, (Entity) context.slots[1]);
            return;
        }
        // Value 6 of the first mode-186 context up the chain receives the pot, not value 6 of the
        // context that was passed in.
        setValue(6, pot, context);
    }

    // Picks the bot's next action and stores it in the slot at table.slots[9].
    public static void decideBet(Entity player, Entity table) {
        // The first argument is the round: its limit selects the street (3 is before the flop, per
        // isFacingBet). The second is the seat to act: advanceTurn fills its slots[5] with the
        // options, its value 2 caps option amounts and its value 1 is what it already has in.
        // Limits other than 3, 5, 7 and 9 leave the action slot untouched.
        switch ((byte) player.limit) {
            case 3: {
                // strengthOfRank turns the rank from rankHand into an 8.8 strength in which a
                // lower rank is stronger: rank 0 gives 256, rank 1 gives 241 and rank 17 gives 0.
                int handStrength = strengthOfRank((byte) ActionUtil.rankHand((byte[]) table.slots[1]));
                Slot actionSlot = (Slot) table.slots[9];
                int scale = ActionUtil.getBlind(player);
                // The swing shifts the strength by at most 25 points, about a tenth of 256. Swing
                // 500 subtracts 500*256/10000 = 12, swing 999 subtracts 25, swing 1000 adds
                // nothing and swing 2000 adds 25.
                short swing = Commands.randomBetween((short) 0, (short) 2000);
                int adjStrength = 0;
                if ((int) swing < 1000) {
                    adjStrength = handStrength - ((int) swing << 8) / 10000;
                } else {
                    adjStrength = handStrength + ((int) swing - 1000 << 8) / 10000;
                }
                // Clamped at 0 so that a weak hand with a bad swing cannot go negative in the
                // products that follow.
                if (adjStrength < 0) {
                    adjStrength = 0;
                }
                // Profile value 0 adds tenths on top of a factor of 1.0. Value 5 gives 1280/10 +
                // 256 = 384, so an adjusted strength of 200 becomes 384*200 >> 8 = 300, which is
                // then capped at 256. The long cast keeps the product from overflowing.
                int raiseLimit = (int) ((long) ((getValue(0, ActionUtil.getProfile(player)) << 8) / 10 + 256) * adjStrength >> 8);
                if (raiseLimit > 256) {
                    raiseLimit = 256;
                }
                int callLow = 0;
                int callHigh = 0;
                int hasRaiseOption = 0;
                int callAmount = 0;
                int hasCallOption = 0;
                int hasFoldOption = 0;
                int foldDecision = 0;
                // Scans options 1 to 3 of the seat's slots[5]; advanceTurn gives option 0 kind 0.
                // Kind 2 supplies the amount to call. The first kind-4 entry is the low raise and
                // a second kind-4 entry the high raise. Kind 1 only sets a flag. Entries left at
                // kind -1, which advanceTurn uses for options not on offer, match none of these.
                for (short i = 1; i < 4; i++) {
                    Slot option = ((Slot[]) table.slots[5])[i];
                    if (option.kind == 2) {
                        hasCallOption = 1;
                        callAmount = option.amount;
                        continue;
                    }
                    if (option.kind == 4) {
                        int raiseAmount = option.amount;
                        if (hasRaiseOption != 0) {
                            callHigh = raiseAmount;
                        } else {
                            callLow = raiseAmount;
                        }
                        hasRaiseOption = 1;
                        continue;
                    }
                    if (option.kind == 1) {
                        hasFoldOption = 1;
                        continue;
                    }
                }
                // The low nibble is the card value; the street code below groups cards by card &
                // 15 and treats 12 specially. pairedSuits is 1 when both bytes of the seat's
                // slots[1] share that value, whatever their suit bits 4 and 5 say.
                int pairedSuits = ((((byte[]) table.slots[1])[0] & 0xF) == (((byte[]) table.slots[1])[1] & 0xF)) ? 1 : 0;
                // Is 1 when either of the seat's two cards has the value 12.
                int hasAceValue = ((((byte[]) table.slots[1])[0] & 0xF) == 12 || (((byte[]) table.slots[1])[1] & 0xF) == 12) ? 1 : 0;
                // A seat whose value 2 is at most five times the amount from getBlind decides here
                // at once. It sets foldDecision so that the tiered logic below is skipped.
                if (getValue(2, table) <= scale * 5) {
                    // A rankHand result above 2 is a weaker starting rank, since strengthOfRank
                    // falls as the rank grows. Only such hands, with no pair and no 12, may give
                    // up on this path.
                    if (ActionUtil.rankHand((byte[]) table.slots[1]) > 2 && pairedSuits == 0 && hasAceValue == 0) {
                        // Seats other than the round's slots[13] and slots[12] take kind 0
                        // outright. Those two seats take the kind-2 call (slots[13]) or kind 1
                        // (slots[12]) when no bet above the opening is faced and raiseLimit does
                        // not exceed value 24; otherwise they raise or call.
                        if ((Entity) player.slots[13] != table && (Entity) player.slots[12] != table) {
                            actionSlot.kind = 0;
                        } else if (!isFacingBet(player) && raiseLimit <= getValue(24, table)) {
                            if ((Entity) player.slots[13] == table) {
                                actionSlot.kind = 2;
                                actionSlot.amount = callAmount;
                            } else {
                                actionSlot.kind = 1;
                            }
                        } else if (hasRaiseOption != 0) {
                            actionSlot.kind = 4;
                            actionSlot.amount = callHigh;
                        } else {
                            actionSlot.kind = 2;
                            actionSlot.amount = callAmount;
                        }
                    } else if (hasRaiseOption != 0) {
                        actionSlot.kind = 4;
                        actionSlot.amount = callHigh;
                    } else {
                        actionSlot.kind = 2;
                        actionSlot.amount = callAmount;
                    }
                    foldDecision = 1;
                }
                // Each roll compares a draw from 0 to 1000 with an 8.8 probability scaled to
                // thousandths. A value 21 of 64 gives 64*1000 >> 8 = 250, so raiseRoll is 1 about
                // a quarter of the time. Value 20 sets callRoll the same way.
                if (foldDecision == 0) {
                    int desiredRaise = getValue(21, table) * 1000 >> 8;
                    int raiseChance = Commands.randomBetween((short) 0, (short) 1000);
                    int raiseRoll = (raiseChance <= desiredRaise ? 1 : 0);
                    int desiredCall = getValue(20, table) * 1000 >> 8;
                    int callChance = Commands.randomBetween((short) 0, (short) 1000);
                    int callRoll = (callChance <= desiredCall ? 1 : 0);
                    // By precedence the test is ((raiseRoll == 0 and rank at most 2) or a pair or
                    // a 12) and raiseLimit of at least value 19. Strong starting hands with a high
                    // enough raiseLimit take the high raise, or call when no raise is offered.
                    if ((raiseRoll == 0 && ActionUtil.rankHand((byte[]) table.slots[1]) <= 2 || pairedSuits != 0 || hasAceValue != 0)
                            && passesThreshold(raiseLimit, getValue(19, table))) {
                        if (hasRaiseOption != 0) {
                            actionSlot.kind = 4;
                            actionSlot.amount = callHigh;
                        } else {
                            actionSlot.kind = 2;
                            actionSlot.amount = callAmount;
                        }
                        foldDecision = 1;
                    }
                    if (foldDecision == 0) {
                        // Values 23 and 24 split raiseLimit into three tiers, and below value 23
                        // is the weakest. Here the big blind's seat with no bet to face takes kind
                        // 1. Any other seat calls only when callRoll is set and the call is at
                        // most five blinds, and takes kind 0 otherwise.
                        if (raiseLimit < getValue(23, table)) {
                            if ((Entity) player.slots[12] == table && !isFacingBet(player)) {
                                actionSlot.kind = 1;
                            } else {
                                if (callRoll != 0) {
                                    if (callAmount <= 5 * scale) {
                                        actionSlot.kind = 2;
                                        actionSlot.amount = callAmount;
                                    } else {
                                        actionSlot.kind = 0;
                                    }
                                } else {
                                    actionSlot.kind = 0;
                                }
                            }
                        } else if (raiseLimit < getValue(24, table)) {
                            if (hasFoldOption != 0) {
                                actionSlot.kind = 1;
                            } else {
                                if (callRoll != 0) {
                                    if (callAmount <= 5 * scale) {
                                        actionSlot.kind = 2;
                                        actionSlot.amount = callAmount;
                                    } else {
                                        actionSlot.kind = 0;
                                    }
                                } else if (isFacingBet(player)) {
                                    actionSlot.kind = 0;
                                } else {
                                    actionSlot.kind = 2;
                                    actionSlot.amount = callAmount;
                                }
                            }
                        } else {
                            // Top tier. The decision follows pressure, an 8.8 chip amount that
                            // grows with how far raiseLimit lies above value 24.
                            int totalChips = 30 * scale;
                            // tierRatio is raiseLimit's position between value 24 and 256, in 8.8.
                            // With value 24 at 128 and raiseLimit at 192, (64 << 8)/128 = 128, one
                            // half.
                            int tierRatio = (int) (((long) (raiseLimit - getValue(24, table)) << 8) / (256 - getValue(24, table)));
                            int tierEstimate = tierRatio;
                            // Four more multiplications make tierEstimate the ratio to the fifth
                            // power in 8.8: 128 becomes 64, 32, 16 and finally 8. The term stays
                            // small until raiseLimit nears 256.
                            for (short tier = 0; tier < 4; tier++)
                                tierEstimate = (int) ((long) tierEstimate * tierRatio >> 8);
                            // pressure = tierEstimate × 15 blinds + (value 18 × ratio) × 30 blinds
                            // + one blind, all in 8.8. With a blind of 10, tierEstimate 8, value
                            // 18 at 128 and ratio 128: 8*150 + 64*300 + 2560 = 22960, about 89
                            // chips. The next line caps it at 30 blinds.
                            int pressure = ((tierEstimate * (totalChips / 2) + (int) ((long) getValue(18, table) * tierRatio >> 8) * totalChips + (scale << 8)));
                            if (pressure > (totalChips << 8))
                                pressure = totalChips << 8;
                            // foldBar is one blind when kind 1 is offered, otherwise the call
                            // amount. raiseBar is the low raise minus what the seat already has in
                            // (the subtraction binds before the shift), or -256 when there is no
                            // raise option. Both are in 8.8.
                            int foldBar = hasFoldOption != 0 ? scale << 8 : callAmount << 8;
                            int raiseBar = hasRaiseOption != 0 ? callLow - getValue(1, table) << 8 : -256;
                            // Below foldBar, pressure under half of it gives kind 0 and anything
                            // higher gives a call.
                            if (pressure < foldBar) {
                                if (pressure < foldBar / 2) {
                                    actionSlot.kind = 0;
                                } else {
                                    actionSlot.kind = 2;
                                    actionSlot.amount = callAmount;
                                }
                            } else if (pressure < raiseBar) {
                                if (pressure < foldBar + (raiseBar - foldBar) / 2) {
                                    if (hasFoldOption != 0) {
                                        actionSlot.kind = 1;
                                    } else {
                                        actionSlot.kind = 2;
                                        actionSlot.amount = callAmount;
                                    }
                                } else {
                                    if (raiseRoll != 0) {
                                        actionSlot.kind = 2;
                                        actionSlot.amount = callAmount;
                                    } else {
                                        actionSlot.kind = 4;
                                        actionSlot.amount = callLow;
                                    }
                                }
                            } else if (raiseBar == -256) {
                                actionSlot.kind = 2;
                                actionSlot.amount = callAmount;
                            } else {
                                // Above raiseBar, a set raiseRoll still leads to kind 1 or a call.
                                // Otherwise the bot raises by an amount taken from pressure.
                                if (raiseRoll != 0) {
                                    if (hasFoldOption != 0) {
                                        actionSlot.kind = 1;
                                    } else {
                                        actionSlot.kind = 2;
                                        actionSlot.amount = callAmount;
                                    }
                                } else {
                                    actionSlot.kind = 4;
                                    // wager adds the amount already in, so it is compared with the
                                    // raise bounds as a total. A value outside [callLow, callHigh]
                                    // takes the nearer bound.
                                    int wager = pressure + (getValue(1, table) << 8);
                                    if (wager > callHigh << 8) {
                                        actionSlot.amount = callHigh;
                                    } else if (wager < callLow << 8) {
                                        actionSlot.amount = callLow;
                                    } else {
                                        // Inside the bounds the wager is rounded to the nearest
                                        // multiple of 10 chips. 95.5 chips is 24448: /10 gives
                                        // 2444, +128 >> 8 gives 10, then << 8 and *10 give 25600,
                                        // which is 100 chips. 90 chips stays at 90.
                                        wager = ((int) (wager / 10 + 128 >> 8) << 8) * 10;
                                        if (wager > callHigh << 8) {
                                            actionSlot.amount = callHigh;
                                        } else if (wager < callLow << 8) {
                                            actionSlot.amount = callLow;
                                        } else {
                                            actionSlot.amount = wager >> 8;
                                        }
                                    }
                                }
                            }
                        }
                        // A hand of rank 2 or better is not left at kind 0 by this branch: it
                        // calls when it can and takes kind 1 otherwise.
                        if (actionSlot.kind == 0 && ActionUtil.rankHand((byte[]) table.slots[1]) <= 2) {
                            if (hasCallOption != 0) {
                                actionSlot.kind = 2;
                                actionSlot.amount = callAmount;
                            } else if (hasFoldOption != 0) {
                                actionSlot.kind = 1;
                            }
                        }
                    }
                }
                // submitAction copies slot 9 into the seat's own action slot through setSlot,
                // which caps it with Commands.capBet and sets count.
                submitAction(table);
                return;
            }
            case 5:
            case 7:
            case 9: {
                // roundIndex maps the limit to the index used in the per-seat arrays slots[10],
                // slots[11] and slots[12].
                byte botSeat = ActionUtil.roundIndex((byte) player.limit);
                Slot slot = (Slot) table.slots[9];
                int scale = ActionUtil.getBlind(player);
                // Bets are sized in steps that follow the player record's best score.
                Entity record = (Entity) ((Entity) TableLogic.getActiveGame().slots[12]).slots[1];
                // Phase 0 marks the first decision of the street. slots[12][botSeat] is then
                // raised to the power of the number of players in hand minus one: with three
                // players one pass turns 192 into 192*192 >> 8 = 144. Setting phase to 1 stops
                // this repeating within the street.
                if (table.phase == 0) {
                    int decayChance = ((int[]) table.slots[12])[botSeat];
                    for (int i = 0; i < countPlayersInHand(player) - 2; i++)
                        ((int[]) table.slots[12])[botSeat] = ((int) ((long) ((int[]) table.slots[12])[botSeat] * decayChance >> 8));
                    table.phase = 1;
                }
                // Moves the decayed value toward 256 by the fraction stored in slots[11]. Example:
                // 128 and 128 give 128 + (128*128>>8) = 192. A negative fraction leaves it
                // unchanged.
                if (((int[]) table.slots[11])[botSeat] >= 0) {
                    ((int[]) table.slots[10])[botSeat] = ((int[]) table.slots[12])[botSeat] + (int) ((long) (256 - ((int[]) table.slots[12])[botSeat]) * ((int[]) table.slots[11])[botSeat] >> 8);
                } else {
                    ((int[]) table.slots[10])[botSeat] = ((int[]) table.slots[12])[botSeat];
                }
                int minRaise = 0;
                int maxRaise = 0;
                int hasBettingOptions = 0;
                int callAmount = 0;
                // The call amount comes from kind 2, and the bet bounds from kinds 3 and 4: the
                // first such entry is the minimum and a second one the maximum. advanceTurn offers
                // kind 3 when nothing is to be matched and kind 4 when something is.
                for (int i = 1; i < 4; i++) {
                    Slot openingAction = ((Slot[]) table.slots[5])[i];
                    if (openingAction.kind == 2) {
                        callAmount = openingAction.amount;
                    } else if (openingAction.kind == 3 || openingAction.kind == 4) {
                        int betSize = openingAction.amount;
                        if (hasBettingOptions != 0)
                            maxRaise = betSize;
                        else
                            minRaise = betSize;
                        hasBettingOptions = 1;
                    }
                }
                // The same short-amount test as the first case: the seat's value 2 is at most five
                // blinds.
                int marginalHand = getValue(2, table) <= scale * 5 ? 1 : 0;
                Entity board = (Entity) player.slots[8];
                boolean bluffMode = false;
                boolean aggressiveCheck = false;
                // The seat's strength is saved here and written back after the decision. The bluff
                // override to 204 below therefore lasts only for this one decision.
                int chips = ((int[]) table.slots[10])[botSeat];
                // The byte array in the slots[4] of the round's slots[8] entity holds value 4
                // cards. Each card keeps its value in the low nibble and a suit bucket in bits 4
                // and 5.
                byte[] communityCards = (byte[]) board.slots[4];
                int cardCount = getValue(4, board);
                // Cards grouped by rank; group 0 repeats the aces.
                ByteBuffer[] futureSlots = TableLogic.createEntries(14);
                int[] suitHistogram = new int[4];
                int[] streetHistogram = new int[4];
                int hasAce = 0;
                int index = 0;
                byte card = 0;
                while (index < 4) {
                    suitHistogram[index] = 0;
                    streetHistogram[index] = 0;
                    index = index + 1;
                }
                index = 0;
                // Each card goes into group value + 1, and a card of value 12 also into group 0. A
                // 12 can therefore count at either end of the six-group window scan below.
                while (index < cardCount) {
                    card = communityCards[index];
                    short cardNumber = (short) (card & 15);
                    appendByte(card, futureSlots[(int) cardNumber + 1]);
                    if ((int) cardNumber == 12) {
                        hasAce = 1;
                        appendByte(card, futureSlots[0]);
                    }
                    index = index + 1;
                }
                // Walks from the top group down and skips group 0 so that a 12 is counted once.
                // streetHistogram counts the groups holding 1, 2, 3 or 4 cards, and suitHistogram
                // counts the suit bucket of every card.
                index = 13;
                while (index >= 0) {
                    int amount = (int) futureSlots[index].size;
                    if (amount > 0 && index > 0) {
                        if (amount == 4) {
                            streetHistogram[3]++;
                        } else if (amount == 3) {
                            streetHistogram[2]++;
                        } else if (amount == 2) {
                            streetHistogram[1]++;
                        } else if (amount == 1) {
                            streetHistogram[0]++;
                        }
                        int position = 0;
                        while (position < amount) {
                            suitHistogram[(futureSlots[index].bytes[position] & 48) >> 4]++;
                            position++;
                        }
                    }
                    index--;
                }
                // densestWindow is the largest number of nonempty groups in any run of six
                // consecutive groups, with starts 0 to 8 covering groups 0 to 13. Groups 0, 1, 2
                // and 4 filled give 4.
                int densestWindow = 0;
                byte windowStart = 0;
                byte windowIndex = 0;
                int windowScore = 0;
                while (windowStart < 9) {
                    windowScore = 0;
                    windowIndex = windowStart;
                    while (windowIndex < windowStart + 6) {
                        if (futureSlots[windowIndex].size > 0)
                            windowScore++;
                        windowIndex++;
                    }
                    if (windowScore > densestWindow)
                        densestWindow = windowScore;
                    windowStart++;
                }
                // strongestSuitRun is the fullest suit bucket, at least 1. activeSuits ends one
                // above the highest index with a nonzero count, so it is the size of the largest
                // same-value group: 2 for a pair, 3 for three alike.
                int strongestSuitRun = 1;
                int activeSuits = 1;
                int baseScore = 26;
                index = 0;
                while (index < 4) {
                    if (suitHistogram[index] > strongestSuitRun)
                        strongestSuitRun = suitHistogram[index];
                    if (streetHistogram[index] > 0)
                        activeSuits = index + 1;
                    index++;
                }
                // baseScore is an 8.8 weight for how the cards connect. It starts at 26, becomes
                // 154 or 52 for a window of 4 or 3, then gains 154 or 38 for a bucket of 4 or 3,
                // 90 or 51 for a group of 3 or 2, and 102 when a 12 is present. A pair with a 12
                // gives 26 + 51 + 102 = 179.
                if (densestWindow == 4)
                    baseScore = 154;
                else if (densestWindow == 3)
                    baseScore = 52;
                if (strongestSuitRun == 4)
                    baseScore += 154;
                else if (strongestSuitRun == 3)
                    baseScore += 38;
                if (activeSuits == 3)
                    baseScore += 90;
                else if (activeSuits == 2)
                    baseScore += 51;
                if (hasAce != 0)
                    baseScore += 102;
                int deceptionScore = baseScore;
                int winningChips = countPlayersInHand(player) - 1;
                int raise;
                // No raise is tried when more opponents remain than value 13, or when the strength
                // already exceeds value 12. Otherwise the chance is value 7 times baseScore in
                // 8.8: 128 and 179 give 89, which scales to 347 in 1000.
                if (winningChips > getValue(13, table)) {
                    raise = 0;
                } else if (((int[]) table.slots[10])[botSeat] > getValue(12, table)) {
                    raise = 0;
                } else {
                    int raiseThreshold = (int) ((long) getValue(7, table) * baseScore >> 8) * 1000 >> 8;
                    raise = Commands.randomBetween((short) 0, (short) 1000) <= raiseThreshold ? 1 : 0;
                }
                // A successful roll at the first chance of the street (stage 0, set to 1 here),
                // with a normal amount, switches on bluffMode and sets the strength to 204800/1000
                // = 204. aggressiveCheck is a further roll on value 11 times baseScore.
                if (raise != 0 && table.stage == 0 && marginalHand == 0) {
                    bluffMode = true;
                    table.stage = 1;
                    ((int[]) table.slots[10])[botSeat] = 204800;
                    ((int[]) table.slots[10])[botSeat] = ((int[]) table.slots[10])[botSeat] / 1000;
                    int aggressionThreshold = (int) ((long) getValue(11, table) * deceptionScore >> 8) * 1000 >> 8;
                    aggressiveCheck = Commands.randomBetween((short) 0, (short) 1000) <= aggressionThreshold;
                } else if (table.owner == 0 && table.index == 0 && getFlag(0, table) == 0) {
                    boolean belowFloor = ((int[]) table.slots[10])[botSeat] < getValue(16, table);
                    boolean tryBluff;
                    if (!belowFloor && botSeat != 2) {
                        int bluffThreshold = (int) ((long) ((int[]) table.slots[10])[botSeat] * getValue(9, table) >> 8) * 1000 >> 8;
                        tryBluff = Commands.randomBetween((short) 0, (short) 1000) <= bluffThreshold;
                    } else {
                        tryBluff = false;
                    }
                    if (tryBluff) {
                        if (isFacingBet(player)) {
                            ((short[]) table.slots[6])[0] = 1;
                        } else if (Commands.randomBetween((short) 0, (short) 1000) < 500) {
                            table.index = 1;
                        } else {
                            ((short[]) table.slots[6])[0] = 1;
                        }
                    }
                }
                // index and flag 0 stay set only while the strength is at least value 16 and
                // botSeat is 0 or 1; otherwise they are cleared.
                if (table.index != 0) {
                    table.index = (((int[]) table.slots[10])[botSeat] >= getValue(16, table) && botSeat < 2) ? (short) 1 : (short) 0;
                }
                if (getFlag(0, table) != 0) {
                    ((short[]) table.slots[6])[0] = (((int[]) table.slots[10])[botSeat] >= getValue(16, table) && botSeat < 2) ? (short) 1 : (short) 0;
                }
                // potTotal adds each seat's entry in board.slots[2], capped at this seat's own
                // entry plus its value 2, which is as much as it could match. With 50 in and 200
                // left the cap is 250, so entries of 400, 100 and 50 add up to 250 + 100 + 50 =
                // 400.
                int potTotal = 0;
                byte raiseCeiling = ActionUtil.seatOf(table, board);
                int raiseReserve = ((int[]) board.slots[2])[raiseCeiling] + getValue(2, table);
                index = 0;
                while (index < getValue(2, board)) {
                    if (((int[]) board.slots[2])[index] > raiseReserve)
                        potTotal = potTotal + raiseReserve;
                    else
                        potTotal = potTotal + ((int[]) board.slots[2])[index];
                    index++;
                }
                int middleBettingRoundsValue = potTotal;
                if (isFacingBet(player)) {
                    // With bet options and flag 0 clear, raiseCap chooses between raising and
                    // calling. A set index forces a raise and a strength below value 17 forbids
                    // one. Otherwise priceRatio, the call as an 8.8 share of potTotal, is weighed
                    // against the strength.
                    if (hasBettingOptions != 0 && getFlag(0, table) == 0) {
                        int raisePrice = callAmount;
                        int raiseCap;
                        if (table.index != 0) {
                            raiseCap = 1;
                        } else if (((int[]) table.slots[10])[botSeat] < getValue(17, table)) {
                            raiseCap = 0;
                        } else {
                            int priceRatio = (raisePrice << 8) / potTotal;
                            if (priceRatio > ((int[]) table.slots[10])[botSeat]) {
                                raiseCap = 0;
                            } else {
                                // priceShare is priceRatio over the strength, in thousandths: a
                                // ratio of 64 against a strength of 128 gives 500. raiseCap is set
                                // when the 0..1000 draw times value 22 (8.8) beats it, which with
                                // value 22 at 256 happens about half the time.
                                int priceShare = (int) (((long) priceRatio << 8) / ((int[]) table.slots[10])[botSeat]) * 1000 >> 8;
                                raiseCap = (int) ((long) (Commands.randomBetween((short) 0, (short) 1000) << 8) * getValue(22, table) >> 8) >> 8 > priceShare ? 1 : 0;
                            }
                        }
                        // By precedence the test is (no raiseCap and not bluffMode) or value 1
                        // nonzero. A seat that already has chips in this street only calls or
                        // gives up on this path.
                        if (raiseCap == 0 && !bluffMode || getValue(1, table) != 0) {
                            // isCallWorthwhile weighs the call's share of the pot after calling
                            // against the strength. Short seats do not call on this path.
                            if (isCallWorthwhile(callAmount, middleBettingRoundsValue, botSeat, table) && marginalHand == 0) {
                                slot.kind = 2;
                                slot.amount = callAmount;
                            } else {
                                slot.kind = 0;
                            }
                        } else {
                            // Raising clears index and sets owner to 1. Because the random move at
                            // 489 needs owner 0, the next decision skips it.
                            if (table.index != 0) {
                                table.index = 0;
                                table.owner = 1;
                            }
                            slot.kind = 4;
                            // The sized raise is pot × strength × 2 × value 10, each in 8.8, plus
                            // value 1. Pot 400, strength 128 and value 10 at 128 give 400 × 0.5 ×
                            // 1.0 = 200, plus what is already in. Aggressive seats, short seats
                            // and seats with strength at or above value 11 raise the maximum
                            // instead.
                            if (!aggressiveCheck && marginalHand == 0
                                    && !passesThreshold(((int[]) table.slots[10])[botSeat], getValue(11, table))) {
                                int value = ((int) ((long) (getValue(10, table) * 2)
                                        * (int) ((long) (middleBettingRoundsValue << 8) * ((int[]) table.slots[10])[botSeat] >> 8) >> 8) >> 8)
                                        + getValue(1, table);
                                // An amount inside the bounds is aligned by clampAligned to the
                                // step that getBetStep takes from the player record's best score.
                                if (value < minRaise) {
                                    value = minRaise;
                                } else if (value > maxRaise) {
                                    value = maxRaise;
                                } else {
                                    value = TableLogic.clampAligned(value, minRaise, maxRaise, BotStrategy.getBetStep(record));
                                }
                                slot.amount = value;
                            } else {
                                slot.amount = maxRaise;
                            }
                        }
                        table.index = 0;
                    } else if (marginalHand == 0 && isCallWorthwhile(callAmount, middleBettingRoundsValue, botSeat, table)
                            || marginalHand != 0 && isCallWorthwhile(callAmount, middleBettingRoundsValue, botSeat, table)
                                    && callAmount == getValue(2, table)
                            || getFlag(0, table) != 0) {
                        // Reached without bet options, or with flag 0 set. The seat calls when the
                        // call is worth its price, when a short seat's worthwhile call equals its
                        // whole value 2, or when flag 0 is set; anything else gives kind 0.
                        slot.kind = 2;
                        slot.amount = callAmount;
                    } else {
                        slot.kind = 0;
                    }
                } else if (table.index != 0) {
                    // With no bet to face, a set index takes kind 1.
                    slot.kind = 1;
                } else if (getFlag(0, table) != 0) {
                    slot.kind = 3;
                    // A set flag 0 bets 38/256 of the pot, about 15 percent: a pot of 400 gives
                    // 400*38 >> 8 = 59 before clamping and alignment.
                    int betSize = (int) ((long) (potTotal << 8) * 38 >> 8) >> 8;
                    if (betSize < minRaise) {
                        betSize = minRaise;
                    } else if (betSize > maxRaise) {
                        betSize = maxRaise;
                    } else {
                        betSize = TableLogic.clampAligned(betSize, minRaise, maxRaise, BotStrategy.getBetStep(record));
                    }
                    slot.amount = betSize;
                } else {
                    int betRoll;
                    // Otherwise the seat rolls to bet on strength times value 6, with no chance
                    // below value 14. Without a bet or a bluff, the seat at the round's slots[3]
                    // bets 20 percent of the pot four times in ten and everyone else takes kind 1.
                    // A bet is sized like the raise above but with value 10 not doubled, or is the
                    // maximum.
                    if (((int[]) table.slots[10])[botSeat] < getValue(14, table)) {
                        betRoll = 0;
                    } else {
                        int betThreshold = (int) ((long) ((int[]) table.slots[10])[botSeat] * getValue(6, table) >> 8) * 1000 >> 8;
                        betRoll = Commands.randomBetween((short) 0, (short) 1000) <= betThreshold ? 1 : 0;
                    }
                    if (betRoll == 0 && !bluffMode) {
                        short coin = Commands.randomBetween((short) 0, (short) 1000);
                        if ((Entity) player.slots[3] == table && coin < 400) {
                            slot.amount = TableLogic.clampAligned(middleBettingRoundsValue * 200 / 1000, minRaise, maxRaise,
                                    BotStrategy.getBetStep(record));
                            slot.kind = 3;
                        } else {
                            slot.kind = 1;
                        }
                    } else {
                        slot.kind = 3;
                        if (!aggressiveCheck
                                && !passesThreshold(((int[]) table.slots[10])[botSeat], getValue(11, table))
                                && marginalHand == 0) {
                            int value = (int) ((long) (int) ((long) (middleBettingRoundsValue << 8) * ((int[]) table.slots[10])[botSeat] >> 8)
                                    * getValue(10, table) >> 8) >> 8;
                            if (value < minRaise) {
                                value = minRaise;
                            } else if (value > maxRaise) {
                                value = maxRaise;
                            } else {
                                value = TableLogic.clampAligned(value, minRaise, maxRaise, BotStrategy.getBetStep(record));
                            }
                            slot.amount = value;
                        } else {
                            slot.amount = maxRaise;
                        }
                    }
                }
                ((int[]) table.slots[10])[botSeat] = chips;
                submitAction(table);
                break;
            }
            default:
                break;
        }
    }
    // Runs the action bound to a command code; returns true when some handler took it.
    public static boolean handleCommand(int code, Entity data) {
        // -79 counts as handled and does nothing. -103 opens item -38 unless the top view is
        // screen 21, and -104 goes back.
        boolean handled = true;
        Entity owner = (Entity) data.slots[0];
        if (code != -79) {
            if (code == -103) {
                Entity view = ActionUtil.findTopView(owner);
                if (view != null && TableLogic.getScreenId(view) != 21) {
                    Commands.openScreen(ActionUtil.findById(-38, data), data);
                }
            } else if (code == -104) {
                TableLogic.goBack(data);
            } else {
                handled = false;
            }
        }
        // The next tier needs a top view of data's owner. Without one the code stays unhandled for
        // the later tiers.
        boolean done = handled;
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
                            short mode = view.mode;
                            if (mode != 3) {
                                if (mode != 13) {
                                    ActionUtil.resetView((Entity) view.slots[7]);
                                    break;
                                }
                                TableLogic.setVisible(false, (Entity) view.slots[21]);
                                ActionUtil.resetView((Entity) view.slots[7]);
                                break;
                            }
                            // A mode-3 view at index 8 or 9 also clears the label of the seat
                            // entry at the place that seatOf finds for slots[27].slots[1] within
                            // slots[25].slots[19].
                            if ((byte) view.index == 8 || (byte) view.index == 9) {
                                byte selected = ActionUtil.seatOf((Entity) ((Entity) view.slots[27]).slots[1], (Entity) ((Entity) view.slots[25]).slots[19]);
                                Entity entry = ((Entity[]) ((Entity) view.slots[24]).slots[4])[selected];
                                TableLogic.setLabelText(new Text(), (Entity) entry.slots[13]);
                            }
                            ActionUtil.resetView((Entity) view.slots[7]);
                            break;
                        }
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
                // Once a view of screen 29 has handled a code and is not busy, it returns to mode
                // 1 through setMode.
                if (done && TableLogic.getScreenId(view) == 29 && !ActionUtil.isBusy(view)) {
                    setMode((byte) 1, view);
                }
            }
        }
        // Navigation tier: each case either opens a screen by id through ActionUtil.findById or
        // goes back. found turns false only for an id with no item.
        if (!done) {
            boolean found = true;
            Entity target = (Entity) data.slots[0];
            switch (code) {
                case -102:
                    TableLogic.goBack(data);
                    break;
                case -101:
                    {
                        // The id list ends with 0, which stops the loop. Ids that data does not
                        // hold are skipped.
                        int[] ids = new int[6];
                        ids[0] = -16;
                        ids[1] = -15;
                        ids[2] = -3;
                        ids[3] = -14;
                        ids[4] = -6;
                        ids[5] = 0;
                        for (int k = 0; ids[k] != 0; k++) {
                            Entity item = ActionUtil.findById(ids[k], data);
                            if (item != null) {
                                Entity dealer = (Entity) ((Entity) TableLogic.getActiveGame().slots[12]).slots[10];
                                // Screen 7, the language screen, is linked only when dealer.level
                                // is 2, getLocale then also returns 2, and getActiveValue(dealer)
                                // reads 2. Every other item found is linked without conditions.
                                if (TableLogic.getScreenId(item) == 7) {
                                    short level;
                                    if ((level = dealer.level) == 2) {
                                        level = getLocale();
                                    }
                                    if (level != 2 || getActiveValue(dealer) != 2) {
                                        continue;
                                    }
                                }
                                linkNode(item, data);
                            }
                        }
                        // When isPortrait is false, item -38 is linked as well.
                        if (!isPortrait(TableLogic.getActiveGame())) {
                            linkNode(ActionUtil.findById(-38, data), data);
                        }
                        // The chain that linkNode built is then shown on the top view, or held,
                        // together with data.slots[1].
                        TableLogic.showOrHold(ActionUtil.findTopView((Entity) data.slots[0]), (Entity) data.slots[1]);
                        break;
                    }
                case -100:
                    // skipUntilType(0, ...) unwinds the owner's stack first, so the new screen
                    // replaces whatever was open.
                    TableLogic.skipUntilType(0, target);
                    Commands.openScreen(ActionUtil.findById(-17, data), data);
                    break;
                case -99:
                    {
                        TableLogic.skipUntilType(0, target);
                        Entity table = ActionUtil.findById(-18, data);
                        Commands.openScreen(table, data);
                        // -99 also starts a hand on the table screen right after opening it; -93
                        // and -86 both end here after restoring or dealing.
                        TableLogic.startHand(table);
                        break;
                    }
                case -98:
                    TableLogic.skipUntilType(0, target);
                    Commands.openScreen(ActionUtil.findById(-16, data), data);
                    break;
                case -97:
                    {
                        Entity view = ActionUtil.findTopView((Entity) data.slots[0]);
                        if (view != null) {
                            TableLogic.showOrHold(view, (Entity) data.slots[1]);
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
                        Text prefix = (Text) links.slots[1];
                        Text buyKey = fromString("MG_BUYURI_");
                        // The key is MG_BUYURI_ followed by the link text; for -37, MG_CATURI_
                        // followed by the link text takes its place.
                        Text key = new Text(appendText(prefix.chars, buyKey));
                        // For -37 the buy key is replaced, so a single property is looked up
                        // either way.
                        if (code == -37) {
                            Text categoryPrefix = (Text) links.slots[1];
                            Text categoryKey = fromString("MG_CATURI_");
                            key = appendText(categoryPrefix.chars, categoryKey);
                        }
                        Commands.sync();
                        Text url = ActionUtil.getProperty(key);
                        int launched;
                        // A property that reads NULL, or whose first char is 0, gives no address,
                        // and the command then falls back to -98.
                        if (sameText(fromString("NULL"), url)) {
                            launched = 0;
                        } else if (url.chars[0] == 0) {
                            launched = 0;
                        } else {
                            String address = TableLogic.readChars(url, 0, zeroTerminatedLength(url.chars));
                            texasholdemDeluxe midlet = TableLogic.midlet;
                            int requested = 0;
                            Text flag = ActionUtil.getProperty(fromString("Browser-Launch-Enabled"));
                            String enabled = TableLogic.readChars(flag, 0, zeroTerminatedLength(flag.chars));
                            // The launch needs Browser-Launch-Enabled to read exactly 1.
                            // MIDlet.platformRequest returning true means the MIDlet must exit
                            // before the request is served, so the app exits. requested stays 0 if
                            // the call throws.
                            if (enabled != null && enabled.equals("1")) {
                                try {
                                    if (((MIDlet) midlet).platformRequest(address)) {
                                        Commands.exitApp(midlet);
                                    }
                                    requested = 1;
                                } catch (Throwable ignored) {}
                            }
                            launched = requested;
                        }
                        if (launched == 0) {
                            // Falls back to -98, which reopens item -16 in this same tier.
                            handleCommand(-98, data);
                        }
                        break;
                    }
                default:
                    {
                        // Any other code is treated as an item id of data, and opening it counts
                        // as handled.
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
        // Game-state tier, working on the shared entities in slots[12] of the active game: the
        // players in slots[3], the hand in slots[5], the toggle in slots[16] and the rules in
        // slots[8].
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
                        int next = -17;
                        // Alternate mode uses save slot 3 and item -26, normal mode slot 2 and
                        // item -17. A nonzero level on that slot's entity sends -25, which asks
                        // whether to resume.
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
                        // -96 renews the whole game, redraws the top view's title and then closes
                        // the view through -80.
                        TableLogic.renew(game);
                        Entity view = ActionUtil.findTopView((Entity) data.slots[0]);
                        if (view.slots[14] != null) {
                            TableLogic.drawTitle((Entity) view.slots[14]);
                        }
                        handleCommand(-80, data);
                        break;
                    }
                case -95:
                    TableLogic.renew((Entity) ((Entity) game.slots[12]).slots[17]);
                    ActionUtil.discardSavedHand(hand);
                    handleCommand(-26, data);
                    break;
                case -94:
                    {
                        Entity stats = (Entity) ((Entity) game.slots[12]).slots[1];
                        Entity root = TableLogic.getActiveGame();
                        Entity settings = (Entity) ((Entity) root.slots[12]).slots[8];
                        // Rule value 1 of 2 adds a table lookup on the rules level and stats value
                        // 2, unless value 2 is already 6. Rule value 1 of 1 adds stats value 3
                        // when it is not -1. Value 4 is then set to 4 and settle runs.
                        if (isStateTwo(settings)) {
                            if (getValue(2, stats) != 6) {
                                addScore(TableLogic.lookupValue(getLevel(settings), getValue(2, stats)), stats);
                            }
                        } else if (getValue(1, settings) == 1 && getValue(3, stats) > -1) {
                            addScore(getValue(3, stats), stats);
                        }
                        setValue(4, 4, stats);
                        ActionUtil.settle(stats);
                        // A counter above 5 on the shared slots[17] rolls a random event and marks
                        // its notice; otherwise stats.level is cleared.
                        if (ActionUtil.getCounter((byte) 0, (Entity) ((Entity) root.slots[12]).slots[17]) > 5) {
                            TableLogic.rollRandomEvent(stats);
                            ActionUtil.markEventNotice(stats);
                        } else {
                            stats.level = 0;
                        }
                        // Value 3 at -1 and value 2 at 6 leave nothing to score, so a second -94
                        // adds nothing; -90 writes the same 6 before saving.
                        setValue(3, -1, stats);
                        setValue(2, 6, stats);
                        TableLogic.renew((Entity) ((Entity) game.slots[12]).slots[17]);
                        ActionUtil.discardSavedHand(hand);
                        handleCommand(-17, data);
                        break;
                    }
                case -93:
                    {
                        // Resuming reads back what -90 wrote to the save seat: two bytes into
                        // values 1 and 7 of the hand owner, then the board and hand.slots[1]
                        // through copyState, in that order.
                        Entity[] seats = (Entity[]) ((Entity) TableLogic.getActiveGame().slots[12]).slots[3];
                        Entity handOwner = (Entity) hand.slots[0];
                        int slot = 2;
                        if (ActionUtil.isAlternateMode(handOwner)) {
                            slot = 3;
                        }
                        Entity seat = TableLogic.getFrom(slot, seats);
                        Entity first = (Entity) hand.slots[0];
                        setValue(1, ActionUtil.readNextByte(seat), first);
                        Entity second = (Entity) hand.slots[0];
                        setValue(7, ActionUtil.readNextByte(seat), second);
                        Commands.prepare(hand);
                        Entity board = (Entity) hand.slots[2];
                        // A board of mode 82 is reset in place; any other board first gets a fresh
                        // seat array from allocSlots, since copyState fills slots that already
                        // exist.
                        if (board.mode != 82) {
                            allocSlots(board);
                        } else {
                            TableLogic.resetRound(board);
                        }
                        // The device player's seat, which copyState fills as the others.
                        ((Entity[]) ((Entity) board.slots[8]).slots[1])[getPlayerSeat()] = new Entity(27);
                        TableLogic.copyState(seat, (Entity) hand.slots[2]);
                        // Blinds are set on board.slots[14] between the two reads, after the board
                        // and before hand.slots[1].
                        TableLogic.setBlinds((Entity) board.slots[14]);
                        TableLogic.copyState(seat, (Entity) hand.slots[1]);
                        handleCommand(-99, data);
                        break;
                    }
                case -92:
                    {
                        // -92 saves and ends the turn; -91 saves and opens -98.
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
                    // A save needs a changed hand (count nonzero), content in hand.slots[1] and a
                    // nonzero level on the save seat. count is cleared at the end, so a later -90
                    // writes nothing until the hand changes again.
                    if (hand.count != 0 && getContent(hand) != null) {
                        int slot = 2;
                        if (ActionUtil.isAlternateMode(rules)) {
                            slot = 3;
                        }
                        if (TableLogic.getFrom(slot, players).level != 0) {
                            // In normal mode, value 2 becomes 6 before saving (or, under rule
                            // state two at stage 3, the number of seated players) and value 3
                            // becomes -1, matching what -94 clears.
                            if (!ActionUtil.isAlternateMode(rules)) {
                                Entity stats = (Entity) ((Entity) game.slots[12]).slots[1];
                                Entity root = TableLogic.getActiveGame();
                                if (isStateTwo((Entity) ((Entity) root.slots[12]).slots[8])) {
                                    setValue(2, 6, stats);
                                    if (TableLogic.getStage((Entity) ((Entity) root.slots[12]).slots[8]) == 3) {
                                        setValue(2, TableLogic.countSeated((Entity) TableLogic.getCurrentTable().slots[8]), stats);
                                    }
                                    setValue(3, -1, stats);
                                } else {
                                    setValue(2, 6, stats);
                                }
                            }
                            ActionUtil.saveEntry(4, (Entity[]) ((Entity) TableLogic.getActiveGame().slots[12]).slots[3]);
                            Entity[] seats = (Entity[]) ((Entity) TableLogic.getActiveGame().slots[12]).slots[3];
                            // The player record (entry 5), which the start reads back and -94
                            // scores from, is written with the table.
                            ActionUtil.saveEntry(5, seats);
                            Entity handOwner = (Entity) hand.slots[0];
                            int seatSlot = 2;
                            if (ActionUtil.isAlternateMode(handOwner)) {
                                seatSlot = 3;
                            }
                            Entity seat = TableLogic.getChild(seatSlot, seats[0]);
                            // Writes game type, stage, board and then hand.slots[1], the order -93
                            // reads them back in. setInUse marks the save seat as holding a game.
                            writeByte((byte) TableLogic.getGameType((Entity) hand.slots[0]), seat);
                            writeByte((byte) TableLogic.getStage((Entity) hand.slots[0]), seat);
                            writeObject(seat, (Entity) hand.slots[2]);
                            writeObject(seat, (Entity) hand.slots[1]);
                            Commands.setInUse(true, seat);
                            hand.count = 0;
                        }
                    }
                    break;
                case -86:
                    {
                        // Setting stats value 3 to -1 drops any score still pending from an
                        // earlier game before the deal.
                        setValue(3, -1, (Entity) ((Entity) TableLogic.getActiveGame().slots[12]).slots[1]);
                        Commands.prepare(hand);
                        Entity board = (Entity) hand.slots[2];
                        Entity[] cards = (Entity[]) board.slots[10];
                        Entity deck = (Entity) board.slots[8];
                        Entity settings = (Entity) ((Entity) TableLogic.getActiveGame().slots[12]).slots[8];
                        int pot = TableLogic.getGameType(settings);
                        int padding = BotStrategy.getLevel(settings);
                        // Rule value 1 selects the deal. 0 seats one opponent at seat 2. 3 seats
                        // getLastIndex consecutive ids starting at 18. Anything else deals from a
                        // shuffled list.
                        if (getValue(1, settings) == 0) {
                            int cardId;
                            if (ActionUtil.isAlternateMode(settings)) {
                                // Alternate mode picks the opponent through pickOpponent. Normal
                                // mode takes it from stats value 1 and sets that to -1 so it is
                                // used only once.
                                cardId = Commands.pickOpponent(padding, pot);
                            } else {
                                Entity stats = (Entity) ((Entity) TableLogic.getActiveGame().slots[12]).slots[1];
                                cardId = getValue(1, stats);
                                setValue(1, -1, stats);
                            }
                            cards[0] = new Entity(Commands.pickStyle(cardId, cards), cardId, 56);
                            placeEntity((byte) 2, TableLogic.computeStartingStack(TableLogic.getCurrentTable()), cards[0], false, deck);
                            setValue(2, 2, cards[0]);
                            TableLogic.showSlot(ActionUtil.seatAt((byte) 2, deck));
                        } else if (getValue(1, settings) == 3) {
                            int count = TableLogic.getLastIndex(deck);
                            for (int k = 0; k < count; k++) {
                                int cardId = 18 + k;
                                cards[k] = new Entity(Commands.pickStyle(cardId, cards), cardId, 56);
                                placeEntity((byte) k, TableLogic.computeStartingStack(TableLogic.getCurrentTable()), cards[k], false, deck);
                                setValue(2, (byte) k, cards[k]);
                            }
                        } else {
                            int base;
                            // The ids start at 0, 2, 5, 8 or 12 depending on the rules level, and
                            // 6 of them (game type 1) or 9 are listed: level 2 at game type 1
                            // lists ids 5 to 10.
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
                            int[] order = new int[11];
                            for (int k = 0; k < count; k++) {
                                order[k] = base + k;
                            }
                            // fixed ids at the end of the list stay out of the shuffle: 4 at level
                            // 4 under rule state two, 1 otherwise.
                            int fixed = 1;
                            if (4 == padding && isStateTwo(settings)) {
                                fixed = 4;
                            }
                            // Shuffle the leading cards, leaving the last ones in place
                            for (int k = 0; k < count * 3; k++) {
                                // count * 3 random swaps between positions drawn with bounds 0 and
                                // count - fixed; with count 9 and fixed 1 that is 27 swaps.
                                short from = Commands.randomBetween((short) 0, (short) (count - fixed));
                                short to = Commands.randomBetween((short) 0, (short) (count - fixed));
                                int swap = order[from];
                                order[from] = order[to];
                                order[to] = swap;
                            }
                            // The opponent from pickOpponent is placed after the list. With rule
                            // value 1 it trades places with a random earlier position half the
                            // time; otherwise fixed swaps move it among the last two positions.
                            order[count] = Commands.pickOpponent(padding, pot);
                            if (getValue(1, settings) == 1) {
                                if (Commands.randomBetween((short) 0, (short) 1) == 1) {
                                    short pos = Commands.randomBetween((short) 0, (short) (count - 1));
                                    int swap = order[count];
                                    order[count] = order[pos];
                                    order[pos] = swap;
                                }
                            } else {
                                for (int k = 0; k < fixed; k++) {
                                    short pos = Commands.randomBetween((short) (count - 2), (short) (count - 1));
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
                            // All ten entries of board.slots[10] are filled from order; these are
                            // the ten that writeObject saves for a mode-82 board. Only the first
                            // four are placed at seats, in the order 2, 3, 0 and 1.
                            for (int k = 0; k < 10; k++) {
                                int cardId = 0 + order[k];
                                cards[next] = new Entity(Commands.pickStyle(cardId, cards), cardId, 56);
                                if (next <= 3) {
                                    placeEntity(seatOrder[k], TableLogic.computeStartingStack(TableLogic.getCurrentTable()), cards[next], false, deck);
                                    setValue(2, seatOrder[k], cards[next]);
                                }
                                next++;
                            }
                        }
                        // Each opponent's profile, once its record names its seat.
                        for (int k = 0; k < TableLogic.getLastIndex(deck); k++) {
                            TableLogic.loadPlayerState(((Entity[]) deck.slots[1])[k]);
                        }
                        // The device player takes seat getPlayerSeat() with its stack.
                        Entity player = new Entity(27);
                        ((Entity[]) deck.slots[1])[getPlayerSeat()] = player;
                        TableLogic.setChips(TableLogic.computeStartingStack(TableLogic.getCurrentTable()), player);
                        Entity current = (Entity) hand.slots[2];
                        if (current.mode != 82) {
                            allocSlots(current);
                        } else {
                            TableLogic.resetRound(current);
                        }
                        TableLogic.setBlinds((Entity) current.slots[14]);
                        Entity[] seats = (Entity[]) ((Entity) TableLogic.getActiveGame().slots[12]).slots[3];
                        Entity handOwner = (Entity) hand.slots[0];
                        int slot = 2;
                        if (ActionUtil.isAlternateMode(handOwner)) {
                            slot = 3;
                        }
                        // Marks the save seat in use, as -90 does after writing.
                        Commands.setInUse(true, TableLogic.getFrom(slot, seats));
                        handleCommand(-99, data);
                        break;
                    }
                case -78:
                    {
                        // -78 saves the hand through -90, writes save entries 0, 1, 5, 6 and 7,
                        // and selects the first entry of data.slots[1] when there is one. saveGame
                        // sends this code.
                        handleCommand(-90, data);
                        Entity[] seats = (Entity[]) ((Entity) TableLogic.getActiveGame().slots[12]).slots[3];
                        ActionUtil.saveEntry(0, seats);
                        ActionUtil.saveEntry(1, seats);
                        ActionUtil.saveEntry(5, seats);
                        ActionUtil.saveEntry(6, seats);
                        ActionUtil.saveEntry(7, seats);
                        Entity selected = (Entity) ((Entity) data.slots[1]).slots[0];
                        if (selected != null) {
                            Commands.select(1, selected);
                        }
                        break;
                    }
                case -75:
                    TableLogic.endTurn(game);
                    break;
                case -74:
                    // Codes -74 down to -63 set mode 11 down to 0: the mode is -(code + 63), so
                    // -70 gives 7.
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
                    // -62 and -61 switch the flag of the cached audio object; -55 and -54 switch
                    // the sound flag on the shared audio entity.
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
                case 11:
                    // 11 sets the toggle's count to 1 and 12 sets it to 0.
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
        // Dialog tier. showConfirm takes two command codes and a message number; -39, for example,
        // pairs -96 with -80 under message 11.
        if (!done) {
            boolean found = true;
            Entity view = ActionUtil.findTopView((Entity) data.slots[0]);
            Entity settings = (Entity) ((Entity) TableLogic.getActiveGame().slots[12]).slots[8];
            switch (code) {
                case -80:
                    ActionUtil.closeView(view);
                    break;
                case -39:
                    Commands.showConfirm(-96, -80, 11, true, -1, view);
                    break;
                case -25:
                    {
                        // -25 asks whether to resume: one answer runs -93. The other runs -94, or
                        // -95 in alternate mode, or 8 when rule value 3 is 0, 2 or 3; 8 goes on to
                        // a second question through 9.
                        int next = -94;
                        if (ActionUtil.isAlternateMode(settings)) {
                            next = -95;
                        } else {
                            int isZero;
                            if (getValue(3, settings) == 0) {
                                isZero = 1;
                            } else {
                                isZero = 0;
                            }
                            if (isZero == 0) {
                                int isTwo;
                                if (getValue(3, settings) == 2) {
                                    isTwo = 1;
                                } else {
                                    isTwo = 0;
                                }
                                if (isTwo != 0 || getValue(3, settings) == 3) {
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
                    handleCommand(9, data);
                    break;
                case 9:
                    {
                        // Message 14 by default, 16 for rule value 3 of 0 and 15 for 3. The
                        // answers run -94, which scores, or -93, which resumes.
                        int message = 14;
                        if (getValue(3, settings) == 0) {
                            message = 16;
                        } else if (getValue(3, settings) == 3) {
                            message = 15;
                        }
                        Commands.showConfirm(-94, -93, message, true, -1, view);
                        break;
                    }
                // Codes 14, 16, 18 and 20 each pass on to the code one above.
                case 14:
                    handleCommand(15, data);
                    break;
                case 16:
                    handleCommand(17, data);
                    break;
                case 18:
                    handleCommand(19, data);
                    break;
                case 20:
                    handleCommand(21, data);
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
     * Clears shorts 2 and 3 and hides slots[8]. runAction 5 and init use it for panels other than
     * mode 164.
     */
    public static void reset(Entity data) {
        ActionUtil.setShortAt(2, (short) 0, data);
        ActionUtil.setShortAt(3, (short) 0, data);
        TableLogic.setVisible(false, (Entity) data.slots[8]);
    }

    public static boolean dispatch(Entity node, int code, int arg, Entity state) {

        // Returns true when the event is consumed. Most modes apply their own reaction first and
        // then return whatever TableLogic.dispatchAction answers.
        switch (state.mode) {
            case 3: {
                // Only when a mode-3 view is at index 12 with an entity in slots[23]. Arg 1 from
                // that entity's slots[15] or slots[16] sets its value 1 to 3 or 4 and refreshes
                // it; arg 0 clears its values 3 and 1.
                if (code == -125 && state.slots[23] != null && (byte)state.index == 12) {
                    final Entity slotSrc = (Entity)state.slots[23];
                    if (arg == 1) {
                        if (node == (Entity)slotSrc.slots[15]) {
                            setValue(1, 3, slotSrc);
                            Commands.refresh(slotSrc);
                        }
                        else if (node == (Entity)slotSrc.slots[16]) {
                            setValue(1, 4, slotSrc);
                            Commands.refresh(slotSrc);
                        }
                    }
                    else if (arg == 0) {
                        setValue(3, 0, slotSrc);
                        setValue(1, 0, slotSrc);
                    }
                }
                return TableLogic.dispatchAction(node, code, arg, state);
            }
            case 13: {
                // A new selection in the list of slot 16 shows its table background.
                if (code == -104 && node == (Entity)state.slots[16]) {
                    switchBackground(state);
                }
                return TableLogic.dispatchAction(node, code, arg, state);
            }
            case 31:
            case 74:
            case 99:
            case 182: {
                return TableLogic.dispatchAction(node, code, arg, state);
            }
            case 16:
            case 36:
            case 51:
            case 71:
            case 76:
            case 146:
            case 163: {
                // The language screen (kind 7, which -101 shows while no language is kept): the
                // choice from its list is the language at that place in the language's list; it is
                // applied and kept, through setLanguage, in save entry 0.
                if (code == -104 && arg == 1 && TableLogic.getScreenId(state) == 7) {
                    Entity shared = (Entity) TableLogic.getActiveGame().slots[12];
                    // The list's selected index (int 2, which selectSlot stores) indexes the
                    // language codes in the short array at slots[0] of the language entity.
                    short language = ((short[]) ((Entity) shared.slots[10]).slots[0])[TableLogic.getIntAt(2, node)];
                    applyLanguage(language);
                    setLanguage(language, (Entity) shared.slots[16]);
                    ActionUtil.saveEntry(0, (Entity[]) shared.slots[3]);
                }
                return TableLogic.dispatchAction(node, code, arg, state);
            }
            case 21: {
                boolean handled = false;
                // Only -49 is handled, through onBack. Every other event is declined without
                // reaching dispatchAction.
                if (code == -49) {
                    TableLogic.onBack(state);
                    handled = true;
                }
                return handled;
            }
            case 52: {
                // The entity in slots[17] sees the event first and its answer is ignored. A
                // changed selection of list slots[16] is then copied to value 8 and that section's
                // items are shown.
                dispatch(node, code, arg, (Entity)state.slots[17]);
                if (code == -104 && node == (Entity)state.slots[16] && getValue(8, state) != TableLogic.getIntAt(2, (Entity)state.slots[16])) {
                    setValue(8, TableLogic.getIntAt(2, (Entity)state.slots[16]), state);
                    TableLogic.showSectionItems((byte)getValue(8, state), state);
                }
                final boolean handled = TableLogic.dispatchAction(node, code, arg, state);
                if (handled) {
                    return true;
                }
                return false;
            }
            case 55:
            case 62: {
                // slots[16] sees the event first. A -127 on an item of mode 148 or a descendant,
                // belonging to list slots[17], records a changed selection in value 8 and
                // invalidates the view.
                dispatch(node, code, arg, (Entity)state.slots[16]);
                if (code == -127 && node instanceof Entity && isAncestor(((Entity)node).mode, (short)148)) {
                    final Entity configMng = (Entity)((Entity)node).slots[1];
                    if (configMng != null && (Entity)configMng.slots[1] == (Entity)state.slots[17] && getValue(8, state) != TableLogic.getIntAt(2, (Entity)state.slots[17])) {
                        Commands.invalidate(state);
                        setValue(8, TableLogic.getIntAt(2, (Entity)state.slots[17]), state);
                    }
                }
                return TableLogic.dispatchAction(node, code, arg, state);
            }
            case 79:
            case 130:
            case 176: {
                // Forwarding modes hand the event to the entity in slots[5].
                state = (Entity)state.slots[5];
                return dispatch(node, code, arg, state);
            }
            case 113: {
                // A screen holder hands the events of its layer to the item it shows.
                return state.slots[0] != null && dispatch(node, code, arg, (Entity)state.slots[0]);
            }
            case 23:
            case 33:
            case 125: {
                // A message or dialog is answered by the widget that a soft key presses on it
                // (Commands.dispatch binds them), once released: it goes, the item waiting in its
                // view's holder comes up, and the answer runs on the view: a dialog's yes (value 1)
                // for the left soft key's widget, else its no (value 2), a message's widget's code.
                if (code != -125 || arg != 0) {
                    return false;
                }
                Entity view = (Entity)state.slots[1];
                Entity holder = (Entity)view.slots[3];
                int answer = state.mode != 33 ? TableLogic.getShortAt(7, node)
                        : getValue(node == ((Entity)state.slots[2]).slots[0] ? 1 : 2, state);
                Commands.dispatch((Entity)holder.slots[2], state, holder);
                holder.slots[2] = null;
                ActionUtil.trigger(answer, view);
                return true;
            }
            case 80: {
                boolean handled = TableLogic.dispatchAction(node, code, arg, state);
                if (code == -127 && arg == 1) {
                    // The detail panel follows the item selected in list slots[16]; an index of -1
                    // means nothing is selected.
                    final int dealBoxIdx = TableLogic.getIntAt(2, (Entity)state.slots[16]);
                    if (dealBoxIdx != -1 && node == Commands.getEntry(dealBoxIdx, (Entity)state.slots[16])) {
                        final Entity srcBox = ((Entity[])state.slots[17])[dealBoxIdx];
                        final Entity content = (Entity)state.slots[6];
                        final Entity titleLabel = (Entity)Commands.findChild(8, content);
                        TableLogic.setLabelText(new Text((Text)srcBox.slots[3]), titleLabel);
                        short width = ActionUtil.measureWidth(titleLabel);
                        Text linkText = null;
                        // centre the label when it is narrower than 46
                        if (width < 46) {
                            width = (short)((46 - ActionUtil.measureWidth(titleLabel)) / 2);
                            TableLogic.setPosition(ActionUtil.getX(titleLabel), width, titleLabel);
                        }
                        else {
                            TableLogic.setPosition(ActionUtil.getX(titleLabel), (short) 0, titleLabel);
                        }
                        final Entity textLabel = (Entity)Commands.findChild(9, content);
                        TableLogic.setLabelText(new Text((Text)srcBox.slots[2]), textLabel);
                        final Entity linkList = (Entity)Commands.findChild(4, content);
                        final Entity buyLink = (Entity)Commands.findChild(5, content);
                        final Entity catalogLink = (Entity)Commands.findChild(6, content);
                        final Entity cfg = (Entity)((Entity)TableLogic.getActiveGame().slots[12]).slots[12];
                        // Both link items are removed when shown, each from position 0. They are
                        // inserted again below only when their property is valid, which drops the
                        // links of the previously selected item.
                        if (Commands.isShown(buyLink)) {
                            ActionUtil.removeItem(linkList, 0);
                        }
                        if (Commands.isShown(catalogLink)) {
                            ActionUtil.removeItem(linkList, 0);
                        }
                        int reactType = 0;
                        linkText = (Text)srcBox.slots[1];
                        // The link text that -36 and -37 build their property keys from.
                        ActionUtil.copyTo(linkText, (Text)cfg.slots[1]);
                        // The buy link gets code -36 only when cfg is active, its value 2 is 2 or
                        // 3, and the property built from the link text is valid. Otherwise it gets
                        // 0 and is left out of the list.
                        if (ActionUtil.isActive(cfg) && hasValidCount(cfg)) {
                            final Text buyPrefix = fromString("MG_BUYURI_");
                            if (Commands.isValid(ActionUtil.copyProperty(appendText(linkText.chars, buyPrefix)), cfg)) {
                                Commands.notifyChange();
                                reactType = -36;
                            }
                        }
                        setKind((short)(byte)reactType, buyLink);
                        final int buyInserted = (reactType != 0) ? 1 : 0;
                        if (buyInserted != 0) {
                            Commands.insertItem(linkList, buyLink, 0);
                        }
                        reactType = 0;
                        linkText = (Text)srcBox.slots[1];
                        Label_0626: {
                            if (ActionUtil.isActive(cfg)) {
                                if (hasValidCount(cfg)) {
                                    final Text catalogPrefix = fromString("MG_CATURI_");
                                    if (Commands.isValid(ActionUtil.copyProperty(appendText(linkText.chars, catalogPrefix)), cfg)) {
                                        Commands.notifyChange();
                                        reactType = -37;
                                        break Label_0626;
                                    }
                                }
                                // Reached when the MG_CATURI_ key is absent or hasValidCount
                                // fails. Only a count of 2 leaves catalogLink without a reaction. An
                                // inactive cfg keeps reactType at 0.
                                reactType = ((getValue(2, cfg) == 2) ? 0 : -30);
                            }
                        }
                        setKind((short)(byte)reactType, catalogLink);
                        final boolean catalogInserted = reactType != 0;
                        if (catalogInserted) {
                            // The index is 1 when buyLink was inserted at 0 and 0 otherwise, so
                            // buyLink always stays ahead of catalogLink in linkList.
                            Commands.insertItem(linkList, catalogLink, buyInserted);
                        }
                        // With links present, all are unflagged, the entry at value 10 (saved by
                        // the -128 case below) is selected, laid out, parented and aligned, and
                        // value 10 returns to 0. With no links the view is marked not ready.
                        if (TableLogic.getIntAt(1, linkList) > 0) {
                            for (int ai = 0; ai < TableLogic.getIntAt(1, linkList); ++ai) {
                                setFlags(false, false, Commands.getEntry(ai, linkList));
                            }
                            Commands.select(getValue(10, state), false, linkList);
                            setFlags(true, false, Commands.getEntry(getValue(10, state), linkList));
                            TableLogic.layoutItems(linkList);
                            final Entity extHolder = (Entity)state.slots[2];
                            TableLogic.linkParent(Commands.getEntry(getValue(10, state), linkList), extHolder);
                            final Entity xRelBoxObj = (Entity)state.slots[15];
                            Commands.align(Commands.getEntry(getValue(10, state), linkList), (Entity)linkList.slots[1], xRelBoxObj);
                            setValue(10, 0, state);
                            Commands.setReady(true, state);
                        }
                        else {
                            Commands.setReady(false, state);
                        }
                    }
                }
                else if (code == -128 && node == (Entity)state.slots[11] && arg == 0) {
                    // Focus leaving slots[11] stores the link list's selection in value 10 and
                    // unflags that entry, so the next -127 restores it.
                    final Entity linkList = (Entity)Commands.findChild(4, (Entity)state.slots[6]);
                    setValue(10, TableLogic.getIntAt(2, linkList), state);
                    setFlags(false, false, Commands.getEntry(getValue(10, state), linkList));
                }
                return handled;
            }
            case 105: {
                boolean isSureCancel = false;
                // -104 from slots[18] confirms and is consumed without reaching dispatchAction.
                if (code == -104 && node == (Entity)state.slots[18]) {
                    ActionUtil.confirm(state);
                    isSureCancel = true;
                }
                if (isSureCancel || TableLogic.dispatchAction(node, code, arg, state)) {
                    return true;
                }
                return false;
            }
            case 111: {
                boolean handled = TableLogic.dispatchAction(node, code, arg, state);
                if (code == -127 && node instanceof Entity && isAncestor(((Entity)node).mode, (short)148)) {
                    int dealBoxIdx;
                    // The entry of interest is the selection of list slots[16], or value 8 when
                    // nothing is selected.
                    if (TableLogic.getIntAt(2, (Entity)state.slots[16]) != -1) {
                        dealBoxIdx = TableLogic.getIntAt(2, (Entity)state.slots[16]);
                    }
                    else {
                        dealBoxIdx = getValue(8, state);
                    }
                    if (arg == 1 && node == Commands.getEntry(dealBoxIdx, (Entity)state.slots[16])) {
                        // For entries with owner -1, the flag on slots[10] is cleared at the last
                        // entry (value 9 - 1) and set at the others. Entries with any other owner
                        // clear it.
                        if ((byte)((Entity)node).owner == -1) {
                            if (dealBoxIdx == getValue(9, state) - 1) {
                                setFlag(false, (Entity)state.slots[10]);
                            }
                            else {
                                setFlag(true, (Entity)state.slots[10]);
                            }
                        }
                        else {
                            setFlag(false, (Entity)state.slots[10]);
                        }
                    }
                }
                else if (code == -104 && arg == 1) {
                    // Activating an entry whose owner is neither -1 nor 1 runs that entry's code
                    // (short 7) on the view.
                    final Entity selected = Commands.getEntry(TableLogic.getIntAt(2, node), node);
                    if ((byte)selected.owner != -1 && (byte)selected.owner != 1) {
                        handled = ActionUtil.trigger(TableLogic.getShortAt(7, selected), state);
                    }
                }
                return handled;
            }
            case 128: {
                if (node != null && node instanceof Entity) {
                    final boolean isDeclare = isAncestor(((Entity)node).mode, (short)148);
                    // -128 on an item with owner -2: value 10 keeps the old value 8, and value 8
                    // takes the list selection when there is one. Arg 1 uses the new index and
                    // attaches header child 22 + categoryOf. Arg 0 uses the old index and attaches
                    // slots[18] when its mark in the shared slots[17] is set, slots[17] otherwise.
                    if (isDeclare && code == -128 && (byte)((Entity)node).owner == -2) {
                        final Entity instPlayer = TableLogic.getNthChild(0, node);
                        setValue(10, getValue(8, state), state);
                        setValue(8, (TableLogic.getIntAt(2, (Entity)state.slots[16]) != -1) ? TableLogic.getIntAt(2, (Entity)state.slots[16]) : getValue(8, state), state);
                        final boolean reactBigEnough = arg == 1;
                        final boolean flag = reactBigEnough;
                        final int extIdx = reactBigEnough ? getValue(8, state) : getValue(10, state);
                        final byte headIdx = categoryOf((byte)extIdx);
                        final boolean isMarked = ((boolean[])((Entity)((Entity)TableLogic.getActiveGame().slots[12]).slots[17]).slots[1])[(byte)(flag ? getValue(8, state) : getValue(10, state))];
                        final Entity content = (Entity)state.slots[6];
                        Entity tSrc = (Entity)Commands.findChild(22 + headIdx, content);
                        if (!flag) {
                            tSrc = isMarked ? ((Entity)state.slots[18]) : ((Entity)state.slots[17]);
                        }
                        attachChild(tSrc, instPlayer);
                    }
                }
                return TableLogic.dispatchAction(node, code, arg, state);
            }
            case 175: {
                boolean handled = TableLogic.dispatchAction(node, code, arg, state);
                // Only when dispatchAction declines does a -128 with arg 1 on an item of mode 148
                // or a descendant run its resolved code.
                if (!handled && code == -128 && node instanceof Entity && isAncestor(((Entity)node).mode, (short)148) && arg == 1) {
                    ActionUtil.trigger(Commands.resolveId(TableLogic.getShortAt(7, node)), state);
                    handled = true;
                }
                return handled;
            }
            default: {
                return false;
            }
        }
    }

    public static void release(Entity node) {
        // Frees what initWidget set up for each mode. Every case returns, so only the default
        // reaches the final TableLogic.releaseResources.
        switch (node.mode) {
            case 3:
                {
                    final Entity audio = (Entity)((Entity)TableLogic.getActiveGame().slots[12]).slots[11];
                    // The shared audio is stopped and detached first, so no sound outlives the
                    // screen.
                    Commands.stop(TableLogic.current());
                    releaseResources(audio);
                    ActionUtil.clear(audio);
                    TableLogic.attachEntity(null, audio);
                    if (node.slots[22] != null) {
                        // The tile table that initWidget opened in slots[22] is released.
                        // slots[25], the hand content taken from the shared game, is only dropped.
                        BotStrategy.release((Entity)node.slots[22]);
                        node.slots[22] = null;
                    }
                    if (node.slots[25] != null) {
                        node.slots[25] = null;
                    }
                    if (node.slots[6] != null) {
                        // Panels are released only when slots[6] is loaded or needs a redraw. A
                        // panel that is the same object as slots[7], or for which
                        // Commands.isShared holds, is dropped without release.
                        if (ActionUtil.isLoaded((Entity)node.slots[6]) || needsRedraw((Entity)node.slots[6])) {
                            if (node.slots[12] != null) {
                                TableLogic.linkParent(null, (Entity)node.slots[12]);
                            }
                            if (node.slots[16] != null) {
                                release((Entity)node.slots[16]);
                                node.slots[16] = null;
                            }
                            if (node.slots[26] != null) {
                                clearState((Entity)node.slots[26]);
                                node.slots[26] = null;
                            }
                            if ((Entity)node.slots[7] != (Entity)node.slots[15] && !Commands.isShared((Entity)node.slots[15], node)) {
                                if (node.slots[15] != null) {
                                    release((Entity)node.slots[15]);
                                }
                                node.slots[15] = null;
                            }
                            if ((Entity)node.slots[7] != (Entity)node.slots[23] && !Commands.isShared((Entity)node.slots[23], node)) {
                                if (node.slots[23] != null) {
                                    release((Entity)node.slots[23]);
                                }
                                node.slots[23] = null;
                            }
                            if ((Entity)node.slots[7] != (Entity)node.slots[20] && !Commands.isShared((Entity)node.slots[20], node)) {
                                if (node.slots[20] != null) {
                                    release((Entity)node.slots[20]);
                                }
                                node.slots[20] = null;
                            }
                            if ((Entity)node.slots[7] != (Entity)node.slots[14] && !Commands.isShared((Entity)node.slots[14], node)) {
                                if (node.slots[14] != null) {
                                    release((Entity)node.slots[14]);
                                }
                                node.slots[14] = null;
                            }
                            if ((Entity)node.slots[7] != (Entity)node.slots[21] && !Commands.isShared((Entity)node.slots[21], node)) {
                                if (node.slots[21] != null) {
                                    release((Entity)node.slots[21]);
                                }
                                node.slots[21] = null;
                            }
                            // These lines null all five panel references, whichever way the tests
                            // above went.
                            node.slots[15] = null;
                            node.slots[20] = null;
                            node.slots[14] = null;
                            node.slots[23] = null;
                            node.slots[21] = null;
                            if (node.slots[24] != null) {
                                clearState((Entity)node.slots[24]);
                                node.slots[24] = null;
                            }
                            node.slots[12] = null;
                            node.slots[19] = null;
                            node.slots[18] = null;
                            node.slots[17] = null;
                        }
                    }
                    if (node.slots[27] != null) {
                        release((Entity)node.slots[27]);
                        node.slots[27] = null;
                    }
                    TableLogic.releaseScreen(node);
                    return;
                }
            case 8:
                {
                    if (node.slots[1] != null) {
                        // A loaded child is deactivated and unlinked from the display before it is
                        // released.
                        if (ActionUtil.isLoaded((Entity)node.slots[1])) {
                            TableLogic.setActive(false, node);
                            TableLogic.linkParent(null, node);
                        }
                        BotStrategy.release((Entity)node.slots[1]);
                        node.slots[1] = null;
                        node.slots[0] = null;
                    }
                    return;
                }
            case 13:
                {
                    // Cancels what slot 11 runs and releases the background in slots[19] only when
                    // loaded, as switchBackground does when another background is picked.
                    if (node.slots[11] != null) {
                        Commands.detach((Entity)node.slots[11]);
                    }
                    if (node.slots[22] != null) {
                        node.slots[22] = null;
                    }
                    if (node.slots[20] != null) {
                        attachChild(null, (Entity)node.slots[20]);
                        node.slots[20] = null;
                    }
                    if (node.slots[19] != null && ActionUtil.isLoaded((Entity)node.slots[19])) {
                        BotStrategy.release((Entity)node.slots[19]);
                        node.slots[19] = null;
                    }
                    node.slots[21] = null;
                    TableLogic.releaseResources(node);
                    return;
                }
            case 23:
            case 122:
            case 134:
            case 171: {
                Commands.releaseBase(node);
                return;
            }
            case 16:
            case 55:
            case 62:
            case 146: {
                node.slots[16] = null;
                TableLogic.releaseResources(node);
                return;
            }
            case 31:
            case 182: {
                TableLogic.releaseResources(node);
                return;
            }
            case 33:
                {
                    // Limits below 2 drop their text in slots[10].
                    if ((byte)node.limit < 2 && (Text)node.slots[10] != null) {
                        node.slots[10] = null;
                    }
                    Commands.releaseBase(node);
                    return;
                }
            case 36: {
                TableLogic.releaseScreen(node);
                return;
            }
            case 48:
                {
                    if ((Entity[])node.slots[18] != null) {
                        node.slots[18] = null;
                    }
                    Commands.releaseBase(node);
                    return;
                }
            case 51:
            case 71: {
                TableLogic.releaseScreen(node);
                return;
            }
            case 52: {
                TableLogic.releaseArray((Entity[])node.slots[18], getValue(10, node));
                node.slots[18] = null;
                TableLogic.releaseResources(node);
                return;
            }
            case 72:
            case 89:
            case 125:
                Commands.releaseBase(node);
                if (node.slots[10] != null) {
                    BotStrategy.release((Entity)node.slots[10]);
                    node.slots[10] = null;
                }
                return;
            case 75:
                // A running entity is taken off the root state's running list (slot 8), where
                // setStepDelay's countdown puts it.
                if (needsRedraw(node)) {
                    ((Vector)TableLogic.rootState.slots[8]).removeElement(node);
                    node.count = 0;
                    return;
                }
                node.slots[4] = null;
                node.count = 0;
                return;
            case 76: {
                TableLogic.releaseResources(node);
                return;
            }
            case 80:
                if ((Entity[])node.slots[17] != null) {
                    // Clears only the first value 11 entries, then resets value 11 to 0.
                    for (int i = 0; i < getValue(11, node); ++i) {
                        ((Entity[])node.slots[17])[i] = null;
                    }
                }
                node.slots[17] = null;
                setValue(11, 0, node);
                TableLogic.releaseResources(node);
                return;
            case 82:
                node.slots[11] = null;
                return;
            case 105:
                node.slots[19] = null;
                node.slots[18] = null;
                node.slots[17] = null;
                TableLogic.releaseResources(node);
                return;
            case 118:
            case 168: {
                setValue(1, 0, node);
                setValue(2, 0, node);
                Commands.releaseBase(node);
                return;
            }
            case 120: {
                if (node.slots[1] != null) {
                    if (ActionUtil.isLoaded((Entity)node.slots[1])) {
                        TableLogic.setActive(false, node);
                        TableLogic.linkParent(null, node);
                    }
                    BotStrategy.release((Entity)node.slots[1]);
                    node.slots[1] = null;
                }
                node.slots[0] = null;
                return;
            }
            case 124:
                {
                    for (int i = 0; i < 5; ++i) {
                        if (((Entity[])node.slots[0])[i] != null) {
                            ((Entity[])node.slots[0])[i] = null;
                        }
                    }
                    node.slots[0] = null;
                    return;
                }
            case 128:
                {
                    if ((Entity[])node.slots[19] != null) {
                        for (int i = 0; i < 16; ++i) {
                            if (((Entity[])node.slots[19])[i] != null) {
                                TableLogic.linkParent(null, ((Entity[])node.slots[19])[i]);
                                ((Entity[])node.slots[19])[i] = null;
                            }
                        }
                    }
                    node.slots[19] = null;
                    TableLogic.releaseResources(node);
                    return;
                }
            case 133:
                Commands.clear(node);
                Commands.releaseBase(node);
                return;
            case 140: {
                // Releases the first value 0 entries of slots[1] and returns without releasing
                // itself.
                for (int i = 0; i < getValue(0, node); ++i) {
                    if (((Entity[])node.slots[1])[i] != null) {
                        release(((Entity[])node.slots[1])[i]);
                    }
                }
                return;
            }
            case 144: {
                Commands.detach(node);
                setValue(1, 0, node);
                setValue(2, 0, node);
                Commands.releaseBase(node);
                return;
            }
            case 163: {
                // The locale id goes back to 0; initWidget's mode 36 sets it to 1.
                ActionUtil.setLocaleId(0);
                TableLogic.releaseScreen(node);
                return;
            }
            case 184: {
                node.slots[1] = null;
                if (node.slots[4] != null) {
                    TableLogic.linkParent(null, (Entity)node.slots[4]);
                    node.slots[4] = null;
                }
                // Releases the data that initWidget case 184 opened in slots[0], last.
                BotStrategy.release((Entity)node.slots[0]);
                return;
            }
            case 187: {
                if (node.slots[6] != null) {
                    TableLogic.linkParent(null, (Entity)node.slots[6]);
                    node.slots[6] = null;
                }
                if (node.slots[7] != null) {
                    TableLogic.linkParent(null, (Entity)node.slots[7]);
                    node.slots[7] = null;
                }
                if (node.slots[5] != null) {
                    BotStrategy.release((Entity)node.slots[5]);
                }
                return;
            }
            default:
                break;
        }
        TableLogic.releaseResources(node);
    }

    /**
     * Copies destPos shorts of arr, starting at srcPos, into a fresh array one longer and ends it
     * with 0: arr HELLO with srcPos 1 and destPos 3 gives ELL followed by 0.
     */
    public static void setChars(final short[] arr, final int srcPos, final int destPos, final Text text) {
        // When text already holds arr, it is left untouched.
        if (text.chars == arr) {
            return;
        }
        text.chars = null;
        text.chars = new short[destPos + 1];
        ActionUtil.copyShorts(text.chars, arr, 0, srcPos, destPos);
        text.chars[text.chars.length - 1] = 0;
    }

    // exact match wins; otherwise the last entry whose low 12 bits match, or 1
    private static short matchKnownValue(final short value) {
        short defVal = 1;
        // Only the first 6 entries of TableLogic.knownLocales are checked.
        for (int i = 0; i < 6; ++i) {
            if (value == TableLogic.knownLocales[i]) {
                defVal = TableLogic.knownLocales[i];
                break;
            }
            // An exact match stops the scan. A low-12-bit match keeps scanning and is replaced by
            // any later one. Value 0x1409 with 0x0409 among the six entries returns 0x0409.
            if ((value & 0xFFF) == (TableLogic.knownLocales[i] & 0xFFF)) {
                defVal = TableLogic.knownLocales[i];
            }
        }
        return defVal;
    }

	/*
	 * Static game logic: staged step processing, widget setup, action checks
	 * and header drawing.
	 */
    /*
     * Runs the staged checks for the entity, starting at the step held in
     * entity.owner. A step either issues a command and stops, or moves the
     * entity on to the next step.
     */
    public static void advancePhase(Entity entity) {
        // Runs only while the entity's phase is 0.
        if (entity.phase != 0) {
            return;
        }

        /* step 0 */
        if ((byte) entity.owner == 0) {
            Entity slot18 = (Entity) ((Entity) TableLogic.getActiveGame().slots[12]).slots[18];
            int advanced;
            // Step 0 tries two queued actions. While either is accepted, the entity stays at step
            // 0 and its flag byte is set to 0 or 1.
            if (TableLogic.queueAction((byte) 1, entity, 22, slot18)) {
                TableLogic.setFlagByte((byte) 0, entity);
                advanced = 0;
            } else if (TableLogic.queueAction((byte) 2, entity, 22, slot18)) {
                TableLogic.setFlagByte((byte) 1, entity);
                advanced = 0;
            } else {
                advanced = 1;
            }
            if (advanced != 0) {
                Commands.setStep((byte) 1, entity);
            }
        }

        /* step 1: issue a command chosen by value 4 of slot 17 */
        if ((byte) entity.owner == 1) {
            int advanced = 0;
            switch (getValue(4, (Entity) entity.slots[17])) {
                case 1:
                    Commands.queueNotice((byte) 5, entity);
                    advanced = 1;
                    break;
                case 2:
                    Commands.queueNotice((byte) 4, entity);
                    advanced = 1;
                    break;
                case 3:
                case 6:
                    Commands.queueNotice((byte) 2, entity);
                    advanced = 1;
                    break;
                case 4:
                    if (getValue(5, (Entity) entity.slots[17]) > 0) {
                        Commands.queueNotice((byte) 3, entity);
                        advanced = 1;
                    }
                    drawHeaderLine(entity);
                    break;
                case 7:
                    drawHeaderLine(entity);
                    break;
                default:
                    break;
            }
            // advanced is inverted here: issuing a notice sets it to 0, so the method returns
            // after moving on to step 2. Step 1 is not repeated, unlike steps 0, 4, 5 and 6, which
            // stay put while they issue notices.
            if (advanced == 0) {
                advanced = 1;
            } else {
                advanced = 0;
            }
            Commands.setStep((byte) 2, entity);
            if (advanced == 0) {
                return;
            }
        }

        /* step 2 */
        if ((byte) entity.owner == 2) {
            // Clears value 5 of progress, after step 1 has used it to decide on notice 3.
            setValue(5, 0, (Entity) entity.slots[17]);
            int advanced = 1;
            switch (getValue(4, (Entity) entity.slots[17])) {
                case 5:
                case 6:
                case 7:
                    Commands.queueNotice((byte) 6, entity);
                    advanced = 0;
                    break;
                default:
                    break;
            }
            Commands.setStep((byte) 3, entity);
            if (advanced == 0) {
                return;
            }
        }

        /* step 3 */
        if ((byte) entity.owner == 3) {
            // When panel slots[14] is not finished, its name field shows the score (stats value 0)
            // and progress value 8 becomes -1.
            if (!ActionUtil.isFinished(false, (Entity) entity.slots[14])) {
                Entity panel = (Entity) entity.slots[14];
                if (!ActionUtil.isFinished(false, panel)) {
                    Entity nameField = (Entity) panel.slots[1];
                    TableLogic.setLabelText(new Text(getValue(0, (Entity) ((Entity) TableLogic.getActiveGame().slots[12]).slots[1])), nameField);
                }
                setValue(8, -1, (Entity) entity.slots[17]);
            }
            Commands.setStep((byte) 4, entity);
        }

        /* step 4: handle the first flag set in the 16-entry pending list */
        if ((byte) entity.owner == 4) {
            Commands.showLabel(5, (Entity) entity.slots[10]);
            int advanced = 1;
            Entity pending = (Entity) ((Entity) TableLogic.getActiveGame().slots[12]).slots[17];
            int hasActive = 0;
            for (int i = 0; i < 16; i++) {
                if (((boolean[]) pending.slots[2])[(byte) i]) {
                    hasActive = 1;
                    break;
                }
            }
            if (hasActive != 0) {
                for (int j = 0; j < 16; j++) {
                    boolean suitIsActive = ((boolean[]) pending.slots[2])[(byte) j];
                    // A locked list still clears the pending flag and issues notice 12 + j, but
                    // does not record the mark in slots[1].
                    if (suitIsActive && !ActionUtil.isLocked(pending)) {
                        ((boolean[]) pending.slots[1])[(byte) j] = true;
                    }
                    ((boolean[]) pending.slots[2])[(byte) j] = false;
                    if (suitIsActive) {
                        Commands.queueNotice((byte) (12 + j), entity);
                        advanced = 0;
                        break;
                    }
                }
            }
            if (advanced != 0) {
                Commands.setStep((byte) 5, entity);
            }
        }

        /* step 5: mark the first level 1..4 whose threshold has been reached */
        if ((byte) entity.owner == 5) {
            int advanced = 1;
            for (int i = 1; i < 5; i++) {
                Entity progress = (Entity) entity.slots[17];
                int needsRaise = 0;
                // Each level counts once: its mark in slots[1] must be clear and the score must
                // reach scoreForLevel(i, 1). Notice 7 + i follows, e.g. 9 for level 2, and later
                // calls go on to the next level.
                if (!((boolean[]) progress.slots[1])[i] && getValue(0, progress) >= scoreForLevel(i, 1)) {
                    ((boolean[]) progress.slots[1])[i] = true;
                    needsRaise = 1;
                }
                if (needsRaise != 0) {
                    Commands.queueNotice((byte) (7 + i), entity);
                    advanced = 0;
                    break;
                }
            }
            if (advanced != 0) {
                Commands.setStep((byte) 6, entity);
            }
        }

        /* step 6 */
        if ((byte) entity.owner == 6) {
            int advanced;
            // Step 6 queues action 0 unless the slot state reads 6, and on success sets flag byte
            // 28.
            if (Commands.getSlotState((Entity) entity.slots[17]) != 6
                    && TableLogic.queueAction((byte) 0, entity, 22, (Entity) ((Entity) TableLogic.getActiveGame().slots[12]).slots[18])) {
                TableLogic.setFlagByte((byte) 28, entity);
                advanced = 0;
            } else {
                advanced = 1;
            }
            if (advanced != 0) {
                Commands.setStep((byte) 7, entity);
            }
        }

        /* step 7 */
        if ((byte) entity.owner == 7) {
            int advanced = 1;
            Entity progress = (Entity) entity.slots[17];
            Entity settings = (Entity) ((Entity) TableLogic.getActiveGame().slots[12]).slots[8];
            // Notice 29 when progress value 1 is not -1 and the score reaches five times the table
            // value for the rules level (format 0). Otherwise notice 30 when progress level is
            // set.
            if (getValue(1, progress) != -1
                    && getValue(0, progress) >= scoreForLevel(getLevel(settings), 0)) {
                Commands.queueNotice((byte) 29, entity);
                advanced = 0;
            } else if (((Entity) entity.slots[17]).level != 0) {
                Commands.queueNotice((byte) 30, entity);
                advanced = 0;
            }
            Commands.setStep((byte) 8, entity);
            if (advanced == 0) {
                return;
            }
        }

        /* step 8: last step */
        if ((byte) entity.owner == 8) {
            // The last step sets progress value 4 to 0 and renews the shared entity in slots[7].
            setValue(4, 0, (Entity) entity.slots[17]);
            TableLogic.renew((Entity) ((Entity) TableLogic.getActiveGame().slots[12]).slots[7]);
        }
    }

    public static void invokeHandler(Entity entry, Entity holder) {
        // holder.slots[2] is the item that dispatch for modes 23, 33 and 125 brings up and then
        // clears.
        Commands.bindEntry((Entity) holder.slots[2], entry, holder);
    }

    /**
     * Widget-type dispatch — initializes sub-widgets based on entity.mode.
     * Each case sets up the sub-entities it needs and links tile data tables.
     */
    public static void initWidget(Entity entity) {
        switch (entity.mode) {
            /* mode 3: session, player state, tile table and child widgets */
            case 3: {
                // The session and its seats go into slots 27 and 28 first, because the seat panels
                // at the end are built from slots[28].
                ActionUtil.prepareState(entity);
                Entity game = TableLogic.getActiveGame();
                Entity session = TableLogic.getCurrentTable();
                entity.slots[27] = session;
                entity.slots[28] = (Entity) ((Entity) entity.slots[27]).slots[8];
                Entity playerState = getContent((Entity) ((Entity) game.slots[12]).slots[5]);
                entity.slots[25] = playerState;
                Entity table = TableLogic.openData(196614);
                entity.slots[22] = table;
                Entity tileSource = (Entity) ((Entity) TableLogic.getActiveGame().slots[12]).slots[11];
                TableLogic.attachEntity((Entity) entity.slots[22], tileSource);
                Entity gridEntity = new Entity(124);
                entity.slots[16] = gridEntity;
                Entity listEntity = new Entity(57);
                entity.slots[24] = listEntity;
                Entity extraEntity = new Entity(159);
                entity.slots[26] = extraEntity;
                Entity listNode = (Entity) entity.slots[24];
                if (listNode.mode != 159) {
                    ActionUtil.initNode(listNode);
                } else {
                    ActionUtil.initSpecialNode(listNode);
                }
                // The grid (mode 124) is initialized through the recursive call. The list and
                // extra nodes go through initNode or initSpecialNode depending on their mode.
                initWidget((Entity) entity.slots[16]);
                Entity extraNode = (Entity) entity.slots[26];
                if (extraNode.mode != 159) {
                    ActionUtil.initNode(extraNode);
                } else {
                    ActionUtil.initSpecialNode(extraNode);
                }
                // One seat panel per entry of the seats, stored at the same index in the list
                // node.
                int entryCount = TableLogic.countEntries((Entity) entity.slots[28]);
                for (int i = 0; i < entryCount; i++) {
                    Commands.putEntry(ActionUtil.createSeatPanel((byte) i, (Entity) entity.slots[28]), (byte) i, (Entity) entity.slots[24]);
                }
                return;
            }

            /* mode 8: link to tile table */
            case 8: {
                Entity table = TableLogic.openData(229383);
                entity.slots[1] = table;
                return;
            }

            /* mode 19: load tile */
            case 19: {
                Entity table = TableLogic.openData(65538);
                entity.slots[4] = table;
                return;
            }

            /* mode 20: load tile, bind entry 190 to entry 191 + index */
            case 20: {
                int trumpIndex = TableLogic.getIntAt(2, TableLogic.getActiveGame());
                Entity table = TableLogic.openData(1474605);
                Entity widgetRoot = (Entity) table.slots[1];
                Entity labelEntry = (Entity) Commands.findChild(190, widgetRoot);
                Entity trumpEntry = (Entity) Commands.findChild(191 + trumpIndex, widgetRoot);
                // The binding stays in labelEntry.slots[0] after the table object that supplied
                // both entries is released.
                labelEntry.slots[0] = trumpEntry;
                BotStrategy.release(table);
                return;
            }

            /* mode 23 generic mode with child entities */
            case 23: {
                ActionUtil.prepareState(entity);
                // The tile table is opened only once; later calls keep the one already in
                // slots[3].
                if (entity.slots[3] == null) {
                    Entity tileTable = TableLogic.openData(2424906);
                    entity.slots[3] = tileTable;
                }
                return;
            }

            /* mode 33 generic mode with child entities */
            case 33: {
                ActionUtil.prepareState(entity);
                if (entity.slots[3] == null) {
                    Entity tileTable = TableLogic.openData(1441836);
                    entity.slots[3] = tileTable;
                }
                return;
            }

            /* mode 36: activate, prepare state */
            case 36: {
                ActionUtil.setLocaleId(1);
                ActionUtil.prepareState(entity);
                return;
            }

            /* mode 48 generic mode with child entities */
            case 48: {
                ActionUtil.prepareState(entity);
                if (entity.slots[3] == null) {
                    Entity tileTable = TableLogic.openData(2588751);
                    entity.slots[3] = tileTable;
                }
                return;
            }

            /* modes 51, 71, 163: prepare state only */
            case 51:
            case 71:
            case 163: {
                ActionUtil.prepareState(entity);
                return;
            }

            /* mode 72 generic mode with child entities + second table */
            case 72: {
                ActionUtil.prepareState(entity);
                if (entity.slots[3] == null) {
                    Entity tileTable = TableLogic.openData(2555982);
                    entity.slots[3] = tileTable;
                    Entity timerTable = TableLogic.openData(884763);
                    entity.slots[10] = timerTable;
                }
                return;
            }

            /* mode 81 */
            case 81: {
                Entity table = TableLogic.openData(0);
                entity.slots[0] = table;
                return;
            }

            /* mode 89 generic mode with child entities + second table */
            case 89: {
                ActionUtil.prepareState(entity);
                if (entity.slots[3] == null) {
                    Entity tileTable = TableLogic.openData(2523213);
                    entity.slots[3] = tileTable;
                    Entity timerTable = TableLogic.openData(950301);
                    entity.slots[10] = timerTable;
                }
                return;
            }

            /* modes 118, 144, 168: generic mode with child entities */
            case 118:
            case 144:
            case 168: {
                // An entity whose value 2 is already positive only posts a change and is not set
                // up again.
                if (getValue(2, entity) > 0) {
                    ActionUtil.postChange(entity);
                    return;
                }
                ActionUtil.prepareState(entity);
                if (entity.slots[3] == null) {
                    if (entity.mode == 144) {
                        Entity tileTable = TableLogic.openData(2654289);
                        entity.slots[3] = tileTable;
                        return;
                    }
                    Entity tileTable = TableLogic.openData(2621520);
                    entity.slots[3] = tileTable;
                }
                return;
            }

            /* mode 120 */
            case 120: {
                Entity table = TableLogic.openData(32769);
                entity.slots[1] = table;
                return;
            }

            /* mode 122 generic mode with child entities */
            case 122: {
                ActionUtil.prepareState(entity);
                return;
            }

            /* mode 124: create 5 child entities once */
            case 124: {
                Entity tileTable = TableLogic.openData(1474605);
                Entity widgetRoot = (Entity) tileTable.slots[1];
                Entity trumpEntry = (Entity) Commands.findChild(124, widgetRoot);
                entity.slots[1] = trumpEntry;
                // The slots[0] array must already exist. Its five children are created only while
                // the first is null, each from widgetRoot at offset 64 + 4i, so 64 to 80.
                if (((Entity[]) entity.slots[0])[0] == null) {
                    for (int i = 0; i < 5; i++) {
                        /* each child starts at offset 64 + i * 4 in the tile */
                        ((Entity[]) entity.slots[0])[i] = new Entity(widgetRoot, 64 + i * 4, 112);
                    }
                }
                BotStrategy.release(tileTable);
                return;
            }

            /* mode 125 generic mode with child entities + second table */
            case 125: {
                ActionUtil.prepareState(entity);
                if (entity.slots[3] == null) {
                    Entity tileTable = TableLogic.openData(1605681);
                    entity.slots[3] = tileTable;
                    Entity timerTable = TableLogic.openData(-2143027109);
                    entity.slots[10] = timerTable;
                }
                return;
            }

            /* mode 133 generic mode with child entities */
            case 133: {
                ActionUtil.prepareState(entity);
                if (entity.slots[3] == null) {
                    Entity tileTable = TableLogic.openData(2687058);
                    entity.slots[3] = tileTable;
                }
                return;
            }

            /* mode 134 generic mode with child entities */
            case 134: {
                ActionUtil.prepareState(entity);
                if (entity.slots[3] == null) {
                    Entity tileTable = TableLogic.openData(1376298);
                    entity.slots[3] = tileTable;
                }
                return;
            }

            /* modes 5, 15, 38, 63, 92, 97, 115, 117, 153, 169, 189: nothing to set up */
            case 15:
            case 38:
            case 189:
            case 169:
            case 153:
            case 5:
            case 117:
            case 115:
            case 63:
            case 97:
            case 92:
                return;

            /* mode 171 generic mode with child entities */
            case 171: {
                ActionUtil.prepareState(entity);
                if (entity.slots[3] == null) {
                    Entity tileTable = TableLogic.openData(2490444);
                    entity.slots[3] = tileTable;
                }
                return;
            }

            /* mode 184 */
            case 184: {
                Entity table = TableLogic.openData(983070);
                entity.slots[0] = table;
                return;
            }

            /* mode 187 */
            case 187: {
                Entity table = TableLogic.openData(1540143);
                entity.slots[5] = table;
                return;
            }

            /* default: generic init — prepare state, create child entry */
            default: {
                ActionUtil.prepareState(entity);
                short entryMode = entity.mode;
                /* modes 146, 80, 74 skip child entry creation */
                if (entryMode == 146 || entryMode == 80 || entryMode == 74) {
                    entity.slots[14] = null;
                } else {
                    // The child in slots[14] is a mode-184 entity, initialized by the recursive
                    // call below. initWithRoot later binds slots 14 and 15 in the same way.
                    Entity trumpEntry = new Entity(184);
                    entity.slots[14] = trumpEntry;
                }
                if (entity.slots[14] != null) {
                    initWidget((Entity) entity.slots[14]);
                }
                if (entity.slots[15] != null) {
                    initWidget((Entity) entity.slots[15]);
                }
                return;
            }
        }
    }

    /*
     * Counts the entries in entity.slots[1] whose phase equals `phase`.
     */
    public static int countWithStatus(byte phase, Entity entity) {
        int count = 0;
        // getValue(2, entity) is re-read on every pass and bounds how many entries of
        // slots[1] are read. A value of 0 or less counts nothing.
        for (int i = 0; i < getValue(2, entity); i++) {
            if (ActionUtil.getStatus(((Entity[]) entity.slots[1])[i]) == phase) {
                count++;
            }
        }
        return count;
    }

    /*
     * Moves entity.slots[1] to the value from nextActiveSeat, keeping the
     * old one in slots[5], and recomputes its 4 bounds for odd limits.
     * Returns false if nothing changed.
     */
    public static boolean advanceTurn(Entity entity) {
        Entity newValue = nextActiveSeat(entity);
        // nextActiveSeat returns slots[1] itself when no other seat has status 1, and that ends
        // the turn change here with false.
        if ((Entity) entity.slots[1] == newValue) {
            return false;
        }
        entity.slots[5] = entity.slots[1];
        entity.slots[1] = newValue;
        /* only limits 1, 3, 5, 7, 9 carry bounds */
        if ((byte) entity.limit == 1
                || (byte) entity.limit == 3
                || (byte) entity.limit == 5
                || (byte) entity.limit == 7
                || (byte) entity.limit == 9) {
            Slot[] bounds = (Slot[]) ((Entity) entity.slots[1]).slots[5];
            Entity holder = (Entity) entity.slots[1];
            /* reset all 4 bounds to -1 */
            for (int i = 0; i < 4; i++) {
                ((Slot[]) holder.slots[5])[i].kind = -1;
                ((Slot[]) holder.slots[5])[i].amount = -1;
            }
            int cardCount = getValue(2, (Entity) entity.slots[1]);
            // Option 0 is kind 0 in every case.
            bounds[0].kind = 0;
            // With nothing to match (value 0 is 0) the options are kind 1 with 0, a kind-3 opening
            // of the big blind capped at the stack, and a kind-3 of the whole stack. A stack of
            // 150 with a blind of 20 gives 0, 1/0, 3/20 and 3/150.
            if (getValue(0, entity) == 0) {
                bounds[1].kind = 1;
                bounds[1].amount = 0;
                bounds[2].kind = 3;
                int available = ActionUtil.getBigBlind((Entity) entity.slots[14]);
                bounds[2].amount = (available > cardCount) ? cardCount : available;
                bounds[3].kind = 3;
                bounds[3].amount = cardCount;
            } else {
                // At limit 3, the seat in slots[12] whose stake already equals value 0 gets kind
                // 1. Other seats get kind 2 for the difference, capped at the stack: value 0 of 60
                // with 20 in and a stack of 30 gives 30.
                if ((byte) entity.limit == 3
                        && (Entity) entity.slots[1] == (Entity) entity.slots[12]
                        && getValue(0, entity) == getValue(1, (Entity) entity.slots[12])) {
                    bounds[1].kind = 1;
                } else {
                    bounds[1].kind = 2;
                    int available = getValue(0, entity) - getValue(1, (Entity) entity.slots[1]);
                    bounds[1].amount = (available > cardCount) ? cardCount : available;
                }
                // A raise is offered only when the seat can put in more than value 0 and more than
                // one seat still has status 1. Otherwise options 2 and 3 keep kind -1.
                if (getValue(2, (Entity) entity.slots[1]) + getValue(1, (Entity) entity.slots[1]) > getValue(0, entity)
                        && countWithStatus((byte) 1, (Entity) entity.slots[8]) > 1) {
                    int extendPairs = 1;
                    if (entity.slots[2] != null) {
                        /* walk the seats forward from slots[1]'s seat: reaching the
                         * current seat first cancels, reaching slots[2]'s seat keeps it */
                        byte current = ActionUtil.seatOf((Entity) entity.slots[2], (Entity) entity.slots[8]);
                        Entity seats = (Entity) entity.slots[8];
                        byte exclude = ActionUtil.seatOf(getContent(entity), seats);
                        byte include = ActionUtil.seatOf((Entity) entity.slots[1], (Entity) entity.slots[8]);
                        int pos = include;
                        int size = ActionUtil.getSize((Entity) entity.slots[8]);
                        for (int step = 0; step < size; step++) {
                            if (include == current) {
                                extendPairs = 0;
                                break;
                            }
                            pos = (pos + 1) % size;
                            if (pos == exclude) {
                                extendPairs = 0;
                                break;
                            }
                            if (pos == current) {
                                break;
                            }
                        }
                    }
                    // Raise bounds are totals: the minimum is value 3, capped at stack plus what
                    // is in, and the maximum is all of it. Value 3 of 120, a stack of 200 and 20
                    // in give 120 and 220.
                    if (extendPairs != 0) {
                        bounds[2].kind = 4;
                        int available = getValue(3, entity);
                        if (available > cardCount + getValue(1, (Entity) entity.slots[1])) {
                            available = cardCount + getValue(1, (Entity) entity.slots[1]);
                        }
                        bounds[2].amount = available;
                        int limit = cardCount + getValue(1, (Entity) entity.slots[1]);
                        bounds[3].kind = 4;
                        bounds[3].amount = limit;
                    }
                }
            }
        }
        return true;
    }

    /*
     * Calls Commands.setChanged(false, ...) on each of the first
     * getValue(0, entity) entries of entity.slots[1].
     */
    public static void refreshChildren(Entity entity) {
        for (int i = 0; i < getValue(0, entity); i++) {
            Commands.setChanged(false, ((Entity[]) entity.slots[1])[i]);
        }
    }

    /**
     * Action-enable check — mode-specific logic for different widgets.
     */
    public static boolean isActionEnabled(int action, Entity entity) {
        switch (entity.mode) {
            default:
                return false;

            /* wrapper: forward to player state */
            case 3:
                // Mode 3 defers to the hand content it holds in slots[25].
                return isActionEnabled(action, (Entity) entity.slots[25]);

            /* checkAction passthrough — modes 5, 15, 20, 63, 92, 97, 115,
             * 117, 153, 169, 189 */
            case 5:
            case 15:
            case 20:
            case 63:
            case 92:
            case 97:
            case 115:
            case 117:
            case 153:
            case 169:
            case 189:
                return Commands.checkAction(action, entity);

            /* hasPendingAction on sub-state */
            case 13: {
                Entity stateNode = (Entity) ((Entity) TableLogic.getActiveGame().slots[12]).slots[9];
                boolean pending = Commands.hasPendingAction(stateNode);
                return pending;
            }

            /* always disabled for modes 36/51/163 */
            case 36:
            case 51:
            case 163:
                return false;

            /* disabled while phase is 3; at phase 4, the device player's turn, its key takes the
             * option picked and the step goes on to phase 5 */
            case 38: {
                boolean result = false;
                if ((byte) entity.phase == 4) {
                    TableLogic.applyAction((Entity) entity.slots[2], (Entity) entity.slots[3]);
                    Commands.setStep((byte) 5, entity);
                    result = true;
                } else if ((byte) entity.phase != 3) {
                    result = Commands.checkAction(action, entity);
                }
                return result;
            }

            /* mode 186 — routing by action */
            case 186: {
                // A mode-186 entity with its level set accepts no action.
                if (entity.level != 0) {
                    return false;
                }
                boolean result = true;
                if (action == 5) {
                    // For action 5 while all-in, a ready panel list resets the seat. Otherwise, or
                    // when not all-in, the entity in slots[6] decides.
                    if (TableLogic.isAllIn(entity)) {
                        Entity backEntity = TableLogic.getPanelList((Entity) entity.slots[5]);
                        boolean ready = ActionUtil.isReady(backEntity);
                        if (ready) {
                            ActionUtil.resetSeat(entity);
                        } else {
                            result = isActionEnabled(action, (Entity) entity.slots[6]);
                        }
                    } else {
                        result = isActionEnabled(action, (Entity) entity.slots[6]);
                    }
                } else if (action == 6 && TableLogic.isAllIn(entity)) {
                    // For action 6 while all-in, a ready list moves slots[5] by -20; an unready
                    // one refuses.
                    Entity backEntity = TableLogic.getPanelList((Entity) entity.slots[5]);
                    boolean ready = ActionUtil.isReady(backEntity);
                    if (ready) {
                        ActionUtil.addDelta(-20, (Entity) entity.slots[5]);
                    } else {
                        result = false;
                    }
                } else {
                    Entity actionNode = (Entity) ((Entity) entity.slots[5]).slots[7];
                    // Other actions pass when a timeout item is pending at
                    // slots[5].slots[23].slots[7]. Otherwise they need a ready list while all-in,
                    // or a current node at level 17 or 7.
                    boolean isPlayerInTimeout =
                            (Entity) ((Entity) entity.slots[5]).slots[23] != null
                                    && (Entity) ((Entity) ((Entity) entity.slots[5]).slots[23]).slots[7] != null
                                    && Commands.hasPendingAction(
                                    (Entity) ((Entity) ((Entity) entity.slots[5]).slots[23]).slots[7]);
                    if (!isPlayerInTimeout) {
                        Entity backEntity = TableLogic.getPanelList((Entity) entity.slots[5]);
                        Entity currentNode = (Entity) ((Entity) entity.slots[5]).slots[7];
                        boolean hasConditions =
                                (ActionUtil.isReady(backEntity) && TableLogic.isAllIn(entity))
                                        || (currentNode != null && ((byte) currentNode.level == 17 || (byte) currentNode.level == 7));
                        if (!hasConditions) {
                            result = false;
                            return result;
                        }
                    }
                    // Action 16 with a node updates the arrows of slots[5] and schedules step 10
                    // after 500 on slots[6]; without a node it resets the seat.
                    if (action == 16) {
                        if (actionNode != null) {
                            BotStrategy.updateBounds((Entity) entity.slots[5]);
                            scheduleStep((byte) 10, 500, (Entity) entity.slots[6]);
                        } else {
                            ActionUtil.resetSeat(entity);
                        }
                    } else if (action == 15 || action == 17) {
                        /* action 17 requests level 7, action 15 level 17 */
                        int requestedLevel = (action == 17) ? 7 : 17;
                        // Without a node currentLevel stays -1, so the level switch below is
                        // always dispatched.
                        byte currentLevel = -1;
                        if (actionNode != null) {
                            currentLevel = (byte) actionNode.level;
                            BotStrategy.updateBounds((Entity) entity.slots[5]);
                        } else {
                            Entity backEntity = TableLogic.getPanelList((Entity) entity.slots[5]);
                            if (ActionUtil.isReady(backEntity)) {
                                ActionUtil.resetSeat(entity);
                            }
                        }
                        /* switch level if different */
                        if (currentLevel != requestedLevel) {
                            if (requestedLevel == 17) {
                                dispatchByType((byte) 9, (Entity) entity.slots[6]);
                            } else {
                                dispatchByType((byte) 8, (Entity) entity.slots[6]);
                            }
                        }
                    } else {
                        result = false;
                    }
                }
                return result;
            }
        }
    }

    /* fills the header labels from value 8 of the entity and the texts in slots[6] */
    public static void drawHeaderLine(Entity entity) {
        int tileId = TableLogic.getIntAt(2, (Entity) entity.slots[16]);
        // Value 8 follows the selection of list slots[16]; every label below and refreshPanels
        // read it.
        setValue(8, tileId, entity);
        refreshPanels(false, entity);
        Commands.notifyChildren(entity);
        int count = getValue(8, entity);
        Text displayText = new Text((Text) Commands.findChild(5, (Entity) entity.slots[6]));
        // The label reads child 5's text, then " : ", then the level's score from scoreForLevel
        // format 1.
        appendText(fromString(" : ").chars, displayText);
        int value = scoreForLevel(count, 1);
        appendText(new Text(value).chars, displayText);
        Entity labelEntry = (Entity) Commands.findChild(4, (Entity) entity.slots[6]);
        TableLogic.setLabelText(displayText, labelEntry);
        Entity timerTable = TableLogic.openData(3014748);
        Entity widgetRoot = (Entity) timerTable.slots[1];
        Entity labelSlot;
        // When hasMoreAt holds, layout item 4 is used and the label sits at 0 on the player's turn
        // or is centered otherwise: a parent 120 wide and a label 40 wide give 60 - 20 = 40.
        // Otherwise item 2 is used with the label at 0.
        if (TableLogic.hasMoreAt(count, (Entity) entity.slots[17])) {
            labelSlot = (Entity) Commands.findChild(4, widgetRoot);
            if (TableLogic.checkPlayerTurn(entity)) {
                TableLogic.setPosition(ActionUtil.getX(labelEntry), (short) 0, labelEntry);
            } else {
                /* center the label inside its parent */
                TableLogic.setPosition(ActionUtil.getX(labelEntry),
                        (short) ((TableLogic.widthOf((Entity) labelEntry.slots[1]) / 2) - (TableLogic.widthOf(labelEntry) / 2)),
                        labelEntry);
            }
        } else {
            labelSlot = (Entity) Commands.findChild(2, widgetRoot);
            TableLogic.setPosition(ActionUtil.getX(labelEntry), (short) 0, labelEntry);
        }
        ActionUtil.attachSlot(labelSlot, labelEntry);
        // The table object is released after its item is attached; the attached item itself is
        // kept.
        BotStrategy.release(timerTable);
        Entity trumpEntry = (Entity) entity.slots[17];
        Text trumpLabel;
        // On the player's turn the status text is text 24 plus the format-2 score (table entry
        // level + 25); otherwise it is text 30. Past the hasMoreAt range it is text 26 or 25,
        // chosen by the level's mark in slots[17].
        if (TableLogic.hasMoreAt(getValue(8, entity), trumpEntry)) {
            if (TableLogic.checkPlayerTurn(entity)) {
                Text statusBuffer = new Text((Text) Commands.findChild(24, (Entity) entity.slots[6]));
                trumpLabel = statusBuffer;
                appendText(fromString(" : ").chars, statusBuffer);
                int score = scoreForLevel(getValue(8, entity), 2);
                appendText(new Text(score).chars, statusBuffer);
            } else {
                trumpLabel = new Text((Text) Commands.findChild(30, (Entity) entity.slots[6]));
            }
        } else {
            /* text 26 if the flag for this value is set, else text 25 */
            Entity trumpRef = (Entity) entity.slots[17];
            int round = getValue(8, entity);
            Text labelSrc;
            if (((boolean[]) trumpRef.slots[1])[round]) {
                labelSrc = (Text) Commands.findChild(26, (Entity) entity.slots[6]);
            } else {
                labelSrc = (Text) Commands.findChild(25, (Entity) entity.slots[6]);
            }
            trumpLabel = new Text(labelSrc);
        }
        TableLogic.setLabelText(trumpLabel, (Entity) Commands.findChild(6, (Entity) entity.slots[6]));
        /* select status label */
        Entity entryValue = (Entity) entity.slots[17];
        Text statusLabel;
        int labelMode;
        // Label 29 with mode 5 while hasMoreAt holds, otherwise 30 with mode 0, both on slots[10].
        if (TableLogic.hasMoreAt(getValue(8, entity), entryValue)) {
            statusLabel = (Text) Commands.findChild(29, (Entity) entity.slots[6]);
            labelMode = 5;
        } else {
            statusLabel = (Text) Commands.findChild(30, (Entity) entity.slots[6]);
            labelMode = 0;
        }
        Entity stateIndicator = (Entity) entity.slots[10];
        Text stateLabel = new Text(statusLabel);
        TableLogic.setLabelText(stateLabel, stateIndicator);
        Commands.showLabel(labelMode, (Entity) entity.slots[10]);
    }

    /* true unless the phase is 11, 4 or 3 */
    public static boolean isNotLocked(Entity entity) {
        if ((byte) entity.phase == 11 || (byte) entity.phase == 4 || (byte) entity.phase == 3) {
            return false;
        }
        return true;
    }
   // A reference of 0 reads a new value, 1 stands for null and anything else points back at a value read earlier.
   public static Object readValue(byte valueType, boolean readType, boolean unusedFlag, Entity source) {
      short reference = readPackedShort(source);
      Object value = null;
      if (reference == 0) {
         if (readType) {
            valueType = ActionUtil.readByte(source);
         }

         // The slot index is taken and value 2 advanced before the body is read. Values read
         // inside it, such as type 83's text or a payload, get later indexes while the outer value
         // keeps its own.
         int index = getValue(2, source);
         setValue(2, index + 1, source);
         Object[] values = (Object[]) source.slots[5];

         // An unknown type leaves value null but still uses up its slot.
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
            value = new Text();
            ((Text)value).chars = null;
            ((Text)value).chars = ActionUtil.readChars(readPackedShort(source), source);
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
            // A packed-short length times 8 is handed to readBlock.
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
            // The sound's clip (Entity(151)): its content type as a text value, then its bytes.
            // It goes into the audio list under the sound's id (index), where playMusic finds it.
            Entity clip = (Entity)((Entity)value).slots[0];
            Text type = (Text)readValue((byte)35, false, false, source);
            clip.slots[1] = TableLogic.readChars(type, 0, zeroTerminatedLength(type.chars));
            loadPayload(source, (Entity)clip.slots[0]);
            ((Entity[])((Entity)ActionUtil.getAudio().slots[0]).slots[1])[((Entity)value).index] = clip;
            break;
         case 90:
            value = new Entity(90);
            ActionUtil.readEntity(source, (Entity)value);
            break;
         case 91:
            value = loadPayload(source, new Entity(25));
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
         // References count from 2, so offset 0 is the first value. The value 5 scopes in slots[3]
         // are searched first, each holding value 3 values, then the reader's own value 4. With
         // scopes of 3 and 4, reference 7 gives offset 5: past the first scope, so entry 2 of the
         // second.
         short offset = (short)(reference - 2);
         int scopeCount = getValue(5, source);

         for(int scopeIndex = 0; scopeIndex < scopeCount; ++scopeIndex) {
            Entity scope = ((Entity[])source.slots[3])[scopeIndex];
            if (scope != null) {
               if (offset < getValue(3, scope)) {
                  return ((Object[])scope.slots[4])[offset];
               }

               offset = (short)(offset - getValue(3, scope));
            }
         }

         if (offset < getValue(4, source)) {
            return ((Object[])source.slots[5])[offset];
         }

         // An offset beyond every list gives null.
         return null;
      }

      return value;
   }

   public static void copyInto(int index, Text text, Entity table) {
      TableLogic.setLabelText(text, (Entity)Commands.findChild(index, (Entity)table.slots[10]));
   }

   public static void clearState(Entity entity) {
      // Drops references by mode. List modes clear each child recursively first.
      switch(entity.mode) {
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
         // Mode 57 lists, like the seat-panel list initWidget makes for mode 3, clear each of
         // their first value 0 children.
         for(int child = 0; child < getValue(0, entity); ++child) {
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
         if (entity.slots[0] != null) {
            entity.slots[0] = null;
         }

         if (entity.slots[2] != null) {
            entity.slots[2] = null;
         }

         if (entity.slots[1] != null) {
            entity.slots[1] = null;
         }
         break;
      case 164:
         if (entity.slots[14] != null) {
            entity.slots[14] = null;
         }

         TableLogic.hideExtraLayer(entity);
         if (entity.slots[13] != null) {
            entity.slots[13] = null;
         }

         if (entity.slots[15] != null) {
            entity.slots[15] = null;
         }

         entity.slots[9] = null;
         entity.slots[5] = null;
         entity.slots[6] = null;
         break;
      default:
         // Default: each of the first value 2 children in slots[1] is cleared recursively, and its
         // row in slots[3] dropped.
         for(int child = 0; child < getValue(2, entity); ++child) {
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
      // The getter that storeActiveValue matches.
      return entity.mode == 101 ? entity.count : entity.level;
   }

   public static boolean handleCommand(Entity event, int command, int keyCode, Entity view) {
      // Handles list and arrow events on view: slots[6] holds the items, int 1 the count and int 2
      // the selection. slots[7] is the forward arrow and slots[8] the back arrow, short 2 records
      // a held key, and short 3 selects which keys move.
      if (command == -107) {
         TableLogic.layoutItems(view);
         return true;
      }

      // A focus change (-128) enables both arrows when keyCode is nonzero and disables them
      // otherwise. It returns false so the event goes on down the chain.
      if (command == -128) {
         if (view.slots[7] != null) {
            boolean enabled;
            if (keyCode != 0) {
               enabled = true;
            } else {
               enabled = false;
            }

            setFlags(enabled, false, (Entity)view.slots[7]);
            setFlags(enabled, false, (Entity)view.slots[8]);
         }

         return false;
      }

      if (command == -125) {
         int hitNext;
         if (view.slots[7] != null && TableLogic.isAncestor(event, (Entity)view.slots[7])) {
            hitNext = 1;
         } else {
            hitNext = 0;
         }

         int hitPrevious;
         if (view.slots[8] != null && TableLogic.isAncestor(event, (Entity)view.slots[8])) {
            hitPrevious = 1;
         } else {
            hitPrevious = 0;
         }

         // A pointer event with keyCode 0 or 3 on an arrow activates the selection (-104). With
         // keyCode 1 or 2, and no key held, it steps the selection.
         if ((keyCode == 0 || 3 == keyCode) && (hitNext != 0 || hitPrevious != 0)) {
            dispatchAll(view, -104, 1, view);
         } else if ((1 == keyCode || 2 == keyCode) && TableLogic.getShortAt(2, view) == 0) {
            if (hitNext != 0) {
               moveSelection(1, view);
            } else if (hitPrevious != 0) {
               moveSelection(-1, view);
            }
         }
      } else if (command == -121 || command == -120 || command == -119) {
         int direction = 0;
         // With short 3 set, keys 1 and 2 move the selection; otherwise keys 3 and 4 do. An empty
         // list swallows the key.
         if (TableLogic.getShortAt(3, view) != 0) {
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
            if (TableLogic.getIntAt(1, view) <= 0) {
               return true;
            }

            if (view.slots[7] != null) {
               Entity arrow;
               if (direction == 1) {
                  arrow = (Entity)view.slots[7];
               } else {
                  arrow = (Entity)view.slots[8];
               }

               // Short 2 records a held key: 1 on press (-120) and repeat (-119), 0 on release
               // (-121). The arrow shows the same state. A list without arrows activates on
               // release.
               int released;
               if (-121 != command) {
                  released = 1;
               } else {
                  released = 0;
               }

               ActionUtil.setShortAt(2, (short)released, view);
               TableLogic.setEnabledState(released != 0, arrow);
            } else if (-121 == command) {
               dispatchAll(view, -104, 1, view);
            }

            // Only -119 moves. handleCommand(int, boolean, Entity) sends it right after -120 when
            // focus has not changed.
            if (command == -119) {
               moveSelection(direction, view);
            }

            return true;
         }

         // Look for an item bound to the pressed key.
         if (view.mode != 28) {
            boolean skipDisabled = ActionUtil.skipsDisabled(view);

            for(int slot = 0; slot < TableLogic.getIntAt(1, view); ++slot) {
               Entity item = ((Entity[])view.slots[6])[slot];
               // Other keys select the item whose short 6 equals the key code, skipping disabled
               // items when the list is set to skip them.
               if ((TableLogic.getShortAt(2, item) != 0 || !skipDisabled) && keyCode == (byte)TableLogic.getShortAt(6, item)) {
                  selectSlot(slot, true, true, true, view);
                  boolean released;
                  if (command != -121) {
                     released = true;
                  } else {
                     released = false;
                  }

                  TableLogic.setEnabledState(released, item);
                  return true;
               }
            }
         }
      }

      return false;
   }

   private static void moveCursor(int step, boolean select, Entity view) {
      if (view.mode != 28) {
         int current = TableLogic.getIntAt(2, view);
         int target = current;
         int count = TableLogic.getIntAt(1, view);
         boolean wraps = ActionUtil.isWrapping(view);
         boolean skipDisabled = ActionUtil.skipsDisabled(view);

         // Steps until an enabled item is found. A wrapping list stops after a full round back at
         // current. A non-wrapping list stops at the end it ran over: count 5, current 4, step 1
         // reaches 5, wraps to 0 and returns to 4. If that item is disabled, the old selection
         // stays.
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
                  if (skipDisabled && TableLogic.getShortAt(2, ((Entity[])view.slots[6])[target]) == 0) {
                     target = TableLogic.getIntAt(2, view);
                  }
                  break;
               }
            }

            if (!skipDisabled || TableLogic.getShortAt(2, ((Entity[])view.slots[6])[target]) != 0) {
               break;
            }
         }

         if (select) {
            // int 3 holds the last selected index. Restoring int 2 to it first lets selectSlot
            // unflag the right item.
            if (TableLogic.getIntAt(3, view) != TableLogic.getIntAt(2, view)) {
               TableLogic.setIntAt(2, TableLogic.getIntAt(3, view), view);
            }

            selectSlot(target, true, true, false, view);
         } else {
            TableLogic.setIntAt(2, target, view);
         }
      } else {
         // Mode-28 scroll views find the first item (or the last, going back) that lies beyond the
         // visible area in the scroll direction and can be selected, then scroll to it. Items
         // under mode 166 shift the content by one line height instead.
         short[] offset = new short[2];
         int found = -1;
         Entity[] items = (Entity[])((Entity[])view.slots[6]);
         if (step == 1) {
            for(int index = 0; index < TableLogic.getIntAt(1, view); ++index) {
               TableLogic.computeScrollOffset(offset, items[index], true, (Entity)view.slots[9]);
               if ((TableLogic.getShortAt(3, view) != 0 && offset[1] > 0 || TableLogic.getShortAt(3, view) == 0 && offset[0] > 0)
                  && Commands.isSelectable(items[index])) {
                  found = index;
                  break;
               }
            }
         } else {
            for(int index = TableLogic.getIntAt(1, view) - 1; index >= 0; --index) {
               TableLogic.computeScrollOffset(offset, items[index], false, (Entity)view.slots[9]);
               if ((TableLogic.getShortAt(3, view) != 0 && offset[1] < 0 || TableLogic.getShortAt(3, view) == 0 && offset[0] < 0)
                  && Commands.isSelectable(items[index])) {
                  found = index;
                  break;
               }
            }
         }

         if (found >= 0) {
            if (items[found] instanceof Entity && isAncestor(((Entity)items[found]).mode, (short)166)) {
               shiftPosition((short)0, (short)(step * ActionUtil.getLineHeight(items[found])), (Entity)view.slots[9]);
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

            // The arrows are updated, and -104 with arg 0 tells the chain that the view moved.
            updateBounds(view);
            dispatchAll(view, -104, 0, view);
         }
      }
   }

   private static boolean hasValidCount(Entity entity) {
      return getValue(2, entity) == 2 || getValue(2, entity) == 3;
   }

   public static Text slice(int start, int length, Text text) {
      // A start at or past the end gives an empty text. A negative or too long length runs to the
      // end: HELLO with start 1 and length 10 gives ELLO.
      int textLength = zeroTerminatedLength(text.chars);
      if (start >= textLength) {
         return new Text();
      } else {
         int remaining = textLength - start;
         if (length < 0 || length > remaining) {
            length = remaining;
         }

         return new Text(text, start, length);
      }
   }

   public static Text fromString(String text) {
      // Stores each char as its 16-bit code and appends a 0, the form every text helper here
      // expects.
      char[] chars = text.toCharArray();
      short[] codes = new short[chars.length + 1];

      for(int index = 0; index < chars.length; ++index) {
         codes[index] = (short)chars[index];
      }

      codes[codes.length - 1] = 0;
      return new Text(codes);
   }

   public static void recordHandResult(Entity profile) {
      Entity result = ActionUtil.getLocalSeat((Entity)getContent((Entity)((Entity)TableLogic.getActiveGame().slots[12]).slots[5]).slots[19]);
      // Runs only when the local seat's value 5, the amount won, is positive.
      if (getValue(5, result) > 0) {
         int amount = getValue(5, result);
         // At table limit 10 the hand counts in stat 8. Under a nonzero rule value 1, event 10 is
         // also marked when at least two of seats 0 to 3 have level set and a count of 0.
         if ((byte)TableLogic.getCurrentTable().limit == 10) {
            Commands.addToStat((byte)8, 1, profile);
            int noneLeft;
            if (getValue(1, (Entity)((Entity)TableLogic.getActiveGame().slots[12]).slots[8]) == 0) {
               noneLeft = 1;
            } else {
               noneLeft = 0;
            }

            if (noneLeft == 0) {
               Entity seats = (Entity)getContent((Entity)((Entity)TableLogic.getActiveGame().slots[12]).slots[5]).slots[19];
               int matches = 0;

               for(short seat = 0; seat < 4; ++seat) {
                  Entity entry = ActionUtil.seatAt((byte)seat, seats);
                  if (entry.level != 0 && ActionUtil.getCount(entry) == 0) {
                     ++matches;
                  }
               }

               if (matches >= 2) {
                  Commands.markEvent((byte)10, profile);
               }
            }
         } else if (amount >= 10000) {
            // At other limits, a win of 10000 or more marks event 12.
            Commands.markEvent((byte)12, profile);
         }

         Commands.addToStat((byte)7, 1, profile);
         Commands.addToStat((byte)13, 1, profile);
         Commands.addToStat((byte)23, amount, profile);
         // Stat 15 keeps the largest win and stat 14 the average, stat 23 over stat 13: 3000 over
         // 4 hands gives 750.
         if (getStat((byte)15, profile) < amount) {
            TableLogic.setClampedValue((byte)15, amount, profile);
         }

         if (!ActionUtil.isAverageSkipped(profile)) {
            TableLogic.setClampedValue((byte)14, getStat((byte)23, profile) / getStat((byte)13, profile), profile);
         }

         // Event 9 when a win of at least 5000 equals the seat's value 2.
         if (amount >= 5000 && amount == getValue(2, result)) {
            Commands.markEvent((byte)9, profile);
         }
      }
   }

   private static void writeSnapshot(Entity out, Entity snapshot) {
      // The field order is the save format: flag, value 0, five seat indexes, values 1 to 3, the
      // seat list of slots[9], one index for each seat of slots[7], and finally the index of
      // slots[6]. The reading side takes them in the same order.
      writeBoolean(snapshot.count != 0, out);
      Commands.writeInt(getValue(0, snapshot), out);
      writeByte(ActionUtil.getSeatIndex((Entity)snapshot.slots[1], (Entity)snapshot.slots[8]), out);
      writeByte(ActionUtil.getSeatIndex((Entity)snapshot.slots[5], (Entity)snapshot.slots[8]), out);
      writeByte(ActionUtil.getSeatIndex((Entity)snapshot.slots[3], (Entity)snapshot.slots[8]), out);
      writeByte(ActionUtil.getSeatIndex((Entity)snapshot.slots[2], (Entity)snapshot.slots[8]), out);
      writeByte(ActionUtil.getSeatIndex((Entity)snapshot.slots[4], (Entity)snapshot.slots[8]), out);
      Commands.writeInt(getValue(1, snapshot), out);
      Commands.writeInt(getValue(2, snapshot), out);
      Commands.writeInt(getValue(3, snapshot), out);
      int size = ((Vector)snapshot.slots[9]).size();
      writeByte((byte)size, out);

      for(int index = 0; index < size; ++index) {
         Entity owner = (Entity)snapshot.slots[8];
         writeByte(ActionUtil.getSeatIndex((Entity)((Vector)snapshot.slots[9]).elementAt(index), owner), out);
      }

      // The seat list is padded with zeros up to the table size, so the record's length depends
      // only on the table, not on how many seats the list holds.
      int capacity = ActionUtil.getSize((Entity)snapshot.slots[8]);

      // Pad the list up to its full capacity.
      for(; size < capacity; ++size) {
         writeByte((byte)0, out);
      }

      for(int index = 0; index < capacity; ++index) {
         writeByte(ActionUtil.getSeatIndex(((Entity[])snapshot.slots[7])[index], (Entity)snapshot.slots[8]), out);
      }

      writeByte(ActionUtil.getSeatIndex((Entity)snapshot.slots[6], (Entity)snapshot.slots[8]), out);
   }

   public static void writeObject(Entity out, Entity entity) {
      int index;
      switch(entity.mode) {
      case 11:
      case 145:
         ActionUtil.writeCommon(out, entity);
         break;
      case 27:
         // A mode-27 seat first saves its action slot 13, kind then amount, which setSlot(Slot,
         // Entity) fills.
         writeByte(((Slot)entity.slots[13]).kind, out);
         Commands.writeInt(((Slot)entity.slots[13]).amount, out);
         ActionUtil.writeCommon(out, entity);
         break;
      case 49:
         writeSnapshot(out, entity);
         break;
      case 56:
         Commands.writeInt(getValue(0, entity), out);
         Commands.writeInt(getValue(1, entity), out);
         Commands.writeInt(getValue(2, entity), out);
         break;
      case 82:
         writeObject(out, (Entity)entity.slots[8]);

         // A mode-82 board saves its seats, then all ten entries of slots[10]. An empty entry
         // writes three -1 ints, the same size as the three ints of a mode-56 entry.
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
         Commands.writeInt(getValue(2, (Entity)entity.slots[14]), out);
         int active;
         // Then come the snapshot, blinds value 2, level 1 as a flag, limit, and the seat indexes
         // of slots[13] and slots[12].
         if (entity.level == 1) {
            active = 1;
         } else {
            active = 0;
         }

         writeByte((byte)active, out);
         writeByte((byte)entity.limit, out);
         writeByte(ActionUtil.getSeatIndex((Entity)entity.slots[13], (Entity)entity.slots[8]), out);
         writeByte(ActionUtil.getSeatIndex((Entity)entity.slots[12], (Entity)entity.slots[8]), out);
         break;
      case 126:
         ActionUtil.writeGeneric(out, entity);
         writeByte((byte)getValue(4, entity), out);

         // Mode 126 saves value 4, the two five-byte arrays, count and each of its first value 2
         // children.
         for(index = 0; index < 5; ++index) {
            writeByte(((byte[])entity.slots[4])[index], out);
         }

         for(index = 0; index < 5; ++index) {
            writeByte(((byte[])entity.slots[5])[index], out);
         }

         writeByte((byte)entity.count, out);

         for(index = 0; index < getValue(2, entity); ++index) {
            writeObject(out, ((Entity[])entity.slots[1])[index]);
         }
         break;
      default:
         ActionUtil.writeGeneric(out, entity);
      }
   }

   public static void resetState2(Entity entity) {
      ActionUtil.resetEntity(entity);
      BotStrategy.setValue(TableLogic.getRowCount((Entity)entity.slots[25]), 14, entity);
   }

   public static void pushValue(int value, Entity stack) {
      int[] values = (int[])stack.slots[1];
      // Value 0 is the index of the top element and is raised before the write, so a stack whose
      // top is -1 puts its first value at index 0.
      int top = getValue(0, stack) + 1;
      setValue(0, top, stack);
      values[top] = value;
   }

   public static void updateBounds(Entity view) {
      if (view.mode != 28) {
         if (view.slots[7] == null) {
            return;
         }

         if (ActionUtil.isWrapping(view)) {
            Commands.setEnabled(true, (Entity)view.slots[7]);
            Commands.setEnabled(true, (Entity)view.slots[8]);
         } else {
            // Finds the first and last enabled items, scanning from both ends at once. The loop
            // stops once both are found, because an index still at -1 keeps the OR at -1.
            int current = TableLogic.getIntAt(2, view);
            int lastEnabled = -1;
            int firstEnabled = -1;
            int lastIndex = TableLogic.getIntAt(1, view) - 1;

            for(int index = 0; index < TableLogic.getIntAt(1, view); ++index) {
               if (firstEnabled == -1 && TableLogic.getShortAt(2, ((Entity[])view.slots[6])[index]) != 0) {
                  firstEnabled = index;
               }

               if (lastEnabled == -1 && TableLogic.getShortAt(2, ((Entity[])view.slots[6])[lastIndex - index]) != 0) {
                  lastEnabled = lastIndex - index;
               }

               if ((firstEnabled | lastEnabled) != -1) {
                  break;
               }
            }

            boolean enabled;
            Entity arrow;
            // The forward arrow (slots[7]) is on while an enabled item lies after the selection,
            // and the back arrow (slots[8]) while one lies before it. Items 1 and 3 enabled with
            // the selection at 1 give forward on and back off.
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
         // Scroll views enable back while the first item starts above the visible area, and
         // forward while the last item ends below it.
         if (view.slots[7] != null && TableLogic.getIntAt(1, view) > 0) {
            short[] offset = new short[2];
            TableLogic.computeScrollOffset(offset, Commands.getFirstItem(view), false, (Entity)view.slots[9]);
            boolean enabled;
            if (offset[1] < 0) {
               enabled = true;
            } else {
               enabled = false;
            }

            Commands.setEnabled(enabled, (Entity)view.slots[8]);
            TableLogic.computeScrollOffset(offset, TableLogic.getLastItem(view), true, (Entity)view.slots[9]);
            if (offset[1] > 0) {
               enabled = true;
            } else {
               enabled = false;
            }

            Commands.setEnabled(enabled, (Entity)view.slots[7]);
         }
      }
   }
  public static void drawSprite(Entity sprite, short originX, short originY, short offsetX, short offsetY, short width, short height, int flags, Entity target) {
    // target.phase and target.stage translate everything drawn on the target; shiftPosition moves
    // them for modes 129 and 46.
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
      // The region is cut to the target's rectangle: left limit, top index, width turn, height
      // level. A region at x 10 that is 50 wide, on a target starting at 0 and 40 wide, keeps
      // width 30.
      short vLeft = target.limit;
      short vTop = target.index;
      int vRight = vLeft + target.turn;
      int right = clipLeft + clipRight;
      int vBottom = vTop + target.level;
      int bottom = clipTop + clipBottom;
      if (vLeft > clipLeft) clipLeft = vLeft;
      if (vTop > clipTop) clipTop = vTop;
      if (vRight < right) right = vRight;
      if (vBottom < bottom) bottom = vBottom;
      clipRight = (short) (right - clipLeft);
      clipBottom = (short) (bottom - clipTop);
    }
    // Nothing is drawn once clipping leaves no area.
    if (clipRight <= 0 || clipBottom <= 0) return;
    short oldClipLeft = clipLeft;
    short oldClipTop = clipTop;
    short oldClipRight = clipRight;
    short oldClipBottom = clipBottom;
    boolean flipH = ActionUtil.isFlippedX(flags);
    boolean flipV = TableLogic.isFlippedY(flags);
    int imgX;
    int imgY;
    // The source offset skips the part clipped away, measured from the far edge when flipped. A
    // 50-wide sprite at x 10 clipped to 20..40 starts 10 into the image unflipped and 20 into it
    // flipped.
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
    setClip(oldClipLeft, oldClipTop, oldClipRight, oldClipBottom, target);
    Graphics g = (Graphics) target.slots[3];
    // The transform argument is bits 16 to 18 of flags (0 to 7). Anchor 20 is Graphics.TOP |
    // Graphics.LEFT, so the region's top-left lands on the clip corner. The region is measured in
    // the source, so a rotating transform takes the clip's height as its width.
    g.drawRegion((Image) sprite.slots[1], imgX, imgY, swap ? oldClipBottom : oldClipRight, swap ? oldClipRight : oldClipBottom, (flags & 0x70000) >>> 16, oldClipLeft, oldClipTop, 20);
  }

  public static int setNibble(byte value, int index, int packed) {
    // Nibble index i occupies bits 4(i+1) to 4(i+1)+3, so index 0 is bits 4-7 and bits 0-3 are
    // never written. Packed 0x1234 with value 9 at index 1 gives 0x1934.
    int shift = (index + 1) * 4;
    return (packed & ~(0xF << shift)) | ((value & 0xF) << shift);
  }

  public static int charClass(short ch) {
    // Returns a class bit set for ch. 0, space and the other listed blanks give 14, and carriage
    // return and line feed give 30. Otherwise the first upper bound reached decides: '5' (53)
    // gives 1156, 'A' (65) and 'z' (122) give 644, '/' (47) gives 2180.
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
    // slots[10] remaps indexes, and 0 means keep. With entry 3 holding 7, index 3 becomes 7, while
    // index 4 with a 0 stays 4.
    if (((short[]) entity.slots[10])[index] != 0) {
      index = ((short[]) entity.slots[10])[index];
    }
    return index;
  }

  public static void updateState(Entity entity) {
    switch (entity.mode) {
      case 3:
        // The view's index is read before finishTurn runs. 7 starts slots[23]; 21 links the seats
        // found for session slots 4, 13 and 12; 8 and 9 run the content's current step; 12 runs
        // its opcode.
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
            Commands.linkItem(ActionUtil.findSeated(second, first), (Entity) entity.slots[24]);
            Commands.linkItem(ActionUtil.findSeated(third, first), (Entity) entity.slots[24]);
            Commands.linkItem(ActionUtil.findSeated(fourth, first), (Entity) entity.slots[24]);
            break;
          case 9:
          case 8:
            ActionUtil.runCurrentStep((Entity) entity.slots[25]);
            break;
          case 12:
            TableLogic.runOpcode((Entity) entity.slots[25]);
            break;
        }
        // A turn that is not yet done returns the view to phase 1 through setMode.
        if (!ActionUtil.isDone(entity)) {
          setMode((byte) 1, entity);
          return;
        }
        return;
      case 13:
        // Stage 29 or 30 reruns advancePhase before the flag byte returns to -1 and slots[21] is
        // shown again.
        if ((byte) entity.stage == 30 || (byte) entity.stage == 29) advancePhase(entity);
        TableLogic.setFlagByte((byte) -1, entity);
        TableLogic.setVisible(true, (Entity) entity.slots[21]);
        ActionUtil.finishTurn(entity);
        return;
      default:
        ActionUtil.finishTurn(entity);
        return;
    }
  }

  public static Text appendText(short[] values, Text buffer) {
    // Appending a text to itself returns it unchanged. Otherwise the buffer grows to hold both,
    // and values is copied after the old end together with its 0: AB with CD gives ABCD and a 0.
    if (buffer.chars == values) return buffer;
    int oldLen = zeroTerminatedLength(buffer.chars);
    int newLen = zeroTerminatedLength(values);
    ActionUtil.ensureSize(oldLen + newLen, buffer);
    ActionUtil.copyShorts(buffer.chars, values, oldLen, 0, newLen + 1);
    return buffer;
  }

  public static void applyMapping(int index, boolean z, Entity entity) {
    // Runs only when count is set. The index chooses a child code and a group: indexes 6 to 24 use
    // second.slots[1], 2 to 5 use second.slots[0], and the rest second.slots[2]. Index 7 gives
    // child 17 of the first of these.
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
      if (index >= 6 && index < 25) {
        target = (Entity) ((Entity) second.slots[1]).slots[1];
      } else if (index >= 2 && index < 6) {
        target = (Entity) ((Entity) second.slots[0]).slots[1];
      } else {
        target = (Entity) ((Entity) second.slots[2]).slots[1];
      }
      TableLogic.setSource((Entity) Commands.findChild(code, target), first);
      // The looping flag then goes to the same first entity, which is refreshed.
      setLooping(z, (Entity) entity.slots[0]);
      Commands.refresh((Entity) entity.slots[0]);
    }
  }

  public static void updateSlots(Entity entity) {
    ActionUtil.prepareState(entity);
    if (getValue(8, entity) > 0) ActionUtil.postChange((Entity) entity.slots[11]);
  }

  public static boolean syncRecords(int mode, Entity entity) {
    // A nonzero mode writes and mode 0 reads; both return true.
    if (mode != 0) {
      // only write when at least one entry is marked
      boolean found = false;
      // Only entries whose count is set trigger a write; writeByte sets it when a byte actually
      // changes. When one is set, every entry is written.
      for (int idx = 0; idx < getValue(0, entity); ++idx) {
        if (((Entity[]) entity.slots[1])[idx].count != 0) {
          found = true;
          break;
        }
      }
      if (found) {
        int size = computeSize(entity);
        Entity old = new Entity((Text) entity.slots[2], (byte) 1, size);
        // The record starts with a fixed marker int and a counter that is raised on each write;
        // computeSize for mode 67 reserves 8 bytes for the two.
        Commands.writeInt(-802096384, old);
        int next = getValue(1, entity) + 1;
        setValue(1, next, entity);
        Commands.writeInt(next, old);
        for (int idx = 0; idx < getValue(0, entity); ++idx) ActionUtil.addChild(old, ((Entity[]) entity.slots[1])[idx]);
        Commands.finish(old);
      }
      return true;
    }
    Text name = (Text) entity.slots[2];
    RecordStore rs = null;
    // probe whether the record store exists before reading it
    boolean exists = true;
    // RecordStore.openRecordStore with false throws when the store does not exist, which leaves
    // exists false and skips the read. A failing close has the same effect.
    try {
      rs = RecordStore.openRecordStore(TableLogic.readChars(name, 0, zeroTerminatedLength(name.chars)), false);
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
      Entity old = new Entity((Text) entity.slots[2], (byte) 0, size);
      // Change flags are cleared before loading. If the marker does not match, the entries keep
      // their current values.
      refreshChildren(entity);
      if (ActionUtil.isLoaded(old) && Commands.readInt(old) == -802096384) {
        setValue(1, Commands.readInt(old), entity);
        for (int idx = 0; idx < getValue(0, entity); ++idx) TableLogic.copyState(old, ((Entity[]) entity.slots[1])[idx]);
      }
      Commands.finish(old);
    }
    return true;
  }

  public static void handleCommand(int command, boolean released, Entity entity) {
    int kc;
    int i;
    Entity target;
    // Commands 11 and 12 shift the root's slot 6 by 51 to the left or right, only when released is false.
    switch (command) {
      case 12:
        if (!released) {
          target = (Entity) TableLogic.rootState.slots[6];
          if (target != null) Commands.setVolume((short) (target.limit - 51), target);
        }
        break;
      case 11:
        if (!released) {
          target = (Entity) TableLogic.rootState.slots[6];
          if (target != null) Commands.setVolume((short) (target.limit + 51), target);
        }
        break;
      case 0:
        break;
      default:
        // Other commands are key codes. resolveIndex remaps them, int 1 remembers the key held
        // down, and slots[6] is the view that receives -120, -119 and -121.
        i = resolveIndex(command, entity);
        kc = TableLogic.getIntAt(1, entity);
        target = (Entity) entity.slots[6];
        if (released) {
          // Releasing the held key clears it and sends -121. Releasing a different key while short
          // 5 is set releases the held one instead.
          if (kc == command) {
            TableLogic.setIntAt(1, 0, entity);
            dispatchAll((Entity) entity.slots[6], -121, i, (Entity) entity.slots[6]);
          } else if (TableLogic.getShortAt(5, entity) != 0) handleCommand(kc, true, entity);
        } else if (kc != 0) {
          // The held command is first replayed with released true, which clears it. The re-entry then
          // reaches the branch that stores this command, so the recursion ends.
          handleCommand(kc, true, entity);
          if (TableLogic.getShortAt(5, entity) == 0) handleCommand(command, false, entity);
        } else {
          // A new press is stored as the held key, int 0 is set to Integer.MAX_VALUE and -120 is
          // sent. -119 follows only when slots[6] is still the same view afterwards.
          TableLogic.setIntAt(1, command, entity);
          TableLogic.setIntAt(0, Integer.MAX_VALUE, entity);
          dispatchAll((Entity) entity.slots[6], -120, i, (Entity) entity.slots[6]);
          if ((Entity) entity.slots[6] == target) dispatchAll((Entity) entity.slots[6], -119, i, (Entity) entity.slots[6]);
        }
        break;
    }
  }

  public static int indexOfKey(short key, Entity entity) {
    // Returns the index of the first of the six keys in slots[0] equal to key, or -1.
    for (int idx = 0; idx < 6; ++idx) if (key == ((short[]) entity.slots[0])[idx]) return idx;
    return -1;
  }

  public static int measureText(Text buffer, int start, int length, boolean z, Entity entity) {
    // Measures length characters from start, or up to the 0 when length is negative. Trailing
    // characters with no glyph, 0xFF and line feeds do not count.
    if (length == 0) {
      return 0;
    }
    Entity font = (Entity) entity.slots[1];
    Entity metrics = (Entity) entity.slots[0];
    int len = length;
    if (length < 0) {
      len = zeroTerminatedLength(buffer.chars) - start;
    }
    int total = 0;
    if (len > 0) {
      boolean first = true;
      short pCh = buffer.chars[(start + len) - 1];
      int next = start + 1;
      // skip trailing characters that have no glyph
      while (pCh == '\u00FF' || pCh == '\n' || Commands.glyphIndex(pCh, font) == 65535) {
        if (--len <= 0) {
          break;
        }
        else {
          pCh = buffer.chars[(start + len) - 1];
        }
      }

      pCh = buffer.chars[start];
      while (len-- > 1) {
        short prevCh = pCh;
        pCh = buffer.chars[next++];
        // Every character except the last is measured as not last. The final one is measured with
        // last set, which can select another width column in glyphWidth.
        total += glyphWidth(metrics, prevCh, first, false, z, font);
        // apply pair spacing when the font has such a table
        if (((byte[]) font.slots[0])[0] > 3) {
          // Pair spacing needs a font whose first header byte is above 3, the same test
          // loadPayload uses before reading the pair table.
          short ch = TableLogic.translateChar(prevCh, false, font);
          short ch2 = TableLogic.translateChar(pCh, len == 1, font);
          int pos = findIndexOf(ch, ch2, font);
          if (pos != -1) {
            // Column 1 of the row found is added as a signed short, so -2 narrows the pair by 2.
            total = total + (short) ((int[][]) font.slots[1])[pos][1];
          }

        }

        first = false;
      }

      total += glyphWidth(metrics, pCh, first, true, z, font);
    }
    return total;
  }

  public static Entity loadPayload(Entity entity, Entity payload) {
    switch (payload.mode) {
      // Mode 41 reads a type-52 block, skips an int, then reads 17 header bytes. Only when header
      // byte 0 is above 3 do a count and that many type-111 rows follow; this is the table
      // findIndexOf searches, with count as its row count.
      case 41: {
        short[] values = (short[]) readValue((byte) 52, false, false, entity);
        payload.slots[2] = (Object) values;
        Commands.readInt(entity);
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
      case 25: {
        // An image: the PNG's bytes, then the palette that replaces the PNG's own (a type-33
        // value, or null to keep it); loadImage makes the Image from them.
        byte[] bytes = readBytes(Commands.readInt(entity), entity);
        Entity palette = (Entity) readValue((byte) 33, false, false, entity);
        loadImage(bytes, palette != null ? (byte[]) palette.slots[0] : null, payload);
        return payload;
      }
      case 34: {
        // Mode 34 holds count*3 + 4 bytes. loadImage leaves the last 4 out of the length it
        // writes.
        byte[] bytes = readBytes((readPackedShort(entity) * 3) + 4, entity);
        payload.slots[0] = (Object) bytes;
        return payload;
      }
      default: {
        // Other payloads are bytes preceded by their int length.
        byte[] bytes = readBytes(Commands.readInt(entity), entity);
        payload.slots[0] = (Object) bytes;
        return payload;
      }
    }
  }

  public static void loadEntry(int action, Entity[] entities) {
    Entity entity = entities[0];
    Entity game = TableLogic.getActiveGame();
    Entity target;
    // Entry numbers map to shared game slots: 0 to slots[16], 1 to 17, 4 to 8, 5 to 1, 6 to 18 and
    // 7 to 7. Entries 2 and 3 load nothing. Each is read from the child of entities[0] with the
    // same number.
    switch (action) {
      case 2:
      case 3:
        break;
      case 4:
        target = (Entity) ((Entity) game.slots[12]).slots[8];
        TableLogic.copyState(TableLogic.getChild(4, entity), target);
        break;
      case 1:
        target = (Entity) ((Entity) game.slots[12]).slots[17];
        TableLogic.copyState(TableLogic.getChild(1, entity), target);
        break;
      case 0:
        target = (Entity) ((Entity) game.slots[12]).slots[16];
        TableLogic.copyState(TableLogic.getChild(0, entity), target);
        break;
      case 5:
        target = (Entity) ((Entity) game.slots[12]).slots[1];
        TableLogic.copyState(TableLogic.getChild(5, entity), target);
        break;
      case 6:
        target = (Entity) ((Entity) game.slots[12]).slots[18];
        TableLogic.copyState(TableLogic.getChild(6, entity), target);
        break;
      case 7:
        target = (Entity) ((Entity) game.slots[12]).slots[7];
        TableLogic.copyState(TableLogic.getChild(7, entity), target);
    }
  }

  public static short[] makeShortTriple(int first, int second, int third) {
    short[] arr = new short[3];
    arr[0] = (short) first;
    arr[1] = (short) second;
    arr[2] = (short) third;
    return arr;
  }

  public static void setupEntry(Entity entity, Entity node, Entity link, byte kind, Entity target) {
    ActionUtil.initLinked(entity, node, link, kind, true, target);
    target.slots[10] = TableLogic.getCurrentTable();
  }

  public static void linkNode(Entity entity, Entity node) {
    // Linking to screen 21 refreshes the owner first. A mode-3 owner with slots 11 and 25 set
    // instead runs the content's slots[6] step with level forced to 1 and then restored; it falls
    // through without a refresh when those are missing. Mode 13 gets phase 1 and a refresh.
    if (TableLogic.getScreenId(entity) == 21) {
      Entity owner = ActionUtil.findTopView((Entity) node.slots[0]);
      switch (owner.mode) {
        default:
          Commands.refresh(owner);
          break;
        case 3:
          if (owner.slots[11] != null && owner.slots[25] != null) {
            Entity child = (Entity) owner.slots[25];
            if (child.slots[5] != null) {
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
          Commands.refresh(owner);
      }
    }
    Entity parent = (Entity) node.slots[0];
    // The parent keeps head (slots[1]) and tail (slots[2]). Each new entity points back at the old
    // tail, so following slots[1] from the tail, as dispatchAll does, meets the newest item first.
    // Value 0 counts the items.
    if (parent.slots[1] == null) {
      parent.slots[1] = entity;
      parent.slots[2] = entity;
    } else {
      entity.slots[1] = parent.slots[2];
      parent.slots[2] = entity;
    }
    setValue(0, getValue(0, parent) + 1, parent);
  }

  private static void runAction(byte action, boolean quiet, Entity entity) {
    switch (action) {
      case 0:
        // Action 0 sets level 1 on the player at short 5 of the entity, moves it, and plays sound
        // 7 unless quiet.
        Entity flagTarget = (Entity) TableLogic.getCurrentTable().slots[8];
        Entity player = TableLogic.getChildAt((byte) TableLogic.getShortAt(5, entity), flagTarget);
        player.level = 1;
        TableLogic.dispatchMove((byte) 0, entity);
        if (!quiet) {
          applySound(7, false, (Entity) ((Entity) TableLogic.getActiveGame().slots[12]).slots[11]);
        }
        break;
      case 1:
        TableLogic.dispatchMove((byte) 1, entity);
        break;
      case 3:
        // Action 3 hides slots[7] and sets short 4; a mode-164 panel also empties its two labels.
        // Actions 2 and 6 have no case here.
        switch (entity.mode) {
          default:
            TableLogic.setVisible(false, (Entity) entity.slots[7]);
            ActionUtil.setShortAt(4, (short) 1, entity);
            break;
          case 164:
            TableLogic.setLabelText(new Text(), (Entity) entity.slots[14]);
            TableLogic.setLabelText(new Text(), (Entity) entity.slots[9]);
            TableLogic.setVisible(false, (Entity) entity.slots[7]);
            ActionUtil.setShortAt(4, (short) 1, entity);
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
            ActionUtil.resetSeatPanel(entity);
        }
    }
  }

  public static void allocSlots(Entity entity) {
    // The array starts with every element null. Its length comes from getSize.
    Entity[] entries = new Entity[ActionUtil.getSize((Entity) entity.slots[8])];
    entity.slots[7] = entries;
  }

  public static void applyScreenSize(int x, int y, Entity entity) {
    // The paint record gets the new width and height and keeps its third value.
    int[] record = triple(x, y, ((int[]) TableLogic.paintContext.slots[1])[2]);
    int[] copy = Commands.copyOf((int[]) TableLogic.paintContext.slots[1]);
    copy[0] = x;
    copy[1] = y;
    Commands.setupPaint(record);
    TableLogic.setSize((short) x, (short) y, entity);
    TableLogic.currentScreen.content = TableLogic.paintContext;
    // Outside mode 78, and when the flag is not set, the orientation in slots[12].count is updated
    // and the change sent to its slots[2]. Staying leading or staying not leading sends -47,
    // leading to not leading sends -103, and not leading to leading sends -104.
    if (!TableLogic.isFlagSet(entity) && entity.mode != 78) {
      Entity target = (Entity) ((Entity) entity.slots[12]).slots[2];
      short wasLeading = ((Entity) entity.slots[12]).count;
      int leading = isPortrait(entity) ? 1 : 0;
      ((Entity) entity.slots[12]).count = (short) leading;
      if (wasLeading != 0 && (leading != 0)) {
        handleCommand(-47, target);
        return;
      }
      if (wasLeading != 0 && leading == 0) {
        handleCommand(-103, target);
        return;
      }
      if (wasLeading == 0 && leading != 0) {
        handleCommand(-104, target);
        return;
      }
      handleCommand(-47, target);
    }
  }
  private static void refreshEntry(int value, Entity entry) {
    if (entry.mode != 28) {
      updateEntry(value, true, entry);
      return;
    }
    updateEntry(value, true, entry);
  }

  public static void showSeatAction(byte seat, byte status, Slot action, Entity view) { Entity panel = ((Entity[])view.slots[4])[seat];
    // Panels other than mode 164 only take the key.
    if (panel.mode != 164) {
      TableLogic.handleKey(status, action, panel);
      return;
    } 
    TableLogic.setLabelText(new Text(), (Entity)panel.slots[9]);
    TableLogic.handleKey(status, action, panel);
    Text label = new Text();
    byte kind = action.kind;
    Entity table = TableLogic.getCurrentTable();
    // A nonzero short 2 always uses label 5. Otherwise the slot kind indexes the label table
    // directly, and kinds 6 and 7 get an empty label.
    if (TableLogic.getShortAt(2, panel) != 0) {
      appendText(((Text[])table.slots[11])[5].chars, label);
    } else if (kind != 6 && kind != 7) {
      appendText(((Text[])table.slots[11])[kind].chars, label);
    } 
    // Only kinds 3 and 4 show the slot's text; others leave the name in slots[9] cleared.
    if (action.kind == 4 || action.kind == 3) {
      Text amountText = new Text();
      appendText((new Text(action.amount)).chars, amountText);
      TableLogic.setLabelText(amountText, (Entity)panel.slots[9]);
    } 
    TableLogic.setLabelText(label, (Entity)panel.slots[14]);
  }
  
  public static void setFlags(boolean selected, boolean notify, Entity item) { selectItem(selected, notify, true, item); }


  public static void setSelected(boolean selected, Entity entity) {
    short s = entity.mode;
    // Mode 81 links or unlinks its first item. Modes 120 and 8 pass the call to slots[0]. Other
    // modes store level and mark the game dirty when shown.
    if (s != 81) {
      if (s != 120) {
        if (s != 8) {
          if (entity.level != (selected ? 1 : 0)) {
            if (Commands.isShown(entity)) {
              ActionUtil.markDirty(true, TableLogic.getActiveGame());
            } 
            entity.level = (short)(selected ? 1 : 0);
            if (entity.mode == 166)
              if (Commands.isShown(entity) && entity.stage != 0 && 
                Commands.isShown(entity))
                ActionUtil.markDirty(true, TableLogic.getActiveGame());   
            if (Commands.isShown(entity))
              ActionUtil.markDirty(true, TableLogic.getActiveGame()); 
          } 
          return;
        } 
        if (entity.slots[0] != null)
          setSelected(selected, (Entity)entity.slots[0]); 
        return;
      } 
      if (entity.slots[0] != null)
        setSelected(selected, (Entity)entity.slots[0]); 
      return;
    } 
    Entity item = (Entity)Commands.getItem(0, (Entity)((Entity)entity.slots[0]).slots[1]);
    if (selected) {
      TableLogic.linkParent(TableLogic.getActiveGame(), item);
    } else {
      TableLogic.linkParent(null, item);
    } 
  }
  
  /**
   * slots[3] rows are pots and its columns are seats; resetTables makes it value 2 by value 2.
   */
  public static boolean hasStake(int row, byte seat, Entity table) { return 
    (((int[][])table.slots[3])[row][seat] > 0); }
  
  public static void setupTable(Entity reader, Entity table) {
    // After the seat state it reads two mode-97 values, a mode-68 value, two flags into shorts 3
    // and 4, the item count (int 1) and the capacity (int 0). Items fill the first count places of
    // a capacity-sized array, the layout ensureSlotCapacity keeps.
    TableLogic.copySeatState(reader, table);
    table.slots[7] = readValue((byte)97, true, false, reader);
    table.slots[8] = readValue((byte)97, true, false, reader);
    table.slots[9] = readValue((byte)68, true, false, reader);
    ActionUtil.setShortAt(3, (short)(Commands.readBoolean(reader) ? 1 : 0), table);
    ActionUtil.setShortAt(4, (short)(Commands.readBoolean(reader) ? 1 : 0), table);
    TableLogic.setIntAt(1, Commands.readInt(reader), table);
    TableLogic.setIntAt(0, Commands.readInt(reader), table);
    Entity[] items = new Entity[TableLogic.getIntAt(0, table)];
    table.slots[6] = items;
    for (int b = 0; b < TableLogic.getIntAt(1, table); b++) {
      Entity entity = (Entity)readValue((byte)67, true, false, reader);
      ((Entity[])table.slots[6])[b] = entity;
    } 
    TableLogic.layoutItems(table);
  }
  public static boolean hasStakeInLastPot(byte seat, Entity table) { return 
    hasStake((getValue(3, table) - 1), seat, table); }
  
  public static int getStat(byte stat, Entity table) {
    int result, none = 0;
    // Percentage stats divide by their base: stats 1 to 4 by stat 0, 17 by 22, 5 by 20 and 19 by
    // 21, giving 0 on a zero base. Stat 2 of 30 over 120 gives 25. Other stats return the raw
    // count.
    if (ActionUtil.isPercentage(stat, true)) {
      switch (stat) {
        default:
          return none;
        case 1:
        case 2:
        case 3:
        case 4:
          if (((int[])table.slots[3])[0] != 0) {
            result = 100 * ((int[])table.slots[3])[stat] / ((int[])table.slots[3])[0];
            break;
          } 
          result = 0;
          break;
        case 17:
          if (((int[])table.slots[3])[22] != 0) {
            result = 100 * ((int[])table.slots[3])[stat] / ((int[])table.slots[3])[22];
            break;
          } 
          result = 0;
          break;
        case 5:
          if (((int[])table.slots[3])[20] != 0) {
            result = 100 * ((int[])table.slots[3])[stat] / ((int[])table.slots[3])[20];
            break;
          } 
          result = 0;
          break;
        case 19:
          if (((int[])table.slots[3])[21] != 0) {
            result = 100 * ((int[])table.slots[3])[stat] / ((int[])table.slots[3])[21];
            break;
          } 
          result = 0;
          break;
      } 
    } else {
      result = ((int[])table.slots[3])[stat];
    } 
    return result;
  }
  
  public static void buildLayers(int firstItem, int regKey, Entity panel) {
    if (panel.mode != 164) {
      TableLogic.buildSubLayers(firstItem, regKey, panel);
      return;
    }
    Entity seatTable = TableLogic.openData(1474605);
    Entity items = (Entity)seatTable.slots[1];
    Entity layer = (Entity)Commands.getItem(firstItem, items);
    panel.slots[15] = layer;
    // Mode 164 takes two consecutive items starting at firstItem, so the remaining layers start at
    // firstItem + 2.
    int i = firstItem + 1;
    int nextItem = i + 1;
    layer = (Entity)Commands.getItem(i, items);
    panel.slots[14] = layer;
    layer = TableLogic.getNthChild(11, (Entity)panel.slots[15]);
    panel.slots[13] = layer;
    // Seat sides 2 and 3 place the layer 4 to the right; the others place it 4 to the left.
    int x = -4;
    if ((byte)TableLogic.getShortAt(5, panel) == 2 || (byte)TableLogic.getShortAt(5, panel) == 3)
      x = 4;
    layer = (Entity)panel.slots[15];
    TableLogic.setPosition((short)x, getTurn((Entity)panel.slots[15]), layer);
    setSelected(false, (Entity)panel.slots[15]);
    Commands.release(seatTable);
    TableLogic.buildSubLayers(nextItem, regKey, panel);
  }
  
  public static void setClip(int x, int y, int width, int height, Entity view) { ((Graphics)view.slots[3]).setClip(x, y, width, height); }
  
  public static void setToggle(boolean on, Entity entity) {
    if (on) {
      setToggleValue((byte)1, entity);
    } else {
      setToggleValue((byte)0, entity);
    } 
  }
  
  /**
   * The byte goes to limit for modes 115, 153, 189 and 5, to phase for 38, to index for 117, and
   * to level for all others. setStepDelay runs in every case.
   */
  public static void scheduleStep(byte value, int delay, Entity event) {
    short s = event.mode;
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
                        event.level = value;
                        setStepDelay(delay, event);
                      } else {
                        event.level = value;
                        setStepDelay(delay, event);
                      } 
                    } else {
                      event.index = value;
                      setStepDelay(delay, event);
                    } 
                  } else {
                    event.level = value;
                    setStepDelay(delay, event);
                  } 
                } else {
                  event.limit = value;
                  setStepDelay(delay, event);
                } 
              } else {
                event.phase = value;
                setStepDelay(delay, event);
              } 
            } else {
              event.limit = value;
              setStepDelay(delay, event);
            } 
          } else {
            event.limit = value;
            setStepDelay(delay, event);
          } 
        } else {
          event.level = value;
          setStepDelay(delay, event);
        } 
      } else {
        event.limit = value;
        setStepDelay(delay, event);
      } 
    } else {
      event.level = value;
      setStepDelay(delay, event);
    } 
  }



  public static void resetTables(Entity table) {
    table.slots[1] = null;
    table.slots[3] = null;
    table.slots[2] = null;
    setValue(3, -1, table);
    setValue(2, -1, table);
    setValue(1, -1, table);
    // The size is 2 under rule value 1 of 0, otherwise 5. The pot-by-seat stake table, the seat
    // array and the per-seat ints all take that size.
    int i = getValue(1, (Entity)((Entity)TableLogic.getActiveGame().slots[12]).slots[8]);
    if (i == 0) {
      setValue(2, 2, table);
    } else {
      setValue(2, 5, table);
    } 
    Entity[] arrayOfEntity = new Entity[getValue(2, table)];
    table.slots[1] = arrayOfEntity;
    for (i = 0; i < getValue(2, table); i++)
      ((Entity[])table.slots[1])[i] = null; 
    int[][] arrayOfInt = new int[getValue(2, table)][getValue(2, table)];
    table.slots[3] = arrayOfInt;
    table.slots[2] = new int[getValue(2, table)];
  }
  
  public static int[] triple(int first, int second, int third) {
    int[] result = new int[3];
    result[0] = first;
    result[1] = second;
    result[2] = third;
    return result;
  }
  
  public static void loadState(byte[] source, int index, Entity state) {
    // Each seat in slots[7] gets turn 1 when its status is nonzero, and its three flags cleared,
    // before the five bytes are copied and resetState runs.
    for (int b = 0; b < ((Vector)state.slots[7]).size(); b++) {
      Entity entity = (Entity)((Vector)state.slots[7]).elementAt(b);
      entity.turn = (short)((ActionUtil.getStatus(entity) != 0) ? 1 : 0);
      ((boolean[])entity.slots[7])[0] = false;
      ((boolean[])entity.slots[7])[1] = false;
      ((boolean[])entity.slots[7])[2] = false;
    } 
    copyBytes(source, (byte[])state.slots[1], 5);
    state.index = (short)index;
    state.phase = state.index;
    state.level = 0;
    state.count = 0;
    resetState(state);
  }
  
  public static void markFinished(Entity entity) {
    entity.level = 1;
    entity.count = 1;
  }
  public static int getBonus(Entity item) {
    int bonus = 0;
    short s = item.mode;
    // Mode 23 gives -20 at level 7 and 0 otherwise. Mode 171 reads int 4 of its table only when
    // hasMoreAt holds for its value 1; any other mode reads it directly.
    if (s != 23) {
      if (s != 171) {
        bonus = getInt(4, (Entity)((Entity)item.slots[3]).slots[1]);
      } else {
        Entity entity = (Entity)((Entity)TableLogic.getActiveGame().slots[12]).slots[1];
        if (TableLogic.hasMoreAt(getValue(1, item), entity))
          bonus = getInt(4, (Entity)((Entity)item.slots[3]).slots[1]); 
      } 
      return bonus;
    } 
    if ((byte)item.level == 7)
      bonus = -20; 
    return bonus;
  }
  
  public static void refreshSeats(Entity view) {
    Entity backBuffer = TableLogic.getPanelList((Entity)view.slots[0]);
    Entity seats = (Entity)((Entity)view.slots[2]).slots[8];
    int seatCount = TableLogic.getLastIndex(seats);
    boolean showAll = Commands.showsAll((Entity)view.slots[2]);
    // A seat is shown when all are shown or when it has a stake in the last pot. Active players at
    // status 3 with level 0 are activated; the rest are set to state 0.
    for (int b = 0; b < seatCount; b++) {
      if (showAll || hasStakeInLastPot((byte)b, seats)) {
        Entity player = TableLogic.getChildAt((byte)b, seats);
        if (ActionUtil.isActive(player))
          if (ActionUtil.getStatus(player) == 3 && player.level == 0) {
            ActionUtil.activateSeat((byte)b, backBuffer);
          } else {
            changeState((byte)0, false, ((Entity[])backBuffer.slots[4])[(byte)b]);
          }  
      } 
    } 
    view.count = 1;
  }
  
  public static Text fromChar(short ch) {
    short[] chars = new short[2];
    chars[0] = ch;
    chars[1] = 0;
    return new Text(chars);
  }
  
  public static void initReader(int first, int second, Entity reader) {
    // Resets the reader: value 2 gets second and value 1 first, the counters go to 0, index to -1,
    // values 3 and 4 to 2, and the texts and mode-180 holders are new.
    setValue(2, second, reader);
    setValue(7, 0, reader);
    reader.index = -1;
    setValue(5, 0, reader);
    setValue(0, 0, reader);
    Entity entity = (Entity)((Entity)TableLogic.getActiveGame().slots[12]).slots[13];
    reader.slots[8] = entity;
    setValue(1, first, reader);
    setValue(6, 0, reader);
    setValue(4, 2, reader);
    setValue(3, 2, reader);
    short[] arrayOfShort = Commands.toShorts(Commands.createRange((short)0, (short)0));
    reader.slots[13] = arrayOfShort;
    reader.slots[4] = new Text();
    reader.slots[3] = new Text();
    reader.slots[10] = new Entity(180);
    reader.slots[9] = new Entity(180);
  }
  
  // Reads the text from the current position up to the next separator; a separator right at
  // the start is skipped once when the entity's count is zero.
  public static Text nextToken(Entity reader) {
    boolean skip = true;
    short[] chars = ((Text)reader.slots[2]).chars;
    int sepLength = zeroTerminatedLength(((Text)reader.slots[1]).chars);
    int length = zeroTerminatedLength(((Text)reader.slots[2]).chars);
    int pos = getValue(0, reader) - 1;
    // Tracing "a,b" with separator "," from cursor 0: pos stops at 1, the token is "a" and the
    // cursor is 1. The next call skips the comma to cursor 2, reaches the 0 at 3 without a match
    // and returns "b". With a nonzero count, consecutive separators give empty tokens.
    while (pos < length) {
      pos++;
      if (!matchesText(chars, pos, sepLength, reader))
        continue;
      if (getValue(0, reader) != pos || !skip)
        break;
      if (reader.count == 0) {
        skip = true;
      } else {
        skip = false;
      } 
      setValue(0, getValue(0, reader) + sepLength, reader);
      // Together with the loop's pos++, this puts pos on the new cursor after skipping a separator of
      // length sepLength.
      pos += sepLength - 1;
    } 

    Text token = new Text((Text)reader.slots[2], getValue(0, reader), pos - getValue(0, reader));
    // The cursor is left on the separator, which the next call skips.
    setValue(0, pos, reader);
    return token;
  }
  
  public static void loadItems(Entity entity) {
    Entity items = (Entity)((Entity)entity.slots[2]).slots[1];
    entity.slots[7] = Commands.getItem(0, (Entity)((Entity)entity.slots[3]).slots[1]);
    entity.slots[4] = new Entity((Entity)Commands.getItem(18, items), 4);
    Entity nameField = (Entity)entity.slots[4];
    TableLogic.setLabelText(Commands.getText((Entity)entity.slots[7]), nameField);
    entity.slots[8] = Commands.getItem(3, items);
  }
  
  public static byte categoryOf(byte value) {
    // Values 0 to 4 give 0, 5 and 6 give 1, 7 to 12 give 2, and everything else, negatives
    // included, gives 3.
    if (value >= 0 && value <= 4)
      return 0; 
    if (value >= 5 && value <= 6)
      return 1; 
    if (value >= 7 && value <= 12) {
      return 2;
    }
    return 3;
  }
  public static void switchBackground(Entity view) {
    setSelected(true, (Entity)((Entity)TableLogic.getActiveGame().slots[12]).slots[9]);
    // What slot 11 runs (none after the set-up) is cancelled, as release case 13 cancels it.
    Commands.detach((Entity)view.slots[11]);
    attachChild(null, (Entity)view.slots[20]);
    if (view.slots[19] != null) {
      Commands.release((Entity)view.slots[19]);
      setSelected(false, (Entity)view.slots[22]);
    } 
    // Selections 0 to 4 each open their own table object, and any other index uses key 93. The
    // object goes into slots[19], which release case 13 frees.
    int key = 93;
    switch (TableLogic.getIntAt(2, (Entity)view.slots[16])) {
      case 0:
        key = 557073;
        break;
      case 1:
        key = 589842;
        break;
      case 2:
        key = 622611;
        break;
      case 3:
        key = 655380;
        break;
      case 4:
        key = 688149;
        break;
      default:
        break;
    } 
 
    Entity entity = TableLogic.openData(key);
    view.slots[19] = entity;
    showBackgroundPreview(view);
  }


  
  public static void applySeatState(byte seat, boolean active, int avatarMode, Entity header) { TableLogic.showPanel(seat, active, avatarMode, false, header); }
  
  public static void changeState(byte action, boolean quiet, Entity panel) {
    if (panel.mode != 164) {
      runAction(action, quiet, panel);
      return;
    } 
    // Action 2 on a mode-164 panel sets state 1 and shows item 31 as its status label; action 6
    // clears both labels. runAction runs afterwards in either case.
    if (action == 2) {
      TableLogic.setState((byte)1, panel);
      TableLogic.setLabelText(new Text(), (Entity)panel.slots[9]);
      Entity seatTable = TableLogic.openData(1474605);
      TableLogic.setLabelText((Text)Commands.getItem(31, (Entity)seatTable.slots[1]), (Entity)panel.slots[14]);
      Commands.release(seatTable);
    } else if (action == 6) {
      TableLogic.setLabelText(new Text(), (Entity)panel.slots[14]);
      TableLogic.setLabelText(new Text(), (Entity)panel.slots[9]);
    } 
    runAction(action, quiet, panel);
  }
  
  /**
   * Mode-27 seats keep their action in slots[13] and others in slots[4]. The copy is capped, and
   * count is set to 1 to mark that the action was made.
   */
  public static void setSlot(Slot action, Entity player) { if (player.mode != 27) {
    ((Slot)player.slots[4]).amount = action.amount;
    ((Slot)player.slots[4]).kind = action.kind;
    Commands.capBet((Slot)player.slots[4], player);
    player.count = 1;
    return;
  } 
    ((Slot)player.slots[13]).amount = action.amount;
    ((Slot)player.slots[13]).kind = action.kind;
    Commands.capBet((Slot)player.slots[13], player);
    player.count = 1; }
  
  public static Entity getContent(Entity entity) { return (Entity)entity.slots[1]; }
  
  public static void setGraphics(Graphics g, Entity entity) { entity.slots[3] = g; }
  
  public static void placeEntity(byte seat, int phase, Entity card, boolean flag, Entity deck) { int slot = TableLogic.filterSeat(seat, deck);
    Entity seated;
    // Any seated already in the slot is disposed before the slot is reused (clearState has the
    // seats' case).
    if (((Entity[])deck.slots[1])[slot] != null) {
      clearState(((Entity[])deck.slots[1])[slot]);
      ((Entity[])deck.slots[1])[slot] = null;
    } 
    ((Entity[])deck.slots[1])[slot] = new Entity(card, flag);
    // phase is the chip count given to the new seat; it is reused afterwards for the seat's index.
    TableLogic.setChips(phase, ((Entity[])deck.slots[1])[slot]);
    if (Commands.hasSeat(((Entity[])deck.slots[1])[slot])) {
      seated = ((Entity[])deck.slots[1])[slot];
      boolean replace = true;
      phase = TableLogic.findIndexOf(seated);
      // The first seated seated always sets value 1. After that, a later one replaces it only when
      // randomBetween returns 1.
      if (getValue(1, deck) != -1) {
        if (Commands.randomBetween((short)0, (short)1) == 1) {
          replace = true;
        } else {
          replace = false;
        } 
      } else {
        replace = true;
      } 
      if (replace)
        setValue(1, phase, deck); 
    }  }
  
  public static void finish(Entity entity) { markFinished(entity);
    entity.owner = -1; }
  
  public static void selectFrame(int frame, Entity sprite) { Entity frames = (Entity)sprite.slots[5];
    // Frame data has 8 shorts per frame, so 24 shorts hold 3 frames and frame 5 becomes frame 2.
    // Size comes from cells 6 and 7 unless shorts 0 or 1 fix the width or height.
    if (frames != null) {
      frame %= ((short[])frames.slots[1]).length >> 3;
      ((int[])sprite.slots[4])[0] = frame;
      short width = TableLogic.cellValue(frame, 6, (short[])frames.slots[1]);
      short height = TableLogic.cellValue(frame, 7, (short[])frames.slots[1]);
      if (TableLogic.getShortAt(0, sprite) != 0)
        width = TableLogic.widthOf(sprite); 
      if (TableLogic.getShortAt(1, sprite) != 0)
        height = ActionUtil.getHeight(sprite); 
      TableLogic.setSize(width, height, sprite);
    }  }
  
  public static boolean handleKey(byte key, short[] keys, Entity entity) {
    boolean handled = ActionUtil.processKey(key, keys, entity);
    // Default key handling is skipped for mode 13. The list-like modes named below pass false as
    // its first argument.
    if (!handled && entity.mode != 13) {
      boolean pass;
      if (entity.mode != 99 && entity.mode != 13 && entity.mode != 31 && entity.mode != 74 && entity.mode != 80 && entity.mode != 105 && entity.mode != 111 && entity.mode != 128 && entity.mode != 175 && entity.mode != 182) {
        pass = true;
      } else {
        pass = false;
      }  
      handled = ActionUtil.processDefaultKey(pass, Commands.getRegion(entity), TableLogic.findTarget(entity), entity.level != 0, entity.limit != 0, getValue(3, entity), getValue(4, entity));
    }
    return handled;
  }
  
  public static void copyBytes(byte[] source, byte[] dest, int length) {
    // Both arrays must hold at least length bytes.
    for (int b = 0; b < length; b++)
      dest[b] = source[b]; 
  }
  
  // Follows the parent links in TableLogic.parentModes from the first index until the second is reached.
  public static boolean isAncestor(short index, short target) {
    // With parents[5] = 3 and parents[3] = -1, isAncestor(5, 3) is true and isAncestor(5, 4)
    // false.
    short[] parents = TableLogic.parentModes;
    for (; index != target; index = parents[index]) {
      if (index == -1)
        return false; 
    } 
    return true;
  }
  
  public static boolean supportsType(byte type, Entity player) {
    if (type == 1) {
      ((String)player.slots[1]).equals("audio/x-wav");
      ((String)player.slots[1]).equals("audio/midi");
      if (((String)player.slots[1]).equals("audio/amr")) {
      
      }
    } else if (type == 0) {
      ((String)player.slots[1]).equals("audio/x-wav");
      ((String)player.slots[1]).equals("audio/midi");
      ((String)player.slots[1]).equals("audio/amr");
    } 
    return false;
  }
  
  public static void updateOtherSeats(boolean active, byte seat, int avatarMode, Entity header) { boolean idle;
    Entity seats = (Entity)getContent((Entity)((Entity)TableLogic.getActiveGame().slots[12]).slots[5]).slots[19];
    int count = TableLogic.getLastIndex(header);
    // Every seat but the one given, whose status is not 0, gets its panel shown. A negative
    // avatarMode uses the player's value 2.
    for (int j = 0; j < count; j++) {
      if (j == seat)
        continue; 
      byte b = (byte)j;
      Entity player = TableLogic.getChildAt(b, seats);
      if (ActionUtil.getStatus(player) == 0) {
        idle = true;
      } else {
        idle = false;
      } 
      if (!idle)
        TableLogic.showPanel(b, active, (avatarMode >= 0) ? avatarMode : getValue(2, player), false, header); 
    }  }
  
  /**
   * A parent 100 high and a child 40 high place the child at 30.
   */
  public static void centerVertically(Entity child, Entity parent) { short y = (short)((ActionUtil.getHeight(parent) - ActionUtil.getHeight(child)) / 2);
    TableLogic.setPosition(ActionUtil.getX(child), y, child); }
  
  /**
   * Ignored while the screen's count is set or it is busy. Modes 13 and 52 do no pointer matching.
   */
  public static void pickMatch(Entity list, short[] keys, Entity screen) { if (screen.count != 0 || ActionUtil.isBusy(screen))
      return; 
    if (screen.mode == 13 || screen.mode == 52) {
      return;
    }
    boolean found = false;
    for (int b = 0; b < TableLogic.getIntAt(1, list) && !found; b++) {
      Entity entry = Commands.getEntry(b, list);
      // The first entry that contains the point, inside the list's first child, is marked and gets
      // -127 with 1, then -125 with 0 unless its owner is 2 or -4.
      if (Commands.containsPoint(TableLogic.getNthChild(0, list), keys) && Commands.containsPoint(entry, keys)) {
        Commands.markEntry(b, true, list);
        dispatchAll(entry, -127, 1, screen);
        if ((byte)entry.owner != 2 && (byte)entry.owner != -4)
          dispatchAll(entry, -125, 0, screen); 
        found = true;
      } 
    } 
  }
  
  public static int getInt(int index, Entity list) { return ((Integer)Commands.getItem(index, list)).intValue(); }
  
  public static void setCount(int index, Entity list) { TableLogic.setIntAt(1, index, list); }
  
  public static void openResource(int part, Entity stream) { int fullChunks;
    // Value 3 is the part size and value 1 the total: 2500 in parts of 1000 gives 1000, 1000 and
    // 500 for parts 0, 1 and 2. The name joins the prefix and the part number. A missing resource
    // leaves slots[3] null.
    int size = getValue(3, stream);
    if (size > 0) {
      fullChunks = getValue(1, stream) / size;
      size = (part < fullChunks) ? size : (getValue(1, stream) - fullChunks * size);
      setValue(4, size, stream);
    } 
    setValue(2, 0, stream);
    Text prefix = (Text)stream.slots[2];
    Text path = ActionUtil.concat(new Text(part).chars, prefix);
    String name = TableLogic.readChars(path, 0, zeroTerminatedLength(path.chars));
    InputStream inputStream = BotStrategy.class.getResourceAsStream(name);
    if (inputStream == null) {
      stream.slots[3] = null;
      return;
    } 
    stream.slots[3] = inputStream; }
  
  /**
   * Short 7 is the code run when the item is activated, in dispatch cases 111 and 175 and for
   * message widgets.
   */
  public static void setKind(short kind, Entity entity) { ActionUtil.setShortAt(7, kind, entity); }
  
  public static void applyMode(Entity view) {
    Entity target = (Entity)view.slots[18];
    // The count is value 8, or 4 when the target's value 3 is 3. Value 7 is set only when value 3
    // is 2.
    int flag, count = getValue(8, view);
    if (getValue(3, target) == 3) {
      count = 4;
    }
    Commands.applyCount(count, target);
    setValue(2, count, target);
    if (getValue(3, target) == 2) {
      flag = 1;
    } else {
      flag = 0;
    } 
    setValue(7, flag, target);
    setValue(0, 0, target);
  }
  
  public static Entity resolve(Entity view) {
    Entity result = view;
    short s = view.mode;
    if (s != 148) {
      if (s != 95)
        return result; 
      // For mode 95, an index of -1 returns this result; otherwise the chosen child is resolved
      // recursively.
      if (TableLogic.getIntAt(2, view) != -1) {
        int i = TableLogic.getIntAt(2, view);
        result = resolve(((Entity[])view.slots[6])[i]);
      } 
      return result;
    } 
    if (TableLogic.getShortAt(2, view) != 0)
      if (view.slots[6] != null)
        result = (Entity)view.slots[6];  
    return result;
  }
  
  /**
   * Grows the storage first, then returns the index written.
   */
  public static int appendByte(byte value, ByteBuffer buffer) { int index = buffer.size;
    int size = index + 1;
    TableLogic.ensureCapacity(size, buffer);
    buffer.bytes[index] = value;
    buffer.size = size;
    return index; }
  
  public static void applyStyle(Entity view, int index, boolean first, boolean second) { Entity seatTable = TableLogic.openData(3014748);
    Entity items = (Entity)seatTable.slots[1];
    Entity child = TableLogic.getNthChild(index, view);
    int item = 4;
    if (second)
      item = 1; 
    // Enabled items take item 3 when first is set and otherwise item 1 or 4 depending on second;
    // disabled items take item 2.
    TableLogic.setSource((TableLogic.getShortAt(2, view) != 0) ? (first ? (Entity)Commands.getItem(3, items) : (Entity)Commands.getItem(item, items)) : (Entity)Commands.getItem(2, items), child);
    Commands.release(seatTable); }
  	public static void refreshPanels(boolean editable, Entity view) {
  		Entity p1 = (Entity) Commands.findChild(11, (Entity) view.slots[6]);
  		Entity p2 = (Entity) Commands.findChild(12, (Entity) view.slots[6]);
  		Entity mg = (Entity) view.slots[17];
  		int steps = getValue(8, view);
  		// A marked step enables only panel 12, and only when editable on the player's turn.
  		// Otherwise panel 11 follows editable.
  		if (((boolean[]) mg.slots[1])[steps]) {
  			setEnabled(false, p1);
  			setEnabled(editable && TableLogic.checkPlayerTurn(view), p2);
  		} else {
  			setEnabled(editable, p1);
  			setEnabled(false, p2);
  		}
  	}

  	public static boolean writeSaves(Entity[] entries) {
  		// Writes through syncRecords in mode 1, which writes only when some entry changed.
  		return syncRecords(1, entries[0]);
  	}

  	public static void appendListItem(int dir, Entity view) {
  		Entity child = (Entity) Commands.findChild(dir, (Entity) view.slots[10]);
  		// The child is added to slots[12] and recorded at the end of list slots[11], whose
  		// capacity grows as needed. Value 2 counts the items.
  		ActionUtil.addChild((Entity) view.slots[12], child);
  		setValue(2, getValue(2, view) + 1, view);
  		Entity ga = (Entity) view.slots[11];
  		ensureSlotCapacity(getValue(2, view), ga);
  		Entity gb = (Entity) view.slots[11];
  		((Entity[]) gb.slots[6])[getValue(2, view) - 1] = child;
  	}

  	public static void selectSlot(int index, boolean focus, boolean notify, boolean arg, Entity list) {
  		// int 2 becomes index and int 3 records it. The previous item is unflagged only when it
  		// was a valid, different index.
  		int prevIdx = TableLogic.getIntAt(2, list);
  		TableLogic.setIntAt(2, index, list);
  		if (prevIdx >= 0 && prevIdx != index && prevIdx < TableLogic.getIntAt(1, list)) {
  			setFlags(false, false, ((Entity[]) list.slots[6])[prevIdx]);
  		}
  		Entity item = ((Entity[]) list.slots[6])[index];
  		Commands.bindTo(item, false, (Entity) list.slots[9]);
  		selectItem(true, notify, arg, item);
  		TableLogic.layoutItems(list);
  		if (focus) {
  			ActionUtil.focus(item);
  		}
  		TableLogic.setIntAt(3, TableLogic.getIntAt(2, list), list);
  	}

  	public static short getStage(Entity entity) {
  		return entity.stage;
  	}

  	public static short getTurn(Entity entity) {
  		return entity.turn;
  	}

  	public static void dispatchByType(byte cmd, Entity step) {
  		switch (step.mode) {
  			case 20:
  			case 38:
  			case 92:
  			case 153:
  			case 189:
  			case 15:
  			case 117:
  			case 115:
  				scheduleStep(cmd, -1, step);
  				break;
  			case 5:
  			case 97:
  				scheduleStep(cmd, -1, step);
  				break;
  			default:
  				scheduleStep(cmd, -1, step);
  				break;
  		}
  		// The current step of the hand in play (the play state's slot 6) hands on with its code.
  		if ((Entity) ((Entity) step.slots[1]).slots[6] == step) {
  			TableLogic.handOn(cmd, step);
  		}
  	}

  	public static void setLooping(boolean loop, Entity sound) {
  		// This is the same audio lock that closePlayer and isPlaying take.
  		synchronized (ActionUtil.getAudio()) {
  			// The flag in count is set even when no player exists. A loop count of -1 makes a MIDP
  			// Player loop without end. Exceptions from the player are ignored.
  			sound.count = (short) (loop ? 1 : 0);
  			if (sound.slots[1] != null && (Player) ((Entity) sound.slots[1]).slots[2] != null) {
  				try {
  					((Player) ((Entity) sound.slots[1]).slots[2]).setLoopCount(loop ? -1 : 1);
  				} catch (Exception _ex) {
  				}
  			}
  		}
  	}

  	public static short readPackedShort(Entity reader) {
  		return readPackedInt(reader);
  	}

  	public static int strengthOfRank(byte denom) {
  		// Rank 8 gives 8 << 16 / 4352 = 120, so the strength is 136.
  		return 256 - (int) (((long) (denom << 8) << 8) / 4352);
  	}

  	public static short getLevel(Entity entity) {
  		return entity.level;
  	}

  	public static void addScore(int score, Entity stats) {
  		// Value 8 keeps the previous total and value 5 the latest score. The total is capped at
  		// 99999999.
  		setValue(8, getValue(0, stats), stats);
  		setValue(5, score, stats);
  		setValue(0, getValue(0, stats) + score, stats);
  		if (getValue(0, stats) > 99999999) {
  			setValue(0, 99999999, stats);
  		}
  		if (getValue(0, stats) > getValue(6, stats)) {
  			// A new best in value 6 sets count only when it first crosses 750: a best of 700 and a
  			// total of 800 give count 1.
  			stats.count = (short) (getValue(0, stats) >= 750 && getValue(6, stats) < 750 ? 1 : 0);
  			setValue(6, getValue(0, stats), stats);
  		}
  	}

  	public static void fillWithFF(byte[] bytes, int count) {
  		// count must not exceed bytes.length; each byte becomes 0xFF.
  		for (int i = 0; i < count; i++) {
  			bytes[i] = -1;
  		}
  	}

  	public static void copyState(Entity reader, Entity target) {
  		Commands.copyBase(reader, target);
  		Entity value = (Entity) readValue((byte) 21, true, false, reader);
  		target.slots[3] = value;
  		byte flg = ActionUtil.readByte(reader);
  		// Bits 0 to 3 of the flag byte go to shorts 0 and 1, stage and owner: 0x05 sets short 0
  		// and stage.
  		ActionUtil.setShortAt(0, (short) ((flg & 1) == 0 ? 0 : 1), target);
  		ActionUtil.setShortAt(1, (short) ((flg & 2) == 0 ? 0 : 1), target);
  		target.stage = (short) ((flg & 4) == 0 ? 0 : 1);
  		target.owner = (short) ((flg & 8) == 0 ? 0 : 1);
  	}

  	public static void setValue(int index, int value, Entity entity) {
  		((int[]) entity.slots[0])[index] = value;
  	}

  	public static void shiftPosition(short x, short y, Entity view) {
  		// Modes 129 and 46 keep their offset in phase and stage, which drawSprite adds. Other
  		// modes move shorts 0 and 1 and mark the game dirty when shown.
  		if (view.mode != 129 && view.mode != 46) {
  			ActionUtil.setShortAt(0, (short) (TableLogic.getShortAt(0, view) + x), view);
  			ActionUtil.setShortAt(1, (short) (TableLogic.getShortAt(1, view) + y), view);
  			if (Commands.isShown(view)) {
  				ActionUtil.markDirty(true, TableLogic.getActiveGame());
  			}
  		} else {
  			view.phase += x;
  			view.stage += y;
  		}
  	}

  	public static void setMode(byte newMode, Entity entity) {
  		switch (entity.mode) {
  			case 3:
  				entity.phase = newMode;
  				break;

  			case 11:
  			case 27:
  				// Modes 11 and 27 clear value 2 of slots[8] when set to -1.
  				if (newMode == -1) {
  					setValue(2, -1, (Entity) entity.slots[8]);
  				}
  				entity.limit = newMode;
  				break;

  			case 145:
  				entity.limit = newMode;
  				break;

  			default:
  				entity.limit = newMode;
  				break;
  		}
  	}

  	public static boolean isStateTwo(Entity entity) {
  		if (getValue(1, entity) == 2) {
  			return true;
  		} else {
  			return false;
  		}
  	}

  	public static void applySound(int level, boolean flag, Entity sound) {
  		if (getContent((Entity) ((Entity) TableLogic.getActiveGame().slots[12]).slots[5]).level == 0) {
  			TableLogic.playMusic(level, flag, sound);
  		}
  	}

  	public static int zeroTerminatedLength(short chars[]) {
  		// Counts up to the first 0, which the array must contain.
  		int i = 0;
  		while (chars[i] != 0) {
  			i++;
  		}
  		return i;
  	}

  	// Reads up to three bytes; the low bit of each byte tells whether another byte follows.
  	public static short readPackedInt(Entity reader) {
  		byte first = ActionUtil.readByte(reader);
  		// Bytes 3 then 4: the first gives 1 and asks for more, the second gives (4 << 6) masked =
  		// 256, so the result is 257. A single byte of 10 gives 5.
  		int res = first >> 1;
  		if ((first & 1) != 0) {
  			byte second = ActionUtil.readByte(reader);
  			res = (~0x7f & second << 6) | (res & 0x7f);
  			if ((second & 1) != 0) {
  				byte third = ActionUtil.readByte(reader);
  				res = (~0x3fff & third << 13) | (res & 0x3fff);
  			}
  		}
  		return (short) res;
  	}

  	public static void setFlag(boolean on, Entity entity) {
  		// Mode 150 stops when switched off, and mode 180 applies the change to its slots[0]. Other
  		// modes delegate to slots[0] until one of those modes is reached.
  		switch (entity.mode) {
  			case 150:
  				if (entity.count != (on ? 1 : 0)) {
  					entity.count = (short) (on ? 1 : 0);
  					if (!on) {
  						Commands.stop(entity);
  					}
  				}
  				break;

  			case 180:
  				TableLogic.setActive(on, (Entity) entity.slots[0]);
  				setEnabled(on, (Entity) entity.slots[0]);
  				break;

  			default:
  				setFlag(on, (Entity) entity.slots[0]);
  				break;
  		}
  	}

  	public static int getValue(int index, Entity entity) {
  		return ((int[]) entity.slots[0])[index];
  	}

  	public static Entity findObjectAt(short x, short y, Entity view) {
  		if (Commands.isShown(view) && Commands.contains(x, y, view)) {
  			// Converts to local coordinates plus scroll and tries the children from slots[3] along
  			// nextSibling, falling back to the view itself.
  			short lx = (short) ((x - ActionUtil.getX(view)) + TableLogic.getScroll(0, view));
  			short ly = (short) ((y - getTurn(view)) + TableLogic.getScroll(1, view));
  			Entity child = (Entity) view.slots[3];
  			do {
  				if (child == null) {
  					break;
  				}
  				Entity hit = ActionUtil.findAt(lx, ly, child);
  				if (hit != null) {
  					return hit;
  				}
  				child = Commands.nextSibling(child, view);
  			} while (true);
  			return Commands.findAt(x, y, view);
  		} else {
  			return null;
  		}
  	}

  	public static void applyFlags(byte flags, Entity view) {
  		// Bits 4 and 5 give the group (short 2) and the low nibble the frame of slots[9]. slots[8]
  		// shows the group's frame.
  		ActionUtil.setShortAt(2, (short) ((0x30 & flags) >> 4), view);
  		ActionUtil.applyGroup((byte) ((0x30 & flags) >> 4), view);
  		selectFrame(flags & 0xf, (Entity) view.slots[9]);
  		Entity sprite = (Entity) view.slots[8];
  		selectFrame((int) (byte) TableLogic.getShortAt(2, view), sprite);
  	}

  	private static void selectItem(boolean selected, boolean notify, boolean arg, Entity item) {
  		if (TableLogic.getShortAt(2, item) != 0) {
  			// Event -127 is sent only when the flag changes; -124 is sent on every call with selected
  			// and notify.
  			if ((selected ? 1 : 0) != TableLogic.getShortAt(4, item)) {
  				ActionUtil.setShortAt(4, (short) (selected ? 1 : 0), item);
  				dispatchAll(item, -127, selected ? 1 : 0, item);
  			}
  			if (selected && notify) {
  				dispatchAll(item, -124, arg ? 1 : 0, item);
  			}
  		}
  	}

  	public static boolean isPortrait(Entity entity) {
  		int[] scores = (int[]) TableLogic.paintContext.slots[1];
  		// A tie counts entity leading.
  		return scores[0] <= scores[1];
  	}

  	private static int glyphWidth(Entity metrics, short ch, boolean first, boolean last, boolean nook, Entity font) {
  		short info[] = (short[]) metrics.slots[1];
  		int idx = Commands.glyphIndex(TableLogic.translateChar(ch, last, font), font);
  		if (idx == 65535) {
  			return 0;
  		}
  		// Column 2 applies only when both last and nook hold, otherwise column 6; column 4 is
  		// added unless first.
  		int cost = (last && nook ? TableLogic.cellValue(idx, 2, info) : TableLogic.cellValue(idx, 6, info))
  				+ (first ? 0 : TableLogic.cellValue(idx, 4, info));
  		return cost;
  	}

  	public static void markDone(Entity entity) {
  		// Mode 186 forwards to slots[3]. Others take limit 1 and set count -1 on
  		// slots[2].slots[8].
  		if (entity.mode != 186) {
  			entity.limit = 1;
  			((Entity) ((Entity) entity.slots[2]).slots[8]).count = -1;
  		} else {
  			markDone((Entity) entity.slots[3]);
  		}
  	}

  	public static short getLocale() {
  		// Cached in TableLogic.localeId once nonzero. The Force-Locale property decides first: id
  		// 2 is final, and id 1 falls back to the microedition.locale system property.
  		if (TableLogic.localeId != 0) {
  			return TableLogic.localeId;
  		}
  		Text buf = new Text(ActionUtil.getProperty(fromString("Force-Locale")));
  		TableLogic.localeId = TableLogic.getLocaleId(new Text(buf));
  		if (TableLogic.localeId == 2) {
  			return TableLogic.localeId;
  		}
  		if (TableLogic.localeId == 1) {
  			String loc = "NULL";
  			try {
  				loc = System.getProperty("microedition.locale");
  			} catch (Exception _ex) {
  			}
  			if (loc == null) {
  				loc = "NULL";
  			}
  			Text locBuf = fromString(loc);
  			TableLogic.localeId = TableLogic.getLocaleId(locBuf);
  		}
  		TableLogic.localeId = matchKnownValue(TableLogic.localeId);
  		// An id still at 1 after matching tries the property text that follows an auto- prefix. An
  		// id still at 1 after that ends as 2.
  		if (TableLogic.localeId == 1) {
  			Text prefix = slice(0, 5, buf);
  			if (sameText(fromString("auto-"), prefix)) {
  				buf = slice(5, -1, buf);
  				TableLogic.localeId = matchKnownValue(TableLogic.getLocaleId(buf));
  			}
  		}
  		if (TableLogic.localeId == 1) {
  			TableLogic.localeId = 2;
  		}
  		return TableLogic.localeId;
  	}

  	public static void setFlagAndCheck(boolean on, Entity image) {
  		// When switched on, with a state that is not ready and card type 4 or 5, limit becomes 1.
  		image.level = (short) (on ? 1 : 0);
  		if (on) {
  			if (!ActionUtil.isReady(ActionUtil.getState((Entity) image.slots[19]))) {
  				byte cardType = ActionUtil.getCardType((Entity) image.slots[6]);
  				if (cardType == 4 || cardType == 5) {
  					image.limit = 1;
  				}
  			}
  		}
  	}

  	public static void saveGame(Entity state) {
  		// Outside mode 78, command -78 saves the hand and entries, and the records are then
  		// written.
  		if (state.mode != 78) {
  			handleCommand(-78, (Entity) ((Entity) state.slots[12]).slots[2]);
  			writeSaves((Entity[]) ((Entity) TableLogic.getActiveGame().slots[12]).slots[3]);
  		}

  	}

  	public static void attachChild(Entity entry, Entity parent) {
  		// Mode 4 keeps the entry in slots[6] and marks the game dirty. Others keep it in slots[5]
  		// and reselect the current frame, which sizes the entity from the new frames.
  		if (parent.mode != 4) {
  			parent.slots[5] = entry;
  			selectFrame(((int[]) parent.slots[4])[0], parent);
  			return;
  		} else {
  			parent.slots[6] = entry;
  			if (Commands.isShown(parent)) {
  				ActionUtil.markDirty(true, TableLogic.getActiveGame());
  			}
  			return;
  		}
  	}

  	public static void collectContenders(Vector out, int tile, Entity board) {
  		out.removeAllElements();
  		// Collects, among the first value 2 seats, those with a stake in pot tile and a status
  		// other than 2.
  		for (int i = 0; i < getValue(2, board); i++) {
  			byte b = (byte) i;
  			if (hasStake(tile, b, board) && ActionUtil.getStatus(((Entity[]) board.slots[1])[b]) != 2) {
  				out.addElement(((Entity[]) board.slots[1])[b]);
  			}
  		}
  	}

  	// The winners of pot tile: of the seats still in with a stake in it, those with its best hand
  	// value (value 3). A side pot may be out of reach of the best hand at the table.
  	public static void collectWinners(Vector out, int tile, Entity board) {
  		collectContenders(out, tile, board);
  		// out must hold at least one contender, since element 0 seeds best. A compare result above
  		// 0 means a better hand.
  		int best = getValue(3, (Entity) out.elementAt(0));
  		for (int i = 1; i < out.size(); i++) {
  			if (TableLogic.compare(getValue(3, (Entity) out.elementAt(i)), best) > 0) {
  				best = getValue(3, (Entity) out.elementAt(i));
  			}
  		}
  		for (int i = out.size() - 1; i >= 0; i--) {
  			if (TableLogic.compare(getValue(3, (Entity) out.elementAt(i)), best) < 0) {
  				out.removeElementAt(i);
  			}
  		}
  	}

  	public static void detachNode(Entity node, Entity parent) {
  		Entity prev = (Entity) node.slots[0];
  		Entity next = Commands.nextSibling(node, parent);
  		// slots[0] is the previous link, parent.slots[3] the head and slots[4] the tail, so an end
  		// is patched when node was first or last.
  		if (prev == null) {
  			parent.slots[3] = next;
  		}
  		if (next != null) {
  			next.slots[0] = prev;
  		} else {
  			parent.slots[4] = prev;
  		}
  		node.slots[0] = null;
  		if (Commands.isShown(node)) {
  			ActionUtil.markDirty(true, TableLogic.getActiveGame());
  		}
  	}

  	public static void refreshAllEntries(Entity view) {
  		int count = TableLogic.getLastIndex(view);
  		for (int i = 0; i < count; i++) {
  			if (TableLogic.isFlagSet(((Entity[]) view.slots[4])[(byte) i])) {
  				TableLogic.showPanel((byte) i, false, -1, false, view);
  			}
  		}

  	}

  	public static boolean isPlaying(Entity sound) {
  		Entity audio = (Entity) sound.slots[1];
  		if (audio == null || (Player) audio.slots[2] == null) {
  			return false;
  		}
  		boolean ret = false;
  		synchronized (ActionUtil.getAudio()) {
  			if (audio != null) {
  				// 400 is Player.STARTED in MIDP.
  				ret = TableLogic.getPlayerState(audio) == 400;
  			}
  		}
  		return ret;
  	}

  	public static void resetGame(Entity state) {
  		Entity audio = (Entity) ((Entity) TableLogic.getActiveGame().slots[12]).slots[11];
  		releaseResources(audio);
  		ActionUtil.clear(audio);
  		TableLogic.linkChild((Entity) null, audio);
  		TableLogic.freeAll((Entity[]) state.slots[2], 4, state);
  	}

  	public static int computeSize(Entity state) {
  		switch (state.mode) {
  			default:
  				return Commands.getBaseSize(state) + 4;

  			// Mode 185 reports value 1; mode 67 is 8 bytes of header plus its children.
  			case 185:
  				return getValue(1, state);

  			case 67:
  				int size = 8;
  				for (int i = 0; i < getValue(0, state); i++) {
  					size += computeSize(((Entity[]) state.slots[1])[i]);
  				}

  				return size;
  		}
  	}

  	public static void setLanguage(short language, Entity state) {
  		// A mode-1 entity forwards to the shared language entity.
  		if (state.mode != 1) {
  			state.level = language;
  		} else {
  			setLanguage(language, (Entity) ((Entity) TableLogic.getActiveGame().slots[12]).slots[10]);
  		}
  	}

  	public static byte getPlayerSeat() {
  		// Seat 4 under a nonzero rule value 1, otherwise seat 1; -86 and -93 put the device player
  		// there.
  		return (byte) (getValue(1, (Entity) ((Entity) TableLogic.getActiveGame().slots[12]).slots[8]) != 0 ? 4 : 1);
  	}

  	public static Entity previousActiveSeat(Entity table) {
  		Entity start = TableLogic.previousSeat((Entity) table.slots[1], (Entity) table.slots[8]);
  		Entity seat = start;
  		do {
  			if (ActionUtil.getStatus(seat) == 1) {
  				break;
  			}
  			seat = TableLogic.previousSeat(seat, (Entity) table.slots[8]);
  		} while (seat != ((Entity) table.slots[1]));
  		return seat;
  	}

  	public static Entity nextActiveSeat(Entity table) {
  		// Walks from the seat after slots[1]. When no other seat has status 1, the walk comes back
  		// to slots[1] itself.
  		Entity start = Commands.seatAfter((Entity) table.slots[1], (Entity) table.slots[8]);
  		Entity seat = start;
  		do {
  			if (ActionUtil.getStatus(seat) == 1) {
  				break;
  			}
  			seat = Commands.seatAfter(seat, (Entity) table.slots[8]);
  		} while (seat != ((Entity) table.slots[1]));
  		return seat;
  	}

  	// Linear congruential step on the seed kept in the root state.
  	public static int nextRandom(boolean alt) {
  		int seed = getValue(0, TableLogic.rootState);
  		int result;
  		if (!alt) {
  			// The 64-bit path keeps the high 32 bits without the sign.
  			long next = (long) seed * 214013L + 2531011L;
  			result = 0x7fffffff & (int) (next >> 32);
  			setValue(0, (int) next, TableLogic.rootState);
  		} else {
  			// The 32-bit path keeps bits 16 to 30: seed 1 gives 2745024, and 2745024 >> 16 = 41.
  			int next = seed * 214013 + 2531011;
  			result = 0x7fff & next >> 16;
  			setValue(0, next, TableLogic.rootState);
  		}
  		return result;
  	}

  	public static int charWidth(short ch, boolean first, boolean last, Entity style) {
  		return glyphWidth((Entity) style.slots[0], ch, first, last, true, (Entity) style.slots[1]);
  	}

  	public static void freeHeldSlot(Entity entity) {
  		// A count of -1 means no slot is held.
  		if ((byte) entity.count != -1) {
  			Commands.freeSlot((byte) entity.count, (Entity) entity.slots[1]);
  			entity.count = -1;
  		}
  	}

  	public static void loadImage(byte[] bytes, byte[] patch, Entity image) {
  		// A PNG's first chunk after the 8-byte signature and the 25-byte IHDR chunk starts at byte
  		// 33. The patch becomes a chunk there: its length, patch size less 4, big-endian at 33-36,
  		// the string Commands.putString writes at 37-40, and the patch from 41. bytes must have
  		// room for 41 plus the patch length.
  		if (patch != null) {
  			int size = patch.length - 4;
  			bytes[33] = 0;
  			bytes[34] = 0;
  			bytes[35] = (byte) (size >>> 8);
  			bytes[36] = (byte) (size & 0xff);
  			Commands.putString("\u504c\u5445", bytes, 37);
  			System.arraycopy(patch, 0, bytes, 41, patch.length);
  		}
  		Image img = Image.createImage(bytes, 0, bytes.length);
  		image.level = (short) img.getWidth();
  		image.count = (short) img.getHeight();
  		image.slots[1] = img;
  	}

  	// Returns the table index for (first, second), or -1 if missing.
  	public static int findIndexOf(short first, short second, Entity font) {
  		// first fills the high half and second the low half, masked so a negative second cannot set high bits; first
  		// 1, second 2 give 65538. Rows in slots[1] must be sorted ascending by column 0 font signed ints,
  		// and count holds the row count.
  		int key = (0xffff0000 & first << 16) | (0xffff & second);
  		int lo = 0;
  		int hi = font.count - 1;
  		do {
  			if (lo > hi) {
  				return -1;
  			}
  			int mid = (lo + hi) >> 1;
  			int miniKey = ((int[][]) font.slots[1])[mid][0];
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

  	public static boolean isSoundOn() {
  		return ((Entity) ((Entity) TableLogic.getActiveGame().slots[12]).slots[11]).count != 0;
  	}

  	public static short computeTotalOffset(Entity entity) {
  		Entity parent = (Entity) entity.slots[1];
  		if (parent == null) {
  			return entity.index;
  		} else {
  			// Adds each ancestor'entity index and subtracts its scroll from short 0, recursing up
  			// slots[1].
  			return (short) ((entity.index + computeTotalOffset(parent)) - TableLogic.getShortAt(0, parent));
  		}
  	}

  	public static final int getDisplayHeight(Screen screen) {
  		return ((Displayable) screen).getHeight();
  	}

  	public static boolean needsRedraw(Entity entity) {
  		// Mode 113 needs a redraw while slots[1] holds something; other modes while count is
  		// neither 6 nor 0.
  		if (entity.mode != 113) {
  			return (byte) entity.count != 6 && (byte) entity.count != 0;
  		}
  		return entity.slots[1] != null;
  	}

  	public static void markRange(byte from, byte to, Entity pending) {
  		// The range is inclusive. Entries already recorded in slots[1] are not set pending again,
  		// and nothing is set while the list is locked. Step 4 of advancePhase consumes these.
  		if (!ActionUtil.isLocked(pending)) {
  			for (int i = from; i <= to; i++) {
  				if (!((boolean[]) pending.slots[1])[(byte) i]) {
  					((boolean[]) pending.slots[2])[i] = true;
  				}
  			}

  		}
  	}

  	private static void applyMusicState(boolean on) {
  		setFlag(on, TableLogic.getCachedObject());
  	}

  	public static short advanceOffset(Entity cache, Entity origin, int index, short rowY, short shift, boolean indent, Entity target) {
  		short[] rec = (short[]) cache.slots[1];
  		short mapWidth = TableLogic.cellValue(index, 6, rec);
  		short indentW = TableLogic.cellValue(index, 4, rec);
  		short drawX = rowY;
  		// Indent draws start indentW before rowY. The return value is the x where the next tile
  		// starts.
  		if (indent) {
  			drawX = (short) (rowY - indentW);
  		}
  		TableLogic.drawTile(index, origin, drawX, shift, mapWidth, TableLogic.cellValue(index, 7, rec), false, false, false, false, cache);
  		return (short) (drawX + mapWidth + indentW);
  	}

  	public static void releaseResources(Entity sound) {
  		Commands.stop((Entity) sound.slots[0]);
  		ActionUtil.bindClip(null, (Entity) sound.slots[0]);
  	}

  	public static void setVisibleState(boolean on, Entity entity) {
  		// Lines are laid out when the entity is shown.
  		if ((on ? 1 : 0) != entity.stage) {
  			entity.stage = (short) (on ? 1 : 0);
  			if (entity.stage != 0) {
  				TableLogic.layoutLines(entity);
  			}
  			if (Commands.isShown(entity)) {
  				ActionUtil.markDirty(true, TableLogic.getActiveGame());
  			}
  		}
  	}

  	public static void centerOn(Entity child, Entity parent) {
  		// Offsets parent.slots[11] by half the size difference: a child 100 wide and an item 60
  		// wide give 20.
  		TableLogic.setPosition((short) ((TableLogic.widthOf(child) - TableLogic.widthOf((Entity) parent.slots[11])) / 2),
  				(short) ((ActionUtil.getHeight(child) - ActionUtil.getHeight((Entity) parent.slots[11])) / 2), (Entity) parent.slots[11]);
  	}

  	public static boolean isPlayerTurn(Entity entity) {
  		switch (entity.mode) {
  			default:
  				return false;

  			case 38:
  				// Phase 4 is the phase in which isActionEnabled case 38 applies the action.
  				return (byte) entity.phase == 4;

  			case 186:
  				return isPlayerTurn((Entity) entity.slots[6]);
  		}
  	}

  	public static int maxSuitCount(byte bytes[], int length) {
  		int counts[] = new int[4];
  		for (int i = 0; i < 4; i++) {
  			counts[i] = 0;
  		}
  		for (int i = 0; i < length; i++) {
  			// Bits 4 and 5 pick one of four buckets; length 0 returns 0.
  			counts[(0x30 & bytes[i]) >> 4]++;
  		}
  		int max = 0;
  		for (int i = 0; i < 4; i++) {
  			if (counts[i] > max) {
  				max = counts[i];
  			}
  		}
  		return max;
  	}

  	public static void destroyChildren(Entity entity) {
  		BotStrategy.release(entity);
  		if (entity.slots[14] != null) {
  			TableLogic.disposeChildren((Entity) entity.slots[14]);
  		}
  		if (entity.slots[15] != null) {
  			TableLogic.disposeChildren((Entity) entity.slots[15]);
  		}
  	}

  	public static void writeByte(byte value, Entity writer) {
  		int pos = getValue(1, writer);
  		// Sets count to 1 only when the byte differs; syncRecords reads count to skip records that
  		// did not change.
  		if (((byte[]) writer.slots[1])[pos] != value) {
  			((byte[]) writer.slots[1])[pos] = value;
  			writer.count = 1;
  		}
  		setValue(1, pos + 1, writer);
  	}

  	public static int scoreForLevel(int level, int format) {
  		int raw = 0;
  		// Format 3 gives 0, format 2 reads entry level + 25, and format 0 multiplies by 5.
  		if (format != 3) {
  			Entity cache = TableLogic.openData(917532);
  			int adj = 0;
  			if (format == 2) {
  				adj = 25;
  			}
  			raw = getInt(level + adj, (Entity) cache.slots[1]);
  			Commands.unload(cache);
  			if (format == 0) {
  				raw *= 5;
  			}
  		}
  		return raw;
  	}

  	public static int getBetStep(Entity stats) {
  		int step = 500;
  		// The step is 500 below 10000, then 5000, 50000 and 500000 at each tenfold; a best score
  		// of 25000 gives 5000.
  		if (getValue(6, stats) >= 1000000) {
  			step = 500000;
  		} else if (getValue(6, stats) >= 100000) {
  			step = 50000;
  		} else if (getValue(6, stats) >= 10000) {
  			step = 5000;
  		} else if (getValue(6, stats) >= 1000) {
  			step = 500;
  		}
  		return step;
  	}

  	public static void closePlayer(Entity sound) {
  		try {
  			// Runs under the audio lock; errors are ignored.
  			synchronized (ActionUtil.getAudio()) {
  				Commands.remove(sound, (Entity) ActionUtil.getAudio().slots[0]);
  				((Player) sound.slots[2]).deallocate();
  			}
  		} catch (Throwable _ex) {
  		}
  	}

  	private static void applyPrimaryMusic(boolean on) {
  		Commands.setSoundFlag(on, (Entity) ((Entity) TableLogic.getActiveGame().slots[12]).slots[11]);
  	}

  	public static void setAllChildren(byte action, Entity view) {
  		for (int i = 0; i < getValue(0, view); i++) {
  			runAction(action, false, ((Entity[]) view.slots[4])[(byte) i]);
  		}

  	}

  	private static byte[] readBytes(int count, Entity reader) {
  		byte buf[] = new byte[count];
  		// Reads exactly count bytes from the stream in reader.slots[2].
  		TableLogic.readFully(buf, 0, count, (Entity) reader.slots[2]);
  		return buf;
  	}

    // A pointer release on a screen activates the entry of the screen'reader list under the released
    // point (the same matching as pickMatch); a screen without a list ignores it.
    public static void handlePointerRelease(byte type, short[] keys, Entity screen) {
        Entity list = TableLogic.findTarget(screen);
        if (list != null) {
            pickMatch(list, keys, screen);
        }
    }

    // Betting goes on while more than one seat can still act (seat phase 1), or while a seat
    // still has to act (ActionUtil.hasSeatToAct).
    public static boolean canContinue(Entity table) {
        return countWithStatus((byte) 1, (Entity) table.slots[8]) > 1 || ActionUtil.hasSeatToAct(table);
    }

    // Starts a forwarding view (types 79 and 130) with the common view fields and nothing in
    // slot 5, the entity that dispatch hands its events to.
    public static void initForwardingView(Entity view) {
        initWidgetFields(view);
        view.owner = -1;
        view.slots[5] = null;
    }

    // A seat holds no cards again: both card pairs back to 0xFF, as TableLogic.initBuffers
    // starts them.
    public static void clearRound(Entity seat) {
        fillWithFF((byte[]) seat.slots[1], 2);
        fillWithFF((byte[]) seat.slots[2], 2);
    }


    // Keeps x and y as values 0 and 1, the way the point type 56 keeps them.
    public static void initBase(int x, int y, Entity view) {
        setValue(0, x, view);
        setValue(1, y, view);
    }

    // Common widget setup: no sibling, no parent, no position, size, scroll or flags.
    public static void initWidgetFields(Entity node) {
        node.slots[0] = null;
        node.slots[1] = null;
        node.index = 0;
        node.turn = 0;
        node.phase = 0;
        node.limit = 0;
        node.level = 0;
        node.stage = 0;
        node.count = 0;
    }

    public static void markSlot(int index, Entity marks) {
        ((int[]) marks.slots[1])[index] = 1;
    }

    public static void linkEntities(Entity first, Entity second, Entity third, byte kind, Entity dialog) {
        ActionUtil.initLinked(first, second, third, kind, false, dialog);
    }

    // The bind step that matches initWidget's default case: the base binding, then the children
    // that initWidget set up in slots 14 and 15.
    public static void initWithRoot(Entity screen) {
        Commands.setupBase(screen);
        if (screen.slots[14] != null) {
            TableLogic.dispatch((Entity) screen.slots[14]);
        }
        if (screen.slots[15] != null) {
            TableLogic.dispatch((Entity) screen.slots[15]);
        }
    }

    // Seat panels of modes 85 and 108, after buildSubLayers has filled slots 5 to 11.
    public static void init(Entity panel) {
        for (int i = 5; i <= 11; i++) {
            ActionUtil.addChild(panel, (Entity) panel.slots[i]);
        }
        reset(panel);
    }

    // The preview frame (slot 20) shows the chosen background's image, item 0 of its loaded object.
    public static void showBackgroundPreview(Entity screen) {
        attachChild((Entity) Commands.getItem(0, (Entity) ((Entity) screen.slots[19]).slots[1]), (Entity) screen.slots[20]);
        setSelected(true, (Entity) screen.slots[22]);
    }

    public static void invalidate(Entity view) {
        if (Commands.isShown(view)) {
            ActionUtil.markDirty(true, TableLogic.getActiveGame());
        }
    }

    // Short 2 is the enabled flag that key and cursor handling test.
    public static void setEnabled(boolean enabled, Entity item) {
        if ((enabled ? 1 : 0) != TableLogic.getShortAt(2, item)) {
            ActionUtil.setShortAt(2, (short) (enabled ? 1 : 0), item);
            if (Commands.isShown(item)) {
                ActionUtil.markDirty(true, TableLogic.getActiveGame());
            }
        }
    }

    public static void runPanelAction(byte action, boolean quiet, Entity seat) {
        runAction(action, quiet, seat);
    }

    // Moves the list cursor by step and selects the item it lands on.
    public static void moveSelection(int step, Entity list) {
        moveCursor(step, true, list);
    }

    // Grows the item array in slots[6] to hold count entries (int 0 is its capacity) and records
    // count as the number in use (int 1).
    public static void ensureSlotCapacity(int count, Entity list) {
        if (TableLogic.getIntAt(0, list) < count) {
            Entity[] grown = new Entity[count];
            // Only the int 1 entries in use are copied into the grown array.
            for (int i = 0; i < TableLogic.getIntAt(1, list); i++) {
                grown[i] = ((Entity[]) list.slots[6])[i];
            }
            list.slots[6] = grown;
            TableLogic.setIntAt(0, count, list);
        }
        TableLogic.setIntAt(1, count, list);
    }

    public static short getFlag(int index, Entity seat) {
        return ((short[]) seat.slots[6])[index];
    }

    // Players still in the hand: the seats of the board that are neither empty (0) nor folded (2).
    public static int countPlayersInHand(Entity round) {
        Entity board = (Entity) round.slots[8];
        return getValue(2, board) - countWithStatus((byte) 0, board)
                - countWithStatus((byte) 2, board);
    }

    // Before the flop (limit 3) a bet is faced only when value 0 has risen above the big blind's
    // stake in slots[12]; later it is faced as soon as value 0 is above 0.
    public static boolean isFacingBet(Entity round) {
        int opening = 0;
        if ((byte) round.limit == 3) {
            opening = getValue(1, (Entity) round.slots[12]);
        }
        return getValue(0, round) > opening;
    }

    // Pot odds in 8.8: the call's share of the pot after calling, against the seat's strength
    // for this street in slots[10].
    public static boolean isCallWorthwhile(int callAmount, int pot, byte seat, Entity table) {
        // A call of 50 into a pot of 150 gives 50*256/200 = 64, a quarter, and is worthwhile when
        // the strength is at least 64.
        int price = (callAmount << 8) / (pot + callAmount);
        return price <= ((int[]) table.slots[10])[seat];
    }

    public static boolean passesThreshold(int value, int threshold) {
        return value >= threshold;
    }


    // A line layout (type 158) keeps three ints per line in slot 1: the end at 3 * line, the start
    // at 3 * line + 1 and the width at 3 * line + 2. layoutLines packs the start into the high half.
    public static void setLineStart(Entity layout, int line, int position) {
        ((int[]) layout.slots[1])[line * 3 + 1] = position;
    }

    // Sets the round position (limit) that TableLogic.runTurn then steps with ActionUtil.advance.
    public static void setRoundPosition(byte value, Entity entity) {
        entity.limit = value;
    }

    public static void setToggleValue(byte value, Entity entity) {
        entity.count = value;
    }

    // Ends a mode-123 seat sequence at once: runSteps sees the count and resets the sequence.
    public static void skipAction(Entity sequence) {
        sequence.count = 1;
    }

    // The setter paired with getActiveValue: the language entity (mode 101) keeps it in count,
    // every other entity in level.
    public static void storeActiveValue(short value, Entity entity) {
        if (entity.mode == 101) {
            entity.count = value;
        } else {
            entity.level = value;
        }
    }

    // Hands the action decideBet left in slot 9 to the player's own action slot.
    public static void submitAction(Entity player) {
        setSlot((Slot) player.slots[9], player);
    }

    public static void updateEntry(int value, boolean redraw, Entity entry) {
        TableLogic.setIntAt(0, value, entry);
        if (redraw) {
            ActionUtil.markDirty(true, TableLogic.getActiveGame());
        }
    }

    // The wait, in milliseconds, before the step just set runs; the step goes on the root state's
    // running list (slot 8), which the MIDlet's tick counts down. Step events start with count
    // -1, which means no timed wait: they wait for input.
    public static void setStepDelay(int delay, Entity event) {
        event.count = (short) delay;
        if (delay >= 0) {
            ActionUtil.startIndicator(event);
        }
    }

    public static void writeBoolean(boolean value, Entity out) {
        writeByte((byte) (value ? 1 : 0), out);
    }

}

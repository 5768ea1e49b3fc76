import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class TableLogic {
    public static short[] frameData;
    public static Object lock;
    public static short counter;
    public static boolean active;
    public static short selection;
    public static Node focusNode;
    public static texasholdemDeluxe midlet;
    public static Node appRoot;
    public static short[] cellData;
    public static Node rootNode;

    public static void freeAll(Node[] lis, int count, Node header) {
        for (int i = 0; i < count; i++) {
            if (lis[i] != null) {
                Commands.freeNode(lis[i]);
                // Slots are nulled after freeing, so a second call skips them instead of freeing
                // them again.
                lis[i] = null;
            }
        }
    }

    /**
     * This works in two stages. First slot 7 is armed with 6 while slot 0 is below its threshold.
     * Once slot 0 reaches threshold(0, 2), a pending flag clears slot 7 to 0; otherwise a roll
     * picks the event. The arming test uses threshold(slot 7, 2), while the firing test uses
     * threshold(0, 2).
     */
    public static void rollRandomEvent(Node thiz) {
        if (BotStrategy.countCardsInSuit(7, thiz) != 6
                && BotStrategy.countCardsInSuit(0, thiz) < BotStrategy.threshold(BotStrategy.countCardsInSuit(7, thiz), 2)) {
            BotStrategy.setValue(7, 6, thiz);
        }
        if (BotStrategy.countCardsInSuit(7, thiz) == 6
                && BotStrategy.countCardsInSuit(0, thiz) >= BotStrategy.threshold(0, 2)) {
            if (thiz.flag != 0) {
                BotStrategy.setValue(7, 0, thiz);
                thiz.flag = 0;
                return;
            }
            short roll = Commands.randomBetween((short) 1, (short) 100);
            // Ranges start at 1. With weights 30 and 20, event 0 takes rolls 1-30 and event 1
            // takes rolls 31-50. A roll past the summed weights leaves slot 7 at 6.
            int upper = 1;
            // Each event owns the roll range [lower, upper), weighted by the chip tier.
            for (int event = 0; event < 5 && BotStrategy.countCardsInSuit(7, thiz) == 6; event++) {
                int lower = upper;
                int chips = BotStrategy.countCardsInSuit(0, thiz);
                // Below 750 chips the tier stays -1, every weight is 0, and no event can be
                // chosen.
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
                    Node table = openResource(917532);
                    // Each event has 5 tier entries starting at 55. Event 2 at tier 3 reads entry
                    // 55 + 10 + 3 = 68.
                    weight = BotStrategy.readTableInt(55 + event * 5 + tier, (Node) table.values[1]);
                    Commands.freeNode(table);
                }
                upper += weight;
                if (roll >= lower && roll < upper) {
                    BotStrategy.setValue(7, event, thiz);
                }
            }
        }
    }

    /**
     * Rows are 8 shorts wide. Row 3, field 2 reads index 3 * 8 + 2 = 26.
     */
    public static short cellValue(int paramInt1, int paramInt2, short[] paramArrayOfShort) {
        return paramArrayOfShort[(paramInt1 << 3) + paramInt2];
    }

    /**
     * This returns 1 when the buffer is shorter than 2 or matches no listed code. The caller's
     * buffer is edited in place and does not keep its original text.
     */
    public static short getLocaleId(TextBuffer buf) {
        short locale = 1;

        // Short strings have no region suffix.
        if (BotStrategy.zeroTerminatedLength(buf.data) >= 2) {
            // Remove the first space, underscore and hyphen before comparing.
            Commands.trimSpaces(buf);
            byte[] seps = {0x20, 0x5F, 0x2D}; // ' ', '_', '-'
            for (int s = 0; s < 3; s++) {
                short sep = (short) seps[s];
                int idx = -1;
                // The length is recomputed on each pass because removing a separator shortens the
                // text. Only the first occurrence of each separator is removed, so "en_us" becomes
                // "enus".
                for (int j = 0, end = BotStrategy.zeroTerminatedLength(buf.data); j < end; j++) {
                    if (buf.data[j] == sep) {
                        idx = j;
                        break;
                    }
                }
                if (idx != -1) {
                    Commands.replaceAt(idx, 1, buf);
                }
            }

            if (BotStrategy.sameCards(BotStrategy.fromString("menu"), buf)) {
                locale = 2;
            } else if (BotStrategy.sameCards(BotStrategy.fromString("deat"), buf)) {
                locale = 4106;
            } else if (BotStrategy.sameCards(BotStrategy.fromString("dede"), buf)) {
                locale = 8202;
            } else if (BotStrategy.sameCards(BotStrategy.fromString("enau"), buf)) {
                locale = 4108;
            } else if (BotStrategy.sameCards(BotStrategy.fromString("enca"), buf)) {
                locale = 8204;
            } else if (BotStrategy.sameCards(BotStrategy.fromString("engb"), buf)) {
                locale = 12300;
            } else if (BotStrategy.sameCards(BotStrategy.fromString("enus"), buf)) {
                locale = 16396;
            } else if (BotStrategy.sameCards(BotStrategy.fromString("esco"), buf)) {
                locale = 4109;
            } else if (BotStrategy.sameCards(BotStrategy.fromString("eses"), buf)) {
                locale = 8205;
            } else if (BotStrategy.sameCards(BotStrategy.fromString("ptbr"), buf)) {
                locale = 4126;
            } else if (BotStrategy.sameCards(BotStrategy.fromString("ptpt"), buf)) {
                locale = 8222;
            } else {
                // Fall back to the 2-letter language code.
                ActionUtil.copyInto(BotStrategy.substring(0, 2, buf), buf);
                if (BotStrategy.sameCards(BotStrategy.fromString("de"), buf)) {
                    locale = 10;
                } else if (BotStrategy.sameCards(BotStrategy.fromString("en"), buf)) {
                    locale = 12;
                } else if (BotStrategy.sameCards(BotStrategy.fromString("es"), buf)) {
                    locale = 13;
                } else if (BotStrategy.sameCards(BotStrategy.fromString("fr"), buf)) {
                    locale = 15;
                } else if (BotStrategy.sameCards(BotStrategy.fromString("it"), buf)) {
                    locale = 20;
                } else if (BotStrategy.sameCards(BotStrategy.fromString("pt"), buf)) {
                    locale = 30;
                }
            }
        }

        return locale;
    }

    /**
     * A card byte keeps its rank in the low 4 bits (0..12) and its suit in bits 4-5 (0..3). Bucket
     * rank + 1 holds each card, and rank 12 is also copied into bucket 0 so it can count as the
     * lowest rank. For example, 0x2C has rank 12 and suit 2 and lands in buckets 13 and 0.
     */
    public static void decodeTable(byte[] tblArr, int len, Node header) {
        // Mark all supplied cards in the registration bitfields.
        for (byte k = 0; k < (byte) len; k++) {
            byte cardVal = tblArr[k];
            int rankIdx = cardVal & 0xF;
            BotStrategy.applyFlags(cardVal, ((CardList[]) header.values[4])[rankIdx + 1]);
            if (rankIdx == 12) {
                BotStrategy.applyFlags(cardVal, ((CardList[]) header.values[4])[0]);
            }
        }

        // Walk ranks from high to low and record the ranks that have entries.
        for (byte k = 13; k >= 0; k--) {
            // This is the number of cards in bucket k, not a suit. A count of 1..4 selects
            // values[5] entry 0..3.
            byte suitFlags = (byte) ((CardList[]) header.values[4])[k].count;
            if (suitFlags > 0) {
                ((byte[]) header.values[2])[BotStrategy.countCardsInSuit(0, header)] = k;
                BotStrategy.setValue(0, BotStrategy.countCardsInSuit(0, header) + 1, header);
                // Bucket 0 only duplicates rank-12 cards, so it is skipped for the multiplicity
                // and suit groups to avoid counting those cards twice.
                if (k > 0) {
                    BotStrategy.applyFlags(k, ((CardList[]) header.values[5])[suitFlags - 1]);
                    for (short m = 0; m < suitFlags; m++) {
                        byte cardVal = ((CardList[]) header.values[4])[k].cards[m];
                        BotStrategy.applyFlags(cardVal, ((CardList[]) header.values[6])[(cardVal & 0x30) >> 4]);
                    }
                }
            }
        }
    }

    /**
     * This always advances at least once. It stops when there is no current seat or the seat count
     * equals pattern.
     */
    public static void skipUntilType(int pattern, Node thiz) {
        do {
            ActionUtil.advanceTurn(thiz);
        } while (ActionUtil.getCurrentSeat(thiz) != null
                && getSeatCount(ActionUtil.getCurrentSeat(thiz)) != pattern);
    }

    public static int matchAt(TextBuffer text, int pos, int charVal, Node header) {
        return BotStrategy.measureText(text, pos, charVal, true, header);
    }

    public static void drawTile(int cellIdx, Node node, short destX, short destY, short regW, short regH,
                                boolean hFlip, boolean vFlip, boolean repX, boolean repY,
                                Node atlas) {
        // Horizontal flip sets 0x20000, vertical flip sets 0x10000, and both together give
        // 0x30000. isDoubleLane reads these same bits.
        int flagBits;
        if (hFlip) {
            flagBits = vFlip ? 0x30000 : 0x20000;
        } else {
            flagBits = vFlip ? 0x10000 : 0;
        }
        int result = combineFlags(0xFF | flagBits, repX, repY);
        short[] grid = (short[]) atlas.values[1];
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
                    (Node) atlas.values[0], channelX, channelY,
                    cellValue(cellIdx, 0, grid), cellValue(cellIdx, 1, grid),
                    cellValue(cellIdx, 2, grid), cellValue(cellIdx, 3, grid),
                    result,
                    node
            );
            return;
        }
        // The tiled path takes the offsets relative to destX and destY, not the absolute channel
        // positions.
        drawTiledRegion(
                (Node) atlas.values[0],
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

    public static void setPlayerName(TextBuffer buf, Node node) {
        // Mode 180 does not hold a label and forwards the call to its first child state.
        if (node.mode != 180) {
            node.values[5] = buf;
            Commands.setupName(0, BotStrategy.zeroTerminatedLength(((TextBuffer) node.values[5]).data), node);
            layoutLines(node);
            short pct;
            if (0 >= getShortAt(2, node) && getShortAt(2, node) > 0) {
                pct = (short) (getShortAt(2, node) - 1);
            } else {
                pct = 0;
            }
            ActionUtil.setShortAt(1, pct, node);
            if (Commands.isPlayerTurn(node)) {
                ActionUtil.markDirty(true, getActiveGame());
            }
            return;
        }
        setPlayerName(buf, getChildState(0, (Node) node.values[0]));
    }

    /**
     * Integer division rounds toward zero before clamping. With unit 25, 137 becomes 125 and -137
     * becomes -125. Max is applied before min, so min wins if min > max. A unit of 0 throws
     * ArithmeticException.
     */
    public static int clampAligned(int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
        // paramInt1 = value, paramInt2/paramInt3 = min/max, paramInt4 = unit
        int i = paramInt1 / paramInt4 * paramInt4;
        if (i > paramInt3) {
            i = paramInt3;
        }
        if (i < paramInt2) {
            i = paramInt2;
        }
        return i;
    }

    /**
     * This walks at most countEmpty seats from the starting one and returns null if none is both
     * collected and free of status 3 and 5.
     */
    private static Node findLastActive(Node node) {
        // Start from the current betting position, or the next seat if none.
        Node localU2 = getCurrent(node);
        if (localU2 == null) {
            localU2 = Commands.pickSeat((Node) node.values[4], (Node) node.values[8]);
        }
        Vector vector = new Vector(0, 32);
        Node localU3 = (Node) node.values[8];
        BotStrategy.collectMatches(vector, BotStrategy.countCardsInSuit(3, (Node) node.values[8]) - 1, localU3);
        int j = 0;
        int k = ActionUtil.countEmpty((Node) node.values[8]);
        // Walk the seats until one is collected and has neither status 3 nor 5.
        for (int m = 0; m < k; m++) {
            if (vector.indexOf(localU2) >= 0
                    && ActionUtil.getStatus(localU2) != 3
                    && ActionUtil.getStatus(localU2) != 5) {
                j = 1;
                break;
            }
            localU2 = Commands.pickSeat(localU2, (Node) node.values[8]);
        }
        if (j == 0) {
            localU2 = null;
        }
        vector.removeAllElements();
        return localU2;
    }

    /**
     * Mode 0 gives 0, mode 1 gives half the difference, and any other mode gives the full
     * difference. The arithmetic shift rounds down: 7 - 2 gives 2, but 2 - 7 gives -3.
     */
    public static short diffScaled(byte paramByte, short paramShort1, short paramShort2) {
        int i = 0;
        if (paramByte != 0) {
            i = (short) (paramShort1 - paramShort2);
            if (paramByte == 1) {
                i >>= 1;
            }
        }
        return (short) i;
    }

    public static void advanceStage(byte phase, Node state) {
        // The old array is released using slot 10 before slot 10 is overwritten with the new
        // count. A phase outside 0..3 only releases and relayouts.
        releaseAll((Node[]) state.values[18], BotStrategy.countCardsInSuit(10, state));
        state.values[18] = null;
        if (phase == 0) {
            BotStrategy.setValue(10, 6, state);
            ActionUtil.setupRange(6, 7, 0, (Node) state.values[6], (Node) state.values[17], true, state);
        } else if (phase == 1) {
            BotStrategy.setValue(10, 7, state);
            ActionUtil.setupRange(7, 13, 6, (Node) state.values[6], (Node) state.values[17], true, state);
        } else if (phase == 2) {
            BotStrategy.setValue(10, 5, state);
            ActionUtil.setupRange(5, 20, 13, (Node) state.values[6], (Node) state.values[17], true, state);
        } else if (phase == 3) {
            BotStrategy.setValue(10, 2, state);
            ActionUtil.setupRange(2, 25, 18, (Node) state.values[6], (Node) state.values[17], true, state);
        }
        layoutItems((Node) state.values[17]);
    }

    public static Node getFrom(int phase, Node[] array) {
        return getChild(phase, array[0]);
    }

    /**
     * Each paramByte is queued at most once per current node. Its flag is set even when the game
     * flag blocks the enqueue, so a later call cannot retry it. This returns true only when a node
     * was enqueued.
     */
    public static boolean queueAction(byte paramByte, Node paramU2, int paramInt, Node current) {
        boolean bool = false;
        if (!((boolean[]) current.values[0])[paramByte]) {
            ((boolean[]) current.values[0])[paramByte] = true;
            if (((Node) ((Node) getActiveGame().values[12]).values[16]).flag != 0) {
                // Byte 2 always queues the fixed variant, and paramInt is ignored.
                if (paramByte == 2) {
                    Commands.enqueue(new Node(paramU2,
                            (Node) paramU2.values[10],
                            (Node) paramU2.values[9],
                            (byte) 1,
                            23), false, paramU2);
                } else {
                    Commands.enqueue(new Node(paramU2,
                            (Node) paramU2.values[10],
                            (Node) paramU2.values[9],
                            paramByte,
                            paramInt,
                            125), false, paramU2);
                }
                bool = true;
            }
        }
        return bool;
    }

    public static void setName(TextBuffer buf, Node node) {
        node.values[3] = buf;
    }

    public static void resetRound(Node node) {
        BotStrategy.resetState(node);
        Node seats = (Node) node.values[8];
        for (int i = 0; i < BotStrategy.countCardsInSuit(2, seats); i++) {
            if (((Node[]) seats.values[1])[i] == null) {
                // Empty seat slots get fresh nodes before the seats are reset, so every index
                // below slot 2 holds a node afterwards.
                BotStrategy.setByteAt((byte) i, 0, new Node(-1, -1, 56), true, seats);
                BotStrategy.resetSeat((byte) 0, ((Node[]) seats.values[1])[i]);
            }
        }
        node.level = 0;
        node.limit = 0;
        Commands.resetSeats((Node) node.values[8]);
        // The first seat index is drawn between 0 and countEmpty - 1.
        Node first = ActionUtil.seatAt((byte) Commands.randomBetween((short) 0,
                        (short) (ActionUtil.countEmpty((Node) node.values[8]) - 1)),
                (Node) node.values[8]);
        node.values[4] = first;
        resetCurrent((Node) node.values[8]);
    }

    public static int getMaxSeats() {
        return 4;
    }

    /**
     * The name is used only for an active panel with a negative avatarMode; otherwise the avatar
     * is shown. Inactive panels clear short 6 and stop looping.
     */
    public static void showPanel(byte seat, boolean active, int avatarMode, boolean isCurrentTurn, Node header) {
        TextBuffer name = null;
        Node avatar = (Node) header.values[1];
        if (active) {
            if (avatarMode < 0) {
                name = (TextBuffer) header.values[3];
            }
            if (isCurrentTurn) {
                avatar = (Node) header.values[2];
            }
        }
        Node panelRoot = ((Node[]) header.values[4])[seat];
        if (active) {
            if (name != null) {
                setPlayerName(name, (Node) panelRoot.values[13]);
            } else {
                ActionUtil.showAvatar(avatarMode, panelRoot);
            }
            ActionUtil.setShortAt(6, (short) 1, panelRoot);
            ActionUtil.assignImage(avatar, (Node) panelRoot.values[13]);
            BotStrategy.setLooping(true, (Node) panelRoot.values[15]);
            return;
        }
        ActionUtil.setShortAt(6, (short) 0, panelRoot);
        BotStrategy.setLooping(false, (Node) panelRoot.values[15]);
    }

    public static void clearTarget(Node node) {
        node.values[0] = null;
    }

    private static TextBuffer[] splitWords(Node thiz, int numWords, Node header) {
        TextBuffer[] words = null;
        if (numWords > 0) {
            words = new TextBuffer[numWords];
            int i = 0;
            while (true) {
                boolean done = false;
                TextBuffer text = (TextBuffer) thiz.values[2];
                int j = BotStrategy.countCardsInSuit(0, thiz);
                int textLen = BotStrategy.zeroTerminatedLength(text.data);
                int spaceLen = BotStrategy.zeroTerminatedLength(((TextBuffer) thiz.values[1]).data);
                boolean wasSpace = true;
                for (; j < textLen && !done; j += spaceLen) {
                    if (BotStrategy.matchesPattern(text.data, j, spaceLen, thiz)) {
                        if (wasSpace) {
                            wasSpace = thiz.flag == 0;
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
                TextBuffer word = new TextBuffer(extractWord(BotStrategy.readPackedInt(thiz)));
                i++;
                words[k] = new TextBuffer(word);
            }
        }
        return words;
    }

    public static Node getBackBuffer(Node node) {
        return (Node) node.values[24];
    }

    /**
     * Order matters. The hand is evaluated while both hole cards are registered, and only then are
     * the counts and buckets rolled back. Moving evaluateHand below the resets would rank an empty
     * hand.
     */
    public static int readHuffman(byte[] tblArr, Node header) {
        // Replay the two hole cards into the joint registration bitfields.
        decodeTable(tblArr, 2, header);
        int ranking = evaluateHand(header);
        // Reset the reconstruction arrays.
        BotStrategy.setValue(0, 0, header);
        BotStrategy.setValue(1, 0, header);
        // Reset per-state buffers.
        for (int k = 0; k < 4; k++) {
            ((CardList[]) header.values[5])[k].count = 0;
            ((CardList[]) header.values[6])[k].count = 0;
        }
        // Remove each hole card from the appropriate bitfields.
        for (int i = 0; i < 2; i++) {
            byte cardVal = tblArr[i];
            int rank = cardVal & 0xF;
            // Only one matching entry per hole card is removed from its rank bucket. Any other
            // cards already registered stay in place for the next evaluation.
            CardList lf1 = ((CardList[]) header.values[4])[rank + 1];
            int idx1 = Commands.findByteIn(cardVal, lf1);
            if (idx1 >= 0) {
                Commands.clearAt(idx1, lf1);
            }
            if (rank == 12) {
                CardList lf2 = ((CardList[]) header.values[4])[0];
                int idx2 = Commands.findByteIn(cardVal, lf2);
                if (idx2 >= 0) {
                    Commands.clearAt(idx2, lf2);
                }
            }
        }
        return ranking;
    }

    /**
     * With a pot of 10 and 3 gainers, each gets 3 and the remainder of 1 goes to the first in
     * vector order, who gets 4. An empty vector divides by zero and throws ArithmeticException.
     */
    private static void distributePot(Vector gainers, int fee, Node node) {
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
            BotStrategy.addChips(perPlayer + bonus, (Node) gainers.elementAt(slot));
            Node winner = (Node) gainers.elementAt(slot);
            // Slot 5 of each winner accumulates the total amount won.
            BotStrategy.setValue(5, BotStrategy.countCardsInSuit(5, winner) + (perPlayer + bonus), winner);
        }
        BotStrategy.setValue(3, BotStrategy.countCardsInSuit(3, node) - 1, node);
        BotStrategy.setValue(0, BotStrategy.countCardsInSuit(0, node) - 1, node);
    }

    public static CardList[] createEntries(int i1) {
        CardList[] entries = new CardList[i1];
        for (int i = 0; i < i1; i++) {
            entries[i] = new CardList();
        }
        return entries;
    }

    /**
     * With mask 0x30000, a = 0x20000 and shift 16, the result is 2. The unsigned shift keeps bit
     * 31 from spreading.
     */
    public static int getFlagBits(int mask, int a, int paramInt3) {
        // Logical (unsigned) right shift.
        return (mask & a) >>> paramInt3;
    }

    /**
     * Counting starts one past slot 0. When the flag is non-zero, every separator match starts a
     * new span, even a repeated one. Reaching a zero byte outside a match counts the last word and
     * stops.
     */
    private static int countWordSpans(Node root) {
        int wordSpans = 0;
        int textLen = BotStrategy.zeroTerminatedLength(((TextBuffer) root.values[2]).data);
        int spaceLen = BotStrategy.zeroTerminatedLength(((TextBuffer) root.values[1]).data);

        TextBuffer textWrapper = (TextBuffer) root.values[2];
        int inMatch = 0;

        for (int i = 1; i < textLen + 1; i++) {
            int pos = BotStrategy.countCardsInSuit(0, root) + i;
            if (textWrapper.data[pos] == 0 && inMatch == 0) {
                ++wordSpans;
                break;
            }

            if (BotStrategy.matchesPattern(textWrapper.data, BotStrategy.countCardsInSuit(0, root) + i, spaceLen, root)) {
                // A new span starts unless it continues the previous match.
                if (inMatch == 0 || root.flag != 0) {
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

    public static void initBuffers(Node thiz) {
        thiz.values[1] = null;
        thiz.values[2] = null;
        thiz.values[5] = null;
        thiz.limit = -1;
        thiz.values[1] = new byte[2];
        thiz.values[2] = new byte[2];
        BotStrategy.fillWithFF((byte[]) thiz.values[2], 2);
        BotStrategy.fillWithFF((byte[]) thiz.values[1], 2);
        thiz.values[5] = new HandEntry[4];
        for (int k = 0; k < ((HandEntry[]) thiz.values[5]).length; k++) {
            ((HandEntry[]) thiz.values[5])[k] = null;
        }
        for (int k = 0; k < 4; k++) {
            ((HandEntry[]) thiz.values[5])[k] = new HandEntry();
        }
    }

    public static Node getActiveGame() {
        return (Node) appRoot.values[2];
    }

    private static void dispatchEvent(Node thiz, Node event) {
        // Mode 85 changes nothing. Mode 164 blanks two labels before setting the third.
        switch (event.mode) {
            case 85:
                break;
            case 164:
                setPlayerName(new TextBuffer(), (Node) event.values[14]);
                setPlayerName(new TextBuffer(), (Node) event.values[9]);
                setPlayerName(new TextBuffer(BotStrategy.countCardsInSuit(2, thiz)), (Node) event.values[13]);
                break;
            default:
                setPlayerName(new TextBuffer(BotStrategy.countCardsInSuit(2, thiz)), (Node) event.values[9]);
                break;
        }
    }

    public static boolean hasMoreAt(int paramInt, Node thiz) {
        return BotStrategy.countCardsInSuit(0, thiz) >= BotStrategy.threshold(paramInt, 1);
    }

    public static boolean isFlagSet(Node thiz) {
        return getShortAt(6, thiz) != 0;
    }

    private static void visitTree(Node thiz, Node tableState, Node state, Node self) {
        if (self.mode != 57) {
            Commands.visitChild(thiz, tableState, state, (Node) self.values[5]);
            Commands.visitChild(thiz, tableState, state, (Node) self.values[6]);
            return;
        }
        for (int i = 0; i < BotStrategy.countCardsInSuit(0, self); i++) {
            visitTree(thiz, tableState, state, ((Node[]) self.values[4])[i]);
        }
    }

    public static void setState(int value, Node thiz) {
        BotStrategy.setValue(6, value, thiz);
    }

    /**
     * Modes 66, 147, 37, 166 and 90 are handled as leaves, with no recursion and no mapping. All
     * other nodes visit their child chain (values[4], then each values[0]) before their own
     * mapping.
     */
    public static void notifyChange(boolean force, Node root) {
        switch (root.mode) {
            case 66:
            case 147:
            case 37:
            case 166:
            case 90:
                // Focus is cleared only on a non-forced change, and only when this node holds it.
                if (!force) {
                    Node state = getActiveGame();
                    if ((Node) state.values[6] == root) {
                        ActionUtil.clearFocus(state);
                    }
                }
                break;
            default:
                for (Node child = (Node) root.values[4]; child != null; child = (Node) child.values[0]) {
                    notifyChange(force, child);
                }
                if (!force) {
                    Node state = getActiveGame();
                    if ((Node) state.values[6] == root) {
                        ActionUtil.clearFocus(state);
                    }
                }
                BotStrategy.applyMapping(root, -122, force ? 1 : 0, root);
        }
    }

    public static void setMode(int paramInt1, Node thiz) {
        setIntAt(2, paramInt1, thiz);
    }

    /**
     * Reads len bytes into b from offset, crossing chunk boundaries: slot 4 holds the current
     * chunk size, slot 2 the position in it, and slot 0 the chunk number. It returns len whatever
     * happened, so callers cannot detect a short or failed read.
     */
    public static int readFully(byte[] b, int offset, int len, Node thiz) {
        int remaining = len;
        int endOffset = offset + len;
        do {
            int available = BotStrategy.countCardsInSuit(4, thiz) - BotStrategy.countCardsInSuit(2, thiz);
            if (available <= 0) {
                // Current chunk is used up: move on to the next one.
                closeStream(thiz);
                BotStrategy.setValue(0, BotStrategy.countCardsInSuit(0, thiz) + 1, thiz);
                BotStrategy.clearCounts(BotStrategy.countCardsInSuit(0, thiz), thiz);
                available = BotStrategy.countCardsInSuit(4, thiz);
            }
            int n = available;
            if (remaining < available) {
                n = remaining;
            }
            readChunk: {
                try {
                    int bytesRead = 0;
                    do {
                        // The target index is offset + (len - remaining) + bytesRead. A read of -1
                        // makes bytesRead negative, which ends the inner loop and throws into the
                        // catch.
                        bytesRead += ((InputStream) thiz.values[3]).read(b, endOffset - remaining + bytesRead, n - bytesRead);
                        if (bytesRead == n) {
                            break readChunk;
                        }
                    } while (bytesRead >= 0);
                    throw new IOException();
                } catch (Exception e) {
                    // A failed read still counts the chunk as consumed.
                }
            }
            // The position advances by the full n even after a failed read, so the chunk
            // accounting stays in step while b may keep its old bytes there.
            BotStrategy.setValue(2, BotStrategy.countCardsInSuit(2, thiz) + n, thiz);
            remaining -= n;
        } while (remaining > 0);
        return len;
    }

    public static void setPhase(int phase, Node thiz) {
        // Mode 27 also copies the phase into the game's seat state unless that state is all-in.
        if (thiz.mode != 27) {
            BotStrategy.setValue(2, phase, thiz);
            return;
        }
        BotStrategy.setValue(2, phase, thiz);
        Node player = getActiveGame();
        if (!ActionUtil.isAllIn((Node) ((Node) player.values[12]).values[8])) {
            BotStrategy.setValue(3, phase, (Node) ((Node) player.values[12]).values[1]);
        }
    }

    /**
     * This is true only when bits 16-18 equal 0x10000 or 0x30000, which for drawTile flags means
     * vFlip is set.
     */
    public static boolean isDoubleLane(int paramInt) {
        int i = paramInt & 0x70000;
        if (i != 196608 && i != 65536) {
            return false;
        }
        return true;
    }

    public static void copySeatState(Node src, Node dst) {
        Commands.copyFields(src, dst);
        ActionUtil.setShortAt(0, BotStrategy.getDisplayHeight(src), dst);
        ActionUtil.setShortAt(1, BotStrategy.getDisplayHeight(src), dst);
        dst.stage = (short) (Commands.isLeading(src) ? 1 : 0);
        dst.attachment = ActionUtil.getAttachment(src);

        short height = BotStrategy.getDisplayHeight(src);
        for (int i = 0; i < height; i++) {
            ActionUtil.addChild(dst, (Node) BotStrategy.setupEntry((byte) 67, true, false, src));
        }
    }

    public static void runTurn(Node root) {
        byte target = (byte) root.limit;
        BotStrategy.setPhaseByte((byte) 0, root);

        // Process turns until the round position comes back to where it was.
        while (target != (byte) root.limit) {
            processTurn(root);
            ActionUtil.advance(root);
        }

        if ((byte) root.limit == 0) {
            Node seats = (Node) ((Node) root.values[1]).values[3];
            byte localByte = (byte) seats.index;
            Commands.setIndex((byte) -1, seats);
            seats.level = 1;
            seats.limit = 1;
            // revealStep must move seats.index, because the loop ends only when the index returns
            // to the value saved before it was set to -1.
            while (localByte != (byte) seats.index) {
                revealStep(seats);
            }
            seats.level = 0;
        }
        root.level = 0;
    }

    public static int getPot(Node node) {
        return BotStrategy.countCardsInSuit(1, node);
    }

    public static void setActive(boolean active, Node node) {
        // Only mode 148 stores the state itself. Other nodes forward it to values[0], and only
        // when that node's short 2 is non-zero.
        if (node.mode != 148) {
            // Forward the active state to the first child.
            if ((Node) node.values[0] != null && getShortAt(2, (Node) node.values[0]) != 0) {
                setEnabledState(active, (Node) node.values[0]);
            }
            return;
        }

        ActionUtil.setShortAt(3, (short) (active ? 1 : 0), node);

        // The indicator is touched only when short 5 is set. Activation writes -350 to int 0
        // before starting it.
        if (getShortAt(5, node) != 0) {
            if (active) {
                setIntAt(0, -350, node);
                ActionUtil.startIndicator(node);
                return;
            }
            Commands.stopIndicator(node);
        }
    }

    public static short getCursor(Node node) {
        return node.phase;
    }

    /**
     * The game is marked dirty both before the move and after relayout when it is the player's
     * turn. Mode 81 forwards the call to a nested child.
     */
    public static void setPosition(short index, short turn, Node node) {
        if (node.mode != 81) {
            if (Commands.isPlayerTurn(node)) {
                ActionUtil.markDirty(true, getActiveGame());
            }
            node.index = index;
            node.turn = turn;
            ActionUtil.relayout(node);
            if (Commands.isPlayerTurn(node)) {
                ActionUtil.markDirty(true, getActiveGame());
            }
            return;
        }
        setPosition(index, turn, (Node) Commands.getChildNode(0, (Node) ((Node) node.values[0]).values[1]));
    }

    public static int getStage(Node paramU2) {
        return BotStrategy.countCardsInSuit(7, paramU2);
    }

    private static void applyBlind(Node node) {
        Node game = getBackBuffer((Node) node.values[0]);
        Node game2 = (Node) ((Node) node.values[1]).values[19];
        Node player = ((Node[]) game.values[4])[BotStrategy.getDefaultDepth()];
        int bet = BotStrategy.countCardsInSuit(2, ActionUtil.lastAction(game2));
        Node label = (Node) player.values[9];
        setPlayerName(new TextBuffer(bet), label);
    }

    public static short getStatus(Node header) {
        return header.flag;
    }

    /**
     * The player is stored before realize so that the catch can close one that was created but
     * failed later. Any Throwable leaves values[2] null, and the result reports whether a player
     * exists.
     */
    public static boolean startMusic(Node node) {
        try {
            synchronized (ActionUtil.mediaLock()) {
                Player player = Manager.createPlayer(
                        new ByteArrayInputStream(Commands.getBytes((Node) node.values[0])),
                        (String) node.values[1]);
                node.values[2] = player;
                ((Player) node.values[2]).realize();
            }
        } catch (Throwable e) {
            if ((Player) node.values[2] != null) {
                ((Player) node.values[2]).close();
            }
            node.values[2] = null;
        }
        if ((Player) node.values[2] != null) {
            return true;
        }
        return false;
    }
}

import java.util.Vector;
import javax.microedition.lcdui.Graphics;

public final class TableLogic {
    public static Object lock;
    public static texasholdemDeluxe game2;
    public static Entity rootState;
    public static short mode;
    public static boolean busy;
    public static short phase;
    public static short[] bounds;
    public static Entity pendingAction;

    /** Draw a tiled image region clipped to the rectangle (x,y,width,height) and to the clip of ctx. */
    public static void drawTiledRegion(Entity image, short tileW, short tileH, short padX, short padY,
                                short srcX, short srcY, short srcW, short srcH, short x, short y,
                                short width, short height, int flags, Entity ctx) {
        boolean mirrorX = ActionUtil.isFlippedX(flags);
        boolean mirrorY = isDoubleLane(flags);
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
        // An empty clip draws nothing and leaves count unchanged.
        if (clipW > 0) {
            if (clipH <= 0) return;

            // Convert clamped absolute coords to layout-relative coordinates.
            int x0 = clipX - originX;
            int x1 = x0 + clipW;
            int sy = clipY - originY;
            int y1 = sy + clipH;

            int rowStep;
            for (; sy < y1; sy += rowStep) {
                // Offset of sy inside its tile. sy never starts below y, because the clamp only
                // moves clipX and clipY inward. rowStep ends the band at the next tile edge or at
                // y1. For example, with tileH=16, y=0, sy=5 and y1=40, the step is 11 and the next
                // band starts at 16.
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
                // Mirroring takes the same-sized window from the other end of the source. With
                // srcH=10 and rows 2..6, rows 4..8 are used instead.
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

                    // count is 1 while the tiles are drawn and goes back to 0 after the last band.
                    ctx.count = 1;
                    BotStrategy.drawRegion(image, (short) (sx + dstOffX), (short) (sy + dstOffY),
                            (short) (srcX + cropX), (short) (srcY + cropY),
                            (short) paintW, (short) paintH, flags, ctx);
                }
            }
            ctx.count = 0;
        }
    }

    public static Entity getChild(int index, Entity ctx) {
        Entity child = ((Entity[]) ctx.slots[1])[index];
        ActionUtil.initState(0, child);
        return child;
    }

    public static void refreshGoodsList(int conditionCode, Entity ctx) {
        if (ctx.mode != 19) {
            BotStrategy.setInt(2, conditionCode, ctx);
            BotStrategy.setInt(1, BotStrategy.getInt(0, (Entity) ctx.slots[1]), ctx);
            return;
        }

        // Shop goods filtering logic.
        BotStrategy.setInt(2, conditionCode, ctx);

        // When isEnabled is false, int 2 keeps conditionCode unchanged.
        if (ActionUtil.isEnabled(ctx)) {
            // The product list is parsed only once. If MG_PRODUCTS is not valid, int 0 is 0 and
            // slot 2 stays null, so it is read again on the next call.
            if ((ByteBuffer2[]) ctx.slots[2] == null) {
                ByteBuffer2 prod = new ByteBuffer2(ActionUtil.getProperty(BotStrategy.toChars("MG_PRODUCTS")));
                int count = 0;
                if (Commands.isValid(prod, ctx)) {
                    ByteBuffer2 sep = new ByteBuffer2(BotStrategy.toChars(","));
                    Entity tok = new Entity(prod, sep);
                    count = countWordSpans(tok);
                    ByteBuffer2[] children = splitTokens(tok, count, ctx);
                    ctx.slots[2] = children;
                }
                BotStrategy.setInt(0, count, ctx);
            }
            if ((ByteBuffer2[]) ctx.slots[3] == null) {
                ByteBuffer2 raw = (ByteBuffer2) Commands.elementAt(0,
                        (Entity) ((Entity) ctx.slots[4]).slots[1]);
                ByteBuffer2 sep = new ByteBuffer2(BotStrategy.toChars(","));
                Entity tok = new Entity(raw, sep);
                BotStrategy.setInt(1, countWordSpans(tok), ctx);
                ByteBuffer2[] children = splitTokens(tok, BotStrategy.getInt(1, ctx), ctx);
                ctx.slots[3] = children;
            }

            boolean found = false;
            if (BotStrategy.getInt(0, ctx) > 0) {
                for (int i = 0; i < BotStrategy.getInt(1, ctx); i++) {
                    ByteBuffer2 needed = ((ByteBuffer2[]) ctx.slots[3])[i];
                    for (int j = 0; j < BotStrategy.getInt(0, ctx); j++) {
                        if (BotStrategy.equalsText(((ByteBuffer2[]) ctx.slots[2])[j], needed)) { found = true; break; }
                    }
                    if (found) break;
                }
            }
            // With no products, or no match between the two lists, int 2 is cleared.
            if (!found) BotStrategy.setInt(2, 0, ctx);
        }
    }

    public static void setItemFlags(int index, boolean first, boolean last, Entity ctx) {
        BotStrategy.setItemState(index, first, last, true, ctx);
    }

    public static Entity getChildAt(int index, Entity ctx) {
        return ((Entity[]) ctx.slots[1])[extractBits(index, 32767, 0)];
    }

    public static void layoutItems(Entity ctx) {
        if (getIntAt(1, ctx) > 0) {
            Entity moveTarget = Commands.getSelectedItem(ctx);
            Entity cur = findActivePlayer(ctx);
            Entity selection = (Entity) ctx.slots[9];

            boolean needsClip;
            // A non-zero short 3 makes the layout vertical, using heights and Y. Otherwise it is
            // horizontal, using cursor widths and X. needsClip is true when the content past the
            // selected item overruns the viewport.
            if (getShortAt(3, ctx) != 0) {
                Entity active = findActivePlayer(ctx);
                short offset = computeOffset(active);
                needsClip = (short) (ActionUtil.getHeight(active) + offset
                        - computeOffset(Commands.getSelectedItem(ctx))) > ActionUtil.getHeight(selection);
            } else {
                Entity active = findActivePlayer(ctx);
                short offset = BotStrategy.getOffsetX(active);
                needsClip = (short) (getCursor(active) + offset
                        - BotStrategy.getOffsetX(Commands.getSelectedItem(ctx))) > getCursor(selection);
            }

            short selX = getShortAt(0, selection);
            short selY = getShortAt(1, selection);
            // With short 4 set and no overrun, the items are centred in the viewport. Otherwise
            // the viewport scrolls to the selected item.
            if (getShortAt(4, ctx) != 0 && !needsClip) {
                if (getShortAt(3, ctx) != 0) {
                    selY = (short) (-(ActionUtil.getHeight(selection) + BotStrategy.getY(moveTarget)
                            - (short) (cur.turn + cur.limit - 1)) / 2);
                } else {
                    selX = (short) (-(getCursor(selection) + ActionUtil.getX(moveTarget)
                            - (short) (cur.index + cur.phase - 1)) / 2);
                }
            } else if (getShortAt(3, ctx) != 0) {
                selY = BotStrategy.getY(moveTarget);
            } else {
                selX = ActionUtil.getX(moveTarget);
            }

            ActionUtil.scrollTo(selX, selY, selection);
        }
        // Runs even when there are no items.
        Commands.updateLayout(ctx);
        BotStrategy.invalidate(ctx);
    }

    public static int computeCost(Entity ctx) {
        // Mode 82 takes its cost from the entity in slot 14.
        if (ctx.mode == 82) return computeCost((Entity) ctx.slots[14]);

        int amount;
        if (BotStrategy.isStaged((Entity) ctx.slots[1])) {
            int stage = getStage((Entity) ctx.slots[1]);
            if (stage == 1) amount = 1000;
            else {
                int base = 5000;
                int step = 1000;
                if (stage == 3) {
                    base = 10000;
                    step = 2000;
                }
                // int 3 counts draws and int 0 holds their running total. The third draw takes
                // whatever is left of base and resets both, so the three draws always add up to
                // base.
                if (BotStrategy.getInt(3, ctx) == 2) {
                    amount = base - BotStrategy.getInt(0, ctx);
                    BotStrategy.setInt(0, 0, ctx);
                    BotStrategy.setInt(3, 0, ctx);
                } else {
                    // Reserves one step for each draw still owed, this one included, so each later
                    // draw can still get at least step. For example, in stage 2 on the first draw,
                    // max=(5000-0-3*1000)/500=4. This holds only while pickInRange(0, max) returns
                    // no more than max.
                    int max = (base - BotStrategy.getInt(0, ctx) - (3 - BotStrategy.getInt(3, ctx)) * step) / 500;
                    amount = step + ActionUtil.pickInRange(0, max) * 500;
                    BotStrategy.setInt(0, BotStrategy.getInt(0, ctx) + amount, ctx);
                    BotStrategy.setInt(3, BotStrategy.getInt(3, ctx) + 1, ctx);
                }
            }
        } else if (ActionUtil.isSpecialMode((Entity) ctx.slots[1])) {
            amount = 1000;
        } else if (BotStrategy.getInt(1, (Entity) ctx.slots[1]) == 0) {
            amount = BotStrategy.getCost(Commands.getCostTable((Entity) ctx.slots[1]), 0);
        } else if (BotStrategy.getInt(1, (Entity) ctx.slots[1]) == 3) {
            amount = 1000;
        } else {
            amount = BotStrategy.getCost(Commands.getCostTable((Entity) ctx.slots[1]), 1);
        }
        return amount;
    }

    public static Entity findTarget(Entity ctx) {
        switch (ctx.mode) {
            case 80: return (Entity) Commands.elementAt(4, (Entity) ctx.slots[6]);
            case 48: return (Entity) ctx.slots[17];
            case 171: return (Entity) ctx.slots[11];
            case 23: case 72: case 89:
                return (Entity) Commands.elementAt(9, (Entity) ((Entity) ctx.slots[3]).slots[1]);
            case 125: case 134: case 133: case 33:
                return (Entity) Commands.elementAt(5, (Entity) ((Entity) ctx.slots[3]).slots[1]);
            case 16: case 55: case 62: case 146:
                return getShortAt(3, (Entity) ctx.slots[16]) != 0 ? (Entity) ctx.slots[16] : null;
            case 13: case 111: case 31: case 128: case 175: case 99: case 52: case 105: case 182: case 74:
                return getShortAt(3, (Entity) ctx.slots[16]) != 0 ? (Entity) ctx.slots[16] : null;
            default: return null;
        }
    }

    public static void paintChild(Entity dst, Entity child) {
        short dx = (short) (child.index - getShortAt(0, child));
        short dy = (short) (child.turn - getShortAt(1, child));
        BotStrategy.translate(dx, dy, dst);

        // The child is painted only where its scrolled area overlaps the current view. If they
        // don't overlap, it is skipped. Afterwards the clip goes back to the view.
        if (child.stage != 0) {
            short viewX = (short) (dst.limit - dst.phase);
            short viewY = (short) (dst.index - BotStrategy.getOriginY(dst));
            short viewW = dst.turn;
            short viewH = dst.level;
            short scrollX = getShortAt(0, child);
            short clipX = scrollX;
            short scrollY = getShortAt(1, child);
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

        // Undoes the translation above, so dst leaves with its original origin.
        BotStrategy.translate((short) -dx, (short) -dy, dst);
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
        // For example, withFlags(0x180001, true, false) gives 0x80001.
        return init & ~0x180000 | bits;
    }

    public static void releaseResources2(Entity ctx) {
        if ((Entity) ctx.slots[11] != null) Commands.release((Entity) ctx.slots[11]);
        // Runs while slot 7 is still set, before it is disposed.
        if ((Entity) ctx.slots[7] != null) ActionUtil.hidePopup(ctx);

        if ((Entity) ctx.slots[7] != null) BotStrategy.dispose((Entity) ctx.slots[7]);
        ctx.slots[7] = null;
        ((Entity) ctx.slots[10]).slots[0] = null;
        ((Entity) ctx.slots[9]).slots[0] = null;

        if ((Entity) ctx.slots[12] != null) { ActionUtil.setParent(null, (Entity) ctx.slots[12]); ctx.slots[12] = null; }

        if ((Entity) ctx.slots[2] != null) BotStrategy.dispose((Entity) ctx.slots[2]);

        Entity table = (Entity) ctx.slots[8];
        BotStrategy.dispose(table);
        // Clears the first seven entries of the table and resets its int 0.
        for (int i = 0; i < 7; i++) {
            ((Entity[]) table.slots[1])[i] = null;
        }
        BotStrategy.setInt(0, 0, table);

        // Slot 5 is freed only when slot 6 is set.
        if ((Entity) ctx.slots[6] != null) {
            Commands.free((Entity) ctx.slots[5]);
            ctx.slots[5] = null;
            ctx.slots[6] = null;
        }
    }

    public static void releaseArray(Entity[] extra, int count) {
        if (extra == null) return;
        // count must not exceed extra.length. Each entry is detached before disposal, then nulled
        // so a repeat call skips it.
        for (int i = 0; i < count; i++) {
            if (extra[i] != null) {
                ActionUtil.setParent(null, extra[i]);
                BotStrategy.dispose(extra[i]);
                extra[i] = null;
            }
        }
    }

    public static void applyStateByte(byte state, Entity ctx) {
        switch (state) {
            // Only states 0 and 2 set all five entries. States 3 and 4 change the later ones and
            // keep what earlier states set. Any other value changes nothing.
            case 0:
                for (int i = 0; i < 5; i++) BotStrategy.setActive(false, (Entity) ((Entity[]) ctx.slots[0])[i].slots[11]);
                break;
            case 2:
                for (int i = 0; i <= 2; i++) BotStrategy.setActive(true, (Entity) ((Entity[]) ctx.slots[0])[i].slots[11]);
                BotStrategy.setActive(false, (Entity) ((Entity[]) ctx.slots[0])[3].slots[11]);
                BotStrategy.setActive(false, (Entity) ((Entity[]) ctx.slots[0])[4].slots[11]);
                break;
            case 3:
                BotStrategy.setActive(true, (Entity) ((Entity[]) ctx.slots[0])[3].slots[11]);
                BotStrategy.setActive(false, (Entity) ((Entity[]) ctx.slots[0])[4].slots[11]);
                break;
            case 4:
                BotStrategy.setActive(true, (Entity) ((Entity[]) ctx.slots[0])[4].slots[11]);
                break;
        }
    }

    public static void layoutChildren(Entity ctx, int flags) {
        Entity header = getChildState(0, ctx);
        Entity container = getChildState(1, ctx);
        Entity title = Commands.getItem(0, ctx);

        Entity grid = getChildState(0, container);
        Entity scrollbar = getChildState(1, container);

        short containerW = getCursor(ctx);
        short containerH = ActionUtil.getHeight(ctx);
        short titleW = getCursor(title);
        short titleH = ActionUtil.getHeight(title);
        short titleY = BotStrategy.getY(title);
        short scrollW = getCursor(grid);
        int scrollY = titleY + (titleH - ActionUtil.getHeight(grid)) / 2;
        // Centres the title across the container. The grid sits just left of it and the scrollbar
        // just right, both centred on its height. For example, with containerW=240 and titleW=200,
        // scrollX is 20 and the scrollbar is at 220.
        int scrollX = (containerW - titleW) / 2;
        setPosition((short) scrollX, (short) 0, header);
        setCoords(titleW, titleH, header);

        ctx.slots[7] = scrollbar;
        ctx.slots[8] = grid;
        ctx.slots[9] = header;
        setCoords(containerW, containerH, container);
        setPosition((short) 0, (short) 0, container);
        setPosition((short) (scrollX - scrollW), (short) scrollY, grid);
        setPosition((short) (scrollX + titleW), (short) scrollY, scrollbar);

        int count = getIntAt(1, ctx);
        int cursor = 0;
        // Items are placed side by side, each titleW wide, starting at 0.
        for (int i = 0; i < count; i++) {
            Entity item = Commands.getItem(i, ctx);
            ActionUtil.setParent(header, item);
            setPosition((short) cursor, titleY, item);
            cursor += titleW;

            Entity child = getChildState(0, item);
            if (child instanceof Entity && BotStrategy.isKindOf(((Entity) child).mode, (short) 166)) {
                Entity label = getChildState(0, item);
                short ly = (short) ((titleH - ActionUtil.getHeight(label)) / 2);
                setPosition(ActionUtil.getX(label), ly, label);
            }
        }

        layoutItems(ctx);
        Commands.select(flags, false, ctx);
    }

    public static void drawTitle(Entity panel) {
        Entity alert = (Entity) panel.slots[1];
        setPlayerName(new ByteBuffer2(getSelectedIndex(panel)), alert);
    }

    public static void buildSubLayers(int currentType, int regKey, Entity ctx) {
        Entity e = getSeatTable(1474605);
        Entity seat = (Entity) e.slots[1];

        // Slots 5 and 6 are created only once, from regKey and regKey+4.
        if ((Entity) ctx.slots[5] == null) ctx.slots[5] = new Entity(seat, regKey, 112);
        if ((Entity) ctx.slots[6] == null) ctx.slots[6] = new Entity(seat, regKey + 4, 112);

        // Takes five consecutive entries starting at currentType. e is freed only after they are
        // read.
        Entity table = (Entity) Commands.elementAt(currentType, seat);
        ctx.slots[8] = table;
        Entity value = (Entity) Commands.elementAt(currentType + 1, seat);
        table = (Entity) Commands.elementAt(currentType + 2, seat);
        ctx.slots[10] = table;
        table = (Entity) Commands.elementAt(currentType + 3, seat);
        ctx.slots[7] = table;
        table = (Entity) Commands.elementAt(currentType + 4, seat);
        ctx.slots[11] = table;

        ctx.slots[9] = value;

        if (ctx.mode != 164) BotStrategy.init(ctx);
        else ActionUtil.initAlternate(ctx);
        Commands.free(e);
    }

    public static void writeShort(short v, Entity out) {
        // Big-endian, high byte first. For example, 0x1234 is written as 0x12 then 0x34.
        BotStrategy.writeByte((byte) (v >> 8), out);
        BotStrategy.writeByte((byte) (v & 0xFF), out);
    }

    public static void insertChild(Entity parent, int index, Entity item) {
        BotStrategy.store(parent, index, -1, item);
    }

    public static void computeScrollOffset(short[] target, Entity root, boolean forward, Entity target2) {
        int x = 0, y = 0, px = 0, py = 0;
        Entity r = (Entity) root.slots[1];
        // Sums each ancestor's position less its scroll offset. If target2 is not an ancestor of
        // root, the result is (0,0).
        while (r != null && r != target2) {
            px += ActionUtil.getX(r) - getShortAt(0, r);
            py += BotStrategy.getY(r) - getShortAt(1, r);
            r = (Entity) r.slots[1];
        }
        if (r == null) { target[0] = 0; target[1] = 0; }
        else {
            int bx = px + ActionUtil.getX(root) - getShortAt(0, target2);
            int by = py + BotStrategy.getY(root) - getShortAt(1, target2);
            int rx = bx + getCursor(root) - target2.phase;
            int ry = by + ActionUtil.getHeight(root) - target2.limit;

            boolean lx = getCursor(root) > target2.phase;
            boolean ly = ActionUtil.getHeight(root) > target2.limit;

            // If root is larger than the viewport, it is aligned to its end when forward is set
            // and to its start otherwise. If it fits (equal size counts as fitting), it only
            // scrolls when it sticks out. Then only one of bx<0 and rx>0 can hold.
            if (lx) x = forward ? rx : bx;
            else { if (bx < 0) x = bx; if (rx > 0) x = rx; }
            if (ly) y = forward ? ry : by;
            else { if (by < 0) y = by; if (ry > 0) y = ry; }

            target[0] = (short) x; target[1] = (short) y;
        }
    }

    public static boolean replaceSubstring(ByteBuffer2 target, ByteBuffer2 old, ByteBuffer2 replacement) {
        short[] h = target.chars, n = old.chars;
        int matched = 0;
        int idx;
        // Find the first occurrence of old in target; an empty old matches at 0.
        search: {
            // Strings end at the first 0. An empty old matches at index 0, so the replacement is
            // inserted at the front.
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
            int clen = BotStrategy.length(old.chars);
            int olen = idx;
            int rlen = BotStrategy.length(replacement.chars);
            // Only the first occurrence is replaced. For example, "abcd" with old "bc" and
            // replacement "X" becomes "aXcd", then loses one char at 2, giving "aXd".
            if (rlen < clen) {
                for (int k = 0; k < rlen; k++) target.chars[k + olen] = replacement.chars[k];
                Commands.removeChars(olen + rlen, clen - rlen, target);
            } else {
                for (int k = 0; k < clen; k++) target.chars[k + olen] = replacement.chars[k];
                int k = clen;
                // Extra replacement chars are inserted one at a time. Each insert shifts the tail
                // right by one and grows capacity first.
                while (k < rlen) {
                    int dest = olen + k;
                    short ch = replacement.chars[k];
                    int dlen = BotStrategy.length(target.chars);
                    if (dest <= dlen) {
                        ActionUtil.ensureCapacity(dlen + 1, target);
                        for (int j = dlen + 1; j > dest; j--) target.chars[j] = target.chars[j - 1];
                        target.chars[dest] = ch;
                    }
                    k++;
                }
            }
        }
        return (idx != -1);
    }

    public static void layoutCarousel(Entity ctx, ByteBuffer2 text, boolean empty) {
        Entity header = getChildState(0, ctx);
        Entity container = getChildState(1, ctx);

        Entity grid = getChildState(0, container);
        Entity scrollbar = getChildState(1, container);

        short containerW = getCursor(ctx);
        short containerH = ActionUtil.getHeight(ctx);
        int h = containerH;
        short scrollH = ActionUtil.getHeight(container);

        ctx.slots[7] = scrollbar;
        ctx.slots[8] = grid;
        ctx.slots[9] = header;
        Entity item = ((Entity[]) ctx.slots[6])[0];
        ActionUtil.setParent(header, item);
        setCoords(containerW, containerH, item);
        setPlayerName(text, item);
        short th = ActionUtil.getLineHeight(item);
        short tc = getShortAt(2, item);

        // th must be non-zero. If the lines don't fit, the header holds only whole lines above the
        // strip of height scrollH. For example, with containerH=100, th=12 and scrollH=20, the
        // header is 12*(80/12)=72.
        if (tc > containerH / th) {
            h = th * ((containerH - scrollH) / th);
            setPosition(ActionUtil.getX(container), (short) (containerH - scrollH), container);
            BotStrategy.setActive(true, container);
        } else {
            // With empty set and the text fitting, ctx itself shrinks to exactly tc lines.
            if (empty) {
                h = th * tc;
                setPosition(ActionUtil.getX(container), (short) (h - scrollH), container);
                setCoords(getCursor(ctx), (short) h, ctx);
            }
            BotStrategy.setActive(false, container);
        }

        setCoords(containerW, (short) h, header);
        layoutItems(ctx);
    }

    public static void setVisible(boolean alpha, Entity ctx) {
        BotStrategy.store(ctx, -128, alpha ? 1 : 0, ctx);
    }

    public static void advanceSelection(Entity ctx) {
        Commands.clearSelection(ctx);
        if (getIntAt(1, (Entity) ctx.slots[16]) > 0) {
            // Skip to the next item whose flag 2 is set.
            while (getShortAt(2, Commands.getItem(BotStrategy.getInt(8, ctx),
                    (Entity) ctx.slots[16])) == 0) {
                BotStrategy.setInt(8, BotStrategy.getInt(8, ctx) + 1, ctx);
                if (BotStrategy.getInt(8, ctx) > getIntAt(1, (Entity) ctx.slots[16]))
                    BotStrategy.setInt(8, 0, ctx);
            }
            ActionUtil.focus(Commands.getItem(BotStrategy.getInt(8, ctx),
                    (Entity) ctx.slots[16]));
            Commands.select(BotStrategy.getInt(8, ctx), true,
                    (Entity) ctx.slots[16]);
            Entity dr = (Entity) ctx.slots[15];
            if (dr != null) BotStrategy.setActive(true, dr);
            if ((Entity) ctx.slots[2] != null) BotStrategy.setActive(true, (Entity) ctx.slots[2]);
        }
    }

    public static Vector copyVector(Vector from, Vector to) {
        int n = from.size();
        // to takes from's size. The elements are shared, not copied.
        to.setSize(n);
        for (int i = 0; i < n; i++) to.setElementAt(from.elementAt(i), i);
        return to;
    }

    public static void fillRectangle(int x, int y, int w, int h, Entity ctx) {
        ((Graphics) ctx.slots[3]).fillRect(x, y, w, h);
    }

    public static void initIndexTable(Entity ctx) {
        // Built only once. The first int read is skipped and the second becomes int 0.
        if ((Entity) ctx.slots[2] == null) {
            ctx.slots[2] = new Entity((ByteBuffer2) ctx.slots[1], 185);
            Entity in = new Entity(75);
            in.slots[2] = (Entity) ctx.slots[2];
            Commands.readInt(in);
            BotStrategy.setInt(0, 0, ctx);
            BotStrategy.setInt(0, Commands.readInt(in), ctx);

            short cnt = BotStrategy.readShort(in);
            // One more slot than entries read. Java leaves the last one 0.
            ctx.slots[3] = new int[cnt + 1];
            for (int i = 0; i < cnt; i++) {
                ((int[]) ctx.slots[3])[i] = Commands.readInt(in);
            }
        }
    }

    public static void refreshSprite(Entity tong, Entity ctx) {
        short[] p = ActionUtil.getBounds(pendingAction);
        // Slots 7 and 5 are re-parented and resized only when slot 7's size differs from
        // pendingAction's bounds.
        if (getCursor((Entity) ctx.slots[7]) != p[2] || ActionUtil.getHeight((Entity) ctx.slots[7]) != p[3]) {
            ActionUtil.setParent(null, (Entity) ctx.slots[7]);
            ActionUtil.setBounds(p, (Entity) ctx.slots[7]);
            Entity overlay = (Entity) ctx.slots[5];
            ActionUtil.setParent(getActiveGame(), overlay);
            ActionUtil.setBounds(p, (Entity) ctx.slots[5]);
            ActionUtil.refresh((Entity) ctx.slots[5]);
        }
        // Nothing is handled while count is non-zero. When the slot is empty, tong replaces
        // whatever slot 2 holds.
        if (ctx.count == 0) {
            if (!isEmptySlot(ctx)) {
                Commands.dispatch(tong, (Entity) ctx.slots[0], ctx);
                return;
            }
            if ((Entity) ctx.slots[2] != null) {
                ctx.slots[2] = tong;
                return;
            }
            ctx.slots[2] = tong;
        }
    }
}

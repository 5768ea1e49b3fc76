import javax.microedition.media.Player;

public final class TableLogic {
	public static short[] cardSlots={25,-1,-1,71,136,169,-1,-1,-1,-1,-1,145,-1,99,-1,169,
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
	public static short mode=0;
	public static boolean busy=true;
	public static short phase=4;
	public static Entity activeGame;
	public static texasholdemDeluxe game2;
	public static Entity rootState;
	public static short[] bounds=new short[]{10,12,13,15,20,4126,1};
	public static boolean active=true;
	public static Entity lastEntity;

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

	public static void setupTables(int[] values, Entity entity) {
		int[] copied = Toolkit.copyInts(values);
		entity.slots[1] = copied;
		// Needs at least two values; each is cast to short, so values outside the short range
		// wrap.
		short[] rect = Common.rect((short)0, (short)0, (short)values[0], (short)values[1]);
		entity.slots[2] = rect;
	}

	public static int countEmpty(Entity entity) {
		// Starts from four and drops one for each of the first getSlotCount entries whose state is
		// 0, so three such entries give 1.
		int i = 4;
		int j = getSlotCount(entity);
		
		for (int b1 = 0; b1 < j; b1++) {
			if (Common.stateOf(((Entity[]) entity.slots[1])[b1]) == 0)
				i--; 
		} 
		return i;
	}

	public static void clearGrid(Entity entity) {
		// The grid is cleared as a square, sized by countCardsInSuit(2, entity) on each pass.
		for (int i = 0; i < BotStrategy.countCardsInSuit(2, entity); i++) {
			for (int j = 0; j < BotStrategy.countCardsInSuit(2, entity); j++)
				(((int[][]) (entity.slots[3]))[j])[i] = 0; 
		} 
	}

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
		synchronized(Common.getLock())
		{	
			// A missing player reports state 0; the read is made under the shared lock.
			if((Player)entity.slots[2] == null)
				i =  0;
			else 
				i = ((Player)entity.slots[2]).getState();
		}
		return i;
	}

	public static int lookupValue(int row, int column) {
		Entity table = loadEntity(917532);
		// Entries are laid out five per row after an offset of 30, so row 2, column 3 reads index
		// 43. The value is read before the table is released.
		int value = BotStrategy.valueAt(30 + row * 5 + column, (Entity) table.slots[1]);
		Toolkit.release(table);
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

	public static Entity getSelectedEntry(Entity entity) {
		return ((Entity[]) entity.slots[7])[BotStrategy.countCardsInSuit(0, (Entity) entity.slots[8])];
	}

	private static void resetSlots(Entity entity) {
		int i = Common.size((Entity)entity.slots[8]);
 		for (int b1 = 0; b1 < i; b1++)
			((Entity[])entity.slots[7])[b1] = null; 
		entity.slots[6] = null;
	}

	public static void stopPlayers(Entity entity) {
		synchronized(Common.getLock())
		{
			// Only the first entry is stopped.
			for (int i = 0; i < 1; i++)
			{
				Toolkit.stop(((Entity[])entity.slots[1])[i]);
			}
		}
	}

	public static void processInput(Entity entity) {
		if (entity.mode != 171) {
			Toolkit.onInputCompleted(entity);
			return;
		} 
		// Completion runs for every mode; mode 171 then also refreshes the entity in slot 11 and
		// updates its bounds.
		Toolkit.onInputCompleted(entity);
		Entity cpl=((Entity)entity.slots[11]);
		Toolkit.refresh(cpl);
		BotStrategy.updateBounds(cpl);
	}

	private static boolean isReady(Entity entity) {
		// Mode 82 defers to the entity in slot 14.
		if (entity.mode != 82)
			return entity.count != 0; 
		return isReady((Entity)entity.slots[14]);
	}

	public static void applyVolumes(byte first, byte second, Entity entity) {
		BotStrategy.applyFlags(first, (Entity)entity.slots[5]);
		BotStrategy.applyFlags(second, (Entity)entity.slots[6]);
	}

}

import java.util.Vector;

/**
 * Static holder for the turn state machine; every handler reads and writes the shared entities
 * held in the event's slots.
 */
public final class GameLogic {
	public static Object lock;

	public static short mode;

	public static short phase;

	public static texasholdemDeluxe game2;

	public static short[] bounds;

	// Runs one step of the event's state machine; the event's mode selects the handler.
	public static void processTurn(Entity event) {
		short type = event.mode;
		// Each mode test wraps the next one, and a mode's handler sits just after the closing
		// brace of its own test. Mode 20 is therefore handled at the very end of the method, and
		// any mode not listed runs the first block.
		if (type != 20) {
			if (type != 115) {
				if (type != 15) {
					if (type != 153) {
						if (type != 189) {
							if (type != 38) {
								if (type != 5) {
									if (type != 97) {
										if (type != 117) {
											Entity view = viewOf((Entity) event.slots[0]);
											Entity hand = (Entity) ((Entity) event.slots[1]).slots[19];
											switch ((byte) event.state) {
												case 0:
													{
														Entity player = Rules.playerOf((Entity) event.slots[2]);
														if (player == null) {
															if (Rules.statusOf(Rules.ownerOf((Entity) event.slots[2])) == 0) {
																Flow.goTo((byte) 4, event);
																return;
															}
															Flow.goTo((byte) 5, event);
															return;
														}
														if (Table.isLocal(player)) {
															Flow.goTo((byte) 1, event);
															return;
														}
														Flow.showBet(Rules.seatIndex(player, hand), true, 0, view);
														Flow.goTo((byte) 2, event);
														return;
													}
												case 1:
													Flow.stopTimer((Entity) event.slots[0]);
													Table.showMessage((byte) 20, event);
													Flow.goTo((byte) 3, event);
													return;
												case 2:
													Table.showMessage((byte) 10, event);
													Flow.goTo((byte) 3, event);
													return;
												case 3:
													{
														Entity player = Rules.playerOf((Entity) event.slots[2]);
														if (!Table.isLocal(player)) {
															byte seat = Rules.seatIndex(player, hand);
															Flow.setSeatState((byte) 4, false, ((Entity[]) view.slots[4])[seat]);
															Rules.highlightSeat(seat, false, view);
														}
														Flow.setStatus((byte) 0, player);
														Entity round = (Entity) event.slots[2];
														// An empty list has to be skipped, because
														// removeElementAt(size() - 1) would throw
														// ArrayIndexOutOfBoundsException for index -1.
														if (((Vector) round.slots[9]).size() != 0) {
															((Vector) round.slots[9])
																	.removeElementAt(((Vector) round.slots[9]).size() - 1);
														}
														// Returns to state 0 to look for another player, so
														// this loop ends only when playerOf yields null.
														Flow.goTo((byte) 0, event);
														return;
													}
												case 4:
													// Stays in state 4 and polls again on later turns
													// until the entity is done.
													if (isDone((Entity) ((Entity) event.slots[1]).slots[2])) {
														Flow.goTo((byte) 5, event);
														return;
													}
													break;
												case 5:
													Table.nextState((byte) 9, event);
													break;
												default:
													break;
											}
											return;
										}
										Entity view = viewOf((Entity) event.slots[0]);
										Entity hand = (Entity) ((Entity) event.slots[1]).slots[19];
										int total = Rules.playerTotal(hand);
										int finished = 0;
										switch ((byte) event.substate) {
											case 0:
												// State doubles as a flag that case 5 animated chips
												// for some non-local winner. It is cleared once per
												// pass so the delays in cases 5 and 6 reflect only
												// the current pass.
												event.state = 0;
												Table.clearBets(view);
												Flow.resetBets(view);
												// Case 6 comes back here, so the loop runs only
												// while valueAt(3, hand) is positive. It is used
												// below as a 1-based count, e.g. 2 selects pot index
												// 1.
												if (Flow.valueAt(3, hand) > 0) {
													Flow.goToAfter((byte) 1, 600, event);
													break;
												}
												Flow.goToAfter((byte) 7, 1000, event);
												Flow.stopTimer((Entity) event.slots[0]);
												break;
											case 1:
												{
													Entity hud = Rules.hudOf((Entity) event.slots[0]);
													int pot = Rules.potAt(Flow.valueAt(3, hand) - 1, hand);
													Entity label = (Entity) hud.slots[1];
													showNumber(new NumberValue(pot), label);
													Flow.goTo((byte) 2, event);
													break;
												}
											case 2:
												// Value 2 of the round keeps the highest value 3
												// seen so far. A player below it gets status 3; a
												// player equal or above gets status 5 and raises it.
												// Ties count as 5, since compare must be greater
												// than 0.
												for (int n = 0; n < total; n++) {
													Entity round = (Entity) event.slots[2];
													Entity next = nextPlayer(round);
													if (next != null) {
														if (Table.compare(Flow.valueAt(2, round), Flow.valueAt(3, next)) > 0) {
															Flow.setStatus((byte) 3, next);
														} else {
															Flow.setStatus((byte) 5, next);
															Flow.setValue(2, Flow.valueAt(3, next), round);
														}
													}
												}
												Flow.goTo((byte) 3, event);
												break;
											case 3:
												// Waits only while phase is 0. Case 4 sets phase to
												// 1 when side pots exist, so later passes skip the
												// wait.
												if (event.phase == 0 && !isDone((Entity) ((Entity) event.slots[1]).slots[4])) {
													break;
												}
												Flow.goTo((byte) 4, event);
												break;
											case 4:
												event.phase = (short) (Table.hasSidePots((Entity) ((Entity) event.slots[1]).slots[19]) ? 1 : 0);
												Table.collectWinners((Vector) event.slots[3], Flow.valueAt(3, hand) - 1, hand);
												Table.showMessage((byte) 14, event);
												Flow.goTo((byte) 5, event);
												break;
											case 5:
												{
													short hudState = ((Entity) event.slots[1]).state;
													int delay = 0;
													if (hudState == 0) {
														byte localSeat = Flow.localSeat();
														for (int n = 0; n < ((Vector) event.slots[3]).size(); n++) {
															Entity winner = (Entity) ((Vector) event.slots[3]).elementAt(n);
															byte seat = Rules.seatIndex(winner, hand);
															if (seat != localSeat) {
																// Chips are shown from each winner's value 2 before
																// payWinners runs. The seat views are refreshed only
																// after payment, so they show the new totals.
																showChips(seat, true, Flow.valueAt(2, winner), true, view);
																event.state = 1;
															}
														}
														payWinners((Vector) event.slots[3], Flow.valueAt(3, hand) - 1, hand);
														for (int n = 0; n < ((Vector) event.slots[3]).size(); n++) {
															Entity winner = (Entity) ((Vector) event.slots[3]).elementAt(n);
															byte seat = Rules.seatIndex(winner, hand);
															updateSeatView(winner, ((Entity[]) view.slots[4])[seat]);
														}
														int wait;
														// A 250 ms pause is added only if at least one
														// non-local winner was animated.
														if (event.state != 0) {
															wait = 250;
														} else {
															wait = 0;
														}
														delay = wait;
													} else {
														payWinners((Vector) event.slots[3], Flow.valueAt(3, hand) - 1, hand);
													}
													Flow.goToAfter((byte) 6, delay, event);
													((Vector) event.slots[3]).removeAllElements();
													break;
												}
											case 6:
												{
													int delay;
													if (event.state != 0) {
														delay = 500;
													} else {
														delay = 0;
													}
													Entity label = (Entity) Rules.hudOf((Entity) event.slots[0]).slots[1];
													showNumber(new NumberValue(0), label);
													Flow.goToAfter((byte) 0, delay, event);
													break;
												}
											case 7:
												finished = 1;
												break;
											default:
												break;
										}
										if (finished != 0) {
											Table.nextState((byte) 8, event);
										}
										return;
									}
									byte roundPhase = (byte) ((Entity) event.slots[2]).phase;
									// 25 means no sound; the roundPhase cases below replace it
									// with the sound to play.
									int sound = 25;
									boolean allIn = Table.isAllIn((Entity) event.slots[2]);
									if (allIn || roundPhase == 4) {
										Entity view = viewOf((Entity) event.slots[0]);
										Entity hand = (Entity) ((Entity) event.slots[1]).slots[19];
										byte actorSeat = Rules.seatIndex((Entity) ((Entity) event.slots[2]).slots[4], hand);
										byte secondSeat = Rules.seatIndex((Entity) ((Entity) event.slots[2]).slots[13], hand);
										byte firstSeat = Rules.seatIndex((Entity) ((Entity) event.slots[2]).slots[12], hand);
										// A seat that is also the actor is skipped here so it is
										// never revealed twice. The actor's own seat is revealed
										// only on all-in.
										if (actorSeat != secondSeat) {
											Table.revealSeat(secondSeat, view);
										}
										if (actorSeat != firstSeat) {
											Table.revealSeat(firstSeat, view);
										}
										if (allIn) {
											Table.revealSeat(actorSeat, view);
										}
									}
									switch ((byte) event.state) {
										case 0:
											{
												Entity cards = Table.cardsOf((Entity) event.slots[0]);
												int first = 0;
												int last = 0;
												// Each phase deals a fixed number of cards and
												// advances round.phase by one: 4 deals 3 and moves
												// to 5, 6 deals 1 and moves to 7, 8 deals 1 and
												// moves to 9. Any other phase deals nothing and
												// leaves first and last at 0.
												switch (roundPhase) {
													case 4:
														{
															sound = 8;
															Entity round = (Entity) event.slots[2];
															for (int n = 0; n < 3; n++) {
																Table.dealCard((Entity) round.slots[8]);
															}
															Entity stats = (Entity) ((Entity) root().slots[12]).slots[17];
															// Stats change only when the active owner is human.
															if (Rules.isHuman(Rules.ownerOf(Rules.activeEntity()))) {
																Entity rootEntity = root();
																Entity currentEntity = current();
																Entity owner = Rules.ownerOf((Entity) Flow.firstOf((Entity) ((Entity) rootEntity.slots[12]).slots[5]).slots[19]);
																Table.addEntry((byte) 2, 1, stats);
																Rules.setEntry((byte) 1, 1, stats);
																// Exactly one of entries 2, 3 or 4 is set, depending
																// on whether the owner sits in round slot 12, slot
																// 13 or neither.
																if ((Entity) currentEntity.slots[12] == owner) {
																	Rules.setEntry((byte) 2, 1, stats);
																} else if ((Entity) currentEntity.slots[13] == owner) {
																	Rules.setEntry((byte) 3, 1, stats);
																} else {
																	Rules.setEntry((byte) 4, 1, stats);
																}
															}
															round.phase = 5;
															Table.nextRound(round);
															if (!Rules.isOver(round)) {
																finishRound(round);
															}
															setRound((byte) 2, cards);
															first = 1;
															last = 3;
															break;
														}
													case 6:
														{
															sound = 6;
															Entity round = (Entity) event.slots[2];
															Table.dealCard((Entity) round.slots[8]);
															round.phase = 7;
															Table.nextRound(round);
															if (!Rules.isOver(round)) {
																finishRound(round);
															}
															setRound((byte) 3, cards);
															first = 4;
															last = 4;
															break;
														}
													case 8:
														{
															sound = 6;
															Entity round = (Entity) event.slots[2];
															Table.dealCard((Entity) round.slots[8]);
															Entity stats = (Entity) ((Entity) root().slots[12]).slots[17];
															if (Rules.isHuman(Rules.ownerOf(Rules.activeEntity()))) {
																Rules.setEntry((byte) 6, 1, stats);
																Table.addEntry((byte) 3, 1, stats);
															}
															round.phase = 9;
															Table.nextRound(round);
															if (!Rules.isOver(round)) {
																finishRound(round);
															}
															setRound((byte) 4, cards);
															first = 5;
															last = 5;
															break;
														}
													default:
														break;
												}
												byte[] cardCodes = (byte[]) ((Entity) ((Entity) event.slots[1]).slots[19]).slots[4];
												// Copies 1-based positions first..last as 0-based
												// indices. Phase 4 copies indices 0 to 2, phases 6
												// and 8 copy index 3 and index 4, and with 0 and 0
												// the loop does not run.
												for (int n = first - 1; n < last; n++) {
													Rules.setEntry((byte) n, cardCodes[n], cards);
												}
												Flow.goTo((byte) 1, event);
												Table.nextState((byte) 4, event);
												break;
											}
										default:
											break;
									}
									if (25 != sound) {
										Flow.playSound(sound, false, (Entity) ((Entity) root().slots[12]).slots[11]);
									}
									return;
								}
								switch ((byte) event.phase) {
									case 0:
										{
											Entity hand = (Entity) ((Entity) event.slots[1]).slots[19];
											Entity view = viewOf((Entity) event.slots[0]);
											byte seat = Rules.seatIndex((Entity) event.slots[3], hand);
											Entity seatView = ((Entity[]) view.slots[4])[seat];
											updateSeatView((Entity) event.slots[3], seatView);
											int delay;
											if (event.state != 0) {
												delay = 500;
											} else {
												delay = 0;
											}
											Entity label = (Entity) Rules.hudOf((Entity) event.slots[0]).slots[1];
											showNumber(new NumberValue(0), label);
											Flow.goToAfter((byte) 1, delay, event);
											return;
										}
									case 1:
										Table.nextState((byte) 9, event);
										break;
									default:
										break;
								}
								return;
							}
							// The whole betting turn runs only while phase is 0; case 11 sets
							// phase to 1, which ends the turn.
							if (event.phase == 0) {
								// Re-read on every call, so slots[3] always follows the round's
								// current player.
								event.slots[3] = (Entity) ((Entity) event.slots[2]).slots[1];
								Entity player = (Entity) event.slots[3];
								Entity view = viewOf((Entity) event.slots[0]);
								Entity hand = (Entity) ((Entity) event.slots[1]).slots[19];
								switch ((byte) event.stage) {
									case 0:
										Flow.stopTimer((Entity) event.slots[0]);
										// A non-zero round status skips the action: on all-in it
										// shows message 21 and waits in state 7, otherwise it ends
										// the turn at once.
										if (((Entity) event.slots[2]).status != 0) {
											if (Table.isAllIn((Entity) event.slots[2])) {
												Flow.goTo((byte) 6, event);
												break;
											}
											Flow.goTo((byte) 11, event);
											break;
										}
										if (Table.isLocal(player)) {
											byte roundPhase = (byte) ((Entity) event.slots[2]).phase;
											// Phase 3 skips the permission check. In other phases,
											// a false flag in the player's slot 7 array leaves
											// stage 0 unchanged, and the same check runs again on
											// the next call.
											if (roundPhase != 3) {
												byte action = Rules.actionIndex(roundPhase);
												if (!((boolean[]) player.slots[7])[action]) {
													event.state = 0;
													break;
												}
											}
											event.state = 1;
											Flow.applyAction((Entity) event.slots[2], player);
											Flow.goTo((byte) 3, event);
											break;
										}
										Flow.goTo((byte) 1, event);
										break;
									case 1:
										{
											if ((byte) ((Entity) event.slots[2]).phase != 3) {
												byte action = Rules.actionIndex((byte) ((Entity) event.slots[2]).phase);
												if (!((boolean[]) player.slots[7])[action]) {
													event.state = 0;
													break;
												}
											}
											event.state = 1;
											Flow.applyAction((Entity) event.slots[2], player);
											Entity game = (Entity) event.slots[1];
											int largeAllIn;
											// The bet amount is scaled by 100 before it is
											// compared, e.g. an amount of 50 is tested as 5000
											// against valueAt(1, game).
											if (((Bet) player.slots[4]).kind == 5 && Rules.lastBet(player).amount * 100 >= Flow.valueAt(1, game)) {
												largeAllIn = 1;
											} else {
												largeAllIn = 0;
											}
											event.substate = (short) largeAllIn;
											Entity limits = (Entity) event.slots[1];
											byte kind = Rules.lastBet(player).kind;
											int amount = Rules.lastBet(player).amount * 100;
											int isAllInBet;
											if (((Bet) player.slots[4]).kind == 5) {
												isAllInBet = 1;
											} else {
												isAllInBet = 0;
											}
											int notable;
											// A bet is notable when it is all-in, or when one of
											// these holds: kind 2 with amount at least value 3,
											// kind 4 with amount strictly above value 5, kind 3
											// with amount at least value 2, or kind 0 with the
											// player's value 1 above value 4. Note the mix of
											// strict and inclusive bounds.
											if (isAllInBet == 0 && (kind != 2 || amount < Flow.valueAt(3, limits))
													&& (kind != 4 || amount <= Flow.valueAt(5, limits)) && (kind != 3 || amount < Flow.valueAt(2, limits))
													&& (kind != 0 || Flow.valueAt(1, player) <= Flow.valueAt(4, limits))) {
												notable = 0;
											} else {
												notable = 1;
											}
											event.special = (short) notable;
											// When neither flag is set, the turn moves on without
											// the 1000 ms pause or the seat highlight.
											if (event.substate == 0 && event.special == 0) {
												Flow.goTo((byte) 2, event);
												break;
											}
											if (((Entity) event.slots[1]).state == 0) {
												Rules.highlightSeat(Rules.seatIndex(player, hand), true, view);
											}
											Flow.goToAfter((byte) 2, 1000, event);
											break;
										}
									case 2:
										if (((Entity) event.slots[1]).state != 0) {
											byte seat = Rules.seatIndex(player, hand);
											if (Table.isHighlighted(((Entity[]) view.slots[4])[seat])) {
												Rules.highlightSeat(seat, false, view);
											}
										} else if (event.substate != 0) {
											Table.showMessage((byte) 8, event);
										} else if (event.special != 0) {
											Table.showMessage((byte) 9, event);
										}
										Flow.goTo((byte) 5, event);
										break;
									case 3:
										// Holds in stage 3 until the view is no longer busy.
										if (!Rules.isBusy(view)) {
											Flow.setBet(new Bet(), player);
											Flow.goTo((byte) 4, event);
											Table.showMessage((byte) 12, event);
										}
										break;
									case 5:
										{
											recordAction((Entity) event.slots[2]);
											Entity currentHand = (Entity) ((Entity) event.slots[1]).slots[19];
											byte seat = Rules.seatIndex(player, currentHand);
											Entity currentView = viewOf((Entity) event.slots[0]);
											Bet bet = Rules.lastBet(player);
											byte kind = Rules.lastBet(player).kind;
											refreshLabels(event);
											// Bets are cleared from the view only for bet kinds 3,
											// 4 and 5.
											if (kind == 3 || kind == 4 || kind == 5) {
												Table.clearBets(currentView);
											}
											Flow.showAction(seat, Rules.statusOf(player), bet, currentView);
											Entity hud = Rules.hudOf((Entity) event.slots[0]);
											int pot = Rules.potTotal(currentHand);
											Entity label = (Entity) hud.slots[1];
											showNumber(new NumberValue(pot), label);
											// A local player gets -1 and any other player 1000;
											// both paths go back to stage 0 with that delay.
											int delay = -1;
											if (!Table.isLocal(player)) {
												delay = 1000;
											}
											if (Rules.statusOf(player) == 2) {
												byte actorSeat = Rules.seatIndex((Entity) event.slots[3], (Entity) ((Entity) event.slots[1]).slots[19]);
												Flow.setVisible(false, (Entity) ((Entity[]) viewOf((Entity) event.slots[0]).slots[4])[actorSeat].slots[10]);
												Flow.goToAfter((byte) 0, delay, event);
												break;
											}
											Flow.goToAfter((byte) 0, delay, event);
											break;
										}
									case 6:
										Table.showMessage((byte) 21, event);
										Flow.goTo((byte) 7, event);
										break;
									case 7:
										if (isDone((Entity) ((Entity) event.slots[1]).slots[4])) {
											Flow.goTo((byte) 11, event);
										}
										break;
									case 8:
										Table.showMessage((byte) 7, event);
										Flow.goTo((byte) 3, event);
										break;
									case 9:
										Table.showMessage((byte) 17, event);
										Flow.goTo((byte) 3, event);
										break;
									case 10:
										if (((Entity) event.slots[1]).state == 0) {
											Rules.selectSeat(true, (byte) -1, view);
											Flow.stopTimer((Entity) event.slots[0]);
										}
										Flow.goTo((byte) 3, event);
										break;
									case 11:
										event.phase = 1;
										break;
									default:
										break;
								}
								if (event.phase != 0) {
									Rules.endTurn(event);
								}
							}
							return;
						}
						Entity hand = (Entity) ((Entity) event.slots[1]).slots[19];
						int finished = 0;
						switch ((byte) event.phase) {
							case 0:
								if (isDone((Entity) ((Entity) event.slots[1]).slots[3])) {
									Flow.goTo((byte) 1, event);
								}
								break;
							case 1:
								// Blinds are posted only when state is 0; otherwise this phase
								// only decides whether to pause.
								if (event.state == 0) {
									Entity round = (Entity) event.slots[2];
									round.phase = 1;
									Bet bet = new Bet();
									bet.kind = 6;
									// Each blind is capped at the poster's value 2. For example, a
									// holding of 30 against a small blind of 50 posts 30.
									if (Flow.valueAt(2, (Entity) round.slots[13]) < Table.smallBlind((Entity) round.slots[14])) {
										bet.amount = Flow.valueAt(2, (Entity) round.slots[13]);
									} else {
										bet.amount = Table.smallBlind((Entity) round.slots[14]);
									}
									Flow.setBet(bet, (Entity) round.slots[13]);
									Entity second = (Entity) round.slots[13];
									// The previous actor must move into slot 5 before slot 1 is
									// overwritten; swapping these two lines would lose it.
									round.slots[5] = (Entity) round.slots[1];
									round.slots[1] = second;
									recordAction(round);
									bet.kind = 7;
									if (Flow.valueAt(2, (Entity) round.slots[12]) < Rules.bigBlind((Entity) round.slots[14])) {
										bet.amount = Flow.valueAt(2, (Entity) round.slots[12]);
									} else {
										bet.amount = Rules.bigBlind((Entity) round.slots[14]);
									}
									Flow.setBet(bet, (Entity) round.slots[12]);
									Entity first = (Entity) round.slots[12];
									round.slots[5] = (Entity) round.slots[1];
									round.slots[1] = first;
									recordAction(round);
									// If the round is already over after the blinds, it jumps to
									// phase 3 and advances.
									if (Rules.isOver(round)) {
										round.phase = 3;
										Table.nextRound(round);
										if (!Rules.isOver(round)) {
											finishRound(round);
										}
									}
								}
								if (needsPause((Entity) event.slots[2])) {
									Flow.goToAfter((byte) 3, 2500, event);
									break;
								}
								Flow.goTo((byte) 2, event);
								break;
							case 2:
								{
									Entity view = viewOf((Entity) event.slots[0]);
									Entity second = (Entity) ((Entity) event.slots[2]).slots[13];
									Entity first = (Entity) ((Entity) event.slots[2]).slots[12];
									byte secondSeat = Rules.seatIndex(second, hand);
									Flow.showAction(Rules.seatIndex(first, hand), Rules.statusOf(first), Rules.lastBet(first), view);
									Flow.showAction(secondSeat, Rules.statusOf(second), Rules.lastBet(second), view);
									// Labels are refreshed only when one of the two blind posters
									// is local.
									if (Table.isLocal(first) || Table.isLocal(second)) {
										refreshLabels(event);
									}
									Table.refresh(Rules.hudOf((Entity) event.slots[0]));
									Flow.goTo((byte) 4, event);
									break;
								}
							case 3:
								if (event.state == 0) {
									Table.showMessage((byte) 16, event);
								}
								Flow.goTo((byte) 2, event);
								break;
							case 4:
								finished = 1;
								break;
							default:
								break;
						}
						if (finished != 0) {
							Table.nextState((byte) 3, event);
						}
						return;
					}
					switch ((byte) event.phase) {
						case 0:
							// Message 13 and music play only when state is 0. The track index is
							// 18 plus the level, e.g. level 2 selects 20.
							if (event.state == 0) {
								Table.showMessage((byte) 13, event);
								Flow.playMusic(18 + Table.levelOf((Entity) ((Entity) root().slots[12]).slots[8]), false, (Entity) ((Entity) root().slots[12]).slots[11]);
							}
							Flow.goTo((byte) 1, event);
							return;
						case 1:
							Flow.goTo((byte) 2, event);
							return;
						case 2:
							Flow.goTo((byte) 3, event);
							return;
						case 3:
							if (modeOf((Entity) ((Entity) root().slots[12]).slots[8]) == 2 && event.state == 0) {
								Table.showMessage((byte) 15, event);
							}
							Flow.goTo((byte) 4, event);
							return;
						case 4:
							Table.nextState((byte) 1, event);
							break;
						default:
							break;
					}
					return;
				}
				Entity view = viewOf((Entity) event.slots[0]);
				Entity dealer = (Entity) ((Entity) root().slots[12]).slots[9];
				switch ((byte) event.state) {
					case 0:
						{
							Flow.setVisible(true, dealer);
							Entity hand = (Entity) ((Entity) event.slots[1]).slots[19];
							int players = playerCount((Entity) event.slots[1]);
							for (int n = 0; n < players; n++) {
								byte seat = (byte) n;
								Table.placeCard(Rules.cardAt(seat, hand), seat, view);
							}
							Flow.goTo((byte) 1, event);
							return;
						}
					case 1:
						// Stays in state 1, polling each turn, until isDealt reports true; only
						// then is the dealer hidden.
						if (Rules.isDealt(view)) {
							Rules.dealTo((Entity) event.slots[1], view);
							Flow.setVisible(false, dealer);
							Flow.goTo((byte) 2, event);
							return;
						}
						break;
					case 2:
						Table.nextState((byte) 2, event);
						break;
					default:
						break;
				}
				return;
			}
			Entity rootEntity = root();
			Entity settings = (Entity) ((Entity) rootEntity.slots[12]).slots[8];
			switch ((byte) event.phase) {
				case 0:
					{
						int hasChips;
						if (Flow.valueAt(2, Rules.ownerOf((Entity) ((Entity) event.slots[1]).slots[19])) > 0) {
							hasChips = 1;
						} else {
							hasChips = 0;
						}
						// State records whether the owner ended with chips, i.e. value 2 above 0.
						// Case 1 uses it to choose between message 18 and a 2000 ms wait.
						event.state = (short) hasChips;
						if (!Rules.isSpecial(settings)) {
							if (event.state != 0) {
								// Captured before the record is changed, for use by the
								// setValue(1, ...) below.
								int value = Flow.valueAt(1, (Entity) ((Entity) event.slots[1]).slots[19]);
								Entity record = (Entity) ((Entity) rootEntity.slots[12]).slots[1];
								Entity top = root();
								Entity topSettings = (Entity) ((Entity) top.slots[12]).slots[8];
								if (Flow.valueAt(1, topSettings) == 3) {
									Flow.setScore(1000000, record);
									Flow.setValue(9, 5, (Entity) ((Entity) top.slots[12]).slots[1]);
								} else if (Flow.hasLevels(topSettings)) {
									Flow.setValue(2, 0, record);
									Flow.setScore(scale(Table.levelOf(topSettings), 0), record);
									Flow.setValue(4, 1, record);
								} else {
									Flow.setScore(Flow.valueAt(3, record), record);
								}
								int isFirst;
								if (Flow.valueAt(1, topSettings) == 0) {
									isFirst = 1;
								} else {
									isFirst = 0;
								}
								// Value 1 of the record is overwritten only when the settings
								// value 1 is neither 0 nor 3 and the settings are not special.
								if (isFirst == 0) {
									int isLast;
									if (Flow.valueAt(1, topSettings) == 3) {
										isLast = 1;
									} else {
										isLast = 0;
									}
									if (isLast == 0 && !Rules.isSpecial(topSettings)) {
										Flow.setValue(1, value, record);
									}
								}
								saveResult(record);
								Rules.store(record);
							} else {
								Entity record = (Entity) ((Entity) rootEntity.slots[12]).slots[1];
								Entity top = root();
								Entity topSettings = (Entity) ((Entity) top.slots[12]).slots[8];
								if (Flow.hasLevels(topSettings)) {
									if (levelStage(topSettings) == 3) {
										Flow.setValue(2, totalOf((Entity) Flow.firstOf((Entity) ((Entity) top.slots[12]).slots[5]).slots[19]), record);
										Flow.setScore(scale(Table.levelOf(topSettings), Flow.valueAt(2, record)), record);
										Flow.setValue(4, 2, record);
									} else {
										Flow.setValue(4, 3, record);
									}
								}
								// On the no-chips path, value 3 is always set to -1 before the
								// score is reset and the record is stored.
								Flow.setValue(3, -1, record);
								Rules.resetScore(record);
								saveResult(record);
								Rules.store(record);
							}
							Table.saveStats((Entity) ((Entity) rootEntity.slots[12]).slots[17]);
						}
						Flow.goTo((byte) 1, event);
						return;
					}
				case 1:
					{
						int delay = 2000;
						if (event.state != 0) {
							Table.showMessage((byte) 18, event);
							delay = -1;
						}
						Flow.goToAfter((byte) 2, delay, event);
						return;
					}
				case 2:
					resetPlayer((Entity) ((Entity) rootEntity.slots[12]).slots[1]);
					Rules.clearHands((Entity) ((Entity) rootEntity.slots[12]).slots[5]);
					resetRecord((Entity) ((Entity) rootEntity.slots[12]).slots[17]);
					// The result code depends only on isSpecial: -98 for special settings, -100
					// otherwise.
					if (Rules.isSpecial(settings)) {
						Rules.sendResult(-98, (Entity) event.slots[0]);
					} else {
						Rules.sendResult(-100, (Entity) event.slots[0]);
					}
					Flow.goTo((byte) 3, event);
					break;
				default:
					break;
			}
			return;
		}
		switch ((byte) event.state) {
			case 0:
				Table.nextState((byte) 4, event);
				break;
			default:
				break;
		}
	}
}

/**
 * Static helpers for entity state, events and views; every method takes the entity it works on
 * last.
 */
public final class ActionUtil {
}

/**
 * Marks the classes that draw with the game's font sets.
 */
public interface FontConstants {
}

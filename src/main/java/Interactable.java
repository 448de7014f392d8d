/**
 * Marks the parts of the game that take part in its screens and input.
 */
public interface Interactable {
}

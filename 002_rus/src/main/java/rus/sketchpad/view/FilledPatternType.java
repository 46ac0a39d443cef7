package rus.sketchpad.view;

/**
 * Fill patterns of areas in the selected, rollover and hidden states.
 */
public enum FilledPatternType {
    SOLID,
    PLAIN_GRID
}

package net.mehvahdjukaar.nautilus.swing.widget;

/**
 * One map entry on screen: the key's editor and the value's editor ({@link FormJson#encodeMap}).
 */
public record MapRow<W extends SwingWidget>(SwingWidget key, W value) {
}

package net.mehvahdjukaar.nautilus.workbench;

/** Whether a discovered pack is known to be loaded into a live game. */
public enum PackStatus {
    LOADED,
    DISABLED,
    /**
     * The loaded state could not be determined. This is not the same as DISABLED.
     */
    UNKNOWN
}

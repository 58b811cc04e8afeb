// Stand-in for Minecraft's ProfilerFiller (intermediary class_3695), written from the mod's calls.
package net.minecraft;

/** The profiler a reload reports to; the stand-in records nothing. */
public interface class_3695 {
}

// Stand-in for Minecraft's RenderPipeline (com.mojang.blaze3d, name kept in intermediary), written from the mod's calls.
package com.mojang.blaze3d.pipeline;

/** A named set of shader and blend settings that draws are made with. */
public final class RenderPipeline {

    private final String location;

    public RenderPipeline(String location) {
        this.location = location;
    }
}

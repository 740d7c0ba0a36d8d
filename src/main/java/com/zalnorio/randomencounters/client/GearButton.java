/*
 * A 20x20 button with an empty message and a translated tooltip. It draws the normal button first
 * and then a 16x16 gear texture over it, so the icon replaces a text label.
 */
package com.zalnorio.randomencounters.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.zalnorio.randomencounters.RandomEncountersMod;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class GearButton extends Button {

    private static final ResourceLocation GEAR =
            new ResourceLocation(RandomEncountersMod.MODID, "textures/gui/gear.png");

    public GearButton(int x, int y, OnPress onPress) {
        super(x, y, 20, 20, Component.m_237119_(), onPress, Button.f_252438_);
        this.m_257544_(Tooltip.m_257550_(Component.m_237115_("re.config.tooltip")));
    }

    @Override
    public void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.m_87963_(g, mouseX, mouseY, partialTick);
        // Resets the tint to white, with f_93625_ as alpha, before the icon is drawn.
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, this.f_93625_);
        RenderSystem.setShaderTexture(0, GEAR);
        // Adding 2 to both coordinates and drawing at 16x16 leaves a 2 px border on every side of
        // the 20-wide button, since 2 + 16 + 2 = 20.
        g.m_280163_(GEAR, this.m_252754_() + 2, this.m_252907_() + 2, 0.0f, 0.0f, 16, 16, 16, 16);
    }
}

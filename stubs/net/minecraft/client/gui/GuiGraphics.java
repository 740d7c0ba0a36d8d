// Stand-in for Minecraft's GuiGraphics: fills, text and textures painted onto an image at a GUI scale.
package net.minecraft.client.gui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    private final Graphics2D g;
    private final int scale;

    public GuiGraphics(BufferedImage image, int scale) {
        this.g = image.createGraphics();
        this.scale = scale;
        g.setComposite(AlphaComposite.SrcOver);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        g.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 10 * scale));
    }

    /** fill: an ARGB colour over the rectangle, blended by its alpha. */
    public void m_280509_(int x0, int y0, int x1, int y1, int argb) {
        g.setColor(new Color(argb, true));
        g.fillRect(Math.min(x0, x1) * scale, Math.min(y0, y1) * scale, Math.abs(x1 - x0) * scale, Math.abs(y1 - y0) * scale);
    }

    /** drawString: returns the x after the text. */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        g.setColor(new Color((color & 0xFC000000) == 0 ? color | 0xFF000000 : color, true));
        g.drawString(text, x * scale, (y + 8) * scale);
        return x + font.m_92895_(text);
    }

    /** drawCenteredString */
    public void m_280653_(Font font, Component text, int centerX, int y, int color) {
        String s = text.getString();
        m_280056_(font, s, centerX - font.m_92895_(s) / 2, y, color, true);
    }

    /** enableScissor: later painting stays inside the rectangle. */
    public void m_280588_(int x0, int y0, int x1, int y1) {
        g.setClip(x0 * scale, y0 * scale, (x1 - x0) * scale, (y1 - y0) * scale);
    }

    /** disableScissor */
    public void m_280618_() {
        g.setClip(null);
    }

    /** blit: part of a texture from the classpath; a missing texture paints magenta, as the game shows it. */
    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int texWidth, int texHeight) {
        String path = "assets/" + texture.m_135827_() + "/" + texture.m_135815_();
        try (InputStream in = GuiGraphics.class.getClassLoader().getResourceAsStream(path)) {
            BufferedImage image = in == null ? null : ImageIO.read(in);
            if (image == null) {
                m_280509_(x, y, x + width, y + height, 0xFFF800F8);
                return;
            }
            int sx = (int) u * image.getWidth() / texWidth, sy = (int) v * image.getHeight() / texHeight;
            int sw = width * image.getWidth() / texWidth, sh = height * image.getHeight() / texHeight;
            g.drawImage(image, x * scale, y * scale, (x + width) * scale, (y + height) * scale, sx, sy, sx + sw, sy + sh, null);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

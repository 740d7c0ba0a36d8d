// Stand-in for Minecraft's client: the player it plays, its font and the screen it shows; it paints screens to images.
package net.minecraft.client;

import java.awt.image.BufferedImage;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.level.ServerPlayer;

public class Minecraft {
    /** The GUI size in scaled pixels, as a 854x480 window at GUI scale 2. */
    public static final int GUI_WIDTH = 427;
    public static final int GUI_HEIGHT = 240;
    private static Minecraft instance;
    public final Font f_91062_ = new Font();
    public Screen f_91080_;
    private final ServerPlayer player;

    private Minecraft(ServerPlayer player) {
        this.player = player;
    }

    /** getInstance: null where no client runs. */
    public static Minecraft m_91087_() {
        return instance;
    }

    /** Starts the client of this process, connected as the player. */
    public static Minecraft connect(ServerPlayer player) {
        instance = new Minecraft(player);
        return instance;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    /** setScreen: the new screen is initialised at the GUI size. */
    public void m_91152_(Screen screen) {
        this.f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, GUI_WIDTH, GUI_HEIGHT);
    }

    /** Paints the current screen at GUI scale 2, the mouse at (mouseX, mouseY). */
    public BufferedImage paint(int mouseX, int mouseY) {
        BufferedImage image = new BufferedImage(GUI_WIDTH * 2, GUI_HEIGHT * 2, BufferedImage.TYPE_INT_ARGB);
        GuiGraphics g = new GuiGraphics(image, 2);
        g.m_280509_(0, 0, GUI_WIDTH, GUI_HEIGHT, 0xFF3C5A3C);
        if (f_91080_ != null) f_91080_.m_88315_(g, mouseX, mouseY, 0.0F);
        return image;
    }
}

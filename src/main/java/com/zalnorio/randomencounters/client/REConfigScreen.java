/*
 * Config editor that lists RENetwork.CLIENT_ENTRIES as rows of toggles, option cyclers and
 * sliders, filtered by the key prefix of the selected tab. Each render compares
 * RENetwork.DATA_VERSION with the last version it saw and rebuilds the rows when the two differ,
 * which replaces any local values that were never sent. Toggle and cycler clicks send their new
 * value straight away. Slider drags change only the Row and send on release. Clicks do nothing
 * unless DATA_VERSION is above 0 and CLIENT_CAN_EDIT is set, and both the done button and m_7379_
 * switch back to the parent screen.
 */
package com.zalnorio.randomencounters.client;

import com.zalnorio.randomencounters.config.REConfig;
import com.zalnorio.randomencounters.network.RENetwork;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/** In-game config editor. */
public class REConfigScreen extends Screen {

    /**
     * Each id is both the suffix of a label key and, with "." added, the key prefix that decides
     * which entries the tab lists.
     */
    private static final String[] TABS = {"general", "encounters", "weights", "skirmish", "rewards"};
    /**
     * Row height in px; scrolling, hit testing and the visible-row check all divide or multiply by
     * it.
     */
    private static final int ROW_H = 22;
    /**
     * Width shared by the slider track and the option cycler, both of which end 12 px inside the
     * panel's right edge.
     */
    private static final int SLIDER_W = 110;

    private final Screen parent;
    private final List<Row> rows = new ArrayList<>();
    private int tab = 0;
    /**
     * The DATA_VERSION the rows were last rebuilt for; the render method compares it on every
     * frame.
     */
    private int lastVersion = -1;
    /**
     * Pixel offset of the list, kept between 0 and max(0, content height - view height).
     */
    private double scroll = 0;
    /**
     * Index into rows of the slider being dragged, or -1 when none is. Its bounds are checked on
     * each use because a rebuild can shrink rows during a drag.
     */
    private int dragRow = -1;

    public REConfigScreen(Screen parent) {
        super(Component.m_237115_("re.config.title"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        // Makes the next render rebuild the rows and record the current version.
        this.lastVersion = -1;
        // The panel is at most 340 wide with 10 px side margins.
        int panelW = this.panelW();
        int x0 = this.x0();
        // Tabs split the panel evenly, and each button is 2 px narrower to leave a gap; a 340
        // panel gives tabW 68 and buttons 66 wide.
        int tabW = panelW / TABS.length;

        for (int i = 0; i < TABS.length; i++) {
            // Copied into a final local so each lambda keeps its own tab index.
            final int ti = i;
            this.m_142416_(Button.m_253074_(
                    Component.m_237115_("re.config.tab." + TABS[i]),
                    b -> {
                        this.tab = ti;
                        // The new tab starts at its top; rebuild would clamp the old offset
                        // anyway.
                        this.scroll = 0;
                        this.rebuild();
                    }).m_252794_(x0 + i * tabW, 30).m_253046_(tabW - 2, 18).m_253136_());
        }

        // Placed 26 px above the bottom, just below the panel, which ends 30 px above it.
        this.m_142416_(Button.m_253074_(Component.m_237115_("gui.done"), b -> this.m_7379_())
                .m_252794_((this.f_96543_ - 100) / 2, this.f_96544_ - 26)
                .m_253046_(100, 18).m_253136_());

        this.rebuild();
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_7379_() {
        this.f_96541_.m_91152_(this.parent);
    }

    private int panelW() {
        return Math.min(340, this.f_96543_ - 20);
    }

    /**
     * Left edge that centres the panel; a width of 400 gives (400 - 340) / 2 = 30.
     */
    private int x0() {
        return (this.f_96543_ - this.panelW()) / 2;
    }

    private int listTop() {
        // Rows start below the tab buttons (y 30 to 48) and the active-tab underline (y 49 to 51).
        return 56;
    }

    private int listBottom() {
        // Leaves room below the list for the no-edit notice at listBottom + 6 and for the done
        // button.
        return this.f_96544_ - 52;
    }

    /**
     * Replaces rows with fresh Row copies of the entries whose keys start with the tab prefix, in
     * CLIENT_ENTRIES order, then clamps scroll. For example, 10 rows make 220 px of content, so a
     * 150 px view allows a scroll from 0 to 70.
     */
    private void rebuild() {
        this.rows.clear();
        String prefix = TABS[this.tab] + ".";
        for (RENetwork.Entry e : RENetwork.CLIENT_ENTRIES) {
            if (e.key().startsWith(prefix)) this.rows.add(new Row(e));
        }
        double content = this.rows.size() * ROW_H;
        double viewH = this.listBottom() - this.listTop();
        this.scroll = Mth.m_14008_(this.scroll, 0, Math.max(0, content - viewH));
    }

    private Row rowAt(double mx, double my) {
        if (mx < this.x0() || mx > this.x0() + this.panelW()) return null;
        if (my < this.listTop() || my > this.listBottom()) return null;
        // With my 100 and scroll 30, (100 - 56 + 30) / 22 truncates to 3, which is the fourth row;
        // points below the last row give null.
        int idx = (int) ((my - this.listTop() + this.scroll) / ROW_H);
        return (idx >= 0 && idx < this.rows.size()) ? this.rows.get(idx) : null;
    }

    /**
     * The fraction divides by SLIDER_W - 4, which matches the knob travel in drawRow. With min 0,
     * max 10 and mx at sx0 + 53, t is 0.5 and the value is 5. Ints round to the nearest whole
     * number and doubles to two decimals.
     */
    private void updateSlider(Row row, double mx) {
        int rx1 = this.x0() + this.panelW() - 12;
        int sx0 = rx1 - SLIDER_W;
        // Clamping means a drag past either end of the track stops at min or sliderMax.
        double t = Mth.m_14008_((mx - sx0) / (SLIDER_W - 4.0), 0.0, 1.0);
        double v = row.min() + t * (row.sliderMax() - row.min());
        if (row.entry.type() == REConfig.T_INT) row.i = (int) Math.round(v);
        else row.d = Math.round(v * 100.0) / 100.0;
    }

    /**
     * Only ints and doubles are sent here, because toggles and cyclers already send their value
     * when clicked.
     */
    private void sendRow(Row row) {
        if (row.entry.type() == REConfig.T_INT) RENetwork.sendSetInt(row.entry.key(), row.i);
        else if (row.entry.type() == REConfig.T_DOUBLE) RENetwork.sendSetDouble(row.entry.key(), row.d);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Tab and done buttons get the click first.
        if (super.m_6375_(mouseX, mouseY, button)) return true;
        // Only left clicks count, and only after data has arrived and while editing is allowed;
        // any other click is left unconsumed.
        if (button != 0 || RENetwork.DATA_VERSION <= 0 || !RENetwork.CLIENT_CAN_EDIT) return false;

        Row hit = this.rowAt(mouseX, mouseY);
        if (hit == null) return false;

        // T_BOOL: boolean toggle
        if (hit.entry.type() == REConfig.T_BOOL) {
            hit.b = !hit.b;
            RENetwork.sendSetBool(hit.entry.key(), hit.b);
            return true;
        }
        // T_ENUM: enum cycler, left half steps back, right half forward
        if (hit.entry.type() == REConfig.T_ENUM) {
            int count = hit.options().size();
            int wx0 = this.x0() + this.panelW() - 12 - SLIDER_W;
            if (count > 0 && mouseX >= wx0) {
                int step = (mouseX < wx0 + SLIDER_W / 2) ? -1 : 1;
                // floorMod wraps in both directions; with 3 options at index 0, a click on the
                // left half gives floorMod(-1, 3) = 2, the last option.
                int next = Math.floorMod(hit.optionIndex() + step, count);
                hit.s = hit.options().get(next);
                RENetwork.sendSetEnum(hit.entry.key(), hit.s);
            }
            // Consumed even when the row has no options or the click lands left of the widget.
            return true;
        }
        // Sliders change only locally while dragging. The value is sent once, on release in
        // m_6348_. Clicks left of the slider are consumed but do nothing.
        if (mouseX < this.x0() + this.panelW() - 12 - SLIDER_W) return true;
        // The index is stored, not the Row, so the drag and release handlers can check it against
        // rows after a rebuild.
        this.dragRow = this.rows.indexOf(hit);
        // The value jumps to the clicked point at once, not only when the mouse moves.
        this.updateSlider(hit, mouseX);
        return true;
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (this.dragRow >= 0 && this.dragRow < this.rows.size()) {
            this.updateSlider(this.rows.get(this.dragRow), mouseX);
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        if (this.dragRow >= 0 && this.dragRow < this.rows.size()) {
            // Sends the final value once per drag and then clears dragRow. If dragRow is out of
            // range, the release falls through to the default handling.
            this.sendRow(this.rows.get(this.dragRow));
            this.dragRow = -1;
            return true;
        }
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        double content = this.rows.size() * ROW_H;
        double viewH = this.listBottom() - this.listTop();
        // A positive delta lowers scroll and shows earlier rows; one unit of delta moves one 22 px
        // row.
        this.scroll = Mth.m_14008_(this.scroll - delta * ROW_H, 0, Math.max(0, content - viewH));
        return true;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Fresh data rebuilds the rows, so local slider values that were never sent are lost.
        if (RENetwork.DATA_VERSION != this.lastVersion) {
            this.lastVersion = RENetwork.DATA_VERSION;
            this.rebuild();
        }

        this.m_280273_(g);
        int x0 = this.x0();
        int x1 = x0 + this.panelW();
        int y1 = this.f_96544_ - 30;
        // Dark panel with a 1 px border drawn 2 px outside the panel width on each side.
        g.m_280509_(x0 - 2, 6, x1 + 2, y1, 0xE0101418);
        g.m_280509_(x0 - 2, 6, x1 + 2, 7, 0xFF3E4A5A);
        g.m_280509_(x0 - 2, y1 - 1, x1 + 2, y1, 0xFF3E4A5A);
        g.m_280509_(x0 - 2, 6, x0 - 1, y1, 0xFF3E4A5A);
        g.m_280509_(x1 + 1, 6, x1 + 2, y1, 0xFF3E4A5A);

        g.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 12, 0xFFFFD64C);
        super.m_88315_(g, mouseX, mouseY, partialTick);

        int tabW = this.panelW() / TABS.length;
        // Underlines the active tab across the same 2 px-narrower span as its button.
        g.m_280509_(x0 + this.tab * tabW, 49, x0 + this.tab * tabW + tabW - 2, 51, 0xFF7FBF4F);

        int listTop = this.listTop();
        int listBottom = this.listBottom();
        // While the version is 0, only the loading text is drawn, and the rows, scroll bar and
        // notice are skipped.
        if (RENetwork.DATA_VERSION == 0) {
            g.m_280653_(this.f_96547_, Component.m_237115_("re.config.loading"), this.f_96543_ / 2,
                    (listTop + listBottom) / 2, 0xFFC8D0DA);
            return;
        }

        g.m_280588_(x0, listTop, x1, listBottom);
        for (int r = 0; r < this.rows.size(); r++) {
            int ry = (int) (listTop + r * ROW_H - this.scroll);
            // Skips rows whose band lies wholly outside the list. At scroll 44, row 0 lies at 12
            // to 34 and is skipped, while row 1 ends exactly at 56 and is still drawn.
            if (ry + ROW_H < listTop || ry > listBottom) continue;
            this.drawRow(g, this.rows.get(r), ry, mouseX, mouseY, x0, x1);
        }
        g.m_280618_();

        double content = this.rows.size() * ROW_H;
        double viewH = listBottom - listTop;
        if (content > viewH) {
            int sbx = x1 - 5;
            g.m_280509_(sbx, listTop, sbx + 2, listBottom, 0xFF222831);
            // The thumb scales with the visible share of the content, with a minimum of 12 px; a
            // 150 px view over 300 px of content gives 75. Its travel is viewH - thumbH, spread in
            // proportion to scroll / (content - viewH).
            int thumbH = Math.max(12, (int) (viewH * viewH / content));
            int thumbY = listTop + (int) ((viewH - thumbH) * (this.scroll / (content - viewH)));
            g.m_280509_(sbx, thumbY, sbx + 2, thumbY + thumbH, 0xFF7FBF4F);
        }
        if (!RENetwork.CLIENT_CAN_EDIT) {
            g.m_280653_(this.f_96547_, Component.m_237115_("re.config.noedit"), this.f_96543_ / 2,
                    listBottom + 6, 0xFFD28A2A);
        }
    }

    /**
     * Draws the label on the left and trims it to the space left free by the control on the right.
     * Controls are drawn in dimmer colours when CLIENT_CAN_EDIT is false.
     */
    private void drawRow(GuiGraphics g, Row row, int ry, int mouseX, int mouseY, int x0, int x1) {
        int rx0 = x0 + 10;
        int rx1 = x1 - 12;

        // Hover
        if (mouseY >= ry && mouseY < ry + ROW_H && mouseX >= x0 && mouseX <= x1) {
            g.m_280509_(x0, ry, x1, ry + ROW_H, 0x22FFFFFF);
        }

        // The label is translated from "re.config." followed by the full entry key.
        String label = Component.m_237115_("re.config." + row.entry.key()).getString();

        if (row.entry.type() == REConfig.T_BOOL) {
            int maxW = rx1 - rx0 - 40;
            g.m_280056_(this.f_96547_, this.f_96547_.m_92834_(label, maxW), rx0, ry + 7, 0xC8C8D0DA, false);
            int tx0 = rx1 - 28;
            int ty0 = ry + 5;
            boolean dim = !RENetwork.CLIENT_CAN_EDIT;
            g.m_280509_(tx0, ty0, tx0 + 28, ty0 + 12, row.b ? 0xFF4C8C2B : 0xFF3A3F47);
            g.m_280509_(tx0 + 1, ty0 + 1, tx0 + 27, ty0 + 11, row.b ? (dim ? 0xFF5D7F4A : 0xFF6DBE3F) : 0xFF4A5058);
            // The 12 px knob sits on the right of the 28 px track when the value is true and on
            // the left when it is false.
            int knobX = row.b ? tx0 + 15 : tx0 + 1;
            g.m_280509_(knobX, ty0 + 1, knobX + 12, ty0 + 11, dim ? 0xFF9AA0A8 : 0xFFE8ECF1);
        } else if (row.entry.type() == REConfig.T_ENUM) {
            int wx1 = rx1;
            int wx0 = wx1 - SLIDER_W;
            g.m_280056_(this.f_96547_,
                    this.f_96547_.m_92834_(label, wx0 - rx0 - 8), rx0, ry + 7, 0xC8C8D0DA, false);
            boolean dim = !RENetwork.CLIENT_CAN_EDIT;
            int wy0 = ry + 4;
            g.m_280509_(wx0, wy0, wx1, wy0 + 13, 0xFF222831);
            g.m_280509_(wx0 + 1, wy0 + 1, wx1 - 1, wy0 + 12, dim ? 0xFF2C333D : 0xFF2F3A2A);

            int arrowColor = dim ? 0xFF9AA0A8 : 0xFFE8ECF1;
            g.m_280056_(this.f_96547_, "<", wx0 + 4, wy0 + 3, arrowColor, false);
            g.m_280056_(this.f_96547_, ">", wx1 - 10, wy0 + 3, arrowColor, false);

            // optionIndex falls back to 0 when the value is not among the options.
            String name = row.optionName(row.optionIndex()).getString();
            int textX = wx0 + 14;
            int textW = (wx1 - 14) - textX;
            int tw = this.f_96547_.m_92895_(name);
            // Centres the name between the arrows; a name wider than the gap starts at the left
            // and is trimmed.
            int drawX = tw > textW ? textX : textX + (textW - tw) / 2;
            g.m_280056_(this.f_96547_, this.f_96547_.m_92834_(name, textW), drawX, wy0 + 3,
                    dim ? 0xFFC4CCD6 : 0xFFFFD64C, false);
        } else {
            String text = row.entry.type() == REConfig.T_INT
                    ? String.valueOf(row.i) : String.format(Locale.ROOT, "%.2f", row.d);
            int sx1 = rx1;
            int sx0 = sx1 - SLIDER_W;
            int maxW = sx0 - rx0 - 44;
            g.m_280056_(this.f_96547_, this.f_96547_.m_92834_(label, maxW), rx0, ry + 7, 0xC8C8D0DA, false);
            // The value text is right-aligned so it ends 8 px left of the track.
            g.m_280056_(this.f_96547_, text, sx0 - 8 - this.f_96547_.m_92895_(text), ry + 7, 0xFFFFD64C, false);

            int ty = ry + 9;
            g.m_280509_(sx0, ty, sx1, ty + 4, 0xFF222831);
            double range = row.sliderMax() - row.min();
            // A range of zero or less puts the knob at the start instead of dividing by it.
            double t = range <= 0 ? 0 : Mth.m_14008_(
                    ((row.entry.type() == REConfig.T_INT ? row.i : row.d) - row.min()) / range, 0, 1);
            int knobX = sx0 + (int) (t * (SLIDER_W - 4));
            g.m_280509_(sx0, ty, knobX + 4, ty + 4,
                    RENetwork.CLIENT_CAN_EDIT ? 0xFF6DBE3F : 0xFF5D7F4A);
            g.m_280509_(knobX, ry + 5, knobX + 4, ry + 17,
                    RENetwork.CLIENT_CAN_EDIT ? 0xFFE8ECF1 : 0xFF9AA0A8);
        }
    }

    /**
     * Editable copy of one entry. b, i, d and s hold the value for types T_BOOL, T_INT, T_DOUBLE
     * and T_ENUM respectively.
     */
    private static class Row {
        final RENetwork.Entry entry;
        boolean b;
        int i;
        double d;
        String s;

        Row(RENetwork.Entry e) {
            this.entry = e;
            this.b = e.b();
            this.i = e.i();
            this.d = e.d();
            this.s = e.s();
        }

        double min() {
            return this.entry.min();
        }

        List<String> options() {
            return this.entry.options();
        }

        int optionIndex() {
            // indexOf returns -1 for a value that is null or not listed, and max turns that into
            // 0.
            return Math.max(0, this.options().indexOf(this.s));
        }

        Component optionName(int index) {
            String id = this.options().isEmpty() ? this.s : this.options().get(index);
            // A row without options shows its raw value. When parsing yields null, the raw id is
            // shown. Otherwise the name is looked up under "entity.<namespace>.<path>".
            ResourceLocation key = ResourceLocation.m_135820_(id);
            return key == null ? Component.m_237113_(id)
                    : Component.m_237115_("entity." + key.m_135827_() + "." + key.m_135815_());
        }

        double sliderMax() {
            // Weights tab sliders stop at 100 even when max is higher, so a stored value above 100
            // shows the knob at the end, and dragging cannot go beyond 100.
            return this.entry.key().startsWith("weights.") ? Math.min(this.entry.max(), 100) : this.entry.max();
        }
    }
}

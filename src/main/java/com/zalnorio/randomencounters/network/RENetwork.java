/*
 * Keeps a client's copy of the mod's config entries in step with the server over one SimpleChannel
 * and lets clients ask for changes. A client sends RequestMsg, or a SetMsg from the sendSet
 * helpers; the server answers with a SyncMsg built from REConfig.META. The client's handler then
 * replaces CLIENT_ENTRIES, sets CLIENT_CAN_EDIT and bumps DATA_VERSION. register() has to run
 * before anything is sent, because the client-side helpers do nothing while CHANNEL is null. Each
 * value travels as a key, a type code and only the payload field that type uses; enum entries also
 * carry their option list.
 */
package com.zalnorio.randomencounters.network;

import com.zalnorio.randomencounters.config.REConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public class RENetwork {

    // type: REConfig.T_BOOL, T_INT or T_DOUBLE; anything else = enum value as string
    public record Entry(
            String key,
            int type,
            boolean b,
            int i,
            double d,
            String s,
            List<String> options,
            double min,
            double max
    ) {}

    /**
     * Filled only by the SyncMsg handler, which replaces the whole list with one Entry per META
     * key, in META's iteration order.
     */
    public static final List<Entry> CLIENT_ENTRIES = new ArrayList<>();
    /**
     * Mirrors the canEdit flag from the last sync, which is true only when that player passed the
     * level 2 permission check; it stays false until a sync arrives.
     */
    public static boolean CLIENT_CAN_EDIT = false;
    /**
     * Incremented once per received SyncMsg, so a changed value shows the entries were replaced.
     */
    public static int DATA_VERSION = 0;

    /**
     * Null until register() runs; the send helpers check it before use.
     */
    private static SimpleChannel CHANNEL;

    public record RequestMsg() {}
    public record SyncMsg(boolean canEdit, List<Entry> entries) {}
    public record SetMsg(String key, int type, boolean b, int i, double d, String s) {}

    /**
     * Uses protocol version "1" with predicates that accept any remote version, then registers
     * discriminators 0, 1 and 2; ids and field order must match on both sides.
     */
    public static void register() {
        CHANNEL = NetworkRegistry.newSimpleChannel(
                new ResourceLocation("randomencounters", "config"),
                () -> "1",
                s -> true,
                s -> true
        );

        // RequestMsg has no payload; the server answers its sender with a sync and ignores it when
        // there is no sender.
        CHANNEL.messageBuilder(RequestMsg.class, 0)
                .encoder((msg, buf) -> {})
                .decoder(buf -> new RequestMsg())
                .consumerMainThread((msg, ctxSup) -> {
                    ServerPlayer sp = ctxSup.get().getSender();
                    if (sp != null) {
                        sendSync(sp);
                    }
                })
                .add();

        // Writes canEdit and the entry count, then per entry the key, the type, one type-specific
        // payload, and min and max; the decoder reads in this same order.
        CHANNEL.messageBuilder(SyncMsg.class, 1)
                .encoder((msg, buf) -> {
                    buf.writeBoolean(msg.canEdit());
                    buf.m_130130_(msg.entries().size());

                    for (Entry e : msg.entries()) {
                        buf.m_130070_(e.key());
                        buf.m_130130_(e.type());

                        if (e.type() == REConfig.T_BOOL) {
                            buf.writeBoolean(e.b());
                        } else if (e.type() == REConfig.T_INT) {
                            buf.m_130130_(e.i());
                        } else if (e.type() == REConfig.T_DOUBLE) {
                            buf.writeDouble(e.d());
                        } else {
                            // A null string is sent as empty, and the option list follows only for
                            // enum-type entries.
                            buf.m_130070_(e.s() == null ? "" : e.s());
                            buf.m_130130_(e.options().size());

                            for (String option : e.options()) {
                                buf.m_130070_(option);
                            }
                        }

                        // min and max are written for every type, including booleans and enums, so
                        // the decoder always reads them.
                        buf.writeDouble(e.min());
                        buf.writeDouble(e.max());
                    }
                })
                .decoder(buf -> {
                    boolean canEdit = buf.readBoolean();
                    int n = buf.m_130242_();
                    List<Entry> entries = new ArrayList<>(n);

                    for (int idx = 0; idx < n; idx++) {
                        String key = buf.m_130277_();
                        int type = buf.m_130242_();

                        // Fields a type does not use keep these defaults; a boolean entry decodes
                        // with i 0, d 0.0, an empty s and no options.
                        boolean b = false;
                        int i = 0;
                        double d = 0.0;
                        String s = "";
                        List<String> options = new ArrayList<>();

                        if (type == REConfig.T_BOOL) {
                            b = buf.readBoolean();
                        } else if (type == REConfig.T_INT) {
                            i = buf.m_130242_();
                        } else if (type == REConfig.T_DOUBLE) {
                            d = buf.readDouble();
                        } else {
                            s = buf.m_130277_();
                            int optionCount = buf.m_130242_();

                            for (int o = 0; o < optionCount; o++) {
                                options.add(buf.m_130277_());
                            }
                        }

                        double min = buf.readDouble();
                        double max = buf.readDouble();

                        entries.add(new Entry(key, type, b, i, d, s, options, min, max));
                    }

                    return new SyncMsg(canEdit, entries);
                })
                .consumerMainThread((msg, ctx) -> {
                    // Clearing before adding replaces the list outright, so a key dropped on the
                    // server also disappears here.
                    CLIENT_ENTRIES.clear();
                    CLIENT_ENTRIES.addAll(msg.entries());
                    CLIENT_CAN_EDIT = msg.canEdit();
                    DATA_VERSION++;
                })
                .add();

        // SetMsg shares one SyncMsg entry's layout minus options, min and max.
        CHANNEL.messageBuilder(SetMsg.class, 2)
                .encoder((msg, buf) -> {
                    buf.m_130070_(msg.key());
                    buf.m_130130_(msg.type());

                    if (msg.type() == REConfig.T_BOOL) {
                        buf.writeBoolean(msg.b());
                    } else if (msg.type() == REConfig.T_INT) {
                        buf.m_130130_(msg.i());
                    } else if (msg.type() == REConfig.T_DOUBLE) {
                        buf.writeDouble(msg.d());
                    } else {
                        buf.m_130070_(msg.s() == null ? "" : msg.s());
                    }
                })
                .decoder(buf -> {
                    String key = buf.m_130277_();
                    int type = buf.m_130242_();

                    boolean b = false;
                    int i = 0;
                    double d = 0.0;
                    String s = "";

                    if (type == REConfig.T_BOOL) {
                        b = buf.readBoolean();
                    } else if (type == REConfig.T_INT) {
                        i = buf.m_130242_();
                    } else if (type == REConfig.T_DOUBLE) {
                        d = buf.readDouble();
                    } else {
                        s = buf.m_130277_();
                    }

                    return new SetMsg(key, type, b, i, d, s);
                })
                .consumerMainThread((msg, ctxSup) -> {
                    ServerPlayer sp = ctxSup.get().getSender();
                    // Only operators (permission level 2) may change the config
                    if (sp != null && sp.m_20310_(2)) {
                        apply(msg);
                        // This reply carries the server's actual values, so a clamped number or a
                        // rejected change shows up in the sender's copy.
                        sendSync(sp);
                    }
                })
                .add();
    }

    /**
     * Reads each META value with a cast chosen by its type code, so the code must match the
     * value's class or the cast throws; the result goes only to this player, along with whether
     * they pass the level 2 check.
     */
    private static void sendSync(ServerPlayer player) {
        List<Entry> entries = new ArrayList<>();

        for (Map.Entry<String, REConfig.Meta> pair : REConfig.META.entrySet()) {
            REConfig.Meta m = pair.getValue();

            boolean b = false;
            int i = 0;
            double d = 0.0;
            String s = "";

            if (m.type() == REConfig.T_BOOL) {
                b = (Boolean) m.value().get();
            } else if (m.type() == REConfig.T_INT) {
                i = (Integer) m.value().get();
            } else if (m.type() == REConfig.T_DOUBLE) {
                d = (Double) m.value().get();
            } else {
                Object raw = m.value().get();
                s = raw == null ? "" : raw.toString();
            }

            // Options are fetched for every key, not only enums, and copied into a mutable list.
            List<String> options = new ArrayList<>(Arrays.asList(REConfig.enumOptions(pair.getKey())));
            entries.add(new Entry(
                    pair.getKey(),
                    m.type(),
                    b,
                    i,
                    d,
                    s,
                    options,
                    m.min(),
                    m.max()
            ));
        }

        CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new SyncMsg(player.m_20310_(2), entries)
        );
    }

    private static void apply(SetMsg msg) {
        REConfig.Meta m = REConfig.META.get(msg.key());

        // Unknown keys and type mismatches change nothing.
        if (m == null || m.type() != msg.type()) return;

        try {
            // Numeric values are clamped to the entry's range; enum values must be a known option
            if (msg.type() == REConfig.T_BOOL) {
                ((ForgeConfigSpec.BooleanValue) m.value()).set(msg.b());
            } else if (msg.type() == REConfig.T_INT) {
                // Clamping happens in doubles and is then rounded back; with a range of 1 to 10, a
                // request of 15 becomes 10 and -3 becomes 1.
                int v = (int) Math.round(Math.max(m.min(), Math.min(m.max(), msg.i())));
                ((ForgeConfigSpec.IntValue) m.value()).set(v);
            } else if (msg.type() == REConfig.T_DOUBLE) {
                double v = Math.max(m.min(), Math.min(m.max(), msg.d()));
                ((ForgeConfigSpec.DoubleValue) m.value()).set(v);
            } else {
                List<String> options = Arrays.asList(REConfig.enumOptions(msg.key()));

                // An unknown option returns before save, so neither the value nor the file
                // changes.
                if (!options.contains(msg.s())) return;

                ((ForgeConfigSpec.ConfigValue<String>) m.value()).set(msg.s());
            }

            // Saves only after a successful set. Any exception is discarded; the sender gets a sync
            // back either way, so its copy shows what the server holds.
            REConfig.save();
        } catch (Exception ignored) {}
    }

    /**
     * Asks the server for a fresh SyncMsg; the reply updates CLIENT_ENTRIES.
     */
    public static void requestSync() {
        if (CHANNEL != null) {
            CHANNEL.sendToServer(new RequestMsg());
        }
    }

    /**
     * The payload fields the type does not use are sent as false, zero or empty; the server reads
     * only the field that matches the type.
     */
    public static void sendSetBool(String key, boolean v) {
        if (CHANNEL != null) {
            CHANNEL.sendToServer(new SetMsg(key, REConfig.T_BOOL, v, 0, 0.0, ""));
        }
    }

    /**
     * The server clamps this value into the entry's range before storing it.
     */
    public static void sendSetInt(String key, int v) {
        if (CHANNEL != null) {
            CHANNEL.sendToServer(new SetMsg(key, REConfig.T_INT, false, v, 0.0, ""));
        }
    }

    /**
     * Clamped on the server like the int case, but without rounding.
     */
    public static void sendSetDouble(String key, double v) {
        if (CHANNEL != null) {
            CHANNEL.sendToServer(new SetMsg(key, REConfig.T_DOUBLE, false, 0, v, ""));
        }
    }

    public static void sendSetEnum(String key, String v) {
        if (CHANNEL != null) {
            // Both sides treat any type other than T_BOOL, T_INT and T_DOUBLE as an enum, but
            // apply() also needs the stored type to equal T_ENUM.
            CHANNEL.sendToServer(new SetMsg(key, REConfig.T_ENUM, false, 0, 0.0, v));
        }
    }
}

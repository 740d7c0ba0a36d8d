// Stand-in for Minecraft's Component: chat text, literal or translated through the language files.
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

public interface Component {
    /** The text as shown, with translation keys resolved. */
    String getString();

    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent m_237115_(String key) {
        return new MutableComponent(null, key, new Object[0]);
    }

    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    static MutableComponent m_237119_() {
        return m_237113_("");
    }

    class Serializer {
        /** toJson */
        public static String m_130703_(Component c) {
            return json(c).toString();
        }

        /** fromJson */
        public static MutableComponent m_130701_(String json) {
            return parse(JsonParser.parseString(json));
        }

        private static MutableComponent parse(JsonElement e) {
            // A JSON array with more than one element throws here, while Minecraft joins the
            // elements, so ["a","b"] reads as "ab".
            if (!e.isJsonObject()) return m_237113_(e.getAsString());
            JsonObject o = e.getAsJsonObject();
            MutableComponent c;
            if (o.has("translate")) {
                JsonArray with = o.has("with") ? o.getAsJsonArray("with") : new JsonArray();
                Object[] args = new Object[with.size()];
                for (int i = 0; i < args.length; i++) args[i] = with.get(i).isJsonObject() ? parse(with.get(i)) : with.get(i).getAsString();
                c = m_237110_(o.get("translate").getAsString(), args);
            } else {
                // Style keys such as color are dropped, and an object with neither text nor
                // translate throws NullPointerException, while Minecraft keeps the style and
                // throws JsonParseException.
                c = m_237113_(o.get("text").getAsString());
            }
            if (o.has("extra")) o.getAsJsonArray("extra").forEach(x -> c.m_7220_(parse(x)));
            return c;
        }

        private static JsonElement json(Object o) {
            if (!(o instanceof MutableComponent c)) return new JsonPrimitive(String.valueOf(o));
            JsonObject obj = new JsonObject();
            if (c.key == null) {
                obj.addProperty("text", c.text);
            } else {
                obj.addProperty("translate", c.key);
                if (c.args.length > 0) {
                    JsonArray with = new JsonArray();
                    for (Object a : c.args) with.add(json(a));
                    obj.add("with", with);
                }
            }
            if (!c.siblings.isEmpty()) {
                JsonArray extra = new JsonArray();
                for (Component s : c.siblings) extra.add(json(s));
                obj.add("extra", extra);
            }
            return obj;
        }
    }
}

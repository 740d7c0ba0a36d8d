// Stand-in for Minecraft's NonNullList: a fixed-size list filled with a default.
package net.minecraft.core;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Accepts a null fill and null elements, unlike Minecraft, whose withSize and set reject null.
 */
public class NonNullList<E> extends AbstractList<E> {
    private final List<E> items;

    private NonNullList(List<E> items) {
        this.items = items;
    }

    public static <E> NonNullList<E> m_122780_(int size, E fill) {
        return new NonNullList<>(new ArrayList<>(Collections.nCopies(size, fill)));
    }

    @Override
    public E get(int i) {
        return items.get(i);
    }

    @Override
    public E set(int i, E e) {
        return items.set(i, e);
    }

    @Override
    public int size() {
        return items.size();
    }
}

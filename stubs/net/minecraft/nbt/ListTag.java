// Stand-in for Minecraft's NBT: an ordered list of tags.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.StringJoiner;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();

    @Override
    public byte getId() { return 9; }

    @Override
    public Tag get(int index) { return list.get(index); }

    @Override
    public int size() { return list.size(); }

    @Override
    public Tag set(int index, Tag tag) { return list.set(index, Objects.requireNonNull(tag)); }

    @Override
    public void add(int index, Tag tag) { list.add(index, Objects.requireNonNull(tag)); }

    @Override
    public Tag remove(int index) { return list.remove(index); }

    public double getDoubleOr(int index, double fallback) {
        return number(index).map(Number::doubleValue).orElse(fallback);
    }

    public float getFloatOr(int index, float fallback) {
        return number(index).map(Number::floatValue).orElse(fallback);
    }

    public Optional<CompoundTag> getCompound(int index) {
        return index >= 0 && index < list.size() && list.get(index) instanceof CompoundTag c ? Optional.of(c) : Optional.empty();
    }

    private Optional<Number> number(int index) {
        return index >= 0 && index < list.size() ? list.get(index).asNumber() : Optional.empty();
    }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        for (Tag tag : list) copy.add(tag.copy());
        return copy;
    }

    @Override
    public String toString() {
        StringJoiner j = new StringJoiner(",", "[", "]");
        for (Tag tag : list) j.add(tag.toString());
        return j.toString();
    }
}

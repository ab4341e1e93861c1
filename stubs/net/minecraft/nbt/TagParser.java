// Stand-in for Minecraft's NBT: reads SNBT text into tags.
package net.minecraft.nbt;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TagParser {
    private static final Pattern INTEGER = Pattern.compile("([-+]?[0-9]+)([bBsSlL]?)");
    private static final Pattern DECIMAL = Pattern.compile("([-+]?(?:[0-9]+\\.?[0-9]*|\\.[0-9]+)(?:[eE][-+]?[0-9]+)?)([fFdD]?)");
    private static final int MAX_DEPTH = 512;

    private final String text;
    private int pos;
    private int depth;

    private TagParser(String text) { this.text = text; }

    /** Parses one whole compound; anything but whitespace after it is an error. */
    public static CompoundTag parseCompoundFully(String snbt) throws CommandSyntaxException {
        TagParser parser = new TagParser(snbt);
        parser.skipWhitespace();
        if (!parser.peek('{')) throw parser.error("Expected '{'");
        CompoundTag tag = parser.readCompound();
        parser.skipWhitespace();
        if (parser.pos < snbt.length()) throw parser.error("Unexpected trailing data");
        return tag;
    }

    private Tag readValue() throws CommandSyntaxException {
        skipWhitespace();
        if (peek('{')) return readCompound();
        if (peek('[')) return readListOrArray();
        if (peek('"') || peek('\'')) return StringTag.valueOf(readQuoted());
        int start = pos;
        String word = readBare();
        if (word.isEmpty()) throw error("Expected value");
        if (word.equalsIgnoreCase("true")) return ByteTag.valueOf(true);
        if (word.equalsIgnoreCase("false")) return ByteTag.valueOf(false);
        try {
            Matcher m = INTEGER.matcher(word);
            if (m.matches()) {
                String n = m.group(1);
                return switch (m.group(2)) {
                    case "b", "B" -> ByteTag.valueOf(Byte.parseByte(n));
                    case "s", "S" -> ShortTag.valueOf(Short.parseShort(n));
                    case "l", "L" -> LongTag.valueOf(Long.parseLong(n));
                    default -> IntTag.valueOf(Integer.parseInt(n));
                };
            }
            m = DECIMAL.matcher(word);
            if (m.matches()) {
                return m.group(2).equalsIgnoreCase("f") ? FloatTag.valueOf(Float.parseFloat(m.group(1)))
                        : DoubleTag.valueOf(Double.parseDouble(m.group(1)));
            }
        } catch (NumberFormatException e) {
            pos = start;
            throw error("Number out of range: " + word);
        }
        // Hexadecimal, binary-prefixed, underscored or u-suffixed numbers, which Minecraft's
        // current SNBT reads as numbers, fall through to a string tag here.
        return StringTag.valueOf(word);
    }

    private CompoundTag readCompound() throws CommandSyntaxException {
        enter();
        pos++;
        CompoundTag tag = new CompoundTag();
        skipWhitespace();
        if (!peek('}')) {
            do {
                skipWhitespace();
                boolean quoted = peek('"') || peek('\'');
                String key = quoted ? readQuoted() : readBare();
                if (key.isEmpty() && !quoted) throw error("Expected key");
                expect(':');
                tag.put(key, readValue());
            } while (separator('}'));
        }
        expect('}');
        depth--;
        return tag;
    }

    private Tag readListOrArray() throws CommandSyntaxException {
        if (pos + 2 < text.length() && "BIL".indexOf(text.charAt(pos + 1)) >= 0 && text.charAt(pos + 2) == ';') return readArray();
        enter();
        pos++;
        ListTag list = new ListTag();
        skipWhitespace();
        if (!peek(']')) {
            do list.add(readValue()); while (separator(']'));
        }
        expect(']');
        depth--;
        return list;
    }

    private Tag readArray() throws CommandSyntaxException {
        char kind = text.charAt(pos + 1);
        pos += 3;
        List<Long> values = new ArrayList<>();
        skipWhitespace();
        if (!peek(']')) {
            do {
                skipWhitespace();
                int start = pos;
                Tag element = readValue();
                long min = kind == 'B' ? Byte.MIN_VALUE : kind == 'I' ? Integer.MIN_VALUE : Long.MIN_VALUE;
                long max = kind == 'B' ? Byte.MAX_VALUE : kind == 'I' ? Integer.MAX_VALUE : Long.MAX_VALUE;
                boolean whole = element instanceof ByteTag || element instanceof ShortTag || element instanceof IntTag || element instanceof LongTag;
                long v = whole ? ((NumericTag) element).box().longValue() : 0;
                if (!whole || v < min || v > max) {
                    pos = start;
                    throw error("Invalid element in [" + kind + ";] array");
                }
                values.add(v);
            } while (separator(']'));
        }
        expect(']');
        int n = values.size();
        switch (kind) {
            case 'B' -> {
                byte[] a = new byte[n];
                for (int i = 0; i < n; i++) a[i] = values.get(i).byteValue();
                return new ByteArrayTag(a);
            }
            case 'I' -> {
                int[] a = new int[n];
                for (int i = 0; i < n; i++) a[i] = values.get(i).intValue();
                return new IntArrayTag(a);
            }
            default -> {
                long[] a = new long[n];
                for (int i = 0; i < n; i++) a[i] = values.get(i);
                return new LongArrayTag(a);
            }
        }
    }

    private String readQuoted() throws CommandSyntaxException {
        char quote = text.charAt(pos++);
        StringBuilder b = new StringBuilder();
        while (pos < text.length()) {
            char c = text.charAt(pos++);
            if (c == quote) return b.toString();
            if (c != '\\') {
                b.append(c);
                continue;
            }
            if (pos >= text.length()) break;
            char e = text.charAt(pos++);
            switch (e) {
                case '\\', '"', '\'' -> b.append(e);
                case 'n' -> b.append('\n');
                case 't' -> b.append('\t');
                case 'r' -> b.append('\r');
                case 'b' -> b.append('\b');
                case 'f' -> b.append('\f');
                case 's' -> b.append(' ');
                case 'u' -> {
                    if (pos + 4 > text.length() || !text.substring(pos, pos + 4).matches("[0-9a-fA-F]{4}")) throw error("Invalid \\u escape");
                    b.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
                    pos += 4;
                }
                // Minecraft's SNBT also accepts \x, \U and \N{...} escapes, which this stub
                // rejects as invalid.
                default -> {
                    pos--;
                    throw error("Invalid escape sequence \\" + e);
                }
            }
        }
        throw error("Unclosed quoted string");
    }

    private String readBare() {
        int start = pos;
        while (pos < text.length() && isBare(text.charAt(pos))) pos++;
        return text.substring(start, pos);
    }

    private static boolean isBare(char c) {
        return c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c >= '0' && c <= '9' || c == '.' || c == '_' || c == '+' || c == '-';
    }

    /** After an element: true on ',' (consumed), false before the closing character. */
    private boolean separator(char close) throws CommandSyntaxException {
        skipWhitespace();
        if (peek(',')) {
            pos++;
            return true;
        }
        if (peek(close)) return false;
        throw error("Expected ',' or '" + close + "'");
    }

    private void expect(char c) throws CommandSyntaxException {
        skipWhitespace();
        if (!peek(c)) throw error("Expected '" + c + "'");
        pos++;
    }

    private void enter() throws CommandSyntaxException {
        if (++depth > MAX_DEPTH) throw error("Tag nested deeper than " + MAX_DEPTH);
    }

    private boolean peek(char c) { return pos < text.length() && text.charAt(pos) == c; }

    private void skipWhitespace() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) pos++;
    }

    private CommandSyntaxException error(String message) {
        return new SimpleCommandExceptionType(new LiteralMessage(message)).createWithContext(text, pos);
    }
}

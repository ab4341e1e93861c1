// Stand-in for Brigadier: one completion text and the span of input it replaces.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.StringRange;

public class Suggestion {
    private final StringRange range;
    private final String text;

    public Suggestion(StringRange range, String text) {
        this.range = range;
        this.text = text;
    }

    public StringRange getRange() { return range; }
    public String getText() { return text; }

    /**
     * Brigadier's own toString prints range, text and tooltip.
     */
    @Override
    public String toString() { return text + "@" + range.getStart() + ".." + range.getEnd(); }
}

package com.brilatra.sigil.util;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

public final class TextWrap {
    private TextWrap() {}

    /** Lore lines stay within this many characters, unless a single word is longer. */
    private static final int LINE_LENGTH = 32;

    /** Word-wraps the text into lore lines in the given colour, not italic. */
    public static List<Component> wrap(String text, NamedTextColor color) {
        List<Component> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String word : text.split(" ")) {
            if (line.length() > 0 && line.length() + 1 + word.length() > LINE_LENGTH) {
                lines.add(Component.text(line.toString(), color).decoration(TextDecoration.ITALIC, false));
                line.setLength(0);
            }
            if (line.length() > 0) line.append(' ');
            line.append(word);
        }
        if (line.length() > 0) {
            lines.add(Component.text(line.toString(), color).decoration(TextDecoration.ITALIC, false));
        }
        return lines;
    }
}

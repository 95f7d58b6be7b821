package com.brilatra.sigil.util;

public final class SmallCaps {
    private SmallCaps() {}

    /** Small capital forms of a to z, in order; x has none and stays as it is. */
    private static final String SMALL = "ᴀʙᴄᴅᴇꜰɢʜɪᴊᴋʟᴍɴᴏᴘǫʀꜱᴛᴜᴠᴡxʏᴢ";

    /** Returns the text in Unicode small capitals, whatever its case; other characters stay. */
    public static String of(String text) {
        StringBuilder out = new StringBuilder(text.length());
        for (char c : text.toLowerCase().toCharArray()) {
            out.append(c >= 'a' && c <= 'z' ? SMALL.charAt(c - 'a') : c);
        }
        return out.toString();
    }
}

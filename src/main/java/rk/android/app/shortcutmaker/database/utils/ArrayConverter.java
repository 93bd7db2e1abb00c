/*
 * A Room type converter that packs a String[] into one text value and back. Escaping lets commas,
 * backslashes, nulls and empty strings survive the round trip: a backslash makes the next
 * character literal, and the markers \N and \E stand for a null item and an empty item.
 */
package rk.android.app.shortcutmaker.database.utils;

import androidx.room.TypeConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores a String[] in one text column as comma-joined items, a single item as it is, and back.
 */
public class ArrayConverter {

    private static final char SEPARATOR = ',';
    private static final char ESCAPE = '\\';
    private static final String NULL_ITEM = "\\N";
    private static final String EMPTY_ITEM = "\\E";

    @TypeConverter
    public static String fromArray(String[] array) {
        // Null arrays stay null in the column and come back as null.
        if (array == null) return null;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            if (i > 0) builder.append(SEPARATOR);
            if (array[i] == null) builder.append(NULL_ITEM);
            else if (array[i].isEmpty()) builder.append(EMPTY_ITEM);
            else builder.append(array[i].replace("\\", "\\\\").replace(",", "\\,"));
        }
        // Example: {"a,b", null, ""} becomes a\,b,\N,\E.
        return builder.toString();
    }

    @TypeConverter
    public static String[] toArray(String value) {
        if (value == null) return null;
        // The empty string decodes to an empty array, so a one-item array holding "" is written as
        // \E to stay distinct.
        if (value.isEmpty()) return new String[0];
        List<String> list = new ArrayList<>();
        StringBuilder item = new StringBuilder();
        boolean isNull = false;
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // A backslash at the very end has no following character, so it falls through and is
            // kept as a literal.
            if (c == ESCAPE && i + 1 < value.length()) {
                char next = value.charAt(++i);
                // \N marks the whole item null and \E adds nothing. Any other escaped character,
                // including a comma or a backslash, is kept as written.
                if (next == 'N') isNull = true;
                else if (next != 'E') item.append(next);
            } else if (c == SEPARATOR) {
                list.add(isNull ? null : item.toString());
                item.setLength(0);
                isNull = false;
            } else {
                item.append(c);
            }
        }
        // The last item has no separator after it, so it is added here.
        list.add(isNull ? null : item.toString());
        return list.toArray(new String[0]);
    }
}

/*
 * Reads ids from a text file into a set, splitting each line on commas and whitespace, so repeated
 * ids collapse into one.
 */
package a2z.Mobile.BaseMultiEvent.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * The favourite event ids kept in a file, separated by commas or line breaks.
 */
public final class FavoriteIdStore {

    private FavoriteIdStore() {
    }

    /**
     * A missing or unreadable file gives an empty set.
     */
    public static Set<String> load(File file) {
        Set<String> ids = new HashSet<>();
        if (file == null || !file.isFile()) {
            return ids;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // A line starting with a separator splits into a leading empty piece, e.g. "
                // 12,13" gives "", "12", "13", so empty pieces are skipped.
                for (String id : line.split("[,\\s]+")) {
                    if (!id.isEmpty()) {
                        ids.add(id);
                    }
                }
            }
        } catch (IOException e) {
            // An error partway through discards what was already read, so the caller gets either
            // every id or none.
            ids.clear();
        }
        return ids;
    }
}

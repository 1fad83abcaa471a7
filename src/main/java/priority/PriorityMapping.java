package priority;

import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.google.android.datatransport.Priority;

import java.util.HashMap;

/**
 * Two-way mapping between Priority and an int slot. Both tables are filled once in the static
 * initializer and never changed afterwards.
 */
public final class PriorityMapping {
    private static final SparseArray<Priority> priorityBySlot;
    private static final HashMap<Priority, Integer> valuesByPriority;
    static {
        priorityBySlot = new SparseArray<>();

        valuesByPriority = new HashMap<>();
        valuesByPriority.put(Priority.DEFAULT, 0);
        valuesByPriority.put(Priority.VERY_LOW, 1);
        valuesByPriority.put(Priority.HIGHEST, 2);

        // HashMap iteration order is unspecified; SparseArray.append still accepts out-of-order
        // keys. A repeated slot would keep only the last priority written for it.
        for (Priority priority : valuesByPriority.keySet()) {
            priorityBySlot.append(valuesByPriority.get(priority), priority);
        }
    }

    /**
     * Converts a Priority to an int, failing appropriately if there isn't a known mapping.
     */
    public static int toSlot(@NonNull Priority priority) {
        Integer value = valuesByPriority.get(priority);
        // Only the three priorities put above have a slot; any other constant ends here.
        if (value == null) {
            throw new IllegalStateException("PriorityMapping is missing known Priority value " + priority);
        }

        return value;
    }

    /**
     * Converts an int value to a Priority, failing appropriately if there isn't a known mapping.
     */
    public static @NonNull Priority fromSlot(int value) {
        // Any value other than 0, 1 or 2 yields null here and throws.
        Priority priority = priorityBySlot.get(value);
        if (priority == null) {
            throw new IllegalArgumentException("Unknown Priority for value " + value);
        }

        return priority;
    }
}

/*
 * Turns a JSON patch string into PatchOperation objects in array order, which is the order they
 * must be applied. Gson throws if the text is not an array or an element is not an object.
 */
package patch;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.AbstractCollection;
import java.util.ArrayList;

import patchops.PatchOperation;

/** Reads a JSON patch document (an array of operations) in order. */
public final class PatchParser {
    public static AbstractCollection<PatchOperation> parse(String patch) {
        ArrayList<PatchOperation> operations = new ArrayList<>();
        for (JsonElement op : JsonParser.parseString(patch).getAsJsonArray()) {
            operations.add(new PatchOperation(op.getAsJsonObject()));
        }
        return operations;
    }
}

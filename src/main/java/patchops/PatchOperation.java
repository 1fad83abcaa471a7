/*
 * One patch operation, read from its JSON object and applied to a JsonPatcher by op name. from is
 * read only when present, and value may be null for ops that take none.
 */
package patchops;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** One operation of a JSON patch: add, remove, replace, move, copy or test. */
public final class PatchOperation {
    public final String op;
    public final String path;
    public final String from;
    public final JsonElement value;

    public PatchOperation(JsonObject json) {
        op = json.get("op").getAsString();
        path = json.get("path").getAsString();
        from = json.has("from") ? json.get("from").getAsString() : null;
        value = json.get("value");
    }

    public void apply(JsonPatcher patcher) {
        switch (op) {
            case "add":
                // Values are deep-copied so the patch's own tree never becomes part of the
                // document, and applying the same operation twice adds two separate nodes.
                patcher.add(path, value.deepCopy());
                break;
            case "remove":
                patcher.remove(path);
                break;
            case "replace":
                // Replace is remove then add at the same path, so the target must exist and an
                // array element keeps its position.
                patcher.remove(path);
                patcher.add(path, value.deepCopy());
                break;
            case "move":
                // Move re-adds the very node it removed, while copy below inserts a deep copy and
                // leaves the source in place.
                patcher.add(path, patcher.remove(from));
                break;
            case "copy":
                patcher.add(path, patcher.get(from).deepCopy());
                break;
            case "test":
                // Gson compares the trees structurally, and a mismatch stops the patch with
                // IllegalStateException.
                if (!patcher.get(path).equals(value)) throw new IllegalStateException("test failed at " + path);
                break;
            default:
                throw new IllegalArgumentException("unknown op " + op);
        }
    }
}

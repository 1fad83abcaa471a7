/*
 * Holds one Gson tree and edits it by JSON Pointer. get walks the path token by token. add and
 * remove find the parent container from the path minus its last token and change that container,
 * so edits land in the tree in place. PatchOperation builds all six operations from these three
 * calls.
 */
package patchops;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The document a JSON patch (RFC 6902) changes in place; paths are JSON pointers ("/a/0/b"). */
public final class JsonPatcher {
    public JsonElement document;

    public JsonPatcher(JsonElement document) {
        this.document = document;
    }

    public JsonElement get(String path) {
        JsonElement node = document;
        for (String token : tokens(path)) {
            // Arrays take the token as a decimal index and objects as a member name. A missing
            // member yields null, and the lookup fails with the path in its message; the empty
            // path returns the whole document.
            node = node.isJsonArray() ? node.getAsJsonArray().get(Integer.parseInt(token)) : node.getAsJsonObject().get(token);
            if (node == null) throw new IllegalArgumentException("no value at " + path);
        }
        return node;
    }

    public void add(String path, JsonElement value) {
        if (path.isEmpty()) {
            // The empty path names the root, so add replaces the whole document.
            document = value;
            return;
        }
        JsonElement parent = parentOf(path);
        String last = lastToken(path);
        if (parent.isJsonArray()) {
            JsonArray array = parent.getAsJsonArray();
            // An index of "-" appends; any other index inserts before the element now there, so
            // adding x at 1 to [a,b] gives [a,x,b].
            int index = last.equals("-") ? array.size() : Integer.parseInt(last);
            JsonArray copy = new JsonArray();
            for (int i = 0; i < array.size(); i++) {
                if (i == index) copy.add(value);
                copy.add(array.get(i));
            }
            if (index == array.size()) copy.add(value);
            while (array.size() > 0) array.remove(0);
            array.addAll(copy);
        } else {
            // On objects, add also overwrites an existing member.
            parent.getAsJsonObject().add(last, value);
        }
    }

    public JsonElement remove(String path) {
        JsonElement parent = parentOf(path);
        String last = lastToken(path);
        // Gson's object remove returns null for an absent member, which becomes the exception
        // below. The removed value is returned so move can re-add it.
        JsonElement removed = parent.isJsonArray() ? parent.getAsJsonArray().remove(Integer.parseInt(last)) : ((JsonObject) parent).remove(last);
        if (removed == null) throw new IllegalArgumentException("no value at " + path);
        return removed;
    }

    private JsonElement parentOf(String path) {
        // For /a/0/b the parent path is /a/0; for /a it is the empty string, which get resolves to
        // the root.
        return get(path.substring(0, path.lastIndexOf('/')));
    }

    private static String lastToken(String path) {
        return unescape(path.substring(path.lastIndexOf('/') + 1));
    }

    private static String[] tokens(String path) {
        if (path.isEmpty()) return new String[0];
        // The leading slash is dropped and the -1 limit keeps empty tokens, so /a/ gives a and an
        // empty member name.
        String[] parts = path.substring(1).split("/", -1);
        for (int i = 0; i < parts.length; i++) parts[i] = unescape(parts[i]);
        return parts;
    }

    private static String unescape(String token) {
        // ~1 is undone before ~0, so ~01 becomes ~1 and not a slash.
        return token.replace("~1", "/").replace("~0", "~");
    }
}

/* Stand-in for the Firebase Realtime Database's DatabaseReference (a server not served here): a
 * path into the in-memory tree of FirebaseDatabase; values are stored as their Gson tree. */
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String name) {
        return new DatabaseReference(database, path + "/" + name);
    }

    public void setValue(Object value) {
        synchronized (database) {
            JsonObject parent = database.root;
            String last = null;
            for (String name : path.split("/")) {
                if (name.isEmpty()) {
                    continue;
                }
                if (last != null) {
                    JsonElement next = parent.get(last);
                    if (next == null || !next.isJsonObject()) {
                        next = new JsonObject();
                        parent.add(last, next);
                    }
                    parent = next.getAsJsonObject();
                }
                last = name;
            }
            if (value == null) {
                parent.remove(last);
            } else {
                parent.add(last, new Gson().toJsonTree(value));
            }
        }
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        JsonElement node;
        synchronized (database) {
            node = database.root;
            for (String name : path.split("/")) {
                if (!name.isEmpty() && node != null) {
                    node = node.isJsonObject() ? node.getAsJsonObject().get(name) : null;
                }
            }
            node = node == null ? null : node.deepCopy();
        }
        // The listener runs synchronously, before this method returns; the real Firebase client
        // delivers onDataChange later, on the main thread.
        listener.onDataChange(new DataSnapshot(node));
    }
}

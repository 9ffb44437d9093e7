/*
 * A queued payload, identified by a random UUID, that records when it was created and how many
 * UTF-8 bytes its string form takes. Equality and hashing depend only on uniqueId, so a copy
 * loaded back from storage matches the original once its id is restored. Strings are measured as
 * they are, while other objects are measured through their Gson JSON.
 */
package com.intuit.utilities.components.reliabletransmission;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class Item {

    @Expose
    private long serialNumber;

    /**
     * Not exposed to JSON; it is the identity used by equals, hashCode and deletion from the
     * store.
     */
    private String uniqueId;

    @Expose
    private long timestamp;

    @Expose
    private Object object;

    /**
     * Size in UTF-8 bytes of toString(object), not in characters, so "héllo" gives 6.
     */
    private int objectSize;

    public void setObject(Object object) {
        this.object = object;
        try {
            // If conversion throws, objectSize keeps its previous value.
            this.objectSize = toString(object).getBytes(StandardCharsets.UTF_8).length;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Two items are equal when their uniqueIds match, whatever their payloads.
        return ((Item) obj).getUniqueId().equals(this.getUniqueId());
    }

    /**
     * Used by the store when it rebuilds rows; it overwrites the generated id and timestamp with
     * the stored values.
     */
    public Item() {
        this.uniqueId = UUID.randomUUID().toString();
        this.timestamp = System.currentTimeMillis();
    }

    public Item(final Object object) throws IOException {
        this.object = object;
        this.uniqueId = UUID.randomUUID().toString();
        this.timestamp = System.currentTimeMillis();
        this.objectSize = toString(this.object).getBytes(StandardCharsets.UTF_8).length;
    }

    /**
     * Chosen when the argument's static type is String; it gives the same result as the Object
     * overload, since toString returns strings unchanged.
     */
    public Item(final String object) throws IOException {
        this.object = object;
        this.uniqueId = UUID.randomUUID().toString();
        this.timestamp = System.currentTimeMillis();
        this.objectSize = toString(this.object).getBytes(StandardCharsets.UTF_8).length;
    }

    protected void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    @Override
    public int hashCode() {
        return getUniqueId().hashCode();
    }

    /**
     * Converts the given object to a {@link String}: strings are returned as they are,
     * anything else is serialised to JSON with Gson.
     */
    public String toString(Object object) throws IOException {
        if (object instanceof String) {
            return (String)object;
        }  else {
            return new Gson().toJson(object);
        }
    }

    public Object getObject() {
        return object;
    }

    public int getObjectSize() {
        return objectSize;
    }

    public long getSerialNumber() {
        return serialNumber;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    /**
     * Lets the store restore the persisted size instead of the one that setObject computes again.
     */
    protected void setObjectSize(int objectSize) {
        this.objectSize = objectSize;
    }

    public void setSerialNumber(long serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}

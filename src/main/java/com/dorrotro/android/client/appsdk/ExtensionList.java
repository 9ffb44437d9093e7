/*
 * Keeps extensions in a list and lets callers look one up, add one or remove one by id.
 * addExtension removes any existing entry with the same id before appending, so entries added
 * through it stay unique per id. The JSON constructor reads id, data and fail_if_unknown from each
 * array element and passes them to addExtension, so when ids repeat in the array only the last one
 * is kept.
 */
package com.dorrotro.android.client.appsdk;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.dorrotro.android.client.extension.IExtensionList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ExtensionList implements IExtensionList {
    /**
     * The List constructor stores the list it is given as is; the other two constructors create a
     * new ArrayList.
     */
    private final List extensions;
    public static final String EXTENSION_FAIL_IF_UNKNOWN_KEY = "fail_if_unknown";
    public static final String EXTENSION_ID_KEY = "id";
    public static final String EXTENSION_DATA_KEY = "data";

    public ExtensionList(List<Extension> extensions) {
        this.extensions = extensions;
    }

    public ExtensionList(){
        extensions = new ArrayList<Extension>();
    }

    @Override
    public List<Extension> getExtensions() {
        return extensions;
    }

    @Override
    public Extension getExtension(String id) {

        // Null only when the List constructor was given null; lookups then return null instead of
        // iterating.
        if(extensions == null){
            return null;
        }

        for(Extension extension: (List<Extension>)getExtensions()){
            if(extension.getId().equals(id)){
                return extension;
            }
        }

        return null;
    }

    @Override
    public void addExtension(String id, String data, boolean exceptOnFailure){
        //we allow only one extension for an id.
        removeExtension(id);

        Extension extension = new Extension();
        extension.id = id;
        extension.data = data;
        extension.fail_if_unknown = exceptOnFailure;

        extensions.add(extension);
    }

    @Override
    public void removeExtension(String id){

        if(extensions == null){
            return;
        }

        // Removes only the first entry whose id matches, and the loop ends right after the list is
        // changed, so the iterator is not advanced again.
        Iterator iterator = extensions.iterator();
        while(iterator.hasNext()){
            Extension ext = (Extension) iterator.next();
            if(ext.getId().equals(id)){
                extensions.remove(ext);
                break;
            }
        }
    }
    public ExtensionList(JsonArray extensionsJson) {
        extensions = new ArrayList<Extension>();

        Iterator<JsonElement> iterator = extensionsJson.iterator();
        while (iterator.hasNext()) {
            JsonElement ext = iterator.next();
            // Each element must be an object with all three keys; a missing key makes get return
            // null, and the chained getAs call then throws.
            addExtension(ext.getAsJsonObject().get(EXTENSION_ID_KEY).getAsString(),
                    ext.getAsJsonObject().get(EXTENSION_DATA_KEY).getAsString(),
                    ext.getAsJsonObject().get(EXTENSION_FAIL_IF_UNKNOWN_KEY).getAsBoolean());

        }

    }
}

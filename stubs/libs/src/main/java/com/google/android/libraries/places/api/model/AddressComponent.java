// Stand-in for Google Places SDK: one part of an address (e.g. the locality) with its types.
package com.google.android.libraries.places.api.model;

import java.util.Collections;
import java.util.List;

public final class AddressComponent {

    private final String shortName;
    private final List<String> types;

    private AddressComponent(String shortName, List<String> types) {
        this.shortName = shortName;
        this.types = Collections.unmodifiableList(types);
    }

    public static AddressComponent newInstance(String shortName, List<String> types) {
        return new AddressComponent(shortName, types == null ? Collections.<String>emptyList() : types);
    }

    public String getShortName() {
        return shortName;
    }

    public List<String> getTypes() {
        return types;
    }
}

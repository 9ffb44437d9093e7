// Stand-in for Google Places SDK: a search field; the typed address is resolved with android.location.Geocoder into a Place.
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AddressComponent;
import com.google.android.libraries.places.api.model.AddressComponents;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AutocompleteSupportFragment extends Fragment {

    private List<Place.Field> placeFields = Collections.emptyList();
    private PlaceSelectionListener listener;
    private EditText input;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ExecutorService executor;

    /** Fields filled in on the selected Place; the others stay null. */
    public AutocompleteSupportFragment setPlaceFields(List<Place.Field> placeFields) {
        this.placeFields = placeFields == null ? Collections.<Place.Field>emptyList() : new ArrayList<>(placeFields);
        return this;
    }

    public AutocompleteSupportFragment setOnPlaceSelectedListener(PlaceSelectionListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        input = new EditText(requireContext());
        input.setSingleLine(true);
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        input.setOnEditorActionListener((v, actionId, event) -> {
            boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP;
            if (actionId == EditorInfo.IME_ACTION_SEARCH || enter) {
                search(v.getText().toString());
                return true;
            }
            return false;
        });
        return input;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (executor != null) executor.shutdownNow();
        executor = null;
    }

    /** Looks the query up off the main thread and reports the first match (or the failure) on the main thread. */
    private void search(String query) {
        if (query == null || query.trim().isEmpty()) return;
        if (!Places.isInitialized()) {
            deliverError(new Status(CommonStatusCodes.DEVELOPER_ERROR, "Places must be initialized first."));
            return;
        }
        if (!Geocoder.isPresent()) {
            deliverError(new Status(CommonStatusCodes.API_NOT_CONNECTED, "No geocoder is available on this device."));
            return;
        }

        final Context context = requireContext().getApplicationContext();
        final List<Place.Field> fields = new ArrayList<>(placeFields);
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor(r -> {
                Thread t = new Thread(r, "places-geocoder");
                t.setDaemon(true);
                return t;
            });
        }
        executor.execute(() -> {
            try {
                @SuppressWarnings("deprecation")
                List<Address> results = new Geocoder(context, Places.getLocale()).getFromLocationName(query, 1);
                if (results == null || results.isEmpty()) {
                    deliverError(new Status(CommonStatusCodes.ERROR, "No place found for \"" + query + "\"."));
                } else {
                    Place place = toPlace(results.get(0), fields);
                    mainHandler.post(() -> {
                        if (listener != null) listener.onPlaceSelected(place);
                    });
                }
            } catch (IOException | IllegalArgumentException e) {
                deliverError(new Status(CommonStatusCodes.NETWORK_ERROR, e.getMessage()));
            }
        });
    }

    private void deliverError(Status status) {
        mainHandler.post(() -> {
            if (listener != null) listener.onError(status);
        });
    }

    static Place toPlace(Address a, List<Place.Field> fields) {
        Place.Builder b = Place.builder();
        String line = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
        if (fields.contains(Place.Field.NAME)) b.setName(a.getFeatureName() != null ? a.getFeatureName() : line);
        if (fields.contains(Place.Field.ADDRESS)) b.setAddress(line);
        if (fields.contains(Place.Field.LAT_LNG) && a.hasLatitude() && a.hasLongitude()) {
            b.setLatLng(new LatLng(a.getLatitude(), a.getLongitude()));
        }
        if (fields.contains(Place.Field.ADDRESS_COMPONENTS)) {
            List<AddressComponent> components = new ArrayList<>();
            add(components, a.getSubThoroughfare(), "street_number");
            add(components, a.getThoroughfare(), "route");
            add(components, a.getLocality(), "locality", "political");
            add(components, a.getAdminArea(), "administrative_area_level_1", "political");
            add(components, a.getPostalCode(), "postal_code");
            add(components, a.getCountryCode(), "country", "political");
            b.setAddressComponents(AddressComponents.newInstance(components));
        }
        return b.build();
    }

    private static void add(List<AddressComponent> list, String shortName, String... types) {
        if (shortName != null) list.add(AddressComponent.newInstance(shortName, Arrays.asList(types)));
    }
}

/*
 * Bottom-sheet item picker with the same arguments, tag scheme and row building as the
 * attach-resolved version. Here the caller supplies the listener through setAttachedListener
 * instead of the fragment finding it on attach. showDialog and getInstance reuse a sheet
 * registered under a request-code tag, or create one through newInstance, and show it only when
 * not yet added. onCreateView builds one clickable row per item. A tap reports the item and
 * dismisses, then onDismiss reports the dismissal; both do nothing while no listener is set.
 */
package com.intuit.coreui.uicomponents.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.intuit.coreui.R;
import com.intuit.coreui.datamodel.GenericPickerItem;

import java.util.ArrayList;
import java.util.List;

public class ItemPickerBottomSheetFragmentWithListener extends BottomSheetDialogFragment {

    /**
     * Bundle keys shared between newInstance, onCreateView and onDismiss.
     */
    private static final String kItemPickerItemList = "ItemPickerItemList";
    private static final String kItemPickerRequestCode = "ItemPickerRequestCode";
    private static final String kItemPickerTitle = "ItemPickerTitle";

    private ViewGroup vgItemsContainer;
    private TextView tvTitle;

    /**
     * Set only through setAttachedListener; while it is null, taps and dismissals are not
     * reported.
     */
    private ItemPickerBottomSheetFragmentListener attachedListener;

    public interface ItemPickerBottomSheetFragmentListener {
        void onPickBottomSheetItem(int requestCode, GenericPickerItem genericPickerItem, int itemCode);
        /**
         * Receives this sheet itself along with the request code.
         */
        void onDismissedBottomSheet(ItemPickerBottomSheetFragmentWithListener itemPickerBottomSheetFragmentWithListener, int requestCode);
    }

    private static ItemPickerBottomSheetFragmentWithListener newInstance(int identifier, String title, List<GenericPickerItem> genericPickerItemList) {
        ItemPickerBottomSheetFragmentWithListener fragment = new ItemPickerBottomSheetFragmentWithListener();
        Bundle args = new Bundle();
        // Copied into an ArrayList as putParcelableArrayList requires; a null list yields a sheet
        // with no rows.
        args.putParcelableArrayList(kItemPickerItemList, genericPickerItemList != null ? new ArrayList<GenericPickerItem>(genericPickerItemList) : null);
        args.putInt(kItemPickerRequestCode, identifier);
        args.putString(kItemPickerTitle, title);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A sheet already found under the tag is returned unchanged, whatever title and list are
     * passed.
     */
    public static ItemPickerBottomSheetFragmentWithListener getInstance(@NonNull FragmentManager supportFragmentManager, int requestCode, @Nullable String title, @Nullable List<GenericPickerItem> genericPickerItemList) {
        ItemPickerBottomSheetFragmentWithListener itemPickerBottomSheetFragment = (ItemPickerBottomSheetFragmentWithListener) supportFragmentManager.findFragmentByTag(getTagValue(requestCode));
        if (itemPickerBottomSheetFragment == null) {
            itemPickerBottomSheetFragment = ItemPickerBottomSheetFragmentWithListener.newInstance(requestCode, title, genericPickerItemList);
        }
        return itemPickerBottomSheetFragment;
    }

    public static void showDialog(@NonNull FragmentManager supportFragmentManager, int requestCode, @Nullable String title, @Nullable List<GenericPickerItem> genericPickerItemList) {
        ItemPickerBottomSheetFragmentWithListener itemPickerBottomSheetFragment = getInstance(supportFragmentManager, requestCode, title, genericPickerItemList);
        // itemPickerBottomSheetFragment: If it isAdded it might be hidden in backstack so use that intsance instead.
        if (itemPickerBottomSheetFragment != null && !itemPickerBottomSheetFragment.isAdded()) {
            // A failed show transaction is swallowed, and the sheet then does not appear.
            try {
                itemPickerBottomSheetFragment.show(supportFragmentManager, getTagValue(requestCode));
            } catch (IllegalStateException ignored) {
            }
        }
    }

    /**
     * Same as the four-argument overload, but also records the target fragment and request code on
     * a sheet not yet added.
     */
    public static void showDialog(@NonNull FragmentManager supportFragmentManager, int requestCode, @Nullable String title, @NonNull Fragment targetFragment, @Nullable List<GenericPickerItem> genericPickerItemList) {
        ItemPickerBottomSheetFragmentWithListener itemPickerBottomSheetFragment = getInstance(supportFragmentManager, requestCode, title, genericPickerItemList);
        // itemPickerBottomSheetFragment: If it isAdded it might be hidden in backstack so use that intsance instead.
        if (itemPickerBottomSheetFragment != null && !itemPickerBottomSheetFragment.isAdded()) {
            try {
                itemPickerBottomSheetFragment.setTargetFragment(targetFragment, requestCode);
                itemPickerBottomSheetFragment.show(supportFragmentManager, getTagValue(requestCode));
            } catch (IllegalStateException ignored) {
            }
        }
    }

    /**
     * Public, so code outside can look up the shown sheet with findFragmentByTag, e.g. to call
     * setAttachedListener on it.
     */
    public static String getTagValue(int identifier) {
        return ItemPickerBottomSheetFragmentWithListener.class.getName() + "_" + identifier;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, since the fragment returns the view for the
        // dialog.
        View bottomSheetView = inflater.inflate(R.layout.fragment_item_picker_bottom_sheet, container, false);

        vgItemsContainer = bottomSheetView.findViewById(R.id.vgItemsContainer);
        tvTitle = bottomSheetView.findViewById(R.id.tvTitle);

        ArrayList<GenericPickerItem> genericPickerItems = getArguments().getParcelableArrayList(kItemPickerItemList);

        if (genericPickerItems != null) {
            // Used only to produce row views, each added directly to vgItemsContainer.
            MultiItemListAdapter multiItemListAdapter = new MultiItemListAdapter(getContext(), genericPickerItems);

            for (int i = 0; i < multiItemListAdapter.getCount(); i++) {
                View view = multiItemListAdapter.getView(i, null, vgItemsContainer);
                final GenericPickerItem genericPickerItem = multiItemListAdapter.getItem(i);
                final int requestCode = getArguments().getInt(kItemPickerRequestCode);
                // With no listener set, a tap does nothing and the sheet stays open.
                view.setOnClickListener(v -> {
                    if (attachedListener != null) {
                        attachedListener.onPickBottomSheetItem(requestCode, genericPickerItem, genericPickerItem.getItemCode());
                        ItemPickerBottomSheetFragmentWithListener.this.dismiss();
                    }
                });
                vgItemsContainer.addView(view);
            }
        }

        String title = getArguments().getString(kItemPickerTitle);

        // A null or empty title hides the title view.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        } else {
            tvTitle.setVisibility(View.GONE);
        }

        return bottomSheetView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Guarded because nothing ensures a listener has been set before dismissal.
        if (attachedListener != null) {
            Bundle args = getArguments();
            if (args != null) {
                int requestCode = args.getInt(kItemPickerRequestCode);
                attachedListener.onDismissedBottomSheet(ItemPickerBottomSheetFragmentWithListener.this, requestCode);
            }
        }
    }

    /**
     * The listener is a plain field, not part of the arguments Bundle, so a sheet recreated by the
     * FragmentManager starts without one until this is called again.
     */
    public void setAttachedListener(ItemPickerBottomSheetFragmentListener listener) {
        this.attachedListener = listener;
    }
}

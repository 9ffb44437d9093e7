/*
 * Deprecated bottom-sheet picker that lists GenericPickerItem rows and reports the tapped item and
 * the dismissal with a request code. showDialog finds a sheet already registered under a tag
 * derived from the code, or builds one whose arguments hold a copy of the item list, the title and
 * the code, and shows it only when not yet added. onAttach resolves the listener from the target
 * fragment first, then from the host context, and throws if neither implements it. onCreateView
 * inflates one row per item straight into a container. A tap reports the item and dismisses, and
 * onDismiss then reports the dismissal, so a pick produces both callbacks in that order.
 */
package com.intuit.coreui.uicomponents.dialog;

import android.content.Context;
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

/**
 * Deprecated; the listener is resolved on attach here, while
 * ItemPickerBottomSheetFragmentWithListener takes it through a setter.
 */
@Deprecated
public class ItemPickerBottomSheetFragment extends BottomSheetDialogFragment {

    /**
     * Bundle keys written by newInstance and read in onCreateView and onDismiss.
     */
    private static final String kItemPickerItemList = "ItemPickerItemList";
    private static final String kItemPickerRequestCode = "ItemPickerRequestCode";
    private static final String kItemPickerTitle = "ItemPickerTitle";

    /**
     * Bound in onCreateView from the inflated layout; rows go into vgItemsContainer.
     */
    private ViewGroup vgItemsContainer;
    private TextView tvTitle;

    /**
     * Set in onAttach from the target fragment or the host context.
     */
    private ItemPickerBottomSheetFragmentListener attachedListener;

    public interface ItemPickerBottomSheetFragmentListener {
        /**
         * itemCode is the picked item's own getItemCode, passed alongside the item.
         */
        void onPickBottomSheetItem(int requestCode, GenericPickerItem genericPickerItem, int itemCode);
        void onDismissedBottomSheet(ItemPickerBottomSheetFragment itemPickerBottomSheetFragment, int requestCode);
    }

    private static ItemPickerBottomSheetFragment newInstance(int identifier, String title, List<GenericPickerItem> genericPickerItemList) {
        ItemPickerBottomSheetFragment fragment = new ItemPickerBottomSheetFragment();
        Bundle args = new Bundle();
        // putParcelableArrayList needs an ArrayList, so any List is copied into one; a null list
        // stays null and onCreateView then adds no rows.
        args.putParcelableArrayList(kItemPickerItemList, genericPickerItemList != null ? new ArrayList<GenericPickerItem>(genericPickerItemList) : null);
        args.putInt(kItemPickerRequestCode, identifier);
        args.putString(kItemPickerTitle, title);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A sheet found under the tag is returned unchanged, ignoring the given title and list.
     */
    public static ItemPickerBottomSheetFragment getInstance(@NonNull FragmentManager supportFragmentManager, int requestCode, @Nullable String title, @Nullable List<GenericPickerItem> genericPickerItemList) {
        ItemPickerBottomSheetFragment itemPickerBottomSheetFragment = (ItemPickerBottomSheetFragment) supportFragmentManager.findFragmentByTag(getTagValue(requestCode));
        if (itemPickerBottomSheetFragment == null) {
            itemPickerBottomSheetFragment = ItemPickerBottomSheetFragment.newInstance(requestCode, title, genericPickerItemList);
        }
        return itemPickerBottomSheetFragment;
    }

    public static void showDialog(@NonNull FragmentManager supportFragmentManager, int requestCode, @Nullable String title, @Nullable List<GenericPickerItem> genericPickerItemList) {
        ItemPickerBottomSheetFragment itemPickerBottomSheetFragment = getInstance(supportFragmentManager, requestCode, title, genericPickerItemList);
        // itemPickerBottomSheetFragment: If it isAdded it might be hidden in backstack so use that intsance instead.
        if (itemPickerBottomSheetFragment != null && !itemPickerBottomSheetFragment.isAdded()) {
            // An IllegalStateException from committing the show transaction is swallowed, and the
            // sheet then does not appear.
            try {
                itemPickerBottomSheetFragment.show(supportFragmentManager, getTagValue(requestCode));
            } catch (IllegalStateException ignored) {
            }
        }
    }

    /**
     * The target is set only on an instance not yet added, so an already added sheet keeps its
     * earlier target.
     */
    public static void showDialog(@NonNull FragmentManager supportFragmentManager, int requestCode, @Nullable String title, @NonNull Fragment targetFragment, @Nullable List<GenericPickerItem> genericPickerItemList) {
        ItemPickerBottomSheetFragment itemPickerBottomSheetFragment = getInstance(supportFragmentManager, requestCode, title, genericPickerItemList);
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
     * Tag per request code, e.g. code 3 gives the class name followed by "_3".
     */
    private static String getTagValue(int identifier) {
        return ItemPickerBottomSheetFragment.class.getName() + "_" + identifier;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The target fragment is checked before the context, so it wins when both implement the
        // listener.
        final Fragment targetFragment = getTargetFragment();
        if (targetFragment instanceof ItemPickerBottomSheetFragmentListener) {
            attachedListener = (ItemPickerBottomSheetFragmentListener) targetFragment;
        }
        if (attachedListener == null) {
            try {
                // Use the host activity as the listener so we can send events to it
                attachedListener = (ItemPickerBottomSheetFragment.ItemPickerBottomSheetFragmentListener) context;
            } catch (ClassCastException e) {
                // The activity doesn't implement the interface; handled by the check below
            }
        }
        // Neither source implements the listener; the message names the context class and the
        // target fragment class or "[null]".
        if (attachedListener == null) {
            throw new IllegalArgumentException("Your activity or the target fragment needs to implement the ItemPickerBottomSheetFragmentListener interface. context="
                    + context.getClass().getName() + " - targetFragment: "
                    + (targetFragment == null ? "[null]" : targetFragment.getClass().getName()));
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view itself for the dialog to
        // host.
        View bottomSheetView = inflater.inflate(R.layout.fragment_item_picker_bottom_sheet, container, false);

        vgItemsContainer = bottomSheetView.findViewById(R.id.vgItemsContainer);
        tvTitle = bottomSheetView.findViewById(R.id.tvTitle);

        ArrayList<GenericPickerItem> genericPickerItems = getArguments().getParcelableArrayList(kItemPickerItemList);

        if (genericPickerItems != null) {
            // The adapter is used only to build row views; each getView call gets a null
            // convertView, so every row is a new view added directly to the container.
            MultiItemListAdapter multiItemListAdapter = new MultiItemListAdapter(getContext(), genericPickerItems);

            for (int i = 0; i < multiItemListAdapter.getCount(); i++) {
                View view = multiItemListAdapter.getView(i, null, vgItemsContainer);
                final GenericPickerItem genericPickerItem = multiItemListAdapter.getItem(i);
                // Read once per row but the same value each time; the lambda captures it as a
                // final local.
                final int requestCode = getArguments().getInt(kItemPickerRequestCode);
                // Reports the pick, then dismisses, which leads to onDismiss and a second
                // callback, onDismissedBottomSheet.
                view.setOnClickListener(v -> {
                    if (attachedListener != null) {
                        attachedListener.onPickBottomSheetItem(requestCode, genericPickerItem, genericPickerItem.getItemCode());
                        ItemPickerBottomSheetFragment.this.dismiss();
                    }
                });
                vgItemsContainer.addView(view);
            }
        }

        String title = getArguments().getString(kItemPickerTitle);

        // A null or empty title hides the title view instead of leaving a blank line.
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
        Bundle args = getArguments();
        if (args != null) {
            int requestCode = args.getInt(kItemPickerRequestCode);
            // Relies on onAttach having set attachedListener, since onAttach throws otherwise.
            attachedListener.onDismissedBottomSheet(ItemPickerBottomSheetFragment.this, requestCode);
        }
    }
}

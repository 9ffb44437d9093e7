package com.intuit.qbdsandroid.uicomponents.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.intuit.qbdsandroid.R;
import com.intuit.qbdsandroid.datamodel.GenericPickerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet listing GenericPickerItems. It reports the pick and the dismissal to a listener
 * that must be found when it attaches.
 */
@Deprecated
public class ItemPickerBottomSheetFragment extends BottomSheetDialogFragment {

  private static final String kItemPickerItemList = "ItemPickerItemList";
  private static final String kItemPickerRequestCode = "ItemPickerRequestCode";
  private static final String kItemPickerTitle = "ItemPickerTitle";

  private ItemPickerBottomSheetFragmentListener attachedListener;

  /**
   * Create a new instance of a {@link ItemPickerBottomSheetFragment}
   *
   * @param requestCode A request code to identify the dialog that sent a response back
   * @param items       The list of items from which to choose.
   * @return The newly created instance of {@link ItemPickerBottomSheetFragment}
   */
  private static ItemPickerBottomSheetFragment newInstance(int requestCode,
                                                           String title,
                                                           List<GenericPickerItem> items) {
    ItemPickerBottomSheetFragment instance = new ItemPickerBottomSheetFragment();
    Bundle args = new Bundle();
    // Bundle stores only an ArrayList, so the items are copied into one; items must not be null.
    args.putParcelableArrayList(kItemPickerItemList, items != null ? new ArrayList<GenericPickerItem>(items) : null);
    args.putInt(kItemPickerRequestCode, requestCode);
    args.putString(kItemPickerTitle, title);
    instance.setArguments(args);
    return instance;
  }

  /**
   * Find or create an {@link ItemPickerBottomSheetFragment} that is suitable for this flow.
   *
   * @param fragmentManager A {@link FragmentManager}
   * @param requestCode     A request code to identify the dialog that sent a response back
   * @param items           The list of items from which to choose.
   * @return The existing instance for this request code, or a new one.
   */
  public static ItemPickerBottomSheetFragment getInstance(FragmentManager fragmentManager,
                                                          int requestCode,
                                                          String title,
                                                          List<GenericPickerItem> items) {
    // Title and items are used only when no sheet for this request code exists; an existing one
    // keeps its own.
    String tag = getTagValue(requestCode);
    ItemPickerBottomSheetFragment dialogFragment = (ItemPickerBottomSheetFragment) fragmentManager.findFragmentByTag(tag);
    if (dialogFragment == null) {
      dialogFragment = newInstance(requestCode, title, items);
    }

    return dialogFragment;
  }

  public static void showDialog(FragmentManager fragmentManager,
                                int requestCode,
                                String title,
                                List<GenericPickerItem> items) {
    ItemPickerBottomSheetFragment dialogFragment = getInstance(
        fragmentManager,
        requestCode,
        title,
        items);

    // The isAdded check stops a sheet that is already showing from being added a second time.
    if (dialogFragment != null && !dialogFragment.isAdded()) {
      try {
        dialogFragment.show(fragmentManager, getTagValue(requestCode));
      } catch (IllegalStateException e) {
        // Do not crash
      }
    }
  }

  public static void showDialog(FragmentManager fragmentManager,
                                int requestCode,
                                String title,
                                Fragment targetFragment,
                                List<GenericPickerItem> items) {
    ItemPickerBottomSheetFragment dialogFragment = getInstance(
        fragmentManager,
        requestCode,
        title,
        items);

    if (dialogFragment != null && !dialogFragment.isAdded()) {
      try {
        // The target is set before show so onAttach can find it. An already added sheet never
        // reaches this line, so it keeps its target.
        dialogFragment.setTargetFragment(targetFragment, requestCode);
        dialogFragment.show(fragmentManager, getTagValue(requestCode));
      } catch (IllegalStateException e) {
        // Do not crash
      }
    }
  }

  private static String getTagValue(int requestCode) {
    return ItemPickerBottomSheetFragment.class.getName() + "_" + requestCode;
  }

  /**
   * Here the target fragment is tried first and the host context only as a fallback. Attaching
   * with neither throws IllegalArgumentException.
   */
  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);

    Fragment targetFragment = getTargetFragment();
    if (targetFragment instanceof ItemPickerBottomSheetFragmentListener) {
      attachedListener = (ItemPickerBottomSheetFragmentListener) targetFragment;
    }

    if (attachedListener == null) {
      try {
        // Use the hosting activity as the ItemPickerBottomSheetFragmentListener
        attachedListener = (ItemPickerBottomSheetFragmentListener) context;
      } catch (ClassCastException e) {
        // The hosting activity doesn't implement this interface
      }
    }

    if (attachedListener == null) {
      String errMsg = "context=" + context.getClass().getName() +
          " - targetFragment: " + (targetFragment == null ? "[null]" : targetFragment.getClass().getName());
      throw new IllegalArgumentException("Your activity or the target fragment needs to implement the ItemPickerBottomSheetFragmentListener interface." +
          " " + errMsg);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_item_picker_bottom_sheet, container, false);

    // Wire the UI
    ViewGroup vgItemsContainer = rootView.findViewById(R.id.vgItemsContainer);
    TextView tvTitle = rootView.findViewById(R.id.tvTitle);

    // Every row is built up front and added to the container with no view recycling. Passing a
    // null convertView gives each row its own view and ViewHolder.
    List<GenericPickerItem> items = getArguments().getParcelableArrayList(kItemPickerItemList);
    if (items != null) {
      MultiItemListAdapter multiItemListAdapter = new MultiItemListAdapter(getContext(), (ArrayList<GenericPickerItem>) items);
      for (int i = 0; i < multiItemListAdapter.getCount(); i++) {
        View itemView = multiItemListAdapter.getView(i, null, vgItemsContainer);
        GenericPickerItem item = multiItemListAdapter.getItem(i);

        // Each row captures the request code. A pick notifies the listener and then dismisses,
        // which also triggers onDismiss.
        int requestCode = getArguments().getInt(kItemPickerRequestCode);

        itemView.setOnClickListener(v -> {
          if (attachedListener != null) {
            attachedListener.onPickBottomSheetItem(requestCode, item, item.getItemCode());
            dismiss();
          }
        });

        // Add View To Layout
        vgItemsContainer.addView(itemView);
      }
    }
    // A null or empty title hides the title view.
    String title = getArguments().getString(kItemPickerTitle);
    if (!TextUtils.isEmpty(title)) {
      tvTitle.setText(title);
    } else {
      tvTitle.setVisibility(View.GONE);
    }

    return rootView;
  }

  @Override
  public void onDismiss(@NonNull DialogInterface dialog) {
    super.onDismiss(dialog);

    // Runs for picks as well as plain dismissals, so after a pick the listener receives
    // onPickBottomSheetItem followed by onDismissedBottomSheet.
    Bundle args = getArguments();
    if (args != null) {
      int requestCode = args.getInt(kItemPickerRequestCode);
      attachedListener.onDismissedBottomSheet(this, requestCode);
    }
  }

  /**
   * Interface definition for a callback to get informed when the users picks an item from an ItemPickerBottomSheetFragment.
   */
  public interface ItemPickerBottomSheetFragmentListener {

    /**
     * Called to inform the user has picked an item.
     *
     * @param requestCode
     *        Used to identify the dialog for which the result is being supplied.
     * @param item
     *        The value of the selected item.
     * @param itemCode
     *        The code of the selected item.
     */
    void onPickBottomSheetItem(final int requestCode, @NonNull GenericPickerItem item, int itemCode);

    /**
     * dialogFragment is the sheet being dismissed and mRequestCode its request code.
     */
    void onDismissedBottomSheet(ItemPickerBottomSheetFragment dialogFragment, int mRequestCode);
  }
}

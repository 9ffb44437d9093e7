package com.intuit.qbdsandroid.uicomponents.dialog;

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
 * Same sheet as ItemPickerBottomSheetFragment, but the listener comes from setAttachedListener and
 * is not looked up on attach. Without a listener the sheet still shows, and picks and dismissals
 * go unreported. The listener is a plain field outside the arguments, so a recreated fragment has
 * none until it is set again.
 */
public class ItemPickerBottomSheetFragmentWithListener extends BottomSheetDialogFragment {

  private static final String kItemPickerItemList = "ItemPickerItemList";
  private static final String kItemPickerRequestCode = "ItemPickerRequestCode";
  private static final String kItemPickerTitle = "ItemPickerTitle";

  private ItemPickerBottomSheetFragmentListener attachedListener;

  /**
   * Create a new instance of a {@link ItemPickerBottomSheetFragmentWithListener}
   *
   * @param requestCode A request code to identify the dialog that sent a response back
   * @param items       The list of items from which to choose.
   * @return The newly created instance of {@link ItemPickerBottomSheetFragmentWithListener}
   */
  private static ItemPickerBottomSheetFragmentWithListener newInstance(int requestCode,
                                                           String title,
                                                           List<GenericPickerItem> items) {
    ItemPickerBottomSheetFragmentWithListener instance = new ItemPickerBottomSheetFragmentWithListener();
    Bundle args = new Bundle();
    args.putParcelableArrayList(kItemPickerItemList, items != null ? new ArrayList<GenericPickerItem>(items) : null);
    args.putInt(kItemPickerRequestCode, requestCode);
    args.putString(kItemPickerTitle, title);
    instance.setArguments(args);
    return instance;
  }

  /**
   * Find or create an {@link ItemPickerBottomSheetFragmentWithListener} that is suitable for this flow.
   *
   * @param fragmentManager A {@link FragmentManager}
   * @param requestCode     A request code to identify the dialog that sent a response back
   * @param items           The list of items from which to choose.
   * @return The existing instance for this request code, or a new one.
   */
  public static ItemPickerBottomSheetFragmentWithListener getInstance(FragmentManager fragmentManager,
                                                          int requestCode,
                                                          String title,
                                                          List<GenericPickerItem> items) {
    // An existing sheet is returned unchanged, keeping its own title, items and listener.
    ItemPickerBottomSheetFragmentWithListener dialogFragment = (ItemPickerBottomSheetFragmentWithListener) fragmentManager.findFragmentByTag(getTagValue(requestCode));
    if (dialogFragment == null) {
      dialogFragment = newInstance(requestCode, title, items);
    }

    return dialogFragment;
  }

  public static void showDialog(FragmentManager fragmentManager,
                                int requestCode,
                                String title,
                                List<GenericPickerItem> items) {
    ItemPickerBottomSheetFragmentWithListener dialogFragment = getInstance(
        fragmentManager,
        requestCode,
        title,
        items);

    // getInstance never returns null, so only the isAdded check is needed.
    if (!dialogFragment.isAdded()) {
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
    ItemPickerBottomSheetFragmentWithListener dialogFragment = getInstance(
        fragmentManager,
        requestCode,
        title,
        items);

    if (dialogFragment != null && !dialogFragment.isAdded()) {
      try {
        // The target fragment is stored but never read by this class. Results still reach the host
        // only through setAttachedListener.
        dialogFragment.setTargetFragment(targetFragment, requestCode);
        dialogFragment.show(fragmentManager, getTagValue(requestCode));
      } catch (IllegalStateException e) {
        // Do not crash
      }
    }
  }

  /**
   * Public so callers can look up the sheet for a request code with findFragmentByTag.
   */
  public static String getTagValue(int requestCode) {
    return ItemPickerBottomSheetFragmentWithListener.class.getName() + "_" + requestCode;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_item_picker_bottom_sheet, container, false);

    // Wire the UI
    ViewGroup vgItemsContainer = rootView.findViewById(R.id.vgItemsContainer);
    TextView tvTitle = rootView.findViewById(R.id.tvTitle);

    List<GenericPickerItem> items = getArguments().getParcelableArrayList(kItemPickerItemList);
    if (items != null) {
      MultiItemListAdapter multiItemListAdapter = new MultiItemListAdapter(getContext(), (ArrayList<GenericPickerItem>) items);
      for (int i = 0; i < multiItemListAdapter.getCount(); i++) {
        View itemView = multiItemListAdapter.getView(i, null, vgItemsContainer);
        GenericPickerItem item = multiItemListAdapter.getItem(i);

        int requestCode = getArguments().getInt(kItemPickerRequestCode);

        // With no listener set, tapping a row does nothing and the sheet stays open.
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

    // Reported only when a listener is set. This also runs after a pick, because the row click
    // calls dismiss().
    if(attachedListener != null) {
      Bundle args = getArguments();
      if (args != null) {
        int requestCode = args.getInt(kItemPickerRequestCode);
        attachedListener.onDismissedBottomSheet(this, requestCode);
      }
    }

  }

  /**
   * Must be set on every instance, including one the fragment manager recreated, before picks can
   * be reported.
   */
  public void setAttachedListener(ItemPickerBottomSheetFragmentListener attachedListener) {
    this.attachedListener = attachedListener;
  }

  /**
   * Interface definition for a callback to get informed when the users picks an item from an ItemPickerBottomSheetFragmentWithListener.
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

    void onDismissedBottomSheet(ItemPickerBottomSheetFragmentWithListener dialogFragment, int mRequestCode);
  }
}

package com.brivador.android.modules.javaLogin

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.brivador.android.hammerhead.R
import com.brivador.android.modules.realm.RealmModel

/**
 * A RecyclerView adapter which keeps track of a list of RealmModel
 *
 * @constructor
 *
 * @param realms the list of realm models to be displayed
 * @param onClick a lambda callback for when some view from the recyclerView is clicked
 */
class RealmListAdapter(private val realms: List<RealmModel>,
                       private val onClick: (RealmModel) -> Unit
)
  : RecyclerView.Adapter<RealmListAdapter.ViewHolder>() {


  /** A selected realm, if there is one */
  var selectedRealm: RealmModel? = null

  /**
   * Called when RecyclerView needs a new [RealmListAdapter.ViewHolder] of the given type to
   * represent an item.
   *
   */
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    // attachToRoot is false because RecyclerView attaches item views itself.
    val view = LayoutInflater.from(parent.context)
      .inflate(R.layout.realm_list_item, parent, false)

    return ViewHolder(view, onClick)
  }

  /**
   * ViewHolder represents the view for a RealmModel that exists in the adapter
   *
   * @constructor
   *
   * @param view the main view window that exists for a RecyclerView item
   * @param onClick a kotlin lambda that fires when view pertaining to the RecyclerView
   *                item is clicked
   */
  class ViewHolder(view: View, val onClick: (RealmModel) -> Unit) : RecyclerView.ViewHolder(view) {

    /** the main view window that exists for a RecyclerView item */
    val mainView: View = view
    /** the text pertaining to the RealmModel being inspected */
    val textView: TextView = view.findViewById(R.id.realmListTitleText)
    /** the icon of a circle markup if the item isn't "checked" */
    val unCheckedIcon: AppCompatImageView = view.findViewById(R.id.realmListIcon)
    /** the icon of a checked circle markup if the item is "checked" */
    val checkedIcon: AppCompatImageView = view.findViewById(R.id.realmListIconSelected)
    /** the background view representing a card that binds other views representing the RealmModel */
    val background : View = view.findViewById(R.id.realmListItemCardBackground)
    /** the RealmModel of which the ViewHolder detects information from */
    lateinit var currentRealm: RealmModel
  }

  /**
   * Called by RecyclerView to display the data at the specified position. This method should
   * update the contents of the [RealmListAdapter.ViewHolder.textView] of the  to reflect the
   * item at the given position.
   *
   */
  override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
    viewHolder.textView.text = realms[position].displayName
    viewHolder.currentRealm = realms[position]

    // Selection is matched with RealmModel equality, not by position. Both branches set all three
    // views, because a recycled holder may still show the previous row's state.
    if (realms[position] == selectedRealm) {
      viewHolder.checkedIcon.visibility = View.VISIBLE
      viewHolder.unCheckedIcon.visibility = View.GONE
      viewHolder.background.visibility = View.VISIBLE
    } else {
      viewHolder.checkedIcon.visibility = View.GONE
      viewHolder.unCheckedIcon.visibility = View.VISIBLE
      viewHolder.background.visibility = View.GONE
    }

    // The listener reads currentRealm when clicked, not at bind time, so a recycled holder reports
    // the realm it was last bound to. Setting selectedRealm here doesn't redraw anything; the
    // check icons only change when rows are rebound.
    viewHolder.mainView.setOnClickListener {
      selectedRealm = viewHolder.currentRealm
      onClick(viewHolder.currentRealm)
    }
  }

  /**
   * Returns the size of the list of realms exists within the adapter
   *
   */
  override fun getItemCount(): Int {
    return realms.size
  }

}

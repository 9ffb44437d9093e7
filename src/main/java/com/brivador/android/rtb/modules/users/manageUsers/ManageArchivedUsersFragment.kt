/*
 * Shows archived users by using the activity-scoped ManageUsersViewModel and binding it to the
 * archived layout. Rows only open the details screen, with no sort or invite callbacks. Every
 * usersUpdated emission pushes vm.archivedUsers into the adapter.
 */
package com.brivador.android.rtb.modules.users.manageUsers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.FragmentArchivedUsersBinding
import com.brivador.android.rtb.modules.users.DbUser

/**
 * view responsible for showing a list of archived users
 */
class ManageArchivedUsersFragment : ManageUsersBaseFragment() {
    override val showActiveUsers: Boolean = false
    lateinit var binding: FragmentArchivedUsersBinding


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentArchivedUsersBinding.inflate(inflater)
        view = binding.root
        // Scoped to the activity when attached, so fragments of that activity requesting
        // ManageUsersViewModel this way share one instance. Without an activity it falls back to
        // this fragment's scope.
        vm = ViewModelProvider(activity ?: this).get(ManageUsersViewModel::class.java)
        binding.viewModel = vm
        binding.lifecycleOwner = this
        adapter = UserListAdapter(openDetailsCallback = { clickedUser: DbUser ->
            openUsersDetailsScreen(clickedUser)
        }, vm = vm)
        initializeView()
        layoutUi()
        // Looks up the adapter from the recycler view with a safe cast, so the update is skipped
        // if another adapter type is set. Each update passes archivedUsers, an empty list and
        // true.
        vm.usersUpdated.observe(
            viewLifecycleOwner
        ) {
            (binding.archivedUsersView.adapter as? UserListAdapter)?.updateUserLists(
                vm.archivedUsers,
                listOf(),
                true
            )
        }
        setTitle(R.string.archived)
        return binding.root
    }

    override fun layoutUi() {
        super.layoutUi()
        binding.archivedUsersView.layoutManager = LinearLayoutManager(context)
        binding.archivedUsersView.adapter = adapter
    }
}

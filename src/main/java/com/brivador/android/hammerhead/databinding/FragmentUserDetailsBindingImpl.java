/*
 * Binds the user-details screen to a UserDetailsViewModel. Eight LiveData values set the text and
 * visibility of the views that mapBindings finds: loading flag, phone number, email, group member,
 * display name, role, username and group manager. Setting the view model, or a change in any
 * observed LiveData, ORs a bit into mDirtyFlags and requests a rebind. executeBindings then takes
 * and clears those bits under the lock, re-reads only the affected values, re-registers observers
 * by slot and writes only the views whose inputs changed. Bits 0x1 to 0x80 are the eight LiveData
 * slots in onFieldChange order, 0x100 is the view model and 0x200 is full invalidation.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivador.android.hammerhead.BR;
import com.brivador.android.hammerhead.R;

/**
 * The view fields declared by FragmentUserDetailsBinding are filled from the mapBindings array,
 * and the current view model is kept in mViewModel.
 */
public class FragmentUserDetailsBindingImpl extends FragmentUserDetailsBinding {

    /**
     * There are no included layouts, so mapBindings receives null for them.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Holds views that have an id but no binding expression; the static block maps each id to its
     * slot (17, 18, 19) in the 20-entry bindings array so mapBindings can place them.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.userDetailsProfileImage, 17);
        sViewsWithIds.put(R.id.userDetailsGroupMemberTitle, 18);
        sViewsWithIds.put(R.id.userDetailsGroupManagerTitle, 19);
    }

    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Container at slot 5, shown or hidden with the username; it and the root at slot 0 are not
     * passed to the superclass constructor, so they are kept privately here.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView5;

    /**
     * mapBindings walks the inflated root once and fills a 20-slot array (indices 0 to 19), which
     * the private constructor then casts into typed view fields.
     */
    public FragmentUserDetailsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }

    private FragmentUserDetailsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 8 is the number of local observable slots, matching localFieldId 0 to 7 in onFieldChange
        // and the registration indices used in executeBindings.
        super(bindingComponent, root, 8
                , (android.view.View) bindings[11]
                , (androidx.appcompat.widget.LinearLayoutCompat) bindings[1]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[8]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
                , (android.widget.TextView) bindings[15]
                , (android.widget.LinearLayout) bindings[14]
                , (android.widget.TextView) bindings[19]
                , (android.widget.TextView) bindings[13]
                , (android.widget.LinearLayout) bindings[12]
                , (android.widget.TextView) bindings[18]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
                , (android.widget.TextView) bindings[10]
                , (com.brivador.android.rtb.modules.users.UserIconView) bindings[17]
                , (android.widget.ProgressBar) bindings[16]
                , (android.widget.TextView) bindings[6]
        );
        // Clears the tag that mapBindings used to locate each bound view; views found only by id
        // (slots 17 to 19) are left as they are.
        this.horizontalBarView.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView5 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.userDetailContentLayout.setTag(null);
        this.userDetailsDisplayName.setTag(null);
        this.userDetailsDisplayNameSubtext.setTag(null);
        this.userDetailsEmail.setTag(null);
        this.userDetailsEmailLayout.setTag(null);
        this.userDetailsGroupManager.setTag(null);
        this.userDetailsGroupManagerLayout.setTag(null);
        this.userDetailsGroupMember.setTag(null);
        this.userDetailsGroupMemberLayout.setTag(null);
        this.userDetailsHeaderLayout.setTag(null);
        this.userDetailsPhoneLayout.setTag(null);
        this.userDetailsPhoneNumber.setTag(null);
        this.userDetailsProgressBar.setTag(null);
        this.userDetailsUsername.setTag(null);
        // Stores this binding on the root view's tag so a later lookup from the view returns this
        // same instance.
        setRootTag(root);
        // Schedules the first full bind; until a view model is set every LiveData read is null, so
        // texts are null, all rows and the horizontal bar stay visible and the progress bar is
        // gone.
        invalidateAll();
    }

    /**
     * Forces a pass that re-reads every value: each block mask in executeBindings includes 0x200,
     * so replacing the pending bits instead of ORing loses nothing.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    /**
     * Returns true between a change and the next executeBindings, which is what resets the field
     * to zero.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only variable id 9 is accepted, and it is routed to setViewModel; any other id returns false
     * and changes nothing, while a value of the wrong type fails the cast with ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (9 == variableId) {
            setViewModel((com.brivador.android.rtb.modules.users.UserDetailsViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * The field is written before bit 0x100 is raised, so the scheduled rebind reads the new
     * model; since 0x100 is in every block mask, all eight LiveData are fetched from it and their
     * observers move over, and passing null unregisters them and shows null texts.
     */
    @Override
    public void setViewModel(@Nullable com.brivador.android.rtb.modules.users.UserDetailsViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    /**
     * The slot number picks the handler, and the object is cast to the LiveData type that
     * executeBindings registered in that slot; unknown slots return false, so no rebind follows.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModelShowLoadingIndicator((com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean>) object, fieldId);
            case 1:
                return onChangeViewModelPhoneNumber((com.brivador.android.utils.extensions.KtLiveData<java.lang.String>) object, fieldId);
            case 2:
                return onChangeViewModelEmail((com.brivador.android.utils.extensions.KtLiveData<java.lang.String>) object, fieldId);
            case 3:
                return onChangeViewModelGroupMember((com.brivador.android.utils.extensions.KtLiveData<java.lang.String>) object, fieldId);
            case 4:
                return onChangeViewModelDisplayName((com.brivador.android.utils.extensions.KtLiveData<java.lang.String>) object, fieldId);
            case 5:
                return onChangeViewModelRole((com.brivador.android.utils.extensions.KtLiveData<java.lang.String>) object, fieldId);
            case 6:
                return onChangeViewModelUsername((com.brivador.android.utils.extensions.KtLiveData<java.lang.String>) object, fieldId);
            case 7:
                return onChangeViewModelGroupManager((com.brivador.android.utils.extensions.KtLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }

    /**
     * Raises bit 0x1 only for a whole-value change (BR._all), and any other field id returns
     * false; the next pass then flips the progress bar and content layout.
     */
    private boolean onChangeViewModelShowLoadingIndicator(com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean> ViewModelShowLoadingIndicator, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x2 re-reads the phone number and updates the phone row and its text.
     */
    private boolean onChangeViewModelPhoneNumber(com.brivador.android.utils.extensions.KtLiveData<java.lang.String> ViewModelPhoneNumber, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x4 updates the email text and the email row.
     */
    private boolean onChangeViewModelEmail(com.brivador.android.utils.extensions.KtLiveData<java.lang.String> ViewModelEmail, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x8 updates the group member views, and through mask 0x388 the horizontal bar as well.
     */
    private boolean onChangeViewModelGroupMember(com.brivador.android.utils.extensions.KtLiveData<java.lang.String> ViewModelGroupMember, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x10 updates the display-name text and the header layout's visibility.
     */
    private boolean onChangeViewModelDisplayName(com.brivador.android.utils.extensions.KtLiveData<java.lang.String> ViewModelDisplayName, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x20 updates only the subtext view, which shows the role.
     */
    private boolean onChangeViewModelRole(com.brivador.android.utils.extensions.KtLiveData<java.lang.String> ViewModelRole, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x40 updates the username text and the container at slot 5.
     */
    private boolean onChangeViewModelUsername(com.brivador.android.utils.extensions.KtLiveData<java.lang.String> ViewModelUsername, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x80 updates the group manager views and also the horizontal bar, because mask 0x388
     * covers this bit.
     */
    private boolean onChangeViewModelGroupManager(com.brivador.android.utils.extensions.KtLiveData<java.lang.String> ViewModelGroupManager, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    /**
     * A compute phase reads and derives values per dirty bit, then an apply phase writes each view
     * only under the same mask that produced its value.
     */
    @Override
    protected void executeBindings() {
        // Takes and clears the pending bits in one locked step; a change that arrives during this
        // pass sets fresh bits in mDirtyFlags and is kept for the next pass.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelEmailValue = null;
        com.brivador.android.utils.extensions.KtLiveData<java.lang.String> viewModelGroupMember = null;
        int viewModelEmailEmptyViewGONEViewVISIBLE = 0;
        boolean viewModelPhoneNumberEmpty = false;
        boolean viewModelUsernameEmpty = false;
        int viewModelPhoneNumberEmptyViewGONEViewVISIBLE = 0;
        java.lang.String viewModelGroupManagerValue = null;
        // Read once, so every block in this pass works on the same model even if setViewModel runs
        // meanwhile.
        com.brivador.android.rtb.modules.users.UserDetailsViewModel viewModel = mViewModel;
        com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean> viewModelShowLoadingIndicator = null;
        boolean viewModelEmailEmpty = false;
        java.lang.String viewModelGroupMemberValue = null;
        boolean viewModelGroupMemberEmpty = false;
        boolean viewModelGroupMemberNotEmpty = false;
        java.lang.String viewModelUsernameValue = null;
        boolean viewModelShowLoadingIndicatorValue = false;
        int viewModelUsernameEmptyViewGONEViewVISIBLE = 0;
        com.brivador.android.utils.extensions.KtLiveData<java.lang.String> viewModelPhoneNumber = null;
        int viewModelGroupManagerEmptyViewGONEViewVISIBLE = 0;
        int viewModelDisplayNameEmptyViewGONEViewVISIBLE = 0;
        int viewModelShowLoadingIndicatorViewVISIBLEViewGONE = 0;
        int viewModelShowLoadingIndicatorViewGONEViewVISIBLE = 0;
        com.brivador.android.utils.extensions.KtLiveData<java.lang.String> viewModelUsername = null;
        java.lang.String viewModelDisplayNameValue = null;
        int viewModelGroupMemberEmptyViewGONEViewVISIBLE = 0;
        com.brivador.android.utils.extensions.KtLiveData<java.lang.String> viewModelGroupManager = null;
        java.lang.String viewModelPhoneNumberValue = null;
        com.brivador.android.utils.extensions.KtLiveData<java.lang.String> viewModelEmail = null;
        com.brivador.android.utils.extensions.KtLiveData<java.lang.String> viewModelDisplayName = null;
        com.brivador.android.utils.extensions.KtLiveData<java.lang.String> viewModelRole = null;
        boolean viewModelDisplayNameEmpty = false;
        boolean viewModelGroupManagerValueEmpty = false;
        boolean viewModelGroupManagerValueNotEmpty = false;
        boolean viewModelGroupMemberOrManagerNotEmpty = false;
        int horizontalBarViewVisibility = 0;
        java.lang.String viewModelRoleValue = null;

        // 0x3ff is the union of all ten input bits; the branch bits set below live only in this
        // local copy and are never written back to mDirtyFlags.
        if ((dirtyFlags & 0x3ffL) != 0) {


            // Each block's mask is its own slot bit plus 0x100 and 0x200, so it runs on its own
            // LiveData change, on a new view model or on full invalidation.
            if ((dirtyFlags & 0x301L) != 0) {
                if (viewModel != null) {
                    // read viewModel.showLoadingIndicator
                    viewModelShowLoadingIndicator = viewModel.getShowLoadingIndicator();
                }
                // Moves slot 0's observer to the current LiveData so later changes reach
                // onFieldChange; a null LiveData clears the slot.
                updateLiveDataRegistration(0, viewModelShowLoadingIndicator);


                // read viewModel.showLoadingIndicator.getValue()
                viewModelShowLoadingIndicatorValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelShowLoadingIndicator != null
                        ? viewModelShowLoadingIndicator.getValue() : null);
                if ((dirtyFlags & 0x301L) != 0) {
                    if (viewModelShowLoadingIndicatorValue) {
                        // Records in the local copy which branch the condition took.
                        dirtyFlags |= 0x8000800L;
                    } else {
                        dirtyFlags |= 0x4000400L;
                    }
                }


                // The two visibilities are opposites: true shows the progress bar and hides the
                // content, and a null value unboxes to false, which shows the content.
                viewModelShowLoadingIndicatorViewVISIBLEViewGONE = ((viewModelShowLoadingIndicatorValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                viewModelShowLoadingIndicatorViewGONEViewVISIBLE = ((viewModelShowLoadingIndicatorValue) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            if ((dirtyFlags & 0x302L) != 0) {
                if (viewModel != null) {
                    // read viewModel.phoneNumber
                    viewModelPhoneNumber = viewModel.getPhoneNumber();
                }
                updateLiveDataRegistration(1, viewModelPhoneNumber);


                if (viewModelPhoneNumber != null) {
                    // read viewModel.phoneNumber.getValue()
                    viewModelPhoneNumberValue = viewModelPhoneNumber.getValue();
                }


                // A null value skips isEmpty and leaves empty false, so a null number keeps the
                // row visible while an empty string hides it.
                if (viewModelPhoneNumberValue != null) {
                    // read viewModel.phoneNumber.getValue().isEmpty()
                    viewModelPhoneNumberEmpty = viewModelPhoneNumberValue.isEmpty();
                }
                if ((dirtyFlags & 0x302L) != 0) {
                    if (viewModelPhoneNumberEmpty) {
                        dirtyFlags |= 0x20000L;
                    } else {
                        dirtyFlags |= 0x10000L;
                    }
                }


                // For example, "" gives GONE, while null or any nonempty string gives VISIBLE.
                viewModelPhoneNumberEmptyViewGONEViewVISIBLE = ((viewModelPhoneNumberEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            if ((dirtyFlags & 0x304L) != 0) {
                if (viewModel != null) {
                    // read viewModel.email
                    viewModelEmail = viewModel.getEmail();
                }
                updateLiveDataRegistration(2, viewModelEmail);


                if (viewModelEmail != null) {
                    // read viewModel.email.getValue()
                    viewModelEmailValue = viewModelEmail.getValue();
                }


                if (viewModelEmailValue != null) {
                    // read viewModel.email.getValue().isEmpty()
                    viewModelEmailEmpty = viewModelEmailValue.isEmpty();
                }
                if ((dirtyFlags & 0x304L) != 0) {
                    if (viewModelEmailEmpty) {
                        dirtyFlags |= 0x200000L;
                    } else {
                        dirtyFlags |= 0x100000L;
                    }
                }


                viewModelEmailEmptyViewGONEViewVISIBLE = ((viewModelEmailEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            // The mask includes the group manager bit because the horizontal bar needs the
            // member's emptiness even when only the manager changed.
            if ((dirtyFlags & 0x388L) != 0) {
                if (viewModel != null) {
                    // read viewModel.groupMember
                    viewModelGroupMember = viewModel.getGroupMember();
                }
                updateLiveDataRegistration(3, viewModelGroupMember);


                if (viewModelGroupMember != null) {
                    // read viewModel.groupMember.getValue()
                    viewModelGroupMemberValue = viewModelGroupMember.getValue();
                }


                if (viewModelGroupMemberValue != null) {
                    // read viewModel.groupMember.getValue().isEmpty()
                    viewModelGroupMemberEmpty = viewModelGroupMemberValue.isEmpty();
                }
                // The member's own views use the narrower 0x308, so a manager-only change
                // recomputes emptiness for the bar without rewriting the member views.
                if ((dirtyFlags & 0x308L) != 0) {
                    if (viewModelGroupMemberEmpty) {
                        dirtyFlags |= 0x2000L;
                    } else {
                        dirtyFlags |= 0x1000L;
                    }
                }


                if ((dirtyFlags & 0x308L) != 0) {
                    viewModelGroupMemberEmptyViewGONEViewVISIBLE = ((viewModelGroupMemberEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                }
                // A null member counts as not empty here, so a null member alone makes the
                // horizontal bar visible.
                viewModelGroupMemberNotEmpty = !viewModelGroupMemberEmpty;
                // Bit 0x400000 marks the empty-member case and is the one branch bit read again
                // below, to decide whether the manager must be consulted.
                if ((dirtyFlags & 0x388L) != 0) {
                    if (viewModelGroupMemberNotEmpty) {
                        dirtyFlags |= 0x800000L;
                    } else {
                        dirtyFlags |= 0x400000L;
                    }
                }
            }
            if ((dirtyFlags & 0x310L) != 0) {
                if (viewModel != null) {
                    // read viewModel.displayName
                    viewModelDisplayName = viewModel.getDisplayName();
                }
                updateLiveDataRegistration(4, viewModelDisplayName);


                if (viewModelDisplayName != null) {
                    // read viewModel.displayName.getValue()
                    viewModelDisplayNameValue = viewModelDisplayName.getValue();
                }


                if (viewModelDisplayNameValue != null) {
                    // read viewModel.displayName.getValue().isEmpty()
                    viewModelDisplayNameEmpty = viewModelDisplayNameValue.isEmpty();
                }
                if ((dirtyFlags & 0x310L) != 0) {
                    if (viewModelDisplayNameEmpty) {
                        dirtyFlags |= 0x2000000L;
                    } else {
                        dirtyFlags |= 0x1000000L;
                    }
                }


                viewModelDisplayNameEmptyViewGONEViewVISIBLE = ((viewModelDisplayNameEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            // The role has no emptiness check; its value, null included, goes straight to the
            // subtext view.
            if ((dirtyFlags & 0x320L) != 0) {
                if (viewModel != null) {
                    // read viewModel.role
                    viewModelRole = viewModel.getRole();
                }
                updateLiveDataRegistration(5, viewModelRole);


                if (viewModelRole != null) {
                    // read viewModel.role.getValue()
                    viewModelRoleValue = viewModelRole.getValue();
                }
            }
            if ((dirtyFlags & 0x340L) != 0) {
                if (viewModel != null) {
                    // read viewModel.username
                    viewModelUsername = viewModel.getUsername();
                }
                updateLiveDataRegistration(6, viewModelUsername);


                if (viewModelUsername != null) {
                    // read viewModel.username.getValue()
                    viewModelUsernameValue = viewModelUsername.getValue();
                }


                if (viewModelUsernameValue != null) {
                    // read viewModel.username.getValue().isEmpty()
                    viewModelUsernameEmpty = viewModelUsernameValue.isEmpty();
                }
                if ((dirtyFlags & 0x340L) != 0) {
                    if (viewModelUsernameEmpty) {
                        dirtyFlags |= 0x20000000L;
                    } else {
                        dirtyFlags |= 0x10000000L;
                    }
                }


                viewModelUsernameEmptyViewGONEViewVISIBLE = ((viewModelUsernameEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            // Fetches the manager and its emptiness for the manager's own views; the not-empty
            // flag used by the bar is derived only in the block below.
            if ((dirtyFlags & 0x380L) != 0) {
                if (viewModel != null) {
                    // read viewModel.groupManager
                    viewModelGroupManager = viewModel.getGroupManager();
                }
                updateLiveDataRegistration(7, viewModelGroupManager);


                if (viewModelGroupManager != null) {
                    // read viewModel.groupManager.getValue()
                    viewModelGroupManagerValue = viewModelGroupManager.getValue();
                }


                if (viewModelGroupManagerValue != null) {
                    // read viewModel.groupManager.getValue().isEmpty()
                    viewModelGroupManagerValueEmpty = viewModelGroupManagerValue.isEmpty();
                }
                if ((dirtyFlags & 0x380L) != 0) {
                    if (viewModelGroupManagerValueEmpty) {
                        dirtyFlags |= 0x8000L;
                    } else {
                        dirtyFlags |= 0x4000L;
                    }
                }


                viewModelGroupManagerEmptyViewGONEViewVISIBLE = ((viewModelGroupManagerValueEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
        }
        // the group manager is only consulted when the group member is empty
        if ((dirtyFlags & 0x400000L) != 0) {

            // Registering slot 7 again with the same LiveData instance leaves its observer in
            // place when the block above already ran.
            if (viewModel != null) {
                // read viewModel.groupManager
                viewModelGroupManager = viewModel.getGroupManager();
            }
            updateLiveDataRegistration(7, viewModelGroupManager);


            if (viewModelGroupManager != null) {
                // read viewModel.groupManager.getValue()
                viewModelGroupManagerValue = viewModelGroupManager.getValue();
            }


            if (viewModelGroupManagerValue != null) {
                // read viewModel.groupManager.getValue().isEmpty()
                viewModelGroupManagerValueEmpty = viewModelGroupManagerValue.isEmpty();
            }
            if ((dirtyFlags & 0x380L) != 0) {
                if (viewModelGroupManagerValueEmpty) {
                    dirtyFlags |= 0x8000L;
                } else {
                    dirtyFlags |= 0x4000L;
                }
            }


            // This is set only here, so when the member is not empty it stays false and the member
            // alone decides the OR below.
            viewModelGroupManagerValueNotEmpty = !viewModelGroupManagerValueEmpty;
        }
        if ((dirtyFlags & 0x388L) != 0) {

            // For example, member "" and manager "A" give false || true, so VISIBLE; member "" and
            // manager "" give GONE, and a null manager counts as not empty, which gives VISIBLE.
            viewModelGroupMemberOrManagerNotEmpty = viewModelGroupMemberNotEmpty || viewModelGroupManagerValueNotEmpty;
            if ((dirtyFlags & 0x388L) != 0) {
                if (viewModelGroupMemberOrManagerNotEmpty) {
                    dirtyFlags |= 0x80000L;
                } else {
                    dirtyFlags |= 0x40000L;
                }
            }


            horizontalBarViewVisibility = ((viewModelGroupMemberOrManagerNotEmpty) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        // In the apply phase each write repeats its block's mask, so an email-only change (0x4)
        // touches just the email text and row.
        if ((dirtyFlags & 0x388L) != 0) {

            this.horizontalBarView.setVisibility(horizontalBarViewVisibility);
        }
        if ((dirtyFlags & 0x340L) != 0) {

            this.mboundView5.setVisibility(viewModelUsernameEmptyViewGONEViewVISIBLE);
            // TextViewBindingAdapter.setText leaves the view alone when the new text equals the
            // current one.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.userDetailsUsername, viewModelUsernameValue);
        }
        if ((dirtyFlags & 0x301L) != 0) {

            // The content layout and the progress bar receive opposite visibilities derived from
            // the same flag.
            this.userDetailContentLayout.setVisibility(viewModelShowLoadingIndicatorViewGONEViewVISIBLE);
            this.userDetailsProgressBar.setVisibility(viewModelShowLoadingIndicatorViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x310L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.userDetailsDisplayName, viewModelDisplayNameValue);
            // An empty display name hides the whole header layout.
            this.userDetailsHeaderLayout.setVisibility(viewModelDisplayNameEmptyViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x320L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.userDetailsDisplayNameSubtext, viewModelRoleValue);
        }
        if ((dirtyFlags & 0x304L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.userDetailsEmail, viewModelEmailValue);
            this.userDetailsEmailLayout.setVisibility(viewModelEmailEmptyViewGONEViewVISIBLE);
        }
        // Manager views update only under 0x380, so when just the member changes the manager is
        // re-read for the bar but its views are not rewritten.
        if ((dirtyFlags & 0x380L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.userDetailsGroupManager, viewModelGroupManagerValue);
            this.userDetailsGroupManagerLayout.setVisibility(viewModelGroupManagerEmptyViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x308L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.userDetailsGroupMember, viewModelGroupMemberValue);
            this.userDetailsGroupMemberLayout.setVisibility(viewModelGroupMemberEmptyViewGONEViewVISIBLE);
        }
        // An empty string hides the phone row, while a null number still shows the row with null
        // text.
        if ((dirtyFlags & 0x302L) != 0) {

            this.userDetailsPhoneLayout.setVisibility(viewModelPhoneNumberEmptyViewGONEViewVISIBLE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.userDetailsPhoneNumber, viewModelPhoneNumberValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = -1L;
}

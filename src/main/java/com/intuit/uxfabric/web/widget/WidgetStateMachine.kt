package com.intuit.uxfabric.web.widget

import com.intuit.uxfabric.shared.interfaces.appshellerror.AppShellError
import com.intuit.uxfabric.utils.AppShellErrorCodes
import com.intuit.uxfabric.utils.Logger

/**
 * Widget state machine and state management.
 */
internal class WidgetStateMachine {
    /**
     * @return the current widget state.
     */
    /** the widget state  */
    var currentState: WidgetState
        private set

    /** transitions expected */
    private val transitions: Set<Transition>

    /**
     * Enum that represents widget states.
     */
    enum class WidgetState private constructor(val value: Int) {
        // These integer values drive Transition equality and hashing, so each state needs a
        // distinct value.
        INITIALIZED(0),
        PRELOADING(1),
        PRELOADED(2),
        LOADING(3),
        LOADED(4),
        UNLOADING(5),
        UNLOADED(6),
        RELEASING(7),
        RELEASED(8)
    }

    /**
     * Widget explicit state transitions allowed map.
     *
     * @param transitions A set of possible transitions.
     * @param initialState The starting state for this state machine.
     */
    constructor(transitions: Set<WidgetStateMachine.Transition>, initialState: WidgetStateMachine.WidgetState) {
        // Only the pairs in transitions are allowed, and any move not listed is refused. The set
        // is used as given.
        this.transitions = transitions
        this.currentState = initialState
    }

    /**
     * Determines if state transition is allowable.
     *
     * @param targetState
     * @return true if transition can occur, false otherwise.
     */
    fun canTransition(targetState: WidgetState): Boolean {
        // Lookup depends on Transition.equals and hashCode, which compare the states' integer
        // values.
        val transition = Transition(this.currentState, targetState)
        return transitions.contains(transition)
    }

    /**
     * Widget State transitions
     *
     * @param targetState
     * @return null if transition succeed, error otherwise
     */
    fun transitionToState(targetState: WidgetState): AppShellError? {
        var result: AppShellError? = null
        // On refusal currentState stays unchanged and the error is returned, not thrown. The
        // attempt is logged either way.
        if (this.canTransition(targetState)) {
            val out = "Transitioned from state " + getStateName(this.currentState) + " to " + getStateName(targetState)
            Logger.logDebug(TAG, out)
            this.currentState = targetState
        } else {
            val out = "Unable to transition from state " + getStateName(this.currentState) + " to " + getStateName(targetState)
            Logger.logDebug(TAG, out)
            result = AppShellError(
                    "com.intuit.appshell.widget",
                    AppShellErrorCodes.WidgetErrorCode.InvalidState.value,
                    out)

        }
        // Null means the transition happened.
        return result
    }

    /**
     * @return the current state name as a string.
     */
    fun getCurrentStateName(): String {
        return getStateName(this.currentState)
    }

    /**
     * Gets a string representation of a state.
     *
     * @param pState
     * @return state as a string.
     */
    private fun getStateName(pState: WidgetState): String {
        return when (pState) {
            WidgetState.INITIALIZED -> "INITIALIZED"
            WidgetState.PRELOADING -> "PRELOADING"
            WidgetState.PRELOADED -> "PRELOADED"
            WidgetState.LOADING -> "LOADING"
            WidgetState.LOADED -> "LOADED"
            WidgetState.UNLOADING -> "UNLOADING"
            WidgetState.UNLOADED -> "UNLOADED"
            WidgetState.RELEASING -> "RELEASING"
            WidgetState.RELEASED -> "RELEASED"
        }
    }

    /**
     * Transition value object.
     */
    internal class Transition
    /**
     * transition
     *
     * @param mInitialState Initial state
     * @param mFinalState Final state
     */
    constructor(private val mInitialState: WidgetState, private val mFinalState: WidgetState) {

        override fun equals(obj: Any?): Boolean {
            if (this === obj) {
                return true
            }
            // An exact class match is required, so subclasses never compare equal.
            if (obj == null || javaClass != obj.javaClass) {
                return false
            }
            val that = obj as Transition?
            return this.mInitialState!!.value == that!!.mInitialState!!.value && this.mFinalState!!.value == that.mFinalState!!.value
        }

        override fun hashCode(): Int {
            val iVal = this.mInitialState!!.value
            val fVal = this.mFinalState!!.value
            // For example, LOADING(3) to LOADED(4) gives 3 * 31 + 4 = 97. Because every value is
            // below 31, each pair of states hashes to a distinct number.
            return iVal * 31 + fVal
        }
    }

    companion object {

        /** current state string  */
        private val CURRENT_STATE_KEY = "CurrentState"

        /** class tag  */
        private val TAG = "WidgetStateMachine"
    }
}

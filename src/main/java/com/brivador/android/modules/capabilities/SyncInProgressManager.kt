/*
 * Keeps a process-wide sync status that lives outside any single screen. It registers for
 * event-bus events when it is constructed and turns each BackgroundSyncCompletedEvent into Success
 * or Error. resetSyncFlags sets the status to Loading and marks the next sync as a first sync.
 * clearData stops event delivery.
 */
package com.brivador.android.modules.capabilities

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.brivador.android.rtb.modules.notification.EventBusUtils
import com.brivador.android.rtb.modules.syncEngine.BackgroundSyncCompletedEvent
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncCoordinator
import com.brivador.android.utils.TLog
import com.brivador.android.utils.extensions.KtLiveData
import javax.inject.Inject
import javax.inject.Singleton
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Class which listens to completion events from the background sync engine and exposes the
 * result of that sync as a [State].
 */

@Singleton
class SyncInProgressManager @Inject constructor() {

    init {
        EventBusUtils.registerIfNeeded(this).let {
            TLog.debug("SyncInProgressViewModel: attempting to register for EventBus events, with result: $it")
        }
    }

    enum class State {
        Loading, Success, Error;

        val isError get() = this == Error

        val isSuccess get() = this == Success
    }

    /**
     * The initial value is Success, so didTimeSyncAlreadySucceed is true before any sync until
     * resetSyncFlags runs.
     */
    private val _uiStateLivedata: MutableLiveData<State> = KtLiveData(State.Success)

    val uiStateLiveData: LiveData<State> get() = _uiStateLivedata

    fun clearData() {
        EventBusUtils.unregister(this)
        TLog.debug("SyncInProgressViewModel: unregistering for EventBus events")
    }

    @Suppress("unused")
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun backgroundSyncEventListener(event: BackgroundSyncCompletedEvent) {
        TLog.debug("SyncInProgressViewModel: event bus event received, with error: ${event.hasError}")
        _uiStateLivedata.postValue(if (event.hasError) State.Error else State.Success)
    }

    /**
     * This reads the current value. Any value sent with postValue that has not been dispatched yet
     * is not visible here.
     */
    fun didTimeSyncAlreadyFail(): Boolean = _uiStateLivedata.value == State.Error

    fun didTimeSyncAlreadySucceed(): Boolean = _uiStateLivedata.value == State.Success

    fun resetSyncFlags() {
        // Clear previous sync states
        SyncCoordinator.isFirstSync = true
        // While the status is Loading, both checks return false until the next completion event
        // arrives.
        _uiStateLivedata.postValue(State.Loading)
    }
}

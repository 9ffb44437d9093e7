/*
 * Combines the download and upload strategy contracts for entities synced both ways.
 */
package com.brivador.android.rtb.modules.syncEngine.strategies

interface BidirectionalSyncStrategy : SyncDownStrategy, SyncUpStrategy

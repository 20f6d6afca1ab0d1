/*
 * Keeps an offline download's state, completed task count and completed task weight in memory,
 * each mirrored to its own file. All three are read from their files once, at construction. Each
 * update sets the in-memory value first and then saves it, so if a save fails, memory stays ahead
 * of the file. Count and weight updates each lock their own store object, so concurrent calls for
 * the same counter are serialized. reloadFromStorage wipes all three files before reading them
 * back.
 */
package com.bitmovin.player.offline.store

import android.util.Log
import com.bitmovin.player.offline.state.IntFileStore
import com.bitmovin.player.offline.state.OfflineState
import com.bitmovin.player.offline.state.OfflineStateStore
import java.io.File
import java.io.IOException

internal class OfflineDownloadStore(
    completedTasksFile: File,
    completedTaskWeightFile: File,
    offlineStateFile: File
) {
    private val completedTasksStore = IntFileStore(completedTasksFile)
    private val completedTaskWeightStore = IntFileStore(completedTaskWeightFile)
    private val offlineStateStore = OfflineStateStore(offlineStateFile)

    /**
     * The private setters mean only this class's methods change these values; callers must go
     * through the update methods so the files are written too.
     */
    var downloadState: OfflineState = offlineStateStore.load()
        private set
    var completedTaskCount: Int = completedTasksStore.load()
        private set
    var completedTaskWeight: Int = completedTaskWeightStore.load()
        private set

    fun updateDownloadState(state: OfflineState) {
        downloadState = state
        // A failed save is only logged. The new state is already in memory, so it is lost only on
        // the next load from disk.
        try {
            offlineStateStore.save(state)
        } catch (e: IOException) {
            Log.d("Bitmovin", "Could not store download manager state")
            e.printStackTrace()
        }
    }

    fun addCompletedTaskWeight(weight: Int) {
        // Holding the lock across add and save keeps two concurrent adds from reading the same old
        // total and losing one weight.
        synchronized(completedTaskWeightStore) {
            this.completedTaskWeight += weight
            persistCompletedTaskWeight()
        }
    }

    fun incrementCompletedTaskCount() {
        synchronized(completedTasksStore) {
            this.completedTaskCount += 1
            persistCompletedTasks()
        }
    }

    // Clears all stored data and loads the resulting state again.
    fun reloadFromStorage() {
        offlineStateStore.clear()
        completedTasksStore.clear()
        completedTaskWeightStore.clear()
        // The stores were just cleared, so these loads yield whatever each store returns for an
        // empty file.
        downloadState = offlineStateStore.load()
        completedTaskCount = completedTasksStore.load()
        completedTaskWeight = completedTaskWeightStore.load()
    }

    /**
     * A failed save is only printed; the in-memory count keeps the increment.
     */
    private fun persistCompletedTasks() {
        try {
            completedTasksStore.save(completedTaskCount)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    private fun persistCompletedTaskWeight() {
        try {
            completedTaskWeightStore.save(completedTaskWeight)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}

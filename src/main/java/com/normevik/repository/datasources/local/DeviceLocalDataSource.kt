/*
 * Holds device items in memory only, in a companion-object list shared by every instance, and
 * exposes that list as a Flow that emits once.
 */
package com.normevik.repository.datasources.local

import com.normevik.domain.device.DeviceItem

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class DeviceLocalDataSource {
    init {
        if (list.isEmpty()) {
            list = mutableListOf()
        }
    }

    fun getDevices(): Flow<List<DeviceItem>> {
        // The flow is cold, so each collection emits whatever list is stored at that moment, not
        // the one present when getDevices was called.
        return flow {
            emit(list)
        }
    }

    fun removeDevice(deviceId: String) {
        // Every item whose id equals deviceId is dropped; an unknown id leaves the contents as
        // they were.
        val items = mutableListOf<DeviceItem>()
        list.forEach {
            if (it.id != deviceId)
                items.add(it)
        }
        list = items.toMutableList()
    }

    fun saveDevices(toSave: List<DeviceItem>): List<DeviceItem> {
        val similar = mutableListOf<DeviceItem>()
        list.forEach { item ->
            if (toSave.none { it.id == item.id })
                similar.add(item)
        }
        // Result is toSave first, then the old items whose id is not in toSave. E.g. [a1,b1]
        // saved with [a2,c2] gives [a2,c2,b1].
        list = toSave.toMutableList().also {
            it.addAll(similar)
        }
        return list
    }

    fun removeAllDevices() {
        list = mutableListOf()
    }

    companion object {
        private var list: MutableList<DeviceItem> = mutableListOf()
    }
}

// Stand-in for the player SDK's store of offline licences (the SDK is not served): the key set id in a file.
package com.bitmovin.player.offline.license

import java.io.File

class DrmLicenseStore(private val file: File) {
    fun keySetId(): ByteArray? = file.takeIf { it.exists() }?.readBytes()

    fun store(keySetId: ByteArray) {
        file.parentFile?.mkdirs()
        file.writeBytes(keySetId)
    }

    fun clear() {
        file.delete()
    }
}

object DrmLicenseStoreFactory {
    fun create(file: File) = DrmLicenseStore(file)
}

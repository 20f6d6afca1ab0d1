// Stand-in for the player SDK's offline state stores (the SDK is not served): values kept in files, each load cached
// until cleared.
package com.bitmovin.player.offline.state

import java.io.File

enum class OfflineState { NotDownloaded, Downloading, Downloaded, Suspended }

/** A value kept in a file as text; 0 or NotDownloaded while the file holds none. */
abstract class FileStore<T>(private val file: File, private val empty: T) {
    private var cached: T? = null

    protected abstract fun parse(text: String): T?

    fun load(): T = cached ?: (file.takeIf { it.exists() }?.readText()?.trim()?.let(::parse) ?: empty).also { cached = it }

    fun save(value: T) {
        file.parentFile?.mkdirs()
        file.writeText(value.toString())
        cached = value
    }

    /** Forgets the cached value, so that the next load reads the file. */
    fun clear() {
        cached = null
    }
}

class IntFileStore(file: File) : FileStore<Int>(file, 0) {
    override fun parse(text: String) = text.toIntOrNull()
}

class OfflineStateStore(file: File) : FileStore<OfflineState>(file, OfflineState.NotDownloaded) {
    override fun parse(text: String) = OfflineState.values().firstOrNull { it.name == text }
}

/** The tracks chosen for download, one line each: track type, period, group and track index. */
class TrackStateStore(val file: File) {
    fun loadStates(vararg trackTypes: Int): List<List<Int>> =
        (file.takeIf { it.exists() }?.readLines() ?: emptyList())
            .map { line -> line.split(',').mapNotNull { it.trim().toIntOrNull() } }
            .filter { it.size == 4 && it[0] in trackTypes }
}

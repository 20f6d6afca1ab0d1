package com.normevik.repository.datasources.remote

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.normevik.App
import java.lang.reflect.Type
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class JsonReaderDataSource {

    /**
     * Gson does not check that type matches T. The file is read on the collector's dispatcher,
     * and a null App.get() throws NullPointerException.
     */
    fun <T> getJson(fileName: String, type: Type): Flow<T> {

        return flow {
            val json = App.get()!!.assets.open(fileName).bufferedReader().use {
                it.readText()
            }
            emit(Gson().fromJson<T>(json, type))
        }
    }

    private inline fun <reified T> getObject(fileName: String): T {
        val fooType = object : TypeToken<T>() {}.type
        return Gson().fromJson(fileName, fooType)
    }
}

/*
 * Holds one action entry: its type, display title and icon value.
 */
package com.normevik.domain

data class SimpleAction(
    val id: SimpleActionTypes,
    val title: String,
    val icon: Int
)

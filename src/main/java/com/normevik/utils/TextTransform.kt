/*
 * Two string helpers: one returns its input unchanged, the other capitalizes the first character.
 */
package com.normevik.utils

class TextTransform {
    companion object {
        fun textTransform(text: String): String {
            return text
        }

        fun formatTitle(title: String): String {
            return title.capitalize()
        }
    }
}

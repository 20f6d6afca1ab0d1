/*
 * Section kinds whose value string equals each constant's name.
 */
package com.normevik.domain.home.menu

enum class MenuSectionTypes(val value: String) {
    HOME("HOME"),
    SETTINGS("SETTINGS"),
    CAROUSEL("CAROUSEL"),
    LIST("LIST"),
    PROMO("PROMO"),
    MYTV("MYTV"),
    VOD("VOD")
}

package com.normevik.repository

/**
 * Why a repository could not bring its data: the server answered badly, or could not be reached.
 */
enum class ErrorTypes {
    UNEXPECTED,
    CONNECTION
}

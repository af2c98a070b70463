/*
 * Serializable holder for a credential error's type and message, sent to Unity as JSON.
 */
package com.example.loginlibary

import kotlinx.serialization.Serializable

@Serializable
class ExceptionCredential {
    lateinit var type : String

    lateinit var exceptionMessage : String
}

/*
 * Defines the serializable profile sent to Unity and converts a Google ID token credential into
 * its JSON text. credentialToJson is static for Java callers, copies the credential's fields and
 * encodes them with the default Json settings.
 */
package com.example.loginlibary

import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlin.jvm.JvmStatic

@Serializable
class UserData(
    val displayName: String,
    val familyName: String,
    val givenName: String,
    val id: String,
    val phoneNumber: String,
    val profilePictureUri: String,
) {
    companion object {
        @JvmStatic
        fun credentialToJson(googleIdTokenCredential: GoogleIdTokenCredential): String {

            // Optional fields go through toString, so a missing name, phone number or picture
            // becomes the string "null" rather than a JSON null, while id is copied unchanged.
            val userData = UserData(
                displayName = googleIdTokenCredential.displayName.toString(),
                familyName = googleIdTokenCredential.familyName.toString(),
                givenName = googleIdTokenCredential.givenName.toString(),
                id = googleIdTokenCredential.id,
                phoneNumber = googleIdTokenCredential.phoneNumber.toString(),
                profilePictureUri = googleIdTokenCredential.profilePictureUri.toString(),
            )
            return Json.encodeToString(UserData.serializer(), userData)
        }
    }
}

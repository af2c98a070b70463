/*
 * Receives the Credential Manager outcome and forwards it to Unity as a JSON message. setup must
 * be called first to store the Unity object name and two method names. onResult sends user data to
 * one method, and onError sends an ExceptionCredential to the other.
 */
package com.example.loginlibary

import androidx.credentials.CredentialManagerCallback
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.GetCredentialException
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.unity3d.player.UnityPlayer
import kotlinx.serialization.json.Json

class UnitCallbackCredential : CredentialManagerCallback<GetCredentialResponse, GetCredentialException>{
    private lateinit var objectName: String
    private lateinit var methodName: String
    private lateinit var exceptionName: String

    fun setup(objectName: String, methodName: String, exceptionName: String){
        this.objectName = objectName
        this.methodName = methodName
        this.exceptionName = exceptionName
    }

    override fun onResult(result: GetCredentialResponse) {
        // createFrom reads the response's credential data bundle as a Google ID token credential.
        val googleIdTokenCredential = GoogleIdTokenCredential.createFrom(result.credential.data)
        UnityPlayer.UnitySendMessage(objectName, methodName, UserData.credentialToJson(googleIdTokenCredential))
    }

    override fun onError(e: GetCredentialException) {
        val exceptionCredential = ExceptionCredential()
        exceptionCredential.type = e.type
        // toString turns a null message into the text "null" instead of failing.
        exceptionCredential.exceptionMessage = e.message.toString()
        UnityPlayer.UnitySendMessage(objectName, exceptionName, Json.encodeToString(ExceptionCredential.serializer(), exceptionCredential))
    }
}

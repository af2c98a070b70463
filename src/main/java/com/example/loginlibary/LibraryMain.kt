/*
 * Starts a Google ID sign-in through Android's Credential Manager and hands the outcome to a
 * callback rather than returning it. The Unity entry point builds a UnitCallbackCredential from
 * the target names and passes the activity Unity currently exposes. getUserData builds one Google
 * ID option with a fresh nonce, wraps it in a request and starts the asynchronous lookup.
 */
package com.example.loginlibary

import android.content.Context
import androidx.credentials.CredentialManager
import androidx.credentials.CredentialManagerCallback
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.GetCredentialException
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.unity3d.player.UnityPlayer
import java.security.MessageDigest
import java.util.UUID

class LibraryMain {
    /**
     * setup must run before the request starts, because the callback reads its lateinit names only
     * when a result or error arrives.
     */
    fun getUserDataUnity(oathClientID: String, objectName: String, methodName: String, exceptionName: String) {
        val callback = UnitCallbackCredential()
        callback.setup(objectName, methodName, exceptionName)
        getUserData(UnityPlayer.currentActivity, oathClientID, callback)
    }

    fun getUserData(
        context: Context,
        oathClientID: String,
        callback: CredentialManagerCallback<GetCredentialResponse, GetCredentialException>
    ) {
        val credentialManager = CredentialManager.create(context)

        // Filtering is off, so accounts not yet authorized for this app are offered too, and each
        // call makes a new nonce.
        val googleIdOption = GetGoogleIdOption.Builder()
            .setFilterByAuthorizedAccounts(false)
            .setServerClientId(oathClientID)
            .setNonce(getNonce())
            .build()

        val request = GetCredentialRequest.Builder()
            .addCredentialOption(googleIdOption)
            .build()

        // null means no cancellation signal, and context.mainExecutor delivers the callback on the
        // main thread.
        credentialManager.getCredentialAsync(
            context,
            request,
            null,
            context.mainExecutor,
            callback
        )
    }

    // Hex-encoded SHA-256 digest of a random UUID, used as the sign-in nonce
    private fun getNonce(): String{
        val uuidToken: String = UUID.randomUUID().toString()
        val digest: MessageDigest = MessageDigest.getInstance("SHA-256")
        val hashedToken: ByteArray = digest.digest(uuidToken.toByteArray())
        // Each of the 32 digest bytes becomes two lowercase hex digits, so the nonce has 64
        // characters; for example, byte 0x0f appends "0f".
        return hashedToken.fold("",  { str, it -> str + "%02x".format(it) })
    }
}

/*
 * Stand-in for the device's Google sign-in provider (the sign-in service is not rebuilt here): a
 * Robolectric shadow of android.credentials.CredentialManager, named in robolectric.properties. It
 * answers getCredential on the executor from the device's Google accounts: the first becomes a
 * GoogleIdTokenCredential, and no account gives GetCredentialException TYPE_NO_CREDENTIAL.
 */
package signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.credentials.Credential;
import android.credentials.CredentialManager;
import android.credentials.GetCredentialException;
import android.credentials.GetCredentialRequest;
import android.credentials.GetCredentialResponse;
import android.os.CancellationSignal;
import android.os.OutcomeReceiver;
import android.util.Base64;

import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import java.util.concurrent.Executor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = CredentialManager.class, minSdk = 34)
public class ShadowCredentialManager {

	@Implementation
	protected void getCredential(Context context, GetCredentialRequest request,
			CancellationSignal cancellationSignal, Executor executor,
			final OutcomeReceiver<GetCredentialResponse, GetCredentialException> callback) {
		final Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
		executor.execute(new Runnable() {
			public void run() {
				if (accounts.length == 0) {
					callback.onError(new GetCredentialException(
							GetCredentialException.TYPE_NO_CREDENTIAL, "No Google account on this device"));
					return;
				}
				GoogleIdTokenCredential google = new GoogleIdTokenCredential.Builder()
						.setId(accounts[0].name)
						.setIdToken(Base64.encodeToString(accounts[0].name.getBytes(),
								Base64.NO_WRAP | Base64.URL_SAFE))
						.build();
				callback.onResult(new GetCredentialResponse(new Credential(
						GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, google.getData())));
			}
		});
	}
}

/*
 * Keeps login passwords encrypted with an AES key in the Android keystore that can only be used
 * after a strong biometric prompt, alongside two sign-in preferences. Saving takes two steps:
 * authenticateEncrypt opens the prompt with an encrypting cipher, and the caller hands the
 * successful result to addLoginToCredentials, which encrypts the session password and writes the
 * credentials and the cipher's IV to preferences. Reading mirrors this: authenticateDecrypt opens
 * the prompt with a cipher set to the stored IV, and findCredential returns a credential that
 * decrypts with the unlocked cipher. The credential list, the IV and the flags are loaded once in
 * the constructor, and every change is written back with apply.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import androidx.activity.result.ActivityResultLauncher;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.BuhlData.MeinBuero2.R;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

import app.account.Session;
import app.dialog.ActionBottomSheet;
import app.log.AppLog;
import preferences.PreferencesProvider;

/**
 * Stores login credentials encrypted with a keystore key that requires
 * biometric authentication.
 */
public class BiometricAuthenticator {
	private final BiometricManager biometricManager;
	private final KeystoreCipherFactory cipherFactory;
	/**
	 * IV of the most recent encryption, kept as Base64 under biometricCipherData;
	 * authenticateDecrypt needs it to rebuild a matching cipher.
	 */
	private byte[] cipherData;
	private final SharedPreferences prefs;
	/**
	 * In-memory copy of the stored credentials; after each change serializeCredentials saves it as
	 * a set of "name:Base64" strings.
	 */
	private final ArrayList<CipherCredential> credentials;
	private boolean signInEnabled;
	private boolean showDialog;

	/**
	 * Creates a new instance and loads the stored settings and credentials.
	 */
	public BiometricAuthenticator(Context context) {
		this.biometricManager = BiometricManager.from(context);
		this.cipherFactory = new KeystoreCipherFactory();
		this.prefs = PreferencesProvider.getPreferences(context);
		// Sign-in defaults to off and the dialog flag to on until setSignInEnabled or
		// setShowDialog stores another value.
		this.signInEnabled = prefs.getBoolean("biometricUseSignIn", false);
		this.showDialog = prefs.getBoolean("biometricShowDialog", true);
		this.credentials = CipherCredential.parseCredentials(prefs.getStringSet("biometricCredentials", Collections.emptySet()));
		this.cipherData = Base64.decode(prefs.getString("biometricCipherData", ""), Base64.NO_WRAP);
	}

	public void addLoginToCredentials(BiometricPrompt.AuthenticationResult authenticationResult) {
		final Cipher cipher;
		CipherCredential credential = null;
		// The name and password come from the current Session, so it must hold the login to be
		// saved before this is called.
		String username = Session.getInstance().getEmail();
		String password = Session.getInstance().getPassword();
		// A cipher is present only when the prompt was started with a CryptoObject, as
		// authenticateWithCipher does; without one nothing is stored.
		if (authenticationResult.getCryptoObject() != null && authenticationResult.getCryptoObject().getCipher() != null) {
			cipher = authenticationResult.getCryptoObject().getCipher();
			CipherCredential existingCredential = findCredentialByName(username);
			try {
				// Removing the entry with the same name, compared case-insensitively, keeps at
				// most one credential per user name.
				if (existingCredential != null) {
					credentials.remove(existingCredential);
				}
				credential = new CipherCredential(cipher, username, password);
				credentials.add(credential);
				// For an encrypting cipher the keystore picks a fresh IV at init; it is kept here
				// because decryption must start from the same IV.
				cipherData = cipher.getIV();
			}
			catch (IllegalBlockSizeException | BadPaddingException e) {
				if (AppLog.isLoggingEnabled()) {
					AppLog.errorWithThrowable("BiometricAuthenticator", "addLoginToCredentials()", e);
				}
			}
			// Preferences are written only when encryption succeeded; apply stores them in the
			// background without blocking.
			if (credential != null) {
				prefs.edit().putStringSet("biometricCredentials", CipherCredential.serializeCredentials(credentials))
					.putString("biometricCipherData", Base64.encodeToString(cipherData, Base64.NO_WRAP)).apply();
			}
		}
	}

	public void authenticateDecrypt(FragmentActivity activity, AuthCallback callback, String title) {
		// Below the supported SDK level the call only logs, and the callback is never invoked.
		if (isSdkSupported()) {
			try {
				// Decryption uses the stored IV. The key needs user authentication, so the cipher
				// only works after the prompt succeeds. Errors at this stage are logged and
				// reported to the callback.
				Cipher cipher = cipherFactory.createDecryptCipher("com.BuhlData.MeinBuero2", cipherData);
				authenticateWithCipher(activity, callback, cipher, title);
			}
			catch (Exception e) {
				if (AppLog.isLoggingEnabled()) {
					AppLog.errorWithThrowable("BiometricAuthenticator", "confirmate()", e);
				}
				if (callback != null) {
					// Code -1 is this class's own value for a failed cipher setup; getErrorMessage
					// maps it to the init error text.
					callback.onAuthenticationError(-1, "error cryptography init");
				}
			}
		}
		else if (AppLog.isLoggingEnabled()) {
			AppLog.wtf("BiometricAuthenticator", "authenticate() => android sdk not supported");
		}
	}

	public void authenticateEncrypt(FragmentActivity activity, AuthCallback callback, String title) {
		if (isSdkSupported()) {
			try {
				// The key is created under this alias on first use, so the first encryption also
				// generates it.
				Cipher cipher = cipherFactory.createEncryptCipher("com.BuhlData.MeinBuero2");
				authenticateWithCipher(activity, callback, cipher, title);
			}
			catch (Exception e) {
				if (AppLog.isLoggingEnabled()) {
					AppLog.errorWithThrowable("BiometricAuthenticator", "confirm()", e);
				}
			}
		}
		else if (AppLog.isLoggingEnabled()) {
			AppLog.wtf("BiometricAuthenticator", "authenticate() => android sdk not supported");
		}
	}

	private void authenticateWithCipher(FragmentActivity activity, AuthCallback callback, Cipher cipher, String title) {
		// When strong biometric hardware is missing or nothing is enrolled, the method only logs
		// and returns without calling the callback.
		if (!isHardwareAvailable()) {
			if (AppLog.isLoggingEnabled()) {
				AppLog.wtf("BiometricAuthenticator", "authenticate() => biometric hardware not available");
			}
		}
		else if (!isFingerprintEnrolled()) {
			if (AppLog.isLoggingEnabled()) {
				AppLog.wtf("BiometricAuthenticator", "authenticate() => biometrics (fingerprint...) not enrolled");
			}
		}
		else {
			// The main executor makes every prompt callback, and with it the AuthCallback, run on
			// the UI thread.
			Executor executor = ContextCompat.getMainExecutor(activity);
			BiometricPrompt.AuthenticationCallback authenticationCallback = new BiometricPrompt.AuthenticationCallback() {
				@Override
				public void onAuthenticationError(int code, CharSequence string) {
					if (AppLog.isLoggingEnabled()) {
						AppLog.debug("BiometricAuthenticator",
							String.format("onAuthenticationError() => code:%s, string:%s", code, string));
					}


					if (callback != null) {
						callback.onAuthenticationError(code, string.toString());
					}
				}

				@Override
				public void onAuthenticationFailed() {
					if (AppLog.isLoggingEnabled()) {
						AppLog.debug("BiometricAuthenticator", "onAuthenticationFailed()");
					}

					if (callback != null) {
						// A biometric that was read but not recognised is reported as -2 with an
						// empty reason; the prompt stays open for another try, so this can arrive
						// several times before success or error.
						callback.onAuthenticationError(-2, "");
					}
				}

				@Override
				public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
					if (AppLog.isLoggingEnabled()) {
						AppLog.debug("BiometricAuthenticator", String.format("onAuthenticationSucceeded() => has cipher: %b",
							result.getCryptoObject() != null && result.getCryptoObject().getCipher() != null));
					}

					if (callback != null) {
						callback.onAuthenticationSucceeded(result);
					}
				}
			};

			try {
				// BIOMETRIC_STRONG is required for a prompt bound to a CryptoObject, and the
				// builder rejects this setup if no negative button text is given.
				BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
					.setTitle(title)
					.setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG)
					.setNegativeButtonText(activity.getString(R.string.cancel))
					.build();
				BiometricPrompt prompt = new BiometricPrompt(activity, executor, authenticationCallback);
				// Binding the cipher lets the keystore release it for this authentication; the
				// successful result carries it back for addLoginToCredentials or findCredential.
				prompt.authenticate(promptInfo, new BiometricPrompt.CryptoObject(cipher));
			}
			catch (Exception e) {
				if (AppLog.isLoggingEnabled()) {
					AppLog.errorWithThrowable("BiometricAuthenticator", "authenticate()", e);
				}
				if (callback != null) {
					callback.onAuthenticationError(-1, "error cryptography init");
				}
			}
		}
	}

	public boolean offerFingerprintEnrollment(Fragment fragment, ActivityResultLauncher<Intent> startActivityForResult) {
		// The sheet appears only when strong biometric hardware exists but nothing is enrolled.
		if (isSdkSupported() && isHardwareAvailable() && !isFingerprintEnrolled()) {
			new ActionBottomSheet.Builder()
				.setTitleRes(R.string.finger_print_not_available)
				.setIconRes(R.drawable.ic_fingerprint_small)
				.setMessageRes(R.string.would_you_like_to_register_finger_print)
				.setPositiveRes(R.string.yes)
				.setNegativeRes(R.string.no)
				.setResultListener((dialog, which, result, data) -> openSecuritySettings(startActivityForResult, dialog, which, result, data))
				.show(fragment.getContext(), 0);
		}
		// The result reflects enrollment at call time; a user who enrolls through the sheet is
		// only seen by a later check.
		return isFingerprintEnrolled();
	}

	public CipherCredential findCredential(BiometricPrompt.AuthenticationResult authenticationResult) {
		if (authenticationResult.getCryptoObject() != null && authenticationResult.getCryptoObject().getCipher() != null) {
			Cipher cipher = authenticationResult.getCryptoObject().getCipher();
			for (CipherCredential candidate : credentials) {
				// tryDecrypt counts a candidate as found when doFinal does not throw; the first
				// such candidate is returned with its plaintext filled in.
				if (candidate.tryDecrypt(cipher)) {
					return candidate;
				}
			}
		}
		return null;
	}

	public CipherCredential findCredentialByName(String name) {
		for (CipherCredential candidate : credentials) {
			// A null name never matches; otherwise names match regardless of case, as in
			// addLoginToCredentials.
			if (name != null && name.equalsIgnoreCase(candidate.getName())) {
				return candidate;
			}
		}
		return null;
	}

	private static void openSecuritySettings(ActivityResultLauncher<Intent> startActivityForResult, int dialog, int which, Object result, Object data) {
		// Only the one button value checked here opens the system security settings through the
		// caller's launcher, whose result callback then receives the return.
		if (which == 3) {
			startActivityForResult.launch(new Intent("android.settings.SECURITY_SETTINGS"));
		}
	}

	public String getErrorMessage(Context context, int errorCode, String errorDefaultMessage) {
		int stringResource = 0;
		// -2 and -1 are the codes this class sends itself, from onAuthenticationFailed and from a
		// failed cipher setup; the other cases are BiometricPrompt error codes.
		switch (errorCode) {
			case -2:
				stringResource = R.string.fingerprint_authentication_failed;
				break;
			case -1:
				stringResource = R.string.fingerprint_error_init;
				break;
			case BiometricPrompt.ERROR_HW_UNAVAILABLE:
				stringResource = R.string.fingerprint_error_hw_not_available;
				break;
			case BiometricPrompt.ERROR_TIMEOUT:
				stringResource = R.string.fingerprint_error_timeout;
				break;
			case BiometricPrompt.ERROR_LOCKOUT_PERMANENT:
				stringResource = R.string.fingerprint_error_lockout_permanent;
				break;
			case BiometricPrompt.ERROR_NO_DEVICE_CREDENTIAL:
				stringResource = R.string.fingerprint_error_no_device_credentials;
				break;
			case BiometricPrompt.ERROR_NO_BIOMETRICS:
				stringResource = R.string.fingerprint_error_no_biometrics;
				break;
			case BiometricPrompt.ERROR_HW_NOT_PRESENT:
				stringResource = R.string.fingerprint_error_hw_not_present;
				break;
			case BiometricPrompt.ERROR_LOCKOUT:
				stringResource = R.string.fingerprint_error_lockout;
				break;
			case BiometricPrompt.ERROR_UNABLE_TO_PROCESS:
				stringResource = R.string.fingerprint_error_unable_to_process;
				break;
			case BiometricPrompt.ERROR_NO_SPACE:
				stringResource = R.string.fingerprint_error_no_space;
				break;
			case BiometricPrompt.ERROR_CANCELED:
				stringResource = R.string.fingerprint_error_canceled;
				break;
			case BiometricPrompt.ERROR_USER_CANCELED:
				stringResource = R.string.fingerprint_error_user_canceled;
				break;
		}

		// Codes without a case, for example the prompt's negative button, leave stringResource at
		// 0 and return the caller's default message.
		if (stringResource != 0) {
			return context.getString(stringResource);
		}
		return errorDefaultMessage;
	}

	/**
	 * Pairs a user name with its encrypted password; plainText is set only by the encrypting
	 * constructor or a successful tryDecrypt and is never persisted.
	 */
	public static class CipherCredential {
		private final String name;

		private final byte[] encrypted;

		private String plainText;

		/**
		 * Used when loading from preferences, so plainText starts as null.
		 */
		public CipherCredential(String name, byte[] encrypted) {
			this.name = name;
			this.encrypted = encrypted;
		}

		public CipherCredential(Cipher cipher, String username, String password) throws IllegalBlockSizeException, BadPaddingException {
			this.name = username;
			// With AES in CTR mode and no padding, the ciphertext is exactly as long as the UTF-8
			// password bytes.
			this.encrypted = cipher.doFinal(password.getBytes(StandardCharsets.UTF_8));
			this.plainText = password;
		}

		public static ArrayList<CipherCredential> parseCredentials(Set<String> serialized) {
			ArrayList<CipherCredential> result = new ArrayList<>();
			for (String value : serialized) {
				// The split happens at the first colon, so "user:<Base64>" yields the name "user";
				// Base64 never contains a colon, but a name containing one would not survive a
				// round trip.
				int separator = value.indexOf(":");
				String name = separator < 0 ? value : value.substring(0, separator);
				// An entry without a colon keeps the whole string as its name and gets no
				// encrypted bytes.
				byte[] encrypted = separator < 0 ? new byte[0] : Base64.decode(value.substring(separator + 1), Base64.NO_WRAP);
				result.add(new CipherCredential(name, encrypted));
			}
			return result;
		}

		public static Set<String> serializeCredentials(ArrayList<CipherCredential> credentials) {
			// A HashSet keeps no order, so after reloading, the list order, and with it
			// findCredential's search order, can differ from insertion order.
			Set<String> result = new HashSet<>();
			for (CipherCredential credential : credentials) {
				result.add(credential.getName() + ":" + Base64.encodeToString(credential.getEncrypted(), Base64.NO_WRAP));
			}
			return result;
		}

		public boolean tryDecrypt(Cipher cipher) {
			try {
				plainText = new String(cipher.doFinal(encrypted));
				return true;
			}
			catch (Exception e) {
				// A failed attempt clears any earlier plaintext, so getPlainText reflects only the
				// last try.
				plainText = null;
				return false;
			}
		}

		public String getName() {
			return name;
		}

		public byte[] getEncrypted() {
			return encrypted;
		}

		public String getPlainText() {
			return plainText;
		}
	}

	/**
	 * Error codes are either BiometricPrompt's own or -1 and -2 from this class, and the reason
	 * may be empty.
	 */
	public interface AuthCallback {
		void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result);

		void onAuthenticationError(int error_code, String reason);
	}

	protected static class KeystoreCipherFactory {
		private SecretKey getOrCreateKey(String keyName) throws KeyStoreException, CertificateException, IOException, NoSuchAlgorithmException, UnrecoverableKeyException, NoSuchProviderException, InvalidAlgorithmParameterException {
			KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
			// AndroidKeyStore must be loaded with a null parameter before any lookup.
			keyStore.load(null);
			SecretKey result = (SecretKey) keyStore.getKey(keyName, null);
			// The key is generated only when the alias is missing, so every cipher uses the same
			// key until it leaves the keystore.
			if (result == null) {
				KeyGenParameterSpec keySpec = new KeyGenParameterSpec.Builder(keyName, KeyProperties.PURPOSE_DECRYPT | KeyProperties.PURPOSE_ENCRYPT)
					.setBlockModes(KeyProperties.BLOCK_MODE_CTR)
					.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
					.setKeySize(256)
					.setUserAuthenticationRequired(true)
					.build();
				KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
				keyGenerator.init(keySpec);
				result = keyGenerator.generateKey();
			}
			return result;
		}

		public Cipher createDecryptCipher(String keyName, byte[] cipherData) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, UnrecoverableKeyException, CertificateException, KeyStoreException, IOException, NoSuchProviderException, InvalidKeyException {
			Cipher cipher = createCipher();
			// The IV must be the one saved by addLoginToCredentials; an IV of the wrong length
			// makes init throw, which authenticateDecrypt reports as -1.
			cipher.init(Cipher.DECRYPT_MODE, getOrCreateKey(keyName), new IvParameterSpec(cipherData));
			return cipher;
		}

		public Cipher createEncryptCipher(String keyName) throws InvalidAlgorithmParameterException, UnrecoverableKeyException, CertificateException, KeyStoreException, IOException, NoSuchAlgorithmException, NoSuchProviderException, NoSuchPaddingException, InvalidKeyException {
			Cipher cipher = createCipher();
			cipher.init(Cipher.ENCRYPT_MODE, getOrCreateKey(keyName));
			return cipher;
		}

		private Cipher createCipher() throws NoSuchPaddingException, NoSuchAlgorithmException {
			// Builds "AES/CTR/NoPadding", which must match the block mode and padding the key was
			// generated with, or init fails.
			String transformation = String.format("%s/%s/%s", KeyProperties.KEY_ALGORITHM_AES, KeyProperties.BLOCK_MODE_CTR, KeyProperties.ENCRYPTION_PADDING_NONE);
			return Cipher.getInstance(transformation);
		}
	}

	/**
	 * Checks some preconditions and returns a boolean if hardware is available and
	 * SDK is supported.
	 */
	public boolean isHardwareAvailable() {
		int result = biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG);
		// NONE_ENROLLED still counts, so this is true for hardware that has no enrolled
		// biometrics, a case offerFingerprintEnrollment relies on.
		return isSdkSupported()
			&& (result == BiometricManager.BIOMETRIC_SUCCESS || result == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED);
	}

	public void setSignInEnabled(boolean signInEnabled) {
		// Preferences are written only when the value actually changes.
		if (signInEnabled != this.signInEnabled) {
			this.signInEnabled = signInEnabled;
			prefs.edit().putBoolean("biometricUseSignIn", this.signInEnabled).apply();
		}
	}

	public void setShowDialog(boolean showDialog) {
		if (showDialog != this.showDialog) {
			this.showDialog = showDialog;
			prefs.edit().putBoolean("biometricShowDialog", this.showDialog).apply();
		}
	}

	public boolean isShowDialog() {
		return showDialog;
	}

	public boolean isSignInAvailable() {
		// Needs both the stored flag and a currently enrolled strong biometric, so removing
		// enrollment disables sign-in without changing the flag.
		return signInEnabled && isFingerprintEnrolled();
	}

	public boolean isSignInEnabled() {
		return signInEnabled;
	}

	/**
	 * Checks if a hardware is available and holds enrolled fingerprint data.
	 * Used for fingerprint enrolment.
	 */
	public boolean isFingerprintEnrolled() {
		// Only BIOMETRIC_SUCCESS counts, so hardware without enrolled biometrics yields false.
		return isSdkSupported() && biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS;
	}

	/**
	 * Checks if the current SDK Level supports fingerprints authentication or not.
	 */
	public boolean isSdkSupported() {
		// Requires an API level above 23, that is Android 7.0 or later.
		return Build.VERSION.SDK_INT > Build.VERSION_CODES.M;
	}
}

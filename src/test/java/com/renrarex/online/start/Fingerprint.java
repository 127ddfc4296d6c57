/*
 * Replaces BiometricPrompt.authenticate under Robolectric from API 28 and supplies an in-memory
 * AndroidKeyStore provider. authenticate only records its crypto object, executor and callback in
 * static fields. prompting reports whether a callback is waiting, and touch takes that callback,
 * clears it and runs its success method on the recorded executor. installKeyStore has to run
 * before the app asks for keys: it clears the callback, swaps in a provider whose Generator and
 * Store share the static KEYS map, and empties that map. This state is static, so it lasts across
 * tests in one JVM until it is cleared again.
 */
package com.renrarex.online.start;

import android.hardware.biometrics.BiometricPrompt;
import android.os.CancellationSignal;
import android.security.keystore.KeyGenParameterSpec;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * The device's fingerprint sensor and key store, which Robolectric lacks: the framework's prompt
 * keeps what it was asked to authenticate, and a finger on the sensor hands its crypto object back
 * to the callback as the framework does; "AndroidKeyStore" makes AES keys and keeps them in memory.
 */
@Implements(value = BiometricPrompt.class, minSdk = 28)
public class Fingerprint {

    /**
     * Kept static so that the static test helpers below can reach what the latest authenticate
     * call passed.
     */
    private static BiometricPrompt.CryptoObject crypto;
    private static Executor executor;
    private static BiometricPrompt.AuthenticationCallback callback;

    /**
     * Shows nothing and never calls back on its own. The cancellation signal is ignored, and a
     * later call replaces the three stored values.
     */
    @Implementation
    protected void authenticate(BiometricPrompt.CryptoObject crypto, CancellationSignal cancel, Executor executor,
                                BiometricPrompt.AuthenticationCallback callback) {
        Fingerprint.crypto = crypto;
        Fingerprint.executor = executor;
        Fingerprint.callback = callback;
    }

    public static boolean prompting() {
        return callback != null;
    }

    /** A recognised finger on the sensor while the prompt shows. */
    public static void touch() {
        // The callback is taken and cleared before it runs, so prompting turns false at once, and
        // touch only makes sense after prompting has returned true.
        BiometricPrompt.AuthenticationCallback shown = callback;
        callback = null;
        // The result carries the same crypto object the app passed in, so the app gets back the
        // cipher it set up with a key from the store.
        executor.execute(() -> shown.onAuthenticationSucceeded(
                new BiometricPrompt.AuthenticationResult(crypto, BiometricPrompt.AUTHENTICATION_RESULT_TYPE_BIOMETRIC)));
    }

    public static void installKeyStore() {
        callback = null;
        // Removing the provider first makes the call repeatable, because Security.addProvider does
        // not replace an installed provider of the same name.
        Security.removeProvider("AndroidKeyStore");
        Security.addProvider(new Provider("AndroidKeyStore", "1", "keys in memory") {
            {
                // Maps the KeyStore and AES KeyGenerator services to class names, and the JCA
                // creates these Spi classes by reflection, which is why they are public static
                // nested classes.
                put("KeyStore.AndroidKeyStore", Store.class.getName());
                put("KeyGenerator.AES", Generator.class.getName());
            }
        });
        // Keys from an earlier test are dropped, so each install starts with an empty store.
        Store.KEYS.clear();
    }

    public static final class Generator extends KeyGeneratorSpi {
        private String alias;

        @Override
        protected void engineInit(AlgorithmParameterSpec spec, SecureRandom random) {
            // The spec must be a KeyGenParameterSpec, and its keystore alias names the entry the
            // generated key is filed under. The other two init forms leave the alias unchanged.
            alias = ((KeyGenParameterSpec) spec).getKeystoreAlias();
        }

        @Override
        protected void engineInit(SecureRandom random) {
        }

        @Override
        protected void engineInit(int size, SecureRandom random) {
        }

        @Override
        protected SecretKey engineGenerateKey() {
            // 32 random bytes give a 256-bit AES key. The key is also filed in KEYS under the
            // alias, so the app can fetch it back through the key store.
            byte[] bytes = new byte[32];
            new SecureRandom().nextBytes(bytes);
            SecretKey key = new SecretKeySpec(bytes, "AES");
            Store.KEYS.put(alias, key);
            return key;
        }
    }

    public static final class Store extends KeyStoreSpi {
        /**
         * Static and package-visible, so the generator and every store instance work on one map.
         */
        static final Map<String, Key> KEYS = new HashMap<>();

        @Override
        public Key engineGetKey(String alias, char[] password) {
            return KEYS.get(alias);
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            KEYS.put(alias, key);
        }

        @Override
        public void engineDeleteEntry(String alias) {
            KEYS.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(KEYS.keySet());
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return KEYS.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return KEYS.containsKey(alias);
        }

        /**
         * Loading does nothing because the keys live only in KEYS, and KeyStore.load still marks
         * the store as initialised.
         */
        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }

        /**
         * Only secret keys are held, so no certificate, chain or date exists, and the byte-array
         * and certificate setters and engineStore throw.
         */
        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            return null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            return null;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            return null;
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException();
        }
    }
}

/*
 * Persists one password string in an app-private keystore file and reads it back. storePassword
 * builds a new in-memory keystore, puts the password bytes in a secret key entry under a fixed
 * alias and writes the whole keystore over the file; loadPassword opens that file, unlocks it and
 * returns the entry's bytes as a string. Both use the same file name, alias and two fixed
 * protection passwords, which must stay in step between the methods. Failures are logged and
 * reported as false or an empty string rather than thrown.
 */
package com.seltevia.dispatch;

import android.content.Context;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class KeyManager {

    private static final String TAG = KeyManager.class.getSimpleName();

    private static final String PASSWORD_KEYSTORE_FILENAME = "appdata.keystore";
    private static final String PASSWORD_ALIAS = "password";
    private static final String PASSWORD_KEY_PASSWORD = "KEY_PASSWORD_PLACEHOLDER";
    private static final String PASSWORD_KEYSTORE_PASSWORD = "KEYSTORE_PASSWORD_PLACEHOLDER";

    public static boolean storePassword(String password) {
        boolean ok = false;
        // A null password is refused without touching the file, so an existing stored value
        // survives.
        if (password == null) {
            return false;
        }


        KeyStore ks;
        try {
            ks = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream creates an empty keystore, so each store replaces every
            // earlier entry rather than adding to it.
            ks.load(null, null);
        } catch (KeyStoreException | NoSuchAlgorithmException | CertificateException | IOException e) {
            Log.e(TAG, "Could not initialize keystore", e);
            return ok;
        }

        // Store the password if it is not empty.
        // If it is empty, we just want to save an empty keystore.
        if (password.length() > 0) {
            // The password bytes use the platform default charset, and loadPassword decodes with
            // the same default, so the round trip depends on both running under one charset.
            SecretKey secretKey = new SecretKeySpec(password.getBytes(), "RSA");
            KeyStore.SecretKeyEntry skEntry = new KeyStore.SecretKeyEntry(secretKey);
            KeyStore.ProtectionParameter pass = new KeyStore.PasswordProtection(PASSWORD_KEY_PASSWORD.toCharArray());

            try {
                ks.setEntry(PASSWORD_ALIAS, skEntry, pass);
            } catch (KeyStoreException e) {
                Log.e(TAG, "Could not save password to keystore", e);
                return ok;
            }
        }

        FileOutputStream fos;
        try {
            fos = SelteViaApplication.instance.getApplicationContext().
                    openFileOutput(PASSWORD_KEYSTORE_FILENAME, Context.MODE_PRIVATE);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "Could not find file", e);
            return ok;
        }

        try {
            ks.store(fos, PASSWORD_KEYSTORE_PASSWORD.toCharArray());
            fos.close();
            // ok becomes true only after both the write and the close succeed.
            ok = true;
        } catch (KeyStoreException | NoSuchAlgorithmException | CertificateException | IOException e) {
            Log.e(TAG, "Could not close file", e);
        }

        return ok;
    }

    public static String loadPassword() {
        FileInputStream fis;
        try {
            fis = SelteViaApplication.instance.getApplicationContext().
                        openFileInput(PASSWORD_KEYSTORE_FILENAME);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "Could not find file", e);
            return "";
        }

        KeyStore ks;
        try {
            ks = KeyStore.getInstance(KeyStore.getDefaultType());
            ks.load(fis, PASSWORD_KEYSTORE_PASSWORD.toCharArray());
        } catch (KeyStoreException | NoSuchAlgorithmException | CertificateException | IOException e) {
            Log.e(TAG, "Could not initialize keystore", e);
            return "";
        }

        KeyStore.SecretKeyEntry skEntry;
        KeyStore.ProtectionParameter pass = new KeyStore.PasswordProtection(PASSWORD_KEY_PASSWORD.toCharArray());
        try {
            // The cast assumes the alias holds a secret key entry, which is the only kind
            // storePassword writes.
            skEntry = (KeyStore.SecretKeyEntry)ks.getEntry(PASSWORD_ALIAS, pass);
            // A keystore saved from an empty password has no entry under the alias, so this
            // returns an empty string just as a failure would.
            if (skEntry == null) {
                return "";
            }
        } catch (NoSuchAlgorithmException | UnrecoverableEntryException | KeyStoreException e) {
            Log.e(TAG, "Could not read from keystore", e);
            return "";
        }

        SecretKey secretKey = skEntry.getSecretKey();
        byte[] passwordBytes = secretKey.getEncoded();
        return new String(passwordBytes);
    }
}

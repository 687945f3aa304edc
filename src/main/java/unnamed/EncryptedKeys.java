/*
 * Holds two sealed constants and decrypts one of them with AES, using the password kept in
 * LicenseChecker. LicenseChecker's package check uses the plain result.
 */
package unnamed;

import com.scottyab.aescrypt.AESCrypt;

import java.security.GeneralSecurityException;

public class EncryptedKeys {
    public static String sealedPrefix = "com.enzBs7YsClkT4KeA22KiWetu===ikmp3Ext==";
    public static String sealedKey = "0HbqHzVjcjqXsgRG8X/xSodFSTtlHRQJKHukRcRvETc=";

    public static String decryptKey(){
        String key = null;

        try {
           // On a GeneralSecurityException the stack trace is printed and null is returned.
           key = AESCrypt.decrypt(LicenseChecker.sealedSecret, sealedKey);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }

        return key;
    }

}

/*
 * Checks whether the running app's package name, combined with the decrypted key, rebuilds the
 * expected sealed string.
 */
package unnamed;

import android.content.Context;

public class LicenseChecker {
    public static String sealedSecret = "zBv9MnClhK2QhG39MwBoeb===";
    public static String suffix = "Ext==";
    private Context context;

    public LicenseChecker(Context context) {
        this.context = context;
    }

    public boolean isValidPackage() {
        String packageName = this.context.getPackageName();
        // Builds a candidate from the first six and last five characters of the package name
        // around the decrypted key. A package name under six characters makes substring throw.
        String key = packageName.substring(0, 6) + EncryptedKeys.decryptKey() +
                packageName.substring(packageName.length()-5,packageName.length()) + suffix;
        if(key.equals(EncryptedKeys.sealedPrefix)) {
            return true;
        }
        return false;
    }
}

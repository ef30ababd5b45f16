/*
 * Keeps string settings in the application's default SharedPreferences under fixed key names, and
 * every accessor wraps its read or write in a synchronized block on one static lock. Getters
 * return "" for a key that was never written. Setters write synchronously with commit, so the
 * value is stored before the call returns. Named accessors cover the terminal, user, token, key
 * and certificate entries, while the public key constants let callers reach the other entries
 * through getValue and setValue; clean blanks session, certificate and card random data and keeps
 * the configuration entries.
 */
package com.evmetix.library;

import android.content.Context;
import android.preference.PreferenceManager;

public class ObjectStorage
{
    /**
     * One lock covers all keys, so a slow commit on any key blocks every other read and write
     * through this class. Code that uses the same preferences without going through here does not
     * take this lock.
     */
    private static Object lock = new Object();
    /**
     * These strings are the stored preference keys, so changing one leaves values saved under the
     * old name unreachable. The private ones are used only by the named accessors and clean.
     */
    private static String APP_PACKAGE_KEY = "APPPACKAGE";
    private static String APP_ID_KEY = "APPID";
    private static String TERMINAL_KEY = "TERMINAL";
    private static String USER_ID_KEY = "USERID";
    private static String USER_UNIQUE_KEY = "USERUNIQUE";
    private static String TOKEN_KEY = "TOKEN";
    private static String PAYMENT_INFO_KEY = "PAYMENTINFO";
    private static String DN_KEY ="DN";
    private static String TER_KEY_KEY = "TERKEY";
    private static String ACC_KEY_KEY = "ACCKEY";
    private static String CERT_KEY = "CERT";
    private static String CERT_USELESS_TIME_KEY = "certUselessTime";
    /**
     * The public key names serve callers of getValue and setValue for entries that have no named
     * accessor here.
     */
    public static String QR_CODE_RANDOM_KEY = "QRCODERANDOM";
    public static String QR_CODE_PUBLIC_KEY = "QRCODEPUBLIKEY";
    public static String RANDOM_CIPHER_KEY = "randomCipher";
    public static String CHECK_VALUE_C_KEY = "checkValueC";
    public static String SECURITY_CHECK_KEY = "SecurityCheck";
    /**
     * The SEC_ keys form a second set parallel to the plain terminal, account, certificate, QR and
     * check entries. Each SEC_ entry is read and written on its own and never falls back to its
     * plain counterpart.
     */
    private static String SEC_TER_KEY_KEY = "SEC_TERKEY";
    private static String SEC_ACC_KEY_KEY = "SEC_ACCKEY";
    private static String SEC_CERT_KEY = "SEC_CERT";
    private static String SEC_CERT_USELESS_TIME_KEY = "SEC_certUselessTime";
    public static String SEC_QR_CODE_RANDOM_KEY = "SEC_QRCODERANDOM";
    public static String SEC_QR_CODE_PUBLIC_KEY = "SEC_QRCODEPUBLIKEY";
    public static String SEC_RANDOM_CIPHER_KEY = "SEC_randomCipher";
    public static String SEC_CHECK_VALUE_C_KEY = "SEC_checkValueC";

    public static String MANUAL_QR_KEY = "manualQr";
    public static String MANUAL_STATION_LINE_KEY = "manualStationLine";
    public static String MANUAL_STATION_KEY = "manualStation";
    public static String DEFAULT_CARD_ID_KEY = "DefaultCardID";
    public static String CARD_CODE_KEY = "CardCode";
    public static String SM2_PUBLIC_KEY_KEY = "SM2PUBLICKEY";
    public static String SM2_PRIVATE_KEY_KEY = "SM2PRIVATEKEY";
    public static String SM2_OFFLINE_QR_CODE_KEY = "SM2OFFLINEQRCODE";
    public static String SM2_OFFLINE_USELESS_TIME_KEY = "SM2OFFLINE_UselessTime";

    // 卡处理随机数
    public static String CARD_RSA_KEY_KEY = "CARD_RSAKEY";
    public static String CARD_RANDOM_KEY = "CARD_RANDOM";
    public static String CARD_RANDOM_CIPHER_KEY = "CARD_RANDOM_Cipher";
    public static String CARD_RANDOM_CHECK_KEY = "CARD_RANDOM_CHECK";

    /**
     * Protected, so only this package and subclasses can read the DN; a missing entry reads as "".
     */
    protected static String getDn(Context context)
    {
        synchronized (lock)
        {
            return PreferenceManager.getDefaultSharedPreferences(context).getString(DN_KEY, "");
        }
    }

    protected static void setDn(Context context, String dn)
    {
        synchronized (lock)
        {
            // commit blocks the calling thread until the write completes, and it does so while
            // holding lock, so other readers wait for it.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(DN_KEY, dn).commit();
        }
    }

    protected static String getAppPackage(Context context)
    {
        synchronized (lock)
        {
            return PreferenceManager.getDefaultSharedPreferences(context).getString(APP_PACKAGE_KEY, "");
        }
    }

    protected static void setAppPackage(Context context, String appPackage)
    {
        synchronized (lock)
        {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(APP_PACKAGE_KEY, appPackage).commit();
        }
    }

    protected static String getToken(Context context)
    {
        synchronized (lock)
        {
            return PreferenceManager.getDefaultSharedPreferences(context).getString(TOKEN_KEY, "");
        }
    }

    protected static void setToken(Context context, String token)
    {
        synchronized (lock)
        {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(TOKEN_KEY, token).commit();
        }
    }

    /**
     * Overwrites session and certificate data with "", one commit per key, and another thread may
     * read between the writes. App id, package, terminal, the TER/ACC keys and their SEC_
     * variants, the certificate expiry times, the QR public keys, the security check value, the
     * manual and default-card entries, the SM2 key pair and the offline QR code's expiry time are
     * all kept.
     */
    public static void clean(Context context)
    {
        // Writes "" instead of removing keys, so afterwards each getter returns "" just as for a
        // value never set. Each setter takes the lock on its own, so no lock is held across the
        // whole sequence.
        setToken(context, "");
        setUserId(context, "");
        setDn(context, "");
        setUserUnique(context, "");
        //清理证书数据
        setValue(context, CERT_KEY, "");
        setValue(context, SEC_CERT_KEY, "");
        setValue(context, QR_CODE_RANDOM_KEY, "");
        setValue(context, SEC_QR_CODE_RANDOM_KEY, "");
        setValue(context, RANDOM_CIPHER_KEY, "");
        setValue(context, CHECK_VALUE_C_KEY, "");
        setValue(context, SEC_RANDOM_CIPHER_KEY, "");
        setValue(context, SEC_CHECK_VALUE_C_KEY, "");

        // Card random data is blanked along with the session, so after clean these keys read as ""
        // until something writes them again.
        setValue(context, CARD_RSA_KEY_KEY, "");
        setValue(context, CARD_RANDOM_KEY, "");
        setValue(context, CARD_RANDOM_CIPHER_KEY, "");
        setValue(context, CARD_RANDOM_CHECK_KEY, "");
        setValue(context, SM2_OFFLINE_QR_CODE_KEY, "");

    }

    protected static void setUserUnique(Context context, String userUnique)
    {
        synchronized (lock)
        {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(USER_UNIQUE_KEY, userUnique).commit();
        }
    }

    public static String getAccKey(Context context)
    {
        synchronized (lock)
        {
            return PreferenceManager.getDefaultSharedPreferences(context).getString(ACC_KEY_KEY, "");
        }
    }

    public static String getAppId(Context context)
    {
        synchronized (lock)
        {
            return PreferenceManager.getDefaultSharedPreferences(context).getString(APP_ID_KEY, "");
        }
    }

    public static String getCert(Context context)
    {
        synchronized (lock)
        {
            return PreferenceManager.getDefaultSharedPreferences(context).getString(CERT_KEY, "");
        }
    }

    /**
     * The expiry time is stored as whatever string the caller wrote, and nothing here parses or
     * checks it. clean keeps it while blanking the certificate, so after clean this can return a
     * time while getCert returns "".
     */
    public static String getCertUselessTime(Context context)
    {
        synchronized (lock)
        {
            return PreferenceManager.getDefaultSharedPreferences(context).getString(CERT_USELESS_TIME_KEY, "");
        }
    }

    public static String getSecAccKey(Context context)
    {
        synchronized (lock)
        {
            return PreferenceManager.getDefaultSharedPreferences(context).getString(SEC_ACC_KEY_KEY, "");
        }
    }

    public static String getSecCert(Context context)
    {
        synchronized (lock)
        {
            return PreferenceManager.getDefaultSharedPreferences(context).getString(SEC_CERT_KEY, "");
        }
    }

    public static String getSecCertUselessTime(Context context)
    {
        synchronized (lock)
        {
            return PreferenceManager.getDefaultSharedPreferences(context).getString(SEC_CERT_USELESS_TIME_KEY, "");
        }
    }

    public static String getSecTerKey(Context context)
    {
        synchronized (lock)
        {
            return PreferenceManager.getDefaultSharedPreferences(context).getString(SEC_TER_KEY_KEY, "");
        }
    }

    public static String getTerKey(Context context)
    {
        synchronized (lock)
        {
            return PreferenceManager.getDefaultSharedPreferences(context).getString(TER_KEY_KEY, "");
        }
    }

    public static String getTerminal(Context context)
    {
        synchronized (lock)
        {
            return PreferenceManager.getDefaultSharedPreferences(context).getString(TERMINAL_KEY, "");
        }
    }

    public static String getUserId(Context context)
    {
        synchronized (lock)
        {
            return PreferenceManager.getDefaultSharedPreferences(context).getString(USER_ID_KEY, "");
        }
    }

    public static String getUserUnique(Context context)
    {
        synchronized (lock)
        {
            return PreferenceManager.getDefaultSharedPreferences(context).getString(USER_UNIQUE_KEY, "");
        }
    }

    /**
     * Generic read for any key: an absent key gives "", and a key holding a non-String value makes
     * getString throw ClassCastException.
     */
    public static String getValue(Context context, String key)
    {
        synchronized (lock)
        {
            return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
        }
    }

    public static void setAccKey(Context context, String key)
    {
        synchronized (lock)
        {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(ACC_KEY_KEY, key).commit();
        }
    }

    /**
     * App id and terminal are written only through their setters here, and clean leaves both
     * untouched.
     */
    public static void setAppId(Context context, String value)
    {
        synchronized (lock)
        {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(APP_ID_KEY, value).commit();
        }
    }

    public static void setCert(Context context, String value)
    {
        synchronized (lock)
        {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(CERT_KEY, value).commit();
        }
    }

    public static void setCertUselessTime(Context context, String value)
    {
        synchronized (lock)
        {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(CERT_USELESS_TIME_KEY, value).commit();
        }
    }

    public static void setSecAccKey(Context context, String key)
    {
        synchronized (lock)
        {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(SEC_ACC_KEY_KEY, key).commit();
        }
    }

    public static void setSecCert(Context context, String value)
    {
        synchronized (lock)
        {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(SEC_CERT_KEY, value).commit();
        }
    }

    public static void setSecCertUselessTime(Context context, String value)
    {
        synchronized (lock)
        {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(SEC_CERT_USELESS_TIME_KEY, value).commit();
        }
    }

    public static void setSecTerKey(Context context, String key)
    {
        synchronized (lock)
        {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(SEC_TER_KEY_KEY, key).commit();
        }
    }

    public static void setTerKey(Context context, String key)
    {
        synchronized (lock)
        {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(TER_KEY_KEY, key).commit();
        }
    }

    public static void setTerminal(Context context, String terminal)
    {
        synchronized (lock)
        {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(TERMINAL_KEY, terminal).commit();
        }
    }

    public static void setUserId(Context context, String userId)
    {
        synchronized (lock)
        {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(USER_ID_KEY, userId).commit();
        }
    }

    /**
     * Generic write used by clean and by callers holding the public key constants. A null value
     * makes putString remove the key, which then reads as "" just like a cleared one.
     */
    public static void setValue(Context context, String key, String value)
    {
        synchronized (lock)
        {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
        }
    }
}

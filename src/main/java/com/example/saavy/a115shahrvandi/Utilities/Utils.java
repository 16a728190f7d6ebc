/*
 * Static helpers for device state plus fixed Persian option lists: a connectivity check, a
 * device-ID lookup that turns a refused permission into null, and string arrays of cities, jobs,
 * blood types and disability kinds.
 */
package com.example.saavy.a115shahrvandi.Utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Some commons
 */
public class Utils {
    /**
     * Checks if any network connected
     * @param context
     * @return true or false
     */
    public static Boolean networkConnection(Context context){
        // The cast is required because getSystemService returns Object; a null context fails here
        // before any network check.
        ConnectivityManager ConnectionManager=(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = ConnectionManager.getActiveNetworkInfo();
        // getActiveNetworkInfo yields null when no network is active, so the null test must come
        // first. A network that exists but is not yet connected also gives false.
        if (networkInfo != null && networkInfo.isConnected()==true ){
            return true;
        }
        else
            return false;
    }

    /**
     * The device ID that each message carries as its header identifier, or null when reading it
     * is refused (no READ_PHONE_STATE, which LoginActivity.onCreate requests).
     */
    public static String deviceId(Context context) {
        // The try covers only getDeviceId, so a failure to obtain the TelephonyManager is not
        // turned into null.
        TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        try {
            return tm.getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * The trailing comma after the last entry is legal Java and adds no element, so CITIES has 56
     * entries.
     */
    public final static String[] CITIES = new String[] {
            "آبادان",
            "البرز",
            "اردبیل",
            "آذربایجان شرقی",
            "آذربایجان غربی",
            "بابل",
            "بم",
            "بهبهان",
            "بوشهر",
            "چهارمحال و بختیاری",
            "دزفول",
            "اصفهان",
            "اسفراین",
            "فارس",
            "فسا",
            "گراش",
            "گیلان",
            "گلستان",
            "گناباد",
            "همدان",
            "هرمزگان",
            "ایلام",
            "ایران",
            "ایرانشهر",
            "جهرم",
            "جیرفت",
            "کاشان",
            "کرمان",
            "کرمانشاه",
            "خراسان جنوبی",
            "خراسان رضوی",
            "خراسان شمالی",
            "خوزستان",
            "کهکیلویه و بویراحمد",
            "کردستان",
            "لارستان",
            "لرستان",
            "مراغه",
            "مرکزی",
            "مازندران",
            "نیشابور",
            "قزوین",
            "قم",
            "رفسنجان",
            "سبزوار",
            "ساوه",
            "سمنان",
            "شهید بهشتی تهران",
            "شاهرود",
            "تهران",
            "تربت حیدریه",
            "تربت جام",
            "یزد",
            "زابل",
            "زاهدان",
            "زنجان",
    };

    public final static String[] JOBS = new String[] {
            "پزشک",
            "پرستار",
            "کارشناس فوریت های پزشکی",
            "کارشناس مامایی",
            "کارشناس هوشبری",
            "سایر",
    };

    /**
     * The first entry is not a blood group, so the eight groups sit at indexes 1 to 8: A+ at 1
     * through O- at 8.
     */
    public final static String[] BLOODTYPE = new String[] {
            "نمیدانم",
            "A+",
            "A-",
            "B+",
            "B-",
            "AB+",
            "AB-",
            "O+",
            "O-",
    };

    public final static String[] DISABILITY = new String[] {
        "ندارم",
        "ناشنوا",
        "کم شنوا",
        "سالخورده",
        "سایر معلولیت های شنوایی",
    };
}

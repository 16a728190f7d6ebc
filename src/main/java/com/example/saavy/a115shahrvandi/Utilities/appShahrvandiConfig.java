/*
 * Persists the user's profile and two flags in private SharedPreferences. user_info_preferences
 * holds the profile fields and isVerified, and introduction_preferences holds the intro-finished
 * flag. Every method opens the file afresh, writes with apply() or reads with a default, and
 * catches any exception by printing it. saveUserData stores isVerified false, editUserData stores
 * it true, and setVerifyStatus changes it alone. Key strings must match exactly between writers
 * and readers.
 */
package com.example.saavy.a115shahrvandi.Utilities;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.saavy.a115shahrvandi.Model.Register;

/**
 * Save user info to a shared preference
 */
public class appShahrvandiConfig {

    /**
     * Writes the ten profile keys and marks the user unverified. A true result only means no
     * exception was thrown while building and applying the edit.
     */
    public static boolean saveUserData(Context ctx,String phone,String fname,String lname,String city,String job,String bloodType,String patientRecord,int age,boolean isDeaf,String disabilityType){
        boolean result = false;

        try {
            SharedPreferences _preference = ctx.getSharedPreferences(Constants.USER_INFO_PREF,Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = _preference.edit();
            editor.putString("Phone",phone);
            editor.putString("FName",fname);
            editor.putString("LName",lname);
            editor.putString("City",city);
            editor.putString("Job",job);
            editor.putString("BloodType",bloodType);
            editor.putString("PatientRecord",patientRecord);
            editor.putInt("Age",age);
            editor.putBoolean("isVerified",false);
            editor.putBoolean("IsDeaf",isDeaf);
            editor.putString("DisabilityType",disabilityType);

            // apply() updates the in-memory values at once and writes to disk asynchronously, so
            // later reads see the new values immediately.
            editor.apply();
            result = true;
        }catch(Exception exp){
            exp.printStackTrace();
        }
        return result;
    }

    /**
     * Writes the same ten profile keys as saveUserData, but stores isVerified as true, so editing
     * leaves the user verified.
     */
    public static boolean editUserData(Context ctx,String phone,String fname,String lname,String city,String job,String bloodType,String patientRecord,int age,boolean isDeaf,String disabilityType){
        boolean result = false;

        try {
            SharedPreferences _preference = ctx.getSharedPreferences(Constants.USER_INFO_PREF,Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = _preference.edit();
            editor.putString("Phone",phone);
            editor.putString("FName",fname);
            editor.putString("LName",lname);
            editor.putString("City",city);
            editor.putString("Job",job);
            editor.putString("BloodType",bloodType);
            editor.putString("PatientRecord",patientRecord);
            editor.putInt("Age",age);
            editor.putBoolean("isVerified",true);
            editor.putBoolean("IsDeaf",isDeaf);
            editor.putString("DisabilityType",disabilityType);
            editor.apply();
            result = true;
        }catch(Exception exp){
            exp.printStackTrace();
        }
        return result;
    }

    /**
     * Changes only isVerified; the other profile keys stay as stored.
     */
    public static void setVerifyStatus(Context ctx,boolean isVerified){
        try {
            SharedPreferences _preference = ctx.getSharedPreferences(Constants.USER_INFO_PREF,Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = _preference.edit();
            editor.putBoolean("isVerified",isVerified);
            editor.apply();
        }catch(Exception exp){
            exp.printStackTrace();
        }
    }

    public static boolean getVerifyStatus(Context ctx){
        boolean result = false;
        try {
            SharedPreferences _preference = ctx.getSharedPreferences(Constants.USER_INFO_PREF,Context.MODE_PRIVATE);
            // Defaults to false, so a device that never saved data reads as unverified.
            result =_preference.getBoolean("isVerified",false);
        }catch(Exception exp){
            exp.printStackTrace();
        }
        return result;
    }

    /**
     * Overwrites only the Phone key and leaves isVerified and the other fields as they were.
     */
    public static void setPhoneNumber(Context ctx,String phoneNumber){
        try {
            SharedPreferences _preference = ctx.getSharedPreferences(Constants.USER_INFO_PREF,Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = _preference.edit();
            editor.putString("Phone",phoneNumber);
            editor.apply();
        }catch(Exception exp){
            exp.printStackTrace();
        }
    }

    public static String getPhoneNumber(Context ctx){
        // Returns the literal "NA" both when no phone is stored and when reading fails, so callers
        // test for "NA", not null.
        String phoneNumber="NA";
        try {
            SharedPreferences _preference = ctx.getSharedPreferences(Constants.USER_INFO_PREF,Context.MODE_PRIVATE);
            phoneNumber =_preference.getString("Phone","NA");
        }catch(Exception exp){
            exp.printStackTrace();
        }
        return phoneNumber;
    }

    public static String getCity(Context ctx){
        // The default is a Persian placeholder that is not an entry of Utils.CITIES. It is
        // returned when no city is stored or reading fails.
        String city="انتخاب شهر";
        try {
            SharedPreferences _preference = ctx.getSharedPreferences(Constants.USER_INFO_PREF,Context.MODE_PRIVATE);
            city =_preference.getString("City","انتخاب شهر");
        }catch(Exception exp){
            exp.printStackTrace();
        }
        return city;
    }

    public static String getUserInfo(Context ctx){
        Register _register = new Register();
        // Stays "" if an exception is thrown before serialization, so callers get an empty string
        // rather than null on failure.
        String registerJson = "";

        try {
            SharedPreferences _preference = ctx.getSharedPreferences(Constants.USER_INFO_PREF,Context.MODE_PRIVATE);
            // Missing keys fall back to "", 0 for Age and false for IsDeaf, so every Register
            // field is set even when nothing was saved. isVerified is not copied.
            _register.setFName(_preference.getString("FName",""));
            _register.setLName(_preference.getString("LName",""));
            _register.setPhone(_preference.getString("Phone",""));
            _register.setCity(_preference.getString("City",""));
            _register.setJob(_preference.getString("Job",""));
            _register.setBloodType(_preference.getString("BloodType",""));
            _register.setPatientRecord(_preference.getString("PatientRecord",""));
            _register.setAge(_preference.getInt("Age",0));
            _register.setDeaf(_preference.getBoolean("IsDeaf",false));
            _register.setDisabilityType(_preference.getString("DisabilityType",""));
            registerJson = JsonUtile.objectToJson(_register);
        }catch(Exception exp){
            exp.printStackTrace();
        }

        return registerJson;
    }

    /**
     * Uses the separate introduction_preferences file, so user-info writes never touch this flag.
     */
    public static void setIntroStatus(Context ctx,boolean isFinished){
        try {
            SharedPreferences _preference = ctx.getSharedPreferences(Constants.INTRO_PREF,Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = _preference.edit();
            editor.putBoolean("isFinished",isFinished);
            editor.apply();
        }catch(Exception exp){
            exp.printStackTrace();
        }
    }

    public static boolean getIntroStatus(Context ctx){
        boolean result = false;
        try {
            SharedPreferences _preference = ctx.getSharedPreferences(Constants.INTRO_PREF,Context.MODE_PRIVATE);
            // Defaults to false, so the intro counts as unfinished until setIntroStatus(true) is
            // called.
            result =_preference.getBoolean("isFinished",false);
        }catch(Exception exp){
            exp.printStackTrace();
        }
        return result;
    }
}

/*
 * Mutable holder for the profile, one getter and setter per field; the capitalized field names,
 * not the accessor names, are the JSON keys, so renaming a field changes what is sent.
 */
package com.example.saavy.a115shahrvandi.Model;

/**
 * The user's profile, sent on registration and profile edit
 */
public class Register {
    private String FName;
    private String LName;
    /**
     * A string, so the leading 0 of a number such as 09120000001 is kept.
     */
    private String Phone;
    private String City;
    private String Job;
    private String BloodType;
    private String PatientRecord;
    /**
     * An int, so a profile never given an age carries 0.
     */
    private int Age;
    /**
     * The key stays IsDeaf although the accessors are isDeaf and setDeaf, since the JSON follows
     * the field.
     */
    private boolean IsDeaf;
    private String DisabilityType;

    public String getFName() {
        return FName;
    }

    public void setFName(String fName) {
        FName = fName;
    }

    public String getLName() {
        return LName;
    }

    public void setLName(String lName) {
        LName = lName;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getJob() {
        return Job;
    }

    public void setJob(String job) {
        Job = job;
    }

    public String getBloodType() {
        return BloodType;
    }

    public void setBloodType(String bloodType) {
        BloodType = bloodType;
    }

    public String getPatientRecord() {
        return PatientRecord;
    }

    public void setPatientRecord(String patientRecord) {
        PatientRecord = patientRecord;
    }

    public int getAge() {
        return Age;
    }

    public void setAge(int age) {
        Age = age;
    }

    public boolean isDeaf() {
        return IsDeaf;
    }

    public void setDeaf(boolean isDeaf) {
        IsDeaf = isDeaf;
    }

    public String getDisabilityType() {
        return DisabilityType;
    }

    public void setDisabilityType(String disabilityType) {
        DisabilityType = disabilityType;
    }
}

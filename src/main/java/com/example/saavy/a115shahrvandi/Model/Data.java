package com.example.saavy.a115shahrvandi.Model;

/**
 * Data of a reply: Accept or Reject, and its message
 */
public class Data {
    private String Result;
    private String Message;

    public String getResult() {
        return Result;
    }

    public String getMessage() {
        return Message;
    }
}

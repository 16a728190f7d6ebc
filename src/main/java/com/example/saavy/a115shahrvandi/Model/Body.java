package com.example.saavy.a115shahrvandi.Model;

/**
 * Body of a message: its type and the JSON of its object
 */
public class Body {
    private String Type;
    private String Data;

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getData() {
        return Data;
    }

    public void setData(String data) {
        Data = data;
    }
}

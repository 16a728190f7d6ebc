package com.example.saavy.a115shahrvandi.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

//Message exchanged with the server.
public class Message {

    @SerializedName("Body")
    @Expose
    private Body Body;
    @SerializedName("Header")
    @Expose
    private Header Header;

    /**
     * @return The Body
     */
    public Body getBody() {
        return Body;
    }

    /**
     * @param Body The Body
     */
    public void setBody(Body Body) {
        this.Body = Body;
    }

    /**
     * @return The Header
     */
    public Header getHeader() {
        return Header;
    }

    /**
     * @param Header The Header
     */
    public void setHeader(Header Header) {
        this.Header = Header;
    }

}

/*
 * A feedback's title and comment; with no getters, only a reflective reader such as Gson sees the
 * values.
 */
package com.example.saavy.a115shahrvandi.Model;

public class Feedback {
    private String Title;
    private String Comment;

    public void setTitle(String title) {
        Title = title;
    }

    public void setComment(String comment) {
        Comment = comment;
    }
}

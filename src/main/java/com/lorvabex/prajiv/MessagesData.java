/*
 * Holds one message's title and body text as two public strings.
 */
package com.lorvabex.prajiv;

public class MessagesData {
    public String title;
    public String message;

    public MessagesData(String title, String message) {
        this.title = title;
        this.message = message;
    }
}

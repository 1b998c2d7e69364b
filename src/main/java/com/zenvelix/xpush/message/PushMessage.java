package com.zenvelix.xpush.message;

import java.io.Serializable;

/**
 * A vendor push message: its id, title, description and content (the JSON text the app reads).
 */
public class PushMessage implements Serializable {
    /**
     * Fixed, so serialized messages still read back after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;

    public String messageId;
    public String title;
    public String description;
    public String content;
}

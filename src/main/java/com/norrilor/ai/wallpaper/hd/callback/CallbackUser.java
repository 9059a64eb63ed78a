package com.norrilor.ai.wallpaper.hd.callback;

import com.norrilor.ai.wallpaper.hd.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Enveloppe la liste des {@link User} et le message associé.
 */
public class CallbackUser {

    public List<User> users;
    public String message;

    /**
     * Empty defaults let readers skip null checks until the fields are reassigned.
     */
    public CallbackUser() {
        users = new ArrayList<>();
        message = "";
    }
}

package com.selvirel.sdk.user.model;

/**
 * The user's pet: {"name"}.
 */
public class PetInfo {

    private String name;

    public String getName() {
        return name;
    }
}

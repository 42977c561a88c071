/*
 * Holds the living and health suggestion lists of one reply. Items normally come from the reply,
 * but generateCleanItem builds a local item that has only a brief and the clean flag. Code showing
 * the lists can tell that item apart through isClean.
 */
package com.selvirel.sdk.weather.model;

import java.io.Serializable;
import java.util.List;

/**
 * Suggestions of a day: {"living": [Item...], "health": [Item...]}.
 */
public class WeatherSuggestion implements Serializable {

    private List<Item> living;
    private List<Item> health;

    public List<Item> getLivingSuggestions() {
        return living;
    }

    public List<Item> getHealthSuggestions() {
        return health;
    }

    /** The junk-clean entry shown among the living suggestions, with the given brief. */
    public static Item generateCleanItem(String brief) {
        // Every other field of the built item stays null or false, so it has no name, text, icon
        // or jump link.
        Item item = new Item();
        item.brief = brief;
        item.clean = true;
        return item;
    }

    /**
     * One suggestion: {"name", "brief", "text", "details", "iconUrl", "darkThemeIconUrl",
     * "jumpUrl", "ad", "clean"}.
     */
    public static class Item implements Serializable {
        private String name;
        private String brief;
        private String text;
        private String details;
        private String iconUrl;
        private String darkThemeIconUrl;
        private String jumpUrl;
        /**
         * Both flags stay false unless the reply or generateCleanItem sets them.
         */
        private boolean ad;
        private boolean clean;

        public String getName() {
            return name;
        }

        public String getBrief() {
            return brief;
        }

        public String getText() {
            return text;
        }

        public String getDetails() {
            return details;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getDarkThemeIconUrl() {
            return darkThemeIconUrl;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public boolean isAd() {
            return ad;
        }

        public boolean isClean() {
            return clean;
        }
    }
}

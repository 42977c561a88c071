/*
 * A Builder collects the debug flag and the module names. build copies the names into an
 * unmodifiable list, so later Builder calls leave an already built Configuration unchanged.
 */
package com.norvarel.framework.router;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Router setup: the module names whose generated tables are loaded, and the debug switch.
 */
public class Configuration {

    private final boolean debuggable;
    private final List<String> modules;

    private Configuration(Builder builder) {
        this.debuggable = builder.debuggable;
        // The names are copied before they are wrapped, so the built list stays fixed even if the
        // same Builder registers more modules afterwards.
        this.modules = Collections.unmodifiableList(new ArrayList<>(builder.modules));
    }

    public boolean isDebuggable() {
        return debuggable;
    }

    public List<String> getModules() {
        return modules;
    }

    public static class Builder {
        private boolean debuggable;
        private final List<String> modules = new ArrayList<>();

        public Builder setDebuggable(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        public Builder registerModules(String... modules) {
            // Names are added in call order and repeats are kept; a null array adds nothing.
            if (modules != null) {
                this.modules.addAll(Arrays.asList(modules));
            }
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}

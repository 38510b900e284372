/*
 * Serializable wrapper, cached by UserDataCache, around one ConfigInfo holding two string
 * settings.
 */
package com.valvira.betteru.model.domain;

import java.io.Serializable;

public class GrobalConfig implements Serializable {
    public ConfigInfo appGlobalConfig;

    public class ConfigInfo implements Serializable {
        public String ownPsychogicalArchives;
        public String privateMoodShow;
    }
}

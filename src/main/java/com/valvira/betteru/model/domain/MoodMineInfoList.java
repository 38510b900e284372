/*
 * Wraps a list of MoodMineInfo records in the moodList field.
 */
package com.valvira.betteru.model.domain;

import java.util.List;

public class MoodMineInfoList {
    public List<MoodMineInfo> moodList;
}

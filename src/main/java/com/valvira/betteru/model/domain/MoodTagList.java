/*
 * Wraps a list of MoodTag objects in the tagNameList field.
 */
package com.valvira.betteru.model.domain;

import java.util.List;

public class MoodTagList {
    public List<MoodTag> tagNameList;
}

/*
 * Wraps a list of PsychTest entries in the psychTestList field.
 */
package com.valvira.betteru.model.domain;

import java.util.List;

public class PsychTestList {
    public List<PsychTest> psychTestList;
}

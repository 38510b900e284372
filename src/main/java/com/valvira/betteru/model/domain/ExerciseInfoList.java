/*
 * Wrapper holding only a public list of ExerciseInfo entries.
 */
package com.valvira.betteru.model.domain;

import java.util.List;

public class ExerciseInfoList {
    public List<ExerciseInfo> myExerciseList;
}

package com.amazonaws.stepfunctions.local.runtime.executors.task.external;

import com.fasterxml.jackson.annotation.JsonFilter;

/**
 * This class is needed to serialize only the fields of interest for the user using jackson @JsonFilter
 */
@JsonFilter("ResultFilter")
public class ResultFilter {}

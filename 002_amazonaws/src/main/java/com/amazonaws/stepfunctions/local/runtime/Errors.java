package com.amazonaws.stepfunctions.local.runtime;

/**
 * This is an enumeration of the well-known errors from the Amazon States
 * Language specification.
 *
 */
public class Errors {

	/**
	 * ALL: a wildcard meaning match any error.
	 */
	public static final String STATES_ALL = "States.ALL";

	/**
	 * Runtime: an execution failure of the state machine.
	 */
	public static final String STATES_RUNTIME = "States.Runtime";

	/**
	 * Timeout: a Task state doesn't heartbeat or complete before its
	 * TimeoutSeconds.
	 */
	public static final String STATES_TIMEOUT = "States.Timeout";

	/**
	 * TaskFailed: a Task state fails.
	 */
	public static final String STATES_TASK_FAILED = "States.TaskFailed";

	/**
	 * ReferencePathConflict: a reference path could not be applied to the
	 * input.
	 */
	public static final String STATES_REFERENCE_PATH_CONFLICT = "States.ReferencePathConflict";

	/**
	 * States/Task data limit exceeded.
	 */
	public static final String STATES_DATA_LIMIT_EXCEEDED = "States.DataLimitExceeded";

	/**
	 * Generic Lambda error - the cause could not be determined because Lambda did not return an error type.
	 */
	public static final String LAMBDA_UNKNOWN = "Lambda.Unknown";

}

/*
 * Produces a copy of a history event in which the input or output payload is either kept and
 * marked as not truncated or removed entirely, depending on the caller's flag. The event is cloned
 * first, its type string is mapped to an event type, and a switch picks the one details object
 * that carries payload for that type. That details object is cloned and attached to the copy
 * before it is edited, so the event passed in is not modified by this code. Events whose type is
 * not handled, or whose details object is null, come back as a plain clone.
 */
package com.amazonaws.stepfunctions.local.runtime.execution;

import com.amazonaws.services.stepfunctions.model.ActivityScheduledEventDetails;
import com.amazonaws.services.stepfunctions.model.ActivitySucceededEventDetails;
import com.amazonaws.services.stepfunctions.model.ExecutionStartedEventDetails;
import com.amazonaws.services.stepfunctions.model.ExecutionSucceededEventDetails;
import com.amazonaws.services.stepfunctions.model.HistoryEvent;
import com.amazonaws.services.stepfunctions.model.HistoryEventExecutionDataDetails;
import com.amazonaws.services.stepfunctions.model.HistoryEventType;
import com.amazonaws.services.stepfunctions.model.LambdaFunctionScheduledEventDetails;
import com.amazonaws.services.stepfunctions.model.LambdaFunctionSucceededEventDetails;
import com.amazonaws.services.stepfunctions.model.StateEnteredEventDetails;
import com.amazonaws.services.stepfunctions.model.StateExitedEventDetails;
import com.amazonaws.services.stepfunctions.model.TaskSubmittedEventDetails;
import com.amazonaws.services.stepfunctions.model.TaskSucceededEventDetails;

import lombok.NonNull;

public final class ExecutionHistoryEventFactory {

    public static HistoryEvent createEventCloneAndSetPayloadAndExecutionDataDetails(@NonNull HistoryEvent originalEvent
                                                                                    , boolean includePayload) {
        HistoryEvent clonedEvent = originalEvent.clone();
        // valueOf throws IllegalArgumentException for a type string that names no HistoryEventType
        // constant, and NullPointerException for a null type.
        HistoryEventType eventType = HistoryEventType.valueOf(clonedEvent.getType());

        // One details object is enough because at most one switch branch runs and attaches it;
        // each call builds a new one, so two returned events never share it.
        HistoryEventExecutionDataDetails defaultExecutionDataDetails = new HistoryEventExecutionDataDetails()
                .withTruncated(false);

        // treat each of payload-related event details classes different
        switch (eventType) {
            case ExecutionStarted:
                ExecutionStartedEventDetails execStarted = clonedEvent.getExecutionStartedEventDetails();
                if (null != execStarted) {
                    // Cloning the details and setting the copy back means the edits below touch
                    // only this copy rather than a details object the original event may still
                    // reference.
                    execStarted = execStarted.clone();
                    clonedEvent.setExecutionStartedEventDetails(execStarted);

                    if (includePayload) {
                        // The input itself is left as is; only its details are replaced to mark it
                        // as not truncated.
                        execStarted.setInputDetails(defaultExecutionDataDetails);
                    } else {
                        // Both the payload and its details are cleared so no trace of the input
                        // remains in the copy.
                        execStarted.setInput(null);
                        execStarted.setInputDetails(null);
                    }
                }
                break;

            case ExecutionSucceeded:
                ExecutionSucceededEventDetails execSuccess = clonedEvent.getExecutionSucceededEventDetails();
                if (null != execSuccess) {
                    execSuccess = execSuccess.clone();
                    clonedEvent.setExecutionSucceededEventDetails(execSuccess);

                    if (includePayload) {
                        execSuccess.setOutputDetails(defaultExecutionDataDetails);
                    } else {
                        execSuccess.setOutput(null);
                        execSuccess.setOutputDetails(null);
                    }
                }
                break;

            case ActivityScheduled:
                ActivityScheduledEventDetails actSched = clonedEvent.getActivityScheduledEventDetails();
                // Same clone-then-edit step as above; activity scheduling carries its payload as
                // input.
                if (null != actSched) {
                    actSched = actSched.clone();
                    clonedEvent.setActivityScheduledEventDetails(actSched);

                    if (includePayload) {
                        actSched.setInputDetails(defaultExecutionDataDetails);
                    } else {
                        actSched.setInput(null);
                        actSched.setInputDetails(null);
                    }
                }
                break;

            case ActivitySucceeded:
                ActivitySucceededEventDetails actSuccess = clonedEvent.getActivitySucceededEventDetails();
                if (null != actSuccess) {
                    actSuccess = actSuccess.clone();
                    clonedEvent.setActivitySucceededEventDetails(actSuccess);

                    if (includePayload) {
                        actSuccess.setOutputDetails(defaultExecutionDataDetails);
                    } else {
                        actSuccess.setOutput(null);
                        actSuccess.setOutputDetails(null);
                    }
                }
                break;

            case LambdaFunctionScheduled:
                LambdaFunctionScheduledEventDetails lambdaSched = clonedEvent.getLambdaFunctionScheduledEventDetails();
                if (null != lambdaSched) {
                    lambdaSched = lambdaSched.clone();
                    clonedEvent.setLambdaFunctionScheduledEventDetails(lambdaSched);

                    if (includePayload) {
                        lambdaSched.setInputDetails(defaultExecutionDataDetails);
                    } else {
                        lambdaSched.setInput(null);
                        lambdaSched.setInputDetails(null);
                    }
                }
                break;

            case LambdaFunctionSucceeded:
                LambdaFunctionSucceededEventDetails lambdaSuccess = clonedEvent.getLambdaFunctionSucceededEventDetails();
                if (null != lambdaSuccess) {
                    lambdaSuccess = lambdaSuccess.clone();
                    clonedEvent.setLambdaFunctionSucceededEventDetails(lambdaSuccess);

                    if (includePayload) {
                        lambdaSuccess.setOutputDetails(defaultExecutionDataDetails);
                    } else {
                        lambdaSuccess.setOutput(null);
                        lambdaSuccess.setOutputDetails(null);
                    }
                }
                break;

            // Unlike the scheduled cases, a submitted task carries its payload as output, so
            // output and outputDetails are the fields edited here.
            case TaskSubmitted:
                TaskSubmittedEventDetails taskSub = clonedEvent.getTaskSubmittedEventDetails();
                if (null != taskSub) {
                    taskSub = taskSub.clone();
                    clonedEvent.setTaskSubmittedEventDetails(taskSub);

                    if (includePayload) {
                        taskSub.setOutputDetails(defaultExecutionDataDetails);
                    } else {
                        taskSub.setOutput(null);
                        taskSub.setOutputDetails(null);
                    }
                }
                break;

            case TaskSucceeded:
                TaskSucceededEventDetails taskSuccess = clonedEvent.getTaskSucceededEventDetails();
                if (null != taskSuccess) {
                    taskSuccess = taskSuccess.clone();
                    clonedEvent.setTaskSucceededEventDetails(taskSuccess);

                    if (includePayload) {
                        taskSuccess.setOutputDetails(defaultExecutionDataDetails);
                    } else {
                        taskSuccess.setOutput(null);
                        taskSuccess.setOutputDetails(null);
                    }
                }
                break;

            // input data
            case TaskStateEntered:
            case ChoiceStateEntered:
            case FailStateEntered:
            case MapStateEntered:
            case ParallelStateEntered:
            case PassStateEntered:
            case SucceedStateEntered:
            case WaitStateEntered:
                // Every state-entered type listed above shares StateEnteredEventDetails and its
                // input fields, so one branch handles them all; FailStateEntered is part of this
                // group while the exited group below lists no fail type.
                StateEnteredEventDetails stateEnter = clonedEvent.getStateEnteredEventDetails();
                if (null != stateEnter) {
                    stateEnter = stateEnter.clone();
                    clonedEvent.setStateEnteredEventDetails(stateEnter);

                    if (includePayload) {
                        stateEnter.setInputDetails(defaultExecutionDataDetails);
                    } else {
                        stateEnter.setInput(null);
                        stateEnter.setInputDetails(null);
                    }
                }
                break;

            // output data
            case TaskStateExited:
            case ChoiceStateExited:
            case MapStateExited:
            case ParallelStateExited:
            case PassStateExited:
            case SucceedStateExited:
            case WaitStateExited:
                // All exited types above share StateExitedEventDetails, whose payload is output,
                // so this branch edits output and outputDetails.
                StateExitedEventDetails stateExit = clonedEvent.getStateExitedEventDetails();
                if (null != stateExit) {
                    stateExit = stateExit.clone();
                    clonedEvent.setStateExitedEventDetails(stateExit);

                    if (includePayload) {
                        stateExit.setOutputDetails(defaultExecutionDataDetails);
                    } else {
                        stateExit.setOutput(null);
                        stateExit.setOutputDetails(null);
                    }
                }
                break;

            // Any type not listed above returns the plain clone with no payload fields touched.
            default:
                // event does not contain any payload details, return as is
                break;
        }

        // The returned event is always a fresh clone, even when no branch changed anything.
        return clonedEvent;
    }

}

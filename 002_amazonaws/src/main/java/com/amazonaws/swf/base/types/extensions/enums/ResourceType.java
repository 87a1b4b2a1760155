/*
 * Declaration order fixes ordinal values, so reordering changes ordinal() and compareTo results.
 */
package com.amazonaws.swf.base.types.extensions.enums;

/**
 * Resource types of the states service's own ARNs; the names are the ARN text.
 */
public enum ResourceType {
  activity,
  stateMachine,
  execution
}

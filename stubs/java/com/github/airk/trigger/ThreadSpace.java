/*
 * Small working replacement for the Trigger job-scheduling library (its AAR is not served by the
 * registries). Only the members the SDK calls: a Job runs its ContextAction inside the TriggerLoop
 * service, on the chosen ThreadSpace, once a network of the required type is connected or its
 * deadline has passed.
 */
package com.github.airk.trigger;

public enum ThreadSpace {
    MAIN,
    BACKGROUND
}

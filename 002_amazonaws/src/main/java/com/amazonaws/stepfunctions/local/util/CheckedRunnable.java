package com.amazonaws.stepfunctions.local.util;

/**
 * Represents a Runnable-like function that throws an exception.
 */
@FunctionalInterface
public interface CheckedRunnable {
    /**
     * Execute the function that may throw an exception, rethrowing any exception unchecked.
     */
    static void doTry(CheckedRunnable r) {
        try {
            r.run();
        } catch (Throwable t) {
            // sneakyThrow never returns. The throw is there only for the compiler, and the
            // original exception propagates unwrapped.
            throw sneakyThrow(t);
        }
    }

    /**
     * Execute the function that may throw an exception.
     */
    void run() throws Exception;

    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        // The cast to T is erased at runtime, so a checked exception leaves without being
        // declared.
        throw (T) t;
    }
}

package com.amazonaws.stepfunctions.local.util;

/**
 * Represents a Supplier-like function that throws an exception.
 *
 * @param <T> Type of the value returned.
 */
@FunctionalInterface
public interface CheckedSupplier<T> {
    /**
     * Execute the function that may throw an exception, rethrowing any exception unchecked.
     */
    static <T> T tryGet(CheckedSupplier<T> s) {
        try {
            return s.get();
        } catch (Throwable t) {
            // sneakyThrow never returns. The throw only satisfies the compiler, and checked
            // exceptions reach the caller unchanged, not wrapped.
            throw sneakyThrow(t);
        }
    }

    /**
     * Execute the function that may throw an exception.
     */
    T get() throws Exception;

    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        // The generic cast is erased at runtime, so any Throwable is rethrown without a checked
        // declaration.
        throw (T) t;
    }
}

/*
 * Dagger factory that creates a new SubmitJob from the Batch client provider on every get call and
 * then applies the members injector to it.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.batch;

import com.amazonaws.services.batch.AWSBatch;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class SubmitJob_Factory implements Factory<SubmitJob> {
    private final MembersInjector<SubmitJob> submitJobMembersInjector;
    private final Provider<AWSBatch> batchProvider;

    public SubmitJob_Factory(MembersInjector<SubmitJob> submitJobMembersInjector, Provider<AWSBatch> batchProvider) {
        // The asserts reject null arguments only when the JVM runs with assertions enabled;
        // otherwise a null provider is stored and surfaces as a NullPointerException in get.
        assert submitJobMembersInjector != null;

        this.submitJobMembersInjector = submitJobMembersInjector;

        assert batchProvider != null;

        this.batchProvider = batchProvider;
    }

    @Override
    public SubmitJob get() {
        return MembersInjectors.injectMembers(this.submitJobMembersInjector,
                new SubmitJob(this.batchProvider.get()));
    }

    /**
     * Static alternative to the constructor, taking the same arguments.
     */
    public static Factory<SubmitJob> create(MembersInjector<SubmitJob> submitJobMembersInjector,
                                            Provider<AWSBatch> batchProvider) {

        return new SubmitJob_Factory(submitJobMembersInjector, batchProvider);
    }
}

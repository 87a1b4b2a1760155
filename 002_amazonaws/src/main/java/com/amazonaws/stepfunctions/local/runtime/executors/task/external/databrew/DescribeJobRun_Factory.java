/*
 * Dagger factory that builds a fresh DescribeJobRun on every get call from the DataBrew client and
 * ObjectMapper providers, then lets the members injector process it before it is returned.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.databrew;

import com.amazonaws.services.gluedatabrew.AWSGlueDataBrew;
import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DescribeJobRun_Factory implements Factory<DescribeJobRun> {
    private final MembersInjector<DescribeJobRun> describeJobRunMembersInjector;
    private final Provider<AWSGlueDataBrew> databrewProvider;
    private final Provider<ObjectMapper> mapperProvider;

    public DescribeJobRun_Factory(MembersInjector<DescribeJobRun> describeJobRunMembersInjector,
                             Provider<AWSGlueDataBrew> databrewProvider, Provider<ObjectMapper> mapperProvider) {
        // These asserts guard against a null injector or providers only when assertions are
        // enabled at run time.
        assert describeJobRunMembersInjector != null;

        this.describeJobRunMembersInjector = describeJobRunMembersInjector;

        assert databrewProvider != null;

        this.databrewProvider = databrewProvider;

        assert mapperProvider != null;

        this.mapperProvider = mapperProvider;
    }

    @Override
    public DescribeJobRun get() {
        // Both providers are queried on each call, so whether instances are shared depends on the
        // providers.
        return MembersInjectors.injectMembers(this.describeJobRunMembersInjector,
                new DescribeJobRun(this.databrewProvider.get(), this.mapperProvider.get()));
    }

    /**
     * Static factory method equivalent to calling the constructor with the same three arguments.
     */
    public static Factory<DescribeJobRun> create(
                    MembersInjector<DescribeJobRun> describeJobRunMembersInjector,
                    Provider<AWSGlueDataBrew> databrewProvider,
                    Provider<ObjectMapper> mapperProvider) {

        return new DescribeJobRun_Factory(describeJobRunMembersInjector, databrewProvider, mapperProvider);
    }
}

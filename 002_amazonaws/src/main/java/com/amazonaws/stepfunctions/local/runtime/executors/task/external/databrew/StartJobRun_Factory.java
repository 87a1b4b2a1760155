/*
 * Dagger factory that constructs a new StartJobRun from the DataBrew client provider on each get
 * call, then runs the members injector over the instance before handing it back.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.databrew;

import com.amazonaws.services.gluedatabrew.AWSGlueDataBrew;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class StartJobRun_Factory implements Factory<StartJobRun> {
    private final MembersInjector<StartJobRun> startJobRunMembersInjector;
    private final Provider<AWSGlueDataBrew> databrewProvider;

    public StartJobRun_Factory(MembersInjector<StartJobRun> startJobRunMembersInjector,
                             Provider<AWSGlueDataBrew> databrewProvider) {
        // Null checks here take effect only with assertions enabled; with them off, a null
        // provider shows up as a NullPointerException in get.
        assert startJobRunMembersInjector != null;

        this.startJobRunMembersInjector = startJobRunMembersInjector;

        assert databrewProvider != null;

        this.databrewProvider = databrewProvider;
    }

    @Override
    public StartJobRun get() {
        return MembersInjectors.injectMembers(this.startJobRunMembersInjector,
                new StartJobRun(this.databrewProvider.get()));
    }

    /**
     * Static shorthand for the constructor.
     */
    public static Factory<StartJobRun> create(
                    MembersInjector<StartJobRun> startJobRunMembersInjector,
                    Provider<AWSGlueDataBrew> databrewProvider) {

        return new StartJobRun_Factory(startJobRunMembersInjector, databrewProvider);
    }
}

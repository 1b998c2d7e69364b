// Stand-in for the file uploader SDK's dependency bundle (com.brinoro.portal): holds what the app
// hands in.
package com.brinoro.portal;

import android.content.Context;

import com.brinoro.export.IUploaderDependency;

public class UploaderDependencyImpl implements IUploaderDependency {
    private final Context context;
    private final UploaderEnvironmentImpl2 environment;
    private final UploaderLogImpl log;
    private final UploaderStatisticsImpl statistics;

    public UploaderDependencyImpl(Context context, UploaderEnvironmentImpl2 environment) {
        this(context, environment, new UploaderLogImpl(), new UploaderStatisticsImpl());
    }

    public UploaderDependencyImpl(Context context, UploaderEnvironmentImpl2 environment, UploaderLogImpl log,
                                  UploaderStatisticsImpl statistics) {
        this.context = context;
        this.environment = environment;
        this.log = log;
        this.statistics = statistics;
    }
}

// Stand-in for the old Aliyun OSS Android SDK (1.x, OSSService API; Maven serves only the 2.x
// OSSClient API, whose classes differ): the service settings (host, ACL, STS credentials, clock,
// timeouts) and the factory of buckets and files. Transfers are real HTTP requests (OSSFile),
// sent path-style to the "oss.baseUrl" setting when it is set, else to the "mtop.baseUrl" setting
// (this machine, http://127.0.0.1:8090, by default), never to the hosts the code names.
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.AuthenticationType;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.StsTokenGetter;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OSSService {
    private Context applicationContext;
    private String globalDefaultHostId;
    private AccessControlList globalDefaultACL = AccessControlList.PRIVATE;
    private AuthenticationType authenticationType = AuthenticationType.FEDERATION_TOKEN;
    private StsTokenGetter stsTokenGetter;
    private long clockSkewMillis;
    private ClientConfiguration clientConfiguration = new ClientConfiguration();
    private ExecutorService executor;

    OSSService() {
    }

    public void setApplicationContext(Context context) {
        this.applicationContext = context;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public void setGlobalDefaultHostId(String hostId) {
        this.globalDefaultHostId = hostId;
    }

    public void setGlobalDefaultACL(AccessControlList acl) {
        this.globalDefaultACL = acl;
    }

    public AccessControlList getGlobalDefaultACL() {
        return globalDefaultACL;
    }

    public void setAuthenticationType(AuthenticationType type) {
        this.authenticationType = type;
    }

    public AuthenticationType getAuthenticationType() {
        return authenticationType;
    }

    public void setGlobalDefaultStsTokenGetter(StsTokenGetter getter) {
        this.stsTokenGetter = getter;
    }

    public StsTokenGetter getStsTokenGetter() {
        return stsTokenGetter;
    }

    /** The server's time; requests are dated by it (the difference to the device clock is kept). */
    public void setCustomStandardTimeWithEpochSec(long epochSec) {
        this.clockSkewMillis = epochSec * 1000 - System.currentTimeMillis();
    }

    public long currentTimeMillis() {
        return System.currentTimeMillis() + clockSkewMillis;
    }

    public synchronized void setClientConfiguration(ClientConfiguration conf) {
        this.clientConfiguration = conf;
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }

    public ClientConfiguration getClientConfiguration() {
        return clientConfiguration;
    }

    public synchronized ExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(Math.max(1, clientConfiguration.getMaxConcurrentTaskNum()));
        }
        return executor;
    }

    /** Scheme, host and port of the requests: the settings above, else this machine. */
    public String getBaseUrl() {
        String base = System.getProperty("oss.baseUrl");
        if (base == null || base.isEmpty()) {
            base = System.getProperty("mtop.baseUrl", "http://127.0.0.1:8090");
        }
        return base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
    }

    public OSSBucket getOssBucket(String bucketName) {
        return new OSSBucket(bucketName, globalDefaultHostId);
    }

    public OSSFile getOssFile(OSSBucket bucket, String objectKey) {
        return new OSSFile(this, bucket, objectKey);
    }
}

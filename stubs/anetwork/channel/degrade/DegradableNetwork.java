// Stand-in for the network SDK's client that falls back between transports; here plain HTTP.
package anetwork.channel.degrade;

import android.content.Context;

import anetwork.channel.http.HttpNetwork;

public class DegradableNetwork extends HttpNetwork {
    public DegradableNetwork(Context context) {
        super(context);
    }
}

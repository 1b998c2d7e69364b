// Stand-in for the network SDK's request header.
package anetwork.channel;

public interface Header {
    String getName();

    String getValue();
}

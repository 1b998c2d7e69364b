// Stand-in for the network SDK's listener marker for asynchronous sends.
package anetwork.channel;

public interface NetworkListener {
}

// Stand-in for the network SDK's request parameter (query for GET, form field for POST).
package anetwork.channel;

public interface Param {
    String getKey();

    String getValue();
}

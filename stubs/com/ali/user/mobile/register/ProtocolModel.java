// Stand-in for the AliUser sign-in SDK's ProtocolModel: the protocol text, its linked items
// (text to URL) and the link colour.
package com.ali.user.mobile.register;

import java.util.Map;

public class ProtocolModel {
    public String protocolTitle;
    public Map<String, String> protocolItems;
    public int protocolItemColor;
}

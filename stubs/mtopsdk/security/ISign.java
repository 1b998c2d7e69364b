// Stand-in for the mtop gateway SDK's request signer type (signing is the device security SDK's, not rebuilt).
package mtopsdk.security;

import java.util.Map;

public interface ISign {
    String getMtopApiSign(Map<String, String> params, String appKey, String authCode);
}

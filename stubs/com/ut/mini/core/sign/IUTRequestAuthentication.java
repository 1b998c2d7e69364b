// Stand-in for the UT SDK's request-signing interface.
package com.ut.mini.core.sign;

public interface IUTRequestAuthentication {
}

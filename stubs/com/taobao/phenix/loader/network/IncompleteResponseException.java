// Stand-in for the Phenix image loader SDK (com.taobao.phenix): the body ended before its announced length.
package com.taobao.phenix.loader.network;

public class IncompleteResponseException extends NetworkResponseException {
    public IncompleteResponseException() {
        super(200, "incomplete response");
    }
}

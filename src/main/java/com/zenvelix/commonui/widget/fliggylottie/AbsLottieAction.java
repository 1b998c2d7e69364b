/*
 * Base for one load job that holds the component, the request and a cancel flag; subclasses supply
 * the target and the success and failure hooks.
 */
package com.zenvelix.commonui.widget.fliggylottie;

abstract class AbsLottieAction {

    final ZenvelixLottieComponent zenvelixLottieComponent;
    final ZenvelixLottieRequest request;

    boolean cancelled;
    boolean willReplay;

    AbsLottieAction(ZenvelixLottieComponent zenvelixLottieComponent, ZenvelixLottieRequest request) {
        this.zenvelixLottieComponent = zenvelixLottieComponent;
        this.request = request;
    }

    void cancel() {
        cancelled = true;
    }

    abstract Object getTarget();

    Object getTag() {
        // Untagged requests fall back to the action itself, so each such action is its own
        // distinct tag.
        return request.tag != null ? request.tag : this;
    }

    abstract void complete(String path, Object resource);

    abstract void error(String message);
}

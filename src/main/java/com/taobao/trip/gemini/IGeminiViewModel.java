package com.taobao.trip.gemini;

/**
 * The data of one list cell; it names the component class that shows it, which the engine
 * creates and binds the cell to.
 */
public interface IGeminiViewModel {
    /**
     * Returns a class, not an instance: the engine creates the component itself.
     */
    Class<? extends GeminiAbstractItemUIComponent> getAssociateComponent();
}

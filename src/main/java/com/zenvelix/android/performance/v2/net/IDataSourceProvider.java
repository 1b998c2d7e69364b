/*
 * Serializable provider of a primary key, an Option, a request message of type T built from a
 * Bundle, and a request client.
 */
package com.zenvelix.android.performance.v2.net;

import android.os.Bundle;

import com.zenvelix.android.performance.v2.config.Option;

import java.io.Serializable;

public interface IDataSourceProvider<T> extends Serializable {
    String getPrimaryKey();
    Option getOption();
    T getRequestMessage(Bundle parameter);
    IRequestClient createRequestClient();
}

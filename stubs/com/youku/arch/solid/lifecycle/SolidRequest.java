// Stand-in for the Solid native-library loader's request: the name of a group of .so libraries.
package com.youku.arch.solid.lifecycle;

public class SolidRequest {
    public String name;
}

// Stand-in for the file uploader SDK (com.brinoro.export): the environment an upload runs in.
package com.brinoro.export;

public interface IUploaderDependency {
}

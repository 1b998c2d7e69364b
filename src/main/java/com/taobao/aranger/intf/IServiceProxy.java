/*
 * Service proxy contract: create from an instance name with arguments, invoke by method alias.
 */
package com.taobao.aranger.intf;

public interface IServiceProxy {
    void create(String instanceName, Object... arg) throws Exception;

    Object invoke(String methodAlias, Object[] vars) throws Exception;
}

/*
 * Throwable carrying a service name and an action name, both joined into one Chinese message; as a
 * direct Throwable subclass, catch (Exception) blocks do not catch it.
 */
package com.lanlevel.lqbsign.aty;

/**
 * Html5 调用App action 找不到时抛出
 */
public class ActionNotFoundException extends Throwable {
    private static final long serialVersionUID = 1L;
    private String serviceName;
    private String actionName;

    public ActionNotFoundException(String serviceName, String actionName) {
        this.serviceName = serviceName;
        this.actionName = actionName;
    }

    @Override
    public String getMessage() {
        return serviceName + " 中的  " + actionName + " action未找到,请检查serviceName是否支持";
    }

}

/*
 * Resolves a service's host URL from the route table in system config. Any Exception raised during
 * the lookup, such as an empty table or a service name with no dot, is printed and turned into
 * null.
 */
package cn.dallevan.ftimpl.protocol.host;

import cn.dallevan.base.config.SystemConfig;

public class ConfigHostProvider implements HostProvider {

	@Override
	public String getHost(String service) {
		try {
			return SystemConfig.instance().get(HostConfig.class).resolveHost(service);
		}catch (Exception e){
			e.printStackTrace();
			return null;
		}
	}

}

/*
 * Route table loaded from the "route" config section, mapping service names to request URLs.
 * resolveHost first looks for a "service"-type entry whose scope list contains the full service
 * name. Failing that, it takes the text before the first dot as a scope and looks for a
 * non-service entry that lists it. The first match in list order wins, and null is returned when
 * nothing matches.
 */
package cn.dallevan.ftimpl.protocol.host;

import cn.dallevan.base.config.ConfigObj;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.ftimpl.protocol.exception.HostEmptyException;
import cn.dallevan.ftimpl.protocol.exception.ProtocolException;

import java.util.List;

@ConfigObj("route")
public class HostConfig {

	/** 路由表 **/
	@Expose @SerializedName("route")
	private List<RouteEntry> routes;
	
	public static class RouteEntry {

		/** 路由表类型:service=按单服务路由,scope=按域路由(多个服务可走同一个path) **/
		@Expose @SerializedName("type")
		private String type;
		
		/** * 支持服务,或服务所属域scope **/
		@Expose @SerializedName("scope")
		private List<String> scope;
		
		/** 请求路径 **/
		@Expose @SerializedName("url")
		private String url;
		
		/**
		 * Lazily caches the result of isService, so the type string of each entry is compared only
		 * once.
		 */
		private Boolean serviceCache = null;
		
		public boolean isService(){
			if(serviceCache == null){
				// The comparison ignores case, and any other type, including null, makes the entry
				// a scope route.
				serviceCache = "service".equalsIgnoreCase(type);
			}
			return serviceCache;
		}
		
		public boolean matchesScope(String s){
			return StringUtil.contains(scope, s);
		}
		
		public String getUrl(){
			return url;
		}
		
	}
	
	private RouteEntry findServiceRoute(String service){
		for(RouteEntry entry : routes){
			if(entry.isService() && entry.matchesScope(service)){
				return entry;
			}
		}
		return null;
	}
	
	private RouteEntry findScopeRoute(String scope){
		if(scope == null){
			return null;
		}
		for(RouteEntry entry : routes) {
			if(!entry.isService() && entry.matchesScope(scope)) {
				return entry;
			}
		}
		return null;
	}
	
	/**
	 * Returns the text before the first dot, for example "user.login.v2" gives "user"; a null,
	 * empty or dotless name throws ProtocolException.
	 */
	private String extractServiceName(String service)throws ProtocolException{

        if(!StringUtil.isEmpty(service) && service.indexOf(".")!=-1){
            return service.substring(0, service.indexOf("."));
        }

        throw new ProtocolException("Service name invalid:"+service);
	}

	public String resolveHost(String service)throws HostEmptyException, ProtocolException {

		String url = null;

		// An empty table is reported as an exception, unlike a missing match, which returns null.
		if(routes == null || routes.isEmpty()) {
            throw new HostEmptyException("Host is empty.");
        }
		
		RouteEntry entry = findServiceRoute(service);
		if(entry == null){
			// extractServiceName can throw here, so a dotless name with no service route fails
			// with ProtocolException instead of returning null.
			entry = findScopeRoute(extractServiceName(service));
		}
		
		if(entry != null){
			url = entry.getUrl();
		}
		
		return url;

	}

	public List<RouteEntry> getRoutes() {
		return routes;
	}
	
}

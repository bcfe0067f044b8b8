/*
 * Loads every GlobalCache section through CacheService once the root Spring context has finished
 * refreshing, then stores the system version read from config.
 */
package cn.com.tallelix.service;

import javax.annotation.Resource;

import base.GlobalCache;
import base.util.PropertiesTools;

import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.stereotype.Component;

/**
 * Fills GlobalCache once the context is up, through the transactional CacheService proxy, and the version from config.
 */
@Component
public class CacheLoadListener implements ApplicationListener<ContextRefreshedEvent> {
	@Resource
	private CacheService cacheService;

	public void onApplicationEvent(ContextRefreshedEvent event) {
		// Child contexts publish their own ContextRefreshedEvent; returning for them keeps the
		// caches from being loaded more than once.
		if (event.getApplicationContext().getParent() != null) {
			return;
		}
		// The loads run in this order inside one try, so a failure stops every later load and the
		// version read; it is only printed, and startup goes on.
		try {
			cacheService.cacheSysteOptions();
			cacheService.cacheUser();
			cacheService.cacheUserRole();
			cacheService.cacheUrlMenuMap();
			cacheService.cacheGroupMap();
			// The returned tree is discarded, because the call is made only to fill groupTreeMap
			// and groupTreeList.
			cacheService.getGroupTreeMap();
			cacheService.cacheResourceMap();
			cacheService.cacheUserTeamMap();
			cacheService.cachShareMap();
			GlobalCache.systemVersion = PropertiesTools.getConfigProperties("systemVersion");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

/*
 * Writes operation log entries after controller calls. The after advice skips login URIs and
 * requests without a User principal, and logs only URIs found in GlobalCache.urlMenuMap. The
 * controller must have left a targetNameList request attribute, and each entry becomes one ManLog
 * row tied to the matched menu. Once the list has been handled, every CacheService cache method is
 * called in turn.
 */
package cn.com.tallelix.web.aop;

import base.GlobalCache;
import base.util.PropertiesTools;

import cn.com.tallelix.po.ManLog;
import cn.com.tallelix.po.User;
import cn.com.tallelix.service.CacheService;
import cn.com.tallelix.service.LogConfigService;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Aspect
@Component
public class LogAspect {

	@Resource
	private LogConfigService logConfigService;

	/**
	 * Matches execution of any method, with any arguments, on any type directly inside the
	 * controller package; subpackages are not matched.
	 */
	@Pointcut("execution (* cn.com.tallelix.web.controller.*.*(..)) and args(..)")
	public void pointcut() {
	}

	@Before("pointcut()")
	public void addLogSuccess(JoinPoint pjp) {
	}

	@After("pointcut()")
	public void afterSuccess(JoinPoint pjp) {
		try {
			HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
			String requestUrl = request.getRequestURI();
			// Any URI containing "login" anywhere, such as /user/login.do, is never logged.
			if (requestUrl.indexOf("login") > -1) {
				return;
			}
			User u = null;
			// With no authentication, or a principal that is not a User, this throws; the
			// exception is swallowed, u stays null and nothing is logged.
			try {
				u = (User) SecurityContextHolder.getContext().getAuthentication().getPrincipal();
			} catch (Exception e1) {
			}
			if (u != null) {
				// Only URIs registered as menus are logged; the same map supplies the menu name
				// and id used below.
				if (GlobalCache.urlMenuMap.containsKey(requestUrl)) {
					// Holds one comma-separated string per target; without the attribute no row is
					// written and no cache method is called.
					@SuppressWarnings("unchecked")
					List<String> list = (List<String>) request.getAttribute("targetNameList");
					if (list != null) {
						for (String target : list) {
							ManLog manLog = new ManLog();
							manLog.setLoginName(u.getLoginName());
							manLog.setTime(new Date());
							manLog.setIpAddr(request.getRemoteAddr());
							// Parts fill targetName, targetName1, targetName2 and detail in order,
							// so "alice,sales" sets alice and sales. Five or more parts leave all
							// four unset. split drops trailing empty parts, so "alice," counts as
							// one part and is stored whole.
							String[] targetArr = target.split(",");
							if (targetArr.length == 1) {
								manLog.setTargetName(target);
							}
							if (targetArr.length == 2) {
								manLog.setTargetName(targetArr[0]);
								manLog.setTargetName1(targetArr[1]);
							}
							if (targetArr.length == 3) {
								manLog.setTargetName(targetArr[0]);
								manLog.setTargetName1(targetArr[1]);
								manLog.setTargetName2(targetArr[2]);
							}
							if (targetArr.length == 4) {
								manLog.setTargetName(targetArr[0]);
								manLog.setTargetName1(targetArr[1]);
								manLog.setTargetName2(targetArr[2]);
								manLog.setDetail(targetArr[3]);
							}
							// The memo is the menu name looked up in the language properties for
							// the configured langType.
							manLog.setMemo(PropertiesTools.getLangProperties(GlobalCache.urlMenuMap.get(requestUrl).getName(),
									PropertiesTools.getConfigProperties("langType")));
							manLog.setMenuId(GlobalCache.urlMenuMap.get(requestUrl).getId());
							logConfigService.saveMainLog(manLog);
						}
						 // Runs once per request after the loop, even when the list is empty.
						 cacheService.cacheUser();
						 cacheService.getGroupTreeMap();
						 cacheService.cacheUserTeamMap();
						 cacheService.cacheGroupMap();
						 cacheService.cacheResourceMap();
					}
				}
			}
		} catch (Exception e) {
			// Any failure, including a missing request context, is only printed, so logging never
			// changes the controller's outcome.
			e.printStackTrace();
		}
	}

	/**
	 * Injected service whose cache methods afterSuccess calls after saving log rows.
	 */
	@Resource
	private CacheService cacheService;
}

/*
 * Maps /adminlog/ajaxList to a forward to /adminlog/ajaxList.jsp; the request, response and form
 * arguments are not read.
 */
package cn.com.tallelix.web.controller;

import cn.com.tallelix.web.form.Form;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 日志管理
 * @ClassName: AdminLogController
 */
@Controller
@RequestMapping("/adminlog")
public class AdminLogController {
	@RequestMapping("/ajaxList")
	public String ajaxlist(HttpServletRequest request, HttpServletResponse response, Form form) {
		return "forward:/adminlog/ajaxList.jsp";
	}
}

/*
 * Supports choosing a path for an external link. One handler passes the link id and decoded URL to
 * the selection page. The other answers lazy-load requests from a tree widget with a JSON array of
 * nodes. Without a filePath it returns root nodes built from the file-map entries stored for the
 * link. With a filePath it returns the entries of that directory, but only after
 * HRETController.isInLink accepts the path for the link. Node ids come from a counter field shared
 * by every request.
 */
package cn.com.tallelix.web.controller;

import base.CommonUtil;

import cn.com.tallelix.po.LinkFilesMap;
import cn.com.tallelix.service.LinkFilesMapService;
import cn.com.tallelix.service.LinkManageService;
import cn.com.tallelix.vo.Tree;
import cn.com.tallelix.web.form.Form;

import com.individual.common.utils.ParamUtils;
import com.individual.common.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 外联文件目录管理控制层
 * 
 */
@Controller
@RequestMapping("/linkfilesmap")
public class LinkFilesMapController {

  @Resource
  private LinkManageService linkManageService;// 外联管理

  @Resource
  private LinkFilesMapService linkFilesMapService;// 外联文件管理

  private Logger logger = Logger.getLogger(getClass());

  /**
   * Shared by all requests to this controller instance and never reset, so node ids keep growing.
   * For example, a first call with two roots gives ids 1 and 2, and the next call starts at 3.
   */
  private int dirId = 0;// 节点

  @RequestMapping("/setSystemFilePath")
  public String setSystemFilePath(HttpServletRequest request, HttpServletResponse response, Form form) {
    try {
      String linkId = ParamUtils.getParameter(request, "linkId", null);// 外联Id
      String url = ParamUtils.getParameter(request, "url", null);// url
      // The URL arrives percent-encoded. The page gets a version shortened by
      // CommonUtil.replaceWithPoint with 50, and urlTitle keeps the full decoded text.
      url = URLDecoder.decode(url, "UTF-8");
      request.setAttribute("linkId", linkId);// 外联Id
      request.setAttribute("url", CommonUtil.replaceWithPoint(url, 50));// URL
      request.setAttribute("urlTitle", url);// URL
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "forward:/linkmanage/selectPath.jsp";
  }

  @RequestMapping("/getDirNodes")
  public void getDirNodes(HttpServletRequest request, HttpServletResponse response, Form form) {
    String linkId = ParamUtils.getParameter(request, "linkId", null);// 外联Id
    String filePath = ParamUtils.getParameter(request, "filePath", null);// 文件完整路径
    String parentId = ParamUtils.getParameter(request, "id", null);// 父节点ID
    List<Tree> treeList = new ArrayList<Tree>();// 树节点列表

    // An empty filePath marks the first load, which returns the top-level nodes for the link.
    if (StringUtils.isEmpty(filePath)) {
      try {
        // A non-numeric linkId throws here; the exception is caught and an empty array is
        // returned.
        List<LinkFilesMap> linkFilesMapList = linkFilesMapService.getList(new Integer(linkId));// 获得外联文件对应的列表
        for (LinkFilesMap linkFilesMap : linkFilesMapList) {
          dirId++;
          // Each entry's content is a file-system path. A directory is marked as a parent so the
          // client can expand it, and pId "0" places the node at the root.
          File file = new File(linkFilesMap.getContent());
          Tree tree = new Tree();
          if (file.isDirectory()) {
            tree.setIsParent(true);// 是否为父节点
          } else {
            tree.setIsParent(false);// 是否为父节点
          }
          tree.setOpen(true);// 是否打开子节点
          tree.setName(file.getName());
          tree.setId(dirId + "");
          tree.setFilePath(file.getPath());
          tree.setpId("0");
          treeList.add(tree);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else {
      File file = new File(filePath);
      // Children are listed only when the path exists and isInLink accepts it for this linkId. An
      // empty directory yields an empty array.
      if (file.exists() && HRETController.isInLink(linkFilesMapService, linkId, filePath)
          && file.listFiles().length > 0) {
        for (File childFile : file.listFiles()) {// 枚举目录下文件
          dirId++;
          Tree tree = new Tree();
          if (childFile.isDirectory()) {
            tree.setIsParent(true);// 是否为父节点
          } else {
            tree.setIsParent(false);// 是否为父节点
          }
          tree.setOpen(true);// 是否打开子节点
          tree.setName(childFile.getName());
          tree.setId(dirId + "");
          tree.setFilePath(childFile.getPath());
          // Children carry the requested node id as their parent, so the client attaches them
          // under the node that was expanded.
          tree.setpId(parentId);
          treeList.add(tree);
        }
      }
    }
    // Writes the nodes as a JSON array; with no nodes the body is "[]".
    response.setContentType("text/json;charset=UTF-8");
    String jsonStr = JSONArray.fromObject(treeList).toString();
    try {
      response.getWriter().write(jsonStr);
    } catch (IOException e) {
      e.printStackTrace();
    }

  }

}

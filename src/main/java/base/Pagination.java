/*
 * Holds paging state for a list page. Page size and current page come from the request parameters
 * pageSize and currentPage, falling back to the constructor's size and page 1. The total record
 * count, given to the three-argument constructor or to setTotalRecord, derives totalPage and pulls
 * currentPage back within it. getOffset and getMaxRow turn this state into the start row and row
 * count of a query, and getAppend supplies extra parameters for page links.
 */
package base;

import com.individual.common.utils.StringUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 前端分页需要的辅助Bean
 *
 */
public class Pagination implements Serializable {
	private static final long serialVersionUID = 1000L;
	
	private int pageSize;
	private int totalRecord;
	private int totalPage;
	private int currentPage;
	private StringBuffer append = new StringBuffer();
	
	public Pagination(HttpServletRequest request, int pageSize, int totalRecord){
		this.init(request, pageSize, totalRecord);
	}
	
	
	/**
	 * This constructor leaves totalRecord and totalPage at 0. Call setTotalRecord afterwards so
	 * the page count and the currentPage clamp are computed.
	 */
	public Pagination(HttpServletRequest request, int pageSize){
		this.pageSize = pageSize;
		//pageSize需要前台传,当没有或格式不合法时取默认的,一页显示的数量
		String pSize = request.getParameter("pageSize");
		if(StringUtils.isEmpty(pSize)){
			this.pageSize = pageSize;
		}else if(!StringUtils.isNumber(pSize)){
			this.pageSize = pageSize;
		}else{
			this.pageSize = new Integer(pSize);
		}
		//当前页,同样是前台传,没有或不合法取1
		String currPage = request.getParameter("currentPage");
		if(StringUtils.isEmpty(currPage)){
			this.currentPage = 1;
		}else if(!StringUtils.isNumber(currPage)){
			this.currentPage = 1;
		}else{
			this.currentPage = new Integer(currPage);
		}
	}
	
	/**
	 * 将非空参数两次URL编码后拼接为附加查询串
	 *
	 * @param keyValue
	 */
	public void setAppend(Map<String, String> keyValue){
		if(keyValue != null && keyValue.size() > 0){
			for(String key : keyValue.keySet()){
				String val = keyValue.get(key);
				if(StringUtils.isNotEmpty(val)){
					String str = "";
					try {
						// Each value is encoded twice, so a space becomes + and then %2B, and the
						// receiving side must decode twice. Keys are appended without encoding. If
						// encoding fails, str stays empty and key= is still appended.
						str = URLEncoder.encode(URLEncoder.encode(keyValue.get(key),"utf-8"), "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					append.append("&" + key + "=" + str);
				}
			}
		}
	}
	
	
	private void init(HttpServletRequest request, int pageSize, int totalRecord){
		this.pageSize = pageSize;
		this.totalRecord = totalRecord;
		
		String pSize = request.getParameter("pageSize");
		if(StringUtils.isEmpty(pSize)){
			this.pageSize = pageSize;
		}else if(!StringUtils.isNumber(pSize)){
			this.pageSize = pageSize;
		}else{
			this.pageSize = new Integer(pSize);
		}
		
		String currPage = request.getParameter("currentPage");
		if(StringUtils.isEmpty(currPage)){
			this.currentPage = 1;
		}else if(!StringUtils.isNumber(currPage)){
			this.currentPage = 1;
		}else{
			this.currentPage = new Integer(currPage);
		}
		
		// Ceiling division: 25 records at 10 per page give 25 % 10 = 5 > 0, so totalPage = 2 + 1 =
		// 3. If pageSize or totalRecord is 0, totalPage keeps its previous value, which is 0 for a
		// new object.
		if(this.pageSize != 0 && this.totalRecord != 0){
			if(totalRecord % this.pageSize > 0){
				this.totalPage = totalRecord / this.pageSize + 1;
			}else{
				this.totalPage = totalRecord / this.pageSize;
			}
		}
		// c_size equals currentPage * pageSize. For example, page 5 of size 10 reaches 50 > 25, so
		// currentPage becomes 3. With totalRecord 0, any page of 1 or more becomes totalPage,
		// which is 0.
		int c_size = (currentPage - 1) * this.pageSize + this.pageSize;
		if(c_size > this.totalRecord){
			currentPage = totalPage;
		}
	}
	
	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}
	
	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public int getTotalRecord() {
		return totalRecord;
	}

	public void setTotalRecord(int totalRecord) {
		this.totalRecord = totalRecord;
		// Same derivation as init, so calling this after the two-argument constructor gives the
		// same state as the three-argument one.
		if(this.pageSize != 0 && this.totalRecord != 0){
			if(totalRecord % this.pageSize > 0){
				this.totalPage = totalRecord / this.pageSize + 1;
			}else{
				this.totalPage = totalRecord / this.pageSize;
			}
		}
		int c_size = (currentPage - 1) * this.pageSize + this.pageSize;
		if(c_size > this.totalRecord){
			currentPage = totalPage;
		}
	}
	
	public int getOffset(){
		int offset = (this.currentPage - 1) * this.pageSize;
		// currentPage 0, as after an empty result, would give -pageSize, so negative offsets are
		// raised to 0.
		if(offset < 0){
			offset = 0;
		}
		return offset;
	}

	public int getMaxRow(){
		return this.pageSize;
	}
	
	public String getAppend() {
		if(append == null){
			return "";
		}
		return append.toString();
	}

	/**
	 * A null buffer set here makes getAppend return an empty string. The Map overload of setAppend
	 * would then fail when appending.
	 */
	public void setAppend(StringBuffer append) {
		this.append = append;
	}
	
}

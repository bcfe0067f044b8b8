/*
 * Renders a JSP pagination bar: doStartTag builds one HTML string from the Pagination bean and
 * writes it to the page output. getPaginationHTML calls the private builders in a fixed order: the
 * optional inline script, the page count, first, previous, a window of up to five page numbers,
 * next, last, a go-to box, an optional hidden post form and a page-size selector. Every link calls
 * a script function named ajaxPlaceId followed by goto, so the script from getJs and the markup
 * must be built with the same ajaxPlaceId. Depending on submitFormId and formId, the script either
 * navigates with currentPage and pageSize in the query string or posts a form, optionally through
 * AJAX. The builders share state through fields: hidePageForm is defaulted on first use, and
 * defurl is overwritten by first, previous, next and last in that order, so the last link built
 * decides its final value.
 */
package base;

import com.individual.common.utils.StringUtils;

import java.util.Random;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.log4j.Logger;

/**
 * Each setter receives a tag attribute. The string attributes are concatenated straight into HTML
 * and JavaScript; only requestURI, the generated query strings and the searchSessionKey request
 * attribute pass through the escape helpers.
 */
public class PaginationTag extends TagSupport {
	private static final Logger logger = Logger.getLogger(PaginationTag.class);

	/**
	 * Supplies currentPage, totalPage, totalRecord and pageSize; when null only the empty outer
	 * div is written.
	 */
	private Pagination pagination;
	private String scope;
	/**
	 * Placed unescaped in the class of the outer div; when it is unset, Java concatenation writes
	 * the text null.
	 */
	private String styleClass;
	/**
	 * Target of every navigation and form post; it is escaped with escapeJs inside script strings
	 * and with escapeHtml in the form action.
	 */
	private String requestURI;
	
	/**
	 * A path of the form base.ext also implies a hover image base_1.ext and, for first and last, a
	 * disabled image base_2.ext; a path without a dot is treated as base.gif.
	 */
	private String firstImagePath;
	private String lastImagePath;
	private String goToImagePath;
	
	/**
	 * When both formId and submitFormId are non-empty the bar works in form mode: the contents of
	 * element formId are copied into a hidden div inside the generated form submitFormId, and that
	 * form is posted instead of changing the location.
	 */
	private String formId;
	private String submitFormId;
	/**
	 * JavaScript expression inserted verbatim into the generated script and run before a submit.
	 */
	private String loadFunction;
	private String evaluateFunction;
	/**
	 * JavaScript expression inserted verbatim and run after an AJAX response has been placed into
	 * the page.
	 */
	private String successFunction;

	private String nextImagePath;
	private String previousImagePath;
	private String message;
	
	/**
	 * AJAX submission is used only when this is true and ajaxPlaceId also passes isNotEmpty; both
	 * conditions are tested together at every use.
	 */
	private boolean ajaxToLoad = false;

	/**
	 * Controls whether getGoto renders the page-number box and its go control.
	 */
	private boolean submitFlag = true;

	/**
	 * Enables both the page-size select in the markup and its selectMaxRow function in the script.
	 */
	private boolean maxRowFlag = true;

	/**
	 * Number of page-size options; option values are multiples of five, so the default 6 offers 5
	 * through 30.
	 */
	private int maxRowCount = 6;

	/**
	 * When false no script is emitted, so the page itself must define the goto and selectMaxRow
	 * functions the links call.
	 */
	private boolean defaultJs = true;
	
	private boolean totalRecord = true;
	
	/**
	 * Extra query text placed before currentPage and pageSize in each link url; the code adds the
	 * leading question mark and the joining ampersand itself.
	 */
	private String append;

	/**
	 * Written as a side effect by the first, previous, next and last builders; rendering never
	 * reads it, only getDefurl does.
	 */
	private String defurl="";

	/**
	 * Chooses whether defurl becomes requestURI plus the link's query string or a javascript
	 * gotourl call.
	 */
	private boolean defaultUrl=true;
	
	/**
	 * Prefix for every generated script function name and the id of the element whose HTML is
	 * replaced after an AJAX page-size change; with the empty default the names are plain, such as
	 * goto.
	 */
	private String ajaxPlaceId="";
	
	/**
	 * Id of the hidden div inside the generated form; when empty it is set to hidePageForm and
	 * stored in the field, so later builders see the default.
	 */
	private String hidePageForm;
	
	private String ajaxImagePath;

	public String getNextImagePath() {
		return nextImagePath;
	}

	public void setNextImagePath(String nextImagePath) {
		this.nextImagePath = nextImagePath;
	}

	public String getPreviousImagePath() {
		return previousImagePath;
	}

	public void setPreviousImagePath(String previousImagePath) {
		this.previousImagePath = previousImagePath;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean isAjaxToLoad() {
		return ajaxToLoad;
	}

	public void setAjaxToLoad(boolean ajaxToLoad) {
		this.ajaxToLoad = ajaxToLoad;
	}

	public boolean isSubmitFlag() {
		return submitFlag;
	}

	public void setSubmitFlag(boolean submitFlag) {
		this.submitFlag = submitFlag;
	}

	public boolean isMaxRowFlag() {
		return maxRowFlag;
	}

	public void setMaxRowFlag(boolean maxRowFlag) {
		this.maxRowFlag = maxRowFlag;
	}

	public int getMaxRowCount() {
		return maxRowCount;
	}

	public void setMaxRowCount(int maxRowCount) {
		this.maxRowCount = maxRowCount;
	}

	public boolean isDefaultJs() {
		return defaultJs;
	}

	public void setDefaultJs(boolean defaultJs) {
		this.defaultJs = defaultJs;
	}

	public boolean isTotalRecord() {
		return totalRecord;
	}

	public void setTotalRecord(boolean totalRecord) {
		this.totalRecord = totalRecord;
	}

	public String getAppend() {
		return append;
	}

	public void setAppend(String append) {
		this.append = append;
	}
	public String getDefurl() {
		return defurl;
	}

	public void setDefurl(String defurl) {
		this.defurl = defurl;
	}

	public boolean isDefaultUrl() {
		return defaultUrl;
	}

	public void setDefaultUrl(boolean defaultUrl) {
		this.defaultUrl = defaultUrl;
	}

	public String getAjaxPlaceId() {
		return ajaxPlaceId;
	}

	public void setAjaxPlaceId(String ajaxPlaceId) {
		this.ajaxPlaceId = ajaxPlaceId;
	}

	public String getHidePageForm() {
		return hidePageForm;
	}

	public void setHidePageForm(String hidePageForm) {
		this.hidePageForm = hidePageForm;
	}

	public String getAjaxImagePath() {
		return ajaxImagePath;
	}

	public void setAjaxImagePath(String ajaxImagePath) {
		this.ajaxImagePath = ajaxImagePath;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public String getStyleClass() {
		return styleClass;
	}

	public void setStyleClass(String styleClass) {
		this.styleClass = styleClass;
	}

	public String getRequestURI() {
		return requestURI;
	}

	public void setRequestURI(String requestURI) {
		this.requestURI = requestURI;
	}

	public String getFirstImagePath() {
		return firstImagePath;
	}

	public void setFirstImagePath(String firstImagePath) {
		this.firstImagePath = firstImagePath;
	}

	public String getLastImagePath() {
		return lastImagePath;
	}

	public void setLastImagePath(String lastImagePath) {
		this.lastImagePath = lastImagePath;
	}

	public String getGoToImagePath() {
		return goToImagePath;
	}

	public void setGoToImagePath(String goToImagePath) {
		this.goToImagePath = goToImagePath;
	}

	public String getFormId() {
		return formId;
	}

	public void setFormId(String formId) {
		this.formId = formId;
	}

	public String getSubmitFormId() {
		return submitFormId;
	}

	public void setSubmitFormId(String submitFormId) {
		this.submitFormId = submitFormId;
	}

	public String getLoadFunction() {
		return loadFunction;
	}

	public void setLoadFunction(String loadFunction) {
		this.loadFunction = loadFunction;
	}

	public String getEvaluateFunction() {
		return evaluateFunction;
	}

	public void setEvaluateFunction(String evaluateFunction) {
		this.evaluateFunction = evaluateFunction;
	}

	public String getSuccessFunction() {
		return successFunction;
	}

	public void setSuccessFunction(String successFunction) {
		this.successFunction = successFunction;
	}

	public static Logger getLogger() {
		return logger;
	}

	/**
	 * Builds the whole bar before writing, so a failure while building writes nothing. Any
	 * exception is printed, logged and swallowed so the rest of the page still renders, and the
	 * inherited return value skips the tag body.
	 */
	public int doStartTag() throws JspException {

		try {
			JspWriter out = pageContext.getOut();
			String outValue = this.getPaginationHTML(this.pagination);
			out.println(outValue);
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e, e);
		}

		return super.doStartTag();
	}

	/**
	 * The inner ul is opened and closed only when pagination is non-null, so a null bean yields an
	 * empty outer div pair. The append order here is the visible left-to-right order of the bar.
	 */
	private String getPaginationHTML(Pagination pagination) {
		StringBuffer pageBuffer = new StringBuffer();
		pageBuffer.append("\t<div class=\"" + this.styleClass + "\">\n");
		if (pagination != null) {
			//获取JS
			if (this.isDefaultJs()) {
				pageBuffer.append(this.getJs(pagination));
			}
			pageBuffer.append("<div class=\"Rich-userpage\"><ul>");
			
			//获取当前页面信息
			pageBuffer.append(getPageInfo(pagination));
			//第一页
			pageBuffer.append(this.getFirst(pagination));
			//前一页
			pageBuffer.append(this.getPrevious(pagination));
			//页面标签
			pageBuffer.append(this.getIncrease(pagination).toString());
			
			//下一页
			pageBuffer.append(this.getNext(pagination));
			//最后一页
			pageBuffer.append(this.getLast(pagination));
			//跳转页面
			pageBuffer.append(this.getGoto(pagination).toString());
			
			// Form mode needs both ids. The form posts to the HTML-escaped requestURI and holds
			// the hidden div that the script fills with copied fields and hidden inputs.
			if (!StringUtils.isEmpty(submitFormId) && !StringUtils.isEmpty(formId)) {
				//如果是FORM表单提交
				if(StringUtils.isEmpty(hidePageForm)){
					hidePageForm="hidePageForm";
				}
				pageBuffer.append("\t<form id='" + submitFormId + "' action='"
						+ escapeHtml(this.requestURI) + "' method='post'>"
						+ "<div style='display:none' id='" + hidePageForm
						+ "'></div></form>\n");
			}
			//每页显示条数
			if(this.isMaxRowFlag()){
				pageBuffer.append(this.selectMaxRow(pagination).toString());
			}
			pageBuffer.append("</ul></div>");
		}
		pageBuffer.append("</div>");
		return pageBuffer.toString();
	}

	/**
	 * Builds a select whose onchange calls the prefixed selectMaxRow with the escaped requestURI
	 * and the current page. Option i has value (i+1)*5 and is selected when it equals pageSize.
	 * With maxRowCount 6 and pageSize 20 the options are 5, 10, 15, 20, 25 and 30, and the fourth,
	 * id 3, is selected; a pageSize not among them leaves none selected.
	 */
	private StringBuffer selectMaxRow(Pagination pagination) {
		StringBuffer html = new StringBuffer();
		if(this.isMaxRowFlag()){
			int defValue=pagination.getPageSize();
			String selected="";
			html.append("<li>显示</li><li><select id=\"maxRow\" onchange=\""
					+ ajaxPlaceId
					+ "selectMaxRow('"
					+ escapeJs(this.requestURI)
					+ "','"
					+ pagination.getCurrentPage()
					+ "');\"> ");
			for(int i=0;i<this.maxRowCount ;i++){
				int value=(i+1)*5;
				if(value==defValue){
					selected="selected";
				}else{
					selected="";
				}
				html.append("<option id=\""+i+"\" value=\""+value+"\" "+selected+">"+value+"</option>");
			}
			html.append("</select></li><li>行</li>");
		}
		return html;
	}

	/**
	 * Emits the client functions the markup calls: a prefixed goto, isdigit, a prefixed beatKey,
	 * an optional prefixed selectMaxRow, and a startup step that copies the search form into the
	 * hidden div. currentPage, totalPage and pageSize are written into the script as literals at
	 * render time, so the script matches only the page it was rendered with.
	 */
	private StringBuffer getJs(Pagination pagination) {
		StringBuffer html = new StringBuffer();
		if (pagination != null) {
			html.append("<script type=\"text/javascript\">\n");
			if(StringUtils.isEmpty(hidePageForm)){
				hidePageForm="hidePageForm";
			}
			// Only one parameter is declared, but the links pass seven. JavaScript ignores the
			// extra arguments, so the target page is always the first argument.
			html.append("function "+ajaxPlaceId+"goto(obj){\n");
			html.append("\tvar currentPage=" + pagination.getCurrentPage()
				+ ";\n");
			// Checks run in order: empty or non-digit input, then pages above totalPage, then the
			// current page; only input passing all three triggers navigation.
			html.append("\tif(obj == \"\" || !isdigit(obj)){\n");
			html.append("\t\talert('请输入数字！');\n");
			html.append("\t}else{\n");
			// totalPage is emitted as a number literal, so the browser compares numerically; with
			// totalPage 12, the input 15 is rejected with an alert.
			html.append("\t\tif(obj>" + pagination.getTotalPage() + "){\n");
			html.append("\t\t\talert('您只能输入" + pagination.getTotalPage()
				+ "！');\n");
			html.append("\t\t}else{\n");
			html.append("\t\t\tif(obj==currentPage){\n");
			html.append("\t\t\t\talert('当前页面已经是第'+currentPage+'页');\n");
			html.append("\t\t\t}else{\n");
			
			// Outside form mode the script navigates to requestURI with append, currentPage and
			// pageSize in the query string.
			if (!StringUtils.isEmpty(submitFormId)&&!StringUtils.isEmpty(formId)) {
				//如果是FORM表单提交
				html.append("\t\t\t\t var submitForm=document.getElementById('"
						+ this.submitFormId + "');\n");
				// Form mode writes the target page and the current page size into the elements
				// with ids currentPage and pageSize before the form is sent.
				html.append("\t\t\t\t $('#currentPage').val(obj);");
				html.append("\t\t\t\t $('#pageSize').val("
						+ pagination.getPageSize() + ");");
				
				if(this.ajaxToLoad&&isNotEmpty(ajaxPlaceId)){
					//如果启用AJAX
					Random random = new Random();  
					// A random ran parameter from 0 to 999 is added, so successive AJAX posts use
					// differing URLs. ajaxSubmitForm receives loadFunction and successFunction as
					// raw expressions, so an unset one appears as the word null.
					html.append("\t\t\t\t submitForm.action='" + escapeJs(this.requestURI) + "?ran="+random.nextInt(1000)+"';\n");
					html.append("\t\t\t\t ajaxSubmitForm('" + this.submitFormId + "',"
							+ this.loadFunction + "," + this.successFunction
							+ ");\n");
				}else{
					//AJAX不启用
					if(!StringUtils.isEmpty(loadFunction)){
						html.append(this.loadFunction+";\n");
					}
					html.append("\t\t\t\t submitForm.submit();\n");
				}
				
			} else {
				//如果是常规的primart提交
				html.append("\t\t\t\tself.location='" + escapeJs(this.requestURI)
						+ "?" + (StringUtils.isEmpty(this.append) ? "" : escapeJs(this.append) + "&") + "currentPage='+obj+'" + "&pageSize="
						+ pagination.getPageSize() + "';\n");
			}
			html.append("\t\t\t}");
			html.append("\t\t}\n");
			html.append("\t}\n");
			html.append("}\n");
			html.append("function isdigit(s){\n");
			html.append("\tvar r,re;\n");
			html.append("\tre =/\\d*/i;\n");
			html.append("\tr = s.match(re);\n");
			html.append("\treturn (r==s)?1:0;\n");
			html.append("}\n");
			// Reads the global event object and, on Enter (keyCode 13), passes the value of the
			// pageNum box to goto.
			html.append("function "+ajaxPlaceId+"beatKey(obj){\n");
			html.append("\tif(event.keyCode==13){\n");
			html
					.append("\t\tgoto(document.getElementById('pageNum').value);\n");
			html.append("\t}\n");
			html.append("}\n");
			
			if(this.isMaxRowFlag()){
				// In form mode this appends hidden pageSize and currentPage inputs to the hidden
				// div and posts the form; otherwise it navigates to page 1 of requestURI with append
				// and the chosen page size.
				html.append("function "+ajaxPlaceId+"selectMaxRow(requestURI,currentPage){\n");
				html.append("\tvar obj=document.getElementById(\"maxRow\");\n");
				if (!StringUtils.isEmpty(submitFormId)&&!StringUtils.isEmpty(formId)) {
					//如果是FORM表单提交
					html.append("\t\t\t\t var submitForm=document.getElementById('"
								+ this.submitFormId + "');\n");
					// currentPage is fixed at 1 here, so changing the page size always returns to
					// the first page.
					html.append("\t\t\t\t document.getElementById('"+ hidePageForm
								+ "').innerHTML=document.getElementById('"+ hidePageForm
								+ "').innerHTML+'<input type=\"hidden\" name=\"pageSize\" value=\"'+obj.value+'\"/>"
								+ "<input type=\"hidden\" name=\"currentPage\" value=\"" + 1
								+ "\"/>';\n");
					
					// The AJAX path relies on the page providing jQuery with ajaxSubmit and
					// $.unblockUI. On success it replaces the content of the ajaxPlaceId element
					// with the response and then runs successFunction if one is set.
					if(this.ajaxToLoad&&isNotEmpty(ajaxPlaceId)){
						//如果启用AJAX
						html.append(this.loadFunction+";\n");
						html.append("\t\t\t\t var options = {\n");
						html.append("\t\t\t\t\t success: function(responseText) { \n");
						html.append("\t\t\t\t\t\t  $.unblockUI();\n");
						html.append("\t\t\t\t\t\t  $('#"+ajaxPlaceId+"').html(responseText);\n");
						if(StringUtils.isNotEmpty(successFunction)){
							html.append(this.successFunction+";\n");
						}
						html.append("\t\t\t\t\t\t   }\n");
						html.append("\t\t\t\t   };\n");
						
						html.append("\t\t\t\t $('#"
								+ this.submitFormId + "').get(0).action='"+ escapeJs(this.requestURI) + "';\n");
						html.append("\t\t\t\t $('#"
								+ this.submitFormId + "').ajaxSubmit(options);\n");
						
						
					}else{
						//AJAX不启用
						if(!StringUtils.isEmpty(loadFunction)){
							html.append(this.loadFunction+";\n");
						}
						html.append("\t\t\t\t submitForm.submit();\n");
					}
					
				}else{
					//如果是常规的primart提交
					html.append("\t\t\t\tself.location='" + escapeJs(this.requestURI)
									+ "?" + (StringUtils.isEmpty(this.append) ? "" : escapeJs(this.append) + "&") + "currentPage='+1+'" + "&pageSize="
									+ "'+obj.value;\n");
				}
				html.append("}\n");
			}
			
			// The search fields of formId must be inside the post form before paging. In AJAX mode
			// the copy runs 200 ms after the script loads; otherwise it runs on window.onload, and
			// that assignment replaces any onload handler set earlier.
			if(this.ajaxToLoad&&isNotEmpty(ajaxPlaceId)){
				html.append("\t window.setTimeout('startLoad();', 200);\n");
				html.append("\t function startLoad(){\n");
				html.append("\t document.getElementById('"+hidePageForm+"').innerHTML=document.getElementById('"+formId+"').innerHTML\n");
				html.append("\t }\n");
			}else{
				html.append("window.onload=function(){\n\t var submitForm=document.getElementById('"
						+ this.submitFormId + "');\n");
				html.append("\t document.getElementById('"
						+ hidePageForm
						+ "').innerHTML=document.getElementById('" + this.formId
						+ "').innerHTML;\n");
				html.append("};\n");
			}

			html.append("</script>\n");
		}
		return html;
	}
	/**
	 * Builds the page-number box and the go control. The url passed to goto always targets page 1
	 * with the current pageSize; the go control, like beatKey on Enter, passes the number the user
	 * typed in pageNum.
	 */
	private StringBuffer getGoto(Pagination pagination) {//跳转页面
		StringBuffer html = new StringBuffer();
		String url="";
		if (StringUtils.isEmpty(this.append)) {
			url = "?currentPage=" + 1 + "&pageSize="+ pagination.getPageSize();
		} else {
			url = "?" + this.append + "&currentPage=" + 1 + "&pageSize="
					+ pagination.getPageSize();
		}
		if (this.isSubmitFlag()) {
			
			html.append("<li><input type=\"text\" id=\"pageNum\" name=\"pageNum\" size=\"3\"  class=\"fenyeform\" > \n </li>");
			if (StringUtils.isEmpty(this.goToImagePath)) {
				// searchSessionKey is read from the request attribute at render time and escaped;
				// when the attribute is absent, String.valueOf turns it into the text null.
				html.append("<li><input type=\"button\" value=\"go\" name=\"go\""
						+ " onclick=\"javascript:"
						+ ajaxPlaceId
						+ "goto(document.getElementById('pageNum').value,"
						+pagination.getCurrentPage()
						+ ","
						+ pagination.getTotalPage()
						+ ",'"
						+ escapeJs(this.requestURI)
						+ "','"
						+ escapeJs(url)
						+ "',"+pagination.getPageSize()+",'"+escapeJs(pageContext.getRequest().getAttribute("searchSessionKey"))+"');\"/></li>");
			} else {
				// The path is split on every dot and only the first two pieces are used. For
				// example, img/go.gif yields src img/go.gif and hover image img/go_1.gif; a path
				// with no dot gets the gif extension.
				String[] goToImagePaths = new String[2];
				if (this.goToImagePath.indexOf(".") > -1) {
					goToImagePaths = this.goToImagePath.split("\\.");
				} else {
					goToImagePaths[0] = goToImagePath;
					goToImagePaths[1] = "gif";
				}
				html
						.append("<li><img src=\""
								+ goToImagePaths[0]
								+ "."
								+ goToImagePaths[1]
								+ "\" onclick=\"javascript:"
								+ ajaxPlaceId
								+ "goto(document.getElementById('pageNum').value,"
								+ pagination.getCurrentPage()
								+ ","
								+ pagination.getTotalPage()
								+ ",'"
								+ escapeJs(this.requestURI)
								+ "','"
								+ escapeJs(url)
								+ "',"+pagination.getPageSize()+",'"+escapeJs(pageContext.getRequest().getAttribute("searchSessionKey"))+"');\" width=\"14\" height=\"14\" border=\"0\" "
								+ "onmouseover=\"this.src='"
								+ goToImagePaths[0]
								+ "_1."
								+ goToImagePaths[1]
								+ "';this.style.cursor='hand'\" "
								+ "onmouseout=\"this.src='"
								+ goToImagePaths[0]
								+ "."
								+ goToImagePaths[1]
								+ "'\" class=\"fenyeformgo \" /></li>");
			}
		}
		return html;
	}

	/**
	 * Shows the total page count and, when totalRecord is set, the record count; 3 pages and 25
	 * records give 共3页(25条).
	 */
	private String getPageInfo(Pagination pagination) {//当前页面信息
		String html = "";
		html = "<li id=\"pageInfo\">";
		html = html + "共" + pagination.getTotalPage() + "页";
		if (this.isTotalRecord()) {// 总记录数
			html = html + "(" + pagination.getTotalRecord() + "条)";
		}
		html = html + "</li>";
		return html;
	}

	/**
	 * Shows at most five consecutive page numbers around the current page. Loop indexes are
	 * zero-based and the displayed page is index+1.
	 */
	private StringBuffer getIncrease(Pagination pagination) {//页面
		StringBuffer html = new StringBuffer();
		int currentPage = pagination.getCurrentPage();
		int min = 0;
		int max = 5;
		// With totalPage 10: current 2 shows pages 1 to 5, current 6 gives min 3 and max 8 and
		// shows 4 to 8, and current 9 meets currentPage+2 >= 10 and shows 6 to 10. With fewer than
		// five pages all are shown, and with zero pages none are.
		if (pagination.getTotalPage() >= 5) {
			if ((currentPage - 2) <= 0) {
				min = 0;
				max = 5;
			} else if ((currentPage + 2) >= pagination.getTotalPage()) {
				min = pagination.getTotalPage() - 5;
				max = pagination.getTotalPage();
			} else {
				min = currentPage - 3;
				max = currentPage + 2;
			}
		} else {
			min = 0;
			max = pagination.getTotalPage();
		}

		for (int index = min; index < max; index++) {
			int pageNumber = index + 1;
			html.append("<li class=\"Rich-userpage-backcon\">");
			String url="";
			if(StringUtils.isEmpty(this.append)){
				url="?currentPage="
						+ pageNumber + "&pageSize="
						+ pagination.getPageSize();
			}else{
				url="?" + this.append + "&currentPage="
						+ pageNumber + "&pageSize="
						+ pagination.getPageSize();
			}
			// The current page is shown bold without a link; every other number calls the prefixed
			// goto with that page as the first argument.
			if (pageNumber != currentPage) {
				html.append("<a    href=\"javascript:"+ajaxPlaceId+"goto('" + pageNumber + "',"
						+pagination.getCurrentPage()
						+ ","
						+ pagination.getTotalPage()
						+ ",'"
						+ escapeJs(this.requestURI)
						+ "','"
						+ escapeJs(url)
						+ "',"+pagination.getPageSize()+",'"+escapeJs(pageContext.getRequest().getAttribute("searchSessionKey"))+"')\" >");
			} else {
				html.append("<b>");
			}
			html.append("" + pageNumber + "");
			if (pageNumber != currentPage) {
				html.append("</a>");
			} else {
				html.append("</b>");
			}
			html.append("</li>");
		}

		return html;
	}

	/**
	 * Links to currentPage+1 unless the current page equals totalPage. On the last page the image
	 * form shows the disabled base_2 image and the text form shows a link to #.
	 */
	private String getNext(Pagination pagination) {//下一页
		String html = "";
		html = "<li class='Rich-uesrpage-back'>";
		String url = "";
		if (StringUtils.isEmpty(this.append)) {
			url = "?currentPage=" + (pagination.getCurrentPage() + 1)
					+ "&pageSize=" + pagination.getPageSize();
		} else {
			url = "?" + this.append + "&currentPage="
					+ (pagination.getCurrentPage() + 1) + "&pageSize="
					+ pagination.getPageSize();
		}
		if (!StringUtils.isEmpty(nextImagePath)) {
			String[] nextImagePaths = new String[2];
			if (this.nextImagePath.indexOf(".") > -1) {
				nextImagePaths = this.nextImagePath.split("\\.");
			} else {
				nextImagePaths[0] = nextImagePath;
				nextImagePaths[1] = "gif";
			}
			if (pagination.getCurrentPage() != pagination.getTotalPage()) {
				// defurl is only recorded here for getDefurl; the rendered href always uses the
				// prefixed goto.
				if(this.defaultUrl){
					this.defurl=this.requestURI + url;
				}else{
					this.defurl="javascript:"+ajaxPlaceId+"gotourl('" + (pagination.getCurrentPage() + 1)+ "','"+pagination.getPageSize()+"');";
				}
				html = html
						+ "<a id=\"next\" href=\"javascript:"
						+ ajaxPlaceId
						+ "goto('"
						+ (pagination.getCurrentPage() + 1)
						+ "',"
						+ pagination.getCurrentPage()
						+ ","
						+ pagination.getTotalPage()
						+ ",'"
						+ escapeJs(this.requestURI)
						+ "','"
						+ escapeJs(url)
						+ "',"+pagination.getPageSize()+",'"+escapeJs(pageContext.getRequest().getAttribute("searchSessionKey"))+"')\"><img src='"
						+ nextImagePath
						+ "' border='0' alt='Next' onmouseover=\"this.src='"
						+ nextImagePaths[0] + "_1." + nextImagePaths[1]
						+ "';this.style.cursor='hand'\" "
						+ "onmouseout=\"this.src='" + nextImagePaths[0] + "."
						+ nextImagePaths[1] + "'\"></a>";
			} else {
				html = html + "<img src='" + nextImagePaths[0] + "_2."
						+ nextImagePaths[1] + "' border='0' alt='Next'>";
			}
		} else {
			if (pagination.getCurrentPage() != pagination.getTotalPage()) {
				
				if(this.defaultUrl){
					this.defurl=this.requestURI + url;
				}else{
					this.defurl="javascript:"+ajaxPlaceId+"gotourl('" + (pagination.getCurrentPage() + 1)+ "','"+pagination.getPageSize()+"');";
				}
				html = html
						+ "<a id=\"next\" href=\"javascript:"+ajaxPlaceId+"goto('"
						+ (pagination.getCurrentPage() + 1) + "',"
						+ pagination.getCurrentPage() + ","
						+ pagination.getTotalPage() + ",'" + escapeJs(this.requestURI)
						+ "','" + escapeJs(url) + "',"+pagination.getPageSize()+",'"+escapeJs(pageContext.getRequest().getAttribute("searchSessionKey"))+"')\">"
						+"下一页</a>";
			} else {
				html=html+"<a  id=\"next\" href=\"#\">下一页</a>";
			}
		}
		html = html + "</li>";
		return html;
	}

	/**
	 * Links to currentPage-1. The image form enables the link whenever the current page is not 1;
	 * the text form enables it only above 1.
	 */
	private String getPrevious(Pagination pagination) {//前一页
		String html = "";
		html = "<li class='Rich-uesrpage-back'>";
		String url = "";
		if (StringUtils.isEmpty(this.append)) {
			url = "?currentPage=" + (pagination.getCurrentPage() - 1)
					+ "&pageSize=" + pagination.getPageSize();
		} else {
			url = "?" + this.append + "&currentPage="
					+ (pagination.getCurrentPage() - 1) + "&pageSize="
					+ pagination.getPageSize();
		}
		if (!StringUtils.isEmpty(previousImagePath)) {
			String[] previousImagePaths = new String[2];
			if (this.previousImagePath.indexOf(".") > -1) {
				previousImagePaths = this.previousImagePath.split("\\.");
			} else {
				previousImagePaths[0] = previousImagePath;
				previousImagePaths[1] = "gif";
			}
			if (pagination.getCurrentPage() != 1) {
				
				if(this.defaultUrl){
					this.defurl=this.requestURI + url;
				}else{
					this.defurl="javascript:gotourl('" + (pagination.getCurrentPage() - 1)+ "','"+pagination.getPageSize()+"');";
				}
				html = html
						+ "<a id=\"previous\" href=\"javascript:"+ajaxPlaceId+"goto('"
						+ (pagination.getCurrentPage() - 1) + "',"
						+ pagination.getCurrentPage() + ","
						+ pagination.getTotalPage() + ",'" + escapeJs(this.requestURI)
						+ "','" + escapeJs(url) + "',"+pagination.getPageSize()+",'"+escapeJs(pageContext.getRequest().getAttribute("searchSessionKey"))+"')\"><img src='"
						+ previousImagePath
						+ "' border='0' alt='Previous' onmouseover=\"this.src='"
						+ previousImagePaths[0] + "_1."
						+ previousImagePaths[1]
						+ "';this.style.cursor='hand'\" "
						+ "onmouseout=\"this.src='" + previousImagePaths[0]
						+ "." + previousImagePaths[1] + "'\"></a>";
			} else {
				html = html + "<img src='" + previousImagePaths[0] + "_2."
						+ previousImagePaths[1] + "' border='0' alt='Previous'>";
			}
		} else {
			if (pagination.getCurrentPage() > 1) {
		
				if(this.defaultUrl){
					this.defurl=this.requestURI + url;
				}else{
					this.defurl="javascript:gotourl('" + (pagination.getCurrentPage() - 1)+ "','"+pagination.getPageSize()+"');";
				}
				html = html
						+ "<a id=\"previous\" href=\"javascript:"+ajaxPlaceId+"goto('"
						+ (pagination.getCurrentPage() - 1) + "',"
						+ pagination.getCurrentPage() + ","
						+ pagination.getTotalPage() + ",'" + escapeJs(this.requestURI)
						+ "','" + escapeJs(url) + "',"+pagination.getPageSize()+",'"+escapeJs(pageContext.getRequest().getAttribute("searchSessionKey"))+"')\">"
					+"上一页</a>";
			} else {
				html=html+"<a  id=\"previous\" href=\"#\">上一页</a>";
			}

		}
		html = html + "</li>";
		return html;
	}

	/**
	 * Links to totalPage unless the current page already equals it, using the same image and text
	 * forms as getNext.
	 */
	private String getLast(Pagination pagination) {//最后一页
		String html = "";
		html = "<li class='Rich-uesrpage-back'>";
		String url = "";
		if (StringUtils.isEmpty(this.append)) {
			url = "?currentPage=" + pagination.getTotalPage() + "&pageSize="
					+ pagination.getPageSize();
		} else {
			url = "?" + this.append + "&currentPage="
					+ pagination.getTotalPage() + "&pageSize="
					+ pagination.getPageSize();
		}
		if (!StringUtils.isEmpty(lastImagePath)) {
			String[] lastImagePaths = new String[2];
			if (this.lastImagePath.indexOf(".") > -1) {
				lastImagePaths = this.lastImagePath.split("\\.");
			} else {
				lastImagePaths[0] = lastImagePath;
				lastImagePaths[1] = "gif";
			}

			if (pagination.getCurrentPage() != pagination.getTotalPage()) {
				
				if(this.defaultUrl){
					this.defurl=this.requestURI + url;
				}else{
					this.defurl="javascript:gotourl('" +pagination.getTotalPage()+ "','"+pagination.getPageSize()+"');";
				}
				html = html
						+ "<a id=\"last\" href=\"javascript:"+ajaxPlaceId+"goto('"
						+ pagination.getTotalPage() + "',"
						+ pagination.getCurrentPage() + ","
						+ pagination.getTotalPage() + ",'" + escapeJs(this.requestURI)
						+ "','" + escapeJs(url) + "',"+pagination.getPageSize()+",'"+escapeJs(pageContext.getRequest().getAttribute("searchSessionKey"))+"')\"><img src='"
						+ lastImagePath
						+ "' border='0' alt='Last' onmouseover=\"this.src='"
						+ lastImagePaths[0] + "_1." + lastImagePaths[1]
						+ "';this.style.cursor='hand'\" "
						+ "onmouseout=\"this.src='" + lastImagePaths[0] + "."
						+ lastImagePaths[1] + "'\"></a>";
			} else {
				html = html + "<img src='" + lastImagePaths[0] + "_2."
						+ lastImagePaths[1] + "' border='0' alt='Last'>";
			}
		} else {
			if (pagination.getCurrentPage() != pagination.getTotalPage()) {
				
				if(this.defaultUrl){
					this.defurl=this.requestURI + url;
				}else{
					this.defurl="javascript:gotourl('" +pagination.getTotalPage()+ "','"+pagination.getPageSize()+"');";
				}
				html = html
						+ "<a id=\"last\" href=\"javascript:"+ajaxPlaceId+"goto('"
						+ pagination.getTotalPage() + "',"
						+ pagination.getCurrentPage() + ","
						+ pagination.getTotalPage() + ",'" + escapeJs(this.requestURI)
						+ "','" + escapeJs(url) + "',"+pagination.getPageSize()+",'"+escapeJs(pageContext.getRequest().getAttribute("searchSessionKey"))+"')\">"
						+"末页</a>";
			} else {
				html=html+"<a  id=\"last\" href=\"#\">末页</a>";
			}
		}
		html = html + "</li>";
		return html;
	}

	/**
	 * Links to page 1 with the current pageSize; it is disabled on page 1, and the image form adds
	 * a trailing newline after its link.
	 */
	private String getFirst(Pagination pagination) {//第一页
		String html = "";
		html = "<li class='Rich-uesrpage-back'>";
		String url = "";
		if (StringUtils.isEmpty(this.append)) {
			url = "?currentPage=1"
					+ "&pageSize=" + pagination.getPageSize();
		} else {
			url = "?" + this.append + "&currentPage=1"
					+ "&pageSize=" + pagination.getPageSize();
		}
		if (!StringUtils.isEmpty(firstImagePath)) {
			String[] firstImagePaths = new String[2];
			if (this.firstImagePath.indexOf(".") > -1) {
				firstImagePaths = this.firstImagePath.split("\\.");
			} else {
				firstImagePaths[0] = firstImagePath;
				firstImagePaths[1] = "gif";
			}
			if (pagination.getCurrentPage() != 1) {

				
				if(this.defaultUrl){
					this.defurl=this.requestURI + url;
				}else{
					this.defurl="javascript:gotourl('1','"+pagination.getPageSize()+"');";
				}
				
				html = html
						+ "<a  id=\"first\" href=\"javascript:"+ajaxPlaceId+"goto('"
						+ 1 + "',"
						+ pagination.getCurrentPage() + ","
						+ pagination.getTotalPage() + ",'" + escapeJs(this.requestURI)
						+ "','" + escapeJs(url) + "',"+pagination.getPageSize()+",'"+escapeJs(pageContext.getRequest().getAttribute("searchSessionKey"))+"')\">"
						+ "<img src='" + firstImagePath+ "' "
						+ "border='0' alt='Home' "
						+ "onmouseover=\"this.src='" + firstImagePaths[0]
						+ "_1." + firstImagePaths[1]
						+ "';this.style.cursor='hand'\" "
						+ "onmouseout=\"this.src='" + firstImagePaths[0] + "."
						+ firstImagePaths[1] + "'\"></a>\n";
			} else {
				html = html + "<img src='" + firstImagePaths[0]
						+ "_2." + firstImagePaths[1]
						+ "' border='0' alt='Home'>";
			}
		} else {
			
			if (pagination.getCurrentPage() > 1) {
				
				if(this.defaultUrl){
					this.defurl=this.requestURI + url;
				}else{
					this.defurl="javascript:gotourl('1','"+pagination.getPageSize()+"');";
				}
				
				html=html+"<a  id=\"first\" href=\"javascript:"+ajaxPlaceId+"goto('"
				+ 1 + "',"
				+ pagination.getCurrentPage() + ","
				+ pagination.getTotalPage() + ",'" + escapeJs(this.requestURI)
				+ "','" + escapeJs(url) + "',"+pagination.getPageSize()+",'"+escapeJs(pageContext.getRequest().getAttribute("searchSessionKey"))+"')\">"
				+"首页</a>";
			} else {
				html=html+"<a  id=\"first\" href=\"#\">首页</a>";
			}
		}
		html = html + "</li>\n";
		return html;
	}

	private static String escapeJs(Object value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
					|| c == '/' || c == '.' || c == '-' || c == '_' || c == '?' || c == '=' || c == ',') {
				sb.append(c);
			} else if (c < 256) {
				sb.append(String.format("\\x%02x", (int) c));
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}

	/**
	 * Replaces the five HTML-significant characters with entities and copies all others unchanged;
	 * a null input becomes the text null.
	 */
	private static String escapeHtml(Object value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * True only for a non-null value whose trimmed form is non-empty and is not null in any letter
	 * case; for example, a value of NULL with spaces around it returns false.
	 */
	public static boolean isNotEmpty(String stringValue) {
		if (stringValue != null && stringValue.trim().length() >= 1
				&& !stringValue.trim().equalsIgnoreCase("null")) {
			return true;
		} else {
			return false;
		}
	}
	

	/**
	 * @return the pagination
	 */
	public Pagination getPagination() {
		return pagination;
	}

	/**
	 * @param pagination
	 *            the pagination to set
	 */
	public void setPagination(Pagination pagination) {
		this.pagination = pagination;
	}

}

/*
 * Renders the model's service result as JSON through an XStream Jettison driver and writes it to
 * the response. Lists of the result are padded first: a "_temp_" list is added when only one
 * exists, and an "@temp@" row is added to each single-row list, which is changed in place; the
 * padding rows are later stripped from the text. The JSON then has its double-underscore keys
 * collapsed and its xNum markers unwrapped. When a file is attached and a subdomain is configured,
 * a document.domain script comes before the JSON.
 */
package com.telsavo.framework.web.view.converter;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.io.json.JettisonMappedXmlDriver;
import com.telsavo.framework.ConfigHolder;
import com.telsavo.framework.ConstantHolder;
import com.telsavo.framework.data.BasicDataList;
import com.telsavo.framework.data.DataList;
import com.telsavo.framework.data.FileInfo;
import com.telsavo.framework.data.Parameter;
import com.telsavo.framework.data.Result;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Converter 처리를 위해 원천 소스가 되는 객체를 sting형태로 변환한다.
 * 이 때 원천 소스가 되는 데이터는 반드시 프로그램상 error 가 없도록 한다.
 * 어떠한 exception 이 발생해도 빈 response 를 출력할 뿐 복구의 가능성은 없다.
 */
public class ResultViewConverter extends AbstractViewConverter implements ViewConverter {
	Log logger = LogFactory.getLog(ResultViewConverter.class);
	public static final String VIEW_NAME = "resultViewConverter";
	/**
	 * Matches a quoted key with doubled underscores and its colon, e.g. "user__id": becomes
	 * "user_id":.
	 */
	Pattern escapedNamePattern = Pattern.compile("\"[a-zA-Z][a-zA-Z0-9]*(__)+[a-zA-Z][a-zA-Z0-9_]*\":");
	/**
	 * Case-insensitive; group 2 is the payload, so #[xNum:12.5] becomes 12.5.
	 */
	Pattern xNumPattern = Pattern.compile("(?i)(#\\[xNum:)([\\d|\\w|.|\\-|\\+]+)(\\])",Pattern.MULTILINE);
	private Converter[] converters = new Converter[0];
	private XStream xstream;
	/**
	 * Converters are registered only here, so setConverters must be called before this runs.
	 */
	@PostConstruct
	public void postConstuct(){
		xstream = new XStream(new JettisonMappedXmlDriver());
		xstream.setMode(XStream.NO_REFERENCES);
		xstream.autodetectAnnotations(true);
		for(Converter converter:converters){
			xstream.registerConverter(converter);
		}
		super.setId(VIEW_NAME);
	}
	public void setConverters(Converter[] converters) {
		this.converters = converters;
	}
	@SuppressWarnings("unchecked")
	@Override
	public void convert(Map<String, Object> modelMap, HttpServletRequest request, HttpServletResponse response) throws IOException {
		// A missing result throws a NullPointerException here.
		Result result = (Result)modelMap.get(ConstantHolder.KEY_SERVICE_RESULT);
		//tmp 파라메터
		if(result.getDataListCount()==1){
			result.addDataList(new BasicDataList("_temp_"));
		}
		for(DataList dataList: result.asDataListArray()){
			// The extra row gives the list a second element; its rendered form ,{"@temp@":""} is
			// removed from the JSON further down.
			if(dataList.getRowCount()==1){
				HashMap<String, Object> tempRow = new HashMap<String, Object>();
				tempRow.put("@temp@", "");
				dataList.getRows().add(tempRow);
			}
		}
		
		String renderedString = xstream.toXML(result);
		StringBuffer sb = new StringBuffer();
		// The script is appended first, so the rewritten JSON follows it in the same buffer.
		if(isSettableSubDomain(modelMap)){
        	sb.append("<script>document.domain='" + ConfigHolder.SYSTEM_SUBDOMAIN + "';</script>");
        }
		
		Matcher escapedNameMatcher = escapedNamePattern.matcher(renderedString);
		while (escapedNameMatcher.find()) {
			escapedNameMatcher.appendReplacement(sb, escapedNameMatcher.group().replaceAll("__", "_"));
		}
		// Copies the text after the last match; without it the JSON would be cut off.
		escapedNameMatcher.appendTail(sb);
		String jsonData = sb.toString(); 
		
		//convert xNum
		Matcher xNumMatcher = xNumPattern.matcher(jsonData);
		jsonData = xNumMatcher.replaceAll("$2"); 
		
		//임시로 추가한 행 제거
		jsonData = jsonData.replaceAll("[,][{]\"@temp@\":\"\"[}]", "");
		
		if (logger.isDebugEnabled()) {
			logger.debug(new StringBuilder("json result output rendered; ").append(jsonData).toString());
		}
		
		response.getWriter().write(jsonData);
	}
	/**
	 * 파일이 첨부된 요청이며, sub domain 값이 설정되어 있는 경우 결과에 document.domain 값을 추가하여 출력한다. 
	 */
	private boolean isSettableSubDomain(Map modelMap){
		Parameter parameter = (Parameter) modelMap.get(ConstantHolder.KEY_PARAMETER);
		FileInfo[] fileInfos = null;
		if(parameter!=null){
			fileInfos = parameter.getFileInfos();
		}
		// True only with a non-empty subdomain and at least one file info.
		if(!StringUtils.isEmpty(ConfigHolder.SYSTEM_SUBDOMAIN) && 
				fileInfos!=null && fileInfos.length>0){
			return true;
		}
		return false;
	}
}

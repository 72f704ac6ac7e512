package com.telsavo.framework.web.view.converter;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.io.json.JettisonMappedXmlDriver;
import com.telsavo.framework.ConfigHolder;
import com.telsavo.framework.ConstantHolder;
import com.telsavo.framework.data.FileInfo;
import com.telsavo.framework.data.Parameter;

import java.io.IOException;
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
 * Result 를 xml로 변환 후 다시 json 형태로 변환한다.
 *
 */
public class ResultView2Converter extends AbstractViewConverter implements ViewConverter {
	Log logger = LogFactory.getLog(ResultView2Converter.class);
	
	public static final String VIEW_NAME = "resultView2Converter";
	private Converter[] converters = new Converter[0];
	private XStream xstream;
	@PostConstruct
	public void postConstuct(){
		// The Jettison driver makes toXML emit JSON. NO_REFERENCES writes a repeated object in
		// full instead of as a reference path.
		xstream = new XStream(new JettisonMappedXmlDriver());
		xstream.setMode(XStream.NO_REFERENCES);
		xstream.autodetectAnnotations(true);
		// Only converters set before this runs are registered. A later setConverters call has no
		// effect on the built XStream.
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
		String renderedString = xstream.toXML( modelMap.get(ConstantHolder.KEY_SERVICE_RESULT) );
		// Matches a quoted JSON key holding one or more "__" pairs, followed by its colon. This
		// undoes XStream's escaping of '_' in names as "__".
		Pattern p = Pattern.compile("\"[a-zA-Z][a-zA-Z0-9]*(__)+[a-zA-Z][a-zA-Z0-9_]*\":");
		Matcher m = p.matcher(renderedString);
		
		StringBuffer sb = new StringBuffer();
		// The script goes into the buffer before appendReplacement, so it is written ahead of the
		// JSON.
		if(isSettableSubDomain(modelMap)){
        	sb.append("<script>document.domain='" + ConfigHolder.SYSTEM_SUBDOMAIN + "';</script>");
        }
		while (m.find()) {
			// For example, "user__id": becomes "user_id":. A match holds only letters, digits,
			// '_', quotes and a colon, so it needs no quoteReplacement.
			m.appendReplacement(sb, m.group().replaceAll("__", "_"));
		}
		// Copies everything after the last match. Without it, a string with no matches would
		// produce an empty body.
		m.appendTail(sb);
		if (logger.isDebugEnabled()) {
			logger.debug(new StringBuilder("json result output rendered; ")
					.append(sb.toString()).toString());
		}
		
		response.getWriter().write(sb.toString());
	}
	/**
	 * 파일이 첨부된 요청이며, sub domain 값이 설정되어 있는 경우 결과에 document.domain 값을 추가하여 출력한다. 
	 */
	private boolean isSettableSubDomain(Map<String, Object> modelMap){
		Parameter parameter = (Parameter) modelMap.get(ConstantHolder.KEY_PARAMETER);
		FileInfo[] fileInfos = null;
		if(parameter!=null){
			fileInfos = parameter.getFileInfos();
		}
		// A script is added only when a subdomain is configured and at least one file is attached.
		// A missing parameter or an empty array counts as no files.
		if(!StringUtils.isEmpty(ConfigHolder.SYSTEM_SUBDOMAIN) && 
				fileInfos!=null && fileInfos.length>0){
			return true;
		}
		return false;
	}
}

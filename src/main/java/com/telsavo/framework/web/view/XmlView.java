/*
 * Serializes the service result under KEY_SERVICE_RESULT to XML with XStream and writes it as the
 * response body. The XStream instance is built once after construction, with the injected
 * converters registered, and every render call then shares it. Converters therefore have to be set
 * before initialization.
 */
package com.telsavo.framework.web.view;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.telsavo.framework.ConstantHolder;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.view.AbstractView;

/**
 * XML 변환을 위한 {@link org.springframework.web.servlet.view.AbstractView} 구현체 <p/>
 * 뷰를 위한 {@link com.telsavo.framework.data.Result} 형태의 결과 정보를 {@link com.telsavo.framework.ConstantHolder#KEY_SERVICE_RESULT} 속성 값으로
 * 받아들이고 {@link com.thoughtworks.xstream.converters.Converter} 구현체를 결과값을 변환하여 클라이언트에 응답한다.
 *
 */
public class XmlView extends AbstractView {
	private static final Log logger = LogFactory.getLog(XmlView.class);

	private Converter[] converters = new Converter[0];
	private String encoding;
	private XStream xstream;

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public void setConverters(Converter[] converters) {
		this.converters = converters;
	}

	@PostConstruct
	public void postConstuct() {
		this.xstream = new XStream(new DomDriver());
		// NO_REFERENCES writes repeated objects in full instead of as reference paths.
		this.xstream.setMode(XStream.NO_REFERENCES);
		this.xstream.autodetectAnnotations(true);

		for (Converter converter : this.converters) {
			this.xstream.registerConverter(converter);
		}
	}

	@Override
    protected void renderMergedOutputModel(final Map map, final HttpServletRequest request, final HttpServletResponse response) throws Exception {
		response.setContentType(getContentType());
		response.setCharacterEncoding(this.encoding);
		response.setHeader("Cache-Control", "no-cache");

		String renderedString = this.xstream.toXML(map.get(ConstantHolder.KEY_SERVICE_RESULT));
		// XStream writes an underscore in an element name as a double underscore, and this pass
		// collapses each "__" back to "_" in opening and closing tags, so <user__id> becomes
		// <user_id>. Tags with attributes and self-closing tags do not match the pattern and are
		// left unchanged.
		Pattern p = Pattern.compile("(<|</)[a-zA-Z][a-zA-Z0-9]*(__)+[a-zA-Z][a-zA-Z0-9_]*>");
		Matcher m = p.matcher(renderedString);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			m.appendReplacement(sb, m.group().replaceAll("__", "_"));
		}
		m.appendTail(sb);

    if (logger.isDebugEnabled()) {
      logger.debug(new StringBuilder("xml result output rendered; ").append(sb.toString()).toString());
    }
    response.getWriter().write(sb.toString());
	}
}

/*
 * Renders a service result by handing it to the first configured ViewConverter whose id equals the
 * Result's view converter id, and that converter writes the body. Before that it sets the content
 * type, the encoding and Cache-Control: no-cache.
 */
package com.telsavo.framework.web.view;

import com.telsavo.framework.ConstantHolder;
import com.telsavo.framework.data.Result;
import com.telsavo.framework.web.view.converter.ViewConverter;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.view.AbstractView;

/**
 * JSON 변환을 위한 {@link org.springframework.web.servlet.view.AbstractView} 구현체<p />
 * 뷰를 위한 {@link com.telsavo.framework.data.Result} 형태의 결과 정보를 {@link com.telsavo.framework.ConstantHolder#KEY_SERVICE_RESULT} 속성 값으로
 * 받아들이고 {@link com.telsavo.framework.web.view.converter.ViewConverter} 구현체를 결과값을 변환하여 클라이언트에 응답한다.
 *
 */
public class JsonView extends AbstractView {
	/**
	 * {@link com.telsavo.framework.web.view.converter.ViewConverter}
	 */
	private ViewConverter[] viewConverters = new ViewConverter[0];
	private String encoding;

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public void setViewConverters(ViewConverter[] viewConverters) {
		this.viewConverters = viewConverters;
	}

	@Override
	protected void renderMergedOutputModel(final Map<String, Object> map, final HttpServletRequest request, final HttpServletResponse response) throws Exception {
	    response.setContentType(getContentType());
		response.setCharacterEncoding(this.encoding);
		response.setHeader("Cache-Control", "no-cache");

		// With no Result under KEY_SERVICE_RESULT, or no converter with a matching id, only the
		// headers are set and no body is written. The default empty array writes nothing until
		// converters are injected.
		Result result = ((Result) map.get(ConstantHolder.KEY_SERVICE_RESULT));
		if (result != null) {
			for (ViewConverter viewConverter : viewConverters) {
				if (result.getViewConverterId().equals(viewConverter.getId())) {
					viewConverter.convert(map, request, response);
					break;
				}
			}
		}
	}
}

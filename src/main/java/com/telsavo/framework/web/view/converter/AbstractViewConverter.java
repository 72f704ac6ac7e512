package com.telsavo.framework.web.view.converter;

/**
 * Converter 처리를 위해 원천 소스가 되는 객체를 sting형태로 변환한다.
 * 이 때 원천 소스가 되는 데이터는 반드시 프로그램상 error 가 없도록 한다.
 * 어떠한 exception 이 발생해도 빈 response 를 출력할 뿐 복구의 가능성은 없다.
 *
 */
public class AbstractViewConverter {
	/**
	 * Set in the subclasses' post-construct step to their VIEW_NAME; null until then.
	 */
	String id;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
}

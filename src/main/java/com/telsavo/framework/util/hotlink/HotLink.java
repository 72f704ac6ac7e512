/*
 * Bean of four String properties that carries no logic or defaults. Each value stays null until
 * its setter is called.
 */
package com.telsavo.framework.util.hotlink;

import com.telsavo.framework.data.BaseDataObject;

/**
 * A hot link definition: the screen a link id opens and the parameters it opens it with.
 */
public class HotLink extends BaseDataObject {

	/**
	 * Fixed so that a compatible change to the class does not stop HotLinks serialized before that
	 * change from being read back.
	 */
	private static final long serialVersionUID = -3104856716380240152L;

	private String hotLinkId;
	private String screenId;
	private String linkUrl;
	/**
	 * Held as one unparsed string.
	 */
	private String parameters;

	public String getHotLinkId() {
		return hotLinkId;
	}

	public void setHotLinkId(String hotLinkId) {
		this.hotLinkId = hotLinkId;
	}

	public String getScreenId() {
		return screenId;
	}

	public void setScreenId(String screenId) {
		this.screenId = screenId;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public String getParameters() {
		return parameters;
	}

	public void setParameters(String parameters) {
		this.parameters = parameters;
	}
}

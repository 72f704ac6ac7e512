/*
 * Value object for one parsed request: the id passed to BaseDomain, an optional sub id, the
 * RequestType and the result format. The type can be given directly or as a path code, which
 * RequestType.valueOfCode maps to a constant.
 */
package com.telsavo.framework.web.support;

import com.telsavo.framework.ConstantHolder;
import com.telsavo.framework.domain.BaseDomain;

/**
 * 클라이언트의 HTTP 요청과 관련된 Request Type 및 Id 정보를 유지하는 클래스
 */
public class RequestInfo extends BaseDomain {
  /**
   * {@code serialVersionUID}
   */
  private static final long serialVersionUID = 7938566022860664771L;
  /**
   * 서브아이디
   */
  private String subId;
  /**
   * 요청타입 {@link com.telsavo.framework.web.support.RequestInfo.RequestType}
   */
  private RequestType requestType;
  /**
   * 결과 처리 형태
   */
  private String resultFormat;

  public enum RequestType {
    Screen(ConstantHolder.REQUEST_PATH_SCREEN), // SCREEN
    Function(ConstantHolder.REQUEST_PATH_FUNCTION), // FUNCTION
    Service(ConstantHolder.REQUEST_PATH_SERVICE), // SERVICE
    Code(ConstantHolder.REQUEST_PATH_CODE), // CODE
    Locale(ConstantHolder.REQUEST_PATH_LOCALE), // LOCALE
    UnDefined("UnDefined"); // UNDEFINED

    private String code;

    private RequestType(final String code) {
      this.code = code;
    }

    public String getCode() {
      return this.code;
    }

    /**
     * Scans the constants in declaration order and returns the first whose code equals the
     * argument. A null or unknown code yields UnDefined, and a code shared by two constants
     * resolves to the earlier one.
     */
    public static RequestType valueOfCode(final String code) {
      for (RequestType element : RequestType.values()) {
        if (element.getCode().equals(code)) {
          return element;
        }
      }
      return UnDefined;
    }
  }

  public RequestInfo(final String requestId, final String subId, final String requestTypeCode) {
    this(requestId, subId, RequestType.valueOfCode(requestTypeCode));
  }

  public RequestInfo(final String requestId, final String subId, final RequestType requestType) {
    super(requestId);
    this.subId = subId;
    this.requestType = requestType;
  }

  public final String getSubId() {
    return this.subId;
  }

  public final RequestType getRequestType() {
    return this.requestType;
  }

  /**
   * Neither constructor sets the result format, so it stays null until this setter is called.
   */
  public void setResultFormat(final String resultFormat) {
    this.resultFormat = resultFormat;
  }

  public String getResultFormat() {
    return this.resultFormat;
  }
}

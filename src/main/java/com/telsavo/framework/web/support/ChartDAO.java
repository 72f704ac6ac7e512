package com.telsavo.framework.web.support;

import com.telsavo.framework.data.DataList;
import com.telsavo.framework.data.Parameter;

/**
 * Data Access Object interface specify 차트 데이터 구성을 위한 데이터 추출 {@code get} 메서드.
 *
 */
public interface ChartDAO {
  /**
   * 파라미터적용된 메서드 호출이 전송되면 쿼리 또는 프로시저 호출을 통해 동적 차트의 구성을 위한 데이터를 추춤한 후 {@link com.telsavo.framework.data.DataList} 형태로 응답한다.
   *
   * @param params 입력 매개변수 {@link com.telsavo.framework.data.Parameter}
   * @return {@link com.telsavo.framework.data.DataList}
   */
  DataList get(Parameter params);
}

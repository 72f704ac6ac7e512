/*
 * Checks how Result picks a detail list, how lists are found by id and index, how extend
 * attributes are read back, and what failed and default results carry in their service message.
 */
package com.telsavo.framework.data;

import static org.junit.jupiter.api.Assertions.*;

import com.telsavo.framework.type.ResultStatus;

import org.junit.jupiter.api.Test;

class ResultTest {

	/**
	 * A one-row list with a single column V.
	 */
	static DataList list(String id, Object value) {
		return DataUtil.makeDataList(id, DataListTest.row("V", value));
	}

	@Test
	void detailPrefersMainThenDetailThenPlainThenFirst() {
		// The lists are added in the order Code.Dept, userList, userDetail and summary.
		Result result = DataUtil.makeResult().addDataList(list("Code.Dept", "code")).addDataList(list("userList", "list"))
				.addDataList(list("userDetail", "detail")).addDataList(list("summary", "plain"));
		assertEquals("detail", result.getDetail().get("V"));

		result.removeDataList("userDetail");
		assertEquals("plain", result.getDetail().get("V"));

		result.removeDataList("summary");
		// With only Code.Dept and userList left, the detail falls back to the first list,
		// Code.Dept, even though userList remains.
		assertEquals("code", result.getDetail().get("V"));

		DataList main = list("userList2", "main");
		main.setMainDataList();
		result.addDataList(main);
		// A list marked as main wins over the rest, even when it is added last.
		assertEquals("main", result.getDetail().get("V"));

		assertNull(DataUtil.makeResult().getDetail());
		assertNull(DataUtil.makeResult().addDataList(DataUtil.makeDataList("empty")).getDetail("empty"));
		assertNull(result.getDetail("missing"));
	}

	@Test
	void findsListsByIdAndIndex() {
		DataList first = list("same", 1);
		DataList second = list("same", 2);
		Result result = DataUtil.makeResult().addDataList(first).addDataList(second);
		// Lookup by id gives the first list added under "same", while the map holds the second.
		assertSame(first, result.get("same"));
		assertSame(second, result.getDataListMap().get("same"));
		assertNull(result.get(2));
		result.removeDataList("same");
		// After the removal, the one list left is the first.
		assertSame(first, result.get(0));
		assertEquals(1, result.getDataListCount());

		result.setExtendAttribute("A value");
		// A value set without a name is read back under "String".
		assertEquals("A value", result.getExtendAttribute("String"));
	}

	@Test
	void failedResultsCarryStatusMessageAndError() {
		Result result = DataUtil.makeFailedResult("broken", "S001", "E01", IllegalStateException.class);
		ServiceMessage message = result.getServiceMessage();
		assertEquals(ResultStatus.Fail, message.getResultStatus());
		assertEquals("broken", message.getMessage());
		assertEquals("S001", message.getServiceId());
		assertEquals("E01", message.getServiceErrorId());
		assertEquals(IllegalStateException.class, message.getErrorType());
		assertEquals(ResultStatus.Fail, DataUtil.makeFailedResult("x", "S").getServiceMessage().getResultStatus());

		// A result made without arguments succeeds, has an empty key, and names
		// "resultViewConverter" as its view converter.
		Result ok = DataUtil.makeResult();
		assertEquals(ResultStatus.Success, ok.getServiceMessage().getResultStatus());
		assertEquals(0, ok.getServiceMessage().getResultKey().length);
		assertEquals("resultViewConverter", ok.getViewConverterId());
	}
}

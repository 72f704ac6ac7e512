package com.telsavo.framework.engine;

import com.telsavo.framework.data.DataList;
import com.telsavo.framework.data.DataUtil;
import com.telsavo.framework.data.KeyParameter;
import com.telsavo.framework.data.Parameter;
import com.telsavo.framework.data.Result;
import com.telsavo.framework.util.file.FileSupport;
import com.telsavo.framework.util.file.FileSupport.FileMethodType;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A service of the application, as the tests' context defines it.
 */
public class OrderService {

	/**
	 * ServiceExecutorTest expects PHONE to come back as a digest, and the empty PHONE on O2 to
	 * stay empty.
	 */
	public DataList list(Parameter parameter) {
		DataList orders = DataUtil.makeDataList("orders");
		orders.addRow(row("ID", "O1", "PHONE", "010-1234", "STATUS", "N"));
		orders.addRow(row("ID", "O2", "PHONE", "", "STATUS", "D"));
		return orders;
	}

	/**
	 * The executor fills orderId from the request parameter, and fails the call when it is
	 * missing.
	 */
	public Result get(@KeyParameter(name = "orderId") String orderId) {
		return DataUtil.makeResult().addDataList(DataUtil.makeDataList("order", row("ID", orderId)));
	}

	/**
	 * The card number is returned as received, but the test expects it to come back encoded.
	 */
	public DataList card(Parameter parameter) {
		return DataUtil.makeDataList("card", row("CARD_NO", parameter.get("cardNo")));
	}

	@FileSupport(primaryKeyFieldNames = "orderId", methodType = FileMethodType.CREATE)
	public Result save(Parameter parameter) {
		Result result = DataUtil.makeResult();
		// O9 is the key the executor links files to when the request has no orderId.
		result.getServiceMessage().setResultKey("O9");
		return result;
	}

	@FileSupport(primaryKeyFieldNames = "orderId", methodType = FileMethodType.READ)
	public Result files(Parameter parameter) {
		// Returns nothing itself, yet the test reads a "fileInfo" list from the result of this
		// call.
		return null;
	}

	@FileSupport(primaryKeyFieldNames = "orderId", methodType = FileMethodType.DELETE)
	public void remove(Parameter parameter) {
	}

	public Result fail(Parameter parameter) {
		throw new IllegalStateException("no stock");
	}

	/**
	 * Builds a row from name and value pairs in insertion order.
	 */
	private static Map<String, Object> row(Object... pairs) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		for (int i = 0; i < pairs.length; i += 2) {
			row.put((String) pairs[i], pairs[i + 1]);
		}
		return row;
	}
}

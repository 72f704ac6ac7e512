/*
 * Serves chart data and a chart page. The data endpoint loads a DataList from the chart DAO using
 * the request parameters and builds a DOM document from it. That document has one "data" element
 * per row and one child per column, named after the column. The document is serialized to indented
 * UTF-8 XML and written directly to the response. The page endpoint flattens the request
 * parameters into a single string attribute for the JSP and returns the JSP view name.
 */
package com.telsavo.framework.web.controller;

import com.telsavo.framework.dao.UbSqlSessionDaoSupport;
import com.telsavo.framework.data.DataList;
import com.telsavo.framework.data.Parameter;
import com.telsavo.framework.engine.domain.ScreenViewType;
import com.telsavo.framework.web.support.ChartDAO;
import com.telsavo.framework.web.util.HttpUtils;
import com.telsavo.ubcom.db.DBException;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Properties;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

@Controller
public class ChartController extends UbSqlSessionDaoSupport {

	@Resource
	private ChartDAO chartDAO;

	/**
	 * Appended to the JSP view prefix in chartPage to form the returned view name.
	 */
	private String chartJspPath = "/chart/chart";


	private static final String default_xml_root_tag = "root";
	private static final String default_xml_data_row_tag = "data";
	
	@RequestMapping({ "/flexChart.do", "/flexChart.ub" })
	public final void chart(HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		Parameter parameter = HttpUtils.getParameter(request);
		DataList dl = chartDAO.get(parameter);
		
		// set response content type
		response.setContentType("application/xml; charset=utf-8");
		// Tells clients not to reuse a cached copy, so each chart request fetches fresh data.
		response.setHeader("Cache-Control", "no-cache");
		
		PrintWriter toClient = response.getWriter();
		// The DataList is first turned into a DOM document and then serialized, so the whole XML
		// is built in memory before anything is written.
		toClient.println(adpatDocumentToString(adpatDatatableToXMLDocument(dl)));
		toClient.close();
	}

	@RequestMapping({ "/flexChartPage.do", "/flexChartPage.ub" })
	public final String chartPage(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		
		Parameter parameter = HttpUtils.getParameter(request);
		
		String param = "";
		String[] keys = parameter.getKeys();
		for (int i = 0; i < keys.length; i++) {
			// Each key adds "&key=value", so keys a=1 and b=2 give "&a=1&b=2", always with a
			// leading ampersand.
			param = param + "&" + keys[i] + "=" + parameter.get(keys[i]);
		}
		
		// The JSP reads the flattened string under this attribute name.
		request.setAttribute("FLASHVARS", param);
		
		return ScreenViewType.Jsp.getViewPrefix() + chartJspPath;
	}
	
	/** make xml format
	 * @throws ParserConfigurationException */
	private Document adpatDatatableToXMLDocument(DataList dl) throws ParserConfigurationException, DBException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document doc = builder.newDocument();
		Element root = doc.createElement(default_xml_root_tag);
		doc.appendChild(root);
		Element row, item;
		
		// Column names become element names, so each must be a legal XML name or createElement
		// throws a DOMException.
		String[] items = dl.getColumnNames();
		
		// For two rows and columns X and Y, the output is root > data(X, Y) > data(X, Y), with the
		// cell values as element text.
		for (int i = 0; i < dl.getRowCount(); i++) {
			row = doc.createElement(default_xml_data_row_tag);
			root.appendChild(row);
			
			for (int j = 0; j < items.length; j++) {
				item = doc.createElement(items[j]);
				// Cell values are added as text nodes, so characters such as < or & are escaped
				// when serialized rather than parsed as markup.
				item.appendChild(doc.createTextNode(dl.getString(i, j)));
				row.appendChild(item);
			}
		}

		return doc;
	}
	
	private String adpatDocumentToString(Document doc) throws Exception {
		Properties output = new Properties();
		output.setProperty("indent", "yes");
		output.setProperty("encoding", "UTF-8");

		TransformerFactory tr_factory = TransformerFactory.newInstance();
		// A transformer built without a stylesheet copies the DOM unchanged and applies only the
		// indent and encoding properties set above.
		Transformer transformer = tr_factory.newTransformer();
		transformer.setOutputProperties(output);

		StringWriter sw = new StringWriter();

		transformer.transform(new DOMSource(doc), new StreamResult(sw));

		// The XML is returned as a string, and chart prints it through the response writer.
		return sw.getBuffer().toString();
	}
}

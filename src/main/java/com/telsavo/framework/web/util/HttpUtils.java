package com.telsavo.framework.web.util;

import com.oreilly.servlet.MultipartRequest;
import com.telsavo.framework.ConfigHolder;
import com.telsavo.framework.data.DataUtil;
import com.telsavo.framework.data.FileInfo;
import com.telsavo.framework.data.Parameter;
import com.telsavo.framework.util.file.UUIDFileRenamePolicy;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;

/**
 * Reads what a request carries.
 */
public abstract class HttpUtils {

  /**
   * Request attribute that keeps the request's Parameter once read, since a multipart body can be
   * read only once.
   */
  private static final String PARAMETER_ATTRIBUTE = HttpUtils.class.getName() + ".parameter";

  private static final String STATIC_UPLOAD_PATH = "staticUploadPath";

  private static final String ATTACH_TYPE = "attachType";

  /**
   * Returns the request's parameters. A multipart request is read with COS: its files are saved
   * under UUID names in the temp folder and added as FileInfos; a body over
   * ConfigHolder.UPLOAD_SIZE_LIMIT throws COS's IOException.
   */
  public static Parameter getParameter(HttpServletRequest request) throws IOException {
    Parameter parameter = (Parameter) request.getAttribute(PARAMETER_ATTRIBUTE);
    if (parameter != null) {
      return parameter;
    }
    if (StringUtils.startsWithIgnoreCase(request.getContentType(), "multipart/form-data")) {
      MultipartRequest multipart = new MultipartRequest(request, System.getProperty("java.io.tmpdir"), ConfigHolder.UPLOAD_SIZE_LIMIT,
          ConfigHolder.ENCODING, new UUIDFileRenamePolicy());
      Map<String, Object> values = new HashMap<String, Object>();
      for (Enumeration<?> names = multipart.getParameterNames(); names.hasMoreElements();) {
        String name = (String) names.nextElement();
        values.put(name, multipart.getParameterValues(name));
      }
      parameter = DataUtil.makeParameter(values);
      for (Enumeration<?> names = multipart.getFileNames(); names.hasMoreElements();) {
        String name = (String) names.nextElement();
        File file = multipart.getFile(name);
        if (file == null) {
          continue;
        }
        FileInfo fileInfo = new FileInfo();
        fileInfo.setFileName(multipart.getOriginalFileName(name));
        fileInfo.setPath(file.getAbsolutePath());
        fileInfo.setContentType(StringUtils.defaultString(multipart.getContentType(name)));
        fileInfo.setSize(file.length());
        fileInfo.setAttachType(StringUtils.defaultString(multipart.getParameter(ATTACH_TYPE)));
        parameter.addFileInfo(fileInfo);
      }
    } else {
      parameter = DataUtil.makeParameter(request.getParameterMap());
    }
    request.setAttribute(PARAMETER_ATTRIBUTE, parameter);
    return parameter;
  }

  /**
   * @return the text after the last dot of the path's last segment, e.g. "json" for
   *         "/service/S001.json", or "" when there is none
   */
  public static String getRequestExtention(String path) {
    String segment = path.substring(path.lastIndexOf('/') + 1);
    int dot = segment.lastIndexOf('.');
    return dot < 0 ? "" : segment.substring(dot + 1);
  }

  /**
   * @return the sub-folder the upload form names in its "staticUploadPath" field, or ""; a
   *         multipart form is read from the Parameter that getParameter kept
   */
  public static String getStaticUploadPath(HttpServletRequest request) {
    Parameter parameter = (Parameter) request.getAttribute(PARAMETER_ATTRIBUTE);
    if (parameter != null) {
      return parameter.get(STATIC_UPLOAD_PATH);
    }
    return StringUtils.defaultString(request.getParameter(STATIC_UPLOAD_PATH));
  }
}

/*
 * Handles multi-file uploads at /file/swfupload. Each file name is URL-encoded, the
 * BaseFileController file policy is applied, and the file is saved through FileRepository in turn.
 * The saved files are then returned as a data list. Errors become failed results instead of
 * propagating, so the response is always rendered in ConfigHolder.RESULT_FORMAT. Files saved
 * before a failing one are not undone here.
 */
package com.telsavo.framework.web.controller;

import com.telsavo.framework.ConfigHolder;
import com.telsavo.framework.ConstantHolder;
import com.telsavo.framework.data.DataList;
import com.telsavo.framework.data.DataUtil;
import com.telsavo.framework.data.FileInfo;
import com.telsavo.framework.data.Parameter;
import com.telsavo.framework.util.file.FilePolicyRepository;
import com.telsavo.framework.util.file.FileRepository;
import com.telsavo.framework.web.util.HttpUtils;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
public class SwfFileController extends BaseFileController {

  private static final Log logger = LogFactory.getLog(SwfFileController.class);

  private static final String FILE_COMMAND = "/file";
  private static final String SWFUPLOAD_COMMAND = FILE_COMMAND + "/swfupload";

  /**
   * Has no default and is used for every client whose user agent lacks FLASH, so it must be set
   * for those uploads to succeed.
   */
  private String encoding;
  @Resource
  private FileRepository fileRepository;
  @Resource
  private FilePolicyRepository filePolicyRepository;

  /**
   * swf upload의 파일명 인코딩 타입. user-agent에 FLASH가 포함된 경우에는 이 값 대신 UTF-8로
   * URLEncoder.encode()하여 인코딩 한다.
   */
  public void setEncoding(String encoding) {
    this.encoding = encoding;
  }

  @RequestMapping(value = { SWFUPLOAD_COMMAND + ".do", SWFUPLOAD_COMMAND + ".ub" })
  public final String upload(Map<String, Object> resultMap, HttpServletRequest request, HttpServletResponse response) throws Exception {

    // A missing header becomes an empty string. Upper-casing makes the FLASH check below
    // case-insensitive.
    String userAgent = StringUtils.defaultString(request.getHeader("user-agent"), "").toUpperCase();

    try {
      Parameter parameter = HttpUtils.getParameter(request);
      for (FileInfo fileInfo : parameter.getFileInfos()) {
        // filename 인코딩 처리
        if (userAgent.indexOf("FLASH") > -1) {
          fileInfo.setFileName(URLEncoder.encode(fileInfo.getFileName(), "UTF-8"));
        } else {
          fileInfo.setFileName(URLEncoder.encode(fileInfo.getFileName(), encoding));
        }
        // 파일 정책 검증
        super.applyFilePolicy(request, fileInfo);
        // metadata, content 저장
        fileRepository.save(fileInfo);

        if (logger.isDebugEnabled()) {
          logger.debug(new StringBuilder("file uploaded[file id=").append(fileInfo.getId()).append("]; ").append(fileInfo).append(";").toString());
        }
      }
      // The list is built from the same FileInfo objects, so it carries the encoded names and
      // whatever the save set on them, such as the id.
      DataList dataList = DataUtil.makeFileDataList(parameter.getFileInfos());
      resultMap.put(ConstantHolder.KEY_SERVICE_RESULT, DataUtil.makeResult().addDataList(dataList));
    } catch (IOException ex) {
      // COS's "exceeds limit" IOException is reported as a size-limit error, any other as the
      // generic error. Integer division drops the remainder, e.g. 10485760 bytes gives 10, and a
      // limit under 1048576 gives 0.
      int fileSize = ConfigHolder.UPLOAD_SIZE_LIMIT / 1048576; // MB단위로..
      String errMsg = new StringBuilder(String.valueOf(fileSize)).append("MB이상 파일은 업로드 할 수 없습니다.").toString();
      // StringUtils.contains returns false for a null message, so an IOException without a message
      // gets the generic error.
      if (!StringUtils.contains(ex.getMessage(), "exceeds limit")) {
        errMsg = "정의되지 않은 오류가 발생하였습니다.";
      }
      resultMap.put(ConstantHolder.KEY_SERVICE_RESULT, DataUtil.makeFailedResult(errMsg, ""));
    } catch (Exception ex) {
      String errMsg = ex.getMessage();
      // Only the exact "LIMIT_FILE_EXT" message gets its own text. Every other exception,
      // including runtime ones, returns the generic message, and the original message is not sent
      // to the client.
      if ("LIMIT_FILE_EXT".equals(errMsg)) {
        // 허용되지 않는 파일 확장자
        resultMap.put(ConstantHolder.KEY_SERVICE_RESULT, DataUtil.makeFailedResult("허용되지 않는 파일 확장자입니다. 확인후 다시 실행해 주십시오.", ""));
      } else {
        errMsg = "정의되지 않은 오류가 발생하였습니다.";
        resultMap.put(ConstantHolder.KEY_SERVICE_RESULT, DataUtil.makeFailedResult(errMsg, ""));
      }
    }

    // The same configured format is returned on success and on every failure path.
    return ConfigHolder.RESULT_FORMAT;
  }
}

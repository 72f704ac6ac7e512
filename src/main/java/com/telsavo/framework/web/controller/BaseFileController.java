package com.telsavo.framework.web.controller;

import com.telsavo.framework.data.FileInfo;
import com.telsavo.framework.util.file.FilePolicy;
import com.telsavo.framework.util.file.FilePolicyRepository;
import com.telsavo.framework.web.util.HttpUtils;

import java.io.File;
import java.io.IOException;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;

public abstract class BaseFileController  {
	
	@Resource
	private FilePolicyRepository filePolicyRepository;
	
	/**
	 * 파일 변조 / 보안 체크를 수행한다.
	 * 정책에 맞지 않으면 LIMIT_FILE_EXT 예외를 던지고,
	 * 정책이 있으면 최종 저장 디렉토리로 이동한다.
	 * @throws Exception 
	 */
	public void applyFilePolicy( HttpServletRequest request, FileInfo fileInfo ) throws Exception {
		
		
		//블랙리스트 체크
		String[] blackList = filePolicyRepository.getBlackList();
		for (String ext : blackList) {
			ext = "." + ext;
			
			if( StringUtils.indexOf(fileInfo.getFileName(), ext) > -1 ){
				throw new Exception( "LIMIT_FILE_EXT" );
			}
		}
		
		//사용자 정의한 화일 정책 확인
		FilePolicy filePolicy = filePolicyRepository.getFilePolicyByAttachType(fileInfo.getAttachType());
		
		
		if( filePolicy != null ) { //화일정책이 있으면..
			//화일 정책 확장자 체크
			checkedFileExtention(fileInfo, filePolicy);	
			
			//화일 이동
			moveFileToRepository( fileInfo, filePolicy, request );
		}
		
	}

	
	/**
	 * 확장자 체크
	 * @param fileInfo
	 * @param filePolicy
	 */
	private void checkedFileExtention(  FileInfo fileInfo, FilePolicy filePolicy ) throws Exception {
		String fileName = fileInfo.getFileName();
		String fileExt = FilenameUtils.getExtension(fileName);
		
		if( fileExt == null || "".equals(fileExt)){
			throw new Exception( "LIMIT_FILE_EXT" );
		}
		
		if( "WHITE".equalsIgnoreCase(filePolicy.getSecureType()) ){
			boolean passCheck = false;
			
			for( String limitExt : filePolicy.getLimitFileExts() ){
				String[] list = StringUtils.split(limitExt, ";");
				
				for( int i=0 ; i < list.length ; i++ ){
					if( fileExt.equalsIgnoreCase( list[i] ) ){
						passCheck = true;
						break;
					}
				}
			}
			
			if( !passCheck ){
				throw new Exception( "LIMIT_FILE_EXT" );
			}
			return;
		}
		
		if( "BLACK".equalsIgnoreCase(filePolicy.getSecureType()) ){
			boolean passCheck = false;
			for( String limitExt : filePolicy.getLimitFileExts() ){
				String[] list = StringUtils.split(limitExt, ";");
				for( int i=0 ; i < list.length ; i++ ){
					if( fileExt.equalsIgnoreCase( list[i] ) ){
						passCheck = true;
						break;
					}
				}
			}
			
			if( passCheck ){
				throw new Exception( "LIMIT_FILE_EXT" );
			}
			return;
		}
	}
	
	
	/**
	 * 최종 저장 디렉토리로 이동
	 * @param fileInfo
	 * @param filePolicy
	 * @param request
	 */
	private void moveFileToRepository(  FileInfo fileInfo, FilePolicy filePolicy, HttpServletRequest request ) throws IOException {
		File file = fileInfo.asFile();
		
		String baseName = FilenameUtils.getBaseName(fileInfo.getFileName());
		String fileExt = FilenameUtils.getExtension(fileInfo.getFileName());

		String newPath = filePolicy.getBaseDir();
		
		
		String customPath = HttpUtils.getStaticUploadPath(request);
		
		
		if (StringUtils.isNotEmpty(customPath)) {
			if (FilenameUtils.normalize(customPath) == null) {
				throw new IllegalArgumentException("Invalid upload path: " + customPath);
			}
			newPath += "/" + customPath;
		}
		
		newPath += filePolicy.makePath();
		
		
		String newFileName = file.getName();
		
		/**
		 * <pre>
		 * 1 : 확장자 제거한 파일명
		 * 2 : 기존과 동일
		 * 3 : 확장자가 제거된 파일명으로 물리화일명 생성
		 * 그 외 : 물리화일명 그대로
		 * </pre>
		 */
		if( "1".equals(filePolicy.getNameRule()) ){
			int startExt  = StringUtils.lastIndexOf(file.getName(), ".");
			
			if( startExt > -1 ){
				newFileName = file.getName().substring(0, startExt);
			}
		}else if( "2".equals(filePolicy.getNameRule()) ){
			newFileName = baseName + "." + fileExt;
		}else if( "3".equals(filePolicy.getNameRule()) ){
			newFileName = baseName;
		}
		
		File target = new File(newPath);
		
		if (!target.exists()) {
			target.mkdirs();
		}
		
		File newFile = new File( target, newFileName );
		
		// where rename fails (e.g. across file systems) the file is copied and deleted, else IOException
		if( !file.renameTo( newFile ) ){
			FileUtils.moveFile( file, newFile );
		}
		
		fileInfo.setPath( newFile.getAbsolutePath() );
		
	}

}
